/*
 * Holds one shop attribute entry made of three strings (type, typename, value). It can be filled
 * from an Android Bundle, an org.json JSONObject or a streaming Jackson JsonParser, and each of
 * these matches the same three keys and ignores all others. For Parcel transport, writeToParcel
 * writes the whole object as one fastjson string, and the Parcel constructor parses that string
 * back, so the two must stay in step. DiaodianShopInfoResultData calls the JsonParser constructor
 * once for each element of its attribute list.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * explain:门店信息属性列表信息
 *
 */
public class DiaodianShopInfoAttrItem implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "type")
	private String type;
	@JSONField(name = "typename")
	private String typename;
	@JSONField(name = "value")
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * empty constructor
	 */
	public DiaodianShopInfoAttrItem() {
	}

	/**
	 * constructor: Bundle
	 * 
	 * @param bundle
	 */
	public DiaodianShopInfoAttrItem(Bundle bundle) {
		if (bundle != null) {
			Object reserveObj;
			// Keys are matched exactly. A non-String value is stored through toString, and a null
			// value leaves the field as it was.
			for (String key : bundle.keySet()) {
				reserveObj = bundle.get(key);
				if (key.equals("type")) {
					if (reserveObj instanceof String) {
						setType((String) reserveObj);
					} else if (reserveObj != null) {
						setType(reserveObj.toString());
					}
					continue;
				}
				if (key.equals("typename")) {
					if (reserveObj instanceof String) {
						setTypename((String) reserveObj);
					} else if (reserveObj != null) {
						setTypename(reserveObj.toString());
					}
					continue;
				}
				if (key.equals("value")) {
					if (reserveObj instanceof String) {
						setValue((String) reserveObj);
					} else if (reserveObj != null) {
						setValue(reserveObj.toString());
					}
					continue;
				}
			}
		}
	}

	public DiaodianShopInfoAttrItem(JSONObject jo) {
		if (jo != null) {
			String key;
			Object reserveObj;
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				key = it.next();
				reserveObj = null;
				try {
					reserveObj = jo.get(key);
				} catch (JSONException e) {
				}
				// JSONObject.NULL marks an explicit JSON null and leaves the field unchanged.
				// Numbers or booleans are stored as their text, so 3 becomes "3".
				if (key.equals("type")) {
					if (reserveObj instanceof String) {
						setType((String) reserveObj);
					} else if (reserveObj != JSONObject.NULL) {
						setType(reserveObj.toString());
					}
					continue;
				}
				if (key.equals("typename")) {
					if (reserveObj instanceof String) {
						setTypename((String) reserveObj);
					} else if (reserveObj != JSONObject.NULL) {
						setTypename(reserveObj.toString());
					}
					continue;
				}
				if (key.equals("value")) {
					if (reserveObj instanceof String) {
						setValue((String) reserveObj);
					} else if (reserveObj != JSONObject.NULL) {
						setValue(reserveObj.toString());
					}
					continue;
				}
			}
		}
	}

	/**
	 * constructor for JsonParser
	 * 
	 * @param p
	 */
	public DiaodianShopInfoAttrItem(JsonParser p) {
		JsonToken t;
		String key;
		try {
			// Works whether the parser sits before or on the object's START_OBJECT. Each pass
			// reads a FIELD_NAME and then advances to its value. The loop returns on the
			// END_OBJECT that closes this object and leaves the parser there for the caller.
			while (true) {
				t = p.nextToken();
				if (t == JsonToken.START_OBJECT) {
					continue;
				}
				if (t == JsonToken.END_OBJECT || t == JsonToken.NOT_AVAILABLE) {
					// here is the end
					return;

				}
				key = p.getCurrentName();
				t = p.nextToken();
				if (t == null) {
					return;
				}
				if ("type".equals(key)) {
					// Only string tokens are stored; a number such as 5 is consumed but ignored.
					if (t == JsonToken.VALUE_STRING) {
						setType(p.getText());
					}
					continue;
				}
				if ("typename".equals(key)) {
					if (t == JsonToken.VALUE_STRING) {
						setTypename(p.getText());
					}
					continue;
				}
				if ("value".equals(key)) {
					if (t == JsonToken.VALUE_STRING) {
						setValue(p.getText());
					}
					continue;

				}
				// For unknown keys, scalar values were already consumed by the nextToken above, so
				// only object or array values need skipping.
				skipSubTree(p);
			}
		} catch (JsonParseException jpe) {
		} catch (IOException ie) {
		}
	}

	/**
	 * Skips the current object or array, including nested ones.
	 * 
	 * @param p
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private static void skipSubTree(JsonParser p) throws JsonParseException, IOException {
		// Starts from the current token and does nothing for a scalar. A depth counter finds the
		// matching close: for {"a":{"b":1}} starting at the outer START_OBJECT, n goes 1, 2, 1, 0,
		// and the parser stops on the outer END_OBJECT.
		JsonToken t = p.getCurrentToken();
		if (t == JsonToken.START_OBJECT) {
			// return at matching END_OBJECT
			int n = 1;
			while (n > 0) {
				t = p.nextToken();
				if (t == JsonToken.END_OBJECT) {
					--n;
				} else if (t == JsonToken.START_OBJECT) {
					++n;
				}
			}
		} else if (t == JsonToken.START_ARRAY) {
			// return at matching END_ARRAY
			int n = 1;
			while (n > 0) {
				t = p.nextToken();
				if (t == JsonToken.END_ARRAY) {
					--n;
				} else if (t == JsonToken.START_ARRAY) {
					++n;
				}
			}
		}
	}

	public static final Parcelable.Creator<DiaodianShopInfoAttrItem> CREATOR = new Parcelable.Creator<DiaodianShopInfoAttrItem>() {
		public DiaodianShopInfoAttrItem createFromParcel(Parcel in) {
			return new DiaodianShopInfoAttrItem(in);
		}

		public DiaodianShopInfoAttrItem[] newArray(int size) {
			return new DiaodianShopInfoAttrItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The whole object goes out as a single string, written with the @JSONField names, and the
		// Parcel constructor reads exactly one string back.
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * constructor: Parcel
	 * 
	 * @param source
	 */
	public DiaodianShopInfoAttrItem(Parcel source) {
		// fastjson builds a temporary instance, and its fields are then copied into this one.
		DiaodianShopInfoAttrItem parsed=JSON.parseObject(source.readString(), DiaodianShopInfoAttrItem.class);
		type = parsed.type;
		typename = parsed.typename;
		value = parsed.value;

	}

	@Override
	public DiaodianShopInfoAttrItem clone() {
		DiaodianShopInfoAttrItem o = null;
		try {
			// A shallow copy is enough because all fields are immutable Strings. The catch cannot
			// fire because the class implements Cloneable.
			o = (DiaodianShopInfoAttrItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}

		return o;
	}
}

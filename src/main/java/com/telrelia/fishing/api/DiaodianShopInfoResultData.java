/*
 * Holds one shop's details: id, title, cover, share link, a coordinate pair stored as floats, and
 * a list of DiaodianShopInfoAttrItem entries. It can be filled from an Android Bundle, an org.json
 * JSONObject or a Jackson JsonParser. The JsonParser path builds the attribute list by handing
 * each array element to the item's own JsonParser constructor. For Parcel transport, the whole
 * object, list included, is written as one fastjson string and parsed back in the Parcel
 * constructor.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * explain:钓点信息
 * 
 */
public class DiaodianShopInfoResultData implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;


	@JSONField(name = "shop_id")
	private int shopId;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "cover")
	private String cover;
	@JSONField(name = "share_url")
	private String shareUrl;
	/**
	 * bd9_lng and bd9_lat are kept as float, so every source value is narrowed to about seven
	 * significant digits.
	 */
	@JSONField(name = "bd9_lng")
	private float bd9Lng;
	@JSONField(name = "bd9_lat")
	private float bd9Lat;

	@JSONField(name = "attrlist")
	private List<DiaodianShopInfoAttrItem> attrlist = new ArrayList<DiaodianShopInfoAttrItem>();

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public float getBd9Lng() {
		return bd9Lng;
	}

	public void setBd9Lng(float bd9Lng) {
		this.bd9Lng = bd9Lng;
	}

	public float getBd9Lat() {
		return bd9Lat;
	}

	public void setBd9Lat(float bd9Lat) {
		this.bd9Lat = bd9Lat;
	}

	public List<DiaodianShopInfoAttrItem> getAttrlist() {
		return attrlist;
	}

	public void setAttrlist(List<DiaodianShopInfoAttrItem> attrlist) {
		this.attrlist = attrlist;
	}

	/**
	 * empty constructor
	 */
	public DiaodianShopInfoResultData() {
	}

	/**
	 * constructor: Bundle
	 * 
	 * @param bundle
	 */
	public DiaodianShopInfoResultData(Bundle bundle) {
		if (bundle != null) {
			Object reserveObj;
			for (String key : bundle.keySet()) {
				reserveObj = bundle.get(key);
				// A String id goes through Integer.parseInt, so a non-numeric string such as "12a"
				// throws NumberFormatException out of the constructor. An Integer is stored
				// directly, and any other type, such as Long, is ignored.
				if (key.equals("shop_id")) {
					if (reserveObj instanceof String) {
						setShopId(Integer.parseInt((String) reserveObj));
					} else if (reserveObj instanceof Integer) {
						setShopId((Integer) reserveObj);
					}
					continue;
				}
				if (key.equals("title")) {
					if (reserveObj instanceof String) {
						setTitle((String) reserveObj);
					} else if (reserveObj != null) {
						setTitle(reserveObj.toString());
					}
					continue;
				}

				if (key.equals("cover")) {
					if (reserveObj instanceof String) {
						setCover((String) reserveObj);
					} else if (reserveObj != null) {
						setCover(reserveObj.toString());
					}
					continue;
				}

				if (key.equals("share_url")) {
					if (reserveObj instanceof String) {
						setShareUrl((String) reserveObj);
					} else if (reserveObj != null) {
						setShareUrl(reserveObj.toString());
					}
					continue;
				}
				if (key.equals("bd9_lng")) {
					// Any Number is narrowed with floatValue. A String is parsed with
					// Float.parseFloat, which throws NumberFormatException when it is not numeric.
					// Other types leave the field unchanged.
					if (reserveObj instanceof Number) {
						setBd9Lng(((Number) reserveObj).floatValue());
					} else if (reserveObj instanceof String) {
						setBd9Lng(Float.parseFloat((String) reserveObj));
					}
					continue;
				}
				if (key.equals("bd9_lat")) {
					if (reserveObj instanceof Number) {
						setBd9Lat(((Number) reserveObj).floatValue());
					} else if (reserveObj instanceof String) {
						setBd9Lat(Float.parseFloat((String) reserveObj));
					}
					continue;
				}
				if (key.equals("attrlist")) {


				}
			}
		}
	}

	/**
	 * constructor for JsonParser
	 * 
	 * @param p
	 */
	public DiaodianShopInfoResultData(JsonParser p) {
		JsonToken t;
		String key;
		try {
			while (true) {
				// Uses the same token walk as the item's JsonParser constructor: read a
				// FIELD_NAME, advance to its value, and return at the END_OBJECT that closes this
				// object.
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
				if ("shop_id".equals(key)) {
					// Both token kinds read through getValueAsInt, so "42" and 42 give the same
					// id.
					if (t == JsonToken.VALUE_NUMBER_INT) {
						setShopId(p.getValueAsInt());
					} else if (t == JsonToken.VALUE_STRING) {
						setShopId(p.getValueAsInt());
					}
					continue;
				}

				if ("title".equals(key)) {
					if (t == JsonToken.VALUE_STRING) {
						setTitle(p.getText());
					}
					continue;
				}
				if ("cover".equals(key)) {
					if (t == JsonToken.VALUE_STRING) {
						setCover(p.getText());
					}
					continue;
				}

				if ("share_url".equals(key)) {
					if (t == JsonToken.VALUE_STRING) {
						setShareUrl(p.getText());
					}
					continue;
				}
				if ("bd9_lng".equals(key)) {
					if (t == JsonToken.VALUE_NUMBER_INT) {
						// Integer, float and string tokens all read through getValueAsDouble and
						// are then narrowed to float.
						setBd9Lng((float) p.getValueAsDouble());
					} else if (t == JsonToken.VALUE_STRING) {
						setBd9Lng((float) p.getValueAsDouble());
					} else if (t == JsonToken.VALUE_NUMBER_FLOAT) {
						setBd9Lng((float) p.getValueAsDouble());
					}
					continue;

				}

				if ("bd9_lat".equals(key)) {
					if (t == JsonToken.VALUE_NUMBER_INT) {
						setBd9Lat((float) p.getValueAsDouble());
					} else if (t == JsonToken.VALUE_STRING) {
						setBd9Lat((float) p.getValueAsDouble());
					} else if (t == JsonToken.VALUE_NUMBER_FLOAT) {
						setBd9Lat((float) p.getValueAsDouble());
					}
					continue;

				}

				if ("attrlist".equals(key)) {
					// The list is replaced, not appended to, whenever the key appears, so a
					// non-array value such as null leaves it empty.
					attrlist = new ArrayList<DiaodianShopInfoAttrItem>();
					if (t == JsonToken.START_ARRAY) {
						while (true) {
							// Each nextToken here lands on an element's START_OBJECT. The item
							// constructor reads from the FIELD_NAME after it and returns on that
							// element's END_OBJECT, so the next nextToken yields the following
							// element or END_ARRAY. For [{"type":"a"},{"type":"b"}] this adds two
							// items.
							t = p.nextToken();
							if (t == JsonToken.END_ARRAY || t == null) {
								break;
							}
							attrlist.add(new DiaodianShopInfoAttrItem(p));
						}
					}
					continue;
				}

				// something overlooked; must skip it...
				skipSubTree(p);
			}
		} catch (JsonParseException jpe) {
		} catch (IOException ie) {
		}

	}

	/**
	 * constructor: JSONObject
	 * 
	 * @param jo
	 */
	public DiaodianShopInfoResultData(JSONObject jo) {
		if (jo != null) {
			String key;
			Object reserveObj;
			// Keys are handled as in the Bundle constructor, except that an explicit JSON null
			// arrives as JSONObject.NULL and leaves the text fields unchanged.
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				key = it.next();
				reserveObj = null;
				try {
					reserveObj = jo.get(key);
				} catch (JSONException e) {
				}
				if (key.equals("shop_id")) {
					if (reserveObj instanceof String) {
						setShopId(Integer.parseInt((String) reserveObj));
					} else if (reserveObj instanceof Integer) {
						setShopId((Integer) reserveObj);
					}
					continue;
				}
				if (key.equals("title")) {
					if (reserveObj instanceof String) {
						setTitle((String) reserveObj);
					} else if (reserveObj != JSONObject.NULL) {
						setTitle(reserveObj.toString());
					}
					continue;
				}

				if (key.equals("cover")) {
					if (reserveObj instanceof String) {
						setCover((String) reserveObj);
					} else if (reserveObj != JSONObject.NULL) {
						setCover(reserveObj.toString());
					}
					continue;
				}

				if (key.equals("share_url")) {
					if (reserveObj instanceof String) {
						setShareUrl((String) reserveObj);
					} else if (reserveObj != JSONObject.NULL) {
						setShareUrl(reserveObj.toString());
					}
					continue;
				}
				if (key.equals("bd9_lng")) {
					if (reserveObj instanceof Number) {
						setBd9Lng(((Number) reserveObj).floatValue());
					} else if (reserveObj instanceof String) {
						setBd9Lng(Float.parseFloat((String) reserveObj));
					}
					continue;
				}
				if (key.equals("bd9_lat")) {
					if (reserveObj instanceof Number) {
						setBd9Lat(((Number) reserveObj).floatValue());
					} else if (reserveObj instanceof String) {
						setBd9Lat(Float.parseFloat((String) reserveObj));
					}
					continue;
				}
				if (key.equals("attrlist")) {
				
				}
			}
		}
	}

	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The attribute items are written inside this same string as nested objects, using their
		// @JSONField names.
		dest.writeString(JSON.toJSONString(this));
	}

	
	public static final Parcelable.Creator<DiaodianShopInfoResultData> CREATOR = new Parcelable.Creator<DiaodianShopInfoResultData>() {
		public DiaodianShopInfoResultData createFromParcel(Parcel in) {
			return new DiaodianShopInfoResultData(in);
		}

		public DiaodianShopInfoResultData[] newArray(int size) {
			return new DiaodianShopInfoResultData[size];
		}
	};

	/**
	 * Skips the current object or array, including nested ones.
	 * 
	 * @param p
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private static void skipSubTree(JsonParser p) throws JsonParseException, IOException {
		// Uses the same depth-counting skip as DiaodianShopInfoAttrItem and acts only when the
		// current token opens an object or array.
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

	/**
	 * constructor: Parcel
	 * 
	 * @param source
	 */
	public DiaodianShopInfoResultData(Parcel source) {
		// fastjson rebuilds attrlist as DiaodianShopInfoAttrItem objects from the field's generic
		// type, and the parsed list is taken over by reference rather than copied.
		DiaodianShopInfoResultData dn=JSON.parseObject(source.readString(), DiaodianShopInfoResultData.class);
		
		shopId = dn.shopId;
		title = dn.title;
		cover = dn.cover;
		shareUrl = dn.shareUrl;
		bd9Lng = dn.bd9Lng;
		bd9Lat = dn.bd9Lat;

		attrlist = dn.attrlist;
	}

	@Override
	public DiaodianShopInfoResultData clone() {
		DiaodianShopInfoResultData o = null;
		try {
			// The copy is shallow, so the clone and the original share one attrlist: adding items
			// to it, or changing an item, shows through both. The catch cannot fire because the
			// class implements Cloneable.
			o = (DiaodianShopInfoResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}

		return o;
	}
}

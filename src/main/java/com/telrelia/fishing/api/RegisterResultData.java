/*
 * Holds a registration result (an openid string, an access token string and an expires_in integer)
 * and fills it from a Bundle, an org.json JSONObject, a streaming Jackson JsonParser or a Parcel.
 * Each key-by-key constructor matches the three wire keys named in the JSONField annotations and
 * leaves unmatched or absent keys at their defaults. Parceling writes the object as one fastjson
 * string that the Parcel constructor parses back, so the two must stay in step.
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
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResultData implements Parcelable,
		Serializable, Cloneable {

	/**
	 * Version stamp for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name = "openid")
	private String openid;

	@JSONField(name = "access_token")
	private String accessToken;

	@JSONField(name = "expires_in")
	private int expiresIn;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public RegisterResultData() {
	}

	/**
	 * String values are taken as they are, and any other non-null value becomes text through
	 * toString, e.g. a Long 42 becomes "42". expires_in accepts only an Integer or numeric text,
	 * and parseInt throws NumberFormatException for text such as "soon".
	 */
	public RegisterResultData(Bundle bundle) {
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			Iterator<String> it = keySet.iterator();
			Object obj;
			String key;
			while (it.hasNext()) {
				key = it.next();
				obj = bundle.get(key);
				if (key.equals("openid")) {
					if (obj instanceof String) {
						this.openid = (String) obj;
					} else if (obj != null) {
						this.openid = obj.toString();
					}
				} else if (key.equals("access_token")) {
					if (obj instanceof String) {
						this.accessToken = (String) obj;
					} else if (obj != null) {
						this.accessToken = obj.toString();
					}
				} else if (key.equals("expires_in")) {
					if (obj instanceof String) {
						this.expiresIn = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.expiresIn = ((Integer) obj).intValue();
					}
				}
			}
		}
	}

	/**
	 * Like the Bundle constructor, except that JSON null arrives as the JSONObject.NULL sentinel
	 * rather than Java null, so the text fields compare against it to stay null. A number given
	 * for openid, such as 123, becomes "123".
	 */
	public RegisterResultData(JSONObject jsonObject) {
		if (jsonObject != null) {
			Iterator<String> it = jsonObject.keys();
			String key;
			Object obj = null;
			while (it.hasNext()) {
				key = it.next();
				obj = null;
				try {
					obj = jsonObject.get(key);
				} catch (JSONException e) {

				}
				if (key.equals("openid")) {
					if (obj instanceof String) {
						this.openid = (String) obj;
					} else if (obj != JSONObject.NULL) {
						this.openid = obj.toString();
					}
				} else if (key.equals("access_token")) {
					if (obj instanceof String) {
						this.accessToken = (String) obj;
					} else if (obj != JSONObject.NULL) {
						this.accessToken = obj.toString();
					}
				} else if (key.equals("expires_in")) {
					if (obj instanceof String) {
						this.expiresIn = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.expiresIn = ((Integer) obj).intValue();
					}
				}
			}
		}
	}

	/**
	 * Skips the opening brace, then reads name and value pairs until END_OBJECT. The text fields
	 * accept only VALUE_STRING, so a number or JSON null leaves them null. expires_in takes an int
	 * token or numeric text, and non-numeric text gives 0. Errors end the walk silently, keeping
	 * the fields read so far.
	 */
	public RegisterResultData(JsonParser jp) {
		try {
			JsonToken nowToken;
			String fieldName;
			while (true) {
				nowToken = jp.nextToken();
				if (nowToken == JsonToken.START_OBJECT)
					continue;

				if (nowToken == JsonToken.END_OBJECT
						|| nowToken == JsonToken.NOT_AVAILABLE)
					break;

				fieldName = jp.getCurrentName();

				nowToken = jp.nextToken();
				if (nowToken == null)
					break;

				if ("openid".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_STRING) {
						this.openid = jp.getText();
					}
				} else if ("access_token".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_STRING) {
						this.accessToken = jp.getText();
					}
				} else if ("expires_in".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_NUMBER_INT) {
						this.expiresIn = jp.getValueAsInt();
					} else if (nowToken == JsonToken.VALUE_STRING) {
						this.expiresIn = jp.getValueAsInt();
					}
				} else {
					// For a nested object or array, this consumes everything up to the matching
					// close, so the next nextToken lands on the following field name.
					skipSubTree(jp);// 如果有未知的，则跳过该属性的解析
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Rebuilds from the fastjson string written by writeToParcel, copying the three fields out of
	 * a temporary instance.
	 */
	public RegisterResultData(Parcel parcel) {
		RegisterResultData data = JSON.parseObject(parcel.readString(), RegisterResultData.class);
		this.openid = data.openid;
		this.accessToken = data.accessToken;
		this.expiresIn = data.expiresIn;
	}

	/**
	 * No file descriptors are written, so there are no special contents to report.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<RegisterResultData> CREATOR = new Parcelable.Creator<RegisterResultData>() {

		@Override
		public RegisterResultData createFromParcel(Parcel source) {
			return new RegisterResultData(source);
		}

		@Override
		public RegisterResultData[] newArray(int size) {
			return new RegisterResultData[size];
		}
	};

	/**
	 * Leaves the parser on the last token of the current value. For containers this is the
	 * matching END_OBJECT or END_ARRAY, found by counting nesting of that one kind, e.g. [[1],2]
	 * counts 1, 2, 1, 0. For a scalar it returns without reading.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		JsonToken curr = jp.getCurrentToken();
		int open;
		if (curr == JsonToken.START_OBJECT) {
			open = 1;
			while (true) {
				curr = jp.nextToken();
				if (curr == JsonToken.END_OBJECT) {
					if (--open == 0) {
						return;
					}
				} else if (curr == JsonToken.START_OBJECT) {
					++open;
				}
			}
		} else if (curr == JsonToken.START_ARRAY) {
			open = 1;
			while (true) {
				curr = jp.nextToken();
				if (curr == JsonToken.END_ARRAY) {
					if (--open == 0) {
						return;
					}
				} else if (curr == JsonToken.START_ARRAY) {
					++open;
				}
			}
		}
	}

	/**
	 * Shallow copy through Object.clone; the copy shares the same string objects, which is
	 * harmless because strings do not change.
	 */
	@Override
	public RegisterResultData clone() {
		RegisterResultData o = null;
		try {
			o = (RegisterResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

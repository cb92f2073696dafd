/*
 * Wraps a shop list response: a status code, a message, a ShopResultData payload, and
 * initializeTime, a creation stamp in whole seconds. Every constructor except the Parcel one
 * stamps the current time, and the JsonParser path may then replace it from an initialize_time
 * field. The JsonParser path builds the nested payload by handing the parser to ShopResultData.
 * Parceling writes the object as one fastjson string and reads it back, carrying the stored stamp
 * across.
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

public class ShopGetShopListResult implements Parcelable,
		Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public long getInitializeTime() {
		return initializeTime;
	}

	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}

	/**
	 * Seconds, not milliseconds: the constructors divide System.currentTimeMillis by 1000 using
	 * integer division, so 5999 ms gives 5.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;// 记录初始创建的时间（秒）

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ShopResultData getData() {
		return data;
	}

	public void setData(ShopResultData data) {
		this.data = data;
	}

	@JSONField(name = "status")
	private int status;

	@JSONField(name = "message")
	private String message;

	@JSONField(name = "data")
	private ShopResultData data;

	/**
	 * fastjson also builds instances through this constructor, so a parsed object starts with the
	 * parse time until its initialize_time value is applied.
	 */
	public ShopGetShopListResult() {
		this.initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * The initialize_time key is matched but ignored, so the stamp stays this object's creation
	 * time. status takes an Integer or numeric text (parseInt throws on other text), and message
	 * takes any non-null value through toString.
	 */
	public ShopGetShopListResult(Bundle bundle) {
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			Iterator<String> it = keySet.iterator();
			Object obj;
			String key;
			while (it.hasNext()) {
				key = it.next();
				obj = bundle.get(key);
				if (key.equals("initialize_time")) {
				} else if (key.equals("status")) {
					if (obj instanceof String) {
						this.status = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.status = ((Integer) obj).intValue();
					}
				} else if (key.equals("message")) {
					if (obj instanceof String) {
						this.message = (String) obj;
					} else if (obj != null) {
						this.message = obj.toString();
					}
				} else if (key.equals("data")) {
				}
			}
		}
	}

	/**
	 * Same as the Bundle constructor, except that JSONObject.NULL serves as the null marker for
	 * message, so JSON null leaves it null.
	 */
	public ShopGetShopListResult(JSONObject jsonObject) {
		this.initializeTime = System.currentTimeMillis() / 1000;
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
				if (key.equals("initialize_time")) {
				} else if (key.equals("status")) {
					if (obj instanceof String) {
						this.status = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.status = ((Integer) obj).intValue();
					}
				} else if (key.equals("message")) {
					if (obj instanceof String) {
						this.message = (String) obj;
					} else if (obj != JSONObject.NULL) {
						this.message = obj.toString();
					}
				} else if (key.equals("data")) {
				}
			}
		}
	}

	/**
	 * Unlike the Bundle and JSONObject paths, an initialize_time field here overrides the creation
	 * stamp, read from an int token or numeric text via getValueAsLong. For initialize_time,
	 * status and message, a value of an unexpected type, such as an object given for status, goes
	 * to skipSubTree so the parser stays aligned for the next field name.
	 */
	public ShopGetShopListResult(JsonParser jp) {
		this.initializeTime = System.currentTimeMillis() / 1000;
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

				if ("initialize_time".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_NUMBER_INT) {
						this.initializeTime = jp.getValueAsLong();
					} else if (nowToken == JsonToken.VALUE_STRING) {
						this.initializeTime = jp.getValueAsLong();
					} else {
						skipSubTree(jp);
					}
				} else if ("status".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_NUMBER_INT) {
						this.status = jp.getValueAsInt();
					} else if (nowToken == JsonToken.VALUE_STRING) {
						this.status = jp.getValueAsInt();
					} else {
						skipSubTree(jp);
					}
				} else if ("message".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_STRING) {
						this.message = jp.getText();
					} else {
						skipSubTree(jp);
					}
				} else if ("data".equals(fieldName)) {
					// ShopResultData receives the parser positioned on the data value's first
					// token; the loop relies on it returning with the parser on that value's last
					// token.
					this.data = new ShopResultData(jp);
				} else {
					skipSubTree(jp);// 如果有未知的，则跳过该属性的解析
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Copies all four fields from the instance fastjson builds from the string written by
	 * writeToParcel, so the stored stamp survives the trip instead of being reset to now.
	 */
	public ShopGetShopListResult(Parcel parcel) {
		ShopGetShopListResult parsed = JSON.parseObject(parcel.readString(),
				ShopGetShopListResult.class);
		this.initializeTime = parsed.initializeTime;
		this.status = parsed.status;
		this.message = parsed.message;
		this.data = parsed.data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Serializes every field, the stamp and the nested data included, into one fastjson string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android reads this static field to rebuild instances from a Parcel; createFromParcel routes
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ShopGetShopListResult> CREATOR = new Parcelable.Creator<ShopGetShopListResult>() {

		@Override
		public ShopGetShopListResult createFromParcel(Parcel source) {
			return new ShopGetShopListResult(source);
		}

		@Override
		public ShopGetShopListResult[] newArray(int size) {
			return new ShopGetShopListResult[size];
		}
	};

	/**
	 * Consumes the current value: for a container it counts nesting of that one bracket kind until
	 * the count returns to 0, e.g. {"x":{}} goes 1, 2, 1, 0; for a scalar it returns at once.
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
	 * Shallow copy: the clone shares the same ShopResultData instance, so a change to the payload
	 * through one shows through the other.
	 */
	@Override
	public ShopGetShopListResult clone() {
		ShopGetShopListResult o = null;
		try {
			o = (ShopGetShopListResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

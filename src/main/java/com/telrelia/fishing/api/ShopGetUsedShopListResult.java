/*
 * Holds a server reply for a list of used shops: a status code, a message, a nested ShopResultData
 * payload and a creation time in epoch seconds. An instance can be built from an Android Bundle,
 * an org.json object, a Jackson streaming parser positioned at an object, or a Parcel. Only the
 * Jackson path reads the initialize_time and data keys. Parcelling goes through fastjson:
 * writeToParcel stores the whole object as one JSON string, and the Parcel constructor parses that
 * string back and copies the fields across.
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

public class ShopGetUsedShopListResult implements Parcelable,
		Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Epoch seconds (milliseconds divided by 1000). Every constructor first sets it to the current
	 * time; the Jackson and Parcel paths may then replace it with a value from their input.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;

	@JSONField(name = "status")
	private int status;

	@JSONField(name = "message")
	private String message;

	@JSONField(name = "data")
	private ShopResultData data;

	public long getInitializeTime() {
		return initializeTime;
	}

	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}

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

	public ShopGetUsedShopListResult()
	{
		initializeTime = System.currentTimeMillis() / 1000;
	}
	
	/**
	 * Takes only the status and message entries from the bundle. A String status goes through
	 * Integer.parseInt, so non-numeric text throws NumberFormatException out of the constructor. A
	 * value of any other type leaves status at 0.
	 */
	public ShopGetUsedShopListResult(final Bundle bundle) {
		initializeTime = System.currentTimeMillis() / 1000;
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);

				if (key.equals("initialize_time")) {

				} else if (key.equals("status")) {
					if (value instanceof String) {
						this.status = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						this.status = (Integer) value;
					}
				} else if (key.equals("message")) {
					if (value instanceof String) {
						this.message = (String) value;
					} else if (value != null) {
						this.message = value.toString();
					}
				} else if (key.equals("data")) {

				} else {

				}
			}
		}
	}

	/**
	 * Matches the Bundle constructor. If json.get fails, the value stays null and is then treated
	 * like a missing value.
	 */
	public ShopGetUsedShopListResult(final JSONObject json) {
		initializeTime = System.currentTimeMillis() / 1000;
		if (json != null) {
			Iterator<String> keys = json.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				Object value = null;
				try {
					value = json.get(key);
				} catch (JSONException e) {

				}

				if (key.equals("initialize_time")) {

				} else if (key.equals("status")) {
					if (value instanceof String) {
						this.status = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						this.status = (Integer) value;
					}
				} else if (key.equals("message")) {
					if (value instanceof String) {
						this.message = (String) value;
					} else if (!JSONObject.NULL.equals(value)) {
						this.message = value.toString();
					}
				} else if (key.equals("data")) {

				} else {

				}
			}
		}

	}

	/**
	 * Reads field by field until the closing brace of this object. A parse or IO error ends
	 * reading silently, and fields set before the error are kept.
	 */
	public ShopGetUsedShopListResult(final JsonParser parser) {
		initializeTime = System.currentTimeMillis() / 1000;
		try {
			while (true) {
				JsonToken token = parser.nextToken();

				// The opening brace is skipped so the loop starts on a field name. Stopping on
				// END_OBJECT leaves the parser on this object's closing brace.
				if (token == JsonToken.START_OBJECT) {
					continue;
				} else if (token == JsonToken.END_OBJECT
						|| token == JsonToken.NOT_AVAILABLE) {
					break;
				}

				String key = parser.getCurrentName();
				// Moves to the value token. A null token means the input ended inside the field.
				token = parser.nextToken();
				if (token == null) {
					break;
				}
				Object value = null;

				if ("initialize_time".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						value = parser.getValueAsLong();
						if (value != null) {
							this.initializeTime = (Long) value;
						}
					} else if (token == JsonToken.VALUE_STRING) {
						// getValueAsLong coerces numeric text, so "42" gives 42.
						value = parser.getValueAsLong();
						if (value != null) {
							this.initializeTime = (Long) value;
						}
					} else {
						skipSubTree(parser);
					}
				} else if ("status".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						value = parser.getValueAsInt();
						if (value != null) {
							this.status = (Integer) value;
						}
					} else if (token == JsonToken.VALUE_STRING) {
						value = parser.getValueAsInt();
						if (value != null) {
							this.status = (Integer) value;
						}
					} else {
						skipSubTree(parser);
					}
				} else if ("message".equals(key)) {
					if (token == JsonToken.VALUE_STRING) {
						value = parser.getText();
						if (value != null) {
							this.message = (String) value;
						}
					} else {
						skipSubTree(parser);
					}
				} else if ("data".equals(key)) {
					// The parser, now on the value's first token, is handed over, and
					// ShopResultData reads the payload from that position.
					this.data = new ShopResultData(parser);
				} else {
					// Unknown keys, and known keys with unexpected token types, are skipped whole.
					// This keeps the next nextToken call on the following field name instead of
					// inside a nested value.
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Reverses writeToParcel: fastjson parses the stored string into a temporary instance, and its
	 * four fields are copied here.
	 */
	public ShopGetUsedShopListResult(Parcel in) {
		ShopGetUsedShopListResult tmp = JSON.parseObject(in.readString(), ShopGetUsedShopListResult.class);
		this.initializeTime = tmp.initializeTime;
		this.status = tmp.status;
		this.message = tmp.message;
		this.data = tmp.data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ShopGetUsedShopListResult> CREATOR
			= new Creator<ShopGetUsedShopListResult>() {
		public ShopGetUsedShopListResult createFromParcel(Parcel in) {
			return new ShopGetUsedShopListResult(in);
		}

		public ShopGetUsedShopListResult[] newArray(int size) {
			return new ShopGetUsedShopListResult[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole object as a single JSON string, the only thing the Parcel constructor
		// reads back.
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Consumes a nested object or array by counting depth, and leaves the parser on its closing
	 * token. For {"a":{"b":1}} the depth goes 1, 2, 1, 0, ending on the last brace. A scalar value
	 * needs no skipping because the parser already sits on it.
	 */
	private static void skipSubTree(final JsonParser parser)
			throws JsonParseException, IOException {
		JsonToken curToken = parser.getCurrentToken();
		int level = 1;
		if (curToken == JsonToken.START_OBJECT) {
			while (level > 0) {
				curToken = parser.nextToken();
				if (curToken == JsonToken.END_OBJECT) {
					level -= 1;
				} else if (curToken == JsonToken.START_OBJECT) {
					level += 1;
				}
			}
		} else if (curToken == JsonToken.START_ARRAY) {
			while (level > 0) {
				curToken = parser.nextToken();
				if (curToken == JsonToken.END_ARRAY) {
					level -= 1;
				} else if (curToken == JsonToken.START_ARRAY) {
					level += 1;
				}
			}

		}
	}
	
	/**
	 * Shallow copy: super.clone copies field references, so the clone and the original share the
	 * same data object. The class implements Cloneable, so super.clone succeeds here.
	 */
	@Override
	public ShopGetUsedShopListResult clone() {
		ShopGetUsedShopListResult o = null;
		try {
			o = (ShopGetUsedShopListResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		
		return o;
	}
}

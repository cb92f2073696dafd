/*
 * Holds the server's reply to a diary sync: a status code, a message, a time in whole seconds, and
 * a nested DiarySyncDiaryResultData. It can be built from an Android Bundle, an org.json
 * JSONObject, a streaming Jackson JsonParser or a Parcel. The Bundle and JSONObject paths keep the
 * construction time and leave data null. The parser path takes initialize_time from its input and
 * hands the data object to DiarySyncDiaryResultData's parser constructor on the same stream.
 * Parcelling goes through one fastjson string, so writeToParcel and the Parcel constructor must
 * agree on the @JSONField names.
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

public class DiarySyncDiaryResult implements Parcelable,
		Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Seconds, not milliseconds. The no-arg, Bundle, JSONObject and parser constructors first set
	 * it to the current time, and only the parser, the Parcel copy or the setter replace it.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;

	@JSONField(name = "status")
	private int status;

	@JSONField(name = "message")
	private String message;

	/**
	 * Null unless the parser constructor meets a data key, the Parcel string carries one, or
	 * setData is called; the Bundle and JSONObject constructors never set it.
	 */
	@JSONField(name = "data")
	private DiarySyncDiaryResultData data; // 更新之后数据集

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

	public DiarySyncDiaryResultData getData() {
		return data;
	}

	public void setData(DiarySyncDiaryResultData data) {
		this.data = data;
	}

	public DiarySyncDiaryResult() {
		// Integer division drops the milliseconds: 12,345 ms becomes 12 s.
		initializeTime = System.currentTimeMillis() / 1000L;
	}

	public DiarySyncDiaryResult(Bundle b) {
		initializeTime = System.currentTimeMillis() / 1000L;
		if (b != null) {
			for (String k : b.keySet()) {
				Object v = b.get(k);
				// The Bundle's own initialize_time and data entries are ignored, so the
				// construction time stays and data stays null.
				if (k.equals("initialize_time")) {
					continue;
				} else if (k.equals("status")) {
					// A numeric string is parsed, and a non-numeric one throws
					// NumberFormatException out of the constructor; a Long or any other type
					// leaves status at 0.
					if (v instanceof String) {
						this.status = Integer.parseInt((String) v);
					} else if (v instanceof Integer) {
						this.status = (Integer) v;
					}
				} else if (k.equals("message")) {
					if (v instanceof String) {
						this.message = (String) v;
					} else {
						this.message = v != null ? v.toString() : null;
					}
				} else if (k.equals("data")) {
					continue;
				}
			}
		}
	}

	public DiarySyncDiaryResult(JSONObject o) {
		initializeTime = System.currentTimeMillis() / 1000L;
		if (o != null) {
			Iterator<String> it = o.keys();
			while (it.hasNext()) {
				String k = it.next();
				Object o1 = null;
				try {
					o1 = o.get(k);
				} catch (JSONException e) {
				}
				if (k.equals("initialize_time")) {
					continue;
				} else if (k.equals("status")) {
					// Only String and Integer values are read; any other type leaves status
					// unchanged.
					if (o1 instanceof String) {
						this.status = Integer.parseInt((String) o1);
					} else if (o1 instanceof Integer) {
						this.status = (Integer) o1;
					}
				} else if (k.equals("message")) {
					if (o1 instanceof String) {
						this.message = (String) o1;
					} else if (o1 != JSONObject.NULL) {
						this.message = o1.toString();
					}
				} else if (k.equals("data")) {
					continue;
				}
			}
		}
	}

	/**
	 * Reads fields until this object's END_OBJECT. Unlike the Bundle and JSONObject constructors, initialize_time
	 * from the stream replaces the construction time. Parse or IO errors stop reading quietly, and
	 * fields read so far are kept.
	 */
	public DiarySyncDiaryResult(JsonParser parser) {
		initializeTime = System.currentTimeMillis() / 1000L;

		try {
			JsonToken nextToken;
			
			while (true) {
				nextToken = parser.nextToken();
				// object start tokens are skipped, fields are read until the object ends
				if (nextToken == JsonToken.START_OBJECT) {
					continue;
				}
				if (nextToken == JsonToken.END_OBJECT 
						|| nextToken == JsonToken.NOT_AVAILABLE) {
					break;
				}
				
				String name = parser.getCurrentName();
				// Moves from the field name to its value; at end of input this returns null and
				// ends the loop.
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}
				
				if ("initialize_time".equals(name)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						// Number and string tokens are both read through getValueAsLong, so 12 and
						// "12" give the same time.
						initializeTime = parser.getValueAsLong();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						initializeTime = parser.getValueAsLong();
					} else {
						// Objects and arrays are consumed whole so the next read lands on the
						// following field name; a scalar needs no skipping because its token is
						// already current.
						skipSubTree(parser);
					}
				} else if ("status".equals(name)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						this.status = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						this.status = parser.getValueAsInt();
					} else {
						skipSubTree(parser);
					}
				} else if ("message".equals(name)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						this.message = parser.getText();
					} else {
						skipSubTree(parser);
					}
				} else if ("data".equals(name)) {
					if (nextToken == JsonToken.START_OBJECT) {
						// The parser sits on data's START_OBJECT, so the nested constructor reads
						// that object's fields and stops after its END_OBJECT, leaving this loop
						// ready for the next field.
						this.data = new DiarySyncDiaryResultData(parser);
					} else {
						// A non-object value is skipped. data stays an empty object, as before, so
						// callers that read getData() after status 0 do not fail.
						this.data = new DiarySyncDiaryResultData();
						skipSubTree(parser);
					}
				} else {
					// Unknown keys are skipped so new server fields do not break parsing.
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	public DiarySyncDiaryResult(Parcel in) {
		// The string from writeToParcel is parsed into a temporary object and its fields are
		// copied, so initialize_time keeps the sender's value rather than the current time.
		DiarySyncDiaryResult tmp = JSON.parseObject(in.readString(),
				DiarySyncDiaryResult.class);
		this.initializeTime = tmp.initializeTime;
		this.status = tmp.status;
		this.message = tmp.message;
		this.data = tmp.data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The whole object, data included, goes out as one JSON string keyed by the @JSONField
		// names.
		dest.writeString(JSON.toJSONString(this));

	}

	/**
	 * Parcelable needs this to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DiarySyncDiaryResult> CREATOR = new Creator<DiarySyncDiaryResult>() {

		@Override
		public DiarySyncDiaryResult createFromParcel(Parcel source) {
			return new DiarySyncDiaryResult(source);
		}

		@Override
		public DiarySyncDiaryResult[] newArray(int size) {
			return new DiarySyncDiaryResult[size];
		}

	};

	/**
	 * Consumes the current object or array through its matching end by counting nesting depth of
	 * that bracket kind. For example, {"a":{"b":1}} raises the depth to 2 and returns after the
	 * second END_OBJECT; on a scalar token nothing is read.
	 */
	private static void skipSubTree(JsonParser parser)
			throws JsonParseException, IOException {
		JsonToken eventType = parser.getCurrentToken();
		if (eventType == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				eventType = parser.nextToken();
				if (eventType == JsonToken.END_OBJECT) {
					--level;
				} else if (eventType == JsonToken.START_OBJECT) {
					++level;
				}
			}
		} else if (eventType == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				eventType = parser.nextToken();
				if (eventType == JsonToken.END_ARRAY) {
					--level;
				} else if (eventType == JsonToken.START_ARRAY) {
					++level;
				}
			}
		}
	}

	@Override
	public DiarySyncDiaryResult clone() {
		DiarySyncDiaryResult o = null;
		try {
			o = (DiarySyncDiaryResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

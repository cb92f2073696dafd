/*
 * Holds the reply to a request for a user's diary list: a status code, a message, a nested
 * DiaryUserDiaryResultData and initializeTime, a creation timestamp in seconds. Instances come
 * from a Bundle, an org.json JSONObject, a streaming Jackson JsonParser or a Parcel. The Bundle
 * and JSONObject constructors set only status and message. The JsonParser constructor also reads
 * initialize_time and passes the parser to DiaryUserDiaryResultData when data holds an object. For
 * a Parcel, writeToParcel stores the object as one fastjson string and the Parcel constructor
 * parses it back, while skipSubTree lets the stream reader drop unwanted values.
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

public class DiaryGetUserDiaryListResult implements Parcelable, Serializable,
		Cloneable {
	/**
	 * Whole seconds since the epoch, taken from the clock in the no-arg, Bundle, JSONObject and
	 * JsonParser constructors. It is replaced only by an initialize_time field read from a
	 * JsonParser, or by the value restored from a Parcel.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	@JSONField(name = "status")
	private int status;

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

	public DiaryUserDiaryResultData getData() {
		return data;
	}

	public void setData(DiaryUserDiaryResultData data) {
		this.data = data;
	}

	@JSONField(name = "message")
	private String message;
	@JSONField(name = "data")
	private DiaryUserDiaryResultData data;

	private static final long serialVersionUID = 1L;

	/**
	 * Dividing by 1000 drops the milliseconds, so 5,500 ms becomes 5.
	 */
	public DiaryGetUserDiaryListResult() {
		this.initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * A null Bundle leaves only the timestamp set. Keys are matched against the JSON field names,
	 * and unknown keys are ignored.
	 */
	public DiaryGetUserDiaryListResult(Bundle bundle) {
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (bundle == null) {
			return;
		}

		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (key.equals("initialize_time")) {

			} else if (key.equals("status")) {
				// A String status such as "0" is parsed to 0, and a non-numeric string throws
				// NumberFormatException to the caller. Types other than String and Integer leave
				// status unchanged.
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

			}

		}
	}

	/**
	 * Walks the JSONObject's keys and applies the same status and message rules as the Bundle
	 * constructor.
	 */
	public DiaryGetUserDiaryListResult(JSONObject o) {
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (o == null) {
			return;
		}
		Iterator<String> i = o.keys();
		while (i.hasNext()) {
			Object value = null;
			String key = i.next();
			try {
				value = o.get(key);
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
				} else if (value != JSONObject.NULL) {
					this.message = value.toString();
				}
			} else if (key.equals("data")) {

			}

		}
	}

	/**
	 * Pulls tokens until this object's END_OBJECT, NOT_AVAILABLE, or a field name with no
	 * following token. A START_OBJECT token is passed over, and any other token is treated as a
	 * field name followed by its value. A JsonParseException or IOException stops reading quietly,
	 * so the fields parsed before the error remain set.
	 */
	public DiaryGetUserDiaryListResult(JsonParser jp) {
		this.initializeTime = System.currentTimeMillis() / 1000;
		try {
			while (true) {
				JsonToken jt = jp.nextToken();
				if (jt != JsonToken.START_OBJECT) {
					if (jt == JsonToken.END_OBJECT
							|| jt == JsonToken.NOT_AVAILABLE) {
						return;
					}
					String fn = jp.getCurrentName();
					jt = jp.nextToken();
					if (jt == null) {
						return;
					} else if ("initialize_time".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							this.initializeTime = jp.getValueAsLong();
						} else if (jt == JsonToken.VALUE_STRING) {
							// The parser converts a string token such as "17" to 17.
							this.initializeTime = jp.getValueAsLong();
						} else {
							// Arrays and objects in this slot are skipped whole so their contents
							// are not taken as fields of this object.
							skipSubTree(jp);
						}
					} else if ("status".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							this.status = jp.getValueAsInt();
						} else if (jt == JsonToken.VALUE_STRING) {
							this.status = jp.getValueAsInt();
						} else {
							skipSubTree(jp);
						}
					} else if ("message".equals(fn)) {
						if (jt == JsonToken.VALUE_STRING) {
							this.message = jp.getText();
						} else {
							skipSubTree(jp);
						}
					} else if ("data".equals(fn)) {
						if (jt == JsonToken.START_OBJECT) {
							// The nested constructor continues on this parser and has to consume
							// through its own END_OBJECT, so that this loop resumes at the next
							// field.
							this.data = new DiaryUserDiaryResultData(jp);
						} else {
							// A non-object value is skipped. data stays an empty object, as before, so
							// callers that read getData() after status 0 do not fail.
							this.data = new DiaryUserDiaryResultData();
							// Runs after the empty data is created; for an array value it skips
							// the array, and for a scalar or null there is nothing left to skip.
							skipSubTree(jp);
						}
					} else {
						skipSubTree(jp);
					}
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}

	}

	// The parcel carries the object as a JSON string.
	public DiaryGetUserDiaryListResult(Parcel in) {
		// initializeTime, status, message and data are copied from the parsed value.
		DiaryGetUserDiaryListResult value = JSON.parseObject(in.readString(),
				DiaryGetUserDiaryListResult.class);
		this.initializeTime = value.initializeTime;
		this.status = value.status;
		this.message = value.message;
		this.data = value.data;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<DiaryGetUserDiaryListResult> CREATOR = new Parcelable.Creator<DiaryGetUserDiaryListResult>() {
		public DiaryGetUserDiaryListResult createFromParcel(Parcel in) {
			return new DiaryGetUserDiaryListResult(in);
		}

		public DiaryGetUserDiaryListResult[] newArray(int size) {
			return new DiaryGetUserDiaryListResult[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// fastjson writes the fields under their @JSONField names, which the Parcel constructor
		// reads back with the same library.
		dest.writeString(JSON.toJSONString(this));

	}

	// Skips the nested object or array that starts at the current token.
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// Only brackets of the starting kind are counted. For [[1],{"x":[2]}] the level goes 1, 2,
		// 1, 2, 1 and then 0, and the parser stops on the closing END_ARRAY. A scalar start token
		// leaves the parser where it is.
		JsonToken startToken = jp.getCurrentToken();
		JsonToken jt;

		if (startToken == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				jt = jp.nextToken();
				if (jt == JsonToken.END_OBJECT) {
					level--;
				} else if (jt == JsonToken.START_OBJECT) {
					level++;
				}

			}
		} else if (startToken == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				jt = jp.nextToken();
				if (jt == JsonToken.END_ARRAY) {
					level--;
				} else if (jt == JsonToken.START_ARRAY) {
					level++;
				}

			}
		}
	}

	@Override
	public DiaryGetUserDiaryListResult clone() {
		DiaryGetUserDiaryListResult o = null;
		try {
			// super.clone copies field values, so the copy and the original share one data object.
			// The catch is unreachable because the class implements Cloneable.
			o = (DiaryGetUserDiaryListResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

/*
 * Holds a reply about a diary's editable information: a status code, a message, a nested
 * DiaryEditInfoResultData and initializeTime, a creation timestamp in whole seconds. It can be
 * built from a Bundle, an org.json JSONObject, a streaming Jackson JsonParser or a Parcel. Of the
 * first three, only the JsonParser constructor fills initialize_time and data, and it hands the
 * same parser to DiaryEditInfoResultData for the nested object. Parceling goes through fastjson:
 * writeToParcel stores the whole object as one JSON string, and the Parcel constructor parses that
 * string back. skipSubTree lets the streaming reader pass over values it does not keep.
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

public class DiaryGetEditDiaryInfoResult implements Parcelable, Serializable,
		Cloneable {
	/**
	 * Seconds since the epoch. Every constructor except the Parcel one first sets it from the
	 * clock, and it keeps that value unless the JsonParser input supplies initialize_time.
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

	public DiaryEditInfoResultData getData() {
		return data;
	}

	public void setData(DiaryEditInfoResultData data) {
		this.data = data;
	}

	@JSONField(name = "message")
	private String message;
	@JSONField(name = "data")
	private DiaryEditInfoResultData data;

	private static final long serialVersionUID = 1L;

	/**
	 * Integer division truncates milliseconds to whole seconds, so 12,999 ms gives 12.
	 */
	public DiaryGetEditDiaryInfoResult() {
		this.initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Copies status and message from Bundle entries named by their JSON keys; a null Bundle leaves
	 * only the timestamp set.
	 */
	public DiaryGetEditDiaryInfoResult(Bundle bundle) {
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (bundle == null) {
			return;
		}

		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (key.equals("initialize_time")) {

			} else if (key.equals("status")) {
				// A String is parsed, so "3" gives 3, and a non-numeric string throws
				// NumberFormatException out of the constructor. A value that is neither a String
				// nor an Integer leaves status at 0.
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
	 * Applies the same key mapping as the Bundle constructor while walking the object's own keys.
	 */
	public DiaryGetEditDiaryInfoResult(JSONObject o) {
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
	 * Reads one JSON object from the stream, field by field. START_OBJECT tokens are passed over,
	 * and any other token is taken as a field name whose value is the next token. Reading stops at
	 * END_OBJECT, at NOT_AVAILABLE or when no value follows a name, which leaves the parser just
	 * past this object. Parse and I/O errors also stop reading, and the fields read up to that
	 * point are kept.
	 */
	public DiaryGetEditDiaryInfoResult(JsonParser jp) {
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
							// For a string token the parser converts the text, so "42" gives 42.
							this.initializeTime = jp.getValueAsLong();
						} else {
							// Other value types, such as objects or arrays, are skipped whole so
							// their inner tokens are not read as fields of this object.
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
						// The nested constructor reads from the current position. It must consume
						// up to and including its own END_OBJECT, or that token would end this
						// loop early.
						this.data = new DiaryEditInfoResultData(jp);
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
	public DiaryGetEditDiaryInfoResult(Parcel in) {
		// initializeTime, status, message and data are copied from the parsed value.
		DiaryGetEditDiaryInfoResult value = JSON.parseObject(in.readString(),
				DiaryGetEditDiaryInfoResult.class);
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
	 * Android rebuilds instances from a Parcel through this creator, which delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DiaryGetEditDiaryInfoResult> CREATOR = new Parcelable.Creator<DiaryGetEditDiaryInfoResult>() {
		public DiaryGetEditDiaryInfoResult createFromParcel(Parcel in) {
			return new DiaryGetEditDiaryInfoResult(in);
		}

		public DiaryGetEditDiaryInfoResult[] newArray(int size) {
			return new DiaryGetEditDiaryInfoResult[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The JSON keys come from the @JSONField names, which are the names the Parcel
		// constructor's fastjson parse expects.
		dest.writeString(JSON.toJSONString(this));

	}

	// Skips the nested object or array that starts at the current token.
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// The current token decides what is skipped; a scalar needs nothing, because reading its
		// token already consumed it. Only brackets of the starting kind change level: for
		// {"a":{"b":1},"c":[2]} level goes 1, 2, 1, then 0 at the last END_OBJECT, where the
		// parser is left.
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
	public DiaryGetEditDiaryInfoResult clone() {
		DiaryGetEditDiaryInfoResult o = null;
		try {
			// Object.clone makes a shallow copy, so data is shared with the original. The catch
			// cannot run because the class implements Cloneable.
			o = (DiaryGetEditDiaryInfoResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

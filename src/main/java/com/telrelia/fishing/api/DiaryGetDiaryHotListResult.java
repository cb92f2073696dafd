/*
 * Holds a response envelope (initializeTime, status, message and a DiaryResultData payload) and
 * builds it from a Bundle, a Parcel, a streaming Jackson parser or an org.json object, with the
 * same field-by-field parsing as DiaryEditInfoResultData. initializeTime defaults to the
 * construction time in whole seconds; only the parser path replaces it from input, and the Parcel
 * path restores the serialized value. The nested data object is built only by the parser path, and
 * the Bundle and JSONObject paths leave it null.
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
 * json解析操作
 */
public class DiaryGetDiaryHotListResult implements Parcelable, Serializable,
		Cloneable {
	@JSONField(name = "initialize_time")
	private long initializeTime;
	public long getInitializeTime() {
		return this.initializeTime;
	}
	public void setInitializeTime(long value) {
		this.initializeTime = value;
	}
	@JSONField(name = "status")
	private int status;
	public int getStatus() {
		return this.status;
	}
	public void setStatus(int value) {
		this.status = value;
	}
	@JSONField(name = "message")
	private String message;
	public String getMessage() {
		return this.message;
	}
	public void setMessage(String value) {
		this.message = value;
	}
	@JSONField(name = "data")
	private DiaryResultData data;
	public DiaryResultData getData() {
		return this.data;
	}
	public void setData(DiaryResultData value) {
		this.data = value;
	}

	private static final long serialVersionUID = 1L;

	public DiaryGetDiaryHotListResult() {
	    // Seconds since the epoch: integer division truncates, so 5,250 ms gives 5.
	    this.initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * The initialize_time and data keys are matched but not read, so initializeTime keeps the
	 * construction time and data stays null. status accepts a String or an Integer, and a
	 * non-numeric String throws NumberFormatException.
	 */
	public DiaryGetDiaryHotListResult(Bundle bundle) {
	    this.initializeTime = System.currentTimeMillis() / 1000;

		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (key.equals("initialize_time")) {
				} else if (key.equals("status")) {
					if (value instanceof String) {
						status = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						status = ((Integer) value).intValue();
					}
				} else if (key.equals("message")) {
					if (value instanceof String) {
						message = (String) value;
					} else if (value != null) {
						message = value.toString();
					}
				} else if (key.equals("data")) {
				}
			}
		}
	}

	/**
	 * initializeTime is copied with the other fields, so an unparcelled instance holds the value
	 * that writeToParcel wrote.
	 */
	public DiaryGetDiaryHotListResult(Parcel in) {
		DiaryGetDiaryHotListResult tmp = JSON.parseObject(in.readString(), DiaryGetDiaryHotListResult.class);
		initializeTime = tmp.initializeTime;
		status = tmp.status;
		message = tmp.message;
		data = tmp.data;
	}

	/**
	 * Passes over a leading START_OBJECT, pairs each field name with the following token and stops
	 * at END_OBJECT, NOT_AVAILABLE or end of input, swallowing parse and IO errors. Unlike the
	 * Bundle path, an initialize_time value in the stream overwrites the construction time.
	 */
	public DiaryGetDiaryHotListResult(JsonParser jp) {
	    this.initializeTime = System.currentTimeMillis() / 1000;

		try {
			while (true){
				JsonToken jt = jp.nextToken();
				if (jt == JsonToken.START_OBJECT) {
				} else if ((jt == JsonToken.END_OBJECT) || (jt == JsonToken.NOT_AVAILABLE)) {
						break;
				} else {
					String jsonFieldName = jp.getCurrentName();
					jt = jp.nextToken();
					if(jt != null) {
						if("initialize_time".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_NUMBER_INT) {
								initializeTime = jp.getValueAsLong();
							} else if(jt == JsonToken.VALUE_STRING) {
								initializeTime = jp.getValueAsLong();
							} else {
								// A value of the wrong shape, such as an object where a number is
								// expected, is skipped whole so its inner tokens are not read as
								// fields of this object.
								skipSubTree(jp);
							}
						} else if("status".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_NUMBER_INT) {
								status = jp.getValueAsInt();
							} else if(jt == JsonToken.VALUE_STRING) {
								status = jp.getValueAsInt();
							} else {
								skipSubTree(jp);
							}
						} else if("message".equals(jsonFieldName)) {
							if(jt == JsonToken.VALUE_STRING) {
								message = jp.getText();
							} else {
								skipSubTree(jp);
							}
						} else if("data".equals(jsonFieldName)) {
							// The nested constructor gets the parser on the value's first token,
							// whatever its type, and must consume through that value's end for
							// this loop to resume at the next field.
							data = new DiaryResultData(jp);
						} else{
							skipSubTree(jp);
						}
					} else{
						break;
					}
				}
			}
		} catch (JsonParseException e) {} catch (IOException e) {}
	}

	/**
	 * initialize_time and data are ignored, as in the Bundle constructor.
	 */
	public DiaryGetDiaryHotListResult(JSONObject obj) {
	    this.initializeTime = System.currentTimeMillis() / 1000;

		if (obj != null) {
			Iterator it = obj.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = null;
				try {
					value = obj.get(key);
				} catch (JSONException e) {}
				if (key.equals("initialize_time")) {
				} else if (key.equals("status")) {	
					if (value instanceof String) {
						status = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						status = ((Integer) value).intValue();
					}
				} else if (key.equals("message")) {	
					if (value instanceof String) {
						message = (String) value;
					} else if (value != JSONObject.NULL) {
						// JSON null arrives as JSONObject.NULL, so message stays null instead of
						// becoming "null".
						message = value.toString();
					}
				} else if (key.equals("data")) {	
				}
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DiaryGetDiaryHotListResult> CREATOR = new Parcelable.Creator<DiaryGetDiaryHotListResult>() {
		public DiaryGetDiaryHotListResult createFromParcel(Parcel in) {
			return new DiaryGetDiaryHotListResult(in);
		}

		public DiaryGetDiaryHotListResult[] newArray(int size) {
			return new DiaryGetDiaryHotListResult[size];
		}
	};

	/**
	 * initializeTime is written too, under initialize_time, which is how the Parcel constructor
	 * gets the original value back.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}
	/**
	 * Consumes the object or array at the current token by counting same-kind brackets down to
	 * zero; a scalar is left as the current token.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
		JsonToken token = jp.getCurrentToken();

		if (token == JsonToken.START_OBJECT) {
			int open_count = 1;
			while (open_count > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_OBJECT) {
					open_count--;
				} else if (token == JsonToken.START_OBJECT) {
					open_count++;
				}
			}
		} else if (token == JsonToken.START_ARRAY) {
			int open_count = 1;
			while (open_count > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_ARRAY) {
					open_count--;
				} else if (token == JsonToken.START_ARRAY) {
					open_count++;
				}
			}
		}
	}

	/**
	 * 克隆
	 */
	@Override
	public DiaryGetDiaryHotListResult clone() {
		// The copy is shallow, so the clone and the original share the same data object.
		DiaryGetDiaryHotListResult o = null;
		try {
			o = (DiaryGetDiaryHotListResult) super.clone(); // Object中的clone()识别出你要复制的是哪一个对象。
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

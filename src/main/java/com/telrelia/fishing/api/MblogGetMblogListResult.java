/*
 * Wraps one list response: an initialize time, a status, a message and a nested
 * MblogGetMblogListResultData. The Bundle and JSONObject constructors read only status and
 * message, stamp initializeTime from the local clock and leave data null. The Parcel path restores
 * all four fields, because writeToParcel stores the object as one fastjson string that is parsed
 * back. clone is shallow, so a copy shares the same data object.
 */
package com.telrelia.fishing.api;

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

public class MblogGetMblogListResult implements Parcelable, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Whole seconds since the Unix epoch, taken from the device clock at construction rather than
	 * from the input. Every constructor except the Parcel one sets it this way.
	 */
	@JSONField(name = "initialize_time" )
	private long   initializeTime;

	@JSONField(name = "status" )
	private int    status;        

	@JSONField(name = "message" )
	private String message;       

	@JSONField(name = "data" )
	private MblogGetMblogListResultData data;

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

	public MblogGetMblogListResultData getData() {
		return data;
	}

	public void setData(MblogGetMblogListResultData data) {
		this.data = data;
	}
	
	public MblogGetMblogListResult() {
		// Integer division drops the milliseconds, so a clock reading of 5999 ms gives 5.
		this.initializeTime = System.currentTimeMillis()/1000;
	}
	
	/**
	 * Reads status with the same rule as the other number fields: a String is parsed, an Integer
	 * is unboxed and any other type leaves status at 0. A non-numeric string throws
	 * NumberFormatException. Unknown keys are ignored, and a null Bundle leaves status 0 and
	 * message null.
	 */
	public MblogGetMblogListResult (android.os.Bundle map) {
		this.initializeTime = System.currentTimeMillis()/1000;
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				Object value = map.get(key);
				if (key.equals("initialize_time")) {
					// set from the local clock, not from input
				} else if (key.equals("status")) {
					if (value instanceof String) {
						this.status = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.status = (Integer)value;
					}
				} else if (key.equals("message")) {
					if (value instanceof String) {
						this.message = (String)value;
					} else if (value != null) {
						// A non-string message is stored in its toString() form; a null value
						// leaves message null.
						this.message = value.toString(); 
					}
				} else if (key.equals("data")) {
					// nested data is not read here
				}
			}
		}
	}
	
	public MblogGetMblogListResult (org.json.JSONObject jo) {
		this.initializeTime = System.currentTimeMillis()/1000;
		if (jo != null) {
			Iterator<String> itor = jo.keys();
			while (itor.hasNext()) {
				String key = itor.next();
				Object value = null;
				try {
					value = jo.get(key);
				} catch (JSONException e) {
					
				}
				if (key.equals("initialize_time")) {
					// set from the local clock, not from input
				} else if (key.equals("status")) {
					// Same number rules as the Bundle path. An org.json Long or Double leaves
					// status at 0.
					if (value instanceof String) {
						this.status = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.status = (Integer)value;
					}
				} else if (key.equals("message")) {
					if (value instanceof String) {
						this.message = (String)value;
					} else if (value != org.json.JSONObject.NULL) {
						this.message = value.toString(); 
					}
				} else if (key.equals("data")) {
					// nested data is not read here
				}
			}
		}
	}
	
	/**
	 * initializeTime, status, message and data are copied from the parsed string.
	 */
	public MblogGetMblogListResult(Parcel in) {
		// The parcel's initializeTime is kept rather than stamped again, so an unparceled result
		// carries the value the sending object had.
		MblogGetMblogListResult obj = JSON.parseObject(in.readString(), MblogGetMblogListResult.class);
		this.initializeTime = obj.initializeTime;
		this.status = obj.status;
		this.message = obj.message;
		this.data = obj.data;
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fastjson string includes the nested data object, so data survives a round trip
		// through a Parcel, unlike with the Bundle or JSONObject constructors.
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android rebuilds the result through this static CREATOR field. createFromParcel delegates to
	 * the Parcel constructor, and newArray returns an array filled with nulls.
	 */
	public static final Parcelable.Creator<MblogGetMblogListResult> CREATOR = new Parcelable.Creator<MblogGetMblogListResult>() {
		public MblogGetMblogListResult createFromParcel(Parcel in) {
			return new MblogGetMblogListResult(in);
		}
		public MblogGetMblogListResult[] newArray(int size) {
			return new MblogGetMblogListResult[size];
		}
	};
	
	@SuppressWarnings("unused")
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_OBJECT) {
                    depth--;
                } else if (t == JsonToken.START_OBJECT) {
                    depth++;
                }
            }
        } else if (t == JsonToken.START_ARRAY) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_ARRAY) {
                    depth--;
                } else if (t == JsonToken.START_ARRAY) {
                    depth++;
                }
            }
        }
    }
	
	@Override
	public MblogGetMblogListResult clone(){
		MblogGetMblogListResult item = null;
		try {
			// super.clone copies only the field references, so the clone and the original share
			// one data object and its list.
			item = (MblogGetMblogListResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return item;
	}
}

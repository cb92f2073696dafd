/*
 * Holds a response with an int status, a String message, a nested DiaodianResultData and
 * initializeTime, which records the construction moment in whole seconds. It can be built from a
 * Bundle, a JSONObject, a streaming JsonParser or a Parcel. Only the JsonParser path fills data,
 * by passing the shared parser on to DiaodianResultData's constructor. The Bundle and JSONObject
 * paths leave data null and keep the construction-time initializeTime. For a Parcel the whole
 * object is written as one fastjson string and read back from it.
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

public class DiaodianGetPondListResult implements Parcelable, Serializable, Cloneable{

		private static final long serialVersionUID = 1L;

		@JSONField(name = "initialize_time")
		private long initializeTime;
		
		public long getInitializeTime() {
			return initializeTime;
		}
		
		public void setInitializeTime(long initializeTime) {
			this.initializeTime = initializeTime;
		}
		
		@JSONField(name = "status")
		private int status;
		
		public int getStatus() {
			return status;
		}
		
		public void setStatus(int status) {
			this.status = status;
		}
		
		@JSONField(name = "message")
		private String message;
		
		public String getMessage() {
			return message;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}
		
		@JSONField(name = "data")
		private DiaodianResultData data;
		
		public DiaodianResultData getData() {
			return data;
		}
		
		public void setData(DiaodianResultData data) {
			this.data = data;
		}
		
		public DiaodianGetPondListResult() {
			// Every constructor except the Parcel one sets this first. In the JsonParser path a
			// value read from the input can then replace it.
			initializeTime = System.currentTimeMillis() / 1000;
		}

		@SuppressWarnings("incomplete-switch")
		public DiaodianGetPondListResult(Bundle bundle) {
			initializeTime = System.currentTimeMillis() / 1000;
			if (bundle != null) {
				String key = null;
				Object value = null;
				Set<String> keySet = bundle.keySet();
				for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
					key = iterator.next();
					value = bundle.get(key);
					// The empty initialize_time and data branches ignore those keys, so
					// initializeTime keeps the construction time and data stays null. status
					// follows the same String-or-Integer rule as the item class, and a non-numeric
					// string throws NumberFormatException.
					if (key.equals("initialize_time")) {
					} else if (key.equals("status")) {
						if (value instanceof java.lang.String) {
							this.status = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.status = (Integer)value;
						}
					} else if (key.equals("message")) {
						if (value instanceof java.lang.String) {
							this.message = (String)value;
						} else if (value != null) {
							this.message = value.toString();
						}
					} else if (key.equals("data")) {
					}
				}
			}
		}

		public DiaodianGetPondListResult(JSONObject jsonObject) {
			initializeTime = System.currentTimeMillis() / 1000;
			if (jsonObject != null) {
				String key = null;
				Object value = null;
				Iterator<String> iterator = jsonObject.keys();
				for (; iterator.hasNext();) {
					key = iterator.next();
					try {
						value = jsonObject.get(key);
					} catch (JSONException e) {
						value = null;
					}
					// As in the Bundle constructor, initialize_time and data are ignored here. An
					// org.json Long or Double for status matches neither branch and leaves status
					// at 0.
					if (key.equals("initialize_time")) {
					} else if (key.equals("status")) {
						if (value instanceof java.lang.String) {
							this.status = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.status = (Integer)value;
						}
					} else if (key.equals("message")) {
						if (value instanceof java.lang.String) {
							this.message = (String)value;
						} else if (value != JSONObject.NULL) {
							// JSONObject.NULL is skipped so that message stays null rather than
							// becoming the text "null".
							this.message = value.toString();
						}
					} else if (key.equals("data")) {
					}
				}
			}
		}
		
		/**
		 * Unlike the item class, this path also skips a value of an unexpected type under a known
		 * key. For example, "status":{...} is passed over by skipSubTree, so the following field
		 * name is still read in order. An initialize_time in the input overwrites the construction
		 * time.
		 */
		public DiaodianGetPondListResult(JsonParser jsonParser) {
			initializeTime = System.currentTimeMillis() / 1000;
			try {
				String key = null;
				JsonToken value = null;
				for (;;) {
					value = jsonParser.nextToken();
					if (value == JsonToken.START_OBJECT) {
						continue;
					} else if ((value == JsonToken.END_OBJECT) || (value == JsonToken.NOT_AVAILABLE)) {
						break;
					}
					key = jsonParser.getCurrentName();
					value = jsonParser.nextToken();
					if (value == null)
						break;
					if ("initialize_time".equals(key)) {
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.initializeTime = jsonParser.getValueAsLong();
						} else if (value == JsonToken.VALUE_STRING) {
							this.initializeTime = jsonParser.getValueAsLong();
						} else {
							skipSubTree(jsonParser);
						}
					} else if ("status".equals(key)) {
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.status = jsonParser.getValueAsInt();
						} else if (value == JsonToken.VALUE_STRING) {
							this.status = jsonParser.getValueAsInt();
						} else {
							skipSubTree(jsonParser);
						}
					} else if ("message".equals(key)) {
						if (value == JsonToken.VALUE_STRING) {
							this.message = jsonParser.getText();
						} else {
							skipSubTree(jsonParser);
						}
					} else if ("data".equals(key)) {
						// Any token type, null included, goes to DiaodianResultData with the
						// parser on the value's first token. The next nextToken in this loop reads
						// from wherever that constructor leaves the parser.
						this.data = new DiaodianResultData(jsonParser);
					} else {
						DiaodianGetPondListResult.skipSubTree(jsonParser);
					}
				}
			} catch (JsonParseException jsonParseException) {
			} catch (IOException ioException) {
			}
		}

		public DiaodianGetPondListResult(Parcel source) {
			// Takes initializeTime from the string, so the rebuilt object keeps the sender's time
			// rather than its own. data is whatever fastjson builds for that key.
			DiaodianGetPondListResult obj = JSON.parseObject(source.readString(), DiaodianGetPondListResult.class);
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
			// flags are not used; the parcel holds only this single JSON string.
			dest.writeString(JSON.toJSONString(this));
		}
		
		public static final Creator<DiaodianGetPondListResult> CREATOR = new Creator<DiaodianGetPondListResult>() {
			@Override
			public DiaodianGetPondListResult createFromParcel(Parcel source) {
				return new DiaodianGetPondListResult(source);
			}

			@Override
			public DiaodianGetPondListResult[] newArray(
					int size) {
				return new DiaodianGetPondListResult[size];
			}
		};
		
		/**
		 * Same depth-counting skip as in the item class: an object or array is consumed up to its
		 * matching close token, and a scalar is left as it is.
		 */
		private static void skipSubTree(JsonParser p) throws JsonParseException, IOException 
		{
			JsonToken t = p.getCurrentToken();
			if (t == JsonToken.START_OBJECT) {
				int depth = 1;
				while (depth > 0) 
				{
					t = p.nextToken();
					if (t == JsonToken.END_OBJECT) 
					{
						--depth;
					} 
					else if (t == JsonToken.START_OBJECT) 
					{
						++depth;
					}
				}
			} 
			else if (t == JsonToken.START_ARRAY) 
			{
				int depth = 1;
				while (depth > 0) 
				{
					t = p.nextToken();
					if (t == JsonToken.END_ARRAY) 
					{
						--depth;
					} 
					else if (t == JsonToken.START_ARRAY) 
					{
						++depth;
					}
				}
			}
		}
		
		@Override
		public DiaodianGetPondListResult clone() {
			DiaodianGetPondListResult cloneData = null;
			try {
				// Object.clone is shallow, so the copy and the original share one
				// DiaodianResultData instance, and a change inside data shows through both.
				cloneData = (DiaodianGetPondListResult)super.clone();
			}
			catch (CloneNotSupportedException e) {
			}
			return cloneData;
		}
	}

/*
 * Holds a diary-info API response: a status code, a message, a nested DiaryInfoResultData payload
 * and the time in seconds when the object was built. Instances come from an Android Bundle, an
 * org.json JSONObject or a streaming Jackson parser. Only the Jackson path fills data and can
 * override initializeTime; the other two read just status and message. For parceling,
 * writeToParcel turns the whole object into one fastjson string, and the Parcel constructor,
 * reached through CREATOR, parses it back and copies the fields.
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

public class DiaryGetDiaryInfoResult implements Parcelable,Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 加载时间
	 */
	@JSONField(name="initialize_time")
	private long initializeTime;
	public long getInitializeTime() {
		return initializeTime;
	}
	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}

	/**
	 * Read from the "status" key; stays 0 when the key is absent or holds a type the constructor
	 * does not read.
	 */
	@JSONField(name="status")
	private int status;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	
	
	@JSONField(name="message")
	private String message;
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * Set only by the JsonParser constructor; the Bundle and JSONObject constructors skip the
	 * "data" key, so there it stays null.
	 */
	@JSONField(name="data")
	private DiaryInfoResultData data;
	public DiaryInfoResultData getData() {
		return data;
	}
	public void setData(DiaryInfoResultData data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		// The parcel holds only a string, so no file descriptors are reported.
		return 0;
	 }
	public DiaryGetDiaryInfoResult(){
		// Seconds since the epoch at construction, truncated by integer division: 12,345 ms gives
		// 12.
		initializeTime = System.currentTimeMillis()/1000;
	}
	public DiaryGetDiaryInfoResult(Bundle bundle){
		// The initialize_time and data keys are passed over, so the timestamp stays the creation
		// time and data stays null; unknown keys are ignored.
		initializeTime = System.currentTimeMillis()/1000;
		if(bundle!=null){
			for(String key : bundle.keySet()){
				Object value = bundle.get(key);
				if(key.equals("initialize_time")){
					continue;
				}else if(key.equals("status")){
					if(value instanceof String){
						// A non-numeric string makes parseInt throw NumberFormatException out of
						// the constructor; other types such as Long leave status at 0.
						this.status = Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.status = (Integer)value;
					}
					continue;
				}else if(key.equals("message")){
					if(value instanceof String){
						this.message = (String)value;
					}else if(value!=null){
						// A non-null, non-String value is stored as its text, e.g. an Integer 5 becomes "5".
						this.message = value.toString();						
					}
					continue;
				}else if(key.equals("data")){
					continue;
				}
			}
		}
	}
	public DiaryGetDiaryInfoResult(JSONObject jsonObject){
		initializeTime = System.currentTimeMillis()/1000;
		if(jsonObject!=null){
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()){
				String key = it.next();
				Object value = null;
				try{
					// Keys come from the object itself, so get normally succeeds; if it threw,
					// value would stay null.
					value = jsonObject.get(key);
				}catch(JSONException e){
				}
				if(key.equals("initialize_time")){
					continue;
				}else if(key.equals("status")){
					if(value instanceof String){
						this.status = Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.status = (Integer)value;
					}
					continue;
				}else if(key.equals("message")){
					if(value instanceof String){
						this.message = (String)value;
					}else if(value!=JSONObject.NULL){
						// A JSON null arrives as JSONObject.NULL and leaves message null; numbers
						// and other values are stored as their text.
						this.message = value.toString();						
					}
					continue;
				}else if(key.equals("data")){
					continue;
				}
			}
		}
	}
	public DiaryGetDiaryInfoResult(JsonParser jsonParser){
		initializeTime = System.currentTimeMillis()/1000;
	// Parse errors and I/O failures are swallowed, leaving whatever fields were read before the
	// failure.
	try{
		while(true){
			// Each pass reads one token: the opening brace is passed over, a closing brace or
			// NOT_AVAILABLE ends construction, and any other token is taken as a field name whose
			// value the next nextToken call reaches.
			JsonToken jsonToken = jsonParser.nextToken();
			if(jsonToken == JsonToken.START_OBJECT){
				
			}else if(jsonToken == JsonToken.END_OBJECT || jsonToken == JsonToken.NOT_AVAILABLE){
				return;
			}else{
				String currentName = jsonParser.getCurrentName();
				// Moves onto the value; null here means the input ended, so construction returns
				// with the fields set so far.
				jsonToken = jsonParser.nextToken();
				if(jsonToken!=null){
					if("initialize_time".equals(currentName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
							this.initializeTime = jsonParser.getValueAsLong();
						}else if(jsonToken == JsonToken.VALUE_STRING){
							this.initializeTime = jsonParser.getValueAsLong();
						}else{
							// Objects and arrays are skipped whole so the next pass starts at the
							// following field name.
							skipSubTree(jsonParser);
						}
					}else if("status".equals(currentName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
							this.status = jsonParser.getValueAsInt();
						}else if(jsonToken == JsonToken.VALUE_STRING){
							this.status = jsonParser.getValueAsInt();
						}else{
							skipSubTree(jsonParser);
						}
					}else if("message".equals(currentName)){
						if(jsonToken == JsonToken.VALUE_STRING){
							this.message = jsonParser.getText();
						}else{
							skipSubTree(jsonParser);
						}
					}else if("data".equals(currentName)){
						// The nested constructor gets the parser positioned on the value's first
						// token, whatever its type.
						this.data = new DiaryInfoResultData(jsonParser);
					}else{
						skipSubTree(jsonParser);
					}
				}else{
					return;
				}
			}
		}
	}catch(JsonParseException e){
	}catch(IOException e){
	}
}
	
	// The parcel carries the whole object as a JSON string
	public DiaryGetDiaryInfoResult(Parcel in) {
		// initializeTime, status, message and data are copied from the parsed copy.
		DiaryGetDiaryInfoResult storeGetDiaryInfoResult = JSON.parseObject(in.readString(), DiaryGetDiaryInfoResult.class);
		this.initializeTime = storeGetDiaryInfoResult.initializeTime;
		this.status = storeGetDiaryInfoResult.status;
		this.message = storeGetDiaryInfoResult.message;
		this.data = storeGetDiaryInfoResult.data;
	}

	/**
	 * Android looks up this static field by name to rebuild instances; createFromParcel delegates
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<DiaryGetDiaryInfoResult> CREATOR = new Creator<DiaryGetDiaryInfoResult>() {

		@Override
		public DiaryGetDiaryInfoResult createFromParcel(Parcel source) {
			return new DiaryGetDiaryInfoResult(source);
		}

		@Override
		public DiaryGetDiaryInfoResult[] newArray(int size) {
			return new DiaryGetDiaryInfoResult[size];
		}		
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Flags are ignored; the Parcel constructor must read back exactly this one string.
		dest.writeString(com.alibaba.fastjson.JSON.toJSONString(this));
	}

	// Skips the current object or array, including nested ones of the same kind
	private static void skipSubTree(JsonParser jsonParser)
			throws JsonParseException, IOException {
		// Called with the parser on a value's first token; a scalar is already consumed, so only
		// objects and arrays are walked. Example: for {"a":{"b":1}} level goes 1, then 2 at the
		// inner brace, 1 at its close, and 0 at the outer close, leaving the parser on it.
		JsonToken jsonToken = jsonParser.getCurrentToken();
		if (jsonToken == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				jsonToken = jsonParser.nextToken();
				if (jsonToken == JsonToken.END_OBJECT) {
					level--;
				} else if (jsonToken == JsonToken.START_OBJECT) {
					level++;
				}
			}
		} else if (jsonToken == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				jsonToken = jsonParser.nextToken();
				if (jsonToken == JsonToken.END_ARRAY) {
					level--;
				} else if (jsonToken == JsonToken.START_ARRAY) {
					level++;
				}
			}
		}
	}

	@Override
	 public DiaryGetDiaryInfoResult clone() {
	    DiaryGetDiaryInfoResult clone = null;
	    try {
	      // Object.clone copies fields shallowly, so the clone shares the same data object as the
	      // original.
	      clone = (DiaryGetDiaryInfoResult) super.clone();
	    } catch (CloneNotSupportedException e) {
	      
	    }
	    return clone;
	  }

}

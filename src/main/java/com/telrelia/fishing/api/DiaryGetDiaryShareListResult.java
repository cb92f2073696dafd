/*
 * Wraps one diary share-list response: a status code, a message and a nested DiaryResultData
 * payload, plus a creation time in seconds. It can be built from a Bundle, a JSONObject, a
 * streaming Jackson parser or a Parcel. Only the streaming parser reads the nested data object and
 * can replace the time with one from the input; the Bundle and JSONObject paths take status and
 * message only. Parcel transport serialises the whole object to one fastjson string and reads it
 * back, so the stored time survives the round trip.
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

public class DiaryGetDiaryShareListResult implements Parcelable,Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * Seconds since the epoch, set from the clock by every constructor except the Parcel one.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	@JSONField(name = "status")
	private int status;
	@JSONField(name = "message")
	private String message;
	@JSONField(name = "data")
	private DiaryResultData data;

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

	public DiaryResultData getData() {
		return data;
	}

	public void setData(DiaryResultData data) {
		this.data = data;
	}

	public DiaryGetDiaryShareListResult(){
		// Integer division truncates: a clock value ending in 5999 ms moves the seconds on by 5,
		// not 6.
		this.initializeTime = System.currentTimeMillis() / 1000;
	}
	
	public DiaryGetDiaryShareListResult(Bundle bd)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		
		if(bd != null)
		{
			
	        Set<String> keys = bd.keySet();
	        for (String key : keys) {
	        	
	            Object obj = bd.get(key);
	            // The time and data keys are recognised but not read, so the clock time stays and
	            // data stays null.
	            if(key.equals("initialize_time")){
				}else
		if(key.equals("status")){
					// A numeric String is parsed, and a non-numeric one throws
					// NumberFormatException; a Long or other type leaves status at 0.
					if(obj instanceof  String){
						this.status = Integer.parseInt((String)obj);
					}else
					if(obj instanceof  Integer){
						this.status = (Integer) obj;
					}
				}else
		if(key.equals("message")){
					if(obj instanceof  String){
			// A non-String value such as an Integer is stored by its toString text; null leaves
			// message unchanged.
			this.message = (String)obj;
					}else if(obj != null)
					{
						this.message = obj.toString();
					}
				}else
		if(key.equals("data")){
				}
	        }
		}
	}

	/**
	 * Copies initializeTime from the parsed string rather than the clock, so a parcelled result
	 * keeps the time it was created with.
	 */
	public DiaryGetDiaryShareListResult(Parcel in) 
	{
		DiaryGetDiaryShareListResult item = JSON.parseObject(in.readString(), DiaryGetDiaryShareListResult.class);
		this.initializeTime = item.initializeTime;
		this.status = item.status;
		this.message = item.message;
		this.data = item.data;
	}
	
	public DiaryGetDiaryShareListResult(JSONObject json)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		if(json != null)
		{
	        Iterator<String> it =  json.keys();
	        while(it.hasNext()){
	        	String key = it.next();
	        	Object obj = null;
				try {
					// A failed lookup leaves obj null, which matches none of the type checks
					// below.
					obj = json.get(key);
				} catch (JSONException e) {
				}
	            if(key.equals("initialize_time")){
				}else
		if(key.equals("status")){
					if(obj instanceof  String){
						this.status = Integer.parseInt((String)obj);
					}else
					if(obj instanceof  Integer){
						this.status = (Integer) obj;
					}
				}else
		if(key.equals("message")){
					if(obj instanceof  String){
			this.message = (String)obj;
					}else if(obj != JSONObject.NULL)
					{
						this.message = obj.toString();
					}
				}else
		if(key.equals("data")){
				}
	        }
		}
	}
	
	
	/**
	 * Reads name/value pairs until this object's END_OBJECT; scalar fields whose value has an
	 * unexpected type are skipped instead of read.
	 */
	public DiaryGetDiaryShareListResult(JsonParser jp){
		this.initializeTime = System.currentTimeMillis() / 1000;
		try {
			JsonToken jsonToken;
		    while (true) {
					jsonToken = jp.nextToken();
					// object start markers are passed over
					if (jsonToken == JsonToken.START_OBJECT) continue;
					if (jsonToken == JsonToken.END_OBJECT||jsonToken == JsonToken.NOT_AVAILABLE)
					{
						return;
					}
			    	String fieldName = jp.getCurrentName();
			    	// move from field name to field value
			        jsonToken = jp.nextToken();
			        if(jsonToken == null)break;
					if("initialize_time".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
					// A time present in the input replaces the clock time set just above; a quoted
					// number is converted by the parser.
					this.initializeTime = jp.getValueAsLong();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
					this.initializeTime = jp.getValueAsLong();						}
						else{
							// An object or array given for a scalar field is skipped whole so the
							// next field name is read correctly.
							skipSubTree(jp);
						}
						
					}else
		if("status".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
					this.status = jp.getValueAsInt();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
					this.status = jp.getValueAsInt();						}
						else{
							skipSubTree(jp);
						}
						
					}else
		if("message".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_STRING){
			this.message = jp.getText();
						}
						else{
							skipSubTree(jp);
						}
						
					}else
		if("data".equals(fieldName)){
						// The nested constructor receives the parser on the value's first token;
						// the loop then calls nextToken, so it relies on that constructor stopping
						// on the object's closing token.
						this.data = new DiaryResultData(jp);
						
					}else
		{
					// Unknown fields are skipped with their whole subtree.
					skipSubTree(jp);
		}
			}
		} catch (JsonParseException e) {
			// do nothing
		} catch (IOException e) {
			// nothing to do
		}
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Serialises every annotated field, nested data included, into one string that the Parcel
		// constructor reads back.
		dest.writeString(JSON.toJSONString(this));
	}

	
	/**
	 * A scalar's value token is already consumed, so only objects and arrays are walked, by
	 * counting depth back to zero; for [1,[2]] it goes 1, 2, 1, 0.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.START_OBJECT) {
            int open = 1;
            // skip by counting matched START_OBJECT/END_OBJECT pairs
            while (open > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    --open;
                } else if (token == JsonToken.START_OBJECT) {
                    ++open;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            int open = 1;
            while (open > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    --open;
                } else if (token == JsonToken.START_ARRAY) {
                    ++open;
                }
            }
        }
    }

	/**
	 * The copy is shallow: the clone and the original share one DiaryResultData instance.
	 */
	@Override
	public DiaryGetDiaryShareListResult clone() {
		DiaryGetDiaryShareListResult o = null;
		try {
			o = (DiaryGetDiaryShareListResult) super.clone();
		} catch (CloneNotSupportedException e) {

		}
		return o;
	}
	
	/**
	 * Android looks up this field to recreate instances; each one goes through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DiaryGetDiaryShareListResult> CREATOR = new Parcelable.Creator<DiaryGetDiaryShareListResult>()
	{
		@Override
		public DiaryGetDiaryShareListResult createFromParcel(Parcel source) 
		{
			return new DiaryGetDiaryShareListResult(source);
		}

		@Override
		public DiaryGetDiaryShareListResult[] newArray(int size) 
		{
			return new DiaryGetDiaryShareListResult[size];
		}
	};

}

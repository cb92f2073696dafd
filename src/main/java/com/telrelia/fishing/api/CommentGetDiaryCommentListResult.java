/*
 * Wraps one response: a status code, a message, a nested comment-list payload, and initializeTime,
 * the creation time in whole seconds since the epoch. Every constructor but the Parcel one stamps
 * initializeTime first; the Bundle and JSONObject constructors then skip any "initialize_time"
 * key, while the streaming constructor lets a value from the stream replace the stamp. Of those
 * three, only the streaming constructor fills data, by handing the parser on to
 * CommentDiaryCommentListResultData. Parceling writes and reads one fastjson string, as the list
 * items do.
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

public class CommentGetDiaryCommentListResult implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * Serialized under "initialize_time", so the Parcel constructor copies the value read back
	 * from the string rather than keeping a new stamp.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	@JSONField(name = "status")
	private int status;
	@JSONField(name = "message")
	private String message;
	@JSONField(name = "data")
	private CommentDiaryCommentListResultData data;
	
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

	public CommentDiaryCommentListResultData getData() {
		return data;
	}

	public void setData(CommentDiaryCommentListResultData data) {
		this.data = data;
	}

	
	
	
	public  CommentGetDiaryCommentListResult(){
		// Integer division turns milliseconds into seconds: 5,999 ms gives 5.
		initializeTime = System.currentTimeMillis()/1000;
	}
	
	public  CommentGetDiaryCommentListResult(Bundle bundle){
		initializeTime = System.currentTimeMillis()/1000;
		if(bundle != null){
			Iterator<String> keys = bundle.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = bundle.get(key);
				
				// The local stamp set above always wins over a value passed in the bundle.
				if(key.equals("initialize_time")){
					continue;
				}
				
				// Status takes an Integer or a numeric String; any other type leaves 0, and a
				// non-numeric string throws NumberFormatException. Message takes a String as is or
				// any other non-null value through toString.
				if(key.equals("status")) {
					if(value instanceof String){
						this.status = Integer.parseInt(value.toString());
					}else if(value instanceof Integer){
						this.status = ((Integer)value).intValue();
					}
				}
				else if(key.equals("message")) {
					if(value instanceof String){
						this.message = (String)value;
					}else if(value != null){
						this.message = value.toString();
					}
				}
				else if(key.equals("data")) {
				}
			}
		}
	}

	/**
	 * Same key handling as the Bundle constructor; JSONObject.NULL leaves message null, and a
	 * JSONException from get yields a null value.
	 */
	public  CommentGetDiaryCommentListResult(JSONObject jsonObject){
		initializeTime = System.currentTimeMillis()/1000;
		if( jsonObject != null ){
			Iterator<String> keys = jsonObject.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = null;
				try {
					value = jsonObject.get(key);
				} catch (JSONException e) {
					value = null;
				}

				if(key.equals("initialize_time")){
					continue;
				}
				
				if(key.equals("status")) {
					if(value instanceof String ){
						this.status = Integer.parseInt( (String)value );
					}else if(value instanceof Integer ){
						this.status = (Integer)value;
					}
				}
				else if(key.equals("message")) {
					if(value instanceof String ){
						this.message = (String)value;
					}else if(value != JSONObject.NULL){
						this.message = value.toString();
					}
				}
				else if(key.equals("data")) {
				}
			}
		}
	}
	
	/**
	 * Reads fields until the END_OBJECT that closes this response; parse and I/O errors end
	 * reading quietly with the fields gathered so far.
	 */
	public  CommentGetDiaryCommentListResult(JsonParser jp){
		initializeTime = System.currentTimeMillis()/1000;
		try{
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				if(jp.getCurrentToken() == JsonToken.START_OBJECT) continue;
				if(jp.getCurrentToken() == JsonToken.NOT_AVAILABLE) break;
				String fieldName = jp.getCurrentName();
				JsonToken curToken = jp.nextToken();

				if(curToken == null) break;

				// Unlike the other constructors, a value from the stream replaces the stamp set
				// above; numbers and numeric strings both go through getValueAsLong.
				if(("initialize_time").equals(fieldName)){
					if( curToken == JsonToken.VALUE_NUMBER_INT ){
						this.initializeTime = jp.getValueAsLong();
					}else if( curToken == JsonToken.VALUE_STRING ){
						this.initializeTime = jp.getValueAsLong();
					}
				}
				else if(("status").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_NUMBER_INT ){
						this.status = jp.getValueAsInt();
					}else if(curToken == JsonToken.VALUE_STRING ){
						this.status = jp.getValueAsInt();
					}
				}
				else if(("message").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_STRING ){
						this.message = jp.getText();
					}
				}
				else if(("data").equals(fieldName)) {
					// The parser now sits on the value's first token, and this loop resumes
					// wherever that constructor leaves it, so it must stop on the payload's own
					// closing token.
					this.data = new CommentDiaryCommentListResultData(jp);
				}
				else{
					skipSubTree( jp );
				}
			}
		}
		catch(JsonParseException e) {}catch (IOException e) {}
	}
	
	
	public static final Creator<CommentGetDiaryCommentListResult> CREATOR =  new Creator<CommentGetDiaryCommentListResult>() {
		public CommentGetDiaryCommentListResult createFromParcel(Parcel parcel) { 
			return new CommentGetDiaryCommentListResult(parcel); 
		};
		
		public CommentGetDiaryCommentListResult[] newArray(int size) { 
			return new CommentGetDiaryCommentListResult[size];
		}
	};
	
	/**
	 * Copies all four fields from a fastjson-built temporary, data included, so the nested payload
	 * comes back from the same string.
	 */
	public CommentGetDiaryCommentListResult(Parcel parcel){
		CommentGetDiaryCommentListResult result = JSON.parseObject(parcel.readString(),CommentGetDiaryCommentListResult.class);
		this.initializeTime = result.initializeTime;
		this.status = result.status;
		this.message = result.message;
		this.data = result.data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( JSON.toJSONString(this) );
	}

	/**
	 * Same depth-counting skip as in the item class; a value that is neither an object nor an
	 * array is left as is.
	 */
	private static void skipSubTree(JsonParser jp) 
			throws JsonParseException, IOException {
		JsonToken curToken = jp.getCurrentToken();
		if (curToken == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				curToken = jp.nextToken();
				if (curToken == JsonToken.END_OBJECT) {
					--level;
				} else if (curToken == JsonToken.START_OBJECT) {
					++level;
				}
			}
		} else if (curToken == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				curToken = jp.nextToken();
				if (curToken == JsonToken.END_ARRAY) {
					--level;
				} else if (curToken == JsonToken.START_ARRAY) {
					++level;
				}
			}
		}

	}
	
	/**
	 * The copy is shallow: clone and original share one data object, so a change to the payload
	 * through either shows in both.
	 */
	@Override
	public CommentGetDiaryCommentListResult clone(){   
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {

		} 
		return (CommentGetDiaryCommentListResult)obj;
	}
}

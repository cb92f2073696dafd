/*
 * Holds the top-level reply of a message-list request: a status code, a message text, a nested
 * MessageGetMessageListResultData and a creation timestamp in whole seconds since the epoch. It
 * can be filled from a Bundle, an org.json JSONObject or a streaming Jackson parser; the streaming
 * path also reads the nested data by handing the parser to MessageGetMessageListResultData's own
 * parser constructor. To pass between Android components, the object is flattened into one
 * fastjson string keyed by the @JSONField names and rebuilt from that string through CREATOR.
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

public class MessageGetMessageListResult implements Parcelable,Serializable,Cloneable{
	private static final long serialVersionUID = 1L;

	/**
	 * These names are the JSON keys fastjson writes in writeToParcel and reads back in the Parcel
	 * constructor, and they match the keys the other constructors look for.
	 */
	@JSONField(name="initialize_time")
	private long initializeTime;
	
	@JSONField(name="status")
	private int status;
	
	@JSONField(name="message")
	private String message;
	
	@JSONField(name="data")
	private MessageGetMessageListResultData data;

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

	public MessageGetMessageListResultData getData() {
		return data;
	}

	public void setData(MessageGetMessageListResultData data) {
		this.data = data;
	}
	
	public MessageGetMessageListResult() {
		// The timestamp is in seconds, not milliseconds: 1234567 ms becomes 1234.
		this.initializeTime=System.currentTimeMillis()/1000;
	}
	
	public MessageGetMessageListResult(Bundle bundle){
		this.initializeTime=System.currentTimeMillis()/1000;
		
		if(bundle==null)
			return ;

		Object fieldvalue;
		
		for(String key:bundle.keySet()){
			fieldvalue=bundle.get(key);

			if(key.equals("initialize_time")){
		
			}else if(key.equals("status")){
				// A String status must hold a decimal integer, or Integer.parseInt throws
				// NumberFormatException out of the constructor; values of other types, such as
				// Long, leave status at 0.
				if(fieldvalue instanceof String){
					this.status=Integer.parseInt((String)fieldvalue);
				}else if(fieldvalue instanceof Integer){
					this.status=(Integer)fieldvalue;
				}
			}else if(key.equals("message")){
				if(fieldvalue instanceof String){
					this.message=(String)fieldvalue;
				}else if(fieldvalue!=null){
					this.message=fieldvalue.toString();
				}
			}else if(key.equals("data")){
		
			}
		}
	}
	
	public MessageGetMessageListResult(JSONObject jsonobj){
		this.initializeTime=System.currentTimeMillis()/1000;
		
		if(jsonobj==null)
			return ;
		
		Iterator<String> keys=jsonobj.keys();
		
		String key;
		Object fieldvalue;
		while(keys.hasNext()){
			key=keys.next();
			fieldvalue=null;
			try {
				// If get throws, fieldvalue stays null and that key changes no field.
				fieldvalue=jsonobj.get(key);
			} catch (JSONException e) {
			}

			if(key.equals("initialize_time")){
		
			}else if(key.equals("status")){
				if(fieldvalue instanceof String){
					this.status=Integer.parseInt((String)fieldvalue);
				}else if(fieldvalue instanceof Integer){
					this.status=(Integer)fieldvalue;
				}
			}else if(key.equals("message")){
				if(fieldvalue instanceof String){
					this.message=(String)fieldvalue;
				}else if(fieldvalue!=null && fieldvalue!=JSONObject.NULL){
					this.message=fieldvalue.toString();
				}
			}else if(key.equals("data")){
		
			}
		}
	}
	
	public MessageGetMessageListResult(JsonParser jp){
		
		this.initializeTime=System.currentTimeMillis()/1000;
		
		// A JsonParseException or IOException ends parsing quietly, keeping whatever fields were
		// read before the error.
		try{
			String curName;
			JsonToken token;
			
			// Each pass reads one field name and then its value token. A leading START_OBJECT is
			// passed over, so the parser may start before or on the object's opening brace, and
			// the first END_OBJECT reached ends the loop.
			while (true) {
				token=jp.nextToken();
								
				if(token==JsonToken.START_OBJECT)
					continue;

				if(token==JsonToken.END_OBJECT || token==JsonToken.NOT_AVAILABLE)
					break;

				curName=jp.getCurrentName();

				token=jp.nextToken();

				// A null token means the input ended right after a field name.
				if(token==null)
					break;

				if("initialize_time".equals(curName)){
					// Numeric strings are accepted too and are coerced by getValueAsLong.
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.initializeTime=jp.getValueAsLong();
					}else if(token==JsonToken.VALUE_STRING){
						this.initializeTime=jp.getValueAsLong();
					}else{
						// Arrays and objects under a known key are skipped whole, so the next pass
						// starts at the following field name.
						skipSubTree(jp);
					}
				}else if("status".equals(curName)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.status=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.status=jp.getValueAsInt();
					}else{
						skipSubTree(jp);
					}
				}else if("message".equals(curName)){
					if(token==JsonToken.VALUE_STRING){
						this.message=jp.getText();
					}else{
						skipSubTree(jp);
					}
				}else if("data".equals(curName)){
					// The nested constructor reads up to the data object's closing brace, so this
					// loop resumes at the next field of the outer object.
					this.data=new MessageGetMessageListResultData(jp);
				}else{
					skipSubTree(jp);
				}
			}
		}catch(JsonParseException e){
			
		}catch(IOException e){
			
		}
	}
	
	/**
	 * Reverses writeToParcel. initializeTime, status, message and data are copied from the parsed
	 * JSON.
	 */
	public MessageGetMessageListResult(Parcel source){
		MessageGetMessageListResult result=JSON.parseObject(source.readString(),MessageGetMessageListResult.class);
		// initializeTime takes the sender's serialized value rather than the time of unparceling.
		this.initializeTime=result.initializeTime;
		this.status=result.status;
		this.message=result.message;
		this.data=result.data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, data included, travels as one JSON string; flags is not used.
		dest.writeString(JSON.toJSONString(this));
	}
	public static final Parcelable.Creator<MessageGetMessageListResult> CREATOR=new Parcelable.Creator<MessageGetMessageListResult>(){

		@Override
		public MessageGetMessageListResult createFromParcel(Parcel source) {
			return new MessageGetMessageListResult(source);
		}

		@Override
		public MessageGetMessageListResult[] newArray(int size) {
			return new MessageGetMessageListResult[size];
		}
		
	};
	
	/**
	 * Called with the parser on a value token. For START_OBJECT or START_ARRAY, it advances until
	 * the depth counter for that bracket kind returns to zero, leaving the parser on the closing
	 * token. A scalar is already fully read, so nothing moves. For {"a":{"b":1}} the count goes 1,
	 * 2, 1, 0.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException,IOException{
		JsonToken tk;
		
		tk=jp.getCurrentToken();
		
		if(tk==JsonToken.START_OBJECT){
			int count=1;
			while(count>0){
				tk=jp.nextToken();
				if(tk==JsonToken.END_OBJECT){
					count--;
				}else if(tk==JsonToken.START_OBJECT){
					count++;
				}
			}
		}else if(tk==JsonToken.START_ARRAY){
			int count=1;
			while(count>0){
				tk=jp.nextToken();
				if(tk==JsonToken.END_ARRAY){
					count--;
				}else if(tk==JsonToken.START_ARRAY){
					count++;
				}
			}
		}
	}

	@Override
	public MessageGetMessageListResult clone(){
		MessageGetMessageListResult clone=null;
		try {
			// Object.clone copies fields one to one, so the copy shares the same data instance
			// with the original.
			clone=(MessageGetMessageListResult)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}
}

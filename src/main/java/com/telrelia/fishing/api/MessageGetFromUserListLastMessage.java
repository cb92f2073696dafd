/*
 * Holds three values, lastuid, lastnickname and lastsummary, filled from an Android Bundle, an
 * org.json object or a Jackson 1.x token stream by matching the same keys. For Parcel transport
 * the object is written as one fastjson string, and the Parcel constructor copies all three fields
 * back, so a parcel round trip keeps every field. Unlike the post item class, the Bundle and
 * JSONObject constructors set a String field to null when its value is null.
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

public class MessageGetFromUserListLastMessage implements Parcelable,Serializable,Cloneable {
	
	
	/**
	 * These key names are also matched by hand in the Bundle, JSONObject and Jackson constructors,
	 * so a rename must change all four places.
	 */
	@JSONField(name = "lastuid")
	private int lastuid;
	@JSONField(name = "lastnickname")
	private String lastnickname;//昵称
	@JSONField(name = "lastsummary")
	private String lastsummary;//摘要
	
	public int getLastuid() {
		return lastuid;
	}
	public void setLastuid(int lastuid) {
		this.lastuid = lastuid;
	}
	public String getLastnickname() {
		return lastnickname;
	}
	public void setLastnickname(String lastnickname) {
		this.lastnickname = lastnickname;
	}
	public String getLastsummary() {
		return lastsummary;
	}
	public void setLastsummary(String lastsummary) {
		this.lastsummary = lastsummary;
	}
	
	
	
	public MessageGetFromUserListLastMessage(){
		
	}
	
	/**
	 * Unknown keys are ignored. lastuid accepts an Integer or a numeric String, so 5 or "5" both
	 * give 5. Other types leave it at 0, and a non-numeric String throws NumberFormatException out
	 * of the constructor.
	 */
	public MessageGetFromUserListLastMessage(Bundle in){
		if (in != null) {
			
			Set<String> keys = in.keySet();
			Iterator<String> keysI = keys.iterator();
			while (keysI.hasNext()) {
				String key = keysI.next();
				Object value = in.get(key);
				if(key.equals("lastuid")){
					if(value instanceof String){
						this.lastuid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.lastuid = (Integer) value;
					}
					
				}else if(key.equals("lastnickname")){
					if(value instanceof String){
						this.lastnickname = (String) value;
					}else{
						// A null value resets the field to null, and any other type is stored as
						// its toString text.
						this.lastnickname = value == null ? null : value.toString();
					}
					
				}else if(key.equals("lastsummary")){
					if(value instanceof String){
						this.lastsummary = (String) value;
					}else{
						this.lastsummary = value == null ? null : value.toString();
					}
					
				}
				
			}
		}
	}
	
	public MessageGetFromUserListLastMessage(JSONObject in){
		if (in != null) {
			
			
			Iterator<String> keys = in.keys();
			while (keys.hasNext()) {
				Object value = null;
				String key = keys.next();
				try {
					// get fails only for a missing key. value then stays null, and each branch
					// treats it as null.
					value = in.get(key);
				} catch (JSONException e) {
				}
				if(key.equals("lastuid")){
					if(value instanceof String){
						this.lastuid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.lastuid = (Integer) value;
					}
					
				}else if(key.equals("lastnickname")){
					if(value instanceof String){
						this.lastnickname = (String) value;
					}else{
						// Both Java null and JSONObject.NULL give null, so an explicit JSON null
						// never becomes the text "null".
						this.lastnickname = (value == null || value == JSONObject.NULL) ? null : value.toString();
					}
					
				}else if(key.equals("lastsummary")){
					if(value instanceof String){
						this.lastsummary = (String) value;
					}else{
						this.lastsummary = (value == null || value == JSONObject.NULL) ? null : value.toString();
					}
					
				}
				
			}
		}
	}
	
	/**
	 * Reads fields until END_OBJECT, NOT_AVAILABLE or a name with no following value. A string
	 * lastuid such as "5" is parsed by getValueAsInt, giving 0 if it is not numeric. Unknown
	 * fields are skipped whole, and a parse or I/O error stops reading but keeps the fields
	 * already read.
	 */
	public MessageGetFromUserListLastMessage(org.codehaus.jackson.JsonParser parser)
    {
		org.codehaus.jackson.JsonToken nextToken;
		String fieldName;
		
		try {
			while (true) {
				nextToken = parser.nextToken();
				if (nextToken == org.codehaus.jackson.JsonToken.START_OBJECT) {
					continue;
				} else if (nextToken == org.codehaus.jackson.JsonToken.END_OBJECT) {
					break;
				} else if (nextToken == org.codehaus.jackson.JsonToken.NOT_AVAILABLE) {
					break;
				}
				fieldName = parser.getCurrentName();
				
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}

				if ("lastuid".equals(fieldName)) {
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.lastuid = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.lastuid = parser.getValueAsInt();
					}
					
				} else if ("lastnickname".equals(fieldName)) {
					// Only a string token sets the value, so null or any other token leaves it
					// unchanged.
					if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.lastnickname =  parser.getText();
					}
					
				} else if("lastsummary".equals(fieldName)){
					if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.lastsummary =  parser.getText();
					}
					
				}else {
					skipSubTree(parser);
					continue;
				}
			}
			
			
			
		} catch (org.codehaus.jackson.JsonParseException e) {
			
		} catch (IOException e) {
			
		}
    }

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Written as one fastjson string, which the Parcel constructor reads back as exactly one
	 * string.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(JSON.toJSONString(this));
	}
	/**
	 * Android finds this public static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<MessageGetFromUserListLastMessage> CREATOR = new Parcelable.Creator<MessageGetFromUserListLastMessage>() {
		@Override
		public MessageGetFromUserListLastMessage createFromParcel(
				Parcel in) {
			return new MessageGetFromUserListLastMessage(in);
		}

		@Override
		public MessageGetFromUserListLastMessage[] newArray(int size) {
			return new MessageGetFromUserListLastMessage[size];
		}

	};	
	
	
	/**
	 * Parses the string into a temporary instance and copies all three of its fields.
	 */
	public MessageGetFromUserListLastMessage(Parcel in){
		MessageGetFromUserListLastMessage obj = JSON.parseObject(in.readString(),MessageGetFromUserListLastMessage.class);
		this.lastuid = obj.lastuid;
		this.lastnickname = obj.lastnickname;
		this.lastsummary = obj.lastsummary;
	
	}
	//跳过当前的对象或数组子树
	private static void skipSubTree(JsonParser parser)throws JsonParseException, IOException{
		
		// Counts depth from the current opening token to its matching close and leaves the parser
		// on that close, so the caller's next nextToken returns the following field name.
		JsonToken eventType = parser.getCurrentToken();
		if(eventType==JsonToken.START_OBJECT){
			int level = 1;
			while(level>0){
				eventType = parser.nextToken();
				if(eventType== JsonToken.END_OBJECT){
					level--;
				}else if(eventType==JsonToken.START_OBJECT){
					level++;
				}
			}
		}else if(eventType==JsonToken.START_ARRAY){
			int level = 1;
			while(level>0){
				eventType = parser.nextToken();
				if(eventType== JsonToken.END_ARRAY){
					level--;
				}else if(eventType==JsonToken.START_ARRAY){
					level++;
				}
			}
		}
		
	}
	
	
	/**
	 * The copy is shallow, but the only references are immutable Strings, so it behaves as
	 * independent. The class implements Cloneable, so the null branch is not reached.
	 */
	@Override
	public MessageGetFromUserListLastMessage clone() {
		try {
			return (MessageGetFromUserListLastMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
			
		}
		
	}
	
	private static final long serialVersionUID = 1L;
	
}

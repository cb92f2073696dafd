/*
 * Holds a diary-like-list API response: a status code, a message, a list of
 * DiaryGetDiaryLikeListResultItem entries and a creation time in seconds. Bundle and JSONObject
 * input set only status and message and leave data as an empty list. The Jackson JsonParser
 * constructor also reads initialize_time and walks the "data" array, handing each element to the
 * item's own streaming constructor. Parceling writes the whole object as one fastjson string, and
 * CREATOR rebuilds it through the Parcel constructor; skipSubTree passes over the values the
 * streaming reader does not use.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryGetDiaryLikeListResult implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * 加载时间
	 */
	@JSONField(name="initialize_time")
	private long initializeTime;
	@JSONField(name="status")
	private int status;
	@JSONField(name="message")
	private String message;
	/**
	 * Every constructor except the Parcel one starts this as an empty ArrayList before any input
	 * is read.
	 */
	@JSONField(name="data")
	private List<DiaryGetDiaryLikeListResultItem> data;
	
    public DiaryGetDiaryLikeListResult(){
    	data = new ArrayList<DiaryGetDiaryLikeListResultItem>();
    	// Seconds since the epoch, truncated: 12,345 ms gives 12.
    	initializeTime = System.currentTimeMillis()/1000;
    }
	public DiaryGetDiaryLikeListResult(Bundle bundle){
		// The initialize_time and data keys are passed over, so the timestamp is the creation time
		// and data stays the empty list.
		data = new ArrayList<DiaryGetDiaryLikeListResultItem>();
		initializeTime = System.currentTimeMillis()/1000;
		if(bundle!=null){
			for(String key : bundle.keySet()){
				Object value = bundle.get(key);
				if(key.equals("initialize_time")){
					continue;
				}else if(key.equals("status")){
					if(value instanceof String){
						// A non-numeric string makes parseInt throw NumberFormatException; other
						// types such as Long leave status at 0.
						this.status = Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.status = (Integer)value;
					}
					continue;
				}else if(key.equals("message")){
					if(value instanceof String){
						this.message = (String)value;
					}else if(value!=null){
						this.message = value.toString();						
					}
					continue;
				}else if(key.equals("data")){
					continue;
				}
			}
		}
	}
	
	// The parcel carries the whole object as a JSON string
	public DiaryGetDiaryLikeListResult(Parcel in) {
		// initializeTime, status, message and data are restored.
		DiaryGetDiaryLikeListResult parsed = JSON.parseObject(in.readString(), DiaryGetDiaryLikeListResult.class);
		this.initializeTime = parsed.initializeTime;
		this.status = parsed.status;
		this.message = parsed.message;
		this.data = parsed.data;
	}
	
    public DiaryGetDiaryLikeListResult(JsonParser jsonParser){
    	data = new ArrayList<DiaryGetDiaryLikeListResultItem>();
    	initializeTime = System.currentTimeMillis()/1000;
	// Parse and I/O failures are swallowed, keeping whatever was read before them.
	try{
		while(true){
			// The opening brace is passed over and a closing brace or NOT_AVAILABLE ends
			// construction; any other token is taken as a field name, and the following nextToken
			// reaches its value.
			JsonToken jsonToken = jsonParser.nextToken();
			if(jsonToken == JsonToken.START_OBJECT){
				
			}else if(jsonToken == JsonToken.END_OBJECT || jsonToken == JsonToken.NOT_AVAILABLE){
				return;
			}else{
				String currentName = jsonParser.getCurrentName();
				// Null means the input ended, so construction returns with the fields set so far.
				jsonToken = jsonParser.nextToken();
				if(jsonToken!=null){
					if("initialize_time".equals(currentName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
							this.initializeTime = jsonParser.getValueAsLong();
						}else if(jsonToken == JsonToken.VALUE_STRING){
							this.initializeTime = jsonParser.getValueAsLong();
						}else{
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
						// Each "data" key replaces the list, so with duplicate keys the last one
						// wins; a value that is not an array leaves this fresh empty list.
						this.data = new ArrayList<DiaryGetDiaryLikeListResultItem>();
						if(jsonToken == JsonToken.START_ARRAY){
							// Steps onto each element's opening brace before the item constructor
							// runs. That constructor returns on the element's closing brace, so
							// the next nextToken lands on the next element or END_ARRAY. Example:
							// [{"node_id":3},{"node_id":5}] adds two items and stops at the
							// closing bracket.
							jsonToken = jsonParser.nextToken();
							while(jsonToken!=JsonToken.END_ARRAY && jsonToken!=null){
								this.data.add(new DiaryGetDiaryLikeListResultItem(jsonParser));
								jsonToken = jsonParser.nextToken();
							}
						}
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
	

	public DiaryGetDiaryLikeListResult(JSONObject jsonObject){
		data = new ArrayList<DiaryGetDiaryLikeListResultItem>();
		initializeTime = System.currentTimeMillis()/1000;
		if(jsonObject!=null){
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()){
				String key = it.next();
				Object value = null;
				try{
					// Keys come from the object itself, so get normally succeeds; a failure would
					// leave value null.
					value = jsonObject.get(key);
				}catch(JSONException e){
				}
				if(key.equals("initialize_time")){
					continue;
				}else if(key.equals("status")){
					if(value instanceof String){
						// A non-numeric string throws NumberFormatException; other numeric types
						// such as Long leave status at 0.
						this.status = Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.status = (Integer)value;
					}
					continue;
				}else if(key.equals("message")){
					if(value instanceof String){
						this.message = (String)value;
					}else if(value!=JSONObject.NULL){
						// A JSON null arrives as JSONObject.NULL and leaves message null; other
						// values are stored as their text.
						this.message = value.toString();						
					}
					continue;
				}else if(key.equals("data")){
					continue;
				}
			}
		}
	}
	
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

	public List<DiaryGetDiaryLikeListResultItem> getData() {
		// Returns the held list itself, so changes made through it show in this object.
		return data;
	}

	public void setData(List<DiaryGetDiaryLikeListResultItem> data) {
		this.data = data;
	}

	
	@Override
	public int describeContents() {
		// The parcel carries only a string, so no file descriptors are reported.
		return 0;
	}
	
	/**
	 * Android finds this static field by name; createFromParcel delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DiaryGetDiaryLikeListResult> CREATOR = new Creator<DiaryGetDiaryLikeListResult>() {

		@Override
		public DiaryGetDiaryLikeListResult createFromParcel(Parcel source) {
			return new DiaryGetDiaryLikeListResult(source);
		}

		@Override
		public DiaryGetDiaryLikeListResult[] newArray(int size) {
			return new DiaryGetDiaryLikeListResult[size];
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
		// Expects the parser on a value's first token; scalars need no walking. Example: for
		// [[1],[2]] level goes 1, 2, 1, 2, 1, then 0 at the outer bracket, leaving the parser on
		// it.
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
	 public DiaryGetDiaryLikeListResult clone() {
	    DiaryGetDiaryLikeListResult clone = null;
	    try {
	      // Object.clone is shallow, so the clone and the original share one data list, and adding
	      // to it through either shows in both.
	      clone = (DiaryGetDiaryLikeListResult) super.clone();
	    } catch (CloneNotSupportedException e) {
	      
	    }
	    return clone;
	  }
}

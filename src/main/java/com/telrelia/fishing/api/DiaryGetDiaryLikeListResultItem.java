/*
 * Holds one entry of the diary like list, a single node_id number. It can be built from a Bundle,
 * an org.json JSONObject or a Jackson JsonParser; DiaryGetDiaryLikeListResult uses the parser form
 * to fill its list one element at a time. The parcel form is one fastjson string written by
 * writeToParcel and read back by the Parcel constructor through CREATOR.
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

public class DiaryGetDiaryLikeListResultItem implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * 随记ID
	 */
	@JSONField(name="node_id")
	private int nodeId;
	
	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	
	/**
	 * Leaves nodeId at 0.
	 */
	public DiaryGetDiaryLikeListResultItem(){
	}
	
	public DiaryGetDiaryLikeListResultItem(Bundle bundle){
		if(bundle!=null){
			for(String key : bundle.keySet()){
				Object value = bundle.get(key);
				// Only node_id is read; a non-numeric string makes parseInt throw
				// NumberFormatException, and other types such as Long leave nodeId at 0.
				if(key.equals("node_id")){
					if(value instanceof String){
						this.nodeId = Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.nodeId = (Integer)value;
					}
					continue;
				}
			}
		}
	}
	
	// The parcel carries the whole object as a JSON string
	public DiaryGetDiaryLikeListResultItem(Parcel in) {
		DiaryGetDiaryLikeListResultItem parsed = JSON.parseObject(in.readString(), DiaryGetDiaryLikeListResultItem.class);
		// nodeId is the only field, so it is all that needs copying from the parsed object.
		this.nodeId = parsed.nodeId;
	}
	
    public DiaryGetDiaryLikeListResultItem(JsonParser jsonParser){
	// Parse and I/O failures are swallowed, keeping any nodeId read before them.
	try{
		while(true){
			// When called from the list reader the parser sits on the element's opening brace, so
			// the first token read is normally a field name; returning on END_OBJECT leaves the
			// parser on the closing brace, where the caller expects it.
			JsonToken jsonToken = jsonParser.nextToken();
			if(jsonToken == JsonToken.START_OBJECT){
				
			}else if(jsonToken == JsonToken.END_OBJECT || jsonToken == JsonToken.NOT_AVAILABLE){
				return;
			}else{
				String currentName = jsonParser.getCurrentName();
				jsonToken = jsonParser.nextToken();
				// Null means the input ended, so construction returns with nodeId as read so far.
				if(jsonToken!=null){
					if("node_id".equals(currentName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
							this.nodeId = jsonParser.getValueAsInt();
						}else if(jsonToken == JsonToken.VALUE_STRING){
							this.nodeId = jsonParser.getValueAsInt();
						}
					}else{
						// Other keys are skipped, objects and arrays whole, so the next pass
						// starts at a field name or the closing brace.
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

	public DiaryGetDiaryLikeListResultItem(JSONObject jsonObject){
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
				if(key.equals("node_id")){
					// Same rule as the Bundle constructor: a numeric string is parsed, an Integer
					// is taken as is, and other types leave nodeId at 0.
					if(value instanceof String){
						this.nodeId = Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.nodeId = (Integer)value;
					}
					continue;
				}
			}
		}
	}
	
	@Override
	public int describeContents() {
		// Only a string is written, so no file descriptors are reported.
		return 0;
	}
	
	/**
	 * Android finds this static field by name to rebuild items, including inside parceled
	 * collections.
	 */
	public static final Parcelable.Creator<DiaryGetDiaryLikeListResultItem> CREATOR = new Creator<DiaryGetDiaryLikeListResultItem>() {

		@Override
		public DiaryGetDiaryLikeListResultItem createFromParcel(Parcel source) {
			return new DiaryGetDiaryLikeListResultItem(source);
		}

		@Override
		public DiaryGetDiaryLikeListResultItem[] newArray(int size) {
			return new DiaryGetDiaryLikeListResultItem[size];
		}		
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Flags are ignored; the Parcel constructor reads back this one string.
		dest.writeString(com.alibaba.fastjson.JSON.toJSONString(this));
	}

	// Skips the current object or array, including nested ones of the same kind
	private static void skipSubTree(JsonParser jsonParser)
			throws JsonParseException, IOException {
		// Scalars are already consumed; objects and arrays are walked until the matching close.
		// Example: for {"x":{}} level goes 1, 2, 1, 0.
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
	 public DiaryGetDiaryLikeListResultItem clone() {
	    DiaryGetDiaryLikeListResultItem clone = null;
	    try {
	      // A shallow copy, which for a single int field is a full independent copy.
	      clone = (DiaryGetDiaryLikeListResultItem) super.clone();
	    } catch (CloneNotSupportedException e) {
	      
	    }
	    return clone;
	  }
}

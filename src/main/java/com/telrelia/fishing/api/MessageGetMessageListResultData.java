/*
 * Holds one page of a message list: the page size, the total number of entries, and this page's
 * MessageGetMessageListItem entries. It is filled from a Bundle, a JSONObject or a streaming
 * Jackson parser. MessageGetMessageListResult uses the parser path for its data field, so that
 * path must stop on this object's END_OBJECT. Parceling flattens the object into one fastjson
 * string and rebuilds it through CREATOR.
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

public class MessageGetMessageListResultData implements Parcelable,Serializable,Cloneable{
	private static final long serialVersionUID = 1L;

	@JSONField(name="page_size")
	private int pageSize;
	
	@JSONField(name="total_count")
	private int totalCount;
	
	/**
	 * The list starts empty so that getList does not return null on a freshly built object;
	 * setList and the Parcel constructor can replace it.
	 */
	@JSONField(name="list")
	private List<MessageGetMessageListItem> list=new ArrayList<MessageGetMessageListItem>();

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<MessageGetMessageListItem> getList() {
		return list;
	}

	public void setList(List<MessageGetMessageListItem> list) {
		this.list = list;
	}

	public MessageGetMessageListResultData() {
	}

	public MessageGetMessageListResultData(Bundle bundle){
		if(bundle==null)
			return ;
		
		Object fieldvalue;
		
		for(String key:bundle.keySet()){
			fieldvalue=bundle.get(key);
			
			if(key.equals("page_size")){
				// A non-numeric String makes Integer.parseInt throw NumberFormatException out of
				// the constructor; other value types leave the field at 0.
				if(fieldvalue instanceof String){
					this.pageSize=Integer.parseInt((String)fieldvalue);
				}else if(fieldvalue instanceof Integer){
					this.pageSize=(Integer)fieldvalue;
				}
			}else if(key.equals("total_count")){
				if(fieldvalue instanceof String){
					this.totalCount=Integer.parseInt((String)fieldvalue);
				}else if(fieldvalue instanceof Integer){
					this.totalCount=(Integer)fieldvalue;
				}
			}else if(key.equals("list")){

			}
		}
	}
	
	public MessageGetMessageListResultData(Parcel source) {
		// All three fields, the item list included, come from the single JSON string written by
		// writeToParcel.
		MessageGetMessageListResultData data=JSON.parseObject(source.readString(), MessageGetMessageListResultData.class);
		
		this.pageSize=data.pageSize;
		this.totalCount=data.totalCount;
		this.list=data.list;
	}

	public MessageGetMessageListResultData(JsonParser jp) {
		// A JsonParseException or IOException ends reading quietly, keeping the fields and items
		// read so far.
		try{
			String curName;
			JsonToken token;
			
			// A leading START_OBJECT is passed over, and the first END_OBJECT reached ends the
			// loop. This leaves an enclosing parser positioned so that its next token is the next
			// field of the outer object.
			while (true) {
				token=jp.nextToken();
								
				if(token==JsonToken.START_OBJECT)
					continue;

				if(token==JsonToken.END_OBJECT || token==JsonToken.NOT_AVAILABLE)
					break;

				curName=jp.getCurrentName();

				// Advance from the field name to its value token.
				token=jp.nextToken();

				if(token==null)
					break;

				if("page_size".equals(curName)){
					// String values are coerced with getValueAsInt as well.
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.pageSize=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.pageSize=jp.getValueAsInt();
					}
				}else if("total_count".equals(curName)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.totalCount=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.totalCount=jp.getValueAsInt();
					}
				}else if("list".equals(curName)){
					// A fresh list replaces any earlier one, so a repeated list key keeps only the
					// last array's items.
					this.list=new ArrayList<MessageGetMessageListItem>();

					if(token!=JsonToken.START_ARRAY){

					}else{
						// Each pass moves to the next element's first token and gives the parser
						// to MessageGetMessageListItem. The loop relies on that constructor
						// leaving the parser on the element's last token, so that the following
						// nextToken yields the next element or END_ARRAY. A null token, meaning
						// the input ended, also stops the loop.
						while(true){
							token=jp.nextToken();
							
							if(token==JsonToken.END_ARRAY || token==null)
								break;

							this.list.add(new MessageGetMessageListItem(jp));
						}
					}
				}else{
					// Unknown keys with object or array values are skipped whole.
					skipSubTree(jp);
				}
			}
		}catch(JsonParseException e){
			
		}catch(IOException e){
			
		}
	}

	public MessageGetMessageListResultData(JSONObject jsonobj){
		if(jsonobj==null)
			return ;
		
		Iterator<String> keys=jsonobj.keys();
		
		String key;
		Object fieldvalue;
		while(keys.hasNext()){
			key=keys.next();
			fieldvalue=null;
			try {
				// If get throws, fieldvalue stays null and no field changes for that key.
				fieldvalue=jsonobj.get(key);
			} catch (JSONException e) {
			}
			
			if(key.equals("page_size")){
				if(fieldvalue instanceof String){
					this.pageSize=Integer.parseInt((String)fieldvalue);
				}else if(fieldvalue instanceof Integer){
					this.pageSize=(Integer)fieldvalue;
				}
			}else if(key.equals("total_count")){
				if(fieldvalue instanceof String){
					this.totalCount=Integer.parseInt((String)fieldvalue);
				}else if(fieldvalue instanceof Integer){
					this.totalCount=(Integer)fieldvalue;
				}
			}else if(key.equals("list")){
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is not used; the object, list included, is written as one string.
		dest.writeString(JSON.toJSONString(this));
	}
	public static final Parcelable.Creator<MessageGetMessageListResultData> CREATOR=new Parcelable.Creator<MessageGetMessageListResultData>(){

		@Override
		public MessageGetMessageListResultData createFromParcel(Parcel source) {
			return new MessageGetMessageListResultData(source);
		}

		@Override
		public MessageGetMessageListResultData[] newArray(int size) {
			return new MessageGetMessageListResultData[size];
		}
	};
	
	/**
	 * This works like MessageGetMessageListResult.skipSubTree: it counts only brackets of the kind
	 * it started on. For [[1],{}] the count goes 1, 2, 1, 0, while the {} tokens pass uncounted.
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
	public MessageGetMessageListResultData clone(){
		MessageGetMessageListResultData clone=null;
		try {
			// This is a shallow copy: the clone shares the same list object, so items added
			// through one show in the other.
			clone=(MessageGetMessageListResultData)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}
}

/*
 * Holds one pond record (id, title, cover, share URL, a float coordinate pair and a list of
 * attribute items) and builds it from four sources: an Android Bundle, a Parcel, a streaming
 * Jackson parser and an org.json object. Parcel transport is a round trip through a single
 * fastjson string: writeToParcel serialises the whole object and the Parcel constructor parses
 * that string back and copies each field. The Bundle and JSONObject constructors match the
 * attrlist key but read nothing from it, so only the streaming parser and the Parcel path fill the
 * list. Parse errors in the streaming path are swallowed, leaving a partly filled object.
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
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaodianPondInfoResultData implements Parcelable,Serializable,Cloneable {

	/**
	 * Version tag for Java serialisation; changing it makes previously serialised instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	@JSONField(name = "pond_id")
	private int pondId;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "cover")
	private String cover;
	@JSONField(name = "share_url")
	private String shareUrl;
	/**
	 * Coordinates are held as float, so a value such as 116.4041234 keeps only about seven
	 * significant digits, roughly 116.40412, whichever constructor fills it.
	 */
	@JSONField(name = "bd9_lng")
	private float bd9Lng;
	@JSONField(name = "bd9_lat")
	private float bd9Lat;
	/**
	 * Starts as an empty list so that objects built from a Bundle or JSONObject, which never fill
	 * it, return an empty list rather than null; setAttrlist can still store null.
	 */
	@JSONField(name = "attrlist")
	private List<DiaodianPondInfoAttrItem> attrlist = new ArrayList<DiaodianPondInfoAttrItem>();

	public int getPondId() {
		return pondId;
	}

	public void setPondId(int pondId) {
		this.pondId = pondId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public float getBd9Lng() {
		return bd9Lng;
	}

	public void setBd9Lng(float bd9Lng) {
		this.bd9Lng = bd9Lng;
	}

	public float getBd9Lat() {
		return bd9Lat;
	}

	public void setBd9Lat(float bd9Lat) {
		this.bd9Lat = bd9Lat;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this object.
	 */
	public List<DiaodianPondInfoAttrItem> getAttrlist() {
		return attrlist;
	}

	public void setAttrlist(List<DiaodianPondInfoAttrItem> attrlist) {
		this.attrlist = attrlist;
	}

	/**
	 * Leaves every scalar at its default (0, 0f, null) and attrlist empty.
	 */
	public DiaodianPondInfoResultData(){
	}
	
	/**
	 * Goes through every Bundle key once; keys that match no field are ignored, and a null Bundle
	 * yields an object with only defaults.
	 */
	public DiaodianPondInfoResultData(Bundle bd)
	{
		
		if(bd != null)
		{
			
	        Set<String> keys = bd.keySet();
	        for (String key : keys) {
	        	
	            Object obj = bd.get(key);
	            // A numeric String is parsed, so a non-numeric one throws NumberFormatException
	            // out of the constructor; a Long or any other type leaves pondId at 0.
	            if(key.equals("pond_id")){
					if(obj instanceof  String){
						this.pondId = Integer.parseInt((String)obj);
					}else
					if(obj instanceof  Integer){
						this.pondId = (Integer) obj;
					}
				}else
		if(key.equals("title")){
					if(obj instanceof  String){
			this.title = (String)obj;
					}else if(obj != null)
					{
						this.title = obj.toString();
					}
				}else
		if(key.equals("cover")){
					if(obj instanceof  String){
			this.cover = (String)obj;
					}else if(obj != null)
					{
						this.cover = obj.toString();
					}
				}else
		if(key.equals("share_url")){
					if(obj instanceof  String){
			this.shareUrl = (String)obj;
					}else if(obj != null)
					{
						this.shareUrl = obj.toString();
					}
				}else
		if(key.equals("bd9_lng")){
					// Any Number is narrowed to float, so a Double from the Bundle loses
					// precision; a non-numeric String throws NumberFormatException.
					if(obj instanceof  Number){
						this.bd9Lng = ((Number) obj).floatValue();
					}else
					if(obj instanceof  String){
						this.bd9Lng = Float.parseFloat((String)obj);
					}
				}else
		if(key.equals("bd9_lat")){
					if(obj instanceof  Number){
						this.bd9Lat = ((Number) obj).floatValue();
					}else
					if(obj instanceof  String){
						this.bd9Lat = Float.parseFloat((String)obj);
					}
				}else
		if(key.equals("attrlist")){
				}
	        }
		}
	}

	/**
	 * Reads back the one string that writeToParcel wrote and copies fastjson's result field by
	 * field; the list reference is taken over, not copied.
	 */
	public DiaodianPondInfoResultData(Parcel in) 
	{
		DiaodianPondInfoResultData item = JSON.parseObject(in.readString(), DiaodianPondInfoResultData.class);
		this.pondId = item.pondId;
		this.title = item.title;
		this.cover = item.cover;
		this.shareUrl = item.shareUrl;
		this.bd9Lng = item.bd9Lng;
		this.bd9Lat = item.bd9Lat;
		this.attrlist = item.attrlist;
	}
	
	/**
	 * Expects the parser before or on the object's START_OBJECT and reads name/value pairs until
	 * the matching END_OBJECT, so a caller can resume right after this object.
	 */
	public DiaodianPondInfoResultData(JsonParser jp){
		try {
			JsonToken jsonToken;
		    while (true) {
					jsonToken = jp.nextToken();
					// object start markers are passed over
					if (jsonToken == JsonToken.START_OBJECT) continue;
					// END_OBJECT closes this record; returning here leaves the parser on that
					// token for the caller.
					if (jsonToken == JsonToken.END_OBJECT||jsonToken == JsonToken.NOT_AVAILABLE)
					{
						return;
					}
			    	String fieldName = jp.getCurrentName();
			    	// move from field name to field value
			        jsonToken = jp.nextToken();
			        // A null token means the input ended between a field name and its value, so
			        // the loop stops with what was read so far.
			        if(jsonToken == null)break;
					if("pond_id".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
					this.pondId = jp.getValueAsInt();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
					// A quoted id such as "42" is converted by the parser itself, giving 42.
					this.pondId = jp.getValueAsInt();						}
						
					}else
		if("title".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_STRING){
			this.title = jp.getText();
						}
						
					}else
		if("cover".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_STRING){
			this.cover = jp.getText();
						}
						
					}else
		if("share_url".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_STRING){
			this.shareUrl = jp.getText();
						}
						
					}else
		if("bd9_lng".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
			// Integer, quoted and fractional values are all read as double and then narrowed to
			// float, so 30 and "30.5" both work.
			this.bd9Lng = (float) jp.getValueAsDouble();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
			this.bd9Lng = (float) jp.getValueAsDouble();						}else
						if(jsonToken == JsonToken.VALUE_NUMBER_FLOAT){
					this.bd9Lng = (float) jp.getValueAsDouble();
						}
						
					}else
		if("bd9_lat".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
			this.bd9Lat = (float) jp.getValueAsDouble();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
			this.bd9Lat = (float) jp.getValueAsDouble();						}else
						if(jsonToken == JsonToken.VALUE_NUMBER_FLOAT){
					this.bd9Lat = (float) jp.getValueAsDouble();
						}
						
					}else
		if("attrlist".equals(fieldName)){
						// The list is replaced before the token is checked, so a value that is not
						// an array ends with an empty list.
						this.attrlist = new ArrayList<DiaodianPondInfoAttrItem>();
			if (jsonToken == JsonToken.START_ARRAY){
			while(true){
				// Each element is handed over with the parser on its first token; the loop ends at
				// END_ARRAY or at end of input.
				jsonToken = jp.nextToken();
				if(jsonToken == JsonToken.END_ARRAY || jsonToken == null)break;
					this.attrlist.add(new DiaodianPondInfoAttrItem(jp));
					}
				}
						
					}else
		{
					// Unknown fields are skipped whole, so a nested object or array under a
					// foreign name does not shift the field reading that follows.
					skipSubTree(jp);
		}
			}
		} catch (JsonParseException e) {
			// do nothing
		} catch (IOException e) {
			// nothing to do
		}
	}
	
	/**
	 * Walks every key of the org.json object; a null argument yields an object with only defaults.
	 */
	public DiaodianPondInfoResultData(JSONObject json)
	{
		if(json != null)
		{
	        Iterator<String> it =  json.keys();
	        while(it.hasNext()){
	        	String key = it.next();
	        	Object obj = null;
				try {
					// If the lookup fails, obj stays null and no branch below takes it as a String
					// or Number.
					obj = json.get(key);
				} catch (JSONException e) {
				}
	            if(key.equals("pond_id")){
					if(obj instanceof  String){
						this.pondId = Integer.parseInt((String)obj);
					}else
					if(obj instanceof  Integer){
						this.pondId = (Integer) obj;
					}
				}else
		if(key.equals("title")){
					if(obj instanceof  String){
			this.title = (String)obj;
					}else if(obj != JSONObject.NULL)
					{
						this.title = obj.toString();
					}
				}else
		if(key.equals("cover")){
					if(obj instanceof  String){
			this.cover = (String)obj;
					}else if(obj != JSONObject.NULL)
					{
						this.cover = obj.toString();
					}
				}else
		if(key.equals("share_url")){
					if(obj instanceof  String){
			this.shareUrl = (String)obj;
					}else if(obj != JSONObject.NULL)
					{
						this.shareUrl = obj.toString();
					}
				}else
		if(key.equals("bd9_lng")){
					if(obj instanceof  Number){
						this.bd9Lng = ((Number) obj).floatValue();
					}else
					if(obj instanceof  String){
						this.bd9Lng = Float.parseFloat((String)obj);
					}
				}else
		if(key.equals("bd9_lat")){
					if(obj instanceof  Number){
						this.bd9Lat = ((Number) obj).floatValue();
					}else
					if(obj instanceof  String){
						this.bd9Lat = Float.parseFloat((String)obj);
					}
				}else
		if(key.equals("attrlist")){
				}
	        }
		}
	}
	
	/**
	 * No file descriptors are written, so the flags value is 0.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * The whole object, attrlist included, travels as one fastjson string; the Parcel constructor
	 * must read it back with a single readString.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(JSON.toJSONString(this));
	}

	
	/**
	 * Only containers need skipping, because the value token of a scalar is already consumed; for
	 * an object or array the depth is counted until it returns to zero.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken token = jp.getCurrentToken();
        // For {"a":{"b":1}} the depth goes 1, then 2 at the inner START_OBJECT, then 1 and 0 at
        // the two END_OBJECT tokens, leaving the parser on the outer closing brace.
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
	 * Object.clone copies fields shallowly, so the clone shares the same attrlist instance.
	 */
	@Override
	public DiaodianPondInfoResultData clone() {
		DiaodianPondInfoResultData o = null;
		try {
			o = (DiaodianPondInfoResultData) super.clone();
		} catch (CloneNotSupportedException e) {

		}
		return o;
	}
	
	/**
	 * Android reads this static field by name to rebuild instances; createFromParcel goes through
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<DiaodianPondInfoResultData> CREATOR = new Parcelable.Creator<DiaodianPondInfoResultData>()
	{
		@Override
		public DiaodianPondInfoResultData createFromParcel(Parcel source) 
		{
			return new DiaodianPondInfoResultData(source);
		}

		@Override
		public DiaodianPondInfoResultData[] newArray(int size) 
		{
			return new DiaodianPondInfoResultData[size];
		}
	};

}

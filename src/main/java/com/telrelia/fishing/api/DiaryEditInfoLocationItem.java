/*
 * Holds one location entry (three ints, a title and two float coordinates) and fills it from an
 * Android Bundle, an org.json JSONObject, a Jackson streaming parser or a Parcel. The first three
 * paths look for the same key strings as the @JSONField names and leave fields whose keys are
 * absent at 0 or null. For Parcel transport, writeToParcel turns the item into one fastjson
 * string, and the Parcel constructor, reached through CREATOR, parses that string back, so the two
 * must stay paired.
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

public class DiaryEditInfoLocationItem implements Parcelable,Serializable,Cloneable{
	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final Parcelable.Creator<DiaryEditInfoLocationItem> CREATOR=new Parcelable.Creator<DiaryEditInfoLocationItem>() {
		public DiaryEditInfoLocationItem createFromParcel(Parcel in) {
			return new DiaryEditInfoLocationItem(in);
		}
		
		public DiaryEditInfoLocationItem[] newArray(int size) {
			return new DiaryEditInfoLocationItem[size];
		}
	};

	@JSONField(name="id")
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@JSONField(name="title")
	private String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@JSONField(name="itemid")
	private int itemid;
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	@JSONField(name="itemtypeid")
	private int itemtypeid;
	public int getItemtypeid() {
		return itemtypeid;
	}
	public void setItemtypeid(int itemtypeid) {
		this.itemtypeid = itemtypeid;
	}
	/**
	 * The coordinates are float, which keeps about seven significant digits: an input of
	 * 116.404269 is held as roughly 116.40427, whichever constructor reads it.
	 */
	@JSONField(name="bd09_lng")
	private float bd09Lng;
	public float getBd09Lng() {
		return bd09Lng;
	}
	public void setBd09Lng(float bd09Lng) {
		this.bd09Lng = bd09Lng;
	}
	@JSONField(name="bd09_lat")
	private float bd09Lat;
	public float getBd09Lat() {
		return bd09Lat;
	}
	public void setBd09Lat(float bd09Lat) {
		this.bd09Lat = bd09Lat;
	}
	
	
	public DiaryEditInfoLocationItem() {
	}
	
	/**
	 * Int fields accept an Integer or a numeric String, so "42" gives 42, but a String such as
	 * "abc" makes Integer.parseInt throw NumberFormatException out of the constructor. Any other
	 * type, such as a Long, is ignored and the field stays 0. A null bundle yields an item with
	 * every field at its default.
	 */
	public DiaryEditInfoLocationItem(Bundle bundle){
		if(bundle!=null){
			Set<String> keys=bundle.keySet();
			for(String key:keys){
				Object value=bundle.get(key);
					if(key.equals("id")){
						if(value instanceof String)
							this.id=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.id = (Integer) value;
					}
					else if(key.equals("title")){
						// Any non-null value that is not a String is stored through toString, so
						// an Integer 5 becomes the title "5".
						if(value instanceof String)
							this.title=(String) value;
						else if(value!=null)
							this.title=value.toString();
					}
					else if(key.equals("itemid")){
						if(value instanceof String)
							this.itemid=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.itemid = (Integer) value;
					}
					else if(key.equals("itemtypeid")){
						if(value instanceof String)
							this.itemtypeid=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.itemtypeid = (Integer) value;
					}
					else if(key.equals("bd09_lng")){
						if(value instanceof String)
							this.bd09Lng=Float.parseFloat((String)value);
						else if(value instanceof Number)
							this.bd09Lng = ((Number) value).floatValue();
					}
					else if(key.equals("bd09_lat")){
						if(value instanceof String)
							this.bd09Lat=Float.parseFloat((String)value);
						else if(value instanceof Number)
							this.bd09Lat = ((Number) value).floatValue();
					}
			}
		}
	}
	
	/**
	 * A JSONException from get leaves value null, and that key then sets nothing. Int fields are
	 * set only from an Integer or a String, so a number the JSONObject holds as Long or Double,
	 * such as 3.0, leaves the field at 0.
	 */
	public DiaryEditInfoLocationItem(JSONObject json) {
		if(json!=null){
			Iterator<String> it=json.keys();
			while(it.hasNext()){
				String key=it.next();
				Object value=null;
				try {
					value=json.get(key);
				} catch (JSONException e) {
				}
					if(key.equals("id")){
						if(value instanceof String)
							this.id=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.id = (Integer) value;
					}
					else if(key.equals("title")){
						// JSON null is skipped here, so title stays null instead of becoming the
						// text "null".
						if(value instanceof String)
							this.title=(String) value;
						else if(value!=JSONObject.NULL)
							this.title=value.toString();
					}
					else if(key.equals("itemid")){
						if(value instanceof String)
							this.itemid=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.itemid = (Integer) value;
					}
					else if(key.equals("itemtypeid")){
						if(value instanceof String)
							this.itemtypeid=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.itemtypeid = (Integer) value;
					}
					else if(key.equals("bd09_lng")){
						if(value instanceof String)
							this.bd09Lng=Float.parseFloat((String)value);
						else if(value instanceof Number)
							this.bd09Lng = ((Number) value).floatValue();
					}
					else if(key.equals("bd09_lat")){
						if(value instanceof String)
							this.bd09Lat=Float.parseFloat((String)value);
						else if(value instanceof Number)
							this.bd09Lat = ((Number) value).floatValue();
					}
			}
		}
	}
	
	/**
	 * Works whether the parser sits before the object (the first START_OBJECT is passed over) or
	 * just inside it. Each round reads a field name and then moves to its value token. The loop
	 * stops at the next END_OBJECT and leaves the parser there, so a caller can keep reading the
	 * enclosing content. Parse and IO errors are swallowed, and any fields already set are kept.
	 */
	public DiaryEditInfoLocationItem(JsonParser jp) {
		try {
			for(;;){
				JsonToken token=jp.nextToken();
				if(token==JsonToken.START_OBJECT){
					continue;
				}
				else if(token==JsonToken.END_OBJECT||token==JsonToken.NOT_AVAILABLE){
					break;
				}
				
				String key=jp.getCurrentName();
				JsonToken value=jp.nextToken();
				
				if(value==null){
					break;
				}
				
					// Keys that match no field go to skipSubTree, so an object or array value is
					// passed over whole. A scalar value needs nothing more, because nextToken has
					// already consumed it.
					if("id".equals(key)){
						// getValueAsInt also converts a quoted number, so "id":"42" and "id":42
						// both give 42.
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.id=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.id=jp.getValueAsInt();
					}
					else if("title".equals(key)){
						if(value==JsonToken.VALUE_STRING)
							this.title=jp.getText();
					}
					else if("itemid".equals(key)){
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.itemid=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.itemid=jp.getValueAsInt();
					}
					else if("itemtypeid".equals(key)){
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.itemtypeid=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.itemtypeid=jp.getValueAsInt();
					}
					else if("bd09_lng".equals(key)){
						// Each accepted form is read as a double and cast, so integer, decimal and
						// quoted-number values all end up in the float field.
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.bd09Lng=(float)jp.getValueAsDouble();
						else if(value==JsonToken.VALUE_STRING)
							this.bd09Lng=(float)jp.getValueAsDouble();
						else if(value==JsonToken.VALUE_NUMBER_FLOAT)
							this.bd09Lng=(float)jp.getValueAsDouble();
					}
					else if("bd09_lat".equals(key)){
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.bd09Lat=(float)jp.getValueAsDouble();
						else if(value==JsonToken.VALUE_STRING)
							this.bd09Lat=(float)jp.getValueAsDouble();
						else if(value==JsonToken.VALUE_NUMBER_FLOAT)
							this.bd09Lat=(float)jp.getValueAsDouble();
					}
					else
						skipSubTree(jp);
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		} 
	}
	
	public DiaryEditInfoLocationItem(Parcel source) {
		DiaryEditInfoLocationItem tmp=JSON.parseObject(source.readString(), DiaryEditInfoLocationItem.class);
		this.id=tmp.id;
		this.title=tmp.title;
		this.itemid=tmp.itemid;
		this.itemtypeid=tmp.itemtypeid;
		this.bd09Lng=tmp.bd09Lng;
		this.bd09Lat=tmp.bd09Lat;
	}

	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	    * 跳过当前的对象或数组（包括嵌套的内容）
	    */
	   private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
	       // Called with the parser on a value token. For START_OBJECT it counts object starts and
	       // ends until the depth is back to zero, which leaves the parser on the closing
	       // END_OBJECT; arrays work the same way with array tokens. Counting one kind of bracket
	       // is enough because anything nested is itself balanced: in {"a":[{}]} the inner braces
	       // cancel. Any other token is already consumed, so nothing is done.
	       JsonToken token = jp.getCurrentToken();
	       if (token == JsonToken.START_OBJECT) {
	    	   int open = 1;

	           while (open > 0) {
	        	   token = jp.nextToken();
	               if (token == JsonToken.END_OBJECT) {
	            	   open--;
	               } else if (token == JsonToken.START_OBJECT) {
	            	   open++;
	               }
	           }
	       } else if (token == JsonToken.START_ARRAY) {
		   		int open = 1;
		
		           while (open > 0) {
		        	   token = jp.nextToken();
		               if (token == JsonToken.END_ARRAY) {
		            	   open--;
		               } else if (token == JsonToken.START_ARRAY) {
		            	   open++;
		               }
		           }
		   	}  
	}
	
	
	/**
	 * Object.clone copies each field. Since the fields are only primitives and immutable Strings,
	 * the copy shares nothing changeable with the original. The class implements Cloneable, so
	 * super.clone succeeds.
	 */
	public DiaryEditInfoLocationItem clone(){
		DiaryEditInfoLocationItem clone=null;
		try {
			clone=(DiaryEditInfoLocationItem)super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}

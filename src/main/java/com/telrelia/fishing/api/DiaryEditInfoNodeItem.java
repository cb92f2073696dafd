/*
 * Holds one node entry with four int fields and four String fields, and builds it from an Android
 * Bundle, an org.json JSONObject, a Jackson streaming parser or a Parcel. Each of the first three
 * walks the keys of its source once, converts each value by its key and leaves unmatched fields at
 * 0 or null. The parser path also skips unknown subtrees so the stream stays aligned. Parcel
 * transport is a single fastjson string, written by writeToParcel and parsed back by the Parcel
 * constructor through CREATOR, with keys taken from the @JSONField names.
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

public class DiaryEditInfoNodeItem implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Android looks up this static field by name to rebuild items, and createFromParcel must
	 * consume exactly what writeToParcel wrote: one string.
	 */
	public static final Parcelable.Creator<DiaryEditInfoNodeItem> CREATOR=new Parcelable.Creator<DiaryEditInfoNodeItem>() {
		public DiaryEditInfoNodeItem createFromParcel(Parcel in) {
			return new DiaryEditInfoNodeItem(in);
		}
		
		public DiaryEditInfoNodeItem[] newArray(int size) {
			return new DiaryEditInfoNodeItem[size];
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
	@JSONField(name="orders")
	private int orders;
	public int getOrders() {
		return orders;
	}
	public void setOrders(int orders) {
		this.orders = orders;
	}
	@JSONField(name="node_type")
	private int nodeType;
	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	@JSONField(name="text")
	private String text;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	@JSONField(name="image")
	private String image;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * The Java name differs from the key. fastjson and all three reading constructors use
	 * "image2", so a rename here must keep that key.
	 */
	@JSONField(name="image2")
	private String imageBig;
	public String getImageBig() {
		return imageBig;
	}
	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}
	@JSONField(name="image_key")
	private String imageKey;
	public String getImageKey() {
		return imageKey;
	}
	public void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}
	@JSONField(name="loc_id")
	private int locId;
	public int getLocId() {
		return locId;
	}
	public void setLocId(int locId) {
		this.locId = locId;
	}
	
	
	public DiaryEditInfoNodeItem() {
	}
	
	/**
	 * Int fields take an Integer or a numeric String, so "7" gives 7, while "7.5" makes
	 * Integer.parseInt throw NumberFormatException out of the constructor. Other types, such as a
	 * Long, are ignored and leave the field at 0. A null bundle leaves every field at its default.
	 */
	public DiaryEditInfoNodeItem(Bundle bundle){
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
					else if(key.equals("orders")){
						if(value instanceof String)
							this.orders=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.orders = (Integer) value;
					}
					else if(key.equals("node_type")){
						if(value instanceof String)
							this.nodeType=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.nodeType = (Integer) value;
					}
					else if(key.equals("text")){
						// String fields accept any non-null value through toString, so an Integer
						// 3 stored under "text" becomes "3".
						if(value instanceof String)
							this.text=(String) value;
						else if(value!=null)
							this.text=value.toString();
					}
					else if(key.equals("image")){
						if(value instanceof String)
							this.image=(String) value;
						else if(value!=null)
							this.image=value.toString();
					}
					else if(key.equals("image2")){
						if(value instanceof String)
							this.imageBig=(String) value;
						else if(value!=null)
							this.imageBig=value.toString();
					}
					else if(key.equals("image_key")){
						if(value instanceof String)
							this.imageKey=(String) value;
						else if(value!=null)
							this.imageKey=value.toString();
					}
					else if(key.equals("loc_id")){
						if(value instanceof String)
							this.locId=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.locId = (Integer) value;
					}
			}
		}
	}
	
	/**
	 * A failed get leaves value null, so that key sets nothing. Int fields are set only from an
	 * Integer or a String, so a number the JSONObject holds as Long or Double, such as 1.0, leaves
	 * the field at 0.
	 */
	public DiaryEditInfoNodeItem(JSONObject json) {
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
					else if(key.equals("orders")){
						if(value instanceof String)
							this.orders=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.orders = (Integer) value;
					}
					else if(key.equals("node_type")){
						if(value instanceof String)
							this.nodeType=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.nodeType = (Integer) value;
					}
					else if(key.equals("text")){
						// JSONObject.NULL.equals is true for JSON null, so a null text stays null
						// instead of becoming the string "null".
						if(value instanceof String)
							this.text=(String) value;
						else if(!JSONObject.NULL.equals(value))
							this.text=value.toString();
					}
					else if(key.equals("image")){
						if(value instanceof String)
							this.image=(String) value;
						else if(!JSONObject.NULL.equals(value))
							this.image=value.toString();
					}
					else if(key.equals("image2")){
						if(value instanceof String)
							this.imageBig=(String) value;
						else if(!JSONObject.NULL.equals(value))
							this.imageBig=value.toString();
					}
					else if(key.equals("image_key")){
						if(value instanceof String)
							this.imageKey=(String) value;
						else if(!JSONObject.NULL.equals(value))
							this.imageKey=value.toString();
					}
					else if(key.equals("loc_id")){
						if(value instanceof String)
							this.locId=Integer.parseInt((String)value);
						else if(value instanceof Integer)
							this.locId = (Integer) value;
					}
			}
		}
	}
	
	/**
	 * Accepts a parser placed either before the object (the first START_OBJECT is passed over) or
	 * just inside it. Each round reads a field name, then advances to its value token. It stops at
	 * the next END_OBJECT and leaves the parser there for the caller, and it stops early if the
	 * input ends after a name. IO and parse errors are swallowed, and fields already set are kept.
	 */
	public DiaryEditInfoNodeItem(JsonParser jp) {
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
				
					// Keys matching no field go to skipSubTree, so a nested object or array is
					// passed over whole and the next round starts on a field name.
					if("id".equals(key)){
						// getValueAsInt also parses a quoted number, so "orders":"3" and
						// "orders":3 both give 3.
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.id=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.id=jp.getValueAsInt();
					}
					else if("orders".equals(key)){
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.orders=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.orders=jp.getValueAsInt();
					}
					else if("node_type".equals(key)){
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.nodeType=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.nodeType=jp.getValueAsInt();
					}
					else if("text".equals(key)){
						// String fields take only VALUE_STRING tokens; a number or null value
						// leaves the field unchanged.
						if(value==JsonToken.VALUE_STRING)
							this.text=jp.getText();
					}
					else if("image".equals(key)){
						if(value==JsonToken.VALUE_STRING)
							this.image=jp.getText();
					}
					else if("image2".equals(key)){
						if(value==JsonToken.VALUE_STRING)
							this.imageBig=jp.getText();
					}
					else if("image_key".equals(key)){
						if(value==JsonToken.VALUE_STRING)
							this.imageKey=jp.getText();
					}
					else if("loc_id".equals(key)){
						if(value==JsonToken.VALUE_NUMBER_INT)
							this.locId=jp.getValueAsInt();
						else if(value==JsonToken.VALUE_STRING)
							this.locId=jp.getValueAsInt();
					}
					else
						skipSubTree(jp);
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		} 
	}
	
	public DiaryEditInfoNodeItem(Parcel source) {
		DiaryEditInfoNodeItem tmp=JSON.parseObject(source.readString(), 
				DiaryEditInfoNodeItem.class);
		this.id=tmp.id;
		this.orders=tmp.orders;
		this.nodeType=tmp.nodeType;
		this.text=tmp.text;
		this.image=tmp.image;
		this.imageBig=tmp.imageBig;
		this.imageKey=tmp.imageKey;
		this.locId=tmp.locId;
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
	       // Runs with the parser on the value token. An object or array is skipped by counting
	       // only its own bracket kind up to depth zero, ending on the closing token; this holds
	       // because nested content is balanced, as in [[1],{}], where the inner [ and ] cancel. A
	       // scalar is already consumed, so nothing happens.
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
	 * The field-by-field copy from Object.clone is independent of the original, because every
	 * field is a primitive or an immutable String. Cloneable is implemented, so super.clone
	 * succeeds.
	 */
	public DiaryEditInfoNodeItem clone(){
		DiaryEditInfoNodeItem clone=null;
		try {
			clone=(DiaryEditInfoNodeItem)super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}

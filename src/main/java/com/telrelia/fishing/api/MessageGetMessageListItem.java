/*
 * Holds one item with the int fields uid, pmid and dateline and the text fields avatar and
 * content. It can be built from an Android Bundle, an org.json JSONObject or a streaming Jackson
 * JsonParser; each matches the same five keys and ignores all others. It travels through a Parcel
 * as one fastjson JSON string, which the Parcel constructor parses back into a temporary instance
 * before copying its fields.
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

public class MessageGetMessageListItem implements Parcelable ,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getPmid() {
		return pmid;
	}

	public void setPmid(int pmid) {
		this.pmid = pmid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	/**
	 * These JSONField names are the keys fastjson uses for the parcel round trip, and they are the
	 * same keys the hand-written constructors match.
	 */
	@JSONField(name = "uid")
	private int uid;
	
	@JSONField(name = "avatar")
	private String avatar;
	
	@JSONField(name = "pmid")
	private int pmid;
	
	@JSONField(name = "content")
	private String content;
	
	@JSONField(name = "dateline")
	private int dateline;
	
	public MessageGetMessageListItem(){
		
	}
	/**
	 * Only the five keys below are read; other keys, or a null Bundle, leave the defaults. Int
	 * fields accept an Integer or a numeric String, so "pmid" set to "300" gives 300, while a Long
	 * is ignored and "3a" throws NumberFormatException.
	 */
	public MessageGetMessageListItem(Bundle val){
		
		if(val != null){
			Set<String> keyset =val.keySet();
			Iterator<String> it = keyset.iterator();
			while(it.hasNext()){
				String key = it.next();
				Object value = val.get(key);
				if(key.equals("uid")){
					if(value instanceof String){
						uid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						uid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("avatar")){
					if(value instanceof String){
						avatar = (String) value;
					}else if(value != null){
						avatar = value.toString();				
					}
					continue;
				}
				if(key.equals("pmid")){
					if(value instanceof String){
						pmid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						pmid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("content")){
					if(value instanceof String){
						content = (String) value;
					}else if(value != null){
						content = value.toString();				
					}
					continue;
				}
				if(key.equals("dateline")){
					if(value instanceof String){
						dateline = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						dateline = (Integer)value ;
 					}
					continue;
				}
			}
		}
	}

	public MessageGetMessageListItem(JSONObject val){
		if(val!=null){
			Iterator<String> it = val.keys();
			while(it.hasNext()){
				String key = it.next();
				Object value = null ;
				try {
					// A failed get is swallowed and value stays null, which every branch below
					// treats as no change.
					value = val.get(key);
				} catch (JSONException e) {					
				}
				if(key.equals("uid")){
					if(value instanceof String){
						uid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						uid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("avatar")){
					if(value instanceof String){
						avatar = (String) value;
					}else if(value != null && value != JSONObject.NULL){
						avatar = value.toString();				
					}
					continue;
				}
				if(key.equals("pmid")){
					if(value instanceof String){
						pmid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						pmid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("content")){
					if(value instanceof String){
						content = (String) value;
					}else if(value != null && value != JSONObject.NULL){
						content = value.toString();				
					}
					continue;
				}
				if(key.equals("dateline")){
					if(value instanceof String){
						dateline = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						dateline = (Integer)value ;
 					}
					continue;
				}
			}
		}
	}
	
    /**
     * Reads the fields of one JSON object until its END_OBJECT, a NOT_AVAILABLE token or end of
     * input. An opening START_OBJECT is passed over, and parse or I/O errors stop reading but keep
     * the fields already set.
     */
    public MessageGetMessageListItem(JsonParser jp){
    	try{
    		while(true){
                JsonToken token = jp.nextToken();
                if (token == JsonToken.START_OBJECT) {                    
                } else if(token == JsonToken.END_OBJECT){
                	break;
                }
                else if (token == JsonToken.NOT_AVAILABLE) {                            	
            		break;
			    }else {  
                	// Any other token is treated as a field name, and the token after it is that
                	// field's value.
                	String curName = jp.getCurrentName();
                	JsonToken jsonToken = jp.nextToken() ;
                	if(jsonToken == null) break ;
                	if("uid".equals(curName)) {
                		if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.uid = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		// A string value such as "88" is converted by getValueAsInt to 88;
                    		// non-numeric text yields 0.
                    		this.uid = jp.getValueAsInt();
                		}
                    }else if("avatar".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_STRING){
                			this.avatar = jp.getText();
                    	}
                    }else if("pmid".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.pmid = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		this.pmid = jp.getValueAsInt();
                		}
                    }else if("content".equals(curName)) {
                    	// Only string tokens set content; a JSON null or a number leaves it
                    	// unchanged.
                    	if(jsonToken == JsonToken.VALUE_STRING){                		
                    		this.content = jp.getText();
                		}
                    }else if("dateline".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.dateline = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		this.dateline = jp.getValueAsInt();
                		}
                    }else {
                    	// An unknown key whose value is an object or array is consumed whole, so
                    	// nested names are not read as this object's fields.
                    	skipSubTree(jp);
                    }
                }    			
        	} 
        } catch (JsonParseException e) {
   				
        } catch (IOException e) {
   				
        }
	}

	/**
	 * Reads back the one string written by writeToParcel, parses it with fastjson into a temporary
	 * instance and copies its five fields.
	 */
	public MessageGetMessageListItem(Parcel in) {
		
		MessageGetMessageListItem parsed = JSON.parseObject(in.readString(),MessageGetMessageListItem.class);
		this.uid=parsed.uid;
		this.avatar =parsed.avatar;
		this.pmid=parsed.pmid;
		this.content = parsed.content;
		this.dateline=parsed.dateline;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes the whole item to JSON under the JSONField names, and the Parcel constructor
		// must read exactly this one string.
		dest.writeString(JSON.toJSONString(this));	
	}

    /**
     * Android uses this CREATOR to rebuild single items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<MessageGetMessageListItem> CREATOR = new Parcelable.Creator<MessageGetMessageListItem>() {
		@Override
		public MessageGetMessageListItem createFromParcel(Parcel in) {
		    return new MessageGetMessageListItem(in);
		}
		
		@Override
		public MessageGetMessageListItem[] newArray(int size) {
		    return new MessageGetMessageListItem[size];
		} 
	};

	/**
	 * Skips by counting depth: for [1,[2]] the count rises to 2 at the inner '[' and falls to 0 at
	 * the final ']'. The parser stops there, so the caller's next token is the following field
	 * name.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken curToken = jp.getCurrentToken();
        if (curToken == JsonToken.START_OBJECT) {
            int openCount = 1;
            while (openCount > 0) {
                curToken = jp.nextToken();

                if (curToken == JsonToken.END_OBJECT) {
                    openCount--;
                } else if (curToken == JsonToken.START_OBJECT) {
                    openCount++;
                } else {
                    // skip all other events
                }
            }
        } else if (curToken == JsonToken.START_ARRAY) {
            int openCount = 1;
            while (openCount > 0) {
                curToken = jp.nextToken();

                if (curToken == JsonToken.END_ARRAY) {
                    openCount--;
                } else if (curToken == JsonToken.START_ARRAY) {
                    openCount++;
                } else {
                    // skip all other events
                }
            }
        }
    }
	/**
	 * Object.clone makes a field-by-field copy, and since the fields are only ints and immutable
	 * Strings, the copy shares no mutable state with the original.
	 */
	@Override
	public MessageGetMessageListItem clone(){
		Object o = null ;
		try{
			o = super.clone();
		}catch(CloneNotSupportedException e){
						
		}
		return (MessageGetMessageListItem)o;	
	}
}

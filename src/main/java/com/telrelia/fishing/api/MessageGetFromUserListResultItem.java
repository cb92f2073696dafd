/*
 * Holds one list row with the int fields fromUid, newcount, pmcount, plid and lastdateline, the
 * text fields fromNickname and fromAvatar, and a nested lastmessage object. It can be filled from
 * an Android Bundle, an org.json JSONObject or a streaming Jackson JsonParser, and each of these
 * matches the same snake_case keys. For Parcelable transfer, the whole object is written as a
 * single fastjson string and read back by parsing that string. The Bundle and JSONObject
 * constructors always leave lastmessage null.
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

/**
* 消息结构
*/
public class MessageGetFromUserListResultItem implements Parcelable ,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	
	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public String getFromNickname() {
		return fromNickname;
	}

	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}

	public String getFromAvatar() {
		return fromAvatar;
	}

	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}

	public int getNewcount() {
		return newcount;
	}

	public void setNewcount(int newcount) {
		this.newcount = newcount;
	}

	public int getPmcount() {
		return pmcount;
	}

	public void setPmcount(int pmcount) {
		this.pmcount = pmcount;
	}

	public int getPlid() {
		return plid;
	}

	public void setPlid(int plid) {
		this.plid = plid;
	}

	public int getLastdateline() {
		return lastdateline;
	}

	public void setLastdateline(int lastdateline) {
		this.lastdateline = lastdateline;
	}

	public MessageGetFromUserListLastMessage getLastmessage() {
		return lastmessage;
	}

	public void setLastmessage(MessageGetFromUserListLastMessage lastmessage) {
		this.lastmessage = lastmessage;
	}

	/**
	 * These JSONField names are the keys fastjson writes in writeToParcel and reads in the Parcel
	 * constructor, and they match the keys the hand-written constructors look for, so renaming one
	 * side alone breaks the round trip.
	 */
	@JSONField(name = "from_uid")
	private int fromUid;
	
	@JSONField(name = "from_nickname")
	private String fromNickname;
	
	@JSONField(name = "from_avatar")
	private String fromAvatar;
	
	@JSONField(name = "newcount")
	private int newcount;
	
	@JSONField(name = "pmcount")
	private int pmcount;
	
	@JSONField(name = "plid")
	private int plid;
	
	@JSONField(name = "lastdateline")
	private int lastdateline;
	
	/**
	 * Stays null unless it is set through the setter, the JsonParser constructor or a parcel whose
	 * JSON carried it.
	 */
	@JSONField(name = "lastmessage")
	private MessageGetFromUserListLastMessage lastmessage;
	
	public MessageGetFromUserListResultItem(){
		
	}
	/**
	 * Copies recognised keys in whatever order keySet yields them; unknown keys are ignored, and a
	 * null Bundle gives an all-default object. Int fields accept an Integer or a decimal String,
	 * so "from_uid" set to "42" or to 42 both give 42. A Long is ignored and leaves 0, and a
	 * String like "4x" makes Integer.parseInt throw NumberFormatException out of the constructor.
	 */
	public MessageGetFromUserListResultItem(Bundle val){
		
		if(val != null){
			Set<String> keyset =val.keySet();
			Iterator<String> it = keyset.iterator();
			while(it.hasNext()){
				String key = it.next();
				Object value = val.get(key);
				if(key.equals("from_uid")){
					if(value instanceof String){
						fromUid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						fromUid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("from_nickname")){
					if(value instanceof String){
						fromNickname = (String) value;
					}else if(value != null){
						fromNickname = value.toString();				
					}
					continue;
				}
				if(key.equals("from_avatar")){
					if(value instanceof String){
						fromAvatar = (String) value;
					}else if(value != null){
						fromAvatar = value.toString();				
					}
					continue;
				}
				if(key.equals("newcount")){
					if(value instanceof String){
						newcount = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						newcount = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("pmcount")){
					if(value instanceof String){
						pmcount = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						pmcount = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("plid")){
					if(value instanceof String){
						plid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						plid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("lastdateline")){
					if(value instanceof String){
						lastdateline = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						lastdateline = (Integer)value ;
 					}
					continue;
				}
				// The key is recognised but not converted, so lastmessage stays null on this path.
				if(key.equals("lastmessage")){
					continue;
				}
			}
		}
	}

	/**
	 * Uses the same key mapping as the Bundle constructor, applied to a JSONObject; a non-numeric
	 * string still throws NumberFormatException.
	 */
	public MessageGetFromUserListResultItem(JSONObject val){
		if(val!=null){
			Iterator<String> it = val.keys();
			while(it.hasNext()){
				String key = it.next();
				Object value = null ;
				try {
					// If get fails, the exception is dropped and value stays null, which every
					// branch below treats as leaving the field unchanged.
					value = val.get(key);
				} catch (JSONException e) {
					
				}
				if(key.equals("from_uid")){
					if(value instanceof String){
						fromUid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						fromUid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("from_nickname")){
					if(value instanceof String){
						fromNickname = (String) value;
					}else if(!JSONObject.NULL.equals(value)){
						fromNickname = value.toString();				
					}
					continue;
				}
				if(key.equals("from_avatar")){
					if(value instanceof String){
						fromAvatar = (String) value;
					}else if(!JSONObject.NULL.equals(value)){
						fromAvatar = value.toString();				
					}
					continue;
				}
				if(key.equals("newcount")){
					if(value instanceof String){
						newcount = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						newcount = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("pmcount")){
					if(value instanceof String){
						pmcount = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						pmcount = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("plid")){
					if(value instanceof String){
						plid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						plid = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("lastdateline")){
					if(value instanceof String){
						lastdateline = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						lastdateline = (Integer)value ;
 					}
					continue;
				}
				if(key.equals("lastmessage")){
					continue;
				}
			}
		}
	}
	
    /**
     * Reads one JSON object field by field until its END_OBJECT, a NOT_AVAILABLE token or end of
     * input. A leading START_OBJECT is passed over, so the parser may sit before the object or on
     * its opening brace. A JsonParseException or IOException ends reading quietly and keeps the
     * fields already set.
     */
    public MessageGetFromUserListResultItem(JsonParser jp){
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
                	// Any other token is taken as a field name; advancing once more puts the
                	// parser on that field's value, which the branches below read or skip.
                	String curName = jp.getCurrentName();
                	JsonToken jsonToken = jp.nextToken() ;
                	if(jsonToken == null){break;}
                	if("from_uid".equals(curName)) {
                		if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.fromUid = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		// For a quoted number such as "15", getValueAsInt parses the text to
                    		// 15; text that is not a number gives 0.
                    		this.fromUid = jp.getValueAsInt();
                		}
                    }else if("from_nickname".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_STRING){
                			this.fromNickname = jp.getText();
                    	}
                    }else if("from_avatar".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_STRING){
                			this.fromAvatar = jp.getText();
                    	}
                    }else if("newcount".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.newcount = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		this.newcount = jp.getValueAsInt();
                		}
                    }else if("pmcount".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.pmcount = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		this.pmcount = jp.getValueAsInt();
                		}
                    }else if("plid".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.plid = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		this.plid = jp.getValueAsInt();
                		}
                    }else if("lastdateline".equals(curName)) {
                    	if(jsonToken == JsonToken.VALUE_NUMBER_INT){                		
                    		this.lastdateline = jp.getValueAsInt();
                		}else if(jsonToken == JsonToken.VALUE_STRING){
                    		this.lastdateline = jp.getValueAsInt();
                		}
                    }else if("lastmessage".equals(curName)) {
                    	// The parser, now on the value's first token, is handed to the JsonParser
                    	// constructor of MessageGetFromUserListLastMessage.
                    	this.lastmessage = new MessageGetFromUserListLastMessage(jp);  
                    }else {
                    	// For an unknown key, skipSubTree consumes a nested object or array so
                    	// that its inner names are not taken for this object's fields; a scalar
                    	// needs no skipping because it is already the current token.
                    	skipSubTree(jp);
                    }
                }    			
        	} 
        } catch (JsonParseException e) {
   				
        } catch (IOException e) {
   				
        }
	}

	/**
	 * Reads back the single JSON string written by writeToParcel, lets fastjson build a temporary
	 * instance and copies every field from it, so a new field must also be copied here.
	 */
	public MessageGetFromUserListResultItem(Parcel in) {
		
		MessageGetFromUserListResultItem fu = JSON.parseObject(in.readString(),MessageGetFromUserListResultItem.class);
		this.fromUid=fu.fromUid;
		this.fromNickname =fu.fromNickname;
		this.fromAvatar=fu.fromAvatar;
		this.newcount = fu.newcount;
		this.pmcount=fu.pmcount;
		this.plid=fu.plid;
		this.lastdateline= fu.lastdateline;
		this.lastmessage=fu.lastmessage;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, nested lastmessage included, goes out as one JSON string keyed by the
		// JSONField names.
		dest.writeString(JSON.toJSONString(this));	
	}

    public static final Parcelable.Creator<MessageGetFromUserListResultItem> CREATOR = new Parcelable.Creator<MessageGetFromUserListResultItem>() {
		@Override
		public MessageGetFromUserListResultItem createFromParcel(Parcel in) {
		    return new MessageGetFromUserListResultItem(in);
		}
		
		@Override
		public MessageGetFromUserListResultItem[] newArray(int size) {
		    return new MessageGetFromUserListResultItem[size];
		} 
	};

	/**
	 * Called with the parser on a value token. For an object or array it counts nesting depth and
	 * returns on the matching close token, so the caller's next nextToken() reaches the following
	 * field. For {"a":{"b":1}} the count goes 1, then 2 at the inner brace, then 1 and 0 at the
	 * two closing braces. Only the opener's own kind is counted, which still balances because the
	 * other kind always pairs up inside it.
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
	 * Object.clone copies the fields one by one, so the copy shares the same lastmessage instance
	 * with the original.
	 */
	@Override
	public MessageGetFromUserListResultItem clone(){
		Object o = null ;
		try{
			o = super.clone();
		}catch(CloneNotSupportedException e){
						
		}
		return (MessageGetFromUserListResultItem)o;	
	}
}

/*
 * Holds a pond record (pondid, pondname, address) and fills it from an Android Bundle, an org.json
 * JSONObject, a streaming Jackson JsonParser or a Parcel. Each map or stream constructor matches
 * the same three keys, accepts pondid as a number or as numeric text, and ignores other keys,
 * leaving unmatched fields at 0 or null. Parcel transport goes through fastjson: writeToParcel
 * stores the object as one JSON string and the Parcel constructor parses it back, so the JSONField
 * names are the format both sides share.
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

 public class FavoritePondResultDataItem implements Parcelable, Serializable, Cloneable {
	 
	private static final long serialVersionUID = 1L;
    /**
     * These names set the keys fastjson writes in writeToParcel and reads in the Parcel
     * constructor, so renaming one changes the parcel format on both sides.
     */
    @JSONField(name="pondid")
    private int pondid;
    @JSONField(name="pondname")
    private String pondname;
    @JSONField(name="address")
    private String address;
	  public int getPondid() {
        return pondid;
    }

    public void setPondid(int pondid) {
        this.pondid = pondid;
    }

    public String getPondname() {
        return pondname;
    }

    public void setPondname(String pondname) {
        this.pondname = pondname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    
	   public  FavoritePondResultDataItem() {
	}
   
	 /**
	  * A String pondid goes through Integer.parseInt, so "12" sets 12 while "12a" throws
	  * NumberFormatException out of the constructor; an Integer is unboxed, and any other type,
	  * such as a Long, leaves pondid at 0.
	  */
	 public  FavoritePondResultDataItem(Bundle bundle) {
		 if(bundle!=null){
			 Set<String> set = bundle.keySet();
			 for(String key : set){
				 Object value = bundle.get(key);
				 
				 if (key.equals("pondid")) {
					 if(value instanceof  String){
						 this.pondid = Integer.parseInt((String)value);
					 }else if(value instanceof  Integer){
						 this.pondid = (Integer) value;
					 }
				 } else if (key.equals("pondname")) {
					 if(value instanceof  String){
						 this.pondname = (String)value;
					 }else if(value != null){
						 this.pondname = value.toString();
					 }
				 } else if (key.equals("address")) {
					 if(value instanceof  String){
						 this.address = (String)value;
					 }else if(value != null){
						 this.address = value.toString();
					 }
				 }
			 }
		 }
	}
	 
   public  FavoritePondResultDataItem(JSONObject jsonObject){
	    if(jsonObject!=null){
	        Iterator<String> iter = jsonObject.keys();
            while(iter.hasNext()){
                String key = iter.next();
                Object value = null;
                try {
                    value = jsonObject.get(key);
                } catch (JSONException e) {
                    // error
                }
                if (key.equals("pondid")) {
                    if(value instanceof  String){
                        this.pondid = Integer.parseInt((String)value);
                    }else if(value instanceof  Integer){
                        this.pondid = (Integer) value;
                    }
                }
				else if (key.equals("pondname")) {
                    if(value instanceof  String){
                        this.pondname = (String)value;
                    }else if(value != null && value != JSONObject.NULL){
                        this.pondname = value.toString();
                    }
                }
				else if (key.equals("address")) {
                    if(value instanceof  String){
                        this.address = (String)value;
                    }else if(value != null && value != JSONObject.NULL){
                        this.address = value.toString();
                    }
                }
            }
	    }
	 }

	/**
	 * Reads one object. A leading START_OBJECT is passed over, then each FIELD_NAME is read and
	 * the parser is advanced to its value. The loop stops at END_OBJECT, at the end of input or on
	 * NOT_AVAILABLE, and leaves the parser on that END_OBJECT so a caller walking an array can
	 * continue. Parse and I/O errors end reading and keep the fields set so far.
	 */
	public FavoritePondResultDataItem(JsonParser parser) {
		try {
			while (true) {
				JsonToken jsonToken = parser.nextToken();
				if (jsonToken == JsonToken.START_OBJECT)
					continue;
				if (jsonToken == JsonToken.END_OBJECT
						|| jsonToken == JsonToken.NOT_AVAILABLE)
					break;

				String fieldname = parser.getCurrentName();
				jsonToken = parser.nextToken();
 
				if (jsonToken == null) {
					break;
				}
				if ("pondid".equals(fieldname)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.pondid = parser.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.pondid = parser.getValueAsInt();
					}
					continue;
				} else if ("pondname".equals(fieldname)) {
					if (jsonToken == JsonToken.VALUE_STRING) {
						this.pondname = parser.getText();
					}
					continue;
				}
				else if ("address".equals(fieldname)) {
					if (jsonToken == JsonToken.VALUE_STRING) {
						this.address = parser.getText();
					}
					continue;
				}
				else {
					// An unknown key whose value is an object or array must be consumed here;
					// otherwise its inner FIELD_NAME tokens would be taken as this object's
					// fields.
					skipSubTree(parser);
				} 
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}
	/**
	 * Reads exactly the one string that writeToParcel wrote. fastjson builds a temporary instance,
	 * and its fields are copied into this one.
	 */
	public FavoritePondResultDataItem(Parcel in) {
		FavoritePondResultDataItem parsed = JSON.parseObject(in.readString(),
				FavoritePondResultDataItem.class);
		this.pondid = parsed.pondid;
		this.pondname = parsed.pondname;
		this.address = parsed.address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}
	public static final Creator<FavoritePondResultDataItem> CREATOR = new Creator<FavoritePondResultDataItem>() {
		public FavoritePondResultDataItem createFromParcel(Parcel in) {
			return new FavoritePondResultDataItem(in);
		}

		public FavoritePondResultDataItem[] newArray(int size) {
			return new FavoritePondResultDataItem[size];
		}
	};

	/**
	 * Skips everything until corresponding END_OBJECT or END_ARRAY
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// Expects the parser to sit on a value token. For {"a":[1]} the depth goes 1, 2, 1, 0, and
		// the loop stops on the outer END_OBJECT.
		JsonToken curr = jp.getCurrentToken();
		// Already at end?
		if (curr == JsonToken.END_OBJECT || curr == JsonToken.END_ARRAY) {
			return;
		}
		int open;
		if (curr == JsonToken.START_OBJECT) {
			open = 1;
		} else if (curr == JsonToken.START_ARRAY) {
			open = 1;
		} else {
			// scalar value, nothing to skip
			return;
		}

		while (open > 0) {
			curr = jp.nextToken();
			if (curr == JsonToken.END_OBJECT) {
				--open;
			} else if (curr == JsonToken.END_ARRAY) {
				--open;
			} else if (curr == JsonToken.START_OBJECT) {
				++open;
			} else if (curr == JsonToken.START_ARRAY) {
				++open;
			}
		}
	}

	/**
	 * Cloneable接口实现
	 */
	@Override
	public FavoritePondResultDataItem clone() {
		FavoritePondResultDataItem clone = null;
		try {
			// Object.clone copies each field; the two strings are immutable, so the copy and the
			// original change independently.
			clone = (FavoritePondResultDataItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

	

}

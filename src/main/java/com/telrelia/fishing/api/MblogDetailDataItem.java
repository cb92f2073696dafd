/*
 * Holds one record of text, counters and author fields, and builds it from four sources: an
 * Android Bundle, an org.json JSONObject, a streaming Jackson JsonParser or a Parcel. The Bundle,
 * JSONObject and parser paths map the same ten snake_case keys onto fields and accept numbers as
 * integers or as numeric strings. Parceling goes through fastjson: writeToParcel stores the whole
 * object as one JSON string, and the Parcel constructor parses it back and copies the fields over.
 * clone gives a shallow copy.
 */
package com.telrelia.fishing.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.telrelia.fishing.app.contents.SBImage;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;

public class MblogDetailDataItem implements Parcelable, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * itemname, itemid, itemtypeid and images have no JSONField name and no branch in the Bundle,
	 * JSONObject or parser constructors, so those paths leave them null; only the setters and the
	 * Parcel path fill them.
	 */
	private String itemname;
	public String getItemname() {
		return itemname;
	}
	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getItemtypeid() {
		return itemtypeid;
	}
	public void setItemtypeid(String itemtypeid) {
		this.itemtypeid = itemtypeid;
	}
	public List<SBImage> getImages() {
		return images;
	}
	public void setImages(List<SBImage> images) {
		this.images = images;
	}
	private String itemid;
	private String itemtypeid;
	private List<SBImage> images;
	
	
	
	/**
	 * The ten annotated fields below are the ones the map and parser constructors fill. Their
	 * JSONField names are also the keys fastjson writes and reads in the Parcel path.
	 */
	@JSONField(name = "mblog_id" )
	private int mblogId;     
	
	@JSONField(name = "text" )
	private String text;      
	
	@JSONField(name = "create_dateline" )
	private int createDateline; 
	
	@JSONField(name = "comments" )
	private int comments;    
	
	@JSONField(name = "isfavorite" )
	private int isfavorite;  
	
	@JSONField(name = "islike" )
	private int islike;      
	
	@JSONField(name = "likes" )
	private int likes;       
	
	@JSONField(name = "uid" )
	private int uid;         
	
	@JSONField(name = "nickname" )
	private String nickname; 
	
	@JSONField(name = "avatar" )
	private String avatar;   

	public int getMblogId() {
		return mblogId;
	}

	public void setMblogId(int mblogId) {
		this.mblogId = mblogId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCreateDateline() {
		return createDateline;
	}

	public void setCreateDateline(int createDateline) {
		this.createDateline = createDateline;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Every number stays 0 and every reference stays null until a setter runs.
	 */
	public MblogDetailDataItem() {
		
	}
	
	/**
	 * Walks every key in the Bundle and ignores keys it doesn't know. For a number field, a String
	 * is parsed and an Integer is unboxed, while any other type, such as a Long, leaves the field
	 * at 0. A string that is not a whole number, such as "12a" or " 42", makes Integer.parseInt
	 * throw NumberFormatException out of the constructor. A null Bundle gives an item with only
	 * default values.
	 */
	public MblogDetailDataItem(android.os.Bundle map) {
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				Object value = map.get(key);
				if (key.equals("mblog_id")) {
					if (value instanceof String) {
						this.mblogId = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.mblogId = (Integer)value;
					}
				} else if (key.equals("text")) {
					if (value instanceof String) {
						this.text = (String)value;
					} else if (value != null) {
						// A non-string value is stored in its toString() form; a null value here
						// leaves the field null.
						this.text = value.toString(); 
					}
				} else if (key.equals("create_dateline")) {
					if (value instanceof String) {
						this.createDateline = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.createDateline = (Integer)value;
					}
				} else if (key.equals("comments")) {
					if (value instanceof String) {
						this.comments = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.comments = (Integer)value;
					}
				} else if (key.equals("isfavorite")) {
					if (value instanceof String) {
						this.isfavorite = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.isfavorite = (Integer)value;
					}
				} else if (key.equals("islike")) {
					if (value instanceof String) {
						this.islike = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.islike = (Integer)value;
					}
				} else if (key.equals("likes")) {
					if (value instanceof String) {
						this.likes = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.likes = (Integer)value;
					}
				} else if (key.equals("uid")) {
					if (value instanceof String) {
						this.uid = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.uid = (Integer)value;
					}
				} else if (key.equals("nickname")) {
					if (value instanceof String) {
						this.nickname = (String)value;
					} else if (value != null) {
						this.nickname = value.toString(); 
					}
				} else if (key.equals("avatar")) {
					if (value instanceof String) {
						this.avatar = (String)value;
					} else if (value != null) {
						this.avatar = value.toString(); 
					}
				}
			}
		}
	}
	
	/**
	 * Uses the same mapping and number rules as the Bundle constructor. A JSON null arrives as
	 * JSONObject.NULL, so text fields stay null and number fields stay 0.
	 */
	public MblogDetailDataItem (org.json.JSONObject jo) {
		if (jo != null) {
			Iterator<String> itor = jo.keys();
			while (itor.hasNext()) {
				String key = itor.next();
				Object value = null;
				try {
					// jo.get throws JSONException only for a key that is absent, and every key
					// here comes from jo.keys(), so the catch is not expected to run.
					value = jo.get(key);
				} catch (JSONException e) {
					
				}
				// org.json stores a number that fits in an int as an Integer. Larger whole numbers
				// arrive as Long and decimals as Double, and both of those types leave the number
				// field at 0.
				if (key.equals("mblog_id")) {
					if (value instanceof String) {
						this.mblogId = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.mblogId = (Integer)value;
					}
				} else if (key.equals("text")) {
					if (value instanceof String) {
						this.text = (String)value;
					} else if (value != org.json.JSONObject.NULL) {
						this.text = value.toString(); 
					}
				} else if (key.equals("create_dateline")) {
					if (value instanceof String) {
						this.createDateline = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.createDateline = (Integer)value;
					}
				} else if (key.equals("comments")) {
					if (value instanceof String) {
						this.comments = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.comments = (Integer)value;
					}
				} else if (key.equals("isfavorite")) {
					if (value instanceof String) {
						this.isfavorite = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.isfavorite = (Integer)value;
					}
				} else if (key.equals("islike")) {
					if (value instanceof String) {
						this.islike = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.islike = (Integer)value;
					}
				} else if (key.equals("likes")) {
					if (value instanceof String) {
						this.likes = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.likes = (Integer)value;
					}
				} else if (key.equals("uid")) {
					if (value instanceof String) {
						this.uid = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.uid = (Integer)value;
					}
				} else if (key.equals("nickname")) {
					if (value instanceof String) {
						this.nickname = (String)value;
					} else if (value != org.json.JSONObject.NULL) {
						this.nickname = value.toString(); 
					}
				} else if (key.equals("avatar")) {
					if (value instanceof String) {
						this.avatar = (String)value;
					} else if (value != org.json.JSONObject.NULL) {
						this.avatar = value.toString(); 
					}
				}
			}
		}
	}
	
	
    /**
     * Reads one object from a streaming parser. START_OBJECT tokens are passed over, so the parser
     * may stand either before or on the opening brace. The loop ends at END_OBJECT, at
     * NOT_AVAILABLE or at the end of input. Any other token is taken as a field name, and the
     * token after it is taken as its value. Parse and I/O errors are swallowed, so fields read
     * before the error keep their values and the rest stay at their defaults.
     */
    public MblogDetailDataItem(JsonParser jp) {
        try {
        	for (;;) {
        		JsonToken t = jp.nextToken();
				if (t == JsonToken.START_OBJECT) {
					continue;
				} else {
					if (t == JsonToken.END_OBJECT) {
						break;
					}
					if (t == JsonToken.NOT_AVAILABLE) {
						break;
					}
					String field = jp.getCurrentName();
					// Advances from the field name to its value token; null here means the input
					// ended right after a name.
					t = jp.nextToken();
					if (t == null) {
						break;
					} else if ("mblog_id".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.mblogId = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.mblogId = jp.getValueAsInt();
						}
					} else if ("text".equals(field)) {
						// Only a string token sets text, so a JSON null or a number leaves the
						// field as it was.
						if (t == JsonToken.VALUE_STRING) {
							this.text = jp.getText();
						} 
					} else if ("create_dateline".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.createDateline = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.createDateline = jp.getValueAsInt();
						}
					} else if ("comments".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.comments = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.comments = jp.getValueAsInt();
						}
					} else if ("isfavorite".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.isfavorite = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.isfavorite = jp.getValueAsInt();
						}
					} else if ("islike".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.islike = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.islike = jp.getValueAsInt();
						}
					} else if ("likes".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.likes = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.likes = jp.getValueAsInt();
						}
					} else if ("uid".equals(field)) {
						if (t == JsonToken.VALUE_NUMBER_INT) {
							this.uid = jp.getValueAsInt();
						} else if (t == JsonToken.VALUE_STRING) {
							this.uid = jp.getValueAsInt();
						}
					} else if ("nickname".equals(field)) {
						if (t == JsonToken.VALUE_STRING) {
							this.nickname = jp.getText();
						} 
					} else if ("avatar".equals(field)) {
						if (t == JsonToken.VALUE_STRING) {
							this.avatar = jp.getText();
						} 
					} else {
						// Skips the value of an unknown field, so the next turn of the loop starts
						// at the following field name. For a scalar value the current token is
						// already the whole value, so nothing more is read.
						skipSubTree(jp);
					}
				}
			}
		} catch (JsonParseException e) {

		} catch (IOException e) {

		}
	}
	
	
	/**
	 * Reads back the single JSON string that writeToParcel writes, so the two must change
	 * together. The ten JSON-mapped fields and itemname, itemid, itemtypeid and images are copied.
	 */
	public MblogDetailDataItem(Parcel in) {
		// fastjson builds a temporary instance from the parcel's string. Its fields are then
		// copied one by one, because a constructor cannot hand back a different object.
		MblogDetailDataItem obj = JSON.parseObject(in.readString(), MblogDetailDataItem.class);
		this.mblogId = obj.mblogId;
		this.text = obj.text;
		this.createDateline = obj.createDateline;
		this.comments = obj.comments;
		this.isfavorite = obj.isfavorite;
		this.islike = obj.islike;
		this.likes = obj.likes;
		this.uid = obj.uid;
		this.nickname = obj.nickname;
		this.avatar = obj.avatar;
		this.itemname = obj.itemname;
		this.itemid = obj.itemid;
		this.itemtypeid = obj.itemtypeid;
		this.images = obj.images;
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is not used. The parcel holds one string, the fastjson form of this object, and
		// the Parcel constructor reads it back. For example, an item with mblogId 7 is written
		// under the key mblog_id.
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android rebuilds a Parcelable through this static CREATOR field. createFromParcel delegates
	 * to the Parcel constructor, and newArray only allocates an array filled with nulls.
	 */
	public static final Parcelable.Creator<MblogDetailDataItem> CREATOR = new Parcelable.Creator<MblogDetailDataItem>() {
		public MblogDetailDataItem createFromParcel(Parcel in) {
			return new MblogDetailDataItem(in);
		}
		public MblogDetailDataItem[] newArray(int size) {
			return new MblogDetailDataItem[size];
		}
	};
	
	/**
	 * Moves the parser past the object or array it currently stands on by counting the nesting
	 * depth of that bracket kind only. Brackets of the other kind inside it open and close in
	 * between, so they need no counting. For {"a":{}} the depth goes 1, 2, 1, 0, and the parser
	 * ends on the outer END_OBJECT. Any other current token is left where it is.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_OBJECT) {
                    depth--;
                } else if (t == JsonToken.START_OBJECT) {
                    depth++;
                }
            }
        } else if (t == JsonToken.START_ARRAY) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_ARRAY) {
                    depth--;
                } else if (t == JsonToken.START_ARRAY) {
                    depth++;
                }
            }
        }
    }
	
	
	@Override
	public MblogDetailDataItem clone(){
		MblogDetailDataItem item = null;
		try {
			item = (MblogDetailDataItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return item;
	}
}

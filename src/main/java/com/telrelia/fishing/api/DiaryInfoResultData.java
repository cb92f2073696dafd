/*
 * Holds one record of ids, text fields, counts and two nested item lists, and can be built empty,
 * from a Bundle, from a Jackson streaming parser or from an org.json JSONObject, each matching
 * keys by literal strings equal to the @JSONField names. The Bundle and JSONObject paths fill only
 * the scalar fields, taking each numeric field as an Integer or as decimal text. The streaming
 * path also fills the node and location lists by handing the shared parser to each item's
 * constructor. Parcel transport goes through fastjson: writeToParcel writes one JSON string and
 * the Parcel constructor parses it back, so the two must stay paired.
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

public class DiaryInfoResultData implements Parcelable,Serializable,Cloneable {

	@JSONField(name="id")
	private int id;
	@JSONField(name="uid") 
	private int uid;
	@JSONField(name="nickname")
	private String nickname;
	@JSONField(name="avatar")
	private String avatar;
	@JSONField(name="title")
	private String title;
	@JSONField(name="cover")
	private String cover;
	@JSONField(name="diary_dateline")
	private int diaryDateline;
	@JSONField(name="comments")
	private int comments;
	@JSONField(name="share_url")
	private String shareUrl;
	@JSONField(name="nodelist")
	private List<DiaryInfoNodeItem> nodelist = new ArrayList();
	@JSONField(name="location")
	private List<DiaryInfoLocationItem> location = new ArrayList();
	@JSONField(name="levelid")
	private int levelid;
	@JSONField(name="img_count")
	private int imgcount;
	
	private static final long serialVersionUID = 1L;
  
	public DiaryInfoResultData() {
	}
	/**
	 * Walks every Bundle entry and matches it by key; unknown keys are ignored. A numeric field
	 * takes an Integer or a decimal String, so both 12 and "12" store 12. Any other type, such as
	 * a Long, leaves the field at 0, and a String that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException out of the constructor. A null Bundle gives the
	 * same state as the no-argument constructor.
	 */
	public DiaryInfoResultData(Bundle bundle) {
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Object tmpValue = null;
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				Object value = bundle.get(key);

				if (key.equals("id")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						id = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						id = (Integer)value;
					}
					continue;
				}

				if (key.equals("uid")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						uid = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						uid = (Integer)value;
					}
					continue;
				}
				// Text fields store the toString of a non-null value that is not a String, so an
				// Integer 5 becomes "5".
				if (key.equals("nickname")) {
					if (value instanceof String) {
						nickname = (String)value;
					} else if (value != null) {
						nickname = value.toString();
					}
					continue;
				}

				if (key.equals("avatar")) {
					if (value instanceof String) {
						avatar = (String)value;
					} else if (value != null) {
						avatar = value.toString();
					}
					continue;
				}
				if (key.equals("title")) {
					if (value instanceof String) {
						title = (String)value;
					} else if (value != null) {
						title = value.toString();
					}
					continue;
				}
				if (key.equals("cover")) {
					if (value instanceof String) {
						cover = (String)value;
					} else if (value != null) {
						cover = value.toString();
					}
					continue;
				}
				if (key.equals("diary_dateline")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						diaryDateline = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						diaryDateline = (Integer)value;
					}
					continue;
				}
				if (key.equals("comments")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						comments = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						comments = (Integer)value;
					}
					continue;
				}
				if (key.equals("share_url")) {
					if (value instanceof String) {
						shareUrl = (String)value;
					} else if (value != null) {
						shareUrl = value.toString();
					}
					continue;
				}
				if (key.equals("nodelist")) {
				}
				if (key.equals("location")) {
				}
				if (key.equals("levelid")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						levelid = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						levelid = (Integer)value;
					}
					continue;
				}
				if (key.equals("img_count")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						imgcount = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						imgcount = (Integer)value;
					}
					continue;
				}
			}
		}
	}
	   
    /**
     * Reverses writeToParcel by reading the single string it wrote, parsing it with fastjson into
     * a temporary instance, and copying each field across. The two lists are taken over by
     * reference, which is harmless because the temporary is discarded. Exactly one string is read
     * per object, matching the one string written, so later reads from the same Parcel stay
     * aligned.
     */
    public DiaryInfoResultData(Parcel in) {
    	DiaryInfoResultData d = JSON.parseObject(in.readString(), DiaryInfoResultData.class);
    	this.id = d.id;
        this.uid = d.uid;
        this.nickname = d.nickname; 
        this.avatar = d.avatar;
        this.title = d.title;
        this.cover = d.cover;
        this.diaryDateline = d.diaryDateline;
        this.comments = d.comments;
        this.shareUrl = d.shareUrl;
        this.nodelist = d.nodelist; 
        this.location = d.location;
        this.levelid = d.levelid;
        this.imgcount = d.imgcount;
    }
    /**
     * Pulls tokens until the end of the current object, then stores each known field. Numeric
     * fields accept either a number token or a string token, both read through getValueAsInt.
     * Values under unknown keys are passed over with skipSubTree. A JsonParseException or
     * IOException stops reading quietly: fields read before the error keep their values and the
     * rest keep their defaults.
     */
    public DiaryInfoResultData(JsonParser jp) {
    	try {
			while (true) {
				JsonToken token = jp.nextToken();
				// A leading START_OBJECT is consumed here, so the loop works both when the caller
				// has already advanced onto the object and when it has not.
				if (token == JsonToken.START_OBJECT) {
					continue;
				}
				// Stopping on END_OBJECT leaves the parser on the closing token, so a caller
				// walking an array can call nextToken once to reach the next element.
				if (token == JsonToken.END_OBJECT
						|| token == JsonToken.NOT_AVAILABLE) {
					break;
				}
				// At this point the token is a field name, so getCurrentName returns the key, and
				// the following nextToken moves onto that key's value.
				String fieldName = jp.getCurrentName();
				token = jp.nextToken();
				// A null token means the input ended right after a field name.
				if (token == null) {
					break;
				}
				if ("id".equals(fieldName)) {
					// Both branches call getValueAsInt, which for a string token such as "42"
					// converts the text, storing 42.
					if (token == JsonToken.VALUE_NUMBER_INT) {
						id = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						id = jp.getValueAsInt();
					}
					continue;
				}
				if ("uid".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						uid = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						uid = jp.getValueAsInt();
					}
					continue;
				}
				if ("nickname".equals(fieldName)) {
					if (token == JsonToken.VALUE_STRING) {
						// Text fields accept only string tokens; a number or a null token leaves
						// the field unchanged, which is null on a new instance.
						this.nickname = jp.getText();
					}
					continue;
				}

				if ("avatar".equals(fieldName)) {
					if (token == JsonToken.VALUE_STRING) {
						this.avatar = jp.getText();
					}
					continue;
				}
				if ("title".equals(fieldName)) {
					if (token == JsonToken.VALUE_STRING) {
						this.title = jp.getText();
					}
					continue;
				}
				if ("cover".equals(fieldName)) {
					if (token == JsonToken.VALUE_STRING) {
						this.cover = jp.getText();
					}
					continue;
				}
				if ("diary_dateline".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						diaryDateline = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						diaryDateline = jp.getValueAsInt();
					}
					continue;
				}
				if ("comments".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						comments = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						comments = jp.getValueAsInt();
					}
					continue;
				}
				if ("share_url".equals(fieldName)) {
					if (token == JsonToken.VALUE_STRING) {
						this.shareUrl = jp.getText();
					}
					continue;
				}
				if ("nodelist".equals(fieldName)) {
					// The list is replaced before the token is checked, so a value that is not an
					// array, such as null, gives an empty list. Inside the array each nextToken
					// lands on an element's first token, and DiaryInfoNodeItem reads that element
					// from the same parser. The loop relies on it stopping on the element's last
					// token, so that the next nextToken yields either the next element or
					// END_ARRAY.
					this.nodelist=new ArrayList<DiaryInfoNodeItem>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							token = jp.nextToken();
							if (token == JsonToken.END_ARRAY || token == null) {
								break;
							}
							this.nodelist.add(new DiaryInfoNodeItem(jp));
						}
					}
					;
					continue;
				}
				if ("location".equals(fieldName)) {
					// Filled the same way as nodelist, with each element read by
					// DiaryInfoLocationItem from the shared parser.
					this.location=new ArrayList<DiaryInfoLocationItem>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							token = jp.nextToken();
							if (token == JsonToken.END_ARRAY || token == null) {
								break;
							}
							this.location.add(new DiaryInfoLocationItem(jp));
						}
					}
					;
					continue;
				}
				if ("img_count".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						imgcount = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						imgcount = jp.getValueAsInt();
					}
					continue;
				}
				if ("levelid".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						levelid = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						levelid = jp.getValueAsInt();
					}
					continue;
				}
				// Reached only for unmatched keys. An object or array value is consumed whole,
				// while a scalar value needs nothing more, because the next nextToken at the top
				// of the loop passes it.
				skipSubTree(jp);
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}
	/**
	 * Uses the same key handling as the Bundle constructor, with values taken from JSONObject.get,
	 * and a key whose get fails is treated as null. Text fields test against JSONObject.NULL
	 * rather than Java null, so a JSON null leaves the field unset, while a numeric value is
	 * stored through toString, so 7 becomes "7". Numeric fields change only for an Integer or a
	 * decimal String.
	 */
	public DiaryInfoResultData(JSONObject jsonobject) {
		if (jsonobject != null) {
			Iterator<String> itr = jsonobject.keys();
			Object tmpValue = null;
			while (itr.hasNext()) {
				String key = itr.next();
				Object value;
				try {
					value = jsonobject.get(key);
				} catch (JSONException e) {
					value = null;
				}

				if (key.equals("id")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						id = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						id = (Integer)value;
					}
					continue;
				}

				if (key.equals("uid")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						uid = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						uid = (Integer)value;
					}
					continue;
				}
				if (key.equals("nickname")) {
					if (value instanceof String) {
						nickname = (String)value;
					} else if (value != JSONObject.NULL) {
						nickname = value.toString();
					}
					continue;
				}

				if (key.equals("avatar")) {
					if (value instanceof String) {
						avatar = (String)value;
					} else if (value != JSONObject.NULL) {
						avatar = value.toString();
					}
					continue;
				}
				if (key.equals("title")) {
					if (value instanceof String) {
						title = (String)value;
					} else if (value != JSONObject.NULL) {
						title = value.toString();
					}
					continue;
				}
				if (key.equals("cover")) {
					if (value instanceof String) {
						cover = (String)value;
					} else if (value != JSONObject.NULL) {
						cover = value.toString();
					}
					continue;
				}
				if (key.equals("diary_dateline")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						diaryDateline = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						diaryDateline = (Integer)value;
					}
					continue;
				}
				if (key.equals("comments")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						comments = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						comments = (Integer)value;
					}
					continue;
				}
				if (key.equals("share_url")) {
					if (value instanceof String) {
						shareUrl = (String)value;
					} else if (value != JSONObject.NULL) {
						shareUrl = value.toString();
					}
					continue;
				}
				if (key.equals("nodelist")) {
					
				}
				if (key.equals("location")) {
					
				}
				if (key.equals("levelid")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						levelid = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						levelid = (Integer)value;
					}
					continue;
				}
				if (key.equals("img_count")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						imgcount = Integer.parseInt((String)tmpValue);
					} else if (tmpValue instanceof Integer) {
						imgcount = (Integer)value;
					}
					continue;
				}
			}
		}
	}
		public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getDiaryDateline() {
		return diaryDateline;
	}

	public void setDiaryDateline(int diaryDateline) {
		this.diaryDateline = diaryDateline;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public List<DiaryInfoNodeItem> getNodelist() {
		return nodelist;
	}

	public void setNodelist(List<DiaryInfoNodeItem> nodelist) {
		this.nodelist = nodelist;
	}

	public List<DiaryInfoLocationItem> getLocation() {
		return location;
	}

	public void setLocation(List<DiaryInfoLocationItem> location) {
		this.location = location;
	}

	public int getLevelid() {
		return levelid;
	}

	public void setLevelid(int levelid) {
		this.levelid = levelid;
	}

	public int getImgcount() {
		return imgcount;
	}

	public void setImgcount(int imgcount) {
		this.imgcount = imgcount;
	}

	/**
	 * Returning 0 reports that the parcel holds no file descriptors, which matches writeToParcel
	 * writing only a string.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes the whole object with fastjson under the @JSONField names into one string;
		// the Parcel constructor reads back exactly this string.
		dest.writeString(JSON.toJSONString(this));
	}
	 
    // Skips the object or array starting at the current token; scalar values are left as they are.
    private static void skipSubTree(JsonParser jp) throws JsonParseException,
		IOException {
		// Expects the parser to sit on the value's first token. Only brackets of the value's own
		// kind are counted, which works because JSON nesting is balanced: for {"a":{"b":[1]}} the
		// counter goes 1, 2, 1, 0, and the parser ends on the outer END_OBJECT.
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
	 * Android uses this to rebuild instances. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of the requested size whose slots are all null.
	 */
	public static final Parcelable.Creator<DiaryInfoResultData> CREATOR = new Parcelable.Creator<DiaryInfoResultData>() {
        public DiaryInfoResultData createFromParcel(Parcel in) {
            return new DiaryInfoResultData(in);
        }
  
        public DiaryInfoResultData[] newArray(int size) {
            return new DiaryInfoResultData[size];
        }
    };
	
	/**
	 * Makes a shallow copy through Object.clone, so the copy shares the nodelist and location list
	 * instances with the original, and adding to a list through one object changes the other.
	 * Because the class implements Cloneable, super.clone does not throw here.
	 */
	@Override  
	public DiaryInfoResultData clone() { 
		DiaryInfoResultData o = null;  
		try {  
			o = (DiaryInfoResultData) super.clone();  
		} catch(CloneNotSupportedException e) {   
		}  
		return o;  
	}
}

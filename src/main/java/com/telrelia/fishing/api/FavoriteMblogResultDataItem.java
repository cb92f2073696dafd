/*
 * Represents one entry of a paged result: its id, text, creation value, comment count, favorite
 * flag, and the poster's uid, nickname and avatar, plus an image list. The JSONField names tie the
 * fields to the API keys, so fastjson writes and reads the Parcel form under those same names. The
 * Bundle, JSONObject and JsonParser constructors each read the same eight keys, with numbers
 * accepted either as numbers or as numeric strings. FavoriteMblogResultData's parser constructor
 * calls the JsonParser constructor once per array element and depends on where it leaves the
 * parser.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.telrelia.fishing.app.contents.SBImage;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMblogResultDataItem implements Parcelable, Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	/*
	 * 帖子图片列表
	 */
	private ArrayList<SBImage> images;
	
	public ArrayList<SBImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<SBImage> images) {
		this.images = images;
	}

	/*
	 * @描述 帖子ID
	 */
	@JSONField(name = "id")
	private int id;
	
	/*
	 * @描述 帖子内容
	 */
	@JSONField(name = "text")
	private String text;
	
	/*
	 * @描述 创建时间
	 */
	@JSONField(name = "create_dateline")
	private int createDateline;
	
	/*
	 * @描述 评论总数
	 */
	@JSONField(name = "comments")
	private int comments;
	
	/*
	 * @描述 是否已关注
	 */
	@JSONField(name = "isfavorite")
	private int isfavorite;
	
	/*
	 * @描述 用户ID
	 */
	@JSONField(name = "uid")
	private int uid;
	
	/*
	 * @描述 用户昵称
	 */
	@JSONField(name = "nickname")
	private String nickname;
	
	/*
	 * @描述 用户头像
	 */
	@JSONField(name = "avatar")
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	
	public FavoriteMblogResultDataItem() {
		
	}
	
	/**
	 * Integer fields take a String, parsed with Integer.parseInt, or an Integer, and other types
	 * leave them at 0. Text fields take a String directly, or any other non-null value through
	 * toString, so an Integer 5 under "nickname" becomes "5". A non-numeric string for an integer
	 * key throws NumberFormatException to the caller.
	 */
	public FavoriteMblogResultDataItem(Bundle b) {
		if (b != null) {
			Set<String> keys = b.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				Object value = b.get(key);
				if (key.equals("id")) {
					if (value instanceof String)
						this.id = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.id = ((Integer)value).intValue();
				}else if (key.equals("text")) {
					if (value instanceof String)
						this.text = (String)value;
					else if (value != null)
						this.text = value.toString();
				}else if (key.equals("create_dateline")) {
					if (value instanceof String)
						this.createDateline = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.createDateline = ((Integer)value).intValue();
				}else if (key.equals("comments")) {
					if (value instanceof String)
						this.comments = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.comments = ((Integer)value).intValue();
				}else if (key.equals("isfavorite")) {
					if (value instanceof String)
						this.isfavorite = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.isfavorite = ((Integer)value).intValue();
				}else if (key.equals("uid")) {
					if (value instanceof String)
						this.uid = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.uid = ((Integer)value).intValue();
				}else if (key.equals("nickname")) {
					if (value instanceof String)
						this.nickname = (String)value;
					else if (value != null)
						this.nickname = value.toString();
				}else if (key.equals("avatar")) {
					if (value instanceof String)
						this.avatar = (String)value;
					else if (value != null)
						this.avatar = value.toString();
				}
			}
		}
	}
	
	/**
	 * Uses the same conversions as the Bundle constructor, except that text fields are compared
	 * with the JSONObject.NULL sentinel, so a JSON null leaves them at null instead of becoming
	 * the text "null". The keys come from json.keys(), so get finds every one of them.
	 */
	public FavoriteMblogResultDataItem(JSONObject json) {
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = null;
				try {
					value = json.get(key);
				} catch (JSONException e) {}
				if (key.equals("id")) {
					if (value instanceof String)
						this.id = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.id = ((Integer)value).intValue();
				}else if (key.equals("text")) {
					if (value instanceof String)
						this.text = (String)value;
					else if (value != JSONObject.NULL)
						this.text = value.toString();
				}else if (key.equals("create_dateline")) {
					if (value instanceof String)
						this.createDateline = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.createDateline = ((Integer)value).intValue();
				}else if (key.equals("comments")) {
					if (value instanceof String)
						this.comments = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.comments = ((Integer)value).intValue();
				}else if (key.equals("isfavorite")) {
					if (value instanceof String)
						this.isfavorite = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.isfavorite = ((Integer)value).intValue();
				}else if (key.equals("uid")) {
					if (value instanceof String)
						this.uid = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.uid = ((Integer)value).intValue();
				}else if (key.equals("nickname")) {
					if (value instanceof String)
						this.nickname = (String)value;
					else if (value != JSONObject.NULL)
						this.nickname = value.toString();
				}else if (key.equals("avatar")) {
					if (value instanceof String)
						this.avatar = (String)value;
					else if (value != JSONObject.NULL)
						this.avatar = value.toString();
				}
			}
		}
	}
	
	/**
	 * When called from the list loop in FavoriteMblogResultData, the element's START_OBJECT has
	 * already been consumed, so the first nextToken here lands on a FIELD_NAME. When called on a
	 * fresh parser, the leading START_OBJECT is skipped instead. Either way the loop ends on this
	 * object's END_OBJECT, which is the handoff the caller's array loop needs. Parse or I/O errors
	 * stop reading quietly, and the fields read before them keep their values.
	 */
	public FavoriteMblogResultDataItem(JsonParser jp) {

		try {
			while (true) {
				JsonToken token = jp.nextToken();
				if (token == JsonToken.START_OBJECT)
					continue;
				else if (token == JsonToken.END_OBJECT)
					break;
				else if (token == JsonToken.NOT_AVAILABLE)
					break;

				// At this point the parser is on a FIELD_NAME, so the current name is the key, and
				// the following nextToken moves to its value.
				String name = jp.getCurrentName();
				token = jp.nextToken();
				if (token == null)
					break;
				
				if ("id".equals(name)) {
					// The number and numeric-string branches both use getValueAsInt, so "id": 42
					// and "id": "42" both give 42.
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.id = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.id = jp.getValueAsInt();
					}
				} else if ("text".equals(name)) {
					// Only a string token sets the text, so a JSON null or a number leaves the
					// field as it was.
					if (token == JsonToken.VALUE_STRING) {
						this.text = jp.getText();
					}
				} else if ("create_dateline".equals(name)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.createDateline = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.createDateline = jp.getValueAsInt();
					}
				} else if ("comments".equals(name)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.comments = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.comments = jp.getValueAsInt();
					}
				} else if ("isfavorite".equals(name)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.isfavorite = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.isfavorite = jp.getValueAsInt();
					}
				} else if ("uid".equals(name)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.uid = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.uid = jp.getValueAsInt();
					}
				} else if ("nickname".equals(name)) {
					if (token == JsonToken.VALUE_STRING) {
						this.nickname = jp.getText();
					}
				} else if ("avatar".equals(name)) {
					if (token == JsonToken.VALUE_STRING) {
						this.avatar = jp.getText();
					}
				}else{
					// Skips keys this class does not know, including an object or array value, so
					// the next pass starts at the following field name.
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException jpe) {
		} catch (IOException ioe) {}
	}
	
	public FavoriteMblogResultDataItem(Parcel in) {
		
		// Reads back the one string written by writeToParcel. The eight JSONField-mapped values
		// are copied from the fastjson result, because a constructor cannot replace this.
		FavoriteMblogResultDataItem parsed = JSON.parseObject(in.readString(), FavoriteMblogResultDataItem.class);
		
		this.id = parsed.id;
		this.text = parsed.text;
		this.createDateline = parsed.createDateline;
		this.comments = parsed.comments;
		this.isfavorite = parsed.isfavorite;
		this.uid = parsed.uid;
		this.nickname = parsed.nickname;
		this.avatar = parsed.avatar;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Exactly one string is written, and the Parcel constructor reads exactly one back, so
		// anything else written here would shift that read.
		dest.writeString(JSON.toJSONString(this));
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel, one by one through the Parcel
	 * constructor or as typed arrays through newArray.
	 */
	public static final Parcelable.Creator<FavoriteMblogResultDataItem> CREATOR = new Creator<FavoriteMblogResultDataItem>() {

		@Override
		public FavoriteMblogResultDataItem createFromParcel(Parcel source) {	
			return new FavoriteMblogResultDataItem(source);
		}

		@Override
		public FavoriteMblogResultDataItem[] newArray(int size) {
			return new FavoriteMblogResultDataItem[size];
		}
	};
	
	
  /**
   * Consumes the current value when it opens an object or array, tracking the depth of same-kind
   * openers until it returns to zero. For [[1],2] the depth goes 1, 2, 1, 0, and the parser ends
   * on the final END_ARRAY. A scalar value is left alone because its token is already the current
   * one.
   */
  private static void skipSubTree(JsonParser jp)throws JsonParseException, IOException {
		JsonToken token = jp.getCurrentToken();
		if (token == JsonToken.START_OBJECT) {
			int startCount = 1;
			while(startCount > 0) {
				token = jp.nextToken();
				if(token == JsonToken.END_OBJECT) {
					startCount--;
				}else if(token == JsonToken.START_OBJECT) {
					startCount++;
				}
			}
		}else if (token == JsonToken.START_ARRAY) {
			int startCount = 1;
			while(startCount > 0) {
				token = jp.nextToken();
				if(token == JsonToken.END_ARRAY) {
					startCount--;
				}else if(token == JsonToken.START_ARRAY) {
					startCount++;
				}
			}
		}
	}
	
	@Override
	public FavoriteMblogResultDataItem clone() {
		FavoriteMblogResultDataItem obj=null;
		try {
			obj = (FavoriteMblogResultDataItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}
}

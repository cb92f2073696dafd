/*
 * Holds one post item from a list response. Three constructors fill the ten JSON-named fields by
 * matching the same keys: one reads an Android Bundle, one an org.json object, and one a Jackson
 * 1.x token stream positioned on or just before the object. None of them fills the images, item or
 * share fields, which only their setters set. For Parcel transport the object is written as one
 * fastjson JSON string, and the Parcel constructor copies the ten JSON-named fields from a
 * temporary instance parsed from that string.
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable serves Android Intents and Bundles, Serializable serves Java object streams, and
 * Cloneable enables the shallow copy in clone.
 */
public class MblogGetMblogListResultDataItemDiao implements Parcelable,Serializable,Cloneable {
	
	/**
	 * The JSONField names are the keys fastjson uses for the Parcel string, and the Bundle,
	 * JSONObject and Jackson constructors match the same keys by hand, so a renamed key must
	 * change in all four places.
	 */
	@JSONField(name = "mblog_id")
	private int mblogId;//帖子ID
	@JSONField(name = "text")
	private String text;//话题的文字内容
	@JSONField(name = "create_dateline")
	private int createDateline;//话题的创建时间  
	@JSONField(name = "comments")
	private int comments;//话题的评论数
	@JSONField(name = "isfavorite")
	private int isfavorite;//是否被当前登录用户收藏该话题【1收藏0没收藏】
	@JSONField(name = "islike")
	private int islike;//是否被当前登录用户赞过【1赞过0没】
	@JSONField(name = "likes")
	private int likes;//话题被赞过的数量
	@JSONField(name = "uid")
	private int uid;//发表话题的用户的UID
	@JSONField(name = "nickname")
	private String nickname;//发表话题的用户的昵称
	@JSONField(name = "avatar")
	private String avatar;//用户头像地址
	
	
	/**
	 * None of the three parsing constructors sets this field or the ones below it, and the Parcel
	 * constructor does not copy them, so after those paths they stay null unless a setter is
	 * called.
	 */
	private List<SBImage> images;//图片列表 
	private String itemid;//钓场ID
	private String itemname;//钓场名称
	private String itemtypeid;//钓场 类型id

	
	private String share_type_id;//分享类型ID
	private DiaryShareText share_ext;//分享参数
	
	
	public String getShare_type_id() {
		return share_type_id;
	}
	public void setShare_type_id(String share_type_id) {
		this.share_type_id = share_type_id;
	}
	public DiaryShareText getShare_ext() {
		return share_ext;
	}
	public void setShare_ext(DiaryShareText share_ext) {
		this.share_ext = share_ext;
	}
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
	
	public MblogGetMblogListResultDataItemDiao(){
		
	}
	
	/**
	 * Walks every key once and ignores keys it does not know, so a missing key leaves its field at
	 * 0 or null. Int fields accept an Integer or a numeric String, so likes as 7 or "7" both give
	 * 7. Any other type, such as a Long, is skipped, and a non-numeric String makes
	 * Integer.parseInt throw NumberFormatException out of the constructor.
	 */
	public MblogGetMblogListResultDataItemDiao(Bundle in){
		if (in != null) {
			
			Set<String> keys = in.keySet();
			Iterator<String> keysI = keys.iterator();
			while (keysI.hasNext()) {
				String key = keysI.next();
				Object value = in.get(key);
				if(key.equals("mblog_id")){
					if(value instanceof String){
						this.mblogId = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.mblogId = (Integer) value;
					}
					
				}else if(key.equals("text")){
					// String fields keep a String as is and store any other non-null value as its
					// toString text. A null value leaves the field unchanged.
					if(value instanceof String){
						this.text = (String) value;
					}else if(value != null){
						this.text =value.toString();
					}
					
				}else if(key.equals("create_dateline")){
					if(value instanceof String){
						this.createDateline = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.createDateline = (Integer) value;
					}
					
				}else if(key.equals("comments")){
					if(value instanceof String){
						this.comments = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.comments = (Integer) value;
					}
					
				}else if(key.equals("isfavorite")){
					if(value instanceof String){
						this.isfavorite = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.isfavorite = (Integer) value;
					}
					
				}else if(key.equals("islike")){
					
					if(value instanceof String){
						this.islike = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.islike = (Integer) value;
					}
					
				}else if(key.equals("likes")){
					if(value instanceof String){
						this.likes = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.likes = (Integer) value;
					}
					
				}else if(key.equals("uid")){
					
					if(value instanceof String){
						this.uid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.uid = (Integer) value;
					}
					
				}else if(key.equals("nickname")){
					if(value instanceof String){
						this.nickname = (String) value;
					}else if(value != null){
						this.nickname = value.toString();
					}
					
				}else if(key.equals("avatar")){
					if(value instanceof String){
						this.avatar = (String) value;
					}else if(value != null){
						this.avatar = value.toString();
					}
					
				}
			}
		}
	}
	
	/**
	 * Uses the same key matching as the Bundle constructor. org.json stores whole numbers that fit
	 * in an int as Integer, so "mblog_id": 12 and "mblog_id": "12" both give 12. A number too
	 * large for an int arrives as a Long and is skipped, leaving 0.
	 */
	public MblogGetMblogListResultDataItemDiao(JSONObject in){
		if (in != null) {
			
			
			Iterator<String> keys = in.keys();
			while (keys.hasNext()) {
				Object value = null;
				String key = keys.next();
				// get fails only for a missing key, which a key taken from keys() is not. On
				// failure value stays null, and every branch below then leaves the field
				// unchanged.
				try {
					value = in.get(key);
				} catch (JSONException e) {
				}
				if(key.equals("mblog_id")){
					if(value instanceof String){
						this.mblogId = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.mblogId = (Integer) value;
					}
					
				}else if(key.equals("text")){
					if(value instanceof String){
						this.text = (String) value;
					}else if(!JSONObject.NULL.equals(value)){
						this.text =value.toString();
					}
					
				}else if(key.equals("create_dateline")){
					if(value instanceof String){
						this.createDateline = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.createDateline = (Integer) value;
					}
					
				}else if(key.equals("comments")){
					if(value instanceof String){
						this.comments = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.comments = (Integer) value;
					}
					
				}else if(key.equals("isfavorite")){
					if(value instanceof String){
						this.isfavorite = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.isfavorite = (Integer) value;
					}
					
				}else if(key.equals("islike")){
					
					if(value instanceof String){
						this.islike = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.islike = (Integer) value;
					}
					
				}else if(key.equals("likes")){
					if(value instanceof String){
						this.likes = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.likes = (Integer) value;
					}
					
				}else if(key.equals("uid")){
					
					if(value instanceof String){
						this.uid = Integer.parseInt((String) value);
					}else if(value instanceof Integer){
						this.uid = (Integer) value;
					}
					
				}else if(key.equals("nickname")){
					if(value instanceof String){
						this.nickname = (String) value;
					}else if(!JSONObject.NULL.equals(value)){
						this.nickname = value.toString();
					}
					
				}else if(key.equals("avatar")){
					if(value instanceof String){
						this.avatar = (String) value;
					}else if(!JSONObject.NULL.equals(value)){
						this.avatar = value.toString();
					}
					
				}
			}
		}
	}
	
	/**
	 * Reads one object from the stream, passing over a leading START_OBJECT so the parser may sit
	 * on or just before the opening brace. Each pass reads a field name and then its value token.
	 * Reading stops at END_OBJECT, at NOT_AVAILABLE, or when no value token follows a name.
	 */
	public MblogGetMblogListResultDataItemDiao(org.codehaus.jackson.JsonParser parser)
    {
		org.codehaus.jackson.JsonToken nextToken;
		String fieldName;
		
		// A parse or I/O error ends reading silently. Fields read before the error keep their
		// values, and the rest stay at their defaults.
		try {
			while (true) {
				nextToken = parser.nextToken();
				if (nextToken == org.codehaus.jackson.JsonToken.START_OBJECT) {
					continue;
				} else if (nextToken == org.codehaus.jackson.JsonToken.END_OBJECT) {
					break;
				} else if (nextToken == org.codehaus.jackson.JsonToken.NOT_AVAILABLE) {
					break;
				}
				fieldName = parser.getCurrentName();
				
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}

				if ("mblog_id".equals(fieldName)) {
					// For a VALUE_STRING token, getValueAsInt parses the text, so "42" gives 42.
					// It returns 0 when the text is not a number.
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.mblogId = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.mblogId = parser.getValueAsInt();
					}
					
				} else if ("text".equals(fieldName)) {
					// Only a string token is taken, so a JSON null or a number leaves text
					// unchanged.
					if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.text =  parser.getText();
					}
					
				} else if("create_dateline".equals(fieldName)){
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.createDateline = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.createDateline = parser.getValueAsInt();
					}
					
				}else if("comments".equals(fieldName)){
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.comments = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.comments = parser.getValueAsInt();
					}
					
				}else if("isfavorite".equals(fieldName)){
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.isfavorite = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.isfavorite = parser.getValueAsInt();
					}
					
				}else if("islike".equals(fieldName)){
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.islike = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.islike = parser.getValueAsInt();
					}
					
				}else if("likes".equals(fieldName)){
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.likes = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.likes = parser.getValueAsInt();
					}
					
				}else if("uid".equals(fieldName)){
					if ( nextToken == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT ) {
						this.uid = parser.getValueAsInt();
					}else if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.uid = parser.getValueAsInt();
					}
					
				}else if("nickname".equals(fieldName)){
					if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.nickname =  parser.getText();
					}
					
				}else if("avatar".equals(fieldName)){
					if (nextToken == org.codehaus.jackson.JsonToken.VALUE_STRING) {
						this.avatar =  parser.getText();
					}
					
				}else {
					// Unknown fields, including an images array, are skipped whole so that the
					// next token read is the following field name. A scalar value needs no
					// skipping because its token is already consumed.
					skipSubTree(parser);
					continue;
				}
			}
			
			
			
		} catch (org.codehaus.jackson.JsonParseException e) {
			
		} catch (IOException e) {
			
		}
    }

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The whole object goes out as one fastjson string, and the Parcel constructor reads exactly
	 * one string back, so both sides must change together.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(JSON.toJSONString(this));
	}
	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel.
	 * newArray supplies typed arrays.
	 */
	public static final Parcelable.Creator<MblogGetMblogListResultDataItemDiao> CREATOR = new Parcelable.Creator<MblogGetMblogListResultDataItemDiao>() {
		@Override
		public MblogGetMblogListResultDataItemDiao createFromParcel(
				Parcel in) {
			return new MblogGetMblogListResultDataItemDiao(in);
		}

		@Override
		public MblogGetMblogListResultDataItemDiao[] newArray(int size) {
			return new MblogGetMblogListResultDataItemDiao[size];
		}

	};
	
	
	/**
	 * Parses the string into a temporary instance and copies its ten JSON-named fields into this
	 * one. The images, item and share fields are not copied and stay null.
	 */
	public MblogGetMblogListResultDataItemDiao(Parcel in){
		MblogGetMblogListResultDataItemDiao obj = JSON.parseObject(in.readString(),MblogGetMblogListResultDataItemDiao.class);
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
	
	}
	//跳过当前的对象或数组子树
	private static void skipSubTree(JsonParser parser)throws JsonParseException, IOException{
		
		// Counts nesting depth of the same container kind, from the current opening token to its
		// matching close, and leaves the parser on that closing token. For {"a":{"b":1}} the depth
		// goes 1, 2, 1, 0. Containers of the other kind pass as ordinary tokens, which is enough
		// because they balance inside. A current token that opens nothing causes no reads.
		JsonToken eventType = parser.getCurrentToken();
		if(eventType==JsonToken.START_OBJECT){
			int level = 1;
			while(level>0){
				eventType = parser.nextToken();
				if(eventType== JsonToken.END_OBJECT){
					level--;
				}else if(eventType==JsonToken.START_OBJECT){
					level++;
				}
			}
		}else if(eventType==JsonToken.START_ARRAY){
			int level = 1;
			while(level>0){
				eventType = parser.nextToken();
				if(eventType== JsonToken.END_ARRAY){
					level--;
				}else if(eventType==JsonToken.START_ARRAY){
					level++;
				}
			}
		}
		
	}
	/**
	 * Object.clone makes a shallow copy, so images and share_ext are shared with the original. The
	 * class implements Cloneable, so the null branch is not reached.
	 */
	@Override
	public MblogGetMblogListResultDataItemDiao clone() {
		try {
			return (MblogGetMblogListResultDataItemDiao) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
			
		}
		
	}
	
	/**
	 * Fixed at 1 so Java serialization's version check depends on this constant and not on a hash
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
}

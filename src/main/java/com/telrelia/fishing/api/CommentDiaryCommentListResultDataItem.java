/*
 * Holds one comment entry (ids, names, avatar, text and an int timestamp) and fills it from an
 * Android Bundle, an org.json JSONObject, a streaming Jackson parser or a Parcel. The Bundle and
 * JSONObject constructors walk every key and accept each int field as either an Integer or a
 * numeric String. The streaming constructor reads tokens until the end of the current object and
 * passes unknown values to skipSubTree. Parceling goes through fastjson both ways: writeToParcel
 * writes one JSON string and the Parcel constructor reads that same string back, so the two must
 * stay in step.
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

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDiaryCommentListResultDataItem implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "id")
	private int id;
	@JSONField(name = "uid")
	private int uid;
	@JSONField(name = "nickname")
	private String nickname;
	@JSONField(name = "avatar")
	private String avatar;
	@JSONField(name = "touid")
	private int  touid;
	@JSONField(name = "tonickname")
	private String tonickname;
	@JSONField(name = "parentid")
	private int parentid;
	@JSONField(name = "content")
	private String content;
	@JSONField(name = "dateline")
	private int dateline;
	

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

	public int getTouid() {
		return touid;
	}

	public void setTouid(int touid) {
		this.touid = touid;
	}

	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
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
	 * Leaves every int field at 0 and every String null until the setters run.
	 */
	public  CommentDiaryCommentListResultDataItem(){
		
	}
	
	/**
	 * A null bundle gives the same all-default object as the no-argument constructor.
	 */
	public  CommentDiaryCommentListResultDataItem(Bundle bundle){
		if(bundle != null){
			Iterator<String> keys = bundle.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				Object value = bundle.get(key);
				
				// Int keys take a String, parsed with Integer.parseInt, or an Integer; any other
				// type, such as a Long, leaves the field at 0, and a non-numeric string throws
				// NumberFormatException out of the constructor.
				if(key.equals("id")) {
					if(value instanceof String){
						this.id = Integer.parseInt(value.toString());
					}else if(value instanceof Integer){
						this.id = ((Integer)value).intValue();
					}
				}
				else if(key.equals("uid")) {
					if(value instanceof String){
						this.uid = Integer.parseInt(value.toString());
					}else if(value instanceof Integer){
						this.uid = ((Integer)value).intValue();
					}
				}
				else if(key.equals("nickname")) {
					// String keys take any other non-null value through toString, so an Integer 7
					// under "nickname" becomes "7".
					if(value instanceof String){
						this.nickname = (String)value;
					}else if(value != null){
						this.nickname = value.toString();
					}
				}
				else if(key.equals("avatar")) {
					if(value instanceof String){
						this.avatar = (String)value;
					}else if(value != null){
						this.avatar = value.toString();
					}
				}
				else if(key.equals("touid")) {
					if(value instanceof String){
						this.touid = Integer.parseInt(value.toString());
					}else if(value instanceof Integer){
						this.touid = ((Integer)value).intValue();
					}
				}
				else if(key.equals("tonickname")) {
					if(value instanceof String){
						this.tonickname = (String)value;
					}else if(value != null){
						this.tonickname = value.toString();
					}
				}
				else if(key.equals("parentid")) {
					if(value instanceof String){
						this.parentid = Integer.parseInt(value.toString());
					}else if(value instanceof Integer){
						this.parentid = ((Integer)value).intValue();
					}
				}
				else if(key.equals("content")) {
					if(value instanceof String){
						this.content = (String)value;
					}else if(value != null){
						this.content = value.toString();
					}
				}
				else if(key.equals("dateline")) {
					if(value instanceof String){
						this.dateline = Integer.parseInt(value.toString());
					}else if(value instanceof Integer){
						this.dateline = ((Integer)value).intValue();
					}
				}
			}
		}
	}

	/**
	 * Same mapping as the Bundle constructor, except that a JSONObject.NULL value leaves a String
	 * field unchanged instead of storing its text. Numbers that arrive as Long or Double match
	 * neither int branch and leave the field at 0.
	 */
	public  CommentDiaryCommentListResultDataItem(JSONObject jsonObject){
		if( jsonObject != null ){
			Iterator<String> keys = jsonObject.keys();
			while(keys.hasNext()){
				String key = keys.next();
				// A JSONException from get turns into a null value, which no int branch accepts.
				Object value = null;
				try {
					value = jsonObject.get(key);
				} catch (JSONException e) {
					value = null;
				}

				if(key.equals("id")) {
					if(value instanceof String ){
						this.id = Integer.parseInt( (String)value );
					}else if(value instanceof Integer ){
						this.id = (Integer)value;
					}
				}
				else if(key.equals("uid")) {
					if(value instanceof String ){
						this.uid = Integer.parseInt( (String)value );
					}else if(value instanceof Integer ){
						this.uid = (Integer)value;
					}
				}
				else if(key.equals("nickname")) {
					if(value instanceof String ){
						this.nickname = (String)value;
					}else if(value != JSONObject.NULL){
						this.nickname = value.toString();
					}
				}
				else if(key.equals("avatar")) {
					if(value instanceof String ){
						this.avatar = (String)value;
					}else if(value != JSONObject.NULL){
						this.avatar = value.toString();
					}
				}
				else if(key.equals("touid")) {
					if(value instanceof String ){
						this.touid = Integer.parseInt( (String)value );
					}else if(value instanceof Integer ){
						this.touid = (Integer)value;
					}
				}
				else if(key.equals("tonickname")) {
					if(value instanceof String ){
						this.tonickname = (String)value;
					}else if(value != JSONObject.NULL){
						this.tonickname = value.toString();
					}
				}
				else if(key.equals("parentid")) {
					if(value instanceof String ){
						this.parentid = Integer.parseInt( (String)value );
					}else if(value instanceof Integer ){
						this.parentid = (Integer)value;
					}
				}
				else if(key.equals("content")) {
					if(value instanceof String ){
						this.content = (String)value;
					}else if(value != JSONObject.NULL){
						this.content = value.toString();
					}
				}
				else if(key.equals("dateline")) {
					if(value instanceof String ){
						this.dateline = Integer.parseInt( (String)value );
					}else if(value instanceof Integer ){
						this.dateline = (Integer)value;
					}
				}
			}
		}
	}
	
	/**
	 * Expects the parser on or just before the START_OBJECT of one item and stops at its closing
	 * END_OBJECT. A parse or I/O error ends reading silently and keeps the fields set so far.
	 */
	public  CommentDiaryCommentListResultDataItem(JsonParser jp){
		try{
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				// Skipping the opening brace keeps it from being read as a field name.
				if(jp.getCurrentToken() == JsonToken.START_OBJECT) continue;
				if(jp.getCurrentToken() == JsonToken.NOT_AVAILABLE) break;
				String fieldName = jp.getCurrentName();
				// Each pass reads a field name and then advances once onto its value.
				JsonToken curToken = jp.nextToken();

				// A null token means the input ended before the value, so reading stops.
				if(curToken == null) break;

				if(("id").equals(fieldName)) {
					// Numeric and string tokens both go through getValueAsInt, so 42 and "42" give
					// the same id.
					if(curToken == JsonToken.VALUE_NUMBER_INT ){
						this.id = jp.getValueAsInt();
					}else if(curToken == JsonToken.VALUE_STRING ){
						this.id = jp.getValueAsInt();
					}
				}
				else if(("uid").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_NUMBER_INT ){
						this.uid = jp.getValueAsInt();
					}else if(curToken == JsonToken.VALUE_STRING ){
						this.uid = jp.getValueAsInt();
					}
				}
				else if(("nickname").equals(fieldName)) {
					// String fields accept only string tokens; a JSON null or a number leaves the
					// field null.
					if(curToken == JsonToken.VALUE_STRING ){
						this.nickname = jp.getText();
					}
				}
				else if(("avatar").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_STRING ){
						this.avatar = jp.getText();
					}
				}
				else if(("touid").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_NUMBER_INT ){
						this.touid = jp.getValueAsInt();
					}else if(curToken == JsonToken.VALUE_STRING ){
						this.touid = jp.getValueAsInt();
					}
				}
				else if(("tonickname").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_STRING ){
						this.tonickname = jp.getText();
					}
				}
				else if(("parentid").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_NUMBER_INT ){
						this.parentid = jp.getValueAsInt();
					}else if(curToken == JsonToken.VALUE_STRING ){
						this.parentid = jp.getValueAsInt();
					}
				}
				else if(("content").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_STRING ){
						this.content = jp.getText();
					}
				}
				else if(("dateline").equals(fieldName)) {
					if(curToken == JsonToken.VALUE_NUMBER_INT ){
						this.dateline = jp.getValueAsInt();
					}else if(curToken == JsonToken.VALUE_STRING ){
						this.dateline = jp.getValueAsInt();
					}
				}
				else{
					// For an unknown field, an object or array value is consumed up to its close
					// so the loop resumes at the next field name. A scalar needs nothing more
					// because the parser already sits on it.
					skipSubTree( jp );
				}
			}
		}
		catch(JsonParseException e) {}catch (IOException e) {}
	}
	
	
	/**
	 * Android rebuilds items through the Parcel constructor; newArray only allocates the typed
	 * array it asks for.
	 */
	public static final Creator<CommentDiaryCommentListResultDataItem> CREATOR =  new Creator<CommentDiaryCommentListResultDataItem>() {
		public CommentDiaryCommentListResultDataItem createFromParcel(Parcel parcel) { 
			return new CommentDiaryCommentListResultDataItem(parcel); 
		};
		
		public CommentDiaryCommentListResultDataItem[] newArray(int size) { 
			return new CommentDiaryCommentListResultDataItem[size];
		}
	};
	
	/**
	 * Reads the single string written by writeToParcel, lets fastjson build a temporary item from
	 * it, then copies all nine fields into this one.
	 */
	public CommentDiaryCommentListResultDataItem(Parcel parcel){
		CommentDiaryCommentListResultDataItem result = JSON.parseObject(parcel.readString(),CommentDiaryCommentListResultDataItem.class);
		this.id = result.id;
		this.uid = result.uid;
		this.nickname = result.nickname;
		this.avatar = result.avatar;
		this.touid = result.touid;
		this.tonickname = result.tonickname;
		this.parentid = result.parentid;
		this.content = result.content;
		this.dateline = result.dateline;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole item goes out as one JSON string under the @JSONField names.
		dest.writeString( JSON.toJSONString(this) );
	}

	/**
	 * Moves the parser past the value it sits on when that value is an object or array, counting
	 * depth for that bracket kind only. Trace for [[1],{"a":[2]}]: level 1, inner [ gives 2, ]
	 * gives 1, the braces are not counted, [ gives 2, ] gives 1, the last ] gives 0 and the loop
	 * ends on that closing token.
	 */
	private static void skipSubTree(JsonParser jp) 
			throws JsonParseException, IOException {
		JsonToken curToken = jp.getCurrentToken();
		if (curToken == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				curToken = jp.nextToken();
				if (curToken == JsonToken.END_OBJECT) {
					--level;
				} else if (curToken == JsonToken.START_OBJECT) {
					++level;
				}
			}
		} else if (curToken == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				curToken = jp.nextToken();
				if (curToken == JsonToken.END_ARRAY) {
					--level;
				} else if (curToken == JsonToken.START_ARRAY) {
					++level;
				}
			}
		}

	}
	
	/**
	 * Object.clone copies the nine fields as they are; because the class implements Cloneable,
	 * super.clone does not throw here and a non-null copy is returned.
	 */
	@Override
	public CommentDiaryCommentListResultDataItem clone(){   
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {

		} 
		return (CommentDiaryCommentListResultDataItem)obj;
	}
}

/*
 * Holds one user's profile and unread counters, and builds it from four sources: an Android
 * Bundle, an org.json JSONObject, a streaming Jackson parser and a Parcel. The Bundle and
 * JSONObject constructors walk every key and accept numbers either as int values or as decimal
 * strings. The Jackson constructor reads tokens until its object closes, hands each social_account
 * array element to UserInfoSoicalAccount's own parser, and skips unknown values with skipSubTree.
 * Parcelling goes through fastjson: writeToParcel writes the object as one JSON string keyed by
 * the @JSONField names, and the Parcel constructor parses that string back and copies its fields.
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

public class UserInfo implements Parcelable , Serializable, Cloneable{


	private static final long serialVersionUID = 1L;
	@JSONField(name = "avatar")
	private String avatar;
	@JSONField(name = "uid")
	private int uid;
	@JSONField(name = "username")
	private String username;
	@JSONField(name = "nickname")
	private String nickname;
	@JSONField(name = "region_id")
	private int regionId;
	@JSONField(name = "level")
	private int level;
	@JSONField(name = "gender")
	private int gender;
	@JSONField(name = "bio")
	private String bio;
	@JSONField(name = "extcredits2")
	private int extcredits2;
	@JSONField(name = "new_notices")
	private int newNotices;
	@JSONField(name = "new_messages")
	private int newMessages;
	@JSONField(name = "total_diary")
	private int totalDiary;
	/**
	 * Starts as an empty list. The Jackson constructor replaces it with a fresh list when it meets
	 * the key, and the Bundle and JSONObject constructors leave it empty.
	 */
	@JSONField(name = "social_account")
	private List<UserInfoSoicalAccount> socialAccount = new ArrayList<UserInfoSoicalAccount>();
	
	//融云用户信息
	private Rongcloud rongcloud_im;
	
	//手机号
	private String mobile;

	public UserInfo()
	{
		
	}
	/**
	 * Unknown keys are ignored, and missing keys keep the Java defaults (null, 0). A numeric field
	 * given as a String goes through Integer.parseInt, so "12" sets 12 and "abc" throws
	 * NumberFormatException. A numeric field given any other type, such as a Long, stays
	 * unchanged. A text field given a non-String value stores its toString() form. A key mapped to
	 * null leaves the field unchanged.
	 */
	public UserInfo(Bundle b)
	{
		// A null Bundle yields an object with all defaults: null text, zero numbers and an empty
		// social account list.
		if(b != null){
			Set<String> kset = b.keySet();
		     for(String k : kset){
		    	Object v = b.get(k);
		    	if(k.equals("avatar"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.avatar = (String)v;
		    		}
		    		else if(v != null)
		    			this.avatar = v.toString();
		    	}
		    	else if(k.equals("uid"))
		    	{
		    		if(v instanceof String)
		    		{
		    			// Integer.parseInt accepts a leading sign but does not trim, so "-3" sets
		    			// -3 while " 3" with a space throws NumberFormatException out of the
		    			// constructor.
		    			this.uid = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.uid = (Integer) v;
		    	}
		    	else if(k.equals("username"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.username = (String)v;
		    		}
		    		else if(v != null)
		    			this.username = v.toString();
		    	}
		    	else if(k.equals("nickname"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.nickname = (String)v;
		    		}
		    		else if(v != null)
		    			this.nickname = v.toString();
		    	}
		    	else if(k.equals("region_id"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.regionId = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.regionId = (Integer) v;
		    	}
		    	else if(k.equals("level"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.level = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.level = (Integer) v;
		    	}
		    	else if(k.equals("gender"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.gender = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.gender = (Integer) v;
		    	}
		    	else if(k.equals("bio"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.bio = (String)v;
		    		}
		    		else if(v != null)
		    			this.bio = v.toString();
		    	}
		    	else if(k.equals("extcredits2"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.extcredits2 = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.extcredits2 = (Integer) v;
		    	}
		    	else if(k.equals("social_account"))
		    	{
		    		// social accounts are not read from a bundle
		    	}
		    	else if(k.equals("new_notices"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.newNotices = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.newNotices = (Integer) v;
		    	}
		    	else if(k.equals("new_messages"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.newMessages = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.newMessages = (Integer) v;
		    	}
		    	else if(k.equals("total_diary"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.totalDiary = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.totalDiary = (Integer) v;
		    	}
		     }
		}
	}
	
	public UserInfo(Parcel source) {
		// Reads back the single string that writeToParcel wrote. A constructor cannot replace
		// this, so the parse builds a temporary object and its fields are copied one by one. The
		// social account list reference is taken over whole, not copied element by element.
		UserInfo info = JSON.parseObject(source.readString(),UserInfo.class);
		this.avatar = info.avatar;
		this.uid = info.uid;
		this.username = info.username;
		this.nickname = info.nickname;
		this.regionId = info.regionId;
		this.level = info.level;
		this.gender = info.gender;
		this.bio = info.bio;
		this.extcredits2 = info.extcredits2;
		this.socialAccount = info.socialAccount;
		this.newNotices = info.newNotices;
		this.newMessages = info.newMessages;
		this.totalDiary = info.totalDiary;
	}
	
	/**
	 * Reads one JSON object from the parser's current position, whether or not the caller has
	 * already consumed the opening brace. It stops at the END_OBJECT of its own level and leaves
	 * the parser on that token. A parse or I/O error ends reading silently and keeps the fields
	 * set so far.
	 */
	public UserInfo(final JsonParser in)
	{
		try
		{

			JsonToken cur;
			while(true)
			{
				// an opening brace carries no field, move on to the next token
				if((cur=in.nextToken()) == JsonToken.START_OBJECT) continue;
				if(cur==JsonToken.END_OBJECT || cur==JsonToken.NOT_AVAILABLE) return;
					
				// Here the token is a field name, so getCurrentName gives the key, and the next
				// call moves onto its value.
				String name=in.getCurrentName();
				
				// End of input right after a key stops reading and keeps what was set so far.
				if((cur=in.nextToken())==null) return;
				if("avatar".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.avatar=in.getText();
						continue;
				}
				if("uid".equals(name))
				{
					// getValueAsInt also converts a numeric string token, so both "uid": 7 and
					// "uid": "7" set 7.
					if(cur==JsonToken.VALUE_NUMBER_INT) 
						this.uid=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) 
						this.uid=in.getValueAsInt();
					continue;
				}
				if("username".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.username=in.getText();
					continue;
				}
				if("nickname".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.nickname=in.getText();
					continue;
				}
				if("region_id".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.regionId=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.regionId=in.getValueAsInt();
					continue;
				}
				if("level".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.level=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.level=in.getValueAsInt();
					continue;
				}
				if("gender".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.gender=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.gender=in.getValueAsInt();
					continue;
				}
				if("bio".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.bio=in.getText();
					continue;
				}
				if("extcredits2".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.extcredits2=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.extcredits2=in.getValueAsInt();
					continue;
				}
				if("social_account".equals(name))
				{
					// The list is replaced, not appended to, so this key's array alone defines the
					// accounts. The loop consumes each element's START_OBJECT, and
					// UserInfoSoicalAccount(in) reads up to that element's END_OBJECT. The next
					// nextToken then yields the following element or END_ARRAY.
					this.socialAccount=new ArrayList<UserInfoSoicalAccount>();
					if(cur==JsonToken.START_ARRAY) {
						while((cur=in.nextToken())!=JsonToken.END_ARRAY && cur!=null) {
							this.socialAccount.add(new UserInfoSoicalAccount(in));
						}
					}
					continue;
				}
				if("new_notices".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.newNotices=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.newNotices=in.getValueAsInt();
					continue;
				}
				if("new_messages".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.newMessages=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.newMessages=in.getValueAsInt();
					continue;
				}
				if("total_diary".equals(name))
				{
					if(cur==JsonToken.VALUE_NUMBER_INT) this.totalDiary=in.getValueAsInt();
					else if(cur==JsonToken.VALUE_STRING) this.totalDiary=in.getValueAsInt();
					continue;
				}
				// Any other key: a scalar value was already consumed by the nextToken above. An
				// object or array value is skipped to its matching close, so the next pass starts
				// at the following field name.
				skipSubTree(in);
			}
		}
		catch(JsonParseException e)
		{
			
		}
		catch(IOException e)
		{
		
		}
	}
	
	/**
	 * Same mapping rules as the Bundle constructor. org.json stores a JSON null as
	 * JSONObject.NULL, so a text field sent as null is left unchanged. Numbers org.json
	 * holds as Long or Double, such as 3000000000 or 1.5, leave the field unchanged.
	 */
	public UserInfo(JSONObject b)
	{
		// A null JSONObject leaves all defaults, as in the Bundle constructor.
		if(b != null){
			Iterator<String> it = b.keys();
		     while(it.hasNext()){
		    	String k = it.next();
		    	Object v = null;
		    	try {
					// The key comes from keys(), so get finds a value for it.
					v = b.get(k);
				} catch (JSONException e) {

				}
		    	if(k.equals("avatar"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.avatar = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.avatar = v.toString();
		    	}
		    	else if(k.equals("uid"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.uid = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.uid = (Integer) v;
		    	}
		    	else if(k.equals("username"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.username = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.username = v.toString();
		    	}
		    	else if(k.equals("nickname"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.nickname = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.nickname = v.toString();
		    	}
		    	else if(k.equals("region_id"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.regionId = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.regionId = (Integer) v;
		    	}
		    	else if(k.equals("level"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.level = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.level = (Integer) v;
		    	}
		    	else if(k.equals("gender"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.gender = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.gender = (Integer) v;
		    	}
		    	else if(k.equals("bio"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.bio = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.bio = v.toString();
		    	}
		    	else if(k.equals("extcredits2"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.extcredits2 = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.extcredits2 = (Integer) v;
		    	}
		    	else if(k.equals("social_account"))
		    	{
		    		// social accounts are not read from a JSONObject
		    	}
		    	else if(k.equals("new_notices"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.newNotices = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.newNotices = (Integer) v;
		    	}
		    	else if(k.equals("new_messages"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.newMessages = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.newMessages = (Integer) v;
		    	}
		    	else if(k.equals("total_diary"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.totalDiary = Integer.parseInt((String)v);
		    		}
		    		else if(v instanceof Integer)
		    			this.totalDiary = (Integer) v;
		    	}
		     }
		}
	}

	
	
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getRegionId() {
		return regionId;
	}
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getBio() {
		return bio;
	}
	public void setBio(String bio) {
		this.bio = bio;
	}
	public int getExtcredits2() {
		return extcredits2;
	}
	public void setExtcredits2(int extcredits2) {
		this.extcredits2 = extcredits2;
	}
	
	/**
	 * Returns the stored list itself, so adding to it changes this user.
	 */
	public List<UserInfoSoicalAccount> getSocialAccount() {
		return socialAccount;
	}

	/**
	 * Stores the given reference, so later changes to the caller's list show up here.
	 */
	public void setSocialAccount(List<UserInfoSoicalAccount> socialAccount) {
		this.socialAccount = socialAccount;
	}

	public int getNewNotices() {
		return newNotices;
	}
	public void setNewNotices(int newNotices) {
		this.newNotices = newNotices;
	}
	public int getNewMessages() {
		return newMessages;
	}
	public void setNewMessages(int newMessages) {
		this.newMessages = newMessages;
	}
	public int getTotalDiary() {
		return totalDiary;
	}
	public void setTotalDiary(int totalDiary) {
		this.totalDiary = totalDiary;
	}
	
	public Rongcloud getRongcloud_im() {
		return rongcloud_im;
	}
	public void setRongcloud_im(Rongcloud rongcloud_im) {
		this.rongcloud_im = rongcloud_im;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Returns 0 because the parcel holds only a string and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * Android finds this field by name to rebuild a UserInfo from a Parcel. createFromParcel
	 * depends on the single JSON string written by writeToParcel.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {  
		  
        public UserInfo createFromParcel(Parcel source) {  
            return new UserInfo(source);  
        }  
  
        public UserInfo[] newArray(int size) {  
            return new UserInfo[size];  
        }  
    };


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only one string is written, so the Parcel constructor must read exactly one string back.
		// The flags are not used.
		dest.writeString(JSON.toJSONString(this));
	}
	
	/**
	 * Moves the parser past the value it is on. For an object it counts braces until the matching
	 * END_OBJECT. For example, {"a": {"b": 1}} raises open to 2, and the last brace brings it to
	 * 0. Arrays inside are passed over because only braces are counted. Arrays are handled the
	 * same way with brackets. A scalar needs no work because it is a single token.
	 */
	private static void skipSubTree(final JsonParser jp)
            throws JsonParseException, IOException
    {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int open=1;
            while(open>0) {
                t=jp.nextToken();
                if (t==JsonToken.END_OBJECT) {
                    open--;
                } else if (t==JsonToken.START_OBJECT) {
                    open++;
                 }
            }
            return;
        }
        if (t == JsonToken.START_ARRAY) {
        	int open=1;
            while(open>0) {
                t=jp.nextToken();
                if (t==JsonToken.END_ARRAY) {
                    open--;
                } else if (t==JsonToken.START_ARRAY) {
                    open++;
                 }
            }
            return;
        }
    }

	/**
	 * Shallow copy from Object.clone. Strings and the rongcloud_im reference are shared, and the
	 * socialAccount list is the same object in both copies, so adding an account to one shows in
	 * the other. The catch is not reached because this class implements Cloneable.
	 */
	@Override
	public UserInfo clone() {
		UserInfo cloneUserInfo = null;
		try {
			cloneUserInfo = (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
	
		}
		return cloneUserInfo;
	}
}

/*
 * Holds one linked external account of a user (type, openid and access_token) and builds it from a
 * Bundle, an org.json JSONObject, a Jackson token stream or a Parcel. UserInfo calls the Jackson
 * constructor for each element of its social_account array; it reads field tokens until the
 * element's END_OBJECT and passes over anything else with skipSubTree. Parcelling writes the
 * object as one fastjson string, and the Parcel constructor parses it back and copies the three
 * fields.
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

public class UserInfoSoicalAccount implements Parcelable, Serializable,Cloneable  {

	private static final long serialVersionUID = 1L;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public UserInfoSoicalAccount()
	{

	}
	/**
	 * Only type, openid and access_token are read; other keys are ignored. A non-String value is
	 * stored in its toString() form, and a key mapped to null leaves the field unchanged.
	 */
	public UserInfoSoicalAccount(Bundle b)
	{
		// A null Bundle leaves all three fields null.
		if(b != null){
			Set<String> kset = b.keySet();
		     for(String k : kset){
		    	Object v = b.get(k);
		    	if(k.equals("type"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.type = (String)v;
		    		}
		    		else if(v != null)
		    			this.type = v.toString();
		    	}
		    	else if(k.equals("openid"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.openid = (String)v;
		    		}
		    		else if(v != null)
		    			this.openid = v.toString();
		    	}
		    	else if(k.equals("access_token"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.accessToken = (String)v;
		    		}
		    		else if(v != null)
		    			this.accessToken = v.toString();
		    	}
		     }
		}
	}

	/**
	 * Same rules as the Bundle constructor. A JSON null arrives as JSONObject.NULL and leaves the
	 * field unchanged.
	 */
	public UserInfoSoicalAccount(JSONObject b)
	{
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
		    	if(k.equals("type"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.type = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.type = v.toString();
		    	}
		    	else if(k.equals("openid"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.openid = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.openid = v.toString();
		    	}
		    	else if(k.equals("access_token"))
		    	{
		    		if(v instanceof String)
		    		{
		    			this.accessToken = (String)v;
		    		}
		    		else if(v != JSONObject.NULL)
		    			this.accessToken = v.toString();
		    	}
		     }
		}
	}
	
	
	/**
	 * Reads one object's fields whether or not the opening brace was already consumed. When
	 * UserInfo calls it, the brace has been read, so the first token seen here is a field name. It
	 * returns on END_OBJECT and leaves the parser on that token, so the caller's next nextToken
	 * reaches the following array element. A parse or I/O error keeps the fields read so far.
	 */
	public UserInfoSoicalAccount(final JsonParser in)
	{
		try
		{
			JsonToken cur;
			while(true)
			{
				// an opening brace carries no field, move on to the next token
				if((cur=in.nextToken()) == JsonToken.START_OBJECT) continue;
				if(cur==JsonToken.END_OBJECT || cur==JsonToken.NOT_AVAILABLE) return;
					
				String name=in.getCurrentName();
				
				// End of input right after a key stops reading.
				if((cur=in.nextToken())==null) return;
				if("type".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.type=in.getText();
						continue;
				}
				
				if("openid".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.openid=in.getText();
						continue;
				}
				if("access_token".equals(name))
				{
					if(cur==JsonToken.VALUE_STRING) this.accessToken=in.getText();
						continue;
				}
				// For unknown keys, an object or array value is skipped to its close; a scalar is
				// already consumed.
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
	@JSONField(name = "type")
	private String type;
	@JSONField(name = "openid")
	private String openid;
	@JSONField(name = "access_token")
	private String accessToken;
	/**
	 * Returns 0 because the parcel holds only a string and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	public UserInfoSoicalAccount(Parcel source) {
		// Parses the string written by writeToParcel into a temporary object and copies its three
		// fields.
		UserInfoSoicalAccount account = JSON.parseObject(source.readString(),UserInfoSoicalAccount.class);
		this.type = account.type;
		this.openid = account.openid;
		this.accessToken = account.accessToken;
	}



	/**
	 * Android finds this field by name to rebuild an account from a Parcel, reading the one JSON
	 * string written by writeToParcel.
	 */
	public static final Parcelable.Creator<UserInfoSoicalAccount> CREATOR = new Parcelable.Creator<UserInfoSoicalAccount>() {  
		  
        public UserInfoSoicalAccount createFromParcel(Parcel source) {  
            return new UserInfoSoicalAccount(source);  
        }  
  
        public UserInfoSoicalAccount[] newArray(int size) {  
            return new UserInfoSoicalAccount[size];  
        }  
    };


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes one JSON string per account, keyed by the @JSONField names.
		dest.writeString(JSON.toJSONString(this));
	}
	/**
	 * Same brace and bracket counting as in UserInfo. It leaves the parser on the close of the
	 * current object or array and does nothing for a scalar.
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
	 * Shallow copy, but all three fields are Strings, which cannot change, so the copy behaves
	 * independently. The catch is not reached because the class implements Cloneable.
	 */
	@Override
	public UserInfoSoicalAccount clone() {
		UserInfoSoicalAccount clone = null;
		try {
			clone = (UserInfoSoicalAccount)super.clone();
		} catch (CloneNotSupportedException e) {
	
		}
		return clone;
	}
}

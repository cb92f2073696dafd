/*
 * Holds the response of a user-info request: a status code, a message, a UserInfo payload and a
 * creation time in whole seconds. An instance can be filled from a Bundle, an org.json JSONObject
 * or a streaming Jackson JsonParser. Only the parser path reads the payload and a stored creation
 * time; the other two read only status and message. To pass between Android components, the object
 * is written to a Parcel as one fastjson string and read back through CREATOR, so the @JSONField
 * names are the format in both directions.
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

/**
 * 用户获取信息接口返回数据封装类
 */
public class UserGetUserInfoResult implements Parcelable, Serializable , Cloneable {
	private static final long serialVersionUID = 1L;
    
	/**
     * 创建时间
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;

    /**
     * 查询状态
     */
    @JSONField(name = "status")
    private int status;

    /**
     * 相关信息
     */
    @JSONField(name = "message")
    private String message;

    /**
     * 封装的返回数据
     */
    @JSONField(name = "data")
    private UserInfo data;

	public long getInitializeTime() {
		return initializeTime;
	}

	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
	
	/**
	 * 无参数构造函数，会初始化创建时间
	 */
	public UserGetUserInfoResult(){
		// Integer division drops the milliseconds, so 12,345 ms since the epoch gives 12.
		this.initializeTime = System.currentTimeMillis()/1000;
	}
	
	/**
	 * 通过Bundle的初始化
	 * 
	 * @param b
	 */
	public UserGetUserInfoResult(Bundle b)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		if(b != null) {
			for (String key : b.keySet()) {
			    Object value = b.get(key);
			    if(key.equals("initialize_time")){
			    	// A stored creation time in the bundle is ignored, so the construction time
			    	// set above stays.
			    	continue;
			    }
			    else if(key.equals("status")){
			    	if(value instanceof String) {
		    			// The string must be a plain integer such as "3". Any other text makes
		    			// Integer.parseInt throw NumberFormatException out of the constructor.
		    			this.status = Integer.parseInt((String) value);
			    	} else if (value instanceof Integer) {
			    		// Values of other types, such as Long, leave status at 0.
			    		this.status = (Integer)value;
					} else {
			    		// do nothing
			    	}
			    }
			    else if(key.equals("message")){
			    	if (value instanceof String) {
			    		this.message = (String)value;
			    	} else if (value != null) {
			    		// Non-string values are kept as their toString text; a null value leaves
			    		// message unchanged.
			    		this.message = value.toString();
			    	}
			    }
			    else if(key.equals("data")){
			    	
			    }
			}
		}
	}
	
	/**
	 * 构造函数，会将json的数据进行转换
	 * 
	 * @param jsonObject
	 */
	public UserGetUserInfoResult(JSONObject jsonObject)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		if(jsonObject != null) {
			@SuppressWarnings("rawtypes")
			Iterator iterator = jsonObject.keys();
			
			while(iterator.hasNext()){
	    		String key = (String)iterator.next();
	    		Object value = null;
				try {
					value = jsonObject.get(key);
				} catch (JSONException e) {
					// A key whose lookup fails is handled as a null value.
					value = null;
				}
	    		
				if(key.equals("initialize_time")){
					continue;
				}
				else if(key.equals("status")){
					if(value instanceof String) {
		    			this.status = Integer.parseInt((String) value);
			    	} else if (value instanceof Integer) {
			    		this.status = (Integer)value;
					} else {
			    		// do nothing
			    	}
				}
				else if(key.equals("message")){
					if (value instanceof String) {
			    		this.message = (String)value;
			    	} else if (value != JSONObject.NULL) {
			    		this.message = value.toString();
			    	}
				}
				else if(key.equals("data")){
					
				}
	    	}
		}
	}
	
	/**
	 * 构造函数，会将JsonParser的数据进行转换
	 * 
	 * @param jsonParser
	 */
	public UserGetUserInfoResult(JsonParser jsonParser)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		try {
	        JsonToken jsonToken;
	        // The loop reads tokens until the object's closing brace, which it consumes, or until
	        // the parser reports NOT_AVAILABLE.
	        while ((jsonToken = jsonParser.nextToken()) != JsonToken.END_OBJECT
	                && jsonToken != JsonToken.NOT_AVAILABLE)
	        {
	            // 跳过对象起始标记
	            if (jsonToken == JsonToken.START_OBJECT) {
	                // Skipping this token lets the parser be passed in either before or at the
	                // opening brace.
	                continue;
	            }
	            String fieldName = jsonParser.getCurrentName();
	            // The field name is taken at the FIELD_NAME token, then the parser moves onto the
	            // value, which each branch below must consume.
	            jsonToken = jsonParser.nextToken();
	            if(jsonToken != null) {
	                if ("initialize_time".equals(fieldName)) {
	                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
	                        this.initializeTime = jsonParser.getValueAsLong();
	                    } else if(jsonToken == JsonToken.VALUE_STRING) {
	                        // getValueAsLong converts numeric text, so "42" gives 42; here the
	                        // stored time replaces the construction time.
	                        this.initializeTime = jsonParser.getValueAsLong();
	                    } else {
	                        // Objects and arrays are skipped whole, so the next token read is the
	                        // following field name.
	                        skipSubTree(jsonParser);
	                    }
	                }
	                else if ("status".equals(fieldName)) {
	                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
	                        this.status = jsonParser.getValueAsInt();
	                    } else if(jsonToken == JsonToken.VALUE_STRING) {
	                        this.status = jsonParser.getValueAsInt();
	                    } else {
	                        skipSubTree(jsonParser);
	                    }
	                }
	                else if ("message".equals(fieldName)) {
	                    if (jsonToken == JsonToken.VALUE_STRING) {
	                        this.message = jsonParser.getText();
	                    } else {
	                        skipSubTree(jsonParser);
	                    }
	                }
	                else if ("data".equals(fieldName)) {
	                    // The nested value is handed to UserInfo on the same parser, and reading
	                    // resumes at whatever token it stops on.
	                    this.data = new UserInfo(jsonParser);
	                }
	                else {
	                    // For scalar values nothing more is read, because their token was already
	                    // consumed.
	                    skipSubTree(jsonParser);
	                }
	            } else {
	                // A null token means the input ended, so parsing stops and keeps the fields
	                // already set.
	                break;
	            }
	        }
	    }
	    catch (JsonParseException e) {
	    } catch (IOException e) {
	    }
	}
	
	/**
     * 构造函数，会将Parcel的数据进行转换
     * 
     * @param parcel
     */
    public UserGetUserInfoResult(Parcel parcel)
    {
    	// Reverses writeToParcel: fastjson turns the single string back into a temporary object,
    	// and its fields, including the sent creation time, are copied here.
    	UserGetUserInfoResult c = JSON.parseObject(parcel.readString(), UserGetUserInfoResult.class);
    	this.initializeTime = c.initializeTime;
    	this.status = c.status;
    	this.message = c.message;
    	this.data = c.data;
    }

	@Override
    public int describeContents() {
	    // No file descriptors are written, so no content flags are reported.
	    return 0;
    }

	/**
	 * 将对象转换为Parcel
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(JSON.toJSONString(this));
    }
    
    @SuppressWarnings("deprecation")
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException
    {
        // Counts nesting depth from the value token. For {"a":{"b":1}} the counter goes 1, 2, 1, 0
        // and stops on the outer closing brace.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.START_OBJECT) 
        {
            int n = 1;
            while (n > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_OBJECT) n--;
                else if (token == JsonToken.START_OBJECT) n++;
            }
        } 
        else if (token == JsonToken.START_ARRAY) 
        {
            int n = 1;
            while (n > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_ARRAY) n--;
                else if (token == JsonToken.START_ARRAY) n++;
            }
        }
    }
    
    /**
     * parcel的相关方法
     */
    public static final Parcelable.Creator<UserGetUserInfoResult> CREATOR = new Parcelable.Creator<UserGetUserInfoResult>() {
        public UserGetUserInfoResult createFromParcel(Parcel in) {
            // Android calls this to rebuild an instance on the receiving side.
            return new UserGetUserInfoResult(in);
        }

        public UserGetUserInfoResult[] newArray(int size) {
            return new UserGetUserInfoResult[size];
        }
    };
    @Override
    public UserGetUserInfoResult clone() {
        UserGetUserInfoResult cp = null;
        try {
        	// Object.clone copies each field, so the copy shares the same UserInfo and message.
        	// Because the class implements Cloneable, the catch is not reached and the result is
        	// not null.
        	cp = (UserGetUserInfoResult)super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return cp;
    }
}

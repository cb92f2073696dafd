/*
 * Holds the response of a user query: a status code, a message, a GetUserLbsListResultData payload
 * and a creation time in whole seconds. It can be built from a Bundle, an org.json JSONObject or a
 * streaming Jackson JsonParser. Of these, only the parser reads the payload and a stored creation
 * time. The other two take status and message. For Android component transfer the whole object
 * goes into a Parcel as one fastjson string keyed by the @JSONField names, and CREATOR reads it
 * back through the Parcel constructor.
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
 * 根据条件进行用户查询接口返回数据封装类
 */
public class UserGetUserLbsListResult implements Parcelable, Serializable , Cloneable {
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
    private GetUserLbsListResultData data;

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

	public GetUserLbsListResultData getData() {
		return data;
	}

	public void setData(GetUserLbsListResultData data) {
		this.data = data;
	}

	/**
	 * 无参数构造函数，会初始化创建时间
	 */
	public UserGetUserLbsListResult(){
		// The creation time is in seconds: 9,999 ms since the epoch becomes 9.
		this.initializeTime = System.currentTimeMillis()/1000;
	}
	
	/**
	 * 通过Bundle的初始化
	 * 
	 * @param b
	 */
	public UserGetUserLbsListResult(Bundle b)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		if(b != null) {
			for (String key : b.keySet()) {
			    Object value = b.get(key);
			    if(key.equals("initialize_time")){
			    	// The bundle cannot override the creation time; the value set above is kept.
			    	continue;
			    }
			    else if(key.equals("status")){
			    	if(value instanceof String) {
		    			// Only integer text such as "7" parses. Other text throws
		    			// NumberFormatException, which leaves the constructor.
		    			this.status = Integer.parseInt((String) value);
			    	} else if (value instanceof Integer) {
			    		// A Long or other non-Integer value leaves status at its default 0.
			    		this.status = (Integer)value;
					} else {
			    		// do nothing
			    	}
			    }
			    else if(key.equals("message")){
			    	if (value instanceof String) {
			    		this.message = (String)value;
			    	} else if (value != null) {
			    		// Non-string values are stored as their toString text, and a null value
			    		// keeps the previous message.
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
	public UserGetUserLbsListResult(JSONObject jsonObject)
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
					// A failed lookup is treated the same as a null value.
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
	public UserGetUserLbsListResult(JsonParser jsonParser)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		try {
	        JsonToken jsonToken;
	        // Reading stops at the object's closing brace, which is consumed, or when the parser
	        // reports NOT_AVAILABLE.
	        while ((jsonToken = jsonParser.nextToken()) != JsonToken.END_OBJECT
	                && jsonToken != JsonToken.NOT_AVAILABLE)
	        {
	            // 跳过对象起始标记
	            if (jsonToken == JsonToken.START_OBJECT) {
	                // Skipping this token means the parser may be passed in either before or on
	                // the opening brace.
	                continue;
	            }
	            String fieldName = jsonParser.getCurrentName();
	            // The name comes from the FIELD_NAME token. The next token is the value, and every
	            // branch below must consume it so that the loop lands on the next field name.
	            jsonToken = jsonParser.nextToken();
	            if(jsonToken != null) {
	                if ("initialize_time".equals(fieldName)) {
	                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
	                        this.initializeTime = jsonParser.getValueAsLong();
	                    } else if(jsonToken == JsonToken.VALUE_STRING) {
	                        // Numeric text such as "42" is converted to 42, replacing the
	                        // construction time.
	                        this.initializeTime = jsonParser.getValueAsLong();
	                    } else {
	                        // A non-numeric object or array is skipped whole; other token kinds
	                        // are left as already read.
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
	                    // The payload reads its nested object from the same parser, and this loop
	                    // resumes at the token it leaves.
	                    this.data = new GetUserLbsListResultData(jsonParser);
	                }
	                else {
	                    skipSubTree(jsonParser);
	                }
	            } else {
	                // A null token means the input is exhausted, and the fields read so far are
	                // kept.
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
    public UserGetUserLbsListResult(Parcel parcel)
    {
    	// The parcel holds one JSON string from writeToParcel. fastjson rebuilds a temporary
    	// object, and its four fields are copied, so the sent creation time survives.
    	UserGetUserLbsListResult c = JSON.parseObject(parcel.readString(), UserGetUserLbsListResult.class);
    	this.initializeTime = c.initializeTime;
    	this.status = c.status;
    	this.message = c.message;
    	this.data = c.data;
    }

    @Override
    public int describeContents() {
	    // Nothing here is a file descriptor, so no content flags are set.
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
        // Called with the parser on a value token. For ["x",[1],2] the counter goes 1, 2, 1, 0 and
        // stops at the outer closing bracket, because objects inside well-formed arrays close
        // first.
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
    public static final Parcelable.Creator<UserGetUserLbsListResult> CREATOR = new Parcelable.Creator<UserGetUserLbsListResult>() {
        public UserGetUserLbsListResult createFromParcel(Parcel in) {
            // Used by Android to recreate instances from a parcel.
            return new UserGetUserLbsListResult(in);
        }

        public UserGetUserLbsListResult[] newArray(int size) {
            return new UserGetUserLbsListResult[size];
        }
    };
    @Override
    public UserGetUserLbsListResult clone() {
        UserGetUserLbsListResult cp = null;
        try {
        	// This is a field-by-field copy, so the payload object and message are shared with the
        	// original. Because the class is Cloneable, no exception arises and the copy is not
        	// null.
        	cp = (UserGetUserLbsListResult)super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return cp;
    }
}

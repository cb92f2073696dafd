/*
 * Holds the response of a user query: a status code, a message, a GetUserListResultData payload
 * and a creation time in whole seconds. Instances come from a Bundle, an org.json JSONObject or a
 * streaming Jackson JsonParser. Only the parser path reads the payload and a stored creation time,
 * while the Bundle and JSONObject paths read only status and message. The object crosses Android
 * component boundaries as one fastjson string in a Parcel, written by writeToParcel and read back
 * through CREATOR, so the @JSONField names must match on both sides.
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
public class UserGetUserListResult implements Parcelable, Serializable , Cloneable {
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
    private GetUserListResultData data;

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

	public GetUserListResultData getData() {
		return data;
	}

	public void setData(GetUserListResultData data) {
		this.data = data;
	}

	/**
	 * 无参数构造函数，会初始化创建时间
	 */
	public UserGetUserListResult(){
		// Milliseconds are cut off by integer division: 5,500 ms since the epoch gives 5.
		this.initializeTime = System.currentTimeMillis()/1000;
	}
	
	/**
	 * 通过Bundle的初始化
	 * 
	 * @param b
	 */
	public UserGetUserListResult(Bundle b)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		if(b != null) {
			for (String key : b.keySet()) {
			    Object value = b.get(key);
			    if(key.equals("initialize_time")){
			    	// A stored creation time from the bundle is skipped, so the construction time
			    	// remains.
			    	continue;
			    }
			    else if(key.equals("status")){
			    	if(value instanceof String) {
		    			// Text must be a plain integer such as "12". Anything else throws
		    			// NumberFormatException out of the constructor.
		    			this.status = Integer.parseInt((String) value);
			    	} else if (value instanceof Integer) {
			    		// Values of other types leave status at 0.
			    		this.status = (Integer)value;
					} else {
			    		// do nothing
			    	}
			    }
			    else if(key.equals("message")){
			    	if (value instanceof String) {
			    		this.message = (String)value;
			    	} else {
			    		// A null value clears message to null, and any other value is stored as
			    		// its text.
			    		this.message = value == null ? null : value.toString();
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
	public UserGetUserListResult(JSONObject jsonObject)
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
					// When the lookup fails, the key is processed as if its value were null.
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
			    	} else {
			    		// A JSON null, which JSONObject.NULL equals, clears message to null;
			    		// numbers and other values are kept as text.
			    		this.message = JSONObject.NULL.equals(value) ? null : value.toString();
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
	public UserGetUserListResult(JsonParser jsonParser)
	{
		this.initializeTime = System.currentTimeMillis()/1000;
		try {
	        JsonToken jsonToken;
	        // The loop consumes tokens through this object's closing brace, or stops when the
	        // parser reports NOT_AVAILABLE.
	        while ((jsonToken = jsonParser.nextToken()) != JsonToken.END_OBJECT
	                && jsonToken != JsonToken.NOT_AVAILABLE)
	        {
	            // 跳过对象起始标记
	            if (jsonToken == JsonToken.START_OBJECT) {
	                // Skipping this token lets a caller pass the parser either before or on the
	                // opening brace.
	                continue;
	            }
	            String fieldName = jsonParser.getCurrentName();
	            // After the field name is captured, the parser steps onto the value, and each
	            // branch must leave that value fully consumed.
	            jsonToken = jsonParser.nextToken();
	            if(jsonToken != null) {
	                if ("initialize_time".equals(fieldName)) {
	                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
	                        this.initializeTime = jsonParser.getValueAsLong();
	                    } else if(jsonToken == JsonToken.VALUE_STRING) {
	                        // getValueAsLong also reads numeric text, so "42" gives 42; a parsed
	                        // time replaces the construction time.
	                        this.initializeTime = jsonParser.getValueAsLong();
	                    } else {
	                        // Objects or arrays in this field are skipped whole to keep the parser
	                        // aligned with the next field name.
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
	                    // The payload reads its nested value from the same parser, and this loop
	                    // continues from wherever it stops.
	                    this.data = new GetUserListResultData(jsonParser);
	                }
	                else {
	                    skipSubTree(jsonParser);
	                }
	            } else {
	                // A null token marks the end of input, so parsing ends and keeps the fields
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
    public UserGetUserListResult(Parcel parcel)
    {
    	// Undoes writeToParcel: the single JSON string becomes a temporary object, and its fields
    	// are copied, including the sent creation time.
    	UserGetUserListResult c = JSON.parseObject(parcel.readString(), UserGetUserListResult.class);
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
        // Expects the parser on a value token. For {"a":[{"b":{}}]} the counter goes 1, 2, 3, 2,
        // 1, 0, counting braces only, and stops on the outer closing brace.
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
    public static final Parcelable.Creator<UserGetUserListResult> CREATOR = new Parcelable.Creator<UserGetUserListResult>() {
        public UserGetUserListResult createFromParcel(Parcel in) {
            // Android calls this when it unparcels an instance on the receiving side.
            return new UserGetUserListResult(in);
        }

        public UserGetUserListResult[] newArray(int size) {
            return new UserGetUserListResult[size];
        }
    };
    @Override
    public UserGetUserListResult clone() {
        UserGetUserListResult cp = null;
        try {
        	// The copy shares the payload object and message with the original. The class
        	// implements Cloneable, so the catch is never entered and the copy is not null.
        	cp = (UserGetUserListResult)super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return cp;
    }
}

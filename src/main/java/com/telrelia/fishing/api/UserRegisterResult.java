/*
 * Holds a registration reply and builds it from a Bundle, an org.json object or a streaming
 * Jackson parser. The reply is a status code, a message, a nested RegisterResultData and an
 * initialize time in epoch seconds. Every constructor first stamps initializeTime with the current
 * time. Only the parser path replaces that stamp with a value from the input, and only the parser
 * path reads data. For Parcel transport the whole object is written as one fastjson string and
 * decoded back under the same JSON field names, and clone gives a shallow copy that shares data.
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

/**
 * @fullname 会员注册result
*/
public class UserRegisterResult implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;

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

	public RegisterResultData getData() {
		return data;
	}

	public void setData(RegisterResultData data) {
		this.data = data;
	}

    public UserRegisterResult(){
        // Whole seconds since the epoch: integer division of the millisecond clock drops the
        // remainder, so 1500 ms becomes 1.
        initializeTime = System.currentTimeMillis()/1000;
    }

	/**
	 * fastjson reads and writes these fields under the names given by JSONField, and the Parcel
	 * round trip depends on that format.
	 */
	@JSONField(name="initialize_time")
    private long initializeTime;
    
	@JSONField(name="status")
    private int status;
    
	@JSONField(name="message")
    private String message;
    
	@JSONField(name="data")
    private RegisterResultData data;
    

    
    /**
     * The initialize_time and data keys are matched but ignored, so the stamp stays the
     * construction time and data stays null. Unknown keys fall through silently.
     */
    public UserRegisterResult(Bundle extras) {
        initializeTime = System.currentTimeMillis()/1000;
        if (extras!=null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object obj = extras.get(key);
                if (key.equals("initialize_time")) {
                }else if(key.equals("status")){
                    // status accepts an Integer or a numeric String. Integer.parseInt throws
                    // NumberFormatException for text like "ok", and any other type, such as Long,
                    // leaves status at 0.
                    if (obj instanceof String) {
                        status=Integer.parseInt((String)obj);
                    }else if(obj instanceof Integer){
                        status=(Integer)obj;
                    }
                }else if(key.equals("message")){
                    if (obj instanceof String) {
                        message=(String)obj;
                    }else{
                        // Non-string values are kept as their toString text, and a key mapped to
                        // null leaves message null.
                        message = obj == null ? null : obj.toString();
                    }
                }else if(key.equals("data")){
                }
            }
        }
    }
    
    /**
     * 构造函数
     * 
     * @param obj
     */
    public UserRegisterResult(JSONObject obj) {
        initializeTime = System.currentTimeMillis()/1000;
        if (obj!=null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object rawObj = null;
                try {
                    // A failed lookup is swallowed, leaving rawObj null for the type checks below.
                    rawObj = obj.get(key);
                } catch (JSONException e) {
                	
                }
                if (key.equals("initialize_time")) {
                }else if(key.equals("status")){
                    // Only an Integer or a numeric String sets status here; a Long or Double value
                    // from org.json is passed over.
                    if (rawObj instanceof String) {
                        status=Integer.parseInt((String)rawObj);
                    }else if(rawObj instanceof Integer){
                        status=(Integer)rawObj;
                    }
                }else if(key.equals("message")){
                    if (rawObj instanceof String) {
                        message=(String)rawObj;
                    }else if(rawObj != JSONObject.NULL){
                        message = rawObj.toString();
                    }
                }else if(key.equals("data")){
                }
            }
        }
    }

    /**
     * 从 JsonParser 读取字段，未知字段跳过
     * 
     * @param parser
     */
    public UserRegisterResult(JsonParser parser){
    	// The time is stamped first so the field has a value even when the input lacks
    	// initialize_time or parsing stops early.
    	initializeTime = System.currentTimeMillis()/1000;
    	try {
            JsonToken cur;
            while (true) {
                // Each turn reads one token. The object's opening START_OBJECT is passed over; any
                // other token is taken as a field name, and the parser then moves on to its value.
                cur = parser.nextToken();
                if (cur == JsonToken.START_OBJECT) {
                } else {
                    if (cur == JsonToken.END_OBJECT) {
                        // The matching END_OBJECT ends this object and leaves the parser on it, so
                        // an enclosing reader can carry on with nextToken.
                        break;
                    } else if (cur == JsonToken.NOT_AVAILABLE) {
                        break;
                    }
                    String fieldName = parser.getCurrentName();
                    cur = parser.nextToken();
                    // A null token means the input ran out, so reading stops with whatever fields
                    // were already set.
                    if (cur != null) {
						if ("initialize_time".equals(fieldName)) {
							// Here the input replaces the construction stamp, and both number and
							// string tokens are read through getValueAsLong.
							if(cur==JsonToken.VALUE_NUMBER_INT){
								this.setInitializeTime(parser.getValueAsLong()); 
							}else if(cur==JsonToken.VALUE_STRING){
								this.setInitializeTime(parser.getValueAsLong()); 
							}else{
								// Objects and arrays are skipped whole. A scalar such as null or
								// true needs no skipping, because the next nextToken already moves
								// past it.
								skipSubTree(parser);
							}
						} else if ("status".equals(fieldName)) {
							if(cur==JsonToken.VALUE_NUMBER_INT){
								this.setStatus(parser.getValueAsInt()); 
							}else if(cur==JsonToken.VALUE_STRING){
								this.setStatus(parser.getValueAsInt()); 
							}else{
								skipSubTree(parser);
							}
						} else if ("message".equals(fieldName)) {
							// Only a string token sets message; a JSON null leaves it unchanged.
							if(cur==JsonToken.VALUE_STRING){
								this.setMessage(parser.getText()); 
							}else{
								skipSubTree(parser);
							}
						} else if ("data".equals(fieldName)) {
							// The nested reader takes over the parser at the value's start token
							// and is left to consume the data object.
							this.setData(new RegisterResultData(parser)); 
						}else{
							skipSubTree(parser);
						}
					}else{
						break;
					}

                }
            }
        } catch (JsonParseException jpe) {
            
        } catch (IOException ioe) { 
        	
        }
    }

    
    @SuppressWarnings("deprecation")
    public UserRegisterResult(final android.os.Parcel in) {
        // The Parcel carries the whole object as the one fastjson string written by writeToParcel.
        // initializeTime, status, message and data are taken from the decoded copy.
        final UserRegisterResult ref = JSON.parseObject(in.readString(), UserRegisterResult.class);
        this.initializeTime = ref.initializeTime;
        this.status = ref.status;
        this.message = ref.message;
        this.data = ref.data;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags are reported.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeToParcel(final android.os.Parcel out, final int flags) {
        // The object is flattened to fastjson text so that the Parcel constructor can rebuild it,
        // data included, with a single readString.
        out.writeString(JSON.toJSONString(this));
    }
    
    /**
     * Called with the parser on a value token. For an object or array it reads forward, counting
     * only brackets of that kind, until the count reaches zero: {"a":{"b":[1]}} goes 1, 2, 1, 0
     * and stops on the outer END_OBJECT. Any other token is left as it is.
     */
    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException 
    {
        JsonToken t;
        t = jp.getCurrentToken();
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

    /**
     * 浅拷贝
     */
    @Override 
    public UserRegisterResult clone() {
        UserRegisterResult g = null; 
        try { 
            // Object.clone copies field references, so the clone shares the same data object and
            // message string. The class implements Cloneable, so the catch is not reached.
            g = (UserRegisterResult) super.clone(); 
        } catch (CloneNotSupportedException e) { 
        } 
       
        return g;  
    }
    
    

    /**
     * Android looks up this public static CREATOR field to recreate instances from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray makes an empty typed
     * array.
     */
    public static final Parcelable.Creator<UserRegisterResult> CREATOR = new Parcelable.Creator<UserRegisterResult>() {

        @Override
        public UserRegisterResult createFromParcel(final android.os.Parcel in) {
            return new UserRegisterResult(in);
        }

        @Override
        public UserRegisterResult[] newArray(final int size) {
            return new UserRegisterResult[size];
        }
    };
}

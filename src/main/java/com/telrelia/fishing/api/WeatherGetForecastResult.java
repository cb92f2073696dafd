/*
 * Holds a forecast reply: a status code, a message, a list of WeatherGetForecastResultData entries
 * and an initialize time in epoch seconds. Instances are built from a Bundle, an org.json object
 * or a streaming Jackson parser. Every constructor stamps the current time first, and only the
 * parser path fills the list or reads initialize_time from the input. For Parcel transport the
 * whole object, list included, is written as one fastjson string and decoded again on read, and
 * clone gives a shallow copy that shares the list.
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

/**
 * @fullname 获取城市天气预报
*/
public class WeatherGetForecastResult implements Parcelable,Serializable,Cloneable {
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

	public List<WeatherGetForecastResultData> getData() {
		return data;
	}

	public void setData(List<WeatherGetForecastResultData> data) {
		this.data = data;
	}

    public WeatherGetForecastResult(){
        // Seconds since the epoch, truncated by integer division, so 2999 ms gives 2.
        initializeTime = System.currentTimeMillis()/1000;
    }

	@JSONField(name="initialize_time")
    private long initializeTime;
    
	@JSONField(name="status")
    private int status;
    
	@JSONField(name="message")
    private String message;
    
	/**
	 * The list starts empty, so getData returns a list unless setData or decoding replaces it. The
	 * Bundle and JSONObject constructors never add to it.
	 */
	@JSONField(name="data")
    private List<WeatherGetForecastResultData> data=new ArrayList<WeatherGetForecastResultData>();
    

    
    /**
     * The initialize_time and data keys are recognised but ignored, so the stamp remains the
     * construction time and data stays empty.
     */
    public WeatherGetForecastResult(Bundle extras) {
        initializeTime = System.currentTimeMillis()/1000;
        if (extras!=null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object obj = extras.get(key);
                if (key.equals("initialize_time")) {
                }else if(key.equals("status")){
                    // A numeric String goes through Integer.parseInt, which throws
                    // NumberFormatException on text like "ok". Types other than String and Integer
                    // leave status at 0.
                    if (obj instanceof String) {
                        status=Integer.parseInt((String)obj);
                    }else if(obj instanceof Integer){
                        status=(Integer)obj;
                    }
                }else if(key.equals("message")){
                    if (obj instanceof String) {
                        message=(String)obj;
                    }else if(obj != null){
                        message = obj.toString();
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
    public WeatherGetForecastResult(JSONObject obj) {
        initializeTime = System.currentTimeMillis()/1000;
        if (obj!=null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object rawObj = null;
                try {
                    // A failed lookup is swallowed and leaves rawObj null for the checks that
                    // follow.
                    rawObj = obj.get(key);
                } catch (JSONException e) {
                	
                }
                if (key.equals("initialize_time")) {
                }else if(key.equals("status")){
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
    public WeatherGetForecastResult(JsonParser parser){
    	initializeTime = System.currentTimeMillis()/1000;
    	try {
            JsonToken cur;
            while (true) {
                // Each turn reads one token. The opening START_OBJECT is passed over; any other
                // token is taken as a field name, and the parser then moves on to its value.
                cur = parser.nextToken();
                if (cur == JsonToken.START_OBJECT) {
                } else {
                    if (cur == JsonToken.END_OBJECT) {
                        // The END_OBJECT of this object stops reading with the parser on it, so a
                        // caller can call nextToken to continue past it.
                        break;
                    } else if (cur == JsonToken.NOT_AVAILABLE) {
                        break;
                    }
                    String fieldName = parser.getCurrentName();
                    cur = parser.nextToken();
                    if (cur != null) {
						// initialize_time from the input overrides the construction stamp, and
						// number and string tokens both go through getValueAsLong.
						if ("initialize_time".equals(fieldName)) {
							if(cur==JsonToken.VALUE_NUMBER_INT){
								this.setInitializeTime(parser.getValueAsLong()); 
							}else if(cur==JsonToken.VALUE_STRING){
								this.setInitializeTime(parser.getValueAsLong()); 
							}else{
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
							if(cur==JsonToken.VALUE_STRING){
								this.setMessage(parser.getText()); 
							}else{
								// Objects and arrays under message are skipped whole. A null or
								// other scalar token is simply passed by the next nextToken,
								// leaving message unchanged.
								skipSubTree(parser);
							}
						} else if ("data".equals(fieldName)) {
							// The list is replaced, not appended to, so a repeated data key keeps
							// only the last array. A value that is not an array leaves data empty.
							this.data=new ArrayList<WeatherGetForecastResultData>();
							if(cur==JsonToken.START_ARRAY){
								 // Each element token starts one WeatherGetForecastResultData,
								 // which reads up to that element's END_OBJECT. The loop stops at
								 // END_ARRAY or when input runs out, so [{...},{...}] yields two
								 // entries.
								 while ((cur = parser.nextToken())!=JsonToken.END_ARRAY && cur!=null){
									 this.data.add(new WeatherGetForecastResultData(parser));
								 }
							}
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
    public WeatherGetForecastResult(final android.os.Parcel in) {
        // The whole object travels as one fastjson string from writeToParcel. Initialization time,
        // status, message and data are copied from the decoded result.
        final WeatherGetForecastResult ref = JSON.parseObject(in.readString(), WeatherGetForecastResult.class);
        this.initializeTime = ref.initializeTime;
        this.status = ref.status;
        this.message = ref.message;
        this.data = ref.data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeToParcel(final android.os.Parcel out, final int flags) {
        // The Parcel constructor decodes this fastjson text, so both sides rely on the same
        // JSONField names.
        out.writeString(JSON.toJSONString(this));
    }
    
    /**
     * Called with the parser on a value token. For an object or array start it reads forward,
     * counting only that kind of bracket until the count returns to zero, and leaves the parser on
     * the matching close token: [[1],[2]] goes 1, 2, 1, 2, 1, 0. Scalar tokens are left alone.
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
    public WeatherGetForecastResult clone() {
        WeatherGetForecastResult g = null; 
        try { 
            // Object.clone copies references, so the clone and the original share one data list,
            // and adding to either shows in both. The catch cannot fire because the class
            // implements Cloneable.
            g = (WeatherGetForecastResult) super.clone(); 
        } catch (CloneNotSupportedException e) { 
        } 
       
        return g;  
    }
    
    

    /**
     * Android finds this public static CREATOR field to rebuild instances from a Parcel, and
     * createFromParcel hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherGetForecastResult> CREATOR = new Parcelable.Creator<WeatherGetForecastResult>() {

        @Override
        public WeatherGetForecastResult createFromParcel(final android.os.Parcel in) {
            return new WeatherGetForecastResult(in);
        }

        @Override
        public WeatherGetForecastResult[] newArray(final int size) {
            return new WeatherGetForecastResult[size];
        }
    };
}

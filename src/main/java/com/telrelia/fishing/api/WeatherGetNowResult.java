/*
 * Holds the response of the current-weather query: a status code, a message, a list of
 * WeatherGetNowResultDataItem records and a Unix time in seconds recorded when the object is set
 * up. It can be filled from an Android Bundle, an org.json JSONObject, a Jackson streaming parser
 * or a Parcel. Only the streaming parser path reads initialize_time and builds the data list; the
 * Bundle and JSONObject paths set status and message only. Parceling round-trips through a
 * fastjson string keyed by the @JSONField names. The streaming path hands each array element to
 * the item class's own parser constructor.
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
 * 当前天气查询接口的返回结果
 */
public class WeatherGetNowResult implements Parcelable, Serializable, Cloneable {

    /**
     * Fixed version id that Java serialization checks when a stored instance is read back.
     */
    private static final long serialVersionUID = 1L;

    /** 数据初始化时间 UNIX时间戳 */
    @JSONField(name = "initialize_time")
    private long initializeTime;
	
    /** 接口返回状态码 */
    @JSONField(name = "status")
    private int status;
	
    /** 接口返回状态消息 */
    @JSONField(name = "message")
    private String message;
	
    /**
     * Starts as an empty list, so callers get a non-null list unless setData stores null.
     */
    @JSONField(name = "data")
    private List<WeatherGetNowResultDataItem> data = new ArrayList<WeatherGetNowResultDataItem>();
	
    /**
     * Stamps the creation time as whole seconds by dividing the millisecond clock by 1000 with
     * integer division, so 5999 ms becomes 5.
     */
    public WeatherGetNowResult() {
        this.initializeTime = System.currentTimeMillis()/1000L;
    }
    
    /**
     * Copies status and message from a Bundle, accepting each in more than one stored type; other
     * keys are passed over, and a null Bundle leaves only the timestamp set.
     */
    public WeatherGetNowResult(Bundle b) {
        this.initializeTime = System.currentTimeMillis()/1000L;
        if (b != null) {
        	Set<String> keys = b.keySet();
        	for(String key: keys){
        		Object val = b.get(key);
            	if (key.equals("initialize_time")) {
            		// ignored, keeps the local initialization time
            	} else if (key.equals("status")) {
            		// status may arrive as text or as an Integer: "200" is parsed to 200, and
            		// non-numeric text throws NumberFormatException. Any other type, such as a
            		// Long, leaves status at 0.
            		if (val instanceof String)
            			this.status = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.status = ((Integer) val).intValue();
            	} else if (key.equals("message")) {
            		// A non-String message is kept through toString(), so a stored number 5
            		// becomes "5"; a missing value leaves message null.
            		if (val instanceof String) 
            			this.message = (String)val;
            		else if (val != null) 
            			this.message = val.toString();
            	} else if (key.equals("data")) {
            		
            	}
            }
        }
    }
    
    /**
     * Applies the same key mapping as the Bundle constructor, but walks the keys of a JSONObject.
     */
    public WeatherGetNowResult(JSONObject content) {
        this.initializeTime = System.currentTimeMillis()/1000L;
        if (content != null) {
        	Iterator<String> iter = content.keys();
    		while(iter.hasNext()){
    			String key = iter.next();
    			Object val = null;
    			try{
    				val = content.get(key);
    			}catch(JSONException e){
    				
    			}
            	if (key.equals("initialize_time")) {
            		// ignored, keeps the local initialization time
            	} else if (key.equals("status")) {
            		if (val instanceof String)
            			this.status = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.status = ((Integer) val).intValue();
            	} else if (key.equals("message")) {
            		// org.json represents a JSON null as the JSONObject.NULL sentinel, so this
            		// test keeps a null message from becoming the text "null"; numbers are stored
            		// as their text.
            		if (val instanceof String) 
            			this.message = (String)val;
            		else if (val != JSONObject.NULL) 
            			this.message = val.toString();
            	} else if (key.equals("data")) {
            		
            	}
            }
        }
    }
    
    /**
     * Rebuilds an instance from the fastjson text written by writeToParcel. fastjson runs the
     * no-argument constructor first, and the stored initialize_time then overwrites that clock
     * stamp, so the parceled time survives the round trip.
     */
    public WeatherGetNowResult(Parcel source) {
        WeatherGetNowResult o = JSON.parseObject(source.readString(), WeatherGetNowResult.class);
        this.initializeTime = o.initializeTime;
        this.status = o.status;
        this.message = o.message;
        this.data = o.data;
    }

    /**
     * Streams one JSON object from a Jackson parser until its END_OBJECT, taking initialize_time
     * from the input and building the data list. Parse and I/O errors end reading quietly, keeping
     * the fields read so far.
     */
    public WeatherGetNowResult(JsonParser p) {
        this.initializeTime = System.currentTimeMillis()/1000L;
        try {
            while (true) {
                JsonToken t = p.nextToken();
                // The opening brace is passed over, so the loop works whether the parser sits
                // before the object or already on it. NOT_AVAILABLE, returned by non-blocking
                // parsers when no input is ready, also ends the read.
                if (t == JsonToken.START_OBJECT) {
                    continue;
                } else if (t == JsonToken.END_OBJECT || t == JsonToken.NOT_AVAILABLE) {
                    break;
                }

                // The token here is a field name; advancing once more puts the parser on its
                // value, and a null token means the input ended mid-object.
                String fieldName = p.getCurrentName();
                t = p.nextToken();
                if (t == null)
                    return;

                // Accepts a JSON number or a quoted number, both read through getValueAsLong; any
                // other value, such as an object, is skipped whole so the next loop step lands on
                // the following field.
                if ("initialize_time".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.initializeTime = p.getValueAsLong();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.initializeTime = p.getValueAsLong();
                    } else {
                    	skipSubTree(p);
                    }
                } else if ("status".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.status = p.getValueAsInt();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.status = p.getValueAsInt();
                    } else {
                    	skipSubTree(p);
                    }
                } else if ("message".equals(fieldName)) {
                	if (t == JsonToken.VALUE_STRING) {
                		this.message = p.getText();
                    } else {
                    	skipSubTree(p);
                    }
                } else if ("data".equals(fieldName)) {
                	// data is reset to a fresh list whenever the field appears, even when its
                	// value is not an array, so earlier contents are dropped.
                	this.data = new ArrayList<WeatherGetNowResultDataItem>();
                	if (t == JsonToken.START_ARRAY) {
                		// Each nextToken here lands on an element's START_OBJECT. The item
                		// constructor reads that element's fields and stops on its END_OBJECT,
                		// leaving the parser ready for the next element or the closing bracket.
                		for(;;){
                			t = p.nextToken();
                			if(t == JsonToken.END_ARRAY || t == null){
                				break;
                			}
                			data.add(new WeatherGetNowResultDataItem(p));
                		}
                	}
                } else {
                    skipSubTree(p);
                }
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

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

    public List<WeatherGetNowResultDataItem> getData() {
        return data;
    }

    public void setData(List<WeatherGetNowResultDataItem> data) {
        this.data = data;
    }
    
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole object as one fastjson string, which the Parcel constructor reads back, so
     * the two must stay in step.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Lets Android rebuild instances and arrays of them from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<WeatherGetNowResult> CREATOR = new Parcelable.Creator<WeatherGetNowResult>() {
        
        public WeatherGetNowResult createFromParcel(Parcel source) {
            return new WeatherGetNowResult(source);
        }

        @Override
        public WeatherGetNowResult[] newArray(int size) {
            return new WeatherGetNowResult[size];
        }
    };

    /**
     * Skips the object or array the parser currently points at.
     */
    private static void skipSubTree(JsonParser p) throws JsonParseException, IOException {
        // Only nesting of the starting bracket kind is counted. For {"a":{"b":{}}}, starting on
        // the first brace, the count goes 1, 2, 3, 2, 1, 0 and stops on the last brace. A scalar
        // current token needs no skipping, since its value is the single token already read.
        JsonToken t = p.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int count = 1;
            while (count > 0) {
                t = p.nextToken();
                if (t == JsonToken.END_OBJECT)
                    --count;
                else if (t == JsonToken.START_OBJECT)
                    ++count;
            }        
        } else if (t == JsonToken.START_ARRAY) {
        	int count = 1;
            while (count > 0) {
                t = p.nextToken();
                if (t == JsonToken.END_ARRAY)
                    --count;
                else if (t == JsonToken.START_ARRAY)
                    ++count;
            } 
        }
    }

    @Override
    public WeatherGetNowResult clone(){
        
        // super.clone copies fields one by one, so the clone shares this object's data list and
        // its items. The class implements Cloneable, which is what Object.clone checks before
        // copying.
        WeatherGetNowResult o = null;
        try {
            o = (WeatherGetNowResult) super.clone();
        } catch (CloneNotSupportedException e) {
            
        }
        
        return o;
    }
}

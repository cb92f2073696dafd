/*
 * Holds a status code, a message, a nested DestinationGetImageListResultData and a creation time
 * in epoch seconds, built from a Bundle, a JSONObject, a streaming JsonParser or a Parcel. Only
 * the parser and Parcel paths can fill data. The parser path hands the same parser to the nested
 * class so it reads the data object in place, and the Parcel path lets fastjson rebuild the whole
 * tree from the one string writeToParcel writes. The Bundle and JSONObject paths skip data and
 * initialize_time, leaving data null and the timestamp as stamped. skipSubTree keeps the parser
 * aligned over objects or arrays the code does not read.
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

public class DestinationGetImageListResult
    extends Object
    implements Parcelable, Serializable, Cloneable
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 静态属性
     */
    public static final Parcelable.Creator<DestinationGetImageListResult> CREATOR = new Parcelable.Creator<DestinationGetImageListResult>() {
        // Delegates to the Parcel constructor, which expects the single JSON string writeToParcel
        // produced.
        public DestinationGetImageListResult createFromParcel(Parcel in) {
            return new DestinationGetImageListResult(in);
        }
        
        public DestinationGetImageListResult[] newArray(int size) {
            return new DestinationGetImageListResult[size];
        }
    };
    
    /**
     * 属性
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;
    /**
     * In the Bundle and JSONObject paths only a String or an Integer fills status; other number
     * types leave it 0.
     */
    @JSONField(name = "status")
    private int status;
    @JSONField(name = "message")
    private String message;
    /**
     * Stays null unless the parser or Parcel path fills it, so callers of getData must allow for
     * null.
     */
    @JSONField(name = "data")
    private DestinationGetImageListResultData data;
    
    /**
     * @return status
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * @param status
     *            the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * @return message
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * @return data
     */
    public DestinationGetImageListResultData getData() {
        return data;
    }
    
    /**
     * @param data
     *            the data to set
     */
    public void setData(DestinationGetImageListResultData data) {
        this.data = data;
    }
    
    /**
     * 
     * 构造方法
     */
    public DestinationGetImageListResult() {
        // Seconds by integer division: 9_999 ms gives 9.
        this.initializeTime = System.currentTimeMillis() / 1000L;
    }
    
    /**
     * 
     * 构造方法
     * @param  bundle
     */
    public DestinationGetImageListResult(Bundle bundle) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        Set<String> keys;
        // A null Bundle leaves status 0 and message and data null, with only the timestamp set.
        if (bundle != null) {
            keys = bundle.keySet();
            
            for (String key : keys) {
                
                Object value = bundle.get(key);
                
                if (key.equals("initialize_time")) {
                    continue;
                }
                if (key.equals("status")) {
                    if (value instanceof String) {
                        // parseInt throws NumberFormatException on text such as "ok", which ends
                        // the constructor with that exception.
                        this.status = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.status = (Integer)value;
                    }
                    continue;
                }
                
                // Strings are taken directly; other non-null values are stringified, so an Integer
                // 404 becomes "404".
                if (key.equals("message")) {
                    if (value instanceof String) {
                        this.message = (String)value;
                    }
                    else if (value != null) {
                        this.message = value.toString();
                    }
                    continue;
                }
                // A Bundle cannot supply the nested object here, so data stays null even when the
                // key is present.
                if (key.equals("data")) {
                    continue;
                }
            }
        }
    }
    
    /**
     * 
     * 构造方法
     * @param  jsonObject
     */
    public DestinationGetImageListResult(JSONObject jsonObject) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        Iterator<String> iterator;
        if (jsonObject != null) {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = null;
                try {
                    // A missing key makes get throw JSONException, which is swallowed, leaving
                    // value null.
                    value = jsonObject.get(key);
                }
                catch (JSONException e) {
                }
                if (key.equals("initialize_time")) {
                    continue;
                }
                if (key.equals("status")) {
                    if (value instanceof String) {
                        this.status = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        // org.json gives small whole numbers as Integer; a Long or Double status
                        // matches neither branch and leaves status unchanged.
                        this.status = (Integer)value;
                    }
                    continue;
                }
                
                if (key.equals("message")) {
                    if (value instanceof String) {
                        this.message = (String)value;
                    }
                    else if (value != JSONObject.NULL) {
                        // JSON null arrives as JSONObject.NULL and is skipped; other non-string
                        // values such as numbers are stringified.
                        this.message = value.toString();
                    }
                    continue;
                }
                // The nested JSONObject under data is not converted, so this path also leaves data
                // null.
                if (key.equals("data")) {
                    continue;
                }
            }
        }
    }
    
    /**
     * 
     * 构造方法
     * @param  jsonParser
     */
    public DestinationGetImageListResult(JsonParser jsonParser) {
        JsonToken jsonToken;
        String key;
        // The parser path may later replace this stamp when the input carries initialize_time.
        this.initializeTime = System.currentTimeMillis() / 1000L;
        try {
            
            while (true) {
                // The caller may leave the parser before or on the opening brace; a leading
                // START_OBJECT is skipped either way.
                jsonToken = jsonParser.nextToken();
                
                if (jsonToken == JsonToken.START_OBJECT) {
                    /*
                     * 对象起始标记，跳过继续读取字段
                     */
                    continue;
                }
                if (jsonToken == JsonToken.END_OBJECT) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    break;
                }
                if (jsonToken == JsonToken.NOT_AVAILABLE) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    break;
                }
                // Read from the FIELD_NAME token; a null token from end of input gets this far and
                // is caught by the null check after the next read.
                key = jsonParser.getCurrentName();
                
                jsonToken = jsonParser.nextToken();
                
                if (jsonToken == null) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    
                    break;
                }
                if ("initialize_time".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        this.initializeTime = jsonParser.getValueAsLong();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        // A quoted number is converted by getValueAsLong; text that cannot be
                        // converted yields 0.
                        this.initializeTime = jsonParser.getValueAsLong();
                    }
                    else {
                        // An object or array under a known key is read to its matching close, so
                        // its inner fields are not mistaken for fields of this result.
                        skipSubTree(jsonParser);
                    }
                }
                else if ("status".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        this.status = jsonParser.getValueAsInt();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        // A quoted "200" gives 200 through getValueAsInt.
                        this.status = jsonParser.getValueAsInt();
                    }
                    else {
                        skipSubTree(jsonParser);
                    }
                }
                else if ("message".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        // Only a JSON string fills message; a number or null leaves it unchanged.
                        this.message = jsonParser.getText();
                    }
                    else {
                        skipSubTree(jsonParser);
                    }
                }
                else if ("data".equals(key)) {
                    // The parser sits on the data value's opening brace; the nested constructor
                    // reads from there and stops on that object's closing brace, so this loop
                    // resumes at the next field of this result.
                    this.data = new DestinationGetImageListResultData(
                        jsonParser);
                }
                else {
                    // Unknown keys go through skipSubTree so nested content does not disturb the
                    // field loop.
                    DestinationGetImageListResult.skipSubTree(jsonParser);
                }
            }
        }
        catch (JsonParseException e) {
        }
        catch (IOException e) {
        }
    }
    
    /**
     * 
     * 构造方法
     * @param  in
     */
    public DestinationGetImageListResult(Parcel in) {
        // fastjson rebuilds the whole tree, data and its list included, from the one string; the
        // fields are then copied, so data is the nested object fastjson created.
        DestinationGetImageListResult destinationGetImageListResult = JSON
            .parseObject(in.readString(),
                DestinationGetImageListResult.class);
        this.initializeTime = destinationGetImageListResult.initializeTime;
        this.status = destinationGetImageListResult.status;
        this.message = destinationGetImageListResult.message;
        this.data = destinationGetImageListResult.data;
        
    }
    
    /**
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are carried; everything is in the single string.
        return 0;
    }
    
    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // data is written inside the same string, so the nested object needs no Parcel entry of
        // its own.
        dest.writeString(JSON.toJSONString(this));
    }
    
    /**
     * 
     * 跳过当前对象或数组的全部内容
     * @param jsonParser
     * @throws JsonParseException
     * @throws IOException
     */
    private static void skipSubTree(JsonParser jsonParser)
        throws JsonParseException, IOException
    {
        // For [[1],[2]] the array depth goes 1, 2, 1, 2, 1, 0, ending with the parser on the outer
        // END_ARRAY.
        JsonToken jsonToken = jsonParser.getCurrentToken();
        int i;
        if (jsonToken == JsonToken.START_OBJECT) {
            i = 1;
            while (i > 0) {
                jsonToken = jsonParser.nextToken();
                if (jsonToken == JsonToken.END_OBJECT) {
                    i--;
                }
                else if (jsonToken == JsonToken.START_OBJECT) {
                    i++;
                }
            }
            return;
        }
        
        if (jsonToken == JsonToken.START_ARRAY) {
            i = 1;
            while (i > 0) {
                jsonToken = jsonParser.nextToken();
                if (jsonToken == JsonToken.END_ARRAY) {
                    i--;
                }
                else if (jsonToken == JsonToken.START_ARRAY) {
                    i++;
                }
            }
        }
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public DestinationGetImageListResult clone() {
        DestinationGetImageListResult t = null;
        try {
            // Shallow: the clone shares the same data object, so a change made through getData on
            // either one shows in both.
            t = (DestinationGetImageListResult)super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        // Null only if Object.clone refuses, which Cloneable rules out.
        return t;
    }
    
    /**
     * @return initializeTime
     */
    public long getInitializeTime() {
        return initializeTime;
    }
    
    /**
     * @param initializeTime
     *            the initializeTime to set
     */
    public void setInitializeTime(long initializeTime) {
        // Epoch seconds, matching the constructor stamp.
        this.initializeTime = initializeTime;
    }
    
}

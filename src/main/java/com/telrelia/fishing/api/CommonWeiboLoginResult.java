/*
 * Holds a login result of four values (uid, access token, an int expires_in and a creation time in
 * epoch seconds) and builds it from an Android Bundle, an org.json JSONObject, a streaming Jackson
 * JsonParser or a Parcel. Every constructor except the Parcel one first stamps initializeTime with
 * the current time. The Bundle and JSONObject paths never overwrite that stamp, while the parser
 * path replaces it when the input has initialize_time. Parcelling writes the whole object as one
 * fastjson string that the Parcel constructor parses back, so the @JSONField names are the keys of
 * that round trip. skipSubTree lets the parser constructor step over values it does not read.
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

public class CommonWeiboLoginResult
    extends Object
    implements Parcelable, Serializable, Cloneable
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 静态属性
     */
    public static final Parcelable.Creator<CommonWeiboLoginResult> CREATOR = new Parcelable.Creator<CommonWeiboLoginResult>() {
        // Rebuilds an instance through the Parcel constructor, which expects exactly the one JSON
        // string that writeToParcel wrote.
        public CommonWeiboLoginResult createFromParcel(Parcel in) {
            return new CommonWeiboLoginResult(in);
        }
        
        // Returns an array of the requested size whose slots are all null.
        public CommonWeiboLoginResult[] newArray(int size) {
            return new CommonWeiboLoginResult[size];
        }
    };
    
    /**
     * 属性
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;
    /**
     * Filled from the uid key in every path; only the Bundle and JSONObject paths also take
     * non-string values, through toString.
     */
    @JSONField(name = "uid")
    private String uid;
    /**
     * An int, so the Bundle and JSONObject paths accept only a String or an Integer for expires_in
     * and ignore other types such as Long or Double.
     */
    @JSONField(name = "expires_in")
    private int expiresIn;
    @JSONField(name = "access_token")
    private String accessToken;
    
    /**
     * @return uid
     */
    public String getUid() {
        return uid;
    }
    
    /**
     * @param uid
     *            the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    /**
     * @return expiresIn
     */
    public int getExpiresIn() {
        return expiresIn;
    }
    
    /**
     * @param expiresIn
     *            the expiresIn to set
     */
    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
    
    /**
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }
    
    /**
     * @param accessToken
     *            the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    
    /**
     * 
     * 构造方法
     */
    public CommonWeiboLoginResult() {
        // Epoch seconds, not milliseconds: integer division drops the remainder, so 12_345_678 ms
        // becomes 12_345.
        this.initializeTime = System.currentTimeMillis() / 1000L;
    }
    
    /**
     * 
     * 构造方法
     * @param  bundle
     */
    public CommonWeiboLoginResult(Bundle bundle) {
        // The stamp is set first and the loop below skips initialize_time, so a Bundle can never
        // replace it.
        this.initializeTime = System.currentTimeMillis() / 1000L;
        Set<String> keys;
        // A null Bundle yields an object with only the timestamp set; uid and accessToken stay
        // null and expiresIn stays 0.
        if (bundle != null) {
            keys = bundle.keySet();
            
            // Keys other than the four handled here fall through the loop body and are ignored.
            for (String key : keys) {
                
                Object value = bundle.get(key);
                
                if (key.equals("initialize_time")) {
                    continue;
                }
                // A String is taken as is; any other non-null value is stringified, so a Long 42
                // becomes "42", and a null value leaves uid unchanged.
                if (key.equals("uid")) {
                    if (value instanceof String) {
                        this.uid = (String)value;
                    }
                    else if (value != null) {
                        this.uid = value.toString();
                    }
                    continue;
                }
                if (key.equals("expires_in")) {
                    if (value instanceof String) {
                        // Integer.parseInt throws NumberFormatException on text such as "" or
                        // "3600s", and that exception leaves the constructor.
                        this.expiresIn = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.expiresIn = (Integer)value;
                    }
                    continue;
                }
                
                // Same rule as uid: strings directly, other non-null values by toString.
                if (key.equals("access_token")) {
                    if (value instanceof String) {
                        this.accessToken = (String)value;
                    }
                    else if (value != null) {
                        this.accessToken = value.toString();
                    }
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
    public CommonWeiboLoginResult(JSONObject jsonObject) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        Iterator<String> iterator;
        if (jsonObject != null) {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = null;
                try {
                    // JSONObject.get throws JSONException for a missing key; it is swallowed here
                    // and value stays null.
                    value = jsonObject.get(key);
                }
                catch (JSONException e) {
                }
                if (key.equals("initialize_time")) {
                    continue;
                }
                if (key.equals("uid")) {
                    if (value instanceof String) {
                        this.uid = (String)value;
                    }
                    else if (value != JSONObject.NULL) {
                        this.uid = value.toString();
                    }
                    continue;
                }
                // org.json hands small whole numbers over as Integer, which fits the second
                // branch; a quoted number goes through parseInt instead.
                if (key.equals("expires_in")) {
                    if (value instanceof String) {
                        this.expiresIn = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.expiresIn = (Integer)value;
                    }
                    continue;
                }
                
                if (key.equals("access_token")) {
                    if (value instanceof String) {
                        this.accessToken = (String)value;
                    }
                    else if (value != JSONObject.NULL) {
                        this.accessToken = value.toString();
                    }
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
    public CommonWeiboLoginResult(JsonParser jsonParser) {
        // Reading starts at the parser's next token, so the caller may leave the parser just
        // before the opening brace or on it; either way the loop reaches the first field name.
        JsonToken jsonToken;
        String key;
        this.initializeTime = System.currentTimeMillis() / 1000L;
        try {
            
            while (true) {
                jsonToken = jsonParser.nextToken();
                
                if (jsonToken == JsonToken.START_OBJECT) {
                    /*
                     * 对象起始标记，跳过继续读取字段
                     */
                    continue;
                }
                // Stopping on END_OBJECT leaves the parser on this object's closing brace, so a
                // reader of an enclosing structure can go on from the next token.
                if (jsonToken == JsonToken.END_OBJECT) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    break;
                }
                // NOT_AVAILABLE comes from a non-blocking parser that has no more input yet; it
                // also ends the read.
                if (jsonToken == JsonToken.NOT_AVAILABLE) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    break;
                }
                // The current token should be FIELD_NAME here; a null token from end of input is
                // not tested above and is caught by the null check after the next read.
                key = jsonParser.getCurrentName();
                
                // Moves onto the value so the branches below test its token type rather than the
                // field name.
                jsonToken = jsonParser.nextToken();
                
                if (jsonToken == null) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    
                    break;
                }
                // Unlike the Bundle and JSONObject paths, this replaces the stamp; getValueAsLong
                // turns a quoted "12345" into 12345 and yields 0 for text it cannot convert.
                if ("initialize_time".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        this.initializeTime = jsonParser.getValueAsLong();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        this.initializeTime = jsonParser.getValueAsLong();
                    }
                }
                else if ("uid".equals(key)) {
                    // Only a JSON string is accepted, so a numeric uid such as 42 leaves uid null
                    // here, though the other paths would store "42".
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        this.uid = jsonParser.getText();
                    }
                }
                else if ("expires_in".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        // getValueAsInt converts numbers and numeric strings alike, e.g. "7200"
                        // gives 7200.
                        this.expiresIn = jsonParser.getValueAsInt();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        this.expiresIn = jsonParser.getValueAsInt();
                    }
                }
                else if ("access_token".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        this.accessToken = jsonParser.getText();
                    }
                }
                else {
                    // For an object or array value this reads up to the matching close so its
                    // inner fields are not taken as this object's; a scalar value is already
                    // consumed and nothing moves.
                    CommonWeiboLoginResult.skipSubTree(jsonParser);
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
    public CommonWeiboLoginResult(Parcel in) {
        // fastjson builds a temporary instance keyed by the @JSONField names and its fields are
        // copied across, so initializeTime keeps the value written into the Parcel rather than a
        // new stamp.
        CommonWeiboLoginResult commonWeiboLoginResult = JSON.parseObject(in.readString(),
            CommonWeiboLoginResult.class);
        this.initializeTime = commonWeiboLoginResult.initializeTime;
        this.uid = commonWeiboLoginResult.uid;
        this.expiresIn = commonWeiboLoginResult.expiresIn;
        this.accessToken = commonWeiboLoginResult.accessToken;
        
    }
    
    /**
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, since the whole object travels as one string.
        return 0;
    }
    
    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads exactly one string back, so writer and reader must stay
        // matched.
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
        // Works from the current token: for {"a":{"b":1}} the depth goes 1, then 2 at the inner
        // brace, 1 at its close and 0 at the outer close, returning with the parser on the
        // matching END_OBJECT.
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
        
        // Arrays have their own count of START_ARRAY and END_ARRAY; objects nested inside are
        // balanced and leave it alone, and any other current token returns without moving the
        // parser.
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
    public CommonWeiboLoginResult clone() {
        CommonWeiboLoginResult t = null;
        try {
            // A shallow copy: the field values, including the two String references, go into the
            // new instance as they are.
            t = (CommonWeiboLoginResult)super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        // Null only if Object.clone refuses, which the Cloneable declaration rules out.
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
        // Takes epoch seconds, like the stamp the constructors set, and the value survives
        // parcelling.
        this.initializeTime = initializeTime;
    }
    
}

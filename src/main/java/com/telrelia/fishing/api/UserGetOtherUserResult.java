/*
 * Holds the reply of one API call: a status code, a message text and a UserInfo in data, stamped
 * with initializeTime in whole seconds. A Bundle or an org.json JSONObject fills only status and
 * message. A streaming Jackson JsonParser also reads initialize_time and hands the data value to
 * UserInfo's own parser. A Parcel carries the fastjson text that writeToParcel wrote. skipSubTree
 * steps the streaming parser over values it does not keep, and clone makes a shallow copy.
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
 * user.getOtherUser
 * users信息
 */
public class UserGetOtherUserResult implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds since the epoch; every constructor starts it at the current time, and only the
     * JsonParser and Parcel paths replace it with a received value.
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "message")
    private String message;

    /**
     * Stays null after the Bundle and JSONObject constructors, which pass over the data key; only
     * the JsonParser and Parcel paths or setData fill it.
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

    //构造函数

    public UserGetOtherUserResult() {
        // Integer division drops the milliseconds, e.g. 12,345,999 ms becomes 12,345 s.
        this.initializeTime = System.currentTimeMillis() / 1000L;
    }

    public UserGetOtherUserResult(Bundle b) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        if (b == null)
            return;
        // Keys other than status and message have no effect, so initialize_time keeps the current
        // time and data stays null.
        for (String k : b.keySet()) {
            Object v = b.get(k);
            if (k.equals("initialize_time")) {
                continue;
            }
            if (k.equals("status")) {
                // A String goes through Integer.parseInt, so non-numeric text throws
                // NumberFormatException out of the constructor; a value of another type, such as
                // Long, leaves status at 0.
                if (v instanceof String) {
                    this.status = Integer.parseInt((String) v);
                } else if (v instanceof Integer) {
                    this.status = (Integer) v;
                }
                continue;
            }
            if (k.equals("message")) {
                // A non-String value is stored as its toString text, and a null value stores null.
                if (v instanceof String) {
                    this.message = (String) v;
                } else {
                    this.message = (v == null ? null : v.toString());
                }
                continue;
            }
            if (k.equals("data")) {
                continue;
            }
        }
    }

    public UserGetOtherUserResult(JSONObject o) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        if (o == null)
            return;
        Iterator it = o.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            Object o1 = null;
            try {
                // If get throws, the exception is dropped and o1 stays null.
                o1 = o.get(k);
            } catch (JSONException e) {
            }
            if (k.equals("initialize_time")) {
                continue;
            }
            if (k.equals("status")) {
                if (o1 instanceof String) {
                    this.status = Integer.parseInt((String) o1);
                } else if (o1 instanceof Integer) {
                    this.status = (Integer) o1;
                }
                continue;
            }
            if (k.equals("message")) {
                // JSONObject.NULL, the library's marker for a JSON null, leaves message unchanged;
                // a number or other non-String value is stored as its toString text.
                if (o1 instanceof String) {
                    this.message = (String) o1;
                } else if (o1 != JSONObject.NULL) {
                    this.message = o1.toString();
                }
                continue;
            }
            if (k.equals("data")) {
                continue;
            }
        }
    }

    public UserGetOtherUserResult(JsonParser jp) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        // A JsonParseException or IOException ends parsing silently and keeps the fields set
        // before it.
        try {
            // Each pass reads one token: START_OBJECT is passed over, END_OBJECT or NOT_AVAILABLE
            // stops, and any other token is a field name whose value comes next;
            // {"status":1,"message":"ok"} gives START_OBJECT, status with 1, message with ok, then
            // END_OBJECT.
            while (true) {
                JsonToken jt = jp.nextToken();
                if (jt == JsonToken.START_OBJECT) {
                    continue;
                } else if (jt == JsonToken.END_OBJECT || jt == JsonToken.NOT_AVAILABLE) {
                    break;
                }
                String fieldName = jp.getCurrentName();
                JsonToken next = jp.nextToken();
                // A null value token means the input ran out, so the loop ends with the fields
                // read so far.
                if (next != null) {
                    if ("initialize_time".equals(fieldName)) {
                        // Both 42 and "42" are read through getValueAsLong; an object or array
                        // value is stepped over whole so the next pass starts at the following
                        // field.
                        if (next == JsonToken.VALUE_NUMBER_INT) {
                            this.initializeTime = jp.getValueAsLong();
                        } else if (next == JsonToken.VALUE_STRING) {
                            this.initializeTime = jp.getValueAsLong();
                        } else {
                            skipSubTree(jp);
                        }
                        continue;
                    }
                    if ("status".equals(fieldName)) {
                        if (next == JsonToken.VALUE_NUMBER_INT) {
                            this.status = jp.getValueAsInt();
                        } else if (next == JsonToken.VALUE_STRING) {
                            this.status = jp.getValueAsInt();
                        } else {
                            skipSubTree(jp);
                        }
                        continue;
                    }
                    if ("message".equals(fieldName)) {
                        if (next == JsonToken.VALUE_STRING) {
                            this.message = jp.getText();
                        } else {
                            skipSubTree(jp);
                        }
                        continue;
                    }
                    if ("data".equals(fieldName)) {
                        // UserInfo receives the parser positioned on the data value and continues
                        // reading from there.
                        this.data = new UserInfo(jp);
                        continue;
                    }
                    // For a scalar value skipSubTree does nothing, because the value token has
                    // already been read.
                    skipSubTree(jp);
                } else {
                    break;
                }
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    public UserGetOtherUserResult(Parcel in) {
        // The parcel holds one fastjson string written by writeToParcel. initializeTime, status,
        // message and data are taken over.
        UserGetOtherUserResult obj = JSON.parseObject(in.readString(), UserGetOtherUserResult.class);
        this.initializeTime = obj.initializeTime;
        this.status = obj.status;
        this.message = obj.message;
        this.data = obj.data;
    }

    // Parcel

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // fastjson writes the whole object, data included, under the @JSONField names; the Parcel
        // constructor reads this one string back, so the two must stay in step.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<UserGetOtherUserResult> CREATOR = new Creator<UserGetOtherUserResult>() {

        public UserGetOtherUserResult createFromParcel(Parcel in) {
            return new UserGetOtherUserResult(in);
        }

        public UserGetOtherUserResult[] newArray(int size) {
            return new UserGetOtherUserResult[size];
        }
    };

    // JSON and JSONObject, JsonParser

    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        // From a START_OBJECT it reads on, counting object starts and ends until the matching
        // END_OBJECT, e.g. {"a":{"b":1}} runs depth 1, 2, 1, 0; arrays work the same with their
        // own brackets, and a scalar is left as is.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_OBJECT) {
                    --depth;
                } else if (t == JsonToken.START_OBJECT) {
                    ++depth;
                }
            }
        } else if (t == JsonToken.START_ARRAY) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_ARRAY) {
                    --depth;
                } else if (t == JsonToken.START_ARRAY) {
                    ++depth;
                }
            }
        }
    }

    // Object

    @Override
    public UserGetOtherUserResult clone() {
        UserGetOtherUserResult o = null;
        try {
            // The class implements Cloneable, so super.clone succeeds; the copy is shallow and
            // shares the same UserInfo in data.
            o = (UserGetOtherUserResult) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

}

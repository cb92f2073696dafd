/*
 * Carries the outcome of one API call as a status code, a message and a UserInfo in data, together
 * with initializeTime in whole seconds. A Bundle or an org.json JSONObject fills only status and
 * message. A streaming Jackson JsonParser also reads initialize_time and passes the data value on
 * to UserInfo's parser. A Parcel holds the fastjson string from writeToParcel. skipSubTree moves
 * the streaming parser past unwanted values, and clone makes a shallow copy.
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

public class UserGetUserCountResult implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds since the epoch; set to now by every constructor and replaced only by a value read
     * on the JsonParser or Parcel path.
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "message")
    private String message;

    /**
     * Left null by the Bundle and JSONObject constructors, which pass over the data key.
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

    public UserGetUserCountResult() {
        // The millisecond clock is divided by 1000 with truncation, e.g. 7,001,999 ms gives 7,001
        // s.
        this.initializeTime = System.currentTimeMillis() / 1000L;
    }

    public UserGetUserCountResult(Bundle b) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        if (b == null)
            return;
        // Only status and message are taken from the Bundle; other keys are ignored.
        for (String k : b.keySet()) {
            Object v = b.get(k);
            if (k.equals("initialize_time")) {
                continue;
            }
            if (k.equals("status")) {
                // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing
                // here catches it; values of other types such as Long leave status at 0.
                if (v instanceof String) {
                    this.status = Integer.parseInt((String) v);
                } else if (v instanceof Integer) {
                    this.status = (Integer) v;
                }
                continue;
            }
            if (k.equals("message")) {
                if (v instanceof String) {
                    this.message = (String) v;
                } else {
                    // A null Bundle value sets message to null; other non-String values become
                    // their toString text.
                    this.message = (v == null ? null : v.toString());
                }
                continue;
            }
            if (k.equals("data")) {
                continue;
            }
        }
    }

    public UserGetUserCountResult(JSONObject o) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        if (o == null)
            return;
        Iterator it = o.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            Object o1 = null;
            try {
                // A failed get is swallowed and leaves o1 null.
                o1 = o.get(k);
            } catch (JSONException e) {
            }
            if (k.equals("initialize_time")) {
                continue;
            }
            if (k.equals("status")) {
                // A quoted number is parsed from its text and an Integer is unboxed; a Long or
                // Double leaves status at 0.
                if (o1 instanceof String) {
                    this.status = Integer.parseInt((String) o1);
                } else if (o1 instanceof Integer) {
                    this.status = (Integer) o1;
                }
                continue;
            }
            if (k.equals("message")) {
                if (o1 instanceof String) {
                    this.message = (String) o1;
                } else {
                    // Both a missing value and JSONObject.NULL give null; a non-String value such
                    // as the number 3 is stored as "3".
                    this.message = (o1 == null || o1 == JSONObject.NULL) ? null : o1.toString();
                }
                continue;
            }
            if (k.equals("data")) {
                continue;
            }
        }
    }

    public UserGetUserCountResult(JsonParser jp) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        // A parse or I/O error is caught and dropped, so the object keeps the fields set before
        // it.
        try {
            while (true) {
                // START_OBJECT is passed over, and END_OBJECT or NOT_AVAILABLE ends the loop; any
                // other token is read as a field name whose value is the next token.
                JsonToken jt = jp.nextToken();
                if (jt == JsonToken.START_OBJECT) {
                    continue;
                } else if (jt == JsonToken.END_OBJECT || jt == JsonToken.NOT_AVAILABLE) {
                    break;
                }
                String fieldName = jp.getCurrentName();
                JsonToken next = jp.nextToken();
                // next is null only when input ends, which ends the loop.
                if (next != null) {
                    if ("initialize_time".equals(fieldName)) {
                        if (next == JsonToken.VALUE_NUMBER_INT) {
                            this.initializeTime = jp.getValueAsLong();
                        } else if (next == JsonToken.VALUE_STRING) {
                            this.initializeTime = jp.getValueAsLong();
                        } else {
                            skipSubTree(jp);
                        }
                        continue;
                    }
                    // Both 5 and "5" give status 5 through getValueAsInt; an array or object value
                    // is skipped whole.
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
                        // Only a string token sets message; for a JSON null or a number
                        // skipSubTree has nothing to skip, and message keeps its value.
                        if (next == JsonToken.VALUE_STRING) {
                            this.message = jp.getText();
                        } else {
                            skipSubTree(jp);
                        }
                        continue;
                    }
                    if ("data".equals(fieldName)) {
                        // UserInfo continues reading from the parser positioned at the data value.
                        this.data = new UserInfo(jp);
                        continue;
                    }
                    // An unknown field's object or array is skipped to its matching close; a
                    // scalar value is already consumed.
                    skipSubTree(jp);
                } else {
                    break;
                }
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    public UserGetUserCountResult(Parcel in) {
        // Reads back the single fastjson string from writeToParcel, initializeTime included.
        UserGetUserCountResult obj = JSON.parseObject(in.readString(), UserGetUserCountResult.class);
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
        // Serializes with fastjson, data included; the Parcel constructor parses this same string,
        // so the two must match.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Android calls this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<UserGetUserCountResult> CREATOR = new Creator<UserGetUserCountResult>() {

        public UserGetUserCountResult createFromParcel(Parcel in) {
            return new UserGetUserCountResult(in);
        }

        public UserGetUserCountResult[] newArray(int size) {
            return new UserGetUserCountResult[size];
        }
    };

    // JSON and JSONObject, JsonParser

    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        // Starts at the current token and counts depth until the matching close, e.g. [1,[2]] runs
        // 1, 2, 1, 0; only the bracket kind that opened the value is counted, and a scalar token
        // leaves the parser as is.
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
    public UserGetUserCountResult clone() {
        UserGetUserCountResult o = null;
        try {
            // The class is Cloneable, so super.clone succeeds; the copy is shallow and shares the
            // same data object.
            o = (UserGetUserCountResult) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

}

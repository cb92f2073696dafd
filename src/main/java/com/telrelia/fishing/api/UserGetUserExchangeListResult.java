/*
 * Holds one API reply: a status code, a message and a GetUserExchangeListResultData in data, plus
 * initializeTime in whole seconds. A Bundle or an org.json JSONObject fills only status and
 * message. A streaming Jackson JsonParser also reads initialize_time and hands the data value to
 * GetUserExchangeListResultData's parser. A Parcel round-trips the object as one fastjson string
 * through writeToParcel and the Parcel constructor. skipSubTree steps over unwanted JSON values,
 * and clone gives a shallow copy.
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

public class UserGetUserExchangeListResult implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds since the epoch, set to now by every constructor; only the JsonParser and Parcel
     * paths replace it with a received value.
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "message")
    private String message;

    /**
     * Remains null after the Bundle and JSONObject constructors, which skip the data key.
     */
    @JSONField(name = "data")
    private GetUserExchangeListResultData data;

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

    public GetUserExchangeListResultData getData() {
        return data;
    }

    public void setData(GetUserExchangeListResultData data) {
        this.data = data;
    }

    //构造函数

    public UserGetUserExchangeListResult() {
        // Dividing by 1000 truncates, e.g. 9,500 ms becomes 9 s.
        this.initializeTime = System.currentTimeMillis() / 1000L;
    }

    public UserGetUserExchangeListResult(Bundle b) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        if (b == null)
            return;
        // Unknown keys are ignored; initialize_time and data are skipped, so initializeTime keeps
        // the current time.
        for (String k : b.keySet()) {
            Object v = b.get(k);
            if (k.equals("initialize_time")) {
                continue;
            }
            if (k.equals("status")) {
                // Integer.parseInt throws NumberFormatException for non-numeric text, uncaught
                // here; values of other types such as Long leave status at 0.
                if (v instanceof String) {
                    this.status = Integer.parseInt((String) v);
                } else if (v instanceof Integer) {
                    this.status = (Integer) v;
                }
                continue;
            }
            if (k.equals("message")) {
                // A null value leaves message unchanged; other non-String values are stored as
                // their toString text.
                if (v instanceof String) {
                    this.message = (String) v;
                } else if (v != null) {
                    this.message = (v.toString());
                }
                continue;
            }
            if (k.equals("data")) {
                continue;
            }
        }
    }

    public UserGetUserExchangeListResult(JSONObject o) {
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
                // JSONObject.NULL leaves message unchanged; a non-String value such as 7 is stored
                // as "7".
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

    public UserGetUserExchangeListResult(JsonParser jp) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        // A JsonParseException or IOException is caught and dropped, keeping the fields read
        // before it.
        try {
            while (true) {
                // START_OBJECT is passed over and END_OBJECT or NOT_AVAILABLE ends the loop; any
                // other token is read as a field name, and the token after it is the value.
                JsonToken jt = jp.nextToken();
                if (jt == JsonToken.START_OBJECT) {
                    continue;
                } else if (jt == JsonToken.END_OBJECT || jt == JsonToken.NOT_AVAILABLE) {
                    break;
                }
                String fieldName = jp.getCurrentName();
                // A null token here means the input ended, so the loop stops.
                JsonToken next = jp.nextToken();
                if (next != null) {
                    if ("initialize_time".equals(fieldName)) {
                        // Numbers and quoted numbers both go through getValueAsLong; objects and
                        // arrays are skipped whole so the next pass starts at the following field.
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
                        // GetUserExchangeListResultData continues reading from the parser at the
                        // data value.
                        this.data = new GetUserExchangeListResultData(jp);
                        continue;
                    }
                    // An unknown field's object or array value is skipped to its matching close.
                    skipSubTree(jp);
                } else {
                    break;
                }
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    public UserGetUserExchangeListResult(Parcel in) {
        // The parcel carries one fastjson string from writeToParcel. Status, message and data
        // are copied along with initializeTime.
        UserGetUserExchangeListResult obj = JSON.parseObject(in.readString(), UserGetUserExchangeListResult.class);
        this.initializeTime = obj.initializeTime;
        this.status = obj.status;
        this.message = obj.message;
        this.data = obj.data;
    }

    // Parcel

    public int describeContents() {
        // Zero means the parcel content holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // fastjson writes every field under its @JSONField name, data included, as one string that
        // the Parcel constructor parses back.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UserGetUserExchangeListResult> CREATOR = new Creator<UserGetUserExchangeListResult>() {

        public UserGetUserExchangeListResult createFromParcel(Parcel in) {
            return new UserGetUserExchangeListResult(in);
        }

        public UserGetUserExchangeListResult[] newArray(int size) {
            return new UserGetUserExchangeListResult[size];
        }
    };

    // JSON and JSONObject, JsonParser

    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        // From START_OBJECT or START_ARRAY it counts opens and closes of that kind until depth
        // returns to 0, e.g. {"x":{}} runs 1, 2, 1, 0, leaving the parser on the closing token; a
        // scalar token is left as is.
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
    public UserGetUserExchangeListResult clone() {
        UserGetUserExchangeListResult o = null;
        try {
            // The class is Cloneable, so super.clone succeeds; the copy is shallow and shares the
            // same data object.
            o = (UserGetUserExchangeListResult) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

}

/*
 * Holds a status code, a message, a nested data object and a local creation time in epoch seconds,
 * and fills them from an Android Bundle, an org.json object, a Jackson streaming parser or a
 * Parcel. Every constructor except the Parcel one starts by stamping the current time. The Bundle
 * and org.json constructors keep that time and leave data null. The streaming constructor may
 * overwrite the time from the input and builds data by handing the same parser to the nested
 * type's constructor. Parcel transport is one fastjson string, with the nested data written and
 * read inside it.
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

public class CommonGetQiNiuUploadTokenResult implements Parcelable,
        Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 初始化时间
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "message")
    private String message;

    /**
     * Filled only by the streaming and Parcel constructors or by the setter.
     */
    @JSONField(name = "data")
    private CommonGetQiNiuUploadTokenResultData data;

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

    public CommonGetQiNiuUploadTokenResultData getData() {
        return data;
    }

    public void setData(CommonGetQiNiuUploadTokenResultData data) {
        this.data = data;
    }

    public CommonGetQiNiuUploadTokenResult() {
        // Integer division turns milliseconds into whole seconds, e.g. 1,700,000,000,123 ms gives
        // 1,700,000,000. fastjson also goes through this constructor on the Parcel path, then
        // replaces the value with the one in the string.
        this.initializeTime = System.currentTimeMillis() / 1000;

    }

    /**
     * A null bundle keeps only the stamped time; keys other than status and message have no
     * effect.
     */
    public CommonGetQiNiuUploadTokenResult(Bundle bundle) {
        this.initializeTime = System.currentTimeMillis() / 1000;
        if (bundle == null) {
            return;
        }

        Object obj;
        for (String key : bundle.keySet()) {
            obj = bundle.get(key);

            // the initialize time is always taken locally
            if (key.equals("initialize_time")) {
                continue;
            }

            if (key.equals("status")) {

                // "200" gives 200, while a string that is not a number makes Integer.parseInt
                // throw NumberFormatException out of the constructor. A value of any other type,
                // such as a Long, leaves status at 0.
                if (obj instanceof String) {
                    this.status = Integer.parseInt((String) obj);
                } else if (obj instanceof Integer) {
                    this.status = (Integer) obj;
                }

                continue;
            }

            if (key.equals("message")) {

                if (obj instanceof String) {
                    this.message = (String) obj;
                } else if (obj != null) {
                    this.message = obj.toString();
                }

                continue;
            }

            if (key.equals("data")) {
                // nested data is not read here
            }
        }
    }

    /**
     * Follows the same rules as the Bundle constructor. A JSON null message leaves the field null,
     * a JSON null status leaves it 0, and a non-string message is kept as its text.
     */
    public CommonGetQiNiuUploadTokenResult(JSONObject json) {
        this.initializeTime = System.currentTimeMillis() / 1000;

        if (json == null) {
            return;
        }

        Object obj;
        for (Iterator iter = json.keys(); iter.hasNext();) {
            String key = (String) iter.next();

            // Reset each pass so a failed get cannot carry the previous key's value over.
            obj = null;
            try {
                obj = json.get(key);
            } catch (JSONException e) {
            }

            // the initialize time is always taken locally
            if (key.equals("initialize_time")) {
                continue;
            }

            if (key.equals("status")) {

                if (obj instanceof String) {
                    this.status = Integer.parseInt((String) obj);
                } else if (obj instanceof Integer) {
                    this.status = (Integer) obj;
                }

                continue;
            }

            if (key.equals("message")) {

                if (obj instanceof String) {
                    this.message = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.message = obj.toString();
                }

                continue;
            }

            if (key.equals("data")) {
                // nested data is not read here
            }
        }
    }

    /**
     * Unlike the other constructors, this one takes initialize_time from the input when present,
     * overwriting the stamped time. For initialize_time, status and message, a value of an
     * unexpected kind is stepped over with skipSubTree. Parse and I/O errors end reading quietly
     * with the fields read so far.
     */
    public CommonGetQiNiuUploadTokenResult(JsonParser jp) {
        this.initializeTime = System.currentTimeMillis() / 1000;

        try {
            JsonToken current;
            while (true) {
                current = jp.nextToken();
                // the opening brace of the object itself is skipped
                if (current == JsonToken.START_OBJECT) {
                    continue;
                }

                if (current == JsonToken.END_OBJECT
                        || current == JsonToken.NOT_AVAILABLE) {
                    break;
                }

                String filedName;
                filedName = jp.getCurrentName();

                current = jp.nextToken();
                if (current == null) {
                    break;
                }

                if ("initialize_time".equals(filedName)) {
                    // getValueAsLong reads numeric text too, so "1700000000" and 1700000000 give
                    // the same result.
                    if (current == JsonToken.VALUE_NUMBER_INT) {
                        this.initializeTime = jp.getValueAsLong();
                    } else if (current == JsonToken.VALUE_STRING) {
                        this.initializeTime = jp.getValueAsLong();
                    } else {
                        skipSubTree(jp);
                    }

                    continue;
                }

                if ("status".equals(filedName)) {
                    if (current == JsonToken.VALUE_NUMBER_INT) {
                        this.status = jp.getValueAsInt();
                    } else if (current == JsonToken.VALUE_STRING) {
                        this.status = jp.getValueAsInt();
                    } else {
                        skipSubTree(jp);
                    }

                    continue;
                }

                if ("message".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.message = jp.getText();
                    } else {
                        skipSubTree(jp);
                    }

                    continue;
                }

                if ("data".equals(filedName)) {
                    // The nested constructor reads through the data object's closing brace, so the
                    // next nextToken here lands on this object's next field name.
                    this.data = new CommonGetQiNiuUploadTokenResultData(jp);
                    continue;
                }

                // An unknown key's object or array value is consumed whole; a scalar was already
                // consumed.
                skipSubTree(jp);
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Here the time comes from the string, not the clock, so the receiver sees the sender's stamp;
     * data is rebuilt by fastjson from its nested JSON.
     */
    public CommonGetQiNiuUploadTokenResult(Parcel in) {
        CommonGetQiNiuUploadTokenResult parsed = JSON.parseObject(in.readString(),
                CommonGetQiNiuUploadTokenResult.class);

        this.initializeTime = parsed.initializeTime;
        this.status = parsed.status;
        this.message = parsed.message;
        this.data = parsed.data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested data goes into the same string as a JSON object under its own @JSONField
        // names.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Consumes a field's value when it is an object or array, such as that of an unknown key, so
     * the caller resumes at the next field name. Depth is counted per bracket kind.
     */
    private static void skipSubTree(JsonParser jp) throws JsonParseException,
            IOException {
        JsonToken current = jp.getCurrentToken();
        if (current == JsonToken.START_OBJECT) {
            int num = 1;
            while (num > 0) {
                current = jp.nextToken();
                if (current == JsonToken.END_OBJECT) {
                    --num;
                } else {
                    if (current == JsonToken.START_OBJECT) {
                        ++num;
                    }
                }
            }
        } else if (current == JsonToken.START_ARRAY) {
            int num = 1;
            while (num > 0) {
                current = jp.nextToken();
                if (current == JsonToken.END_ARRAY) {
                    --num;
                } else {
                    if (current == JsonToken.START_ARRAY) {
                        ++num;
                    }
                }
            }
        }
    }

    /**
     * Shallow: the copy shares the same data instance, so a setter called on that instance through
     * one copy is seen through the other.
     */
    @Override
    public CommonGetQiNiuUploadTokenResult clone() {
        CommonGetQiNiuUploadTokenResult clone = null;
        try {
            clone = (CommonGetQiNiuUploadTokenResult) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    /**
     * Android uses this to rebuild results read from a Parcel.
     */
    public static final Parcelable.Creator<CommonGetQiNiuUploadTokenResult> CREATOR = new Parcelable.Creator<CommonGetQiNiuUploadTokenResult>() {
        @Override
        public CommonGetQiNiuUploadTokenResult createFromParcel(Parcel source) {
            return new CommonGetQiNiuUploadTokenResult(source);
        }

        @Override
        public CommonGetQiNiuUploadTokenResult[] newArray(int size) {
            return new CommonGetQiNiuUploadTokenResult[size];
        }
    };
}

/*
 * Holds an upload token, an expiry value and a bucket name, and fills them from an Android Bundle,
 * an org.json object, a Jackson streaming parser or a Parcel. CommonGetQiNiuUploadTokenResult
 * calls the streaming constructor for its data key, with the parser already past the opening
 * brace. That constructor leaves the parser on the closing brace so the parent can carry on.
 * Parcel transport is one fastjson string keyed by the @JSONField names.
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

public class CommonGetQiNiuUploadTokenResultData implements Parcelable,
        Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "uploadToken")
    private String uploadToken;

    /**
     * 有效期
     */
    @JSONField(name = "expires")
    private int expires;

    /**
     * 空间名
     */
    @JSONField(name = "bucketName")
    private String bucketName;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public CommonGetQiNiuUploadTokenResultData() {

    }

    /**
     * A null bundle leaves the strings null and expires at 0; other keys are ignored.
     */
    public CommonGetQiNiuUploadTokenResultData(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        Object obj;
        for (String key : bundle.keySet()) {
            obj = bundle.get(key);

            if (key.equals("uploadToken")) {

                if (obj instanceof String) {
                    this.uploadToken = (String) obj;
                } else if (obj != null) {
                    this.uploadToken = obj.toString();
                }

                continue;
            }

            if (key.equals("expires")) {

                // "3600" gives 3600, and an Integer is taken as is. A non-numeric string makes
                // Integer.parseInt throw NumberFormatException out of the constructor, and any
                // other type leaves expires at 0.
                if (obj instanceof String) {
                    this.expires = Integer.parseInt((String) obj);
                } else if (obj instanceof Integer) {
                    this.expires = (Integer) obj;
                }

                continue;
            }

            if (key.equals("bucketName")) {

                if (obj instanceof String) {
                    this.bucketName = (String) obj;
                } else if (obj != null) {
                    this.bucketName = obj.toString();
                }
            }
        }
    }

    /**
     * Follows the same rules as the Bundle constructor, with org.json's JSONObject.NULL taking the
     * role of a null value for the two string fields.
     */
    public CommonGetQiNiuUploadTokenResultData(JSONObject json) {
        if (json == null) {
            return;
        }

        Object obj;
        for (Iterator iter = json.keys(); iter.hasNext();) {
            String key = (String) iter.next();

            // Reset per key so a failed get cannot carry the previous key's value over.
            obj = null;
            try {
                obj = json.get(key);
            } catch (JSONException e) {
            }

            if (key.equals("uploadToken")) {

                if (obj instanceof String) {
                    this.uploadToken = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.uploadToken = obj.toString();
                }

                continue;
            }

            if (key.equals("expires")) {

                if (obj instanceof String) {
                    this.expires = Integer.parseInt((String) obj);
                } else if (obj instanceof Integer) {
                    this.expires = (Integer) obj;
                }

                continue;
            }

            if (key.equals("bucketName")) {

                if (obj instanceof String) {
                    this.bucketName = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.bucketName = obj.toString();
                }
            }
        }
    }

    /**
     * Reads until this object's closing brace. When the parent hands over its parser, the first
     * nextToken already yields a field name, or the closing brace of an empty object. At top level
     * it first yields the opening brace, which the loop skips. Parse and I/O errors end reading
     * quietly and keep the fields set so far.
     */
    public CommonGetQiNiuUploadTokenResultData(JsonParser jp) {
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

                if ("uploadToken".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.uploadToken = jp.getText();
                    }

                    continue;
                }

                if ("expires".equals(filedName)) {
                    if (current == JsonToken.VALUE_NUMBER_INT) {
                        // getValueAsInt also reads numeric text, so "3600" and 3600 both give
                        // 3600; other scalar kinds leave expires unchanged.
                        this.expires = jp.getValueAsInt();
                    } else if (current == JsonToken.VALUE_STRING) {
                        this.expires = jp.getValueAsInt();
                    }

                    continue;
                }

                if ("bucketName".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.bucketName = jp.getText();
                    }

                    continue;
                }

                // An unknown key's object or array value is consumed whole, so the next token is a
                // field name again.
                skipSubTree(jp);
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Rebuilds from the JSON string written by writeToParcel, via a temporary instance that
     * fastjson creates.
     */
    public CommonGetQiNiuUploadTokenResultData(Parcel in) {
        CommonGetQiNiuUploadTokenResultData data = JSON.parseObject(in.readString(),
                CommonGetQiNiuUploadTokenResultData.class);

        this.uploadToken = data.uploadToken;
        this.expires = data.expires;
        this.bucketName = data.bucketName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Uses the same bracket counting as the result type. Example for the value [[1],[2]]: the
     * count goes 1, 2, 1, 2, 1 and reaches 0 at the outer close, where the parser is left.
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
     * Object.clone copies the three fields. The strings are immutable and expires is a primitive,
     * so the copies share no mutable state.
     */
    @Override
    public CommonGetQiNiuUploadTokenResultData clone() {
        CommonGetQiNiuUploadTokenResultData clone = null;
        try {
            clone = (CommonGetQiNiuUploadTokenResultData) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CommonGetQiNiuUploadTokenResultData> CREATOR = new Parcelable.Creator<CommonGetQiNiuUploadTokenResultData>() {
        @Override
        public CommonGetQiNiuUploadTokenResultData createFromParcel(Parcel source) {
            return new CommonGetQiNiuUploadTokenResultData(source);
        }

        @Override
        public CommonGetQiNiuUploadTokenResultData[] newArray(int size) {
            return new CommonGetQiNiuUploadTokenResultData[size];
        }
    };
}

/*
 * Holds one item's four text fields and fills them from an Android Bundle, an org.json object, a
 * Jackson streaming parser or a Parcel. The Bundle and org.json constructors walk every key and
 * turn non-string values into text. The streaming constructor accepts only string tokens and steps
 * over unknown values with skipSubTree. Parcel transport goes through fastjson: writeToParcel
 * flattens the item to one JSON string under the @JSONField names, and the Parcel constructor
 * parses it back, so those names tie the two ends together.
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

public class CommonGetAdResultItem implements Parcelable, Serializable,
        Cloneable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "intro")
    private String intro;

    @JSONField(name = "img")
    private String img;

    @JSONField(name = "url")
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CommonGetAdResultItem() {

    }

    /**
     * A null bundle leaves every field null. Keys other than the four listed are ignored. A value
     * that is not a String is stored as its toString() text, and a null value leaves the field null.
     */
    public CommonGetAdResultItem(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        Object obj;
        for (String key : bundle.keySet()) {
            obj = bundle.get(key);
            if (obj == null) {
                continue;
            }

            if (key.equals("title")) {

                if (obj instanceof String) {
                    this.title = (String) obj;
                } else {
                    this.title = obj.toString();
                }

                continue;
            }

            if (key.equals("intro")) {

                if (obj instanceof String) {
                    this.intro = (String) obj;
                } else {
                    this.intro = obj.toString();
                }

                continue;
            }

            if (key.equals("img")) {

                if (obj instanceof String) {
                    this.img = (String) obj;
                } else {
                    this.img = obj.toString();
                }

                continue;
            }

            if (key.equals("url")) {

                if (obj instanceof String) {
                    this.url = (String) obj;
                } else {
                    this.url = obj.toString();
                }
            }
        }
    }

    /**
     * Reads title, intro, img and url and ignores other keys. A JSON null leaves the field null,
     * and a number or boolean is stored as its text, so {"title": 5} gives title "5".
     */
    public CommonGetAdResultItem(JSONObject json) {
        if (json == null) {
            return;
        }

        Object obj;
        for (Iterator iter = json.keys(); iter.hasNext();) {
            String key = (String) iter.next();

            // Reset on every pass so that, if get throws, the previous key's value is not applied
            // to this key.
            obj = null;
            try {
                obj = json.get(key);
            } catch (JSONException e) {
            }

            if (key.equals("title")) {

                if (obj instanceof String) {
                    this.title = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.title = obj.toString();
                }

                continue;
            }

            if (key.equals("intro")) {

                if (obj instanceof String) {
                    this.intro = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.intro = obj.toString();
                }

                continue;
            }

            if (key.equals("img")) {

                if (obj instanceof String) {
                    this.img = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.img = obj.toString();
                }

                continue;
            }

            if (key.equals("url")) {

                if (obj instanceof String) {
                    this.url = (String) obj;
                } else if (obj != JSONObject.NULL) {
                    this.url = obj.toString();
                }
            }
        }
    }

    /**
     * Reads one JSON object from a streaming parser placed either before its opening brace or just
     * after it, as when a parent has already read the brace as a field value. Only a string token
     * sets a field. Reading stops on the object's closing brace, so a caller can go on with the
     * next token. A JsonParseException or IOException ends reading quietly and keeps the fields
     * set so far.
     */
    public CommonGetAdResultItem(JsonParser jp) {
        try {
            JsonToken current;
            while (true) {
                current = jp.nextToken();
                // the opening brace of the object itself is skipped
                if (current == JsonToken.START_OBJECT) {
                    continue;
                }

                // NOT_AVAILABLE comes from a non-blocking parser that has no data yet; reading
                // stops there too.
                if (current == JsonToken.END_OBJECT
                        || current == JsonToken.NOT_AVAILABLE) {
                    break;
                }

                String filedName;
                // Here the token is a field name; the nextToken below moves onto its value, which
                // getText then reads.
                filedName = jp.getCurrentName();

                current = jp.nextToken();
                // nextToken returns null at the end of input.
                if (current == null) {
                    break;
                }

                if ("title".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.title = jp.getText();
                    }

                    continue;
                }

                if ("intro".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.intro = jp.getText();
                    }

                    continue;
                }

                if ("img".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.img = jp.getText();
                    }

                    continue;
                }

                if ("url".equals(filedName)) {
                    if (current == JsonToken.VALUE_STRING) {
                        this.url = jp.getText();
                    }

                    continue;
                }

                // For an unknown key, a scalar value was already consumed by the nextToken above,
                // so skipSubTree only has work when the value opens an object or array.
                skipSubTree(jp);
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Reverse of writeToParcel: reads the one JSON string, lets fastjson build a temporary
     * instance through the no-argument constructor, then copies its four fields into this one.
     */
    public CommonGetAdResultItem(Parcel in) {
        CommonGetAdResultItem data = JSON.parseObject(in.readString(),
                CommonGetAdResultItem.class);

        this.title = data.title;
        this.intro = data.intro;
        this.img = data.img;
        this.url = data.url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a single fastjson string keyed by the @JSONField names; flags are not used.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Called with the parser on a value token, it reads until the matching close and leaves the
     * parser there. Only the bracket kind it starts on is counted, which is enough because
     * brackets of the other kind inside are balanced. Example: for {"a":{"b":1}} the count goes 1,
     * then 2 at the inner brace, 1 at its close, and 0 at the outer close. A scalar value leaves
     * it nothing to do.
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
     * Object.clone copies the four references. The strings are immutable, so a setter called on
     * one copy does not reach the other. The catch is not reached, since the class implements
     * Cloneable.
     */
    @Override
    public CommonGetAdResultItem clone() {
        CommonGetAdResultItem clone = null;
        try {
            clone = (CommonGetAdResultItem) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    /**
     * Android uses this to rebuild items read from a Parcel, each through the Parcel constructor.
     */
    public static final Parcelable.Creator<CommonGetAdResultItem> CREATOR = new Parcelable.Creator<CommonGetAdResultItem>() {
        @Override
        public CommonGetAdResultItem createFromParcel(Parcel source) {
            return new CommonGetAdResultItem(source);
        }

        @Override
        public CommonGetAdResultItem[] newArray(int size) {
            return new CommonGetAdResultItem[size];
        }
    };
}

/*
 * Holds one diary record (id, title, cover, an update time, and click, comment and like counts)
 * and builds it from an Android Bundle, an org.json JSONObject, a Jackson 1.x JsonParser or a
 * Parcel. The Bundle and JSONObject constructors walk every key and accept each int field either
 * as a String, parsed with Integer.parseInt, or as an Integer. The JsonParser constructor pulls
 * tokens until the object's closing brace and uses skipSubTree to pass over unknown keys whole.
 * Parceling goes through one fastjson string keyed by the @JSONField names, so writeToParcel and
 * the Parcel constructor must stay in step.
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
 * 用户其它日志
 */
public class DiaryUserDiaryResultDataItem implements Parcelable, java.io.Serializable,Cloneable {

    private static final long serialVersionUID = 0x1L;

    /**
     * Android calls createFromParcel to rebuild an item, and it hands the Parcel to the Parcel
     * constructor, which reads back the single JSON string that writeToParcel wrote.
     */
    public static final Creator<DiaryUserDiaryResultDataItem> CREATOR = new Creator<DiaryUserDiaryResultDataItem>() {

        @Override
        public DiaryUserDiaryResultDataItem createFromParcel(Parcel source) {
            return new DiaryUserDiaryResultDataItem(source);
        }

        @Override
        public DiaryUserDiaryResultDataItem[] newArray(int size) {
            return new DiaryUserDiaryResultDataItem[size];
        }
    };

    /**
     * 日志ID
     */
    @JSONField(name = "id")
    private int id;

    /**
     * 日志标题
     */
    @JSONField(name = "title")
    private String title;

    /**
     * 封面地址
     */
    @JSONField(name = "cover")
    private String cover;

    /**
     * 日志更新时间
     */
    @JSONField(name = "diary_dateline")
    private int diaryDateline;

    /**
     * 点击次数
     */
    @JSONField(name = "clicks")
    private int clicks;

    /**
     * 当前文章评论数
     */
    @JSONField(name = "comments")
    private int comments;

    /**
     * 喜欢数
     */
    @JSONField(name = "likes")
    private int likes;




    /**
     * 日志ID
     * @return the id
     */

    public int getId() {
        return this.id;
    }


    /**
     * 日志ID
     * @param id the id to set
     */

    public void setId(final int id) {
        this.id = id;
    }




    /**
     * 日志标题
     * @return the title
     */

    public String getTitle() {
        return this.title;
    }


    /**
     * 日志标题
     * @param title the title to set
     */

    public void setTitle(final String title) {
        this.title = title;
    }




    /**
     * 封面地址
     * @return the cover
     */

    public String getCover() {
        return this.cover;
    }


    /**
     * 封面地址
     * @param cover the cover to set
     */

    public void setCover(final String cover) {
        this.cover = cover;
    }




    /**
     * 日志更新时间
     * @return the diaryDateline
     */

    public int getDiaryDateline() {
        return this.diaryDateline;
    }


    /**
     * 日志更新时间
     * @param diaryDateline the diaryDateline to set
     */

    public void setDiaryDateline(final int diaryDateline) {
        this.diaryDateline = diaryDateline;
    }




    /**
     * 点击次数
     * @return the clicks
     */

    public int getClicks() {
        return this.clicks;
    }


    /**
     * 点击次数
     * @param clicks the clicks to set
     */

    public void setClicks(final int clicks) {
        this.clicks = clicks;
    }




    /**
     * 当前文章评论数
     * @return the comments
     */

    public int getComments() {
        return this.comments;
    }


    /**
     * 当前文章评论数
     * @param comments the comments to set
     */

    public void setComments(final int comments) {
        this.comments = comments;
    }




    /**
     * 喜欢数
     * @return the likes
     */

    public int getLikes() {
        return this.likes;
    }


    /**
     * 喜欢数
     * @param likes the likes to set
     */

    public void setLikes(final int likes) {
        this.likes = likes;
    }





    /**
     * All int fields start at 0 and both strings at null, which is also the result of a null
     * Bundle or JSONObject in the other constructors.
     */
    public DiaryUserDiaryResultDataItem() {
    }

    /**
     * Copies each recognised key from the Bundle and ignores unknown keys; a null Bundle leaves
     * the default state.
     */
    public DiaryUserDiaryResultDataItem(final Bundle bundle) {
        if (bundle != null) {
            Object _value = null;
            for (final String _key : bundle.keySet()) {
                _value = bundle.get(_key);

                if (_key.equals("id")) {
                    // An int field accepts only a String or an Integer: "42" becomes 42 through
                    // Integer.parseInt, a non-numeric string such as "abc" throws
                    // NumberFormatException out of the constructor, and a Long or any other type
                    // is skipped, so the field keeps 0.
                    if (_value instanceof java.lang.String) {
                        this.id = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.id = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("title")) {
                    if (_value instanceof java.lang.String) {
                        this.title = (java.lang.String)_value;
                    }
                    else if (_value != null) {
                        this.title = _value.toString();
                    }
                }
                else if (_key.equals("cover")) {
                    if (_value instanceof java.lang.String) {
                        this.cover = (java.lang.String)_value;
                    }
                    else if (_value != null) {
                        this.cover = _value.toString();
                    }
                }
                else if (_key.equals("diary_dateline")) {
                    if (_value instanceof java.lang.String) {
                        this.diaryDateline = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.diaryDateline = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("clicks")) {
                    if (_value instanceof java.lang.String) {
                        this.clicks = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.clicks = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("comments")) {
                    if (_value instanceof java.lang.String) {
                        this.comments = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.comments = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("likes")) {
                    if (_value instanceof java.lang.String) {
                        this.likes = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.likes = (java.lang.Integer)_value;
                    }
                }
            }
        }
    }

    /**
     * Walks the JSONObject's keys in its iteration order; each key appears once, so the order does
     * not change the result.
     */
    public DiaryUserDiaryResultDataItem(final JSONObject jsonObject) {
        if (jsonObject != null) {
            final Iterator<String> _iterator = jsonObject.keys();

            Object _value = null;
            String _key = null;
            while (_iterator.hasNext()) {
                _key = _iterator.next();
                // Reset before each lookup so that a failed get leaves null here rather than the
                // previous key's value.
                _value = null;
                try {
                    _value = jsonObject.get(_key);
                }
                catch (final JSONException e) {}
                if (_key.equals("id")) {
                    // org.json returns small whole numbers as Integer, so a JSON 12 takes the
                    // Integer branch and "12" takes the parseInt branch; numbers it returns as
                    // Long or Double match neither branch, and the field stays 0.
                    if (_value instanceof java.lang.String) {
                        this.id = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.id = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("title")) {
                    if (_value instanceof java.lang.String) {
                        this.title = (java.lang.String)_value;
                    }
                    else if (_value != JSONObject.NULL) {
                        this.title = _value.toString();
                    }
                }
                else if (_key.equals("cover")) {
                    if (_value instanceof java.lang.String) {
                        this.cover = (java.lang.String)_value;
                    }
                    else if (_value != JSONObject.NULL) {
                        this.cover = _value.toString();
                    }
                }
                else if (_key.equals("diary_dateline")) {
                    if (_value instanceof java.lang.String) {
                        this.diaryDateline = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.diaryDateline = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("clicks")) {
                    if (_value instanceof java.lang.String) {
                        this.clicks = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.clicks = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("comments")) {
                    if (_value instanceof java.lang.String) {
                        this.comments = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.comments = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("likes")) {
                    if (_value instanceof java.lang.String) {
                        this.likes = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.likes = (java.lang.Integer)_value;
                    }
                }
            }
        }
    }

    /**
     * Reads one object from a Jackson stream. It can be called with the parser before the opening
     * brace, because a START_OBJECT token is skipped, or just after it. It stops at the next
     * END_OBJECT read where a field name is expected and leaves the parser on that token for any
     * outer reader.
     */
    public DiaryUserDiaryResultDataItem(final JsonParser jsonParser) {
        try {
            while (true) {
                final JsonToken _token1 = jsonParser.nextToken();
                if (_token1 == JsonToken.START_OBJECT) continue;
                if (_token1 == JsonToken.END_OBJECT) break;
                // NOT_AVAILABLE means a non-blocking parser has no more input buffered, so reading
                // stops with whatever fields are filled so far.
                if (_token1 == JsonToken.NOT_AVAILABLE) break;
                final String _key = jsonParser.getCurrentName();
                // _token1 is expected to be the FIELD_NAME, so getCurrentName gives the key and
                // this call moves to its value; a null here means the input has ended.
                final JsonToken _token2 = jsonParser.nextToken();
                if (_token2 == null) {
                    break;
                }
                else {
                    if ("id".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.id = jsonParser.getValueAsInt();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            this.id = jsonParser.getValueAsInt();
                        }
                    }
                    else if ("title".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_STRING) {
                            this.title = jsonParser.getText();
                        }
                    }
                    else if ("cover".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_STRING) {
                            this.cover = jsonParser.getText();
                        }
                    }
                    else if ("diary_dateline".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.diaryDateline = jsonParser.getValueAsInt();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            this.diaryDateline = jsonParser.getValueAsInt();
                        }
                    }
                    else if ("clicks".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.clicks = jsonParser.getValueAsInt();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            this.clicks = jsonParser.getValueAsInt();
                        }
                    }
                    else if ("comments".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.comments = jsonParser.getValueAsInt();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            this.comments = jsonParser.getValueAsInt();
                        }
                    }
                    else if ("likes".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.likes = jsonParser.getValueAsInt();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            this.likes = jsonParser.getValueAsInt();
                        }
                    }
                    else {
                        // Unknown keys go to skipSubTree so that an object or array value is
                        // consumed whole and its inner END_OBJECT does not end this loop early.
                        skipSubTree(jsonParser);
                    }
                }
            }
        }
        catch (final JsonParseException jpe) {}
        catch (final IOException ioe) {}
    }

    /**
     * Reads the one JSON string that writeToParcel wrote, lets fastjson build a temporary item
     * from it, and copies all seven fields across; reading more or fewer strings would misalign
     * any data that follows in the Parcel.
     */
    public DiaryUserDiaryResultDataItem(final Parcel source) {
        final DiaryUserDiaryResultDataItem item = JSON.parseObject(source.readString(), DiaryUserDiaryResultDataItem.class);
        this.id = item.id;
        this.title = item.title;
        this.cover = item.cover;
        this.diaryDateline = item.diaryDateline;
        this.clicks = item.clicks;
        this.comments = item.comments;
        this.likes = item.likes;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Serialises through fastjson so that the Parcel holds a single JSON string keyed by the
        // @JSONField names, the format the Parcel constructor parses back.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Consumes the value the parser is currently on. For an object or array it keeps a depth count
     * that starts at 1: for {"a":{"b":1}} the outer { is current, the inner { raises i to 2, and
     * the two } bring it to 0, leaving the parser on the last }. For a scalar it reads nothing,
     * because the scalar is already the current token.
     */
    private static void skipSubTree(final JsonParser jsonParser) throws JsonParseException, IOException {
        JsonToken eventType = jsonParser.getCurrentToken();
        int i = 1;
        if (eventType == JsonToken.START_OBJECT) {
            while (i > 0) {
                eventType = jsonParser.nextToken();
                if (eventType == JsonToken.END_OBJECT) {
                    i--;
                }
                else if (eventType == JsonToken.START_OBJECT) {
                    i++;
                }
            }
        }
        else if (eventType == JsonToken.START_ARRAY) {
            while (i > 0) {
                eventType = jsonParser.nextToken();
                if (eventType == JsonToken.END_ARRAY) {
                    i--;
                }
                else if (eventType == JsonToken.START_ARRAY) {
                    i++;
                }
            }
        }
    }

    /**
     * Object.clone copies the fields shallowly; every field is an int or an immutable String, so
     * the copy shares nothing mutable. The class implements Cloneable, so super.clone does not
     * throw here.
     */
    @Override
    public DiaryUserDiaryResultDataItem clone() {
        DiaryUserDiaryResultDataItem target = null;
        try {
            target = (DiaryUserDiaryResultDataItem)super.clone();
        }
        catch (final CloneNotSupportedException e) {
        }
        return target;
    }

}

/*
 * Holds the isfavorite int of a favorite-check reply and fills it from a Bundle, a JSONObject, a
 * Jackson stream or a Parcel. FavoriteCheckIsFavoriteResult calls the JsonParser constructor for
 * its data field: it shares the caller's parser, reads up to the nested object's END_OBJECT and
 * leaves the parser there. Parceling writes and reads one fastjson string.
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

public class FavoriteCheckIsFavoriteResultData implements Parcelable, java.io.Serializable,Cloneable {

    private static final long serialVersionUID = 0x1L;

    /**
     * Rebuilds the item from the fastjson string written by writeToParcel.
     */
    public static final Creator<FavoriteCheckIsFavoriteResultData> CREATOR = new Creator<FavoriteCheckIsFavoriteResultData>() {

        @Override
        public FavoriteCheckIsFavoriteResultData createFromParcel(Parcel source) {
            return new FavoriteCheckIsFavoriteResultData(source);
        }

        @Override
        public FavoriteCheckIsFavoriteResultData[] newArray(int size) {
            return new FavoriteCheckIsFavoriteResultData[size];
        }
    };

    /**
     * 0:未收藏过 1:已收藏过
     */
    @JSONField(name = "isfavorite")
    private int isfavorite;

    /**
     * 0:未收藏过 1:已收藏过
     */
    public int getIsfavorite() {
        return isfavorite;
    }

    /**
     * 0:未收藏过 1:已收藏过
     */
    public void setIsfavorite(int value) {
        this.isfavorite = value;
    }


    public FavoriteCheckIsFavoriteResultData() {
    }

    /**
     * Only the isfavorite key is read. A String such as "1" is parsed to 1 and an Integer is taken
     * as is. Any other type, a missing key or a null Bundle leaves 0, and a non-numeric string
     * throws NumberFormatException.
     */
    public FavoriteCheckIsFavoriteResultData(Bundle bundle) {
        if (bundle != null) {
            Object _value = null;
            for (final String _key : bundle.keySet()) {
                _value = bundle.get(_key);

                if (_key.equals("isfavorite")) {
                    if (_value instanceof java.lang.String) {
                        this.isfavorite = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.isfavorite = (java.lang.Integer)_value;
                    }
                }
            }
        }
    }

    /**
     * Applies the same String-or-Integer rule to the JSONObject value; org.json returns 1 as an
     * Integer, so {"isfavorite":1} sets 1.
     */
    public FavoriteCheckIsFavoriteResultData(final JSONObject jsonObject) {
        if (jsonObject != null) {
            final Iterator<String> _iterator = jsonObject.keys();

            Object _value = null;
            String _key = null;
            while (_iterator.hasNext()) {
                _key = _iterator.next();
                _value = null;
                try {
                    _value = jsonObject.get(_key);
                }
                catch (final JSONException e) {}
                if (_key.equals("isfavorite")) {
                    if (_value instanceof java.lang.String) {
                        this.isfavorite = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.isfavorite = (java.lang.Integer)_value;
                    }
                }
            }
        }
    }

    /**
     * Skips a leading START_OBJECT, so it works whether or not the caller has already consumed the
     * opening brace.
     */
    public FavoriteCheckIsFavoriteResultData(final JsonParser jsonParser) {
        JsonToken _token = null;
        try {
            while (true) {
                _token = jsonParser.nextToken();
                if (_token == JsonToken.START_OBJECT) continue;
                // Values under unknown keys are consumed by skipSubTree, so their inner END_OBJECT
                // tokens never reach this check; breaking here hands the parser back to the
                // caller, ready for the outer object's next token.
                if (_token == JsonToken.END_OBJECT) break;
                if (_token == JsonToken.NOT_AVAILABLE) break;
                final String _key = jsonParser.getCurrentName();
                _token = jsonParser.nextToken();
                if (_token == null) {
                    break;
                }
                else {
                    if ("isfavorite".equals(_key)) {
                        if (_token == JsonToken.VALUE_NUMBER_INT) {
                            this.isfavorite = jsonParser.getValueAsInt();
                        }
                        else if (_token == JsonToken.VALUE_STRING) {
                            // getValueAsInt converts a quoted "1" to 1; a JSON null matches
                            // neither branch and keeps the prior value.
                            this.isfavorite = jsonParser.getValueAsInt();
                        }
                    }
                    else {
                        skipSubTree(jsonParser);
                    }
                }
            }
        }
        catch (final JsonParseException jpe) {}
        catch (final IOException ioe) {}
    }

    public FavoriteCheckIsFavoriteResultData(final Parcel source) {
        // fastjson parses the single string written by writeToParcel, and its isfavorite value is
        // copied into this instance.
        final FavoriteCheckIsFavoriteResultData item = JSON.parseObject(source.readString(), FavoriteCheckIsFavoriteResultData.class);
        this.isfavorite = item.isfavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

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
     * All state is one int, so the shallow copy from Object.clone is fully independent of the
     * original.
     */
    @Override
    public FavoriteCheckIsFavoriteResultData clone() {
        FavoriteCheckIsFavoriteResultData target = null;
        try {
            target = (FavoriteCheckIsFavoriteResultData)super.clone();
        }
        catch (final CloneNotSupportedException e) {
        }
        return target;
    }

}

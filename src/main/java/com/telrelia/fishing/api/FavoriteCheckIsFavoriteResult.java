/*
 * Wraps the reply of a favorite check: a status code, a message, a nested
 * FavoriteCheckIsFavoriteResultData and an initializeTime stamp. Every constructor except the
 * Parcel one first sets initializeTime to the current Unix time in seconds. Only the JsonParser
 * constructor fills data, by passing the same parser to FavoriteCheckIsFavoriteResultData, which
 * reads the nested object and returns with the parser on its closing brace. The Bundle and
 * JSONObject paths leave data null. Parceling uses one fastjson string, and writeToParcel and the
 * Parcel constructor must agree on it.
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

public class FavoriteCheckIsFavoriteResult implements Parcelable, java.io.Serializable,Cloneable {

    private static final long serialVersionUID = 0x1L;

    /**
     * createFromParcel delegates to the Parcel constructor, which decodes the whole result, nested
     * data included, from one JSON string.
     */
    public static final Creator<FavoriteCheckIsFavoriteResult> CREATOR = new Creator<FavoriteCheckIsFavoriteResult>() {

        @Override
        public FavoriteCheckIsFavoriteResult createFromParcel(Parcel source) {
            return new FavoriteCheckIsFavoriteResult(source);
        }

        @Override
        public FavoriteCheckIsFavoriteResult[] newArray(int size) {
            return new FavoriteCheckIsFavoriteResult[size];
        }
    };

    @JSONField(name = "initialize_time")
    private long initializeTime;

    @JSONField(name = "status")
    private int status;

    @JSONField(name = "message")
    private String message;

    @JSONField(name = "data")
    private FavoriteCheckIsFavoriteResultData data;




    /**
     * @return the initializeTime
     */

    public long getInitializeTime() {
        return this.initializeTime;
    }


    /**
     * @param initializeTime the initializeTime to set
     */

    public void setInitializeTime(final long initializeTime) {
        this.initializeTime = initializeTime;
    }




    /**
     * @return the status
     */

    public int getStatus() {
        return this.status;
    }


    /**
     * @param status the status to set
     */

    public void setStatus(final int status) {
        this.status = status;
    }




    /**
     * @return the message
     */

    public String getMessage() {
        return this.message;
    }


    /**
     * @param message the message to set
     */

    public void setMessage(final String message) {
        this.message = message;
    }




    /**
     * @return the data
     */

    public FavoriteCheckIsFavoriteResultData getData() {
        return this.data;
    }


    /**
     * @param data the data to set
     */

    public void setData(final FavoriteCheckIsFavoriteResultData data) {
        this.data = data;
    }





    public FavoriteCheckIsFavoriteResult() {
        // Integer division by 1000L drops the milliseconds, so a clock reading of 5,999 ms gives 5
        // s.
        this.initializeTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * Only status and message are read. The initialize_time and data branches are empty, so
     * initializeTime keeps the construction time and data stays null whatever the Bundle holds.
     */
    public FavoriteCheckIsFavoriteResult(final Bundle bundle) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        if (bundle != null) {
            Object _value = null;
            for (final String _key : bundle.keySet()) {
                _value = bundle.get(_key);

                if (_key.equals("initialize_time")) {

                }
                else if (_key.equals("status")) {
                    // A String is parsed, so "1" gives status 1 and a non-numeric string throws
                    // NumberFormatException; an Integer is used directly; any other type leaves
                    // status at 0.
                    if (_value instanceof java.lang.String) {
                        this.status = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.status = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("message")) {
                    if (_value instanceof java.lang.String) {
                        this.message = (java.lang.String)_value;
                    }
                    else if (_value != null) {
                        this.message = _value.toString();
                    }
                }
                else if (_key.equals("data")) {

                }
            }
        }
    }

    /**
     * Applies the same rules as the Bundle constructor to the JSONObject's keys; a key whose get
     * fails leaves _value null and sets nothing.
     */
    public FavoriteCheckIsFavoriteResult(final JSONObject jsonObject) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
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
                if (_key.equals("initialize_time")) {

                }
                else if (_key.equals("status")) {
                    if (_value instanceof java.lang.String) {
                        this.status = Integer.parseInt((java.lang.String)_value);
                    }
                    else if (_value instanceof java.lang.Integer) {
                        this.status = (java.lang.Integer)_value;
                    }
                }
                else if (_key.equals("message")) {
                    if (_value instanceof java.lang.String) {
                        this.message = (java.lang.String)_value;
                    }
                    else if (_value != null && _value != JSONObject.NULL) {
                        this.message = _value.toString();
                    }
                }
                else if (_key.equals("data")) {

                }
            }
        }
    }

    /**
     * Unlike the other constructors, this one reads initialize_time from the stream, replacing the
     * clock value set first, and it builds data.
     */
    public FavoriteCheckIsFavoriteResult(final JsonParser jsonParser) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
        try {
            while (true) {
                final JsonToken _token1 = jsonParser.nextToken();
                if (_token1 == JsonToken.START_OBJECT) continue;
                if (_token1 == JsonToken.END_OBJECT) break;
                if (_token1 == JsonToken.NOT_AVAILABLE) break;
                final String _key = jsonParser.getCurrentName();
                final JsonToken _token2 = jsonParser.nextToken();
                if (_token2 == null) {
                    break;
                }
                else {
                    if ("initialize_time".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.initializeTime = jsonParser.getValueAsLong();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            // getValueAsLong also converts a quoted number, so "30" gives 30.
                            this.initializeTime = jsonParser.getValueAsLong();
                        }
                        else {
                            // Any other token under a known key goes to skipSubTree, so an object
                            // or array there is consumed whole instead of ending this loop at its
                            // inner END_OBJECT.
                            skipSubTree(jsonParser);
                        }
                    }
                    else if ("status".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_NUMBER_INT) {
                            this.status = jsonParser.getValueAsInt();
                        }
                        else if (_token2 == JsonToken.VALUE_STRING) {
                            this.status = jsonParser.getValueAsInt();
                        }
                        else {
                            skipSubTree(jsonParser);
                        }
                    }
                    else if ("message".equals(_key)) {
                        if (_token2 == JsonToken.VALUE_STRING) {
                            this.message = jsonParser.getText();
                        }
                        else {
                            skipSubTree(jsonParser);
                        }
                    }
                    else if ("data".equals(_key)) {
                        // Here _token2 is the nested object's START_OBJECT, so the nested
                        // constructor's first nextToken reads its first field name. For
                        // {"status":0,"data":{"isfavorite":1}} it sets isfavorite to 1 and stops
                        // on the inner }, and this loop's next read is the outer }.
                        this.data = new FavoriteCheckIsFavoriteResultData(jsonParser);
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

    /**
     * initializeTime is copied from the parceled JSON rather than stamped again, so the first
     * construction time survives the round trip.
     */
    public FavoriteCheckIsFavoriteResult(final Parcel source) {
        final FavoriteCheckIsFavoriteResult item = JSON.parseObject(source.readString(), FavoriteCheckIsFavoriteResult.class);
        this.initializeTime = item.initializeTime;
        this.status = item.status;
        this.message = item.message;
        this.data = item.data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // fastjson writes data as a nested JSON object, and the Parcel constructor reads it back
        // with the same library.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Uses the same depth-counting skip as the other classes here: an object or array is consumed
     * up to its matching close, and a scalar needs no reads.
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
     * The copy is shallow: the clone shares the same FavoriteCheckIsFavoriteResultData instance,
     * so a change made to it through either object shows in both.
     */
    @Override
    public FavoriteCheckIsFavoriteResult clone() {
        FavoriteCheckIsFavoriteResult target = null;
        try {
            target = (FavoriteCheckIsFavoriteResult)super.clone();
        }
        catch (final CloneNotSupportedException e) {
        }
        return target;
    }

}

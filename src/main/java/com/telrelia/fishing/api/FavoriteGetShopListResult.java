/*
 * Holds the reply to a favorites list request: a status code, a message, a data payload, and the
 * creation time in whole seconds since the Unix epoch. It can be built empty, from an Android
 * Bundle, from an org.json object, or from a Jackson streaming parser. Only the parser path reads
 * data and takes initialize_time from the input; the Bundle and JSONObject paths keep the
 * construction time and leave data null. Across Android parcels, writeToParcel writes the object
 * as one fastjson string that the Parcel constructor, reached through CREATOR, parses back, so the
 * two must match. clone returns a shallow copy.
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

public class FavoriteGetShopListResult implements Parcelable, Serializable, Cloneable{

    private static final long serialVersionUID = 1L;

    /**
     * These JSONField names are the keys fastjson writes and reads for parcels, and the same keys
     * the hand-written constructors check.
     */
    @JSONField(name = "initialize_time")
    private long initializeTime;
    
    @JSONField(name = "status")
    private int status;

    @JSONField(name = "message")
    private String message;
    
    /**
     * Set only by the streaming constructor, the Parcel round trip or setData; every other path
     * leaves it null.
     */
    @JSONField(name = "data")
    private FavoriteShopResultData data;
    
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

    public FavoriteShopResultData getData() {
        return data;
    }

    public void setData(FavoriteShopResultData data) {
        this.data = data;
    }

    public FavoriteGetShopListResult() {
        // Integer division discards milliseconds: 1700000000999 gives 1700000000.
        initializeTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Takes only status and message from the Bundle; initialize_time is ignored so the
     * construction time stays, and data and unknown keys are dropped.
     */
    public FavoriteGetShopListResult(Bundle bundle) {
        initializeTime = System.currentTimeMillis() / 1000;
        if(bundle != null) {
            Set<String> keys = bundle.keySet();
            for(String key : keys) {
                Object object = bundle.get(key);

                if(key.equals("initialize_time")) {
                    // nothing to do
                } else if(key.equals("status")) {
                    if(object instanceof String) {
                        // "200" parses to 200, and text that is not a whole number throws
                        // NumberFormatException out of the constructor; other types, such as a
                        // Long, leave status at 0.
                        status = Integer.parseInt((String)object);
                    } else if(object instanceof Integer) {
                        status = (Integer)object;
                    }
                } else if(key.equals("message")) {
                    if(object instanceof String) {
                        message = (String)object;
                    } else if(object != null) {
                        // Values that are not text are kept through toString, so an Integer 5
                        // becomes "5".
                        message = object.toString();
                    }
                } else if(key.equals("data")) {
                    // not parsed here
                }
            }
        }
    }

    /**
     * Applies the Bundle constructor's per-key rules to an org.json object; data is not read, so
     * getData returns null afterwards.
     */
    public FavoriteGetShopListResult(JSONObject jsonObject) {
        initializeTime = System.currentTimeMillis() / 1000;
        if(jsonObject != null) {
            Iterator<?> keys =  jsonObject.keys();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                Object object = null;
                try {
                    // A JSONException is swallowed and leaves object null.
                    object = jsonObject.get(key);
                } catch(JSONException e) {
                    // Just ignore this exception
                }

                if(key.equals("initialize_time")) {
                    // nothing to do
                } else if(key.equals("status")) {
                    if(object instanceof String) {
                        // Only String or Integer values count; another type, such as a Double 1.5,
                        // leaves status at 0.
                        status = Integer.parseInt((String)object);
                    } else if(object instanceof Integer) {
                        status = (Integer)object;
                    }
                } else if(key.equals("message")) {
                    if(object instanceof String) {
                        message = (String)object;
                    } else if(object != JSONObject.NULL) {
                        message = object.toString();
                    }
                } else if(key.equals("data")) {
                    // not parsed here
                }
            }
        }
    }
    
    /**
     * Consumes tokens until the current object closes, so the caller may pass the parser before or
     * on the opening brace. Parse and I/O errors are swallowed, and the fields read before the
     * failure stay set.
     */
    public FavoriteGetShopListResult(JsonParser parser) {
        initializeTime = System.currentTimeMillis() / 1000;
        
        try {
            while(true) {
                // At end of input the null token enters the field branch, where the next nextToken
                // is also null and the loop ends.
                JsonToken jsonToken = parser.nextToken();
                if( jsonToken == JsonToken.START_OBJECT) {
                    // nothing to do
                } else if( jsonToken == JsonToken.END_OBJECT ||
                           jsonToken == JsonToken.NOT_AVAILABLE ) {
                    // this object has finished
                    break;
                } else {
                    // a field of this object
                    String fieldName = parser.getCurrentName();
                    // Advances from the field name to its value, which becomes the current token
                    // for the getters and skipSubTree below.
                    JsonToken fieldToken = parser.nextToken();
                    if(fieldToken != null) {
                        if("initialize_time".equals(fieldName)) {
                            if(fieldToken == JsonToken.VALUE_NUMBER_INT) {
                                // Only this path replaces the construction time with the input's
                                // value; a quoted value such as "1700000000" is converted by
                                // Jackson the same way.
                                initializeTime = parser.getValueAsLong();
                            } else if(fieldToken == JsonToken.VALUE_STRING) {
                                initializeTime = parser.getValueAsLong();
                            } else {
                                skipSubTree(parser);
                            }
                        } else if("status".equals(fieldName)) {
                            if(fieldToken == JsonToken.VALUE_NUMBER_INT) {
                                status = parser.getValueAsInt();
                            } else if(fieldToken == JsonToken.VALUE_STRING) {
                                status = parser.getValueAsInt();
                            } else {
                                skipSubTree(parser);
                            }
                        } else if("message".equals(fieldName)) {
                            // A message that is a number, object or JSON null is skipped, and
                            // message stays null.
                            if(fieldToken == JsonToken.VALUE_STRING) {
                                message = parser.getText();
                            } else {
                                skipSubTree(parser);
                            }
                        } else if("data".equals(fieldName)) {
                            // The data type reads from this same parser and must consume the whole
                            // data value, so that the next nextToken here lands on the following
                            // field name or the closing brace.
                            data = new FavoriteShopResultData(parser);
                        } else {
                            // Unknown fields are skipped in full, nested parts included, so inner
                            // field names are not mistaken for this object's fields.
                            skipSubTree(parser);
                        }
                    } else {
                        // No more tokens, we just return.
                        break;
                    }
                }
            }
        } catch(JsonParseException e) {
            // Just skip
        } catch(IOException e) {
        }
    }
    
    public FavoriteGetShopListResult(Parcel in){
        // The parcel holds the single JSON string written by writeToParcel. initializeTime, status,
        // message and data are copied from it.
        FavoriteGetShopListResult parsed = JSON.parseObject(in.readString(), FavoriteGetShopListResult.class);
        // A constructor cannot return the parsed instance, so its four fields are copied over.
        initializeTime = parsed.initializeTime;
        status      = parsed.status;
        message     = parsed.message;
        data        = parsed.data;
    }
    
    @Override
    public int describeContents() {
        // The parcel carries only a string, so no file descriptors are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fastjson writes the four fields under their JSONField keys, with data nested, as the one
        // string the Parcel constructor reads back.
        dest.writeString(JSON.toJSONString(this));
    }
    
    /**
     * Android rebuilds instances from a Parcel via CREATOR, and createFromParcel calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FavoriteGetShopListResult> CREATOR = new Parcelable.Creator<FavoriteGetShopListResult>() {
        @Override
        public FavoriteGetShopListResult createFromParcel(Parcel in) {
            return new FavoriteGetShopListResult(in);
        }

        @Override
        public FavoriteGetShopListResult[] newArray(int size) {
            return new FavoriteGetShopListResult[size];
        }
    };

    /**
     * Expects the current token to be the value just reached. An object or array is consumed to
     * its matching close, counting only its own kind of bracket since the other kind balances
     * inside it, and a scalar is already consumed. For {"a":{"b":[1]}} the level runs 1, 2 at the
     * inner brace, then 1 and 0 at the two closing braces.
     */
    private static void skipSubTree(JsonParser parser) throws JsonParseException, IOException {
        JsonToken eventType = parser.getCurrentToken();
        if (eventType == JsonToken.START_OBJECT) {
            int level = 1;
            while (level > 0) {
                eventType = parser.nextToken();
                if (JsonToken.END_OBJECT == eventType) {
                    --level;
                } else if (JsonToken.START_OBJECT == eventType) {
                    ++level;
                }
            }
        } else if (eventType == JsonToken.START_ARRAY) {
            int level = 1;
            while (level > 0) {
                eventType = parser.nextToken();
                if (eventType == JsonToken.END_ARRAY) {
                    --level;
                } else if (eventType == JsonToken.START_ARRAY) {
                    ++level;
                }
            }
        }
    }

    @Override
    public FavoriteGetShopListResult clone() {
        FavoriteGetShopListResult favoriteShop = null;

        try {
            // Object.clone copies each field, so the copy and the original share one data
            // instance; because the class implements Cloneable, the catch is not reached in
            // practice.
            favoriteShop = (FavoriteGetShopListResult)super.clone();
        } catch(CloneNotSupportedException cloneNotSupportedException) {
            // Do nothing!
        }

        return favoriteShop;
    }
}

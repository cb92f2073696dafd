/*
 * Holds one diary record (item lists, counters, title, image and share strings, asset names) and
 * fills it from four sources: an Android Bundle, a streaming Jackson parser, an org.json
 * JSONObject, or a Parcel. The Bundle and JSONObject constructors share one shape: loop over the
 * keys and convert each recognised scalar from a String or Integer. The Jackson constructor walks
 * tokens field by field, builds item lists through DiaryCreateItem's parser constructor, collects
 * string assets, and calls skipSubTree to step over values under unknown keys. Parceling goes
 * through fastjson: writeToParcel stores the whole model as one JSON string, and the Parcel
 * constructor parses it back into a temporary instance and copies each field across.
 */
package com.telrelia.fishing.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable is implemented by writing a single JSON string, not by writing fields one at a time;
 * Cloneable backs the shallow copy in clone().
 */
public class DiaryCreateModel implements android.os.Parcelable, Serializable, Cloneable {
    /**
     * A fixed version id keeps Java-serialized instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The JSONField names are the keys fastjson writes and reads, and they match the string keys
     * the other constructors compare against. The list fields start empty, so a new instance
     * returns non-null lists until a setter or a parse replaces them.
     */
    @JSONField(name = "items")
    private List<DiaryCreateItem> items = new ArrayList<DiaryCreateItem>();
    @JSONField(name = "location_items")
    private List<DiaryCreateItem> locationItems = new ArrayList<DiaryCreateItem>();
    @JSONField(name = "status")
    private int status;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "id")
    private int id;
    /**
     * Held as an int, so a timestamp given as text must fit in 32 bits, or Integer.parseInt
     * throws.
     */
    @JSONField(name = "timestamp")
    private int timestamp;
    @JSONField(name = "image_path")
    private String imagePath;
    @JSONField(name = "cover_key")
    private String coverKey;
    @JSONField(name = "share_url")
    private String shareUrl;
    @JSONField(name = "uid")
    private int uid;
    @JSONField(name = "clicks")
    private int clicks;
    @JSONField(name = "comments")
    private int comments;
    @JSONField(name = "likes")
    private int likes;
    @JSONField(name = "assets")
    private List<String> assets = new ArrayList<>();
    /**
     * Carries no JSONField annotation; each constructor here reads it under the key "diaryFolder".
     */
    private String diaryFolder;

    /**
     * Leaves every field at its initializer: empty lists, zero counters, null strings. fastjson
     * also needs a no-arg constructor to create the instance it fills in the Parcel constructor.
     */
    public DiaryCreateModel() {

    }

    /**
     * A null bundle gives the same defaults as the no-arg constructor. Numeric keys accept a
     * String, parsed with Integer.parseInt, which throws NumberFormatException on text such as
     * "12a", or an Integer; a Long or any other type leaves the field at zero. String keys accept
     * any non-null value through toString().
     */
    public DiaryCreateModel(android.os.Bundle bundle) {
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (key.equals("items")) {
                } else if (key.equals("location_items")) {
                } else if (key.equals("status")) {
                    // Example: a Bundle holding "status" as the text "3" and one holding Integer 3
                    // both end with status 3.
                    if (value instanceof String) {
                        status = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        status = (Integer) value;
                    }
                } else if (key.equals("title")) {
                    if (value instanceof String) {
                        title = (String) value;
                    } else if (value != null) {
                        title = value.toString();
                    }
                } else if (key.equals("id")) {
                    if (value instanceof String) {
                        id = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        id = (Integer) value;
                    }
                } else if (key.equals("timestamp")) {
                    if (value instanceof String) {
                        timestamp = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        timestamp = (Integer) value;
                    }
                } else if (key.equals("image_path")) {
                    if (value instanceof String) {
                        imagePath = (String) value;
                    } else if (value != null) {
                        imagePath = value.toString();
                    }
                } else if (key.equals("cover_key")) {
                    if (value instanceof String) {
                        coverKey = (String) value;
                    } else if (value != null) {
                        coverKey = value.toString();
                    }
                } else if (key.equals("share_url")) {
                    if (value instanceof String) {
                        shareUrl = (String) value;
                    } else if (value != null) {
                        shareUrl = value.toString();
                    }
                } else if (key.equals("diaryFolder")) {
                    if (value instanceof String) {
                        diaryFolder = (String) value;
                    } else if (value != null) {
                        diaryFolder = value.toString();
                    }
                } else if (key.equals("uid")) {
                    if (value instanceof String) {
                        uid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        uid = (Integer) value;
                    }
                } else if (key.equals("clicks")) {
                    if (value instanceof String) {
                        clicks = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        clicks = (Integer) value;
                    }
                } else if (key.equals("comments")) {
                    if (value instanceof String) {
                        comments = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        comments = (Integer) value;
                    }
                } else if (key.equals("likes")) {
                    if (value instanceof String) {
                        likes = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        likes = (Integer) value;
                    }
                } else if (key.equals("assets")) {
                }
            }
        }
    }

    /**
     * The loop reads tokens until this object's END_OBJECT, NOT_AVAILABLE, or the end of input.
     * Each pass expects the parser on a field name. It takes the key, advances once to the value,
     * and lets the matching branch consume that value so the next pass starts on the following
     * name. A JsonParseException or IOException is caught, and the constructor returns with the
     * fields set before the error.
     */
    public DiaryCreateModel(org.codehaus.jackson.JsonParser jsonParser) {
        try {
            while (true) {
                org.codehaus.jackson.JsonToken jt = jsonParser.nextToken();
                // Skipping START_OBJECT lets the constructor start either before the opening brace
                // or just after a caller has moved onto it, as the list loops below do.
                if (jt == org.codehaus.jackson.JsonToken.START_OBJECT) {
                    continue;
                }
                // An END_OBJECT here ends this object; NOT_AVAILABLE, which a non-blocking parser
                // returns when it has no data yet, also stops the loop.
                if (jt == org.codehaus.jackson.JsonToken.END_OBJECT
                        || jt == org.codehaus.jackson.JsonToken.NOT_AVAILABLE) {
                    break;
                }
                String field = jsonParser.getCurrentName();

                // Moves from the field name onto its value; a null token means the input ended
                // after a name, so the loop stops.
                jt = jsonParser.nextToken();
                if (jt == null) {
                    break;
                }

                // The list is recreated before the token is checked, so a non-array value leaves
                // an empty list rather than earlier contents. Each token after START_ARRAY other
                // than END_ARRAY starts one element passed to DiaryCreateItem's parser
                // constructor. That constructor must consume the element through its closing token
                // for this loop to land on the next element.
                if ("items".equals(field)) {
                    items = new ArrayList<DiaryCreateItem>();
                    if (jt == org.codehaus.jackson.JsonToken.START_ARRAY) {
                        while (true) {
                            jt = jsonParser.nextToken();
                            if (jt == org.codehaus.jackson.JsonToken.END_ARRAY || jt == null) {
                                break;
                            } else {
                                items.add(new DiaryCreateItem(jsonParser));
                            }
                        }
                    }
                } else if ("location_items".equals(field)) {
                    // Same element-by-element handling as items, filling locationItems instead.
                    locationItems = new ArrayList<DiaryCreateItem>();
                    if (jt == org.codehaus.jackson.JsonToken.START_ARRAY) {
                        while (true) {
                            jt = jsonParser.nextToken();
                            if (jt == org.codehaus.jackson.JsonToken.END_ARRAY || jt == null) {
                                break;
                            } else {
                                locationItems.add(new DiaryCreateItem(jsonParser));
                            }
                        }
                    }
                } else if ("status".equals(field)) {
                    // getValueAsInt converts both number tokens and numeric text, so "status": 2
                    // and "status": "2" both give 2. Text Jackson cannot convert yields its
                    // default of 0, and a float token matches neither branch, so status keeps its
                    // value.
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        status = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        status = jsonParser.getValueAsInt();
                    }
                } else if ("title".equals(field)) {
                    // Only a string token sets title; a JSON null or a number leaves the previous
                    // value.
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        title = jsonParser.getText();
                    }
                } else if ("id".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        id = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        id = jsonParser.getValueAsInt();
                    }
                } else if ("timestamp".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        timestamp = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        timestamp = jsonParser.getValueAsInt();
                    }
                } else if ("image_path".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        imagePath = jsonParser.getText();
                    }
                } else if ("cover_key".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        coverKey = jsonParser.getText();
                    }
                } else if ("share_url".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        shareUrl = jsonParser.getText();
                    }
                } else if ("diaryFolder".equals(field)) {
                    // Read under the plain key "diaryFolder", the same key the Bundle and
                    // JSONObject constructors use.
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        diaryFolder = jsonParser.getText();
                    }
                } else if ("uid".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        uid = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        uid = jsonParser.getValueAsInt();
                    }
                } else if ("clicks".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        clicks = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        clicks = jsonParser.getValueAsInt();
                    }
                } else if ("comments".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        comments = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        comments = jsonParser.getValueAsInt();
                    }
                } else if ("likes".equals(field)) {
                    if (jt == org.codehaus.jackson.JsonToken.VALUE_NUMBER_INT) {
                        likes = jsonParser.getValueAsInt();
                    } else if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                        likes = jsonParser.getValueAsInt();
                    }
                } else if ("assets".equals(field)) {
                    // Only string elements are kept; for example, ["a", 5, "b"] gives the list
                    // ["a", "b"].
                    assets = new ArrayList<>();
                    if (jt == org.codehaus.jackson.JsonToken.START_ARRAY) {
                        while (true) {
                            jt = jsonParser.nextToken();
                            if (jt == org.codehaus.jackson.JsonToken.END_ARRAY) {
                                break;
                            } else {
                                if (jt == org.codehaus.jackson.JsonToken.VALUE_STRING) {
                                    assets.add(jsonParser.getText());
                                }
                            }
                        }
                    }
                } else {
                    // For an unknown key, skipSubTree consumes an object or array value whole, so
                    // the next nextToken lands on the following field name. A scalar value is a
                    // single token and needs no skipping.
                    skipSubTree(jsonParser);
                }

            }
        } catch (org.codehaus.jackson.JsonParseException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Mirrors the Bundle constructor. If get throws, value stays null and the key changes nothing.
     * org.json keeps numbers that fit in an int as Integer, so "id": 7 matches the Integer branch;
     * a larger number arrives as a Long or Double and matches neither branch.
     */
    public DiaryCreateModel(JSONObject object) {
        if (object != null) {
            Iterator<String> keyIterator = object.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object value = null;
                try {
                    // get throws JSONException for a missing key; since the key comes from keys(),
                    // it normally succeeds.
                    value = object.get(key);
                } catch (JSONException e1) {
                }
                if (key.equals("items")) {
                } else if (key.equals("location_items")) {
                } else if (key.equals("status")) {
                    if (value instanceof String) {
                        status = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        status = (Integer) value;
                    }
                } else if (key.equals("title")) {
                    if (value instanceof String) {
                        title = (String) value;
                    } else if (value != null && value != JSONObject.NULL) {
                        title = value.toString();
                    }
                } else if (key.equals("id")) {
                    if (value instanceof String) {
                        id = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        id = (Integer) value;
                    }
                } else if (key.equals("timestamp")) {
                    if (value instanceof String) {
                        timestamp = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        timestamp = (Integer) value;
                    }
                } else if (key.equals("image_path")) {
                    if (value instanceof String) {
                        imagePath = (String) value;
                    } else if (value != null && value != JSONObject.NULL) {
                        imagePath = value.toString();
                    }
                } else if (key.equals("cover_key")) {
                    if (value instanceof String) {
                        coverKey = (String) value;
                    } else if (value != null && value != JSONObject.NULL) {
                        coverKey = value.toString();
                    }
                } else if (key.equals("share_url")) {
                    if (value instanceof String) {
                        shareUrl = (String) value;
                    } else if (value != null && value != JSONObject.NULL) {
                        shareUrl = value.toString();
                    }
                } else if (key.equals("diaryFolder")) {
                    if (value instanceof String) {
                        diaryFolder = (String) value;
                    } else if (value != null && value != JSONObject.NULL) {
                        diaryFolder = value.toString();
                    }
                } else if (key.equals("uid")) {
                    if (value instanceof String) {
                        uid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        uid = (Integer) value;
                    }
                } else if (key.equals("clicks")) {
                    if (value instanceof String) {
                        clicks = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        clicks = (Integer) value;
                    }
                } else if (key.equals("comments")) {
                    if (value instanceof String) {
                        comments = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        comments = (Integer) value;
                    }
                } else if (key.equals("likes")) {
                    if (value instanceof String) {
                        likes = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        likes = (Integer) value;
                    }
                } else if (key.equals("assets")) {
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change this model directly.
     */
    public List<DiaryCreateItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this model.
     */
    public void setItems(List<DiaryCreateItem> items) {
        this.items = items;
    }

    public List<DiaryCreateItem> getLocationItems() {
        return locationItems;
    }

    public void setLocationItems(List<DiaryCreateItem> locationItems) {
        this.locationItems = locationItems;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCoverKey() {
        return coverKey;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Also the live list; the Jackson constructor replaces it with a new list whenever "assets"
     * appears.
     */
    public List<String> getAssets() {
        return assets;
    }

    public void setAssets(List<String> assets) {
        this.assets = assets;
    }

    public String getDiaryFolder() {
        return diaryFolder;
    }

    public void setDiaryFolder(String diaryFolder) {
        this.diaryFolder = diaryFolder;
    }

    /**
     * Android calls createFromParcel to rebuild a model; it forwards to the Parcel constructor,
     * which reads the single string writeToParcel wrote.
     */
    public static final Creator<DiaryCreateModel> CREATOR = new Creator<DiaryCreateModel>() {
        public DiaryCreateModel createFromParcel(android.os.Parcel parcel) {
            return new DiaryCreateModel(parcel);
        }

        // Gives Android a typed array of the requested size for unparceling arrays; its slots
        // start null.
        public DiaryCreateModel[] newArray(int size) {
            return new DiaryCreateModel[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only a string, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The whole model goes into the parcel as one fastjson string built from the JSONField names,
     * and flag is not consulted. The reading side must call readString exactly once, at the same
     * position, to get it back.
     */
    public void writeToParcel(android.os.Parcel parcel, int flag) {
        parcel.writeString(JSON.toJSONString(this));
    }

    /**
     * The parcel string is parsed into a temporary model, and each field is copied by reference,
     * including the three lists. The step must run before anything else reads from this parcel,
     * because it consumes the string written by writeToParcel.
     */
    public DiaryCreateModel(android.os.Parcel parcel) {
        DiaryCreateModel create = JSON.parseObject(parcel.readString(), DiaryCreateModel.class);
        this.items = create.items;
        this.locationItems = create.locationItems;
        this.status = create.status;
        this.title = create.title;
        this.id = create.id;
        this.timestamp = create.timestamp;
        this.imagePath = create.imagePath;
        this.coverKey = create.coverKey;
        this.shareUrl = create.shareUrl;
        this.uid = create.uid;
        this.clicks = create.clicks;
        this.comments = create.comments;
        this.likes = create.likes;
        this.assets = create.assets;
        this.diaryFolder = create.diaryFolder;
    }

    /**
     * Counts nesting only for the bracket type of the current token, because nextToken already
     * enforces correct pairing. Example with the current token on the first brace of {"a":[{}]}:
     * open goes 1, then 2 at the inner brace, then back to 1 and then 0, leaving the parser on the
     * final closing brace. When the current token is a scalar, nothing is consumed.
     */
    private static void skipSubTree(JsonParser jsp) throws JsonParseException, IOException {
        JsonToken curToken = jsp.getCurrentToken();
        if (curToken == JsonToken.START_OBJECT) {
            int open = 1;
            /* Since proper matching of start/end markers is handled
             * by nextToken(), we'll just count nesting levels here
             */
            while (open > 0) {
                curToken = jsp.nextToken();
                if (curToken == JsonToken.END_OBJECT) {
                    --open;
                } else if (curToken == JsonToken.START_OBJECT) {
                    ++open;
                }
            }
        } else if (curToken == JsonToken.START_ARRAY) {
            // Object markers inside an array do not change the count, since only array brackets
            // can close the outer array; [{"x":[1]}] ends after the second closing bracket.
            int open = 1;
            while (open > 0) {
                curToken = jsp.nextToken();
                if (curToken == JsonToken.END_ARRAY) {
                    --open;
                } else if (curToken == JsonToken.START_ARRAY) {
                    ++open;
                }
            }
        }
    }

    /**
     * Object.clone copies the primitive and reference fields, so the clone shares the items,
     * locationItems and assets lists with this model. Because the class implements Cloneable,
     * super.clone does not throw here, and the result is not null.
     */
    @Override
    public DiaryCreateModel clone() {
        DiaryCreateModel m = null;
        try {
            m = (DiaryCreateModel) super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return m;
    }

}

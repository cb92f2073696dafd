/*
 * Holds one diary entry: text, images and a location. It can be filled from an Android Bundle, a
 * Parcel, a Jackson streaming parser or an org.json JSONObject. The fastjson JSONField annotations
 * tie each field to a snake_case key, and each hand-written constructor matches on those same
 * keys. Parceling goes through fastjson: writeToParcel writes the whole object as one JSON string,
 * and the Parcel constructor parses it back and copies each field over. Among the constructors,
 * only the streaming parser and the Parcel round trip fill the image list and the coordinates,
 * because the Bundle and JSONObject constructors skip those keys.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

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
 * Each hand-written constructor starts from the field defaults (zero, null, an empty list) and
 * sets only the keys it recognises, so a missing key keeps its default.
 */
public class DiaryCreateItem implements Parcelable, Serializable, Cloneable {
    /**
     * Java serialization checks this value on read, so changing it makes instances serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name in each JSONField is the key fastjson reads and writes, and the hand-written
     * constructors below match on the same strings, so renaming a key means changing both places.
     */
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "uid")
    private int uid;
    @JSONField(name = "orders")
    private int orders;
    @JSONField(name = "status")
    private int status;
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "text_content")
    private String textContent;
    @JSONField(name = "text_timestamp")
    private int textTimestamp;
    @JSONField(name = "image_paths")
    private List<String> imagePaths = new ArrayList<String>();
    @JSONField(name = "image_path")
    private String imagePath;
    @JSONField(name = "image_url")
    private String imageUrl;
    @JSONField(name = "image_key")
    private String imageKey;
    @JSONField(name = "location_id")
    private int locationId;
    @JSONField(name = "location_title")
    private String locationTitle;
    @JSONField(name = "location_address")
    private String locationAddress;
    @JSONField(name = "location_itemid")
    private int locationItemid;
    @JSONField(name = "location_itemtypeid")
    private int locationItemtypeid;
    /**
     * A float keeps about seven significant digits; a coordinate such as 121.4737012 keeps only
     * around five decimals, because the streaming parser narrows its double to float when storing
     * here.
     */
    @JSONField(name = "location_longitude")
    private float locationLongitude;
    @JSONField(name = "location_latitude")
    private float locationLatitude;
    @JSONField(name = "location_coord_type")
    private String locationCoordType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTextTimestamp() {
        return textTimestamp;
    }

    public void setTextTimestamp(int textTimestamp) {
        this.textTimestamp = textTimestamp;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that adds to it changes this item.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Stores the given reference as is; a null list is accepted and toString then prints null.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public int getLocationItemid() {
        return locationItemid;
    }

    public void setLocationItemid(int locationItemid) {
        this.locationItemid = locationItemid;
    }

    public int getLocationItemtypeid() {
        return locationItemtypeid;
    }

    public void setLocationItemtypeid(int locationItemtypeid) {
        this.locationItemtypeid = locationItemtypeid;
    }

    public float getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(float locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public float getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(float locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLocationCoordType() {
        return locationCoordType;
    }

    public void setLocationCoordType(String locationCoordType) {
        this.locationCoordType = locationCoordType;
    }

    /**
     * Leaves every number at 0, every string null and imagePaths as an empty list.
     */
    public DiaryCreateItem() {

    }

    /**
     * Numeric keys accept a String, parsed with Integer.parseInt, or an Integer; any other type,
     * such as a Long, leaves the field at 0. A non-numeric string such as "12a" throws
     * NumberFormatException out of the constructor. A null bundle yields a default item.
     */
    public DiaryCreateItem(Bundle bundle) {
        if (bundle != null) {
            // Bundle keys are unique and each branch writes a different field, so iteration order
            // does not change the result.
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = bundle.get(key);

                if (key.equals("id")) {
                    if (value instanceof String) {
                        // For example, putString("id", "42") sets id to 42, while putLong("id",
                        // 42L) is ignored because the value is a Long.
                        this.id = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.id = (Integer) value;
                    }

                } else if (key.equals("uid")) {
                    if (value instanceof String) {
                        this.uid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.uid = (Integer) value;
                    }

                } else if (key.equals("orders")) {
                    if (value instanceof String) {
                        this.orders = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.orders = (Integer) value;
                    }

                } else if (key.equals("status")) {
                    if (value instanceof String) {
                        this.status = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.status = (Integer) value;
                    }

                } else if (key.equals("type")) {
                    // Text fields take any value through toString; a null value stored under the
                    // key leaves the field null.
                    if (value instanceof String) {
                        this.type = (String) value;
                    } else if (value != null) {
                        // A non-string value is stored as its text; an Integer 5 under "type"
                        // becomes "5".
                        this.type = value.toString();
                    }
                } else if (key.equals("text_content")) {
                    if (value instanceof String) {
                        this.textContent = (String) value;
                    } else if (value != null) {
                        this.textContent = value.toString();
                    }
                } else if (key.equals("text_timestamp")) {
                    if (value instanceof String) {
                        this.textTimestamp = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.textTimestamp = (Integer) value;
                    }

                } else if (key.equals("image_paths")) {
                    // 多张图片列表不在此处解析，直接跳过
                    continue;

                } else if (key.equals("image_path")) {
                    if (value instanceof String) {
                        this.imagePath = (String) value;
                    } else if (value != null) {
                        this.imagePath = value.toString();
                    }
                } else if (key.equals("image_url")) {
                    if (value instanceof String) {
                        this.imageUrl = (String) value;
                    } else if (value != null) {
                        this.imageUrl = value.toString();
                    }
                } else if (key.equals("image_key")) {
                    if (value instanceof String) {
                        this.imageKey = (String) value;
                    } else if (value != null) {
                        this.imageKey = value.toString();
                    }
                } else if (key.equals("location_id")) {
                    if (value instanceof String) {
                        this.locationId = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.locationId = (Integer) value;
                    }
                } else if (key.equals("location_title")) {
                    if (value instanceof String) {
                        this.locationTitle = (String) value;
                    } else if (value != null) {
                        this.locationTitle = value.toString();
                    }

                } else if (key.equals("location_address")) {
                    if (value instanceof String) {
                        this.locationAddress = (String) value;
                    } else if (value != null) {
                        this.locationAddress = value.toString();
                    }

                } else if (key.equals("location_itemid")) {
                    if (value instanceof String) {
                        this.locationItemid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.locationItemid = (Integer) value;
                    }
                } else if (key.equals("location_itemtypeid")) {
                    if (value instanceof String) {
                        this.locationItemtypeid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.locationItemtypeid = (Integer) value;
                    }

                } else if (key.equals("location_longitude")) {
                    // 经度不在此处解析
                } else if (key.equals("location_latitude")) {
                    // 纬度不在此处解析
                } else if (key.equals("location_coord_type")) {
                    if (value instanceof String) {
                        this.locationCoordType = (String) value;
                    } else if (value != null) {
                        this.locationCoordType = value.toString();
                    }
                } else {
                    // just ignore
                }
            }
        }
    }

    /**
     * Reads the single string written by writeToParcel and lets fastjson build a temporary item
     * from it. A constructor cannot replace this, so each field is copied over one at a time. A
     * new field must be added both here and to the JSON mapping, or it is lost across a parcel.
     */
    public DiaryCreateItem(Parcel in) {
        DiaryCreateItem temp = JSON.parseObject(in.readString(), DiaryCreateItem.class);
        this.id = temp.id;
        this.uid = temp.uid;
        this.orders = temp.orders;
        this.status = temp.status;
        this.type = temp.type;
        this.textContent = temp.textContent;
        this.textTimestamp = temp.textTimestamp;
        // The list is taken by reference from the temporary item, which is then discarded, so only
        // this item holds it.
        this.imagePaths = temp.imagePaths;
        this.imagePath = temp.imagePath;
        this.imageUrl = temp.imageUrl;
        this.imageKey = temp.imageKey;
        this.locationId = temp.locationId;
        this.locationTitle = temp.locationTitle;
        this.locationAddress = temp.locationAddress;
        this.locationItemid = temp.locationItemid;
        this.locationItemtypeid = temp.locationItemtypeid;
        this.locationLongitude = temp.locationLongitude;
        this.locationLatitude = temp.locationLatitude;
        this.locationCoordType = temp.locationCoordType;
    }

    /** 手动给json 赋值 */
    public DiaryCreateItem(JsonParser jsonParser) {

        // Each pass takes one field name, advances to its value and stores it when the token type
        // fits; an END_OBJECT or NOT_AVAILABLE ends the loop. A JsonParseException or IOException
        // stops parsing silently, keeping the fields read so far and leaving the rest at their
        // defaults.
        try {

            while (true) {
                JsonToken token = jsonParser.nextToken();

                // Works whether or not the caller already consumed the opening brace: if not, the
                // brace arrives here and is stepped over.
                if (token == JsonToken.START_OBJECT) {
                    continue;
                }
                // The first END_OBJECT met at this level ends the item. Unknown nested objects
                // must therefore be consumed by skipSubTree first, or their closing brace would
                // end parsing early.
                if (token == JsonToken.END_OBJECT || token == JsonToken.NOT_AVAILABLE) {
                    break;
                }

                // At this point the token is a field name, so getCurrentName gives the key whose
                // value is read next.
                String currentName = jsonParser.getCurrentName();

                // Moves from the name to its value; a null token means the input ran out, and the
                // loop stops.
                token = jsonParser.nextToken();
                if (token == null) {
                    break;
                } else if ("id".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.id = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        // For a string token, getValueAsInt converts the text, so "7" and 7 both
                        // set id to 7.
                        this.id = jsonParser.getValueAsInt();
                    }
                } else if ("uid".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.uid = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.uid = jsonParser.getValueAsInt();
                    }
                } else if ("orders".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.orders = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.orders = jsonParser.getValueAsInt();
                    }
                } else if ("status".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.status = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.status = jsonParser.getValueAsInt();
                    }
                } else if ("type".equals(currentName)) {
                    // Only a string token is taken; a number under "type" leaves the field null,
                    // unlike the Bundle and JSONObject constructors, which store it through
                    // toString.
                    if (token == JsonToken.VALUE_STRING) {
                        this.type = jsonParser.getText();
                    }
                } else if ("text_content".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.textContent = jsonParser.getText();
                    }
                } else if ("text_timestamp".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.textTimestamp = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.textTimestamp = jsonParser.getValueAsInt();
                    }
                } else if ("image_paths".equals(currentName)) {
                    // A fresh list is made on every image_paths key, so a JSON null or any
                    // non-array value leaves an empty list, and a repeated key keeps only the last
                    // array.
                    this.imagePaths = new ArrayList<String>();
                    if (token == JsonToken.START_ARRAY) {
                        while (true) {
                            token = jsonParser.nextToken();
                            if (token == JsonToken.END_ARRAY) {
                                break;
                            }
                            // Non-string elements are passed over; ["a", 3, "b"] gives the list
                            // [a, b].
                            if (token == JsonToken.VALUE_STRING) {
                                this.imagePaths.add(jsonParser.getText());
                            }

                        }
                    }
                } else if ("image_path".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.imagePath = jsonParser.getText();
                    }
                } else if ("image_url".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.imageUrl = jsonParser.getText();
                    }

                } else if ("image_key".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.imageKey = jsonParser.getText();
                    }
                } else if ("location_id".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.locationId = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.locationId = jsonParser.getValueAsInt();
                    }
                } else if ("location_title".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.locationTitle = jsonParser.getText();
                    }
                } else if ("location_address".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.locationAddress = jsonParser.getText();
                    }
                } else if ("location_itemid".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.locationItemid = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.locationItemid = jsonParser.getValueAsInt();
                    }
                } else if ("location_itemtypeid".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.locationItemtypeid = jsonParser.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.locationItemtypeid = jsonParser.getValueAsInt();
                    }
                } else if ("location_longitude".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        // Integer, string and float tokens all go through getValueAsDouble and are
                        // then narrowed to float, so 31.5, "31.5" and a whole number like 31 are
                        // all accepted.
                        this.locationLongitude = (float) jsonParser.getValueAsDouble();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.locationLongitude = (float) jsonParser.getValueAsDouble();
                    } else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
                        this.locationLongitude = (float) jsonParser.getValueAsDouble();
                    }
                } else if ("location_latitude".equals(currentName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.locationLatitude = (float) jsonParser.getValueAsDouble();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.locationLatitude = (float) jsonParser.getValueAsDouble();
                    } else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
                        this.locationLatitude = (float) jsonParser.getValueAsDouble();
                    }
                } else if ("location_coord_type".equals(currentName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        this.locationCoordType = jsonParser.getText();
                    }

                } else {
                    // Consumes the whole value of an unknown key; for a scalar, the value token is
                    // already read, so nothing more happens.
                    skipSubTree(jsonParser);

                }

            }

        } catch (JsonParseException e) {

        } catch (IOException e) {

        }

    }

    /**
     * 从 JSONObject 手动解析
     * 
     * @param json
     */
    public DiaryCreateItem(JSONObject json) {
        // Numeric keys take a String through Integer.parseInt or an Integer; a Long or Double, as
        // org.json may hold for large or fractional numbers, is ignored. Text keys take any value
        // through toString, so a number 42 becomes "42". A null json yields a default item.
        if (json != null) {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = null;
                try {
                    value = json.get(key);
                } catch (JSONException e) {

                }
                // Placed before the key checks so that a JSON null leaves any field, numeric or
                // text, at its default.
                if (value == JSONObject.NULL) {
                    continue;
                }

                if (key.equals("id")) {
                    if (value instanceof String) {
                        // As in the Bundle constructor, a string such as "abc" throws
                        // NumberFormatException out of the constructor.
                        this.id = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.id = (Integer) value;
                    }

                } else if (key.equals("uid")) {
                    if (value instanceof String) {
                        this.uid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.uid = (Integer) value;
                    }

                } else if (key.equals("orders")) {
                    if (value instanceof String) {
                        this.orders = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.orders = (Integer) value;
                    }

                } else if (key.equals("status")) {
                    if (value instanceof String) {
                        this.status = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.status = (Integer) value;
                    }

                } else if (key.equals("type")) {
                    // A JSON null is JSONObject.NULL and is skipped above, so the field keeps its
                    // Java null rather than the text "null".
                    if (value instanceof String) {
                        this.type = (String) value;
                    } else {
                        this.type = value.toString();
                    }
                } else if (key.equals("text_content")) {
                    if (value instanceof String) {
                        this.textContent = (String) value;
                    } else {
                        this.textContent = value.toString();
                    }
                } else if (key.equals("text_timestamp")) {
                    if (value instanceof String) {
                        this.textTimestamp = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.textTimestamp = (Integer) value;
                    }

                } else if (key.equals("image_paths")) {
                    // 如果此图片包含多张图片直接跳过下面转换流程
                    continue;

                } else if (key.equals("image_path")) {
                    if (value instanceof String) {
                        this.imagePath = (String) value;
                    } else {
                        this.imagePath = value.toString();
                    }
                } else if (key.equals("image_url")) {
                    if (value instanceof String) {
                        this.imageUrl = (String) value;
                    } else {
                        this.imageUrl = value.toString();
                    }

                } else if (key.equals("image_key")) {
                    if (value instanceof String) {
                        this.imageKey = (String) value;
                    } else {
                        this.imageKey = value.toString();
                    }
                } else if (key.equals("location_id")) {
                    if (value instanceof String) {
                        this.locationId = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.locationId = (Integer) value;
                    }
                } else if (key.equals("location_title")) {
                    if (value instanceof String) {
                        this.locationTitle = (String) value;
                    } else {
                        this.locationTitle = value.toString();
                    }

                } else if (key.equals("location_address")) {
                    if (value instanceof String) {
                        this.locationAddress = (String) value;
                    } else {
                        this.locationAddress = value.toString();
                    }

                } else if (key.equals("location_itemid")) {
                    if (value instanceof String) {
                        this.locationItemid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.locationItemid = (Integer) value;
                    }
                } else if (key.equals("location_itemtypeid")) {
                    if (value instanceof String) {
                        this.locationItemtypeid = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.locationItemtypeid = (Integer) value;
                    }

                } else if (key.equals("location_longitude")) {
                    // 经度不在此处解析
                } else if (key.equals("location_latitude")) {
                    // 纬度不在此处解析
                } else if (key.equals("location_coord_type")) {
                    if (value instanceof String) {
                        this.locationCoordType = (String) value;
                    } else {
                        this.locationCoordType = value.toString();
                    }
                } else {
                    // just ignore
                }
            }
        }
    }

    /**
     * Android looks up this public static field by name to rebuild items from a Parcel; it
     * delegates to the Parcel constructor, which must read exactly what writeToParcel wrote.
     */
    public static final Parcelable.Creator<DiaryCreateItem> CREATOR = new Parcelable.Creator<DiaryCreateItem>() {
        @Override
        public DiaryCreateItem createFromParcel(Parcel in) {
            return new DiaryCreateItem(in);
        }

        @Override
        public DiaryCreateItem[] newArray(int size) {
            // Only sizes the array; every slot stays null.
            return new DiaryCreateItem[size];
        }
    };

    @Override
    public int describeContents() {
        // A value of 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole item goes out as one fastjson string, which the Parcel constructor reads back
        // with a single readString; anything else written here must be read back there in the same
        // order.
        dest.writeString(JSON.toJSONString(this));
    }

    /** 跳过 json 中不需要处理的部分 */
    private static void skipSubTree(JsonParser jsonParser) throws JsonParseException, IOException {
        // Starts from the value token the caller just advanced to; only an object or an array has
        // further tokens to consume.
        JsonToken eventType = jsonParser.getCurrentToken();
        int depth = 0;
        // Only braces of the opening kind are counted. For {"a":{"b":1}}, depth goes 1, then 2 on
        // the inner brace, 1 on its close and 0 on the outer close. That leaves the parser on the
        // value's last token, so the caller's next nextToken reads the following field name.
        if (eventType == JsonToken.START_OBJECT) {
            depth = 1;
            while (depth > 0) {
                eventType = jsonParser.nextToken();
                if (eventType == JsonToken.END_OBJECT) {
                    --depth;
                } else if (eventType == JsonToken.START_OBJECT) {
                    ++depth;
                }
            }
        } else if (eventType == JsonToken.START_ARRAY) {
            // Arrays are counted the same way; brackets inside nested objects are balanced within
            // the array, so tracking square brackets alone finds its end.
            depth = 1;
            while (depth > 0) {
                eventType = jsonParser.nextToken();
                if (eventType == JsonToken.END_ARRAY) {
                    --depth;
                } else if (eventType == JsonToken.START_ARRAY) {
                    ++depth;
                }
            }
        }

    }

    @Override
    public DiaryCreateItem clone() {
        DiaryCreateItem item = null;

        try {
            // Object.clone copies each field value, so primitives and strings are independent, but
            // imagePaths is the same list in both items; adding an image to one shows in the
            // other.
            item = (DiaryCreateItem) super.clone();
        } catch (CloneNotSupportedException e) {

        }

        // The class implements Cloneable, so super.clone does not throw here and the returned item
        // is non-null.
        return item;
    }

    @Override
    public String toString() {
        // Prints every field, including the raw list and both coordinates.
        return "DiaryCreateItem [id=" + id + ", uid=" + uid + ", orders=" + orders + ", status=" + status + ", type=" + type + ", textContent=" + textContent + ", textTimestamp=" + textTimestamp + ", imagePaths=" + imagePaths
                + ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + ", imageKey=" + imageKey + ", locationId=" + locationId + ", locationTitle=" + locationTitle + ", locationAddress=" + locationAddress
                + ", locationItemid=" + locationItemid + ", locationItemtypeid=" + locationItemtypeid + ", locationLongitude=" + locationLongitude + ", locationLatitude=" + locationLatitude + ", locationCoordType="
                + locationCoordType + "]";
    }

}

/*
 * Holds one shop record (id, text fields, a recommend flag, an integer distance and several
 * coordinate pairs) and builds it from an Android Bundle, an org.json JSONObject, a Jackson
 * streaming parser or a Parcel. The Bundle and JSONObject constructors walk every key and accept
 * either the native type or a numeric string. The streaming constructor reads name/value token
 * pairs until its object closes and skips unknown subtrees. Parceling goes through fastjson:
 * writeToParcel stores the object as one JSON string, and the Parcel constructor parses it back
 * and copies each field. Of the constructors, only the streaming and Parcel ones fill the location
 * list.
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

public class ShopItem implements Parcelable, Serializable, Cloneable
{
    /**
     * Version tag for Java serialization; changing it makes instances serialized under the old
     * value unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    @JSONField(name = "shop_id")
    private int shopId;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "is_recommend")
    private int isRecommend;
    @JSONField(name = "address")
    private String address;
    @JSONField(name = "cover")
    private String cover;
    @JSONField(name = "distance")
    private int distance;
    @JSONField(name = "longitude")
    private float longitude;
    @JSONField(name = "latitude")
    private float latitude;
    /**
     * Starts as an empty list so a freshly constructed item returns a non-null list, but
     * setLocation and the Parcel constructor replace it with whatever they are given.
     */
    @JSONField(name = "location")
    private List<Double> location = new ArrayList<Double>();
    @JSONField(name = "bd9_lng")
    private float bd9Lng;
    @JSONField(name = "bd9_lat")
    private float bd9Lat;
    /**
     * Leaves every number at zero, the strings null and location as an empty list.
     */
    public ShopItem()
    {}
    @SuppressWarnings("unchecked")
    public ShopItem(Bundle b)
    {
        // A null Bundle yields the same state as the no-argument constructor.
        if (b != null) {
            Set<String> set = b.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Bundle.get returns the boxed value whatever type it was stored as, so each key
                // below checks the type before converting.
                Object value = b.get(key);
                if (key.equals("shop_id")) {
                    // Integer fields apply only String and Integer values; a Long or any other
                    // type leaves the field at zero. A string such as "12.5" makes
                    // Integer.parseInt throw NumberFormatException, which is not caught and leaves
                    // the constructor.
                    if (value instanceof String) {
                        this.setShopId(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setShopId((Integer) value);
                    }
                }
                else if (key.equals("title")) {
                    if (value instanceof String) {
                        this.setTitle((String) value);
                    }
                    else if (value != null) {
                        // Any other non-null value is stored as its toString(); a null value
                        // leaves the field null.
                        this.setTitle(value.toString());
                    }
                }
                else if (key.equals("is_recommend")) {
                    if (value instanceof String) {
                        this.setIsRecommend(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setIsRecommend((Integer) value);
                    }
                }
                else if (key.equals("address")) {
                    if (value instanceof String) {
                        this.setAddress((String) value);
                    }
                    else if (value != null) {
                        this.setAddress(value.toString());
                    }
                }
                else if (key.equals("cover")) {
                    if (value instanceof String) {
                        this.setCover((String) value);
                    }
                    else if (value != null) {
                        this.setCover(value.toString());
                    }
                }
                else if (key.equals("distance")) {
                    if (value instanceof String) {
                        this.setDistance(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setDistance((Integer) value);
                    }
                }
                else if (key.equals("longitude")) {
                    // Coordinates accept any Number (Integer, Double and so on) and narrow it to
                    // float; near 116 a float step is about 0.0000076, so 116.40412345 keeps only
                    // about five decimals.
                    if (value instanceof Number) {
                        this.setLongitude(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setLongitude(Float.parseFloat((String) value));
                    }
                }
                else if (key.equals("latitude")) {
                    if (value instanceof Number) {
                        this.setLatitude(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setLatitude(Float.parseFloat((String) value));
                    }
                }
                else if (key.equals("location")) {
                }
                else if (key.equals("bd9_lng")) {
                    if (value instanceof Number) {
                        this.setBd9Lng(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setBd9Lng(Float.parseFloat((String) value));
                    }
                }
                else if (key.equals("bd9_lat")) {
                    if (value instanceof Number) {
                        this.setBd9Lat(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setBd9Lat(Float.parseFloat((String) value));
                    }
                }
            }
        }
    }
    
    public ShopItem(Parcel in)
    {
        // Reads back the single JSON string written by writeToParcel, so the two must stay in
        // step; fastjson builds a temporary item whose fields are then copied into this one, the
        // location list by reference.
        ShopItem i = JSON.parseObject(in.readString(), ShopItem.class);
        this.setShopId(i.getShopId());
        this.setTitle(i.getTitle());
        this.setIsRecommend(i.getIsRecommend());
        this.setAddress(i.getAddress());
        this.setCover(i.getCover());
        this.setDistance(i.getDistance());
        this.setLongitude(i.getLongitude());
        this.setLatitude(i.getLatitude());
        this.setLocation(i.getLocation());
        this.setBd9Lng(i.getBd9Lng());
        this.setBd9Lat(i.getBd9Lat());
    }
    /**
     * Expects the parser to sit either just before the item's START_OBJECT or just after it, and
     * returns with the parser on the matching END_OBJECT, which lets ShopResultData read the next
     * array element with one more nextToken.
     */
    public ShopItem(final JsonParser jParser)
    {
        // A parse or I/O error is swallowed, leaving the item with whatever fields were set before
        // the failure.
        try {
            while (true) {
                JsonToken nextToken = jParser.nextToken();
                // The opening brace is passed over whether or not the caller already consumed it,
                // so both entry positions work.
                if (nextToken == JsonToken.START_OBJECT) {
                    continue;
                }
                else if (nextToken == JsonToken.END_OBJECT
                    || nextToken == JsonToken.NOT_AVAILABLE) {
                    // END_OBJECT ends this item; NOT_AVAILABLE also stops reading, keeping the
                    // fields read so far.
                    return;
                }
                // Any other token is taken to be a field name; the following nextToken moves onto
                // its value, and a null there means the input ended, so the loop stops.
                String name = jParser.getCurrentName();
                nextToken = jParser.nextToken();
                if (nextToken == null) {
                    break;
                }
                if ("shop_id".equals(name)) {
                    // Integer fields take either a number token or a string token; getValueAsInt
                    // converts the string form.
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setShopId(jParser.getValueAsInt());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setShopId(jParser.getValueAsInt());
                    }
                }
                else if ("title".equals(name)) {
                    // Text fields are set only from a string token; a JSON null or a number leaves
                    // them unchanged.
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.setTitle(jParser.getText());
                    }
                }
                else if ("is_recommend".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setIsRecommend(jParser.getValueAsInt());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setIsRecommend(jParser.getValueAsInt());
                    }
                }
                else if ("address".equals(name)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.setAddress(jParser.getText());
                    }
                }
                else if ("cover".equals(name)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.setCover(jParser.getText());
                    }
                }
                else if ("distance".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setDistance(jParser.getValueAsInt());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setDistance(jParser.getValueAsInt());
                    }
                }
                else if ("longitude".equals(name)) {
                    // Integer, float and string tokens are all read as double and narrowed to
                    // float, with the same precision loss as in the Bundle constructor.
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setLongitude((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setLongitude((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                        this.setLongitude((float) jParser.getValueAsDouble());
                    }
                }
                else if ("latitude".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setLatitude((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setLatitude((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                        this.setLatitude((float) jParser.getValueAsDouble());
                    }
                }
                else if ("location".equals(name)) {
                    // The list is replaced before the type check, so a non-array value such as
                    // null leaves an empty list rather than the previous one. Elements that are
                    // numbers or strings become Doubles and other tokens are passed over, so
                    // [116.4, "39.9", null] gives two entries.
                    this.location = new ArrayList<Double>();
                    if (nextToken == JsonToken.START_ARRAY) {
                        while ((nextToken = jParser.nextToken()) != JsonToken.END_ARRAY && nextToken != null) {
                            if (nextToken == JsonToken.VALUE_NUMBER_INT
                                || nextToken == JsonToken.VALUE_STRING
                                || nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                                this.location
                                    .add(Double.valueOf(jParser.getValueAsDouble()));
                            }
                        }
                    }
                }
                else if ("bd9_lng".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setBd9Lng((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setBd9Lng((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                        this.setBd9Lng((float) jParser.getValueAsDouble());
                    }
                }
                else if ("bd9_lat".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setBd9Lat((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setBd9Lat((float) jParser.getValueAsDouble());
                    }
                    else if (nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                        this.setBd9Lat((float) jParser.getValueAsDouble());
                    }
                }
                else {
                    // Scalar values of unknown keys were already consumed by the nextToken above;
                    // skipSubTree steps over an object or array value so the next loop pass starts
                    // at a field name.
                    skipSubTree(jParser);
                }
            }
        } catch (final JsonParseException e) {} catch (final IOException e) {}
    }
    /**
     * Works like the Bundle constructor over an org.json object; a JSON null arrives as
     * JSONObject.NULL, which fails every instanceof test, so number fields keep their zero.
     */
    @SuppressWarnings("unchecked")
    public ShopItem(JSONObject json)
    {
        if (json != null) {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = null;
                try {
                    value = json.get(key);
                } catch (JSONException e) {
                    // 此异常不应该发生
                }
                if (key.equals("shop_id")) {
                    // Only String and Integer values are applied; other number types such as Long
                    // or Double leave the field unchanged.
                    if (value instanceof String) {
                        this.setShopId(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setShopId((Integer) value);
                    }
                }
                else if (key.equals("title")) {
                    if (value instanceof String) {
                        this.setTitle((String) value);
                    }
                    else if (value != JSONObject.NULL) {
                        // A JSON null arrives as JSONObject.NULL, whose toString() is "null". It is
                        // skipped, so the field stays null rather than that four-letter text.
                        this.setTitle(value.toString());
                    }
                }
                else if (key.equals("is_recommend")) {
                    if (value instanceof String) {
                        this.setIsRecommend(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setIsRecommend((Integer) value);
                    }
                }
                else if (key.equals("address")) {
                    if (value instanceof String) {
                        this.setAddress((String) value);
                    }
                    else if (value != JSONObject.NULL) {
                        this.setAddress(value.toString());
                    }
                }
                else if (key.equals("cover")) {
                    if (value instanceof String) {
                        this.setCover((String) value);
                    }
                    else if (value != JSONObject.NULL) {
                        this.setCover(value.toString());
                    }
                }
                else if (key.equals("distance")) {
                    if (value instanceof String) {
                        this.setDistance(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setDistance((Integer) value);
                    }
                }
                else if (key.equals("longitude")) {
                    // Coordinates accept Double, Integer or any other Number, as well as numeric
                    // strings.
                    if (value instanceof Number) {
                        this.setLongitude(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setLongitude(Float.parseFloat((String) value));
                    }
                }
                else if (key.equals("latitude")) {
                    if (value instanceof Number) {
                        this.setLatitude(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setLatitude(Float.parseFloat((String) value));
                    }
                }
                else if (key.equals("location")) {
                }
                else if (key.equals("bd9_lng")) {
                    if (value instanceof Number) {
                        this.setBd9Lng(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setBd9Lng(Float.parseFloat((String) value));
                    }
                }
                else if (key.equals("bd9_lat")) {
                    if (value instanceof Number) {
                        this.setBd9Lat(((Number) value).floatValue());
                    }
                    else if (value instanceof String) {
                        this.setBd9Lat(Float.parseFloat((String) value));
                    }
                }
            }
        }
    }
    
    public int getShopId()
    {
        return shopId;
    }
    public void setShopId(int shopId)
    {
        this.shopId = shopId;
    }
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public int getIsRecommend()
    {
        return isRecommend;
    }
    public void setIsRecommend(int isRecommend)
    {
        this.isRecommend = isRecommend;
    }
    public String getAddress()
    {
        return address;
    }
    public void setAddress(String address)
    {
        this.address = address;
    }
    public String getCover()
    {
        return cover;
    }
    public void setCover(String cover)
    {
        this.cover = cover;
    }
    public int getDistance()
    {
        return distance;
    }
    public void setDistance(int distance)
    {
        this.distance = distance;
    }
    public float getLongitude()
    {
        return longitude;
    }
    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
    }
    public float getLatitude()
    {
        return latitude;
    }
    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
    }
    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this item and in
     * any clone of it.
     */
    public List<Double> getLocation()
    {
        return location;
    }
    public void setLocation(List<Double> location)
    {
        this.location = location;
    }
    public float getBd9Lng()
    {
        return bd9Lng;
    }
    public void setBd9Lng(float bd9Lng)
    {
        this.bd9Lng = bd9Lng;
    }
    public float getBd9Lat()
    {
        return bd9Lat;
    }
    public void setBd9Lat(float bd9Lat)
    {
        this.bd9Lat = bd9Lat;
    }
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The whole item travels as this one string; the Parcel constructor reads exactly one
        // string back.
        dest.writeString(JSON.toJSONString(this));
    }
    /**
     * Android needs this static CREATOR to rebuild items from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShopItem> CREATOR = new Parcelable.Creator<ShopItem>()
    {
        public ShopItem createFromParcel(Parcel in)
        {
            return new ShopItem(in);
        }
        public ShopItem[] newArray(int size)
        {
            return new ShopItem[size];
        }
    };
    /**
     * Called with the parser on a value's first token. For an object or array it reads forward,
     * counting only nested brackets of the same kind, until the matching close token; for any
     * other token it does nothing. With {"a":[{}]} the depth goes 1, then 2 at the inner {, back
     * to 1 at its }, the ] is ignored, and 0 at the final }, where the parser is left.
     */
    private static void skipSubTree(final JsonParser jParser)
        throws JsonParseException, IOException
    {
        JsonToken eventType = jParser.getCurrentToken();
        if (eventType == JsonToken.START_OBJECT) {
            int objectDepth = 1;
            while (objectDepth > 0) {
                eventType = jParser.nextToken();
                if (eventType == JsonToken.END_OBJECT) {
                    objectDepth--;
                }
                else if (eventType == JsonToken.START_OBJECT) {
                    objectDepth++;
                }
            }
        }
        else if (eventType == JsonToken.START_ARRAY) {
            int arrayDepth = 1;
            while (arrayDepth > 0) {
                eventType = jParser.nextToken();
                if (eventType == JsonToken.END_ARRAY) {
                    arrayDepth--;
                }
                else if (eventType == JsonToken.START_ARRAY) {
                    arrayDepth++;
                }
            }
        }
    }
    
    /**
     * 实现克隆逻辑
     */
    @Override
    public ShopItem clone()
    {
        ShopItem o = null;
        try {
            // Object.clone copies fields one by one, so the copy shares the location list with the
            // original; since the class implements Cloneable the exception is not thrown here and
            // null is not returned.
            o = (ShopItem) super.clone();
        } catch (CloneNotSupportedException e) {}
        return o;
    }
}

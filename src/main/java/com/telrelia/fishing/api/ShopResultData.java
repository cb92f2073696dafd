/*
 * Holds one page of shop results (a page size, a total count and a list of ShopItem records) built
 * from a Bundle, an org.json JSONObject, a Jackson streaming parser or a Parcel. Of the
 * constructors, only the streaming and Parcel ones fill the list; the Bundle and JSONObject ones
 * ignore the "list" key and read just the two counts. The streaming constructor hands each array
 * element to the ShopItem streaming constructor, which returns on that element's closing brace so
 * the next array token can be read. Parceling stores the whole object, nested items included, as
 * one fastjson string.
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

public class ShopResultData implements Parcelable, Serializable, Cloneable
{
    /**
     * Version tag for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;
    
    @JSONField(name = "page_size")
    private int pageSize;
    @JSONField(name = "total_count")
    private int totalCount;
    /**
     * Starts empty so a new instance returns a non-null list; setList, the Parcel constructor and
     * the streaming constructor replace the reference.
     */
    @JSONField(name = "list")
    private List<ShopItem> list = new ArrayList<ShopItem>();
    public ShopResultData()
    {}
    @SuppressWarnings("unchecked")
    public ShopResultData(Bundle b)
    {
        if (b != null) {
            Set<String> set = b.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = b.get(key);
                // Counts take an Integer or a numeric string; other types leave the field at zero,
                // and text such as "20a" makes Integer.parseInt throw out of the constructor.
                if (key.equals("page_size")) {
                    if (value instanceof String) {
                        this.setPageSize(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setPageSize((Integer) value);
                    }
                }
                else if (key.equals("total_count")) {
                    if (value instanceof String) {
                        this.setTotalCount(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setTotalCount((Integer) value);
                    }
                }
                else if (key.equals("list")) {
                }
            }
        }
    }
    
    public ShopResultData(Parcel in)
    {
        // Parses the string written by writeToParcel; fastjson rebuilds the nested ShopItem list,
        // whose reference is then taken over directly.
        ShopResultData i = JSON.parseObject(in.readString(), ShopResultData.class);
        this.setPageSize(i.getPageSize());
        this.setTotalCount(i.getTotalCount());
        this.setList(i.getList());
    }
    public ShopResultData(final JsonParser jParser)
    {
        // A parse or I/O error is swallowed, keeping whatever counts and list items were read
        // before it.
        try {
            while (true) {
                // Same token walk as the ShopItem streaming constructor: a field name, then its
                // value, ending at this object's END_OBJECT.
                JsonToken nextToken = jParser.nextToken();
                if (nextToken == JsonToken.START_OBJECT) {
                    continue;
                }
                else if (nextToken == JsonToken.END_OBJECT
                    || nextToken == JsonToken.NOT_AVAILABLE) {
                    return;
                }
                String name = jParser.getCurrentName();
                nextToken = jParser.nextToken();
                if (nextToken == null) {
                    break;
                }
                if ("page_size".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setPageSize(jParser.getValueAsInt());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setPageSize(jParser.getValueAsInt());
                    }
                }
                else if ("total_count".equals(name)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.setTotalCount(jParser.getValueAsInt());
                    }
                    else if (nextToken == JsonToken.VALUE_STRING) {
                        this.setTotalCount(jParser.getValueAsInt());
                    }
                }
                else if ("list".equals(name)) {
                    // The list is replaced before the type check, so a null value leaves an empty
                    // list. Each element's START_OBJECT is consumed by the loop condition;
                    // ShopItem's constructor then reads its fields and stops on the matching
                    // END_OBJECT, so the next condition test reads the following element or the
                    // closing bracket.
                    this.list = new ArrayList<ShopItem>();
                    if (nextToken == JsonToken.START_ARRAY) {
                        while ((nextToken = jParser.nextToken()) != JsonToken.END_ARRAY && nextToken != null) {
                            this.list.add(new ShopItem(jParser));
                        }
                    }
                }
                else {
                    // Scalar values of unknown keys were consumed above; skipSubTree steps over an
                    // object or array value.
                    skipSubTree(jParser);
                }
            }
        } catch (final JsonParseException e) {} catch (final IOException e) {}
    }
    @SuppressWarnings("unchecked")
    public ShopResultData(JSONObject json)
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
                // Only String and Integer values are applied to the counts; a JSON null, Long or
                // Double leaves the field unchanged.
                if (key.equals("page_size")) {
                    if (value instanceof String) {
                        this.setPageSize(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setPageSize((Integer) value);
                    }
                }
                else if (key.equals("total_count")) {
                    if (value instanceof String) {
                        this.setTotalCount(Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer) {
                        this.setTotalCount((Integer) value);
                    }
                }
                else if (key.equals("list")) {
                }
            }
        }
    }
    
    public int getPageSize()
    {
        return pageSize;
    }
    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
    public int getTotalCount()
    {
        return totalCount;
    }
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
    public List<ShopItem> getList()
    {
        // Returns the live list, so a caller's changes affect this object and any clone of it.
        return list;
    }
    public void setList(List<ShopItem> list)
    {
        this.list = list;
    }
    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The nested items go into the same single JSON string, so the Parcel constructor needs
        // nothing else.
        dest.writeString(JSON.toJSONString(this));
    }
    /**
     * Android's required factory; it rebuilds through the Parcel constructor.
     */
    public static final Parcelable.Creator<ShopResultData> CREATOR = new Parcelable.Creator<ShopResultData>()
    {
        public ShopResultData createFromParcel(Parcel in)
        {
            return new ShopResultData(in);
        }
        public ShopResultData[] newArray(int size)
        {
            return new ShopResultData[size];
        }
    };
    /**
     * Same depth counting as in ShopItem: stops on the close token matching the current object or
     * array, and does nothing for a scalar.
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
    public ShopResultData clone()
    {
        ShopResultData o = null;
        try {
            // A shallow copy: the clone shares the same list and the same ShopItem objects with
            // the original.
            o = (ShopResultData) super.clone();
        } catch (CloneNotSupportedException e) {}
        return o;
    }
}

/*
 * Holds a list of DestinationGetImageListResultDataItem objects and three int values read from
 * begin_value, page_size and total_count. It is built from a Bundle, a JSONObject, a streaming
 * JsonParser or a Parcel, but only the parser and Parcel paths fill list. The parser path creates
 * one item per array element by passing the shared parser to the item constructor, and the Parcel
 * path lets fastjson rebuild everything from the single string writeToParcel writes.
 * DestinationGetImageListResult calls the parser constructor while the parser sits on the data
 * value, and skipSubTree keeps the parser aligned over values nobody reads. It carries no
 * initialize time.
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

public class DestinationGetImageListResultData
    extends Object
    implements Parcelable, Serializable, Cloneable
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 静态属性
     */
    public static final Parcelable.Creator<DestinationGetImageListResultData> CREATOR = new Parcelable.Creator<DestinationGetImageListResultData>() {
        // Delegates to the Parcel constructor, which parses the one JSON string writeToParcel
        // wrote.
        public DestinationGetImageListResultData createFromParcel(Parcel in) {
            return new DestinationGetImageListResultData(in);
        }
        
        public DestinationGetImageListResultData[] newArray(int size) {
            return new DestinationGetImageListResultData[size];
        }
    };
    
    /**
     * 属性
     */
    @JSONField(name = "list")
    private List<DestinationGetImageListResultDataItem> list = new ArrayList<DestinationGetImageListResultDataItem>();
    /**
     * The three int fields take a String or an Integer in the Bundle and JSONObject paths, and a
     * JSON number or numeric string in the parser path; anything else leaves them 0.
     */
    @JSONField(name = "begin_value")
    private int beginValue;
    @JSONField(name = "page_size")
    private int pageSize;
    @JSONField(name = "total_count")
    private int totalCount;
    
    /**
     * @return list
     */
    public List<DestinationGetImageListResultDataItem> getList() {
        // Returns the live list, so adding to it changes this object.
        return list;
    }
    
    /**
     * @param list
     *            the list to set
     */
    public void setList(List<DestinationGetImageListResultDataItem> list) {
        // Stores the caller's list itself, so later changes to that list show through getList.
        this.list = list;
    }
    
    /**
     * @return beginValue
     */
    public int getBeginValue() {
        return beginValue;
    }
    
    /**
     * @param beginValue
     *            the beginValue to set
     */
    public void setBeginValue(int beginValue) {
        this.beginValue = beginValue;
    }
    
    /**
     * @return pageSize
     */
    public int getPageSize() {
        return pageSize;
    }
    
    /**
     * @param pageSize
     *            the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    /**
     * @return totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }
    
    /**
     * @param totalCount
     *            the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    
    /**
     * 
     * 构造方法
     */
    public DestinationGetImageListResultData() {
    }
    
    /**
     * 
     * 构造方法
     * @param  bundle
     */
    public DestinationGetImageListResultData(Bundle bundle) {
        
        // No stamp and no list handling here: list keeps its empty initial ArrayList.
        Set<String> keys;
        if (bundle != null) {
            keys = bundle.keySet();
            
            for (String key : keys) {
                
                Object value = bundle.get(key);
                
                if (key.equals("begin_value")) {
                    if (value instanceof String) {
                        // parseInt throws NumberFormatException on non-numeric text such as "ten",
                        // ending the constructor with that exception.
                        this.beginValue = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.beginValue = (Integer)value;
                    }
                    continue;
                }
                if (key.equals("page_size")) {
                    if (value instanceof String) {
                        this.pageSize = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.pageSize = (Integer)value;
                    }
                    continue;
                }
                if (key.equals("total_count")) {
                    if (value instanceof String) {
                        this.totalCount = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.totalCount = (Integer)value;
                    }
                    continue;
                }
                // The list key is ignored because a Bundle value is not converted into items; list
                // stays empty.
                if (key.equals("list")) {
                    continue;
                }
            }
        }
    }
    
    /**
     * 
     * 构造方法
     * @param  in
     */
    public DestinationGetImageListResultData(Parcel in) {
        // fastjson rebuilds the items along with the three ints, and the list reference is taken
        // over from the temporary instance.
        DestinationGetImageListResultData destinationGetImageListResultData = JSON
            .parseObject(in.readString(),
                DestinationGetImageListResultData.class);
        this.beginValue = destinationGetImageListResultData.beginValue;
        this.pageSize = destinationGetImageListResultData.pageSize;
        this.totalCount = destinationGetImageListResultData.totalCount;
        this.list = destinationGetImageListResultData.list;
        
    }
    
    /**
     * 
     * 构造方法
     * @param  jsonParser
     */
    public DestinationGetImageListResultData(JsonParser jsonParser) {
        // Called directly or from DestinationGetImageListResult with the parser on the data
        // object's START_OBJECT, in which case the first nextToken gives the first field name.
        JsonToken jsonToken;
        String key;
        try {
            
            while (true) {
                jsonToken = jsonParser.nextToken();
                
                if (jsonToken == JsonToken.START_OBJECT) {
                    /*
                     * 对象起始标记，跳过继续读取字段
                     */
                    continue;
                }
                // Stopping here leaves the parser on this object's closing brace, so the enclosing
                // result's loop resumes at its next field.
                if (jsonToken == JsonToken.END_OBJECT) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    break;
                }
                if (jsonToken == JsonToken.NOT_AVAILABLE) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    break;
                }
                // A null token at end of input is not tested above; it gets here and is caught
                // after the next read.
                key = jsonParser.getCurrentName();
                
                jsonToken = jsonParser.nextToken();
                
                if (jsonToken == null) {
                    /*
                     * 说明已到结尾，此处需要结束循环
                     */
                    
                    break;
                }
                if ("begin_value".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        // getValueAsInt handles numbers and numeric strings, e.g. "20" gives 20,
                        // and yields 0 for text it cannot convert.
                        this.beginValue = jsonParser.getValueAsInt();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        this.beginValue = jsonParser.getValueAsInt();
                    }
                }
                else if ("page_size".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        this.pageSize = jsonParser.getValueAsInt();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        this.pageSize = jsonParser.getValueAsInt();
                    }
                }
                else if ("total_count".equals(key)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        this.totalCount = jsonParser.getValueAsInt();
                    }
                    else if (jsonToken == JsonToken.VALUE_STRING) {
                        this.totalCount = jsonParser.getValueAsInt();
                    }
                }
                else if ("list".equals(key)) {
                    // A fresh list replaces the current one each time the key appears, so a
                    // repeated key keeps only the last array's items, and a JSON null leaves it
                    // empty.
                    this.list = new ArrayList<DestinationGetImageListResultDataItem>();
                    if (jsonToken == JsonToken.START_ARRAY) {
                        while (true) {
                            // Each pass reads one token, the start of the next element, and passes
                            // the parser to the item constructor; for this read to land on the
                            // following element, that constructor must leave the parser on its
                            // element's last token.
                            jsonToken = jsonParser.nextToken();
                            // END_ARRAY ends the list normally; null means the input ended inside
                            // the array.
                            if (jsonToken == JsonToken.END_ARRAY || jsonToken == null) {
                                break;
                            }
                            this.list
                                .add(new DestinationGetImageListResultDataItem(
                                    jsonParser));
                        }
                    }
                }
                else {
                    // Unknown keys are skipped so a nested object or array cannot be mistaken for
                    // this object's fields.
                    DestinationGetImageListResultData.skipSubTree(jsonParser);
                }
            }
        }
        catch (JsonParseException e) {
        }
        catch (IOException e) {
        }
    }
    
    /**
     * 
     * 构造方法
     * @param  jsonObject
     */
    public DestinationGetImageListResultData(JSONObject jsonObject) {
        // list keeps its empty initial ArrayList on this path, as the list key is skipped below.
        Iterator<String> iterator;
        if (jsonObject != null) {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = null;
                try {
                    // A missing key makes get throw JSONException, which is swallowed, leaving
                    // value null.
                    value = jsonObject.get(key);
                }
                catch (JSONException e) {
                }
                if (key.equals("begin_value")) {
                    if (value instanceof String) {
                        this.beginValue = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        // Only Integer is accepted, so a Long or Double begin_value leaves the
                        // field 0.
                        this.beginValue = (Integer)value;
                    }
                    continue;
                }
                if (key.equals("page_size")) {
                    if (value instanceof String) {
                        this.pageSize = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.pageSize = (Integer)value;
                    }
                    continue;
                }
                if (key.equals("total_count")) {
                    if (value instanceof String) {
                        this.totalCount = Integer.parseInt((String)value);
                    }
                    else if (value instanceof Integer) {
                        this.totalCount = (Integer)value;
                    }
                    continue;
                }
                // The nested JSONArray is not converted into items here.
                if (key.equals("list")) {
                    continue;
                }
            }
        }
    }
    
    /**
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors; the list travels inside the string.
        return 0;
    }
    
    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is serialized inline with the three ints, so one string carries all of them.
        dest.writeString(JSON.toJSONString(this));
    }
    
    /**
     * 
     * 跳过当前对象或数组的全部内容
     * @param jsonParser
     * @throws JsonParseException
     * @throws IOException
     */
    private static void skipSubTree(JsonParser jsonParser)
        throws JsonParseException, IOException
    {
        // For {"x":{"y":{}}} the depth goes 1, 2, 3, 2, 1, 0, ending with the parser on the
        // matching END_OBJECT.
        JsonToken jsonToken = jsonParser.getCurrentToken();
        int i;
        if (jsonToken == JsonToken.START_OBJECT) {
            i = 1;
            while (i > 0) {
                jsonToken = jsonParser.nextToken();
                if (jsonToken == JsonToken.END_OBJECT) {
                    i--;
                }
                else if (jsonToken == JsonToken.START_OBJECT) {
                    i++;
                }
            }
            return;
        }
        
        // Only START_ARRAY and END_ARRAY change this count; any other current token returns
        // without moving the parser.
        if (jsonToken == JsonToken.START_ARRAY) {
            i = 1;
            while (i > 0) {
                jsonToken = jsonParser.nextToken();
                if (jsonToken == JsonToken.END_ARRAY) {
                    i--;
                }
                else if (jsonToken == JsonToken.START_ARRAY) {
                    i++;
                }
            }
        }
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public DestinationGetImageListResultData clone() {
        DestinationGetImageListResultData t = null;
        try {
            // Shallow: the clone shares the same list, so adding or removing items through either
            // one changes both.
            t = (DestinationGetImageListResultData)super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        // Null only if Object.clone refuses, which Cloneable rules out.
        return t;
    }
    
}

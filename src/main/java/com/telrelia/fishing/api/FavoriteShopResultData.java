/*
 * Holds one page of shop records: a page size, a total count and a list of
 * FavoriteShopResultDataItem entries. It can be built from a Bundle, a JSONObject, a streaming
 * Jackson parser or a Parcel. The streaming constructor fills the list by handing the same parser
 * to each item's own parser constructor in turn, so the two classes must agree on where the parser
 * is left after each element. Parceling goes through a single fastjson string, and the JSONField
 * names, including "list", are the shared format for writing and reading.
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

public class FavoriteShopResultData implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @JSONField(name = "page_size")
    private int pageSize;
    /**
     * fastjson uses these names when writing the parcel string and when parsing it back; the
     * element type of the list comes from its generic declaration.
     */
    @JSONField(name = "total_count")
    private int totalCount;
    @JSONField(name = "list")
    private List<FavoriteShopResultDataItem> list = new ArrayList<FavoriteShopResultDataItem>();

    public  FavoriteShopResultData(){}
    /**
     * page_size and total_count are accepted as an Integer or as numeric text: "20" gives 20, a
     * non-numeric string throws NumberFormatException, and other types leave the field at 0.
     */
    public FavoriteShopResultData(Bundle bundle) {
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            for (String key : set) {
                Object value = bundle.get(key);

                if (key.equals("page_size")) {
                    if (value instanceof String) {
                        this.pageSize = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.pageSize = (Integer) value;
                    }
                } else if (key.equals("total_count")) {
                    if (value instanceof String) {
                        this.totalCount = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.totalCount = (Integer) value;
                    }
                } else if (key.equals("list")) {

                }
            }
        }
    }

    public FavoriteShopResultData(Parcel in) {
        // The list is taken by reference from the temporary parsed instance rather than copied
        // element by element.
        FavoriteShopResultData parsed = JSON.parseObject(in.readString(), FavoriteShopResultData.class);
        this.pageSize = parsed.pageSize;
        this.totalCount = parsed.totalCount;
        this.list = parsed.list;
    }

    /**
     * Walks the object's fields one token pair at a time: the field name, then nextToken to its
     * value. Stops at END_OBJECT, at NOT_AVAILABLE or when the input ends. Parse and I/O errors
     * end reading with whatever was set so far.
     */
    public FavoriteShopResultData(JsonParser parser) {
        try {
            while (true) {
                JsonToken jsonToken = parser.nextToken();
                if (jsonToken == JsonToken.START_OBJECT)
                    continue;
                if (jsonToken == JsonToken.END_OBJECT || jsonToken == JsonToken.NOT_AVAILABLE)
                    break;

                String fieldname = parser.getCurrentName();
                jsonToken = parser.nextToken();

                if (jsonToken == null) {
                    break;
                }
                if ("page_size".equals(fieldname)) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        this.pageSize = parser.getValueAsInt();
                    } else if (jsonToken == JsonToken.VALUE_STRING) {
                        this.pageSize = parser.getValueAsInt();
                    }
                    continue;
                } else
                    if ("total_count".equals(fieldname)) {
                        if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                            this.totalCount = parser.getValueAsInt();
                        } else if (jsonToken == JsonToken.VALUE_STRING) {
                            this.totalCount = parser.getValueAsInt();
                        }
                        continue;
                    } else
                        if ("list".equals(fieldname)) {
                            // A fresh list replaces the current one whatever the value token is,
                            // so "list":null ends up as an empty list.
                            this.list = new ArrayList<FavoriteShopResultDataItem>();
                            if (jsonToken == JsonToken.START_ARRAY) {

                                // Each pass reads an element's START_OBJECT; the item constructor
                                // then consumes that element up to its END_OBJECT, so the next
                                // nextToken here gives the following START_OBJECT or the closing
                                // END_ARRAY. For [{"id":1},{"id":2}] two items are added.
                                while (true) {
                                    jsonToken = parser.nextToken();
                                    if (jsonToken == JsonToken.END_ARRAY || jsonToken == null) {
                                        break;
                                    }
                                    this.list.add(new FavoriteShopResultDataItem(parser));
                                }
                            }
                            continue;
                        } else {
                            // Unknown keys with object or array values are consumed whole, so
                            // their nested field names are not mistaken for page_size, total_count
                            // or list.
                            skipSubTree(parser);
                        }

            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Same conversion rules as the Bundle constructor: a numeric string is parsed, an Integer is
     * unboxed, and other types are ignored.
     */
    public FavoriteShopResultData(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = null;
                try {
                    value = jsonObject.get(key);
                } catch (JSONException e) {
                    // error
                }
                if (key.equals("page_size")) {
                    if (value instanceof String) {
                        this.pageSize = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.pageSize = (Integer) value;
                    }
                } else if (key.equals("total_count")) {
                    if (value instanceof String) {
                        this.totalCount = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        this.totalCount = (Integer) value;
                    }
                } else if (key.equals("list")) {

                }
            }
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<FavoriteShopResultDataItem> getList() {
        return list;
    }

    public void setList(List<FavoriteShopResultDataItem> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<FavoriteShopResultData> CREATOR = new Creator<FavoriteShopResultData>() {
        public FavoriteShopResultData createFromParcel(Parcel in) {
            return new FavoriteShopResultData(in);
        }

        public FavoriteShopResultData[] newArray(int size) {
            return new FavoriteShopResultData[size];
        }
    };

    /**
     * Skips everything until corresponding END_OBJECT or END_ARRAY
     */
    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        // Counts nesting from the current START_OBJECT or START_ARRAY until depth returns to zero.
        // A scalar or an end token needs no skipping and returns at once.
        JsonToken curr = jp.getCurrentToken();
        // Already at end?
        if (curr == JsonToken.END_OBJECT || curr == JsonToken.END_ARRAY) {
            return;
        }
        int open;
        if (curr == JsonToken.START_OBJECT) {
            open = 1;
        } else
            if (curr == JsonToken.START_ARRAY) {
                open = 1;
            } else {
                // scalar value, nothing to skip
                return;
            }

        while (open > 0) {
            curr = jp.nextToken();
            if (curr == JsonToken.END_OBJECT) {
                --open;
            } else
                if (curr == JsonToken.END_ARRAY) {
                    --open;
                } else
                    if (curr == JsonToken.START_OBJECT) {
                        ++open;
                    } else
                        if (curr == JsonToken.START_ARRAY) {
                            ++open;
                        }
        }
    }

    /**
     * Cloneable接口实现
     */
    @Override
    public FavoriteShopResultData clone() {
        FavoriteShopResultData clone = null;
        try {
            // Field-by-field copy: the clone and the original share one list object, so adding or
            // removing items through either is visible in both.
            clone = (FavoriteShopResultData) super.clone();
        } catch (CloneNotSupportedException e) {}
        return clone;
    }

}

/*
 * Holds the payload of a paged reply: a page size, a total count, a follow flag and a list of
 * FisherResultDataItem entries, with the same four construction routes as the result classes that
 * embed it. The Bundle and JSONObject routes set only the three ints and keep the list empty. The
 * JsonParser route also fills the list, handing the parser to FisherResultDataItem once per array
 * element, and the Parcel route restores everything through fastjson. When used as a nested value,
 * the JsonParser constructor consumes the object up to its closing brace, and its caller continues
 * from there.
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

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class FisherResultData implements Parcelable, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The ints default to 0 whenever a route does not set them, e.g. when the key is absent.
     */
    @JSONField(name = "page_size")
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @JSONField(name = "total_count")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Starts as an empty ArrayList, so the no-arg, Bundle and JSONObject routes leave an empty
     * list rather than null; setList and the Parcel route replace the reference.
     */
    @JSONField(name = "list")
    private List<FisherResultDataItem> list = new ArrayList<FisherResultDataItem>();

    public List<FisherResultDataItem> getList() {
        return list;
    }

    public void setList(List<FisherResultDataItem> list) {
        this.list = list;
    }

    @JSONField(name = "isfollow")
    private int isfollow;

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    /**
     * Constructor
     */
    public FisherResultData() {
    }

    /**
     * Constructor
     * 
     * The caller should supply a collection of valid parameters.
     * 
     * @param bundle
     *            A collection of parameters.
     */
    public FisherResultData(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // list is matched but not read from a Bundle; page_size, total_count and isfollow accept
        // String or Integer values, and others are ignored.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.equals("page_size")) {
                if (value instanceof String) {
                    // Integer.parseInt throws NumberFormatException for non-numeric text such as
                    // "ten", which ends construction.
                    this.pageSize = Integer.parseInt(((String) value));
                } else if (value instanceof Integer) {
                    this.pageSize = ((Integer) value).intValue();
                }
            } else if (key.equals("total_count")) {
                if (value instanceof String) {
                    this.totalCount = Integer.parseInt(((String) value));
                } else if (value instanceof Integer) {
                    this.totalCount = ((Integer) value).intValue();
                }
            } else if (key.equals("list")) {
            } else if (key.equals("isfollow")) {
                if (value instanceof String) {
                    this.isfollow = Integer.parseInt(((String) value));
                } else if (value instanceof Integer) {
                    this.isfollow = ((Integer) value).intValue();
                }
            }
        }
    }

    /**
     * Constructor
     * 
     * The caller should supply a collection of valid parameters.
     * 
     * @param object
     *            A collection of parameters.
     */
    public FisherResultData(final JSONObject object) {
        if (object == null) {
            return;
        }
        // Follows the same rules as the Bundle route: org.json Integer or String values set the
        // three ints, while list and unknown keys change nothing.
        for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
            String key = iterator.next();
            Object value = null;
            try {
                value = object.get(key);
            } catch (JSONException e) {
            }
            if (key.equals("page_size")) {
                if (value instanceof String) {
                    // A quoted count like "20" parses to 20; a Long or Double value from org.json
                    // assigns nothing.
                    this.pageSize = Integer.parseInt(((String) value));
                } else if (value instanceof Integer) {
                    this.pageSize = ((Integer) value).intValue();
                }
            } else if (key.equals("total_count")) {
                if (value instanceof String) {
                    this.totalCount = Integer.parseInt(((String) value));
                } else if (value instanceof Integer) {
                    this.totalCount = ((Integer) value).intValue();
                }
            } else if (key.equals("list")) {
            } else if (key.equals("isfollow")) {
                if (value instanceof String) {
                    this.isfollow = Integer.parseInt(((String) value));
                } else if (value instanceof Integer) {
                    this.isfollow = ((Integer) value).intValue();
                }
            }
        }
    }

    /**
     * Reads one object's fields. A START_OBJECT in name position is skipped, so the parser may sit
     * before or on the brace, as it does when a result class passes it right after reading the
     * data value token. Reading stops at END_OBJECT, at NOT_AVAILABLE or at a missing value, and
     * parse or I/O errors keep what was already set.
     */
    public FisherResultData(JsonParser parser) {
        try {
            while (true) {
                JsonToken token = parser.nextToken();
                if (token == JsonToken.START_OBJECT) {
                    continue;
                }
                if (token == JsonToken.END_OBJECT
                        || token == JsonToken.NOT_AVAILABLE) {
                    break;
                }
                String key = parser.getCurrentName();
                JsonToken value = parser.nextToken();

                if (value == null) {
                    break;
                }
                if ("page_size".equals(key)) {
                    // getValueAsInt also converts string tokens, so "15" and 15 both give 15;
                    // other token kinds assign nothing.
                    if (value == JsonToken.VALUE_NUMBER_INT) {
                        this.pageSize = parser.getValueAsInt();
                    } else if (value == JsonToken.VALUE_STRING) {
                        this.pageSize = parser.getValueAsInt();
                    }
                } else if ("total_count".equals(key)) {
                    if (value == JsonToken.VALUE_NUMBER_INT) {
                        this.totalCount = parser.getValueAsInt();
                    } else if (value == JsonToken.VALUE_STRING) {
                        this.totalCount = parser.getValueAsInt();
                    }
                } else if ("list".equals(key)) {
                    // The list is replaced each time the key appears, so a repeated key keeps only
                    // the last array; a non-array value leaves the list empty.
                    list = new ArrayList<FisherResultDataItem>();
                    if (value == JsonToken.START_ARRAY) {
                        // Each nextToken here yields either the closing bracket or the first token
                        // of an element, and the parser is passed on that token to
                        // FisherResultDataItem's JsonParser constructor; e.g. an array of two
                        // objects adds two items and stops at END_ARRAY. A null token, meaning end
                        // of input, also stops the loop.
                        while (value != JsonToken.END_ARRAY) {
                            value = parser.nextToken();
                            if (value == JsonToken.END_ARRAY || value == null) {
                                break;
                            }
                            list.add(new FisherResultDataItem(parser));
                        }
                    }
                } else if ("isfollow".equals(key)) {
                    if (value == JsonToken.VALUE_NUMBER_INT) {
                        this.isfollow = parser.getValueAsInt();
                    } else if (value == JsonToken.VALUE_STRING) {
                        this.isfollow = parser.getValueAsInt();
                    }
                } else {
                    // Unmapped keys are consumed through skipSubTree, so nested containers do not
                    // leak tokens into this loop.
                    skipSubTree(parser);
                }
            }
        } catch (JsonParseException jpe) {
        } catch (IOException e) {
        }
    }

    @SuppressWarnings("unused")
    public FisherResultData(Parcel in) {
        // The parsed temporary's fields are copied, the list reference included; the string read
        // must be the single one written by writeToParcel.
        FisherResultData tmp = JSON.parseObject(in.readString(),
                FisherResultData.class);
        this.pageSize = tmp.pageSize;
        this.totalCount = tmp.totalCount;
        this.list = tmp.list;
        this.isfollow = tmp.isfollow;
    }

    /**
     * Lets Android rebuild standalone instances; when embedded in a result class, data travels
     * inside that class's own JSON string instead.
     */
    public static final Parcelable.Creator<FisherResultData> CREATOR = new Parcelable.Creator<FisherResultData>() {
        public FisherResultData createFromParcel(Parcel in) {
            return new FisherResultData(in);
        }

        public FisherResultData[] newArray(int size) {
            return new FisherResultData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The list is written with its items in order inside the one JSON string; flag is unused.
        out.writeString(JSON.toJSONString(this));
    }

    /**
     * Consumes the current object or array up to its matching close by counting depth; e.g.
     * {"x":{}} goes through depths 1, 2, 1, 0. A scalar current token is left alone because it is
     * already fully read.
     */
    private static void skipSubTree(JsonParser parser)
            throws JsonParseException, IOException {
        JsonToken token = parser.getCurrentToken();

        if (token == JsonToken.START_OBJECT) {
            int objectDepth = 1;
            while (objectDepth > 0) {
                token = parser.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    objectDepth--;
                } else if (token == JsonToken.START_OBJECT) {
                    objectDepth++;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            int arrayDepth = 1;
            while (arrayDepth > 0) {
                token = parser.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    arrayDepth--;
                } else if (token == JsonToken.START_ARRAY) {
                    arrayDepth++;
                }
            }
        }
    }

    /**
     * Shallow copy: the clone and the original share the same list object, so adding an item to
     * one shows in the other.
     */
    public FisherResultData clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return (FisherResultData) obj;
    }

}

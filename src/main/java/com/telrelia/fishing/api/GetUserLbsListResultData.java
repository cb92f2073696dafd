/*
 * Holds a page size, a total count and a list of GetUserLbsListResultUserInfo entries, built from
 * a Bundle, an org.json JSONObject, a streaming Jackson parser or a Parcel. The Bundle and
 * JSONObject constructors set only the two counts, while the streaming constructor also fills the
 * list by handing the parser to each entry's constructor. A Parcel carries the whole object as one
 * fastjson string, written by writeToParcel and read back through CREATOR.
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

public class GetUserLbsListResultData implements Parcelable,Serializable,Cloneable{
   
	@JSONField(name = "page_size")
	private int pageSize;
	@JSONField(name = "total_count")
	private int totalCount;
	@JSONField(name = "list")
	private List<GetUserLbsListResultUserInfo> list = new ArrayList<GetUserLbsListResultUserInfo>();
	
	public GetUserLbsListResultData() {
	}
	
	public GetUserLbsListResultData(Bundle bundle) {
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			
			// Each key is matched on its own, so their order does not matter. A String like "20"
			// becomes 20, a non-numeric String makes parseInt throw NumberFormatException out of
			// the constructor, and any other value type such as Long leaves the field at 0.
			for(String key : keys) {
				Object value = bundle.get(key);
				if (key.equals("page_size")) {
					if (value instanceof String) {
						pageSize = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						pageSize = (Integer)value;
					}
				} else if (key.equals("total_count")) {
					if (value instanceof String) {
						totalCount = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						totalCount = (Integer)value;
					}
				} else if (key.equals("list")) {
				}
			}
		}
	}
	
    public GetUserLbsListResultData(Parcel source) {
    	// fastjson rebuilds a temporary instance from the string that writeToParcel produced, and
    	// its fields are copied over, including the list reference.
    	GetUserLbsListResultData temp = JSON.parseObject(source.readString(), GetUserLbsListResultData.class);
    	pageSize = temp.pageSize;
    	totalCount = temp.totalCount;
    	list = temp.list;
    }
    
    /**
     * Works whether the parser sits before or on the START_OBJECT, and returns with it on the
     * matching END_OBJECT, which lets a loop over an enclosing array continue.
     */
    public GetUserLbsListResultData(JsonParser parser) {
    	try {
    		while (true) {
    			JsonToken event = parser.nextToken();
				if (event == JsonToken.START_OBJECT) {
				} else if (event == JsonToken.END_OBJECT || event == JsonToken.NOT_AVAILABLE) {
					break;
				} else {
					// Any other token is treated as a field name, and the token after it is that
					// field's value.
					String fieldname = parser.getCurrentName();
					event = parser.nextToken();
					if (event == null) {
						break;
					}
					if ("page_size".equals(fieldname)) {
						// Both branches call getValueAsInt, which Jackson also applies to a quoted
						// number such as "20".
						if (event == JsonToken.VALUE_NUMBER_INT) {
							pageSize = parser.getValueAsInt();
						} else if (event == JsonToken.VALUE_STRING) {
							pageSize = parser.getValueAsInt();
						}
		            } else if ("total_count".equals(fieldname)) {
						if (event == JsonToken.VALUE_NUMBER_INT) {
							totalCount = parser.getValueAsInt();
						} else if (event == JsonToken.VALUE_STRING) {
							totalCount = parser.getValueAsInt();
						}
		            } else if ("list".equals(fieldname)) {
		            	list = new ArrayList<GetUserLbsListResultUserInfo>();
		            	if (event == JsonToken.START_ARRAY) {
		            		// Each element constructor gets the parser on the element's first
		            		// token and must leave it on the element's last token, so the next
		            		// nextToken reaches the following element or END_ARRAY.
		            		while ((event = parser.nextToken()) != JsonToken.END_ARRAY && event != null) {
		            			list.add(new GetUserLbsListResultUserInfo(parser));
		            		}
		            	}
		            } else {
		            	// The value here is either a scalar, which is already consumed, or an
		            	// object or array that skipSubTree passes over.
		            	skipSubTree(parser);
		            }
				}
    		}
    	} catch (JsonParseException e) {
    		
    	} catch (IOException e) {
    		
    	}
    }
    
    public GetUserLbsListResultData(JSONObject json) {
    	if (json != null) {
    		Iterator<String> iterator = json.keys();
    		String key = null;
    		Object value = null;
    		while (iterator.hasNext()) {
    			key = iterator.next();
    			value = null;
    			try {
					// If get throws, value stays null and fails both instanceof checks, so the
					// field is left unchanged.
					value = json.get(key);
				} catch (JSONException e) {
				}
    			if (key.equals("page_size")) {
					if (value instanceof String) {
						pageSize = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						pageSize = (Integer)value;
					}
				} else if (key.equals("total_count")) {
					if (value instanceof String) {
						totalCount = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						totalCount = (Integer)value;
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
	
	public List<GetUserLbsListResultUserInfo> getList() {
		return list;
	}
	
	public void setList(List<GetUserLbsListResultUserInfo> list) {
		this.list = list;
	}
	
	public static final Parcelable.Creator<GetUserLbsListResultData> CREATOR = new Creator<GetUserLbsListResultData>() {
		
		@Override
		public GetUserLbsListResultData[] newArray(int size) {
			
			return new GetUserLbsListResultData[size];
		}
		
		@Override
		public GetUserLbsListResultData createFromParcel(Parcel source) {
			return new GetUserLbsListResultData(source);
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}
	
	private static void skipSubTree(JsonParser jsonParser) throws JsonParseException, IOException {
        // Only the bracket type that opened the subtree is counted, because brackets of the other
        // type are balanced inside it. For {"a":{"b":[1]}} the level goes 1, 2, 1, 0 and ends on
        // the outer }. A null token means the input is truncated, and the method simply returns.
        JsonToken event = jsonParser.getCurrentToken();
        // event should be START_OBJECT or START_ARRAY
        int level = 1;
        if (event == JsonToken.START_OBJECT) {
            while (level > 0) {
                event = jsonParser.nextToken();
                if (event == null) {
                    return;
                } else if (event == JsonToken.END_OBJECT) {
                    level--;
                } else if (event == JsonToken.START_OBJECT) {
                    level++;
                }
            }
        } else if (event == JsonToken.START_ARRAY) {
            while (level > 0) {
                event = jsonParser.nextToken();
                if (event == null) {
                    return;
                } else if (event == JsonToken.END_ARRAY) {
                    level--;
                } else if (event == JsonToken.START_ARRAY) {
                    level++;
                }
            }
        }
    }
	
	@Override
	public GetUserLbsListResultData clone() {
		GetUserLbsListResultData o = null;
		try {
			// Object.clone copies field values, so the clone shares the original's list. Because
			// the class is Cloneable, the catch does not run and null is not returned.
			o = (GetUserLbsListResultData)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	
	private static final long serialVersionUID = 1L;
	
}

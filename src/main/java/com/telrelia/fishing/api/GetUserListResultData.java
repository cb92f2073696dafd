/*
 * Carries a page size, a total count and a list of UserInfo entries, with a constructor for each
 * of a Bundle, an org.json JSONObject, a Jackson streaming parser and a Parcel. Only the streaming
 * constructor fills the list, building one UserInfo per array element from the same parser, while
 * the Bundle and JSONObject paths read just the counts. Parcel round trips go through a single
 * fastjson string, so writeToParcel and the Parcel constructor must agree on the @JSONField keys.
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

public class GetUserListResultData implements Parcelable,Serializable,Cloneable{
   
	@JSONField(name = "page_size")
	private int pageSize;
	@JSONField(name = "total_count")
	private int totalCount;
	@JSONField(name = "list")
	private List<UserInfo> list = new ArrayList<UserInfo>();
	
	public GetUserListResultData() {
	}
	
	public GetUserListResultData(Bundle bundle) {
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			
			// Integer values are taken as they are and String values are parsed, so "15" gives 15.
			// A String like "abc" makes parseInt throw NumberFormatException, and any other type
			// leaves the field at 0.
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
	
    public GetUserListResultData(Parcel source) {
    	// Decodes the one string written by writeToParcel and copies the fields, so the list is
    	// the instance that fastjson created.
    	GetUserListResultData temp = JSON.parseObject(source.readString(), GetUserListResultData.class);
    	pageSize = temp.pageSize;
    	totalCount = temp.totalCount;
    	list = temp.list;
    }
    
    public GetUserListResultData(JsonParser parser) {
    	try {
    		while (true) {
    			// Loops token by token until END_OBJECT, NOT_AVAILABLE or a missing value token.
    			// START_OBJECT is passed over, so the parser may start on it or just before it.
    			JsonToken event = parser.nextToken();
				if (event == JsonToken.START_OBJECT) {
				} else if (event == JsonToken.END_OBJECT || event == JsonToken.NOT_AVAILABLE) {
					break;
				} else {
					String fieldname = parser.getCurrentName();
					event = parser.nextToken();
					if (event == null) {
						break;
					}
					if ("page_size".equals(fieldname)) {
						// getValueAsInt serves both a numeric token and a string token, since
						// Jackson converts text such as "15" as well.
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
		            	// The list is replaced whenever the field appears, so "list": null ends as
		            	// an empty list rather than null.
		            	list = new ArrayList<UserInfo>();
		            	if (event == JsonToken.START_ARRAY) {
		            		// The loop relies on UserInfo(parser) stopping on the element's
		            		// closing token; otherwise the next nextToken would not land on the
		            		// next element or END_ARRAY.
		            		while ((event = parser.nextToken()) != JsonToken.END_ARRAY && event != null) {
		            			list.add(new UserInfo(parser));
		            		}
		            	}
		            } else {
		            	skipSubTree(parser);
		            }
				}
    		}
    	} catch (JsonParseException e) {
    		
    	} catch (IOException e) {
    		
    	}
    }
    
    public GetUserListResultData(JSONObject json) {
    	if (json != null) {
    		Iterator<String> iterator = json.keys();
    		String key = null;
    		Object value = null;
    		while (iterator.hasNext()) {
    			key = iterator.next();
    			value = null;
    			try {
					// A failed get leaves value null, which matches neither type check below, so
					// the field keeps its value.
					value = json.get(key);
				} catch (JSONException e) {
				}
    			// org.json can return a Long or a Double for a number, but only Integer and String
    			// values are read here.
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
	
	public List<UserInfo> getList() {
		return list;
	}
	
	public void setList(List<UserInfo> list) {
		this.list = list;
	}
	
	public static final Parcelable.Creator<GetUserListResultData> CREATOR = new Creator<GetUserListResultData>() {
		
		@Override
		public GetUserListResultData[] newArray(int size) {
			
			return new GetUserListResultData[size];
		}
		
		@Override
		public GetUserListResultData createFromParcel(Parcel source) {
			return new GetUserListResultData(source);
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
        // Called with the parser on a field value, where scalars need no skipping. For an object
        // or an array, each nested opener of the same kind adds one level and each closer removes
        // one, so [[1],[2]] goes 1, 2, 1, 2, 1, 0 and stops on the final ].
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
	public GetUserListResultData clone() {
		GetUserListResultData o = null;
		try {
			// Shallow copy: the page size and total count are copied, but the list reference is
			// shared with the original.
			o = (GetUserListResultData)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	
	private static final long serialVersionUID = 1L;
	
}

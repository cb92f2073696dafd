/*
 * Holds a paged block of result data: a page size, a total count and a list of
 * MessageGetFromUserListResultItem entries that starts out empty. It is filled from a Bundle, a
 * JSONObject, a streaming Jackson parser or a Parcel. Only the Jackson constructor and the Parcel
 * round trip fill the list, and the Jackson path hands the parser to the item constructor once per
 * array element. MessageGetFromUserListResult also uses the Jackson constructor for its data
 * field, so that constructor must stop on the closing brace of its own object.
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

public class MessageGetFromUserListResultData implements Parcelable, Serializable,Cloneable {
	
	private static final long serialVersionUID = 1L;

		
		/**
		* 
		* page_size :
		* 每页条数
		*/
		@JSONField(name = "page_size")
		private int pageSize; 
		/**
		* @return the pageSize
		*/
		public int getPageSize() {
		return pageSize;
		}
		/**
		* @param pageSize 
		pageSize to set
		*/
		public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		}
	
		/**
		* 
		* total_count :
		* 当前总消息数
		*/
		@JSONField(name = "total_count")
		private int totalCount;
		/**
		* @return the totalCount
		*/
		public int getTotalCount() {
		return totalCount;
		}
		/**
		* @param totalCount 
		totalCount to set
		*/
		public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		}
	
		/**
		* 
		* list :
		* 返回消息列表
		*/
		@JSONField(name = "list")
		private List<MessageGetFromUserListResultItem> list = new ArrayList<MessageGetFromUserListResultItem>();
		/**
		* @return the list
		*/
		public List<MessageGetFromUserListResultItem> getList() {
		// Returns the live list, not a copy, so callers that add to it change this object.
		return list;
		}
		/**
		* @param list 
		list to set
		*/
		public void setList(List<MessageGetFromUserListResultItem> list) {
		this.list = list;
		}
		
	/**
	 * Leaves pageSize and totalCount at 0 and the list empty; fastjson relies on this no-argument
	 * constructor when parsing.
	 */
	public MessageGetFromUserListResultData() {
		
	}

	public MessageGetFromUserListResultData(Bundle result) {
		if (result != null) {
			Set<String> keys = result.keySet();
			for (String key : keys) {
				// The list key is passed over, so the list stays empty. page_size and total_count
				// accept an Integer or a decimal string, and a non-numeric string makes
				// Integer.parseInt throw NumberFormatException.
				Object obj = result.get(key);
				if(key.equals("page_size")) {
					if(obj instanceof String) {
						this.pageSize = Integer.parseInt(String.valueOf(obj));
					} else if (obj instanceof java.lang.Integer) {
						this.pageSize = (java.lang.Integer)obj;
					}
					
				} else if(key.equals("total_count")) {
					if(obj instanceof String) {
						this.totalCount = Integer.parseInt(String.valueOf(obj));
					} else if (obj instanceof java.lang.Integer) {
						this.totalCount = (java.lang.Integer)obj;
					}
					
				} else if(key.equals("list")) {
				}
			}
		}
	}
	
	public MessageGetFromUserListResultData(JsonParser jp) {
		try {
			while (true) {
				// A leading START_OBJECT is passed over, and the matching closing brace ends the
				// read with the parser left on it for the caller.
				JsonToken token = jp.nextToken();
				if (token == JsonToken.START_OBJECT) {
					continue;
				}
				if (token == JsonToken.END_OBJECT || token == JsonToken.NOT_AVAILABLE) {
					break;
				}
				String fieldname = jp.getCurrentName();
				token = jp.nextToken();
				if (token == null) {
					break;
				}
				if ("page_size".equals(fieldname)) {
					// Only integer and string tokens are read; the parser converts a string, so
					// "20" gives 20.
					if(token == JsonToken.VALUE_NUMBER_INT) {
						this.pageSize = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.pageSize = jp.getValueAsInt();
					}
				} else  if ("total_count".equals(fieldname)) {
					if(token == JsonToken.VALUE_NUMBER_INT) {
						this.totalCount = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.totalCount = jp.getValueAsInt();
					}
				} else  if ("list".equals(fieldname)) {
						// Any list value replaces the current list with a new empty one, and a
						// value that is not an array leaves it empty.
						this.list = new ArrayList<MessageGetFromUserListResultItem>();
						if(token == JsonToken.START_ARRAY) {
							while (true) {
								// Each pass steps onto an element's first token and hands the
								// parser to the item constructor; END_ARRAY or end of input stops
								// the loop, so [{...},{...}] adds two items.
								token = jp.nextToken();
								if(token == JsonToken.END_ARRAY || token == null) {
									break;
								}
								this.list.add(new MessageGetFromUserListResultItem(jp));
							}
						}
				} else {
					// For unknown fields, objects and arrays are skipped whole, and scalars are
					// already consumed.
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException e) {
			// ignore
		} catch (IOException e) {
			// ignore
		}
	}
	
	public MessageGetFromUserListResultData(JSONObject jsonObject) {
		if (jsonObject != null) {
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()) {
				String key = it.next();
				Object obj;
				try {
					obj = jsonObject.get(key);
				} catch (JSONException e) {
					obj = null;
				}
				// As with the Bundle, the list key is passed over and only page_size and
				// total_count are read, each from an Integer or a decimal string.
				if(key.equals("page_size")) {
					if(obj instanceof String) {
						this.pageSize = Integer.parseInt(String.valueOf(obj));
					} else if (obj instanceof java.lang.Integer) {
						this.pageSize = (java.lang.Integer)obj;
					}
					
				} else if(key.equals("total_count")) {
					if(obj instanceof String) {
						this.totalCount = Integer.parseInt(String.valueOf(obj));
					} else if (obj instanceof java.lang.Integer) {
						this.totalCount = (java.lang.Integer)obj;
					}
					
				} else if(key.equals("list")) {
				} 
			}
		}
	}
	
	public MessageGetFromUserListResultData(Parcel source) {
	     	// Reads back the fastjson string that writeToParcel wrote and copies the three fields,
	     	// taking the list fastjson built.
	     	MessageGetFromUserListResultData obj = JSON.parseObject(source.readString(), MessageGetFromUserListResultData.class);
	     	this.pageSize = obj.pageSize;
		this.totalCount = obj.totalCount;
		this.list = obj.list;
	} 
	
	/**
	 * Android uses CREATOR to rebuild instances written by writeToParcel.
	 */
	public static final Creator<MessageGetFromUserListResultData> CREATOR = new Creator<MessageGetFromUserListResultData>() {
		public MessageGetFromUserListResultData createFromParcel(Parcel source) {
			return new MessageGetFromUserListResultData(source);
		}

		public MessageGetFromUserListResultData[] newArray(int size) {
			return new MessageGetFromUserListResultData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	     	// Serializes through the getters under the @JSONField names, list items included.
	     	dest.writeString(JSON.toJSONString(this));
	}

    // Skips the object or array the parser currently stands on, including nested ones
    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.START_OBJECT) {
            int open = 1;
            while (true) {
                token = jp.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    if (--open == 0) {
                        break;
                    }
                } else if (token == JsonToken.START_OBJECT) {
                    ++open;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            // For [1,[2]] starting on the outer bracket, open goes 1, 2, 1, 0 and stops on the
            // outer closing bracket; objects inside are balanced and not counted.
            int open = 1;
            while (true) {
                token = jp.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    if (--open == 0) {
                        break;
                    }
                } else if (token == JsonToken.START_ARRAY) {
                    ++open;
                }
            }
        }
    }
    
    @Override
    public MessageGetFromUserListResultData clone() {
        MessageGetFromUserListResultData o = null;
        try {
            // The copy shares the same list, so adding items through either object affects both.
            o = (MessageGetFromUserListResultData) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}

/*
 * Holds one page of list results: three paging numbers (begin_value, page_size, total_count) and a
 * list of MblogGetMblogListResultDataItem entries. The Bundle and JSONObject constructors fill
 * only the three numbers and keep the list empty. The Parcel path restores everything from the
 * single fastjson string that writeToParcel writes. clone shares the list with the original.
 */
package com.telrelia.fishing.api;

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

public class MblogGetMblogListResultData implements Parcelable, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "begin_value" )
	private int    beginValue;          

	@JSONField(name = "page_size" )
	private int    pageSize;            	

	@JSONField(name = "total_count" )
	private int    totalCount;          

	/**
	 * Starts as an empty ArrayList, so an instance built by the no-argument, Bundle or JSONObject
	 * constructor returns an empty list from getList rather than null. setList and the Parcel path
	 * replace it with whatever list they are given.
	 */
	@JSONField(name = "list" )
	private List<MblogGetMblogListResultDataItem> list = new ArrayList<MblogGetMblogListResultDataItem>();        
	
	public MblogGetMblogListResultData() {
		
	}
	
	/**
	 * Each number key accepts a String, which is parsed, or an Integer, which is unboxed. Any
	 * other type leaves the field at 0, and a non-numeric string throws NumberFormatException from
	 * Integer.parseInt. A null Bundle leaves all three numbers at 0 and the list empty.
	 */
	public MblogGetMblogListResultData (android.os.Bundle map) {
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				Object value = map.get(key);
				if (key.equals("begin_value")) {
					if (value instanceof String) {
						this.beginValue = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.beginValue = (Integer)value;
					}
				} else if (key.equals("page_size")) {
					if (value instanceof String) {
						this.pageSize = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.pageSize = (Integer)value;
					}
				} else if (key.equals("total_count")) {
					if (value instanceof String) {
						this.totalCount = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.totalCount = (Integer)value;
					}
				} else if (key.equals("list")) {
					// list items are not read here
				}
			}
		}
	}
	
	public MblogGetMblogListResultData(Parcel in) {
		// Parses the one string written by writeToParcel. The list copied over is the one fastjson
		// built from the JSON list array, replacing the empty list from the field initializer.
		MblogGetMblogListResultData obj = JSON.parseObject(in.readString(), MblogGetMblogListResultData.class);
		this.beginValue = obj.beginValue;
		this.pageSize = obj.pageSize;
		this.totalCount = obj.totalCount;
		this.list = obj.list;
	}
	
	/**
	 * Same rules as the Bundle constructor. An org.json value stored as Long or Double, for
	 * example a total beyond the int range, leaves the field at 0.
	 */
	public MblogGetMblogListResultData (org.json.JSONObject jo) {
		if (jo != null) {
			Iterator<String> itor = jo.keys();
			while (itor.hasNext()) {
				String key = itor.next();
				Object value = null;
				try {
					value = jo.get(key);
				} catch (JSONException e) {
					
				}
				if (key.equals("begin_value")) {
					if (value instanceof String) {
						this.beginValue = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.beginValue = (Integer)value;
					}
				} else if (key.equals("page_size")) {
					if (value instanceof String) {
						this.pageSize = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.pageSize = (Integer)value;
					}
				} else if (key.equals("total_count")) {
					if (value instanceof String) {
						this.totalCount = Integer.parseInt((String)value);
					} else if (value instanceof Integer) {
						this.totalCount = (Integer)value;
					}
				} else if (key.equals("list")) {
					// list items are not read here
				}
			}
		}
	}
	
	public int getBeginValue() {
		return beginValue;
	}

	public void setBeginValue(int beginValue) {
		this.beginValue = beginValue;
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

	public List<MblogGetMblogListResultDataItem> getList() {
		return list;
	}

	public void setList(List<MblogGetMblogListResultDataItem> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The whole list is serialized into this one string, so the parcel grows with the number
		// of entries.
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android rebuilds the page through this static CREATOR field. createFromParcel delegates to
	 * the Parcel constructor, and newArray returns an array filled with nulls.
	 */
	public static final Parcelable.Creator<MblogGetMblogListResultData> CREATOR = new Parcelable.Creator<MblogGetMblogListResultData>() {
		public MblogGetMblogListResultData createFromParcel(Parcel in) {
			return new MblogGetMblogListResultData(in);
		}
		public MblogGetMblogListResultData[] newArray(int size) {
			return new MblogGetMblogListResultData[size];
		}
	};
	
	@SuppressWarnings("unused")
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_OBJECT) {
                    depth--;
                } else if (t == JsonToken.START_OBJECT) {
                    depth++;
                }
            }
        } else if (t == JsonToken.START_ARRAY) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_ARRAY) {
                    depth--;
                } else if (t == JsonToken.START_ARRAY) {
                    depth++;
                }
            }
        }
    }
	
	@Override
	public MblogGetMblogListResultData clone(){
		MblogGetMblogListResultData item = null;
		try {
			// super.clone copies field references, so adding to or removing from the clone's list
			// also changes the original's list.
			item = (MblogGetMblogListResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return item;
	}
}

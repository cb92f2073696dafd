/*
 * Holds one page of a paged query: the page size, the total number of matching results, and that
 * page's entries as FavoriteMblogResultDataItem objects. An instance can be built empty, from a
 * Bundle, from a Parcel, from an org.json JSONObject, or by streaming a Jackson JsonParser. Only
 * the parser path fills the entry list, and it hands each array element to the item's own parser
 * constructor. For Parcel transport the whole object travels as one fastjson string, written by
 * writeToParcel and read back by the Parcel constructor through CREATOR.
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

public class FavoriteMblogResultData implements Parcelable, Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	/*
	 * 分页查询，每页行数
	 */
	@JSONField(name = "page_size")
	private int pageSize;
			
	/*
	 * 符合本次请求所有检索条件的查询结果总数
	 */
	@JSONField(name = "total_count")
	private int totalCount;
			
	/*
	 * 对应一组日志
	 */
	@JSONField(name = "list")
	private List<FavoriteMblogResultDataItem> list = new ArrayList<FavoriteMblogResultDataItem>();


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


	public List<FavoriteMblogResultDataItem> getList() {
		return list;
	}


	public void setList(List<FavoriteMblogResultDataItem> list) {
		this.list = list;
	}


	public FavoriteMblogResultData() {
		
	}
	
	/**
	 * Each count is accepted as a String, parsed with Integer.parseInt, or as an Integer, and any
	 * other type leaves it at 0. A non-numeric string such as "abc" throws NumberFormatException
	 * out of the constructor, and a null Bundle gives an all-default object.
	 */
	public FavoriteMblogResultData(Bundle b) {
		if (b != null) {
			Set<String> keys = b.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				Object value = b.get(key);
				if (key.equals("page_size")) {
					if (value instanceof String)
						this.pageSize = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.pageSize = ((Integer)value).intValue();
				}else if (key.equals("total_count")) {
					if (value instanceof String)
						this.totalCount = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.totalCount = ((Integer)value).intValue();
				}else if (key.equals("list")) {
					
				}
			}
		}
	}
	
	public FavoriteMblogResultData(Parcel in) {
		
		// Decodes the single string from writeToParcel, with fastjson mapping page_size,
		// total_count and list through the JSONField names. The parsed fields are then copied
		// over, because a constructor cannot replace this.
		FavoriteMblogResultData parsed = JSON.parseObject(in.readString(), FavoriteMblogResultData.class);
		
		this.pageSize = parsed.pageSize;
		this.totalCount = parsed.totalCount;
		this.list = parsed.list;
	}
	
	/**
	 * Works whether the parser sits before or on the object's START_OBJECT, since that token is
	 * skipped, and it returns just after the matching END_OBJECT, so a caller can keep reading
	 * sibling values. Each pass reads a field name, advances to its value and dispatches on the
	 * name. A JsonParseException or IOException ends parsing quietly, and the fields set before it
	 * are kept.
	 */
	public FavoriteMblogResultData(JsonParser jp) {

		try {
			while (true) {
				JsonToken token = jp.nextToken();
				if (token == JsonToken.START_OBJECT)
					continue;
				else if (token == JsonToken.END_OBJECT)
					break;
				else if (token == JsonToken.NOT_AVAILABLE)
					break;

				String name = jp.getCurrentName();
				token = jp.nextToken();
				if (token == null)
					break;
				
				if ("page_size".equals(name)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.pageSize = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.pageSize = jp.getValueAsInt();
					}
				} else if ("total_count".equals(name)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.totalCount = jp.getValueAsInt();
					}else if (token == JsonToken.VALUE_STRING) {
						this.totalCount = jp.getValueAsInt();
					}
				} else if ("list".equals(name)) {
					this.list = new ArrayList<FavoriteMblogResultDataItem>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							// Each element's START_OBJECT is consumed here, so the item
							// constructor starts at its first field and stops after its own
							// END_OBJECT. That leaves this loop ready for the next element or
							// END_ARRAY.
							token = jp.nextToken();
							if (token == JsonToken.END_ARRAY || token == null)
								break;
							this.list.add(new FavoriteMblogResultDataItem(jp));
						}
					}
				}else{
					// Unknown keys are skipped so the loop resumes at the next field name.
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException jpe) {
		} catch (IOException ioe) {}
	}
	
	/**
	 * Follows the same rules as the Bundle constructor: String or Integer counts are read, and
	 * values of other types, such as a Long or JSONObject.NULL, leave the field at 0.
	 */
	public FavoriteMblogResultData(JSONObject json) {
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = null;
				try {
					value = json.get(key);
				} catch (JSONException e) {}
				if (key.equals("page_size")) {
					if (value instanceof String)
						this.pageSize = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.pageSize = ((Integer)value).intValue();
				}else if (key.equals("total_count")) {
					if (value instanceof String)
						this.totalCount = Integer.parseInt((String)value);
					else if (value instanceof Integer) 
						this.totalCount = ((Integer)value).intValue();
				}else if (key.equals("list")) {
					
				} 
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}
	
	public static final Parcelable.Creator<FavoriteMblogResultData> CREATOR = new Creator<FavoriteMblogResultData>() {

		@Override
		public FavoriteMblogResultData createFromParcel(Parcel source) {	
			return new FavoriteMblogResultData(source);
		}

		@Override
		public FavoriteMblogResultData[] newArray(int size) {
			return new FavoriteMblogResultData[size];
		}
	};
	
	
  /**
   * Consumes an object or array value by counting nested openers of the same kind until the depth
   * returns to zero. Other kinds nest properly inside, so they are not counted. For {"a":[{}]} the
   * depth goes 1, 2, 1, 0, and the parser ends on the outer END_OBJECT. A scalar needs no work
   * because its token is already current.
   */
  private static void skipSubTree(JsonParser jp)throws JsonParseException, IOException {
		JsonToken token = jp.getCurrentToken();
		if (token == JsonToken.START_OBJECT) {
			int startCount = 1;
			while(startCount > 0) {
				token = jp.nextToken();
				if(token == JsonToken.END_OBJECT) {
					startCount--;
				}else if(token == JsonToken.START_OBJECT) {
					startCount++;
				}
			}
		}else if (token == JsonToken.START_ARRAY) {
			int startCount = 1;
			while(startCount > 0) {
				token = jp.nextToken();
				if(token == JsonToken.END_ARRAY) {
					startCount--;
				}else if(token == JsonToken.START_ARRAY) {
					startCount++;
				}
			}
		}
	}
	
	@Override
	public FavoriteMblogResultData clone() {
		FavoriteMblogResultData obj=null;
		try {
			obj = (FavoriteMblogResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}
}

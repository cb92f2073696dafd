/*
 * Holds one page of results: four integer counters and two lists of DiaryResultDataItem, stored
 * under the list and top_list keys. An instance can be built empty, from a Bundle, from a Jackson
 * streaming parser or from an org.json JSONObject. Only the streaming parser fills the lists,
 * handing the shared parser to DiaryResultDataItem for each element; the Bundle and JSONObject
 * paths set only the counters, from an Integer or a decimal String. For Parcel transport the
 * object is written as one fastjson string, which the Parcel constructor parses back.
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

public class DiaryResultData implements Parcelable, Serializable, Cloneable {

	@JSONField(name = "begin_value")
	private int beginValue;
	@JSONField(name = "page_size")
	private int pageSize;
	@JSONField(name = "total_count")
	private int totalCount;
	@JSONField(name = "new_count")
	private int newCount;
	@JSONField(name = "list")
	private List<DiaryResultDataItem> list = new ArrayList();
	@JSONField(name = "top_list")
	private List<DiaryResultDataItem> topList = new ArrayList();

	private static final long serialVersionUID = 1L;

	public DiaryResultData() {
	}

	/**
	 * Each counter accepts an Integer or a decimal String, so both 20 and "20" store 20. A Long or
	 * any other type leaves the counter at 0, and text that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException to the caller.
	 */
	public DiaryResultData(Bundle bundle) {
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Object tmpValue = null;
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				Object value = bundle.get(key);

				if (key.equals("begin_value")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						beginValue = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						beginValue = (Integer) value;
					}
					continue;
				}

				if (key.equals("page_size")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						pageSize = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						pageSize = (Integer) value;
					}
					continue;
				}
				if (key.equals("total_count")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						totalCount = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						totalCount = (Integer) value;
					}
					continue;
				}

				if (key.equals("new_count")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						newCount = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						newCount = (Integer) value;
					}
					continue;
				}
				if (key.equals("list")) {
				}
			}
		}
	}

	/**
	 * Mirrors writeToParcel: it reads the one string written there, parses it with fastjson into a
	 * temporary instance and copies the fields across, taking the lists by reference from that
	 * discarded temporary.
	 */
	public DiaryResultData(Parcel in) {
		DiaryResultData d = JSON.parseObject(in
				.readString(), DiaryResultData.class);
		this.beginValue = d.beginValue;
		this.pageSize = d.pageSize;
		this.totalCount = d.totalCount;
		this.newCount = d.newCount;
		this.list = d.list;
		this.topList = d.topList;
	}

	/**
	 * Reads one JSON object field by field until its END_OBJECT, whether the parser starts just
	 * before the object or on its START_OBJECT. Counters accept a number token or a string token
	 * through getValueAsInt. Values under unknown keys are passed over with skipSubTree. A parse
	 * or I/O error stops reading and keeps whatever was already set.
	 */
	public DiaryResultData(JsonParser jp) {
		try {
			while (true) {
				JsonToken token = jp.nextToken();
				if (token == JsonToken.START_OBJECT) {
					continue;
				}
				if (token == JsonToken.END_OBJECT
						|| token == JsonToken.NOT_AVAILABLE) {
					break;
				}
				String fieldName = jp.getCurrentName();
				token = jp.nextToken();
				if (token == null) {
					break;
				}
				if ("begin_value".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						beginValue = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						beginValue = jp.getValueAsInt();
					}
					continue;
				}
				if ("page_size".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						pageSize = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						pageSize = jp.getValueAsInt();
					}
					continue;
				}
				if ("total_count".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						totalCount = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						totalCount = jp.getValueAsInt();
					}
					continue;
				}
				if ("new_count".equals(fieldName)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						newCount = jp.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						newCount = jp.getValueAsInt();
					}
					continue;
				}
				if ("list".equals(fieldName)) {
					// The list is replaced even when the value is not an array, so "list": null
					// gives an empty list. Each element is read by DiaryResultDataItem from the
					// same parser, starting on the element's first token. The loop relies on it
					// ending on the element's last token, so the next token is either another
					// element or END_ARRAY.
					this.list = new ArrayList<DiaryResultDataItem>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							token = jp.nextToken();
							if (token == JsonToken.END_ARRAY || token == null) {
								break;
							}
							this.list.add(new DiaryResultDataItem(jp));
						}
					}
					;
					continue;
				}
				if ("top_list".equals(fieldName)) {
					// Filled exactly like list, but from the top_list key.
					this.topList = new ArrayList<DiaryResultDataItem>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							token = jp.nextToken();
							if (token == JsonToken.END_ARRAY || token == null) {
								break;
							}
							this.topList.add(new DiaryResultDataItem(jp));
						}
					}
					;
					continue;
				}
				// Only unmatched keys reach here. Object and array values are consumed whole,
				// while scalar values are passed by the next nextToken.
				skipSubTree(jp);
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Sets only the four counters. A key whose get fails counts as null and keeps its default,
	 * and, as in the Bundle path, a value is used only when it is an Integer or a decimal String.
	 */
	public DiaryResultData(JSONObject jsonobject) {
		if (jsonobject != null) {
			Iterator<String> itr = jsonobject.keys();
			Object tmpValue = null;
			while (itr.hasNext()) {
				String key = itr.next();
				Object value;
				try {
					value = jsonobject.get(key);
				} catch (JSONException e) {
					value = null;
				}

				if (key.equals("begin_value")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						beginValue = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						beginValue = (Integer) value;
					}
					continue;
				}

				if (key.equals("page_size")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						pageSize = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						pageSize = (Integer) value;
					}
					continue;
				}
				if (key.equals("total_count")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						totalCount = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						totalCount = (Integer) value;
					}
					continue;
				}

				if (key.equals("new_count")) {
					tmpValue = value;
					if (tmpValue instanceof String) {
						newCount = Integer.parseInt((String) tmpValue);
					} else if (tmpValue instanceof Integer) {
						newCount = (Integer) value;
					}
					continue;
				}
				if (key.equals("list")) {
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

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public List<DiaryResultDataItem> getList() {
		return list;
	}

	public void setList(List<DiaryResultDataItem> list) {
		this.list = list;
	}
	
	public List<DiaryResultDataItem> getTopList() {
		return topList;
	}

	public void setTopList(List<DiaryResultDataItem> topList) {
		this.topList = topList;
	}

	@Override
	public int describeContents() {
		// Returning 0 reports that the parcel holds no file descriptors; only one string is
		// written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the object as one fastjson JSON string, which the Parcel constructor reads back.
		dest.writeString(JSON.toJSONString(this));
	}

	// Skips the object or array starting at the current token; scalar values are left as they are.
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// Only brackets of the starting kind are counted, which works because nesting is balanced:
		// for [[1,2],[3]] the counter goes 1, 2, 1, 2, 1, 0, and the parser ends on the outer
		// END_ARRAY.
		JsonToken token = jp.getCurrentToken();
		if (token == JsonToken.START_OBJECT) {
			int open = 1;
			while (open > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_OBJECT) {
					open--;
				} else if (token == JsonToken.START_OBJECT) {
					open++;
				}
			}
		} else if (token == JsonToken.START_ARRAY) {
			int open = 1;
			while (open > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_ARRAY) {
					open--;
				} else if (token == JsonToken.START_ARRAY) {
					open++;
				}
			}
		}
	}

	/**
	 * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
	 * requested size whose slots are all null.
	 */
	public static final Parcelable.Creator<DiaryResultData> CREATOR = new Parcelable.Creator<DiaryResultData>() {
		public DiaryResultData createFromParcel(Parcel in) {
			return new DiaryResultData(in);
		}

		public DiaryResultData[] newArray(int size) {
			return new DiaryResultData[size];
		}
	};

	/**
	 * Makes a shallow copy through Object.clone, so the copy shares list and topList with the
	 * original. Because the class implements Cloneable, super.clone does not throw here.
	 */
	@Override
	public DiaryResultData clone() {
		DiaryResultData o = null;
		try {
			o = (DiaryResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

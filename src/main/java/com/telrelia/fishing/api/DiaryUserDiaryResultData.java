/*
 * Holds one page of a user's diary list: the paging values begin_value, page_size and total_count,
 * plus a list of DiaryUserDiaryResultDataItem entries. It can be built from a Bundle, a
 * JSONObject, a Jackson JsonParser or a Parcel. Only the parser and Parcel paths fill the list;
 * the Bundle and JSONObject paths leave it as the empty list it starts with. The parser
 * constructor walks the stream field by field and hands each list element to the item's own parser
 * constructor, which must consume that element through its end. Parcelling sends everything, list
 * included, as one fastjson string.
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

public class DiaryUserDiaryResultData implements Parcelable,
		Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "begin_value")
	private int beginValue; // 下一个开始值

	@JSONField(name = "page_size")
	private int pageSize; // 每页个数

	@JSONField(name = "total_count")
	private int totalCount; // 总共记录数

	/**
	 * Starts empty rather than null, so getList is non-null unless setList or a parcelled null
	 * replaces it.
	 */
	@JSONField(name = "list")
	private List<DiaryUserDiaryResultDataItem> list = new ArrayList<DiaryUserDiaryResultDataItem>(); // item 列表

	public DiaryUserDiaryResultData() {
	}

	public DiaryUserDiaryResultData(Bundle b) {
		if (b != null) {
			for (String k : b.keySet()) {
				Object v = b.get(k);
				// This applies to each numeric field below. A numeric string is parsed with
				// Integer.parseInt, which throws on non-numeric text; an Integer is taken as is,
				// and any other type leaves the field at 0.
				if (k.equals("begin_value")) {
					if (v instanceof String) {
						this.beginValue = Integer.parseInt((String) v);
					} else if (v instanceof Integer) {
						this.beginValue = (Integer) v;
					}
				} else if (k.equals("page_size")) {
					if (v instanceof String) {
						this.pageSize = Integer.parseInt((String) v);
					} else if (v instanceof Integer) {
						this.pageSize = (Integer) v;
					}
				} else if (k.equals("total_count")) {
					if (v instanceof String) {
						this.totalCount = Integer.parseInt((String) v);
					} else if (v instanceof Integer) {
						this.totalCount = (Integer) v;
					}
				} else if (k.equals("list")) {
					continue;
				}
			}
		}
	}

	public DiaryUserDiaryResultData(Parcel in) {
		// Rebuilds from the fastjson string of writeToParcel, copying the paging values and the
		// parsed list from a temporary instance.
		DiaryUserDiaryResultData tmp = JSON.parseObject(in.readString(),
				DiaryUserDiaryResultData.class);
		this.beginValue = tmp.beginValue;
		this.pageSize = tmp.pageSize;
		this.totalCount = tmp.totalCount;
		this.list = tmp.list;
	}

	public DiaryUserDiaryResultData(JsonParser parser) {
		try {
			JsonToken nextToken;
			
			while (true) {
				nextToken = parser.nextToken();
				// object start tokens are skipped, fields are read until the object ends
				if (nextToken == JsonToken.START_OBJECT) {
					continue;
				}
				if (nextToken == JsonToken.END_OBJECT 
						|| nextToken == JsonToken.NOT_AVAILABLE) {
					break;
				}
				
				// Any other token is taken as a field name, and the following read moves to its
				// value.
				String name = parser.getCurrentName();
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}
				
				if ("begin_value".equals(name)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						// Number and string tokens both go through getValueAsInt, so 20 and "20"
						// give 20.
						this.beginValue = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						this.beginValue = parser.getValueAsInt();
					}
				} else if ("page_size".equals(name)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						this.pageSize = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						this.pageSize = parser.getValueAsInt();
					}
				} else if ("total_count".equals(name)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						this.totalCount = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						this.totalCount = parser.getValueAsInt();
					}
				} else if ("list".equals(name)) {
					// The list is replaced, not appended to, so a repeated list key keeps only the
					// last array; a null value leaves it empty.
					this.list = new ArrayList<DiaryUserDiaryResultDataItem>();
					if (nextToken == JsonToken.START_ARRAY) {
						while(true){
							// Each read inside the array is an element's first token: with
							// [{...},{...}], two items are added and the third read returns
							// END_ARRAY.
							nextToken = parser.nextToken();
							// Null means the input ended inside the array.
							if(nextToken == JsonToken.END_ARRAY || nextToken == null){
								break;
							}
							// The item constructor gets the parser on the element's START_OBJECT
							// and must leave it on that element's END_OBJECT; otherwise the next
							// read here would land inside the element.
							this.list.add(new DiaryUserDiaryResultDataItem(parser));
						}
					}
				} else {
					// Unknown keys are skipped whole so the loop stays on field names.
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	public DiaryUserDiaryResultData(JSONObject o) {
		if (o != null) {
			Iterator<String> it = o.keys();
			while (it.hasNext()) {
				String k = it.next();
				Object o1 = null;
				try {
					o1 = o.get(k);
				} catch (JSONException e) {
				}
				// Uses the same conversions as the Bundle constructor; a failing get leaves o1
				// null, which matches no branch.
				if (k.equals("begin_value")) {
					if (o1 instanceof String) {
						this.beginValue = Integer.parseInt((String) o1);
					} else if (o1 instanceof Integer) {
						this.beginValue = (Integer) o1;
					}
				} else if (k.equals("page_size")) {
					if (o1 instanceof String) {
						this.pageSize = Integer.parseInt((String) o1);
					} else if (o1 instanceof Integer) {
						this.pageSize = (Integer) o1;
					}
				} else if (k.equals("total_count")) {
					if (o1 instanceof String) {
						this.totalCount = Integer.parseInt((String) o1);
					} else if (o1 instanceof Integer) {
						this.totalCount = (Integer) o1;
					}
				} else if (k.equals("list")) {
					continue;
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

	public List<DiaryUserDiaryResultDataItem> getList() {
		return list;
	}

	public void setList(List<DiaryUserDiaryResultDataItem> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Includes the list, with each item serialized by fastjson.
		dest.writeString(JSON.toJSONString(this));

	}

	public static final Parcelable.Creator<DiaryUserDiaryResultData> CREATOR = new Creator<DiaryUserDiaryResultData>() {

		@Override
		public DiaryUserDiaryResultData createFromParcel(Parcel source) {
			return new DiaryUserDiaryResultData(source);
		}

		@Override
		public DiaryUserDiaryResultData[] newArray(int size) {
			return new DiaryUserDiaryResultData[size];
		}

	};

	/**
	 * Counts depth only for the bracket kind it started on. Brackets of the other kind always
	 * close within it in valid JSON, so they cannot upset the count.
	 */
	private static void skipSubTree(JsonParser parser)
			throws JsonParseException, IOException {
		JsonToken eventType = parser.getCurrentToken();
		if (eventType == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				eventType = parser.nextToken();
				if (eventType == JsonToken.END_OBJECT) {
					--level;
				} else if (eventType == JsonToken.START_OBJECT) {
					++level;
				}
			}
		} else if (eventType == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				eventType = parser.nextToken();
				if (eventType == JsonToken.END_ARRAY) {
					--level;
				} else if (eventType == JsonToken.START_ARRAY) {
					++level;
				}
			}
		}
	}

	@Override
	public DiaryUserDiaryResultData clone() {
		DiaryUserDiaryResultData o = null;
		try {
			o = (DiaryUserDiaryResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

/*
 * Holds one page of a notice list result (a page size, a total count and a list of
 * MessageGetNoticeListItem) and fills it from an Android Bundle, an org.json JSONObject, a
 * streaming Jackson JsonParser or a Parcel. The JsonParser path builds the list by handing each
 * array element to the item's own parser constructor. Parceling writes the whole object as one
 * fastjson string that the Parcel constructor parses back, so writeToParcel and that constructor
 * must stay in step.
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

public class MessageGetNoticeListResultData implements Parcelable,
		Serializable, Cloneable {

	/**
	 * Version stamp for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name = "page_size")
	private int pageSize;

	@JSONField(name = "total_count")
	private int totalCount;

	/**
	 * Starts as an empty list, so getList gives an empty list rather than null when nothing
	 * replaced it; the JsonParser path swaps in a fresh list whenever the key appears, even if its
	 * value is not an array.
	 */
	@JSONField(name = "list")
	private List<MessageGetNoticeListItem> list = new ArrayList<MessageGetNoticeListItem>();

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

	public List<MessageGetNoticeListItem> getList() {
		return list;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getList.
	 */
	public void setList(List<MessageGetNoticeListItem> list) {
		this.list = list;
	}

	public MessageGetNoticeListResultData() {
	}

	/**
	 * Reads page_size and total_count, accepting an Integer or numeric text; any other value type
	 * leaves the field at 0. Integer.parseInt throws NumberFormatException for text such as "ten",
	 * and this constructor does not catch it. A null bundle yields all defaults.
	 */
	public MessageGetNoticeListResultData(Bundle bundle) {
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			Iterator<String> it = keySet.iterator();
			Object obj;
			String key;
			while (it.hasNext()) {
				key = it.next();
				obj = bundle.get(key);
				if (key.equals("page_size")) {
					if (obj instanceof String) {
						this.pageSize = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.pageSize = ((Integer) obj).intValue();
					}
				} else if (key.equals("total_count")) {
					if (obj instanceof String) {
						this.totalCount = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.totalCount = ((Integer) obj).intValue();
					}
				} else if (key.equals("list")) {
				}
			}
		}
	}

	/**
	 * Reads the single string written by writeToParcel, lets fastjson build a temporary instance,
	 * then takes over its fields; the list reference is adopted, not copied.
	 */
	public MessageGetNoticeListResultData(Parcel parcel) {
		MessageGetNoticeListResultData data = JSON.parseObject(
				parcel.readString(), MessageGetNoticeListResultData.class);
		this.pageSize = data.pageSize;
		this.totalCount = data.totalCount;
		this.list = data.list;
	}

	/**
	 * Walks tokens until the END_OBJECT closing this object, reading a field name and then its
	 * value on each turn. A START_OBJECT is skipped, so the parser may be handed over either
	 * before or on the opening brace. Parse and I/O errors end the walk silently, keeping whatever
	 * fields were already set.
	 */
	public MessageGetNoticeListResultData(JsonParser jp) {
		try {
			JsonToken nowToken;
			String fieldName;
			while (true) {
				nowToken = jp.nextToken();
				if (nowToken == JsonToken.START_OBJECT)
					continue;

				if (nowToken == JsonToken.END_OBJECT
						|| nowToken == JsonToken.NOT_AVAILABLE)
					break;

				// On a FIELD_NAME token this is the key; the next nextToken moves onto its value,
				// and each branch must leave the parser on that value's last token.
				fieldName = jp.getCurrentName();

				nowToken = jp.nextToken();
				if (nowToken == null)
					break;

				if ("page_size".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_NUMBER_INT) {
						this.pageSize = jp.getValueAsInt();
					} else if (nowToken == JsonToken.VALUE_STRING) {
						// Jackson converts numeric text to an int, e.g. "20" gives 20; text that
						// is not a number gives 0.
						this.pageSize = jp.getValueAsInt();
					}
				} else if ("total_count".equals(fieldName)) {
					if (nowToken == JsonToken.VALUE_NUMBER_INT) {
						this.totalCount = jp.getValueAsInt();
					} else if (nowToken == JsonToken.VALUE_STRING) {
						this.totalCount = jp.getValueAsInt();
					}
				} else if ("list".equals(fieldName)) {
					this.list = new ArrayList<MessageGetNoticeListItem>();
					if (nowToken == JsonToken.START_ARRAY) {
						// Each nextToken lands on an element's first token and the item
						// constructor receives the parser there; the loop relies on it returning
						// with the parser on that element's last token, so the following call
						// finds the next element or END_ARRAY. A null token (end of input) also
						// stops the loop.
						while (((nowToken = jp.nextToken()) != JsonToken.END_ARRAY && nowToken != null)) {
							this.list.add(new MessageGetNoticeListItem(jp));
						}
					}
				} else {
					// A scalar value needs no further reading; an object or array value is
					// consumed up to its matching close.
					skipSubTree(jp);// 如果有未知的，则跳过该属性的解析
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Same rules as the Bundle constructor, applied to org.json values: a number that fits in an
	 * int arrives as Integer, and a larger one arrives as Long and is ignored. If the lookup
	 * fails, obj stays null, matches neither type, and the field stays 0.
	 */
	public MessageGetNoticeListResultData(JSONObject jsonObject) {
		if (jsonObject != null) {
			Iterator<String> it = jsonObject.keys();
			String key;
			Object obj = null;
			while (it.hasNext()) {
				key = it.next();
				obj = null;
				try {
					obj = jsonObject.get(key);
				} catch (JSONException e) {

				}
				if (key.equals("page_size")) {
					if (obj instanceof String) {
						this.pageSize = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.pageSize = ((Integer) obj).intValue();
					}
				} else if (key.equals("total_count")) {
					if (obj instanceof String) {
						this.totalCount = Integer.parseInt((String) obj);
					} else if (obj instanceof Integer) {
						this.totalCount = ((Integer) obj).intValue();
					}
				} else if (key.equals("list")) {
				}
			}
		}
	}

	/**
	 * Android reads this static field to rebuild instances from a Parcel; createFromParcel routes
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MessageGetNoticeListResultData> CREATOR = new Parcelable.Creator<MessageGetNoticeListResultData>() {

		@Override
		public MessageGetNoticeListResultData createFromParcel(Parcel source) {
			return new MessageGetNoticeListResultData(source);
		}

		@Override
		public MessageGetNoticeListResultData[] newArray(int size) {
			return new MessageGetNoticeListResultData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field, list included, as one fastjson string; flags are not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Consumes the value the parser currently sits on. For START_OBJECT it counts only object
	 * braces, e.g. {"a":{}} goes 1, 2, 1, 0 and returns on the outer END_OBJECT; START_ARRAY
	 * counts only array brackets in the same way. Any other current token is a scalar, so it
	 * returns without reading.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		JsonToken curr = jp.getCurrentToken();
		int open;
		if (curr == JsonToken.START_OBJECT) {
			open = 1;
			while (true) {
				curr = jp.nextToken();
				if (curr == JsonToken.END_OBJECT) {
					if (--open == 0) {
						return;
					}
				} else if (curr == JsonToken.START_OBJECT) {
					++open;
				}
			}
		} else if (curr == JsonToken.START_ARRAY) {
			open = 1;
			while (true) {
				curr = jp.nextToken();
				if (curr == JsonToken.END_ARRAY) {
					if (--open == 0) {
						return;
					}
				} else if (curr == JsonToken.START_ARRAY) {
					++open;
				}
			}
		}
	}

	/**
	 * Object.clone copies field by field, so the clone shares the same list instance. The class
	 * implements Cloneable, so the exception does not occur here.
	 */
	@Override
	public MessageGetNoticeListResultData clone() {
		MessageGetNoticeListResultData o = null;
		try {
			o = (MessageGetNoticeListResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

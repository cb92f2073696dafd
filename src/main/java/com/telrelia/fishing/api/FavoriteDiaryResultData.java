/*
 * Holds one page of favorite-diary results: a page size, a total count and a list of
 * FavoriteDiaryResultDataItem entries, mapped to the JSON keys page_size, total_count and list.
 * Instances come from a Bundle, an org.json JSONObject, a streaming Jackson parser or a Parcel. In
 * the streaming path the same parser is handed to FavoriteDiaryResultDataItem once per array
 * element. Parcel transport writes and reads the whole object, list included, as a single fastjson
 * string.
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

public class FavoriteDiaryResultData implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Android rebuilds instances through this; createFromParcel calls the Parcel constructor,
	 * which expects the single JSON string stored by writeToParcel.
	 */
	public static final Parcelable.Creator<FavoriteDiaryResultData> CREATOR = new Parcelable.Creator<FavoriteDiaryResultData>() {

		@Override
		public FavoriteDiaryResultData createFromParcel(Parcel source) {
			return new FavoriteDiaryResultData(source);
		}

		@Override
		public FavoriteDiaryResultData[] newArray(int size) {
			return new FavoriteDiaryResultData[size];
		}

	};
	@JSONField(name = "page_size")
	private int pageSize;
	@JSONField(name = "total_count")
	private int totalCount;
	/**
	 * Starts as an empty ArrayList, so a constructor that never assigns it still leaves getList
	 * returning an empty, non-null list.
	 */
	@JSONField(name = "list")
	private List<FavoriteDiaryResultDataItem> list = new ArrayList<FavoriteDiaryResultDataItem>();

	public FavoriteDiaryResultData() {

	}

	/**
	 * Accepts either a String such as "20" (parsed to 20) or an Integer for each count. Any other
	 * type, such as a Long, leaves the field at 0, and a non-numeric String makes Integer.parseInt
	 * throw NumberFormatException out of the constructor.
	 */
	public FavoriteDiaryResultData(Bundle bundle) {

		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object obj = bundle.get(key);
				if (key.equals("page_size")) {
					if (obj instanceof String)
						pageSize = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						pageSize = (Integer) obj;
				} else if (key.equals("total_count")) {
					if (obj instanceof String)
						totalCount = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						totalCount = (Integer) obj;
				} else if (key.equals("list")) {
				}
			}
		}
	}

	/**
	 * fastjson parses the stored string into a temporary instance whose three fields are copied
	 * over; the list reference is taken over as is.
	 */
	public FavoriteDiaryResultData(Parcel parcel) {
		FavoriteDiaryResultData data = JSON.parseObject(parcel.readString(),
				FavoriteDiaryResultData.class);
		this.pageSize = data.pageSize;
		this.totalCount = data.totalCount;
		this.list = data.list;
	}

	/**
	 * Consumes tokens up to and including the END_OBJECT that closes this object, leaving the
	 * caller's parser just past it. It works whether the parser is still before the opening brace,
	 * whose START_OBJECT is skipped, or already on it, as when FavoriteGetDiaryListResult hands
	 * over at its "data" value. A parse or I/O error ends reading quietly, keeping the fields
	 * already set.
	 */
	public FavoriteDiaryResultData(JsonParser jp) {
		try {
			while (true) {
				JsonToken event = jp.nextToken();
				if (event == JsonToken.START_OBJECT)
					continue;
				else if (event == JsonToken.END_OBJECT
						|| event == JsonToken.NOT_AVAILABLE)
					return;
				// The name is read while the parser sits on the field name; the next token is its
				// value, and null there means the input ended.
				String currentName = jp.getCurrentName();
				event = jp.nextToken();
				if (event == null)
					return;
				// A number and a quoted number are both accepted; getValueAsInt converts the text,
				// so 20 and "20" both give 20.
				if ("page_size".equals(currentName)) {
					if (event == JsonToken.VALUE_NUMBER_INT)
						pageSize = jp.getValueAsInt();
					else if (event == JsonToken.VALUE_STRING)
						pageSize = jp.getValueAsInt();
				} else if ("total_count".equals(currentName)) {
					if (event == JsonToken.VALUE_NUMBER_INT)
						totalCount = jp.getValueAsInt();
					else if (event == JsonToken.VALUE_STRING)
						totalCount = jp.getValueAsInt();
				} else if ("list".equals(currentName)) {
					// A fresh list replaces the current one, so if "list" appears twice only the
					// last array is kept.
					list = new ArrayList<FavoriteDiaryResultDataItem>();
					if (event == JsonToken.START_ARRAY) {
						while (true) {
							// This reads each element's START_OBJECT. The item constructor
							// continues from that token and stops on the element's END_OBJECT, so
							// the next read lands on the next element or on END_ARRAY.
							event = jp.nextToken();
							if (event == JsonToken.END_ARRAY || event == null)
								break;
							list.add(new FavoriteDiaryResultDataItem(jp));
						}
					}
				} else {
					// Unknown keys are skipped together with any nested value, so inner field
					// names are not mistaken for this object's fields.
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Uses the same conversions as the Bundle constructor. A JSONException from get leaves obj
	 * null, which matches no type check, so that key sets nothing.
	 */
	public FavoriteDiaryResultData(JSONObject jsonObject) {
		if (jsonObject != null) {
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
				String key = iter.next();
				Object obj = null;
				try {
					obj = jsonObject.get(key);
				} catch (JSONException e) {
				}
				if (key.equals("page_size")) {
					if (obj instanceof String)
						pageSize = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						pageSize = (Integer) obj;
				} else if (key.equals("total_count")) {
					if (obj instanceof String)
						totalCount = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						totalCount = (Integer) obj;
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

	public List<FavoriteDiaryResultDataItem> getList() {
		return list;
	}

	public void setList(List<FavoriteDiaryResultDataItem> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(JSON.toJSONString(this));
	}

	/**
	 * Skips the value the parser currently sits on. A scalar is already fully read, so nothing
	 * happens. For an object or array, the depth of that bracket type is counted: {"a":{"b":1}}
	 * goes 1, 2, 1, 0 and stops on the outer END_OBJECT.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		JsonToken token = jp.getCurrentToken();
		if (token == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_OBJECT)
					--level;
				else if (token == JsonToken.START_OBJECT)
					++level;
			}
		} else if (token == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_ARRAY)
					--level;
				else if (token == JsonToken.START_ARRAY)
					++level;
			}
		}
	}

	/**
	 * Object.clone copies fields shallowly, so the clone and the original share one list instance
	 * and changes to it show in both.
	 */
	@Override
	public FavoriteDiaryResultData clone() {
		FavoriteDiaryResultData o = null;
		try {
			o = (FavoriteDiaryResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

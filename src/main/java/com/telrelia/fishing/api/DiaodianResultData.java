/*
 * Models one page of results: a page size, a total count and a list of DiaodianItem entries. It
 * can be built from a Bundle, a Parcel, a streaming Jackson JsonParser or an org.json JSONObject.
 * Only the parser path fills the list, creating one DiaodianItem per array element by handing the
 * same parser to that class's parser constructor; the Bundle and JSONObject paths read just the
 * two counts. Parcelling writes the whole object, list included, as one fastjson string that the
 * Parcel constructor parses back.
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

public class DiaodianResultData implements Parcelable, Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	@JSONField(name="page_size")
	private int pageSize;
	@JSONField(name="total_count")
	private int totalCount;
	@JSONField(name="list")
	private List<DiaodianItem> list = new ArrayList<DiaodianItem>();
	
	public DiaodianResultData() {
	}
	
	/**
	 * init with the bundle; key-value from the bundle.
	 */
	public DiaodianResultData(Bundle bundle) {
		// Reads page_size and total_count from a String via Integer.parseInt or from an Integer.
		// Other types are ignored, and a non-numeric string throws NumberFormatException.
		if (bundle != null) {
			for (String key : bundle.keySet()) {
   				Object o = bundle.get(key);
   				if (key.equals("page_size")) {
   					if (o instanceof String) {
   						pageSize = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						pageSize = ((Integer)o).intValue();
   					}
   				} else if (key.equals("total_count")) {
   					if (o instanceof String) {
   						totalCount = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						totalCount = ((Integer)o).intValue();
   					}
   				} else if (key.equals("list")) {
					// the list is not read from a bundle
				}
			}
		}
	}
	
	/**
	 * For creation from a {@link android.os.Parcel}.
	 * 
	 * @param parcel
	 */
	public DiaodianResultData(Parcel parcel) {
		// The nested items are rebuilt by fastjson from the same string, and this object takes
		// over the parsed list reference.
		DiaodianResultData item = JSON.parseObject(parcel.readString(),DiaodianResultData.class);
		pageSize = item.pageSize;
		totalCount = item.totalCount;
		list = item.list;
	}
	
	/**
	 * Uses the same token loop as DiaodianItem's parser constructor: a field name, then its value,
	 * ending at END_OBJECT, NOT_AVAILABLE or end of input. Parse and I/O errors are swallowed.
	 */
	public DiaodianResultData(JsonParser parser) {
		try {
			while (true) {
				JsonToken token = parser.nextToken();
				if (token == JsonToken.START_OBJECT) {
					continue;
				} else if (token == JsonToken.END_OBJECT
						|| token == JsonToken.NOT_AVAILABLE) {
					break;
				}

				String key = parser.getCurrentName();
				token = parser.nextToken();
				if (token == null) {
					break;
				}

				if ("page_size".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.pageSize = parser.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.pageSize = parser.getValueAsInt();
					}
				} else if ("total_count".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.totalCount = parser.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.totalCount = parser.getValueAsInt();
					}
				} else if ("list".equals(key)) {
					// A non-array value leaves an empty list, and a repeated key keeps only the
					// last array.
					list = new ArrayList<DiaodianItem>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							// Each element's START_OBJECT is consumed here, so DiaodianItem's
							// constructor starts at the element's first field name and returns on
							// its END_OBJECT. The next nextToken then yields the following element
							// or END_ARRAY; for [{...},{...}] two items are added.
							token = parser.nextToken();
							if (token == JsonToken.END_ARRAY || token == null) {
								break;
							} else {
								list.add(new DiaodianItem(parser));
							}
						}
					}
				} else {
					// Only object or array values of unknown keys need skipping; scalar values
					// were consumed above.
					skipSubTree(parser);
				}
			}
		} catch (org.codehaus.jackson.JsonParseException jpe) {
		} catch (IOException ie) {
		}
	}
	
	/**
	 * Reads only page_size and total_count, with the same String/Integer rules as the Bundle
	 * constructor.
	 */
	public DiaodianResultData(JSONObject jsonObject) {
		if (jsonObject != null) {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
   				String key = iterator.next();
   				Object o = null;
   				try {
					o = jsonObject.get(key);
				} catch (JSONException e) {
				}
   				if (key.equals("page_size")) {
   					if (o instanceof String) {
   						pageSize = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						pageSize = ((Integer)o).intValue();
   					}
   				} else if (key.equals("total_count")) {
   					if (o instanceof String) {
   						totalCount = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						totalCount = ((Integer)o).intValue();
   					}
   				} else if (key.equals("list")) {
					 // the list is not read from a JSONObject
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

	public List<DiaodianItem> getList() {
		return list;
	}

	public void setList(List<DiaodianItem> list) {
		this.list = list;
	}

	////////////////////////////////////////////////////////////
	// Parcelable interface
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The list travels inside this one string, so a parcelled page keeps its items.
		parcel.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<DiaodianResultData> CREATOR
		= new Parcelable.Creator<DiaodianResultData>() {
		@Override
		public DiaodianResultData createFromParcel(Parcel parcel) {
			return new DiaodianResultData(parcel);
		}

		@Override
		public DiaodianResultData[] newArray(int size) {
			return new DiaodianResultData[size];
		}
	};

	/**
	 * Steps over values the same way as DiaodianItem.skipSubTree. It leaves the parser on the
	 * closing token of the current object or array and counts only brackets of the starting kind.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
		JsonToken token = jp.getCurrentToken();
		// skip the current object or array by counting nesting of the same kind
		if (token == JsonToken.START_OBJECT) {
			int open = 1;

			while (open > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_OBJECT) {
					--open;
					continue;
				}
				if (token == JsonToken.START_OBJECT) {
					++open;
				}
			}
		} else if (token == JsonToken.START_ARRAY) {
			int open = 1;
			while (open > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_ARRAY) {
					--open;
					continue;
				}
				if (token == JsonToken.START_ARRAY) {
					++open;
				}
			}
		}
	}
	
	@Override
	public DiaodianResultData clone() {
		// Shallow copy: the clone shares the same list object, so adding or removing items through
		// one is seen by the other.
		DiaodianResultData o = null;
		try {
			o = (DiaodianResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

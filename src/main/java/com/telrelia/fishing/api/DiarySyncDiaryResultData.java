/*
 * Holds the data part of a diary sync reply, the diary_id the server returned, and can be built
 * from a Bundle, a JSONObject, a Jackson JsonParser or a Parcel. DiarySyncDiaryResult's parser
 * constructor hands over the stream positioned on this object's START_OBJECT. This constructor
 * then reads fields until the matching END_OBJECT, so the caller can continue with its next field.
 * Parcelling writes the object as a fastjson string and reads it back through a temporary
 * instance.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class DiarySyncDiaryResultData implements Parcelable,
		Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the input has no usable diary_id.
	 */
	@JSONField(name = "diary_id")
	private int diaryId;

	public int getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(int diaryId) {
		this.diaryId = diaryId;
	}

	public DiarySyncDiaryResultData() {
	}

	public DiarySyncDiaryResultData(Bundle b) {
		if (b != null) {
			for (String k : b.keySet()) {
				Object v = b.get(k);
				if (k.equals("diary_id")) {
					// A numeric string is parsed and a non-numeric one throws
					// NumberFormatException; any other type, such as Long, is ignored.
					if (v instanceof String) {
						this.diaryId = Integer.parseInt((String) v);
					} else if (v instanceof Integer) {
						this.diaryId = (Integer) v;
					}
				}
			}
		}
	}

	public DiarySyncDiaryResultData(JSONObject o) {
		if (o != null) {
			Iterator<String> it = o.keys();
			while (it.hasNext()) {
				String k = it.next();
				Object o1 = null;
				try {
					o1 = o.get(k);
				} catch (JSONException e) {
				}
				// Only String and Integer values are used; a failing get leaves o1 null, which
				// matches neither branch and changes nothing.
				if (k.equals("diary_id")) {
					if (o1 instanceof String) {
						this.diaryId = Integer.parseInt((String) o1);
					} else if (o1 instanceof Integer) {
						this.diaryId = (Integer) o1;
					}
				}
			}
		}
	}

	public DiarySyncDiaryResultData(JsonParser parser) {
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
				
				// Any token other than the ones above is taken as a field name, and the next read
				// moves to its value.
				String name = parser.getCurrentName();
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}
				
				if ("diary_id".equals(name)) {
					// Number and string tokens both go through getValueAsInt, so 7 and "7" both
					// give 7.
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						this.diaryId = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						this.diaryId = parser.getValueAsInt();
					}
				} else {
					// Unknown fields are skipped whole, keeping the loop aligned on field names.
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	public DiarySyncDiaryResultData(Parcel in) {
		// Reads back the single string written by writeToParcel.
		DiarySyncDiaryResultData tmp = JSON.parseObject(in.readString(),
				DiarySyncDiaryResultData.class);
		this.diaryId = tmp.diaryId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The object is written as JSON keyed by its @JSONField names, e.g. diary_id.
		dest.writeString(JSON.toJSONString(this));

	}

	public static final Parcelable.Creator<DiarySyncDiaryResultData> CREATOR = new Creator<DiarySyncDiaryResultData>() {

		@Override
		public DiarySyncDiaryResultData createFromParcel(Parcel source) {
			return new DiarySyncDiaryResultData(source);
		}

		@Override
		public DiarySyncDiaryResultData[] newArray(int size) {
			return new DiarySyncDiaryResultData[size];
		}

	};

	/**
	 * Skips the current object or array by counting depth. For example, [1,[2]] reaches depth 2
	 * and returns at the outer END_ARRAY; a scalar token is left as is.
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
	public DiarySyncDiaryResultData clone() {
		DiarySyncDiaryResultData o = null;
		try {
			o = (DiarySyncDiaryResultData) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

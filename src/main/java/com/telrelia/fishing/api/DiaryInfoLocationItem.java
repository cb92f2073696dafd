/*
 * Describes one location attached to a diary: an id, a title, two integer item identifiers and a
 * bd09 longitude and latitude held as floats. The same six fields can be filled from a Bundle, an
 * org.json JSONObject, a streaming Jackson JsonParser or a Parcel. The Bundle and JSONObject
 * constructors accept numbers or numeric strings for the numeric fields. The JsonParser
 * constructor reads the fields of one object and stops at its END_OBJECT. Parceling writes the
 * whole item as one fastjson string and parses it back, and skipSubTree drops fields the stream
 * reader does not know.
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

public class DiaryInfoLocationItem implements Parcelable, Serializable,
		Cloneable {
	@JSONField(name = "id")
	private int id;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "itemid")
	private int itemid;
	@JSONField(name = "itemtypeid")
	private int itemtypeid;
	/**
	 * Kept as float, which holds about seven significant digits. A longitude such as 116.404269 is
	 * therefore stored as roughly 116.40427.
	 */
	@JSONField(name = "bd09_lng")
	private float bd09Lng;
	@JSONField(name = "bd09_lat")
	private float bd09Lat;

	private static final long serialVersionUID = 1L;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getItemtypeid() {
		return itemtypeid;
	}

	public void setItemtypeid(int itemtypeid) {
		this.itemtypeid = itemtypeid;
	}

	public float getBd09Lng() {
		return bd09Lng;
	}

	public void setBd09Lng(float bd09Lng) {
		this.bd09Lng = bd09Lng;
	}

	public float getBd09Lat() {
		return bd09Lat;
	}

	public void setBd09Lat(float bd09Lat) {
		this.bd09Lat = bd09Lat;
	}

	/**
	 * Leaves every numeric field at 0 and title null; unlike the result classes, this class
	 * records no timestamp.
	 */
	public DiaryInfoLocationItem() {

	}

	/**
	 * A null Bundle gives an empty item. Each known key is converted by its own type rule, and
	 * unknown keys are ignored.
	 */
	public DiaryInfoLocationItem(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (key.equals("id")) {
				// A String is parsed, so "12" gives 12, and a non-numeric string throws
				// NumberFormatException out of the constructor. Types other than String and
				// Integer, such as Long, leave id at 0.
				if (value instanceof String) {
					this.id = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.id = (Integer) value;
				}
			} else if (key.equals("title")) {
				if (value instanceof String) {
					this.title = (String) value;
				} else if (value != null) {
					this.title = value.toString();
				}
			} else if (key.equals("itemid")) {
				if (value instanceof String) {
					this.itemid = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.itemid = (Integer) value;
				}
			} else if (key.equals("itemtypeid")) {
				if (value instanceof String) {
					this.itemtypeid = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.itemtypeid = (Integer) value;
				}
			} else if (key.equals("bd09_lng")) {
				// Any Number subtype is narrowed with floatValue, so a Double 39.915 becomes the
				// nearest float. A String goes through Float.parseFloat, which throws
				// NumberFormatException for text that is not a number.
				if (value instanceof Number) {
					this.bd09Lng = ((Number) value).floatValue();
				} else if (value instanceof String) {
					this.bd09Lng = Float.parseFloat((String) value);
				}
			} else if (key.equals("bd09_lat")) {
				if (value instanceof Number) {
					this.bd09Lat = ((Number) value).floatValue();
				} else if (value instanceof String) {
					this.bd09Lat = Float.parseFloat((String) value);
				}
			}

		}
	}

	/**
	 * Applies the same per-key rules as the Bundle constructor to each key of the JSONObject.
	 */
	public DiaryInfoLocationItem(JSONObject o) {
		if (o == null) {
			return;
		}
		Iterator<String> i = o.keys();
		while (i.hasNext()) {
			Object value = null;
			String key = i.next();
			try {
				value = o.get(key);
			} catch (JSONException e) {
			}
			if (key.equals("id")) {
				if (value instanceof String) {
					this.id = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.id = (Integer) value;
				}
			} else if (key.equals("title")) {
				if (value instanceof String) {
					this.title = (String) value;
				} else if (value != JSONObject.NULL) {
					this.title = value.toString();
				}
			} else if (key.equals("itemid")) {
				if (value instanceof String) {
					this.itemid = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.itemid = (Integer) value;
				}
			} else if (key.equals("itemtypeid")) {
				if (value instanceof String) {
					this.itemtypeid = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.itemtypeid = (Integer) value;
				}
			} else if (key.equals("bd09_lng")) {
				// Both the Number and the numeric-string forms end up as floats, for example 40.0
				// or "40.0" giving 40.0f.
				if (value instanceof Number) {
					this.bd09Lng = ((Number) value).floatValue();
				} else if (value instanceof String) {
					this.bd09Lng = Float.parseFloat((String) value);
				}
			} else if (key.equals("bd09_lat")) {
				if (value instanceof Number) {
					this.bd09Lat = ((Number) value).floatValue();
				} else if (value instanceof String) {
					this.bd09Lat = Float.parseFloat((String) value);
				}
			}

		}
	}

	/**
	 * Consumes one object's tokens: START_OBJECT is passed over, each other token is read as a
	 * field name, and the token after it is the value. Reading returns at END_OBJECT or
	 * NOT_AVAILABLE, or when no value follows a name. It also returns on parse or I/O errors,
	 * keeping whatever was read before them.
	 */
	public DiaryInfoLocationItem(JsonParser jp) {
		try {
			while (true) {
				JsonToken jt = jp.nextToken();
				if (jt != JsonToken.START_OBJECT) {
					if (jt == JsonToken.END_OBJECT
							|| jt == JsonToken.NOT_AVAILABLE) {
						return;
					}
					String fn = jp.getCurrentName();
					jt = jp.nextToken();
					if (jt == null) {
						return;
					} else if ("id".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							this.id = jp.getValueAsInt();
						} else if (jt == JsonToken.VALUE_STRING) {
							// A string token is converted by the parser, so "8" gives 8.
							this.id = jp.getValueAsInt();
						}
					} else if ("title".equals(fn)) {
						if (jt == JsonToken.VALUE_STRING) {
							this.title = jp.getText();
						}
					} else if ("itemid".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							this.itemid = jp.getValueAsInt();
						} else if (jt == JsonToken.VALUE_STRING) {
							this.itemid = jp.getValueAsInt();
						}
					} else if ("itemtypeid".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							this.itemtypeid = jp.getValueAsInt();
						} else if (jt == JsonToken.VALUE_STRING) {
							this.itemtypeid = jp.getValueAsInt();
						}
					} else if ("bd09_lng".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							// Integer, float and string tokens are all read as a double and then
							// narrowed to float, so 116 becomes 116.0f.
							this.bd09Lng = (float) jp.getValueAsDouble();
						} else if (jt == JsonToken.VALUE_STRING) {
							this.bd09Lng = (float) jp.getValueAsDouble();
						} else if (jt == JsonToken.VALUE_NUMBER_FLOAT) {
							this.bd09Lng = (float) jp.getValueAsDouble();
						}
					} else if ("bd09_lat".equals(fn)) {
						if (jt == JsonToken.VALUE_NUMBER_INT) {
							this.bd09Lat = (float) jp.getValueAsDouble();
						} else if (jt == JsonToken.VALUE_STRING) {
							this.bd09Lat = (float) jp.getValueAsDouble();
						} else if (jt == JsonToken.VALUE_NUMBER_FLOAT) {
							this.bd09Lat = (float) jp.getValueAsDouble();
						}
					} else {
						// Values of unknown fields are skipped whole, so a nested object or array
						// cannot be mistaken for fields of this item.
						skipSubTree(jp);
					}
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}

	}

	// The parcel carries the object as a JSON string.
	public DiaryInfoLocationItem(Parcel in) {
		// Parses the JSON string written by writeToParcel into a temporary item, then copies its
		// six fields into this one.
		DiaryInfoLocationItem value = JSON.parseObject(in.readString(),
				DiaryInfoLocationItem.class);
		this.id = value.id;
		this.title = value.title;
		this.itemid = value.itemid;
		this.itemtypeid = value.itemtypeid;
		this.bd09Lng = value.bd09Lng;
		this.bd09Lat = value.bd09Lat;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android calls this creator to rebuild items from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<DiaryInfoLocationItem> CREATOR = new Parcelable.Creator<DiaryInfoLocationItem>() {
		public DiaryInfoLocationItem createFromParcel(Parcel in) {
			return new DiaryInfoLocationItem(in);
		}

		public DiaryInfoLocationItem[] newArray(int size) {
			return new DiaryInfoLocationItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The string is keyed by the @JSONField names, matching what the Parcel constructor parses
		// back.
		dest.writeString(JSON.toJSONString(this));

	}

	// Skips the nested object or array that starts at the current token.
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// The kind of the current token decides what is skipped, and a scalar start needs nothing
		// more. For {"p":{"q":1}} the level goes 1, 2, 1, then 0 at the outer END_OBJECT, where
		// the parser is left.
		JsonToken startToken = jp.getCurrentToken();
		JsonToken jt;

		if (startToken == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				jt = jp.nextToken();
				if (jt == JsonToken.END_OBJECT) {
					level--;
				} else if (jt == JsonToken.START_OBJECT) {
					level++;
				}

			}
		} else if (startToken == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				jt = jp.nextToken();
				if (jt == JsonToken.END_ARRAY) {
					level--;
				} else if (jt == JsonToken.START_ARRAY) {
					level++;
				}

			}
		}
	}

	@Override
	public DiaryInfoLocationItem clone() {
		DiaryInfoLocationItem o = null;
		try {
			// All fields are primitives or an immutable String, so the field-by-field copy from
			// Object.clone is independent of the original. The catch cannot run because the class
			// implements Cloneable.
			o = (DiaryInfoLocationItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

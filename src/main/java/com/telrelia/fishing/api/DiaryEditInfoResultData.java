/*
 * Holds one diary record (id, uid, title, cover, coverKey, shareUrl, diaryDateline and two item
 * lists) and builds it from an Android Bundle, a Parcel, a streaming Jackson parser or an org.json
 * object. Only the streaming-parser path fills the nodelist and location lists; the Bundle and
 * JSONObject paths leave them as the empty lists the field initializers create. Parcel transport
 * round-trips the whole object as one fastjson string, written by writeToParcel and read back by
 * the Parcel constructor, so those two must stay in step. skipSubTree lets the streaming parser
 * pass over fields it does not recognize.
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

/**
 * 返回日记数据格式定义
 */
public class DiaryEditInfoResultData implements Parcelable, Serializable,
		Cloneable {
	/**
	 * These JSONField names are the keys fastjson uses when writeToParcel serializes this object
	 * and when the Parcel constructor parses it back, so renaming one changes the parcel format.
	 */
	@JSONField(name = "id")
	private int id;
	@JSONField(name = "uid")
	private int uid;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "cover")
	private String cover;
	@JSONField(name = "cover_key")
	private String coverKey;
	@JSONField(name = "share_url")
	private String shareUrl;
	@JSONField(name = "diary_dateline")
	private int diaryDateline;
	@JSONField(name = "nodelist")
	private List<DiaryEditInfoNodeItem> nodelist = new ArrayList<DiaryEditInfoNodeItem>();
	@JSONField(name = "location")
	private List<DiaryEditInfoLocationItem> location = new ArrayList<DiaryEditInfoLocationItem>();

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric fields accept either a String or an Integer, so "12" and 12 both give id 12, while
	 * any other type, such as a Long, leaves the field at 0. A non-numeric String makes
	 * Integer.parseInt throw NumberFormatException out of the constructor. The nodelist and
	 * location keys are matched but not read, so both lists stay empty on this path, and unknown
	 * keys are ignored.
	 */
	public DiaryEditInfoResultData(Bundle bundle) {

		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (key.equals("id")) {
					if (value instanceof String) {
						id = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						id = ((Integer) value).intValue();
					}
				} else if (key.equals("uid")) {
					if (value instanceof String) {
						uid = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						uid = ((Integer) value).intValue();
					}
				} else if (key.equals("title")) {
					if (value instanceof String) {
						title = (String) value;
					} else if (value != null) {
						// Non-String values are stored through toString, so an Integer 5 becomes
						// the title "5"; a null entry leaves the field null.
						title = value.toString();
					}
				} else if (key.equals("cover")) {
					if (value instanceof String) {
						cover = (String) value;
					} else if (value != null) {
						cover = value.toString();
					}
				} else if (key.equals("cover_key")) {
					if (value instanceof String) {
						coverKey = (String) value;
					} else if (value != null) {
						coverKey = value.toString();
					}
				} else if (key.equals("share_url")) {
					if (value instanceof String) {
						shareUrl = (String) value;
					} else if (value != null) {
						shareUrl = value.toString();
					}
				} else if (key.equals("diary_dateline")) {
					if (value instanceof String) {
						diaryDateline = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						diaryDateline = ((Integer) value).intValue();
					}
				} else if (key.equals("nodelist")) {
				} else if (key.equals("location")) {
				}
			}
		}
	}

	/**
	 * Reads the single string that writeToParcel wrote, parses it with fastjson into a temporary
	 * instance and copies its fields across, so the parcel must hold exactly one string in that
	 * JSON form. The lists are taken over from the temporary object, not copied element by
	 * element.
	 */
	public DiaryEditInfoResultData(Parcel in) {
		DiaryEditInfoResultData tmp = JSON
				.parseObject(in.readString(), DiaryEditInfoResultData.class);
		id = tmp.id;
		uid = tmp.uid;
		title = tmp.title;
		cover = tmp.cover;
		coverKey = tmp.coverKey;
		shareUrl = tmp.shareUrl;
		diaryDateline = tmp.diaryDateline;
		nodelist = tmp.nodelist;
		location = tmp.location;
	}

	/**
	 * A leading START_OBJECT is passed over, so this works whether the parser sits before the
	 * object's opening brace or already on it. Every later token is treated as a field name whose
	 * value is the next token, and the loop ends at END_OBJECT, NOT_AVAILABLE or end of input. A
	 * JsonParseException or IOException ends parsing silently, keeping whatever fields were
	 * already read.
	 */
	public DiaryEditInfoResultData(JsonParser jp) {
		try {
			while (true) {
				JsonToken jt = jp.nextToken();
				if (jt == JsonToken.START_OBJECT) {
				} else if ((jt == JsonToken.END_OBJECT)
						|| (jt == JsonToken.NOT_AVAILABLE)) {
					break;
				} else {
					String jsonFieldName = jp.getCurrentName();
					jt = jp.nextToken();
					// A null token here means the input ended right after a field name, so the
					// loop stops.
					if (jt != null) {
						if ("id".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_NUMBER_INT) {
								id = jp.getValueAsInt();
							} else if (jt == JsonToken.VALUE_STRING) {
								// A quoted number such as "12" is passed to getValueAsInt for
								// conversion, the same call used for a bare 12.
								id = jp.getValueAsInt();
							}
						} else if ("uid".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_NUMBER_INT) {
								uid = jp.getValueAsInt();
							} else if (jt == JsonToken.VALUE_STRING) {
								uid = jp.getValueAsInt();
							}
						} else if ("title".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_STRING) {
								title = jp.getText();
							}
						} else if ("cover".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_STRING) {
								cover = jp.getText();
							}
						} else if ("cover_key".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_STRING) {
								coverKey = jp.getText();
							}
						} else if ("share_url".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_STRING) {
								shareUrl = jp.getText();
							}
						} else if ("diary_dateline".equals(jsonFieldName)) {
							if (jt == JsonToken.VALUE_NUMBER_INT) {
								diaryDateline = jp.getValueAsInt();
							} else if (jt == JsonToken.VALUE_STRING) {
								diaryDateline = jp.getValueAsInt();
							}
						} else if ("nodelist".equals(jsonFieldName)) {
							// The list is replaced, not appended to, so a repeated nodelist key
							// keeps only the last array, and a value that is not an array leaves
							// it empty.
							nodelist = new ArrayList<DiaryEditInfoNodeItem>();
							if (jt == JsonToken.START_ARRAY) {
								while (true) {
									jt = jp.nextToken();
									if (jt == JsonToken.END_ARRAY || jt == null) {
										break;
									}
									// The item constructor gets the parser positioned on the
									// element's first token; this loop relies on it leaving the
									// parser on that element's last token, so the next nextToken
									// yields either the next element or END_ARRAY.
									nodelist.add(new DiaryEditInfoNodeItem(jp));
								}
							}
						} else if ("location".equals(jsonFieldName)) {
							location = new ArrayList<DiaryEditInfoLocationItem>();
							if (jt == JsonToken.START_ARRAY) {
								while (true) {
									jt = jp.nextToken();
									if (jt == JsonToken.END_ARRAY || jt == null) {
										break;
									}
									location.add(new DiaryEditInfoLocationItem(
											jp));
								}
							}
						} else {
							// Unknown fields go through skipSubTree so a nested object or array is
							// consumed whole and its inner field names are not taken as fields of
							// this object; a scalar needs no skipping because it is already the
							// current token.
							skipSubTree(jp);
						}
					} else {
						break;
					}
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Same key handling as the Bundle constructor, with values from org.json; a failed get leaves
	 * value null. A whole number that fits in an int arrives as an Integer, so {"id":7} sets id to
	 * 7, while a decimal such as 7.5 is not an Integer and leaves the field unchanged. The list
	 * keys are not read here either.
	 */
	public DiaryEditInfoResultData(JSONObject obj) {
		if (obj != null) {
			Iterator it = obj.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = null;
				try {
					value = obj.get(key);
				} catch (JSONException e) {
				}
				if (key.equals("id")) {
					if (value instanceof String) {
						id = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						id = ((Integer) value).intValue();
					}
				} else if (key.equals("uid")) {
					if (value instanceof String) {
						uid = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						uid = ((Integer) value).intValue();
					}
				} else if (key.equals("title")) {
					if (value instanceof String) {
						title = (String) value;
					} else if (value != JSONObject.NULL) {
						// An explicit JSON null arrives as JSONObject.NULL and is checked for, so
						// the field stays null instead of becoming the text "null".
						title = value.toString();
					}
				} else if (key.equals("cover")) {
					if (value instanceof String) {
						cover = (String) value;
					} else if (value != JSONObject.NULL) {
						cover = value.toString();
					}
				} else if (key.equals("cover_key")) {
					if (value instanceof String) {
						coverKey = (String) value;
					} else if (value != JSONObject.NULL) {
						coverKey = value.toString();
					}
				} else if (key.equals("share_url")) {
					if (value instanceof String) {
						shareUrl = (String) value;
					} else if (value != JSONObject.NULL) {
						shareUrl = value.toString();
					}
				} else if (key.equals("diary_dateline")) {
					if (value instanceof String) {
						diaryDateline = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						diaryDateline = ((Integer) value).intValue();
					}
				} else if (key.equals("nodelist")) {
				} else if (key.equals("location")) {
				}
			}
		}
	}

	/**
	 * Leaves the numbers at 0, the strings null and both lists empty.
	 */
	public DiaryEditInfoResultData() {

	}

	public int getId() {
		return this.id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public int getUid() {
		return this.uid;
	}

	public void setUid(int value) {
		this.uid = value;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getCover() {
		return this.cover;
	}

	public void setCover(String value) {
		this.cover = value;
	}

	public String getCoverKey() {
		return this.coverKey;
	}

	public void setCoverKey(String value) {
		this.coverKey = value;
	}

	public String getShareUrl() {
		return this.shareUrl;
	}

	public void setShareUrl(String value) {
		this.shareUrl = value;
	}

	public int getDiaryDateline() {
		return this.diaryDateline;
	}

	public void setDiaryDateline(int value) {
		this.diaryDateline = value;
	}

	public List<DiaryEditInfoNodeItem> getNodelist() {
		return this.nodelist;
	}

	public void setNodelist(List<DiaryEditInfoNodeItem> value) {
		this.nodelist = value;
	}

	public List<DiaryEditInfoLocationItem> getLocation() {
		return this.location;
	}

	public void setLocation(List<DiaryEditInfoLocationItem> value) {
		this.location = value;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Android's Parcelable contract needs this public static CREATOR; createFromParcel delegates
	 * to the Parcel constructor, which is the reading half of the fastjson string format.
	 */
	public static final Parcelable.Creator<DiaryEditInfoResultData> CREATOR = new Parcelable.Creator<DiaryEditInfoResultData>() {
		public DiaryEditInfoResultData createFromParcel(Parcel in) {
			return new DiaryEditInfoResultData(in);
		}

		public DiaryEditInfoResultData[] newArray(int size) {
			return new DiaryEditInfoResultData[size];
		}
	};

	/**
	 * Writes the whole object as one fastjson string keyed by the JSONField names; flags are not
	 * used.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	@SuppressWarnings("unused")
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// Consumes a whole object or array starting at the current token, counting only brackets
		// of the same kind: for {"a":{"b":1}} the count goes 1, 2, 1, 0 and the parser stops on
		// the outer closing brace. Any other current token is left where it is.
		JsonToken token = jp.getCurrentToken();

		if (token == JsonToken.START_OBJECT) {
			int open_count = 1;
			while (open_count > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_OBJECT) {
					open_count--;
				} else if (token == JsonToken.START_OBJECT) {
					open_count++;
				}
			}
		} else if (token == JsonToken.START_ARRAY) {
			int open_count = 1;
			while (open_count > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_ARRAY) {
					open_count--;
				} else if (token == JsonToken.START_ARRAY) {
					open_count++;
				}
			}
		}
	}

	/**
	 * 克隆
	 */
	@Override
	public DiaryEditInfoResultData clone() {
		// Object.clone makes a shallow copy, so the clone shares both lists with the original and
		// changing one's nodelist changes the other's. Because the class implements Cloneable,
		// super.clone succeeds and null is not returned.
		DiaryEditInfoResultData o = null;
		try {
			o = (DiaryEditInfoResultData) super.clone(); // Object中的clone()识别出你要复制的是哪一个对象。
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

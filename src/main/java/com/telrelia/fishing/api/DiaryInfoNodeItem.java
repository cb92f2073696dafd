/*
 * Holds the fields of one diary node and fills them from four sources: an Android Bundle, an
 * org.json JSONObject, a streaming Jackson parser, or a Parcel. The string keys each constructor
 * matches are the same names given to fastjson by the JSONField annotations, so the Parcel round
 * trip and the other readers agree on one naming. Numeric fields accept either a number or a
 * numeric string. A key that is absent or of another type leaves the field at its Java default of
 * 0 or null.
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
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable and Cloneable sit beside Parcelable, so instances can also be copied with clone or
 * written by Java serialization.
 */
public class DiaryInfoNodeItem implements Parcelable, Serializable, Cloneable{
	private static final long serialVersionUID = 1L;

	/**
	 * These names are used by fastjson in writeToParcel and in the Parcel constructor. The Bundle,
	 * JSONObject and JsonParser constructors repeat them as literals, so a renamed key must change
	 * in all four places.
	 */
	@JSONField(name = "id")
	private int id;// 节点ID
	@JSONField(name = "node_type")
	private int nodeType; //节点类型
	@JSONField(name = "text")
	private String text;
	@JSONField(name = "image")
	private String image;
	@JSONField(name = "node_dateline")
	private int nodeDateline;
	@JSONField(name = "comments")
	private int comments;
	@JSONField(name = "likes")
	private int likes;
	@JSONField(name = "loc_id")
	private int locId;
	@JSONField(name = "width")
	private int width; 
	@JSONField(name = "height")
	private int height;  
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getNodeDateline() {
		return nodeDateline;
	}

	public void setNodeDateline(int nodeDateline) {
		this.nodeDateline = nodeDateline;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getLocId() {
		return locId;
	}

	public void setLocId(int locId) {
		this.locId = locId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * JSON.parseObject in the Parcel constructor creates instances through this no-argument
	 * constructor and then fills their fields.
	 */
	public DiaryInfoNodeItem() {
	}

	/**
	 * A null bundle leaves every field at its default, and keys not listed here are ignored.
	 * Integer fields take only String or Integer values: "42" becomes 42, but a Long value is
	 * skipped. A non-numeric string such as "12a" makes Integer.parseInt throw
	 * NumberFormatException out of the constructor.
	 */
	public DiaryInfoNodeItem(Bundle bundle) {
		if (bundle == null)
			return;
		final Set<String> keys = bundle.keySet();
		for (String key : keys) {
			Object value = bundle.get(key);
			if (key.equals("id")) {
				if (value instanceof String) {
					this.id = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.id = (Integer) value;
				}
			} else if (key.equals("node_type")) {
				if (value instanceof String) {
					this.nodeType = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.nodeType = (Integer) value;
				}
			} else if (key.equals("text")) {
				if (value instanceof String) {
					this.text = (String) value;
				} else if (value != null) {
					this.text = value.toString();
				}
			} else if (key.equals("image")) {
				if (value instanceof String) {
					this.image = (String) value;
				} else if (value != null) {
					this.image = value.toString();
				}
			} else if (key.equals("node_dateline")) {
				if (value instanceof String) {
					this.nodeDateline = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.nodeDateline = (Integer) value;
				}
			} else if (key.equals("comments")) {
				if (value instanceof String) {
					this.comments = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.comments = (Integer) value;
				}
			} else if (key.equals("likes")) {
				if (value instanceof String) {
					this.likes = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.likes = (Integer) value;
				}
			}else if (key.equals("loc_id")) {
				if (value instanceof String) {
					this.locId = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.locId = (Integer) value;
				}
			}
			else if (key.equals("width")) {
				if (value instanceof String) {
					this.width = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.width = (Integer) value;
				}
			}else if (key.equals("height")) {
				if (value instanceof String) {
					this.height = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.height = (Integer) value;
				}
			}
		}
	}

	/**
	 * JSONObject input follows the same rules as the Bundle constructor. org.json may hold a large
	 * or fractional number as a Long or Double, which is not an Integer, so such a value leaves
	 * the integer field unchanged.
	 */
	public DiaryInfoNodeItem(JSONObject json) {
		if (json == null)
			return;
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object value = null;
			// The key comes from json.keys(), so get finds it. If JSONException is caught, value
			// stays null and no branch below assigns it.
			try {
				value = json.get(key);
			} catch (JSONException e) {

			}

			if (key.equals("id")) {
				if (value instanceof String) {
					this.id = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.id = (Integer) value;
				}
			} else if (key.equals("node_type")) {
				if (value instanceof String) {
					this.nodeType = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.nodeType = (Integer) value;
				}
			} else if (key.equals("text")) {
				if (value instanceof String) {
					this.text = (String) value;
				} else if (value != JSONObject.NULL) {
					this.text = value.toString();
				}
			} else if (key.equals("image")) {
				if (value instanceof String) {
					this.image = (String) value;
				} else if (value != JSONObject.NULL) {
					this.image = value.toString();
				}
			} else if (key.equals("node_dateline")) {
				if (value instanceof String) {
					this.nodeDateline = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.nodeDateline = (Integer) value;
				}
			} else if (key.equals("comments")) {
				if (value instanceof String) {
					this.comments = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.comments = (Integer) value;
				}
			} else if (key.equals("likes")) {
				if (value instanceof String) {
					this.likes = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.likes = (Integer) value;
				}
			}
			else if (key.equals("loc_id")) {
				if (value instanceof String) {
					this.locId = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.locId = (Integer) value;
				}
			}
			else if (key.equals("width")) {
				if (value instanceof String) {
					this.width = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.width = (Integer) value;
				}
			}else if (key.equals("height")) {
				if (value instanceof String) {
					this.height = Integer.parseInt((String) value);
				} else if (value instanceof Integer) {
					this.height = (Integer) value;
				}
			}
		}
	}

	/**
	 * The parser may be placed just before or on the object's START_OBJECT. Each pass reads a
	 * field-name token and then its value token, and the matching END_OBJECT ends construction.
	 * JsonParseException and IOException are swallowed, so malformed input yields an object with
	 * whatever fields were read before the error.
	 */
	public DiaryInfoNodeItem(JsonParser jp) {
		try {
			while (true) {
				JsonToken jsonToken = jp.nextToken();
				// A leading START_OBJECT is stepped over so the loop reaches the first field name.
				if (jsonToken == JsonToken.START_OBJECT) {
					continue;
				} else if (jsonToken == JsonToken.END_OBJECT) {
					return;
				} else if (jsonToken == JsonToken.NOT_AVAILABLE) {
					return;
				}

				String propName = jp.getCurrentName();
				// A null token means the input ended in the middle of a field, so the loop stops
				// with the fields read so far.
				jsonToken = jp.nextToken();
				if (jsonToken == null) {
					break;
				}

				if ("id".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.id = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						// For a string token, Jackson's getValueAsInt parses the text as an int
						// and falls back to 0 when it is not numeric. Quoted "7" gives 7, and "x"
						// gives 0.
						this.id = jp.getValueAsInt();
					}
				} else if ("node_type".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.nodeType = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.nodeType = jp.getValueAsInt();
					}
				} else if ("text".equals(propName)) {
					// Only a string token sets text. A number or a JSON null for "text" leaves it
					// null.
					if (jsonToken == JsonToken.VALUE_STRING) {
						this.text = jp.getText();
					}
				} else if ("image".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_STRING) {
						this.image = jp.getText();
					}
				} else if ("node_dateline".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.nodeDateline = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.nodeDateline = jp.getValueAsInt();
					}
				} else if ("comments".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.comments = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.comments = jp.getValueAsInt();
					}
				} else if ("likes".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.likes = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.likes = jp.getValueAsInt();
					}
				}else if ("loc_id".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.locId = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.locId = jp.getValueAsInt();
					}
				}
				else if ("width".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.width = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.width = jp.getValueAsInt();
					}
				}else if ("height".equals(propName)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.height = jp.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.height = jp.getValueAsInt();
					}
				}
				else {
					// An unknown key whose value is an object or array is skipped whole, so its
					// inner END_OBJECT cannot end this loop early. Scalar values need nothing,
					// because the next nextToken moves past them.
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException e) {

		} catch (IOException e) {

		}
	}

	public DiaryInfoNodeItem(Parcel source) {
		// Reads the single string that writeToParcel wrote and parses it with fastjson. The fields
		// are then copied from that temporary item, because a constructor cannot return the parsed
		// instance itself.
		DiaryInfoNodeItem item = JSON.parseObject(source.readString(), DiaryInfoNodeItem.class);
		this.id = item.id;
		this.nodeType = item.nodeType;
		this.text = item.text;
		this.image = item.image;
		this.nodeDateline = item.nodeDateline;
		this.comments = item.comments;
		this.likes = item.likes;
		this.locId = item.locId; 
		this.width = item.width;
		this.height = item.height;
	}

	/**
	 * Android uses CREATOR to rebuild items and item arrays from a Parcel by going through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<DiaryInfoNodeItem> CREATOR = new Parcelable.Creator<DiaryInfoNodeItem>() {
		public DiaryInfoNodeItem createFromParcel(Parcel source) {
			return new DiaryInfoNodeItem(source);
		}

		public DiaryInfoNodeItem[] newArray(int size) {
			return new DiaryInfoNodeItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object goes out as one fastjson string under the JSONField names. Reading it
		// back in the Parcel constructor depends on this being the only value written.
		dest.writeString(JSON.toJSONString(this));
	}

	// Skips the object or array the parser is currently positioned on.
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// The method counts nesting depth until the bracket that opened the skip is closed. For
		// {"a":{"b":1}} starting on the outer START_OBJECT, depth goes 1, then 2, then 1, then 0.
		// The parser is left on the final END_OBJECT, so the caller's next nextToken reads the
		// following field name. A scalar current token makes no move.
		JsonToken curr = jp.getCurrentToken();

		// Inside an object only object brackets are counted. A nested array cannot end the skip,
		// because only END_OBJECT lowers the count.
		if (curr == JsonToken.START_OBJECT) {
			int open = 1;

			while (open > 0) {
				curr = jp.nextToken();
				if (curr == JsonToken.END_OBJECT) {
					open--;
				} else if (curr == JsonToken.START_OBJECT) {
					open++;
				}
			}
		} else if (curr == JsonToken.START_ARRAY) {
			int open = 1;

			while (open > 0) {
				curr = jp.nextToken();
				if (curr == JsonToken.END_ARRAY) {
					open--;
				} else if (curr == JsonToken.START_ARRAY) {
					open++;
				}
			}
		}
	}
	
	@Override
	public DiaryInfoNodeItem clone(){
		DiaryInfoNodeItem item = null; 
        try{ 
        	// super.clone copies every field. The ints are copied by value and the Strings are
        	// shared but immutable, so the copy does not change with the original. The class
        	// implements Cloneable, so CloneNotSupportedException does not occur.
        	item = (DiaryInfoNodeItem)super.clone(); 
        }catch(CloneNotSupportedException e) { 
        } 
        return item; 
	}
}

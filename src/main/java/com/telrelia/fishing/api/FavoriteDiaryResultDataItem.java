/*
 * Represents one favorite-diary entry: an id, a title, a cover, a diary_dateline and counts of
 * favorites and comments, each keyed by that JSON name. Instances come from a Bundle, an org.json
 * JSONObject, a streaming Jackson parser or a Parcel. FavoriteDiaryResultData creates one per
 * element of its "list" array, passing its parser in mid-stream. For Parcel transport the whole
 * item is written and read back as one fastjson string.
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

public class FavoriteDiaryResultDataItem implements Parcelable, Serializable,
		Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilds an item from the single JSON string that writeToParcel stored.
	 */
	public static final Parcelable.Creator<FavoriteDiaryResultDataItem> CREATOR = new Parcelable.Creator<FavoriteDiaryResultDataItem>() {

		@Override
		public FavoriteDiaryResultDataItem createFromParcel(Parcel source) {
			return new FavoriteDiaryResultDataItem(source);
		}

		@Override
		public FavoriteDiaryResultDataItem[] newArray(int size) {
			return new FavoriteDiaryResultDataItem[size];
		}

	};
	@JSONField(name="id")
	private int id;
	@JSONField(name="title")
	private String title;
	@JSONField(name="cover")
	private String cover;
	@JSONField(name="diary_dateline")
	private int diaryDateline;
	@JSONField(name="favorites")
	private int favorites;
	@JSONField(name="comments")
	private int comments;

	
	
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getDiaryDateline() {
		return diaryDateline;
	}

	public void setDiaryDateline(int diaryDateline) {
		this.diaryDateline = diaryDateline;
	}

	public int getFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	

	public FavoriteDiaryResultDataItem() {

	}

	/**
	 * Integer fields accept a String such as "7" (parsed to 7) or an Integer. Other types leave
	 * the field at 0, and a non-numeric String throws NumberFormatException from Integer.parseInt.
	 * Text fields take a String as is and turn any other non-null value into its toString form, so
	 * an Integer 5 becomes "5". Keys not listed are ignored.
	 */
	public FavoriteDiaryResultDataItem(Bundle bundle) {
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object obj = bundle.get(key);
				if (key.equals("id")) {
					if (obj instanceof String)
						id = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						id = (Integer) obj;
				} else if (key.equals("title")) {
					if (obj instanceof String)
						title = (String) obj;
					else if (obj != null)
						title = obj.toString();
				} else if (key.equals("cover")) {
					if (obj instanceof String)
						cover = (String) obj;
					else if (obj != null)
						cover = obj.toString();
				} else if (key.equals("diary_dateline")) {
					if (obj instanceof String)
						diaryDateline = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						diaryDateline = (Integer) obj;
				} else if (key.equals("favorites")) {
					if (obj instanceof String)
						favorites = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						favorites = (Integer) obj;
				} else if (key.equals("comments")) {
					if (obj instanceof String)
						comments = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						comments = (Integer) obj;
				}
			}
		}
	}

	/**
	 * Follows the Bundle rules, except that a JSONObject.NULL title or cover leaves the field as
	 * it was instead of becoming the text "null". Numbers that org.json holds as Long or Double
	 * match no branch and leave the int field at 0.
	 */
	public FavoriteDiaryResultDataItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
				String key = iter.next();
				Object obj = null;
				try {
					obj = jsonObject.get(key);
				} catch (JSONException e) {
				}
				if (key.equals("id")) {
					if (obj instanceof String)
						id = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						id = (Integer) obj;
				} else if (key.equals("title")) {
					if (obj instanceof String)
						title = (String) obj;
					else if (obj != JSONObject.NULL)
						title = obj.toString();
				} else if (key.equals("cover")) {
					if (obj instanceof String)
						cover = (String) obj;
					else if (obj != JSONObject.NULL)
						cover = obj.toString();
				} else if (key.equals("diary_dateline")) {
					if (obj instanceof String)
						diaryDateline = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						diaryDateline = (Integer) obj;
				} else if (key.equals("favorites")) {
					if (obj instanceof String)
						favorites = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						favorites = (Integer) obj;
				} else if (key.equals("comments")) {
					if (obj instanceof String)
						comments = Integer.parseInt((String) obj);
					else if (obj instanceof Integer)
						comments = (Integer) obj;
				} 
			}
		}
	}

	/**
	 * Reads from the current position through the END_OBJECT that closes this item, so
	 * FavoriteDiaryResultData can call it once per array element and carry on with the next token.
	 * If the parser is still before the item, the leading START_OBJECT is skipped. A parse or I/O
	 * error ends reading quietly, keeping the fields set so far.
	 */
	public FavoriteDiaryResultDataItem(JsonParser jp) {
		try {
			while (true) {
				JsonToken event = jp.nextToken();
				if (event == JsonToken.START_OBJECT)
					continue;
				else if (event == JsonToken.END_OBJECT
						|| event == JsonToken.NOT_AVAILABLE)
					return;
				// The name is taken while the parser is on the field name, before it moves to the
				// value.
				String currentName = jp.getCurrentName();
				event = jp.nextToken();
				if (event == null)
					return;
				if ("id".equals(currentName)) {
					// Quoted numbers are converted by getValueAsInt, so "id":"42" and "id":42 both
					// set 42.
					if (event == JsonToken.VALUE_NUMBER_INT)
						id = jp.getValueAsInt();
					else if (event == JsonToken.VALUE_STRING)
						id = jp.getValueAsInt();
				} else if ("title".equals(currentName)) {
					// Only a string value sets the text; a JSON null or a number leaves the field
					// unchanged.
					if (event == JsonToken.VALUE_STRING)
						title = jp.getText();

				} else if ("cover".equals(currentName)) {
					if (event == JsonToken.VALUE_STRING)
						cover = jp.getText();

				} else if ("diary_dateline".equals(currentName)) {
					if (event == JsonToken.VALUE_NUMBER_INT)
						diaryDateline = jp.getValueAsInt();
					else if (event == JsonToken.VALUE_STRING)
						diaryDateline = jp.getValueAsInt();
				} else if ("favorites".equals(currentName)) {
					if (event == JsonToken.VALUE_NUMBER_INT)
						favorites = jp.getValueAsInt();
					else if (event == JsonToken.VALUE_STRING)
						favorites = jp.getValueAsInt();
				} else if ("comments".equals(currentName)) {
					if (event == JsonToken.VALUE_NUMBER_INT)
						comments = jp.getValueAsInt();
					else if (event == JsonToken.VALUE_STRING)
						comments = jp.getValueAsInt();
				} else {
					// Unknown keys are skipped with their whole nested value, which keeps the
					// parser aligned on the next field name.
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * fastjson parses the stored string into a temporary item, and its six fields are copied over
	 * one by one.
	 */
	public FavoriteDiaryResultDataItem(Parcel parcel) {
		FavoriteDiaryResultDataItem item = JSON.parseObject(parcel.readString(),
				FavoriteDiaryResultDataItem.class);
		id=item.id;
		title=item.title;
		cover=item.cover;
		diaryDateline=item.diaryDateline;
		favorites=item.favorites;
		comments=item.comments;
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
	 * Leaves a scalar value alone, since it has already been consumed. For an object or array, the
	 * depth of that bracket type is tracked until the matching close: [[1],[2]] goes 1, 2, 1, 2,
	 * 1, 0.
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
	 * Every field is an int or a String, so the shallow copy from Object.clone is independent of
	 * the original. The catch cannot trigger, because the class implements Cloneable.
	 */
	@Override
	public FavoriteDiaryResultDataItem clone() {
		FavoriteDiaryResultDataItem o = null;
		try {
			o = (FavoriteDiaryResultDataItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}

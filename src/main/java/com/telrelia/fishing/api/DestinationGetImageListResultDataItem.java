/*
 * Holds five int fields and three String fields, and fills them from one of four sources: an
 * Android Bundle, an org.json JSONObject, a streaming Jackson JsonParser or a Parcel. The Bundle
 * and JSONObject constructors walk every key, take each int either as an Integer or as a numeric
 * string, and ignore keys they do not know. The JsonParser constructor reads field-name/value
 * token pairs up to the object's END_OBJECT and calls skipSubTree to step over the values of
 * unknown keys. Parcel transport goes through fastjson: writeToParcel stores the whole object as
 * one JSON string, and the Parcel constructor parses that string back.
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

public class DestinationGetImageListResultDataItem implements Parcelable, Serializable, Cloneable{

		/**
		 * A fixed serialVersionUID stops Java deserialization from rejecting a stream just because
		 * the computed class hash changed.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * fastjson uses these JSONField names as the keys in writeToParcel and the Parcel
		 * constructor, and the other constructors match the same strings by hand, so renaming a
		 * key means changing it in all of these places.
		 */
		@JSONField(name = "id")
		private int id;
		
		public int getId() {
			return id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		@JSONField(name = "diary_id")
		private int diaryId;
		
		public int getDiaryId() {
			return diaryId;
		}
		
		public void setDiaryId(int diary_id) {
			this.diaryId = diary_id;
		}
		
		@JSONField(name = "text")
		private String text;
		
		public String getText() {
			return text;
		}
		
		public void setText(String text) {
			this.text = text;
		}
		
		@JSONField(name = "list_image")
		private String listImage;
		
		public String getListImage() {
			return listImage;
		}
		
		public void setListImage(String list_image) {
			this.listImage = list_image;
		}
		
		@JSONField(name = "show_image")
		private String showImage;
		
		public String getShowImage() {
			return showImage;
		}
		
		public void setShowImage(String show_image) {
			this.showImage = show_image;
		}
		
		@JSONField(name = "node_dateline")
		private int nodeDateline;
		
		public int getNodeDateline() {
			return nodeDateline;
		}
		
		public void setNodeDateline(int node_dateline) {
			this.nodeDateline = node_dateline;
		}
		
		@JSONField(name = "comments")
		private int comments;
		
		public int getComments() {
			return comments;
		}
		
		public void setComments(int comments) {
			this.comments = comments;
		}
		
		@JSONField(name = "likes")
		private int likes;
		
		public int getLikes() {
			return likes;
		}
		
		public void setLikes(int likes) {
			this.likes = likes;
		}
		
		/**
		 * Leaves every int at 0 and every String null; fastjson can use this constructor to build
		 * the temporary instance read in the Parcel constructor.
		 */
		public DestinationGetImageListResultDataItem() {
		}

		@SuppressWarnings("incomplete-switch")
		public DestinationGetImageListResultDataItem(Bundle bundle) {
			if (bundle != null) {
				String key = null;
				Object value = null;
				Set<String> keySet = bundle.keySet();
				for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
					key = iterator.next();
					value = bundle.get(key);
					if (key.equals("id")) {
						if (value instanceof java.lang.String) {
							this.id = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.id = (Integer)value;
						}
					} else if (key.equals("diary_id")) {
						if (value instanceof java.lang.String) {
							this.diaryId = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.diaryId = (Integer)value;
						}
					} else if (key.equals("text")) {
						// String fields take any other value through toString(), so an Integer 5
						// becomes "5". A key mapped to null leaves the field null.
						if (value instanceof java.lang.String) {
							this.text = (String)value;
						} else if (value != null) {
							this.text = value.toString();
						}
					} else if (key.equals("list_image")) {
						if (value instanceof java.lang.String) {
							this.listImage = (String)value;
						} else if (value != null) {
							this.listImage = value.toString();
						}
					} else if (key.equals("show_image")) {
						if (value instanceof java.lang.String) {
							this.showImage = (String)value;
						} else if (value != null) {
							this.showImage = value.toString();
						}
					} else if (key.equals("node_dateline")) {
						if (value instanceof java.lang.String) {
							this.nodeDateline = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.nodeDateline = (Integer)value;
						}
					} else if (key.equals("comments")) {
						if (value instanceof java.lang.String) {
							this.comments = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.comments = (Integer)value;
						}
					} else if (key.equals("likes")) {
						if (value instanceof java.lang.String) {
							this.likes = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.likes = (Integer)value;
						}
					}
				}
			}
		}

		/**
		 * org.json returns an Integer for a small integer literal, so {"likes":3} sets likes to 3.
		 * {"likes":3.0} yields a Double and leaves likes at 0. Numeric strings go through
		 * Integer.parseInt, as in the Bundle constructor.
		 */
		public DestinationGetImageListResultDataItem(JSONObject jsonObject) {
			if (jsonObject != null) {
				String key = null;
				Object value = null;
				Iterator<String> iterator = jsonObject.keys();
				for (; iterator.hasNext();) {
					key = iterator.next();
					try {
						value = jsonObject.get(key);
					} catch (JSONException e) {
						// A failed lookup leaves value null, and the int branches below then leave
						// their field unchanged.
						value = null;
					}
					if (key.equals("id")) {
						if (value instanceof java.lang.String) {
							this.id = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.id = (Integer)value;
						}
					} else if (key.equals("diary_id")) {
						if (value instanceof java.lang.String) {
							this.diaryId = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.diaryId = (Integer)value;
						}
					} else if (key.equals("text")) {
						// org.json represents JSON null as JSONObject.NULL, whose toString() is
						// "null", so that value is skipped and the field stays null.
						if (value instanceof java.lang.String) {
							this.text = (String)value;
						} else if (value != JSONObject.NULL) {
							this.text = value.toString();
						}
					} else if (key.equals("list_image")) {
						if (value instanceof java.lang.String) {
							this.listImage = (String)value;
						} else if (value != JSONObject.NULL) {
							this.listImage = value.toString();
						}
					} else if (key.equals("show_image")) {
						if (value instanceof java.lang.String) {
							this.showImage = (String)value;
						} else if (value != JSONObject.NULL) {
							this.showImage = value.toString();
						}
					} else if (key.equals("node_dateline")) {
						if (value instanceof java.lang.String) {
							this.nodeDateline = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.nodeDateline = (Integer)value;
						}
					} else if (key.equals("comments")) {
						if (value instanceof java.lang.String) {
							this.comments = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.comments = (Integer)value;
						}
					} else if (key.equals("likes")) {
						if (value instanceof java.lang.String) {
							this.likes = Integer.parseInt((String)value);
						} else if (value instanceof java.lang.Integer) {
							this.likes = (Integer)value;
						}
					}
				}
			}
		}
		
		/**
		 * Works on a fresh parser and also on one whose current token is already this object's
		 * START_OBJECT, because a leading START_OBJECT is read past. The loop stops on this
		 * object's END_OBJECT, so the caller's next nextToken gets whatever follows the object.
		 * Parse and I/O errors are swallowed, and fields set before the error keep their values.
		 */
		public DestinationGetImageListResultDataItem(JsonParser jsonParser) {
			try {
				String key = null;
				JsonToken value = null;
				for (;;) {
					value = jsonParser.nextToken();
					if (value == JsonToken.START_OBJECT) {
						continue;
					} else if ((value == JsonToken.END_OBJECT) || (value == JsonToken.NOT_AVAILABLE)) {
						break;
					}
					key = jsonParser.getCurrentName();
					value = jsonParser.nextToken();
					// A null token means the input ended partway through the object, so reading
					// stops.
					if (value == null)
						break;
					if ("id".equals(key)) {
						// Both branches go through getValueAsInt, so 5 and "5" both give 5.
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.id = jsonParser.getValueAsInt();
						} else if (value == JsonToken.VALUE_STRING) {
							this.id = jsonParser.getValueAsInt();
						}
					} else if ("diary_id".equals(key)) {
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.diaryId = jsonParser.getValueAsInt();
						} else if (value == JsonToken.VALUE_STRING) {
							this.diaryId = jsonParser.getValueAsInt();
						}
					} else if ("text".equals(key)) {
						// Only a string token is stored here; a JSON null or a number leaves the
						// field as it was.
						if (value == JsonToken.VALUE_STRING) {
							this.text = jsonParser.getText();
						}
					} else if ("list_image".equals(key)) {
						if (value == JsonToken.VALUE_STRING) {
							this.listImage = jsonParser.getText();
						}
					} else if ("show_image".equals(key)) {
						if (value == JsonToken.VALUE_STRING) {
							this.showImage = jsonParser.getText();
						}
					} else if ("node_dateline".equals(key)) {
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.nodeDateline = jsonParser.getValueAsInt();
						} else if (value == JsonToken.VALUE_STRING) {
							this.nodeDateline = jsonParser.getValueAsInt();
						}
					} else if ("comments".equals(key)) {
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.comments = jsonParser.getValueAsInt();
						} else if (value == JsonToken.VALUE_STRING) {
							this.comments = jsonParser.getValueAsInt();
						}
					} else if ("likes".equals(key)) {
						if (value == JsonToken.VALUE_NUMBER_INT) {
							this.likes = jsonParser.getValueAsInt();
						} else if (value == JsonToken.VALUE_STRING) {
							this.likes = jsonParser.getValueAsInt();
						}
					} else {
						// The value token is current at this point. skipSubTree moves past an
						// object or array so that the next nextToken lands on the following field
						// name. A scalar value needs no extra reading.
						DestinationGetImageListResultDataItem.skipSubTree(jsonParser);
					}
				}
			} catch (JsonParseException jsonParseException) {
			} catch (IOException ioException) {
			}
		}

		public DestinationGetImageListResultDataItem(Parcel source) {
			// Reads exactly the one string that writeToParcel wrote, so the two methods must stay
			// in step. Each field of the parsed temporary is then copied into this instance.
			DestinationGetImageListResultDataItem obj = JSON.parseObject(source.readString(), DestinationGetImageListResultDataItem.class);
			this.id = obj.id;
			this.diaryId = obj.diaryId;
			this.text = obj.text;
			this.listImage = obj.listImage;
			this.showImage = obj.showImage;
			this.nodeDateline = obj.nodeDateline;
			this.comments = obj.comments;
			this.likes = obj.likes;
		}
		
		@Override
		public int describeContents() {
			// 0 because no file descriptors are written into the parcel.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(JSON.toJSONString(this));
		}
		
		/**
		 * Android looks up this CREATOR field to rebuild instances. newArray only allocates an
		 * array of the requested size filled with nulls.
		 */
		public static final Creator<DestinationGetImageListResultDataItem> CREATOR = new Creator<DestinationGetImageListResultDataItem>() {
			@Override
			public DestinationGetImageListResultDataItem createFromParcel(Parcel source) {
				return new DestinationGetImageListResultDataItem(source);
			}

			@Override
			public DestinationGetImageListResultDataItem[] newArray(
					int size) {
				return new DestinationGetImageListResultDataItem[size];
			}
		};
		
		/**
		 * If the current token opens an object, reads tokens and counts START_OBJECT and
		 * END_OBJECT until the depth falls back to 0, leaving the parser on the matching
		 * END_OBJECT. Arrays are counted the same way with array tokens. Example {"a":{"b":[1]}}:
		 * depth 1, the inner START_OBJECT raises it to 2, its END_OBJECT lowers it to 1, and the
		 * final END_OBJECT to 0. Brackets of the other kind are balanced inside, so they pass as
		 * plain tokens. Any other current token returns at once.
		 */
		private static void skipSubTree(JsonParser p) throws JsonParseException, IOException 
		{
			JsonToken t = p.getCurrentToken();
			if (t == JsonToken.START_OBJECT) {
				int depth = 1;
				while (depth > 0) 
				{
					t = p.nextToken();
					if (t == JsonToken.END_OBJECT) 
					{
						--depth;
					} 
					else if (t == JsonToken.START_OBJECT) 
					{
						++depth;
					}
				}
			} 
			else if (t == JsonToken.START_ARRAY) 
			{
				int depth = 1;
				while (depth > 0) 
				{
					t = p.nextToken();
					if (t == JsonToken.END_ARRAY) 
					{
						--depth;
					} 
					else if (t == JsonToken.START_ARRAY) 
					{
						++depth;
					}
				}
			}
		}
		
		@Override
		public DestinationGetImageListResultDataItem clone() {
			DestinationGetImageListResultDataItem cloneData = null;
			try {
				// Because the class implements Cloneable, super.clone() does not throw here and
				// returns a field-by-field copy. The fields are ints and immutable Strings, so the
				// copy shares no mutable state with the original.
				cloneData = (DestinationGetImageListResultDataItem)super.clone();
			}
			catch (CloneNotSupportedException e) {
			}
			return cloneData;
		}
	}

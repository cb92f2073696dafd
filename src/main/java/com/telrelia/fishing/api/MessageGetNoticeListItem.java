/*
 * Holds one notice entry (ids, name and text fields, an image list, a dateline and an isread flag)
 * and fills it from one of four sources: an Android Bundle, an org.json JSONObject, a Jackson 1.x
 * streaming JsonParser, or a Parcel. The Bundle and JSONObject constructors walk every key and
 * turn strings or Integers into the int fields. The JsonParser constructor reads token by token
 * and hands unknown values to skipSubTree. Parcel transport is a single fastjson string:
 * writeToParcel serializes the whole object, and the Parcel constructor parses it back and copies
 * all eleven fields, so the two must stay in step.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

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
 * No constructor finds fields on its own, so a new field needs its own branch in each source
 * constructor and a line in the Parcel copy list.
 */
public class MessageGetNoticeListItem implements Parcelable,Serializable,Cloneable{
	private static final long serialVersionUID = 1L;
	/**
	 * These names are the keys fastjson writes in writeToParcel and reads back in the Parcel
	 * constructor, and they match the keys the other constructors test for.
	 */
	@JSONField(name="id")
	private int id;
	@JSONField(name="uid")
	private int uid;
	@JSONField(name="avatar")
	private String avatar;
	@JSONField(name="postname")
	private String postname;
	@JSONField(name="tmsg")
	private String tmsg;
	@JSONField(name="itemname")
	private String itemname;
	@JSONField(name="content")
	private String content;
	@JSONField(name="images")
	private List<String> images;
	@JSONField(name="url")
	private String url;
	@JSONField(name="dateline")
	private int dateline;
	@JSONField(name="isread")
	private int isread;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPostname() {
		return postname;
	}
	public void setPostname(String postname) {
		this.postname = postname;
	}
	public String getTmsg() {
		return tmsg;
	}
	public void setTmsg(String tmsg) {
		this.tmsg = tmsg;
	}
	public String getItemname() {
		return itemname;
	}
	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getDateline() {
		return dateline;
	}
	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
	
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	/**
	 * Starting images as an empty list means a new item returns a list from getImages, not null.
	 */
	public MessageGetNoticeListItem(){
		this.images = new ArrayList<String>();
	}
	/**
	 * Only known keys are copied and unknown keys are ignored. A null Bundle leaves the defaults:
	 * ints 0, strings null, images empty.
	 */
	public MessageGetNoticeListItem(Bundle bundle) {
		this.images = new ArrayList<String>();
		if(bundle != null){
			for (String key : bundle.keySet()) {
				Object object = bundle.get(key);
				if (key.equals("id")) {
					// An int field accepts a String or an Integer, so "42" and 42 both give 42. A
					// Long or any other type is ignored and leaves 0, and a non-numeric string
					// such as "4x" makes Integer.parseInt throw NumberFormatException out of the
					// constructor.
					if (object instanceof java.lang.String) {
						this.id = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.id = (Integer)object;
					}
				} else if (key.equals("uid")) {
					if (object instanceof java.lang.String) {
						this.uid = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.uid = (Integer)object;
					}
				} else if (key.equals("avatar")) {
					if (object instanceof java.lang.String) {
						this.avatar = (String)object;
					} else if (object != null) {
						this.avatar = object.toString();
					}
				} else if (key.equals("postname")) {
					if (object instanceof java.lang.String) {
						this.postname = (String)object;
					} else if (object != null) {
						this.postname = object.toString();
					}
				} else if (key.equals("tmsg")) {
					if (object instanceof java.lang.String) {
						this.tmsg = (String)object;
					} else if (object != null) {
						this.tmsg = object.toString();
					}
				} else if (key.equals("itemname")) {
					if (object instanceof java.lang.String) {
						this.itemname = (String)object;
					} else if (object != null) {
						this.itemname = object.toString();
					}
				} else if (key.equals("content")) {
					if (object instanceof java.lang.String) {
						this.content = (String)object;
					} else if (object != null) {
						this.content = object.toString();
					}
				} else if (key.equals("images")) {
				} else if (key.equals("url")) {
					if (object instanceof java.lang.String) {
						this.url = (String)object;
					} else if (object != null) {
						this.url = object.toString();
					}
				} else if (key.equals("dateline")) {
					if (object instanceof java.lang.String) {
						this.dateline = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.dateline = ((Integer)object).intValue();
					}
				} else if(key.equals("isread")){
					if (object instanceof java.lang.String) {
						this.isread = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.isread = ((Integer)object).intValue();
					}
				}
			}

		}
	}

	/**
	 * Reads the one string that writeToParcel wrote, parses it into a temporary instance with
	 * fastjson and copies its fields. The images reference is taken over from that temporary.
	 */
	public MessageGetNoticeListItem(final Parcel in) {
		MessageGetNoticeListItem item = com.alibaba.fastjson.JSON.parseObject(in.readString(),MessageGetNoticeListItem.class);
		this.id = item.id;
		this.uid = item.uid;
		this.avatar = item.avatar;
		this.postname = item.postname;
		this.tmsg = item.tmsg;
		this.itemname = item.itemname;
		this.content = item.content;
		this.images = item.images;
		this.url = item.url;
		this.dateline = item.dateline;
		this.isread = item.isread;

	}

	/**
	 * The same rules as the Bundle constructor apply. org.json may hand back numbers as Long or
	 * Double: a dateline of 1.5 arrives as a Double and is ignored, leaving 0. A JSON null arrives
	 * as JSONObject.NULL and leaves a text field null.
	 */
	public MessageGetNoticeListItem(JSONObject jo) {
		this.images = new ArrayList<String>();
		if(jo != null){
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				// Stays null when jo.get throws, and for an int field that means the key has no
				// effect.
				Object object = null;
				try {
					object = jo.get(key);
				} catch (JSONException e) {

				}
				if (key.equals("id")) {
					if (object instanceof java.lang.String) {
						this.id = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.id = (Integer)object;
					}
				} else if (key.equals("uid")) {
					if (object instanceof java.lang.String) {
						this.uid = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.uid = (Integer)object;
					}
				} else if (key.equals("avatar")) {
					if (object instanceof java.lang.String) {
						this.avatar = (String)object;
					} else if (object != JSONObject.NULL) {
						this.avatar = object.toString();
					}
				} else if (key.equals("postname")) {
					if (object instanceof java.lang.String) {
						this.postname = (String)object;
					} else if (object != JSONObject.NULL) {
						this.postname = object.toString();
					}
				} else if (key.equals("tmsg")) {
					if (object instanceof java.lang.String) {
						this.tmsg = (String)object;
					} else if (object != JSONObject.NULL) {
						this.tmsg = object.toString();
					}
				} else if (key.equals("itemname")) {
					if (object instanceof java.lang.String) {
						this.itemname = (String)object;
					} else if (object != JSONObject.NULL) {
						this.itemname = object.toString();
					}
				} else if (key.equals("content")) {
					if (object instanceof java.lang.String) {
						this.content = (String)object;
					} else if (object != JSONObject.NULL) {
						this.content = object.toString();
					}
				} else if (key.equals("images")) {
				} else if (key.equals("url")) {
					if (object instanceof java.lang.String) {
						this.url = (String)object;
					} else if (object != JSONObject.NULL) {
						this.url = object.toString();
					}
				} else if (key.equals("dateline")) {
					if (object instanceof java.lang.String) {
						this.dateline = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.dateline = ((Integer)object).intValue();
					}
				} else if(key.equals("isread")){
					if (object instanceof java.lang.String) {
						this.isread = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.isread = ((Integer)object).intValue();
					}
				}
			}

		}
	}

	/**
	 * Works whether the parser sits before or on the object's START_OBJECT, because a leading
	 * START_OBJECT token is just passed over. On a normal end the parser is left on this object's
	 * END_OBJECT, so an enclosing reader can continue from there. A JsonParseException or
	 * IOException ends reading quietly and keeps the fields read so far.
	 */
	public MessageGetNoticeListItem(JsonParser jp) {
		this.images = new ArrayList<String>();
		try{			
			while(true){
				JsonToken jt = jp.nextToken();
				if(jt == JsonToken.START_OBJECT){
				}else if((jt == JsonToken.END_OBJECT) || (jt == JsonToken.NOT_AVAILABLE)){
					break;
				}else{
					// Any other token is taken as a field name, and one more step puts the parser
					// on that field's value. At end of input nextToken returns null both at the
					// loop top and here, so the null check below ends the loop.
					String fieldName = jp.getCurrentName();
					jt = jp.nextToken();
					if(jt != null){
						if("id".equals(fieldName)){
							// Numbers and numeric strings both go through getValueAsInt, so 15 and
							// "15" give the same result.
							if(jt == JsonToken.VALUE_NUMBER_INT){
								this.id = jp.getValueAsInt();
							}else  if(jt == JsonToken.VALUE_STRING){
								this.id = jp.getValueAsInt();
							}
						}else if("uid".equals(fieldName)){
							if(jt == JsonToken.VALUE_NUMBER_INT){
								this.uid = jp.getValueAsInt();
							}else  if(jt == JsonToken.VALUE_STRING){
								this.uid = jp.getValueAsInt();
							}
						}else if("avatar".equals(fieldName)){
							// Text fields take only VALUE_STRING. A scalar of another kind, such
							// as a number or null, stays the current token, the next loop step
							// passes over it, and the field keeps its old value.
							if(jt == JsonToken.VALUE_STRING){
								this.avatar = jp.getText();
							}
						}else if("postname".equals(fieldName)){
							if(jt == JsonToken.VALUE_STRING){
								this.postname = jp.getText();
							}
						}
						else if("tmsg".equals(fieldName)){
							if(jt == JsonToken.VALUE_STRING){
								this.tmsg = jp.getText();
							}
						}
						else if("itemname".equals(fieldName)){
							if(jt == JsonToken.VALUE_STRING){
								this.itemname = jp.getText();
							}
						}
						else if("content".equals(fieldName)){
							if(jt == JsonToken.VALUE_STRING){
								this.content = jp.getText();
							}
						}
						else if("images".equals(fieldName)){
							// A present images key always replaces the list, so a non-array value
							// such as null yields an empty list. Inside an array only string
							// elements are kept, so ["a", 3, "b"] gives [a, b]. The walk stops at
							// END_ARRAY or at end of input.
							this.images = new ArrayList<String>();
							if(jt == JsonToken.START_ARRAY){
								while(true){
									jt = jp.nextToken();
									if(jt == JsonToken.END_ARRAY || jt == null){
										break;
									}else  if(jt == JsonToken.VALUE_STRING){
										this.images.add(jp.getText());
									}
								}
							}
						}
						else if("url".equals(fieldName)){
							if(jt == JsonToken.VALUE_STRING){
								this.url = jp.getText();
							}
						}
						else if("dateline".equals(fieldName)){
							if(jt == JsonToken.VALUE_NUMBER_INT){
								this.dateline = jp.getValueAsInt();
							}else  if(jt == JsonToken.VALUE_STRING){
								this.dateline = jp.getValueAsInt();
							}
						}
						else if("isread".equals(fieldName)){
							if(jt == JsonToken.VALUE_NUMBER_INT){
								this.isread = jp.getValueAsInt();
							}else  if(jt == JsonToken.VALUE_STRING){
								this.isread = jp.getValueAsInt();
							}
						}
						else{
							// An unknown field whose value is an object or array is consumed
							// whole. A scalar value is already the current token and needs no
							// skipping.
							skipSubTree(jp);

						}
					}else{
						break;

					}
				}

			}

		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * No file descriptors are written, so there are no content flags.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// The Parcel constructor must read back exactly this one string.
		out.writeString(com.alibaba.fastjson.JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<MessageGetNoticeListItem> CREATOR = new Parcelable.Creator<MessageGetNoticeListItem>() {
		@Override
		public MessageGetNoticeListItem createFromParcel(final Parcel in) {
			return new MessageGetNoticeListItem(in);
		}
		@Override
		public MessageGetNoticeListItem[] newArray(final int size) {
			return new MessageGetNoticeListItem[size];
		}
	};

	/**
	 * Moves past the value the parser is on. For START_OBJECT it counts nested objects until the
	 * depth returns to 0: {"a":{"b":1}} goes 1, 2, 1, 0 and stops on the outer END_OBJECT.
	 * START_ARRAY works the same way with array brackets, and any other token is a scalar already
	 * consumed, so the parser does not move.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException{
		JsonToken jt=jp.getCurrentToken();
		if (jt == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				jt = jp.nextToken();
				if (jt == JsonToken.END_OBJECT) {
					level--;
				}
				else if (jt == JsonToken.START_OBJECT) {
					level++;
				}
			}
		}
		else if (jt == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				jt = jp.nextToken();
				if (jt == JsonToken.END_ARRAY) {
					level--;
				}
				else if (jt == JsonToken.START_ARRAY) {
					level++;
				}
			}
		}
	}
	/**
	 * Object.clone makes a shallow copy, so the images list is shared between the copy and the
	 * original. The catch cannot fire because the class implements Cloneable, so the result is not
	 * null.
	 */
	@Override
	public MessageGetNoticeListItem clone() {
		MessageGetNoticeListItem item = null;
		try {
			item = (MessageGetNoticeListItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return item;
	}
}

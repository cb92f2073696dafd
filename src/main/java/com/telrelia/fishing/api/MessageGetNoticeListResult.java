/*
 * Holds a notice-list response (status, message and a MessageGetNoticeListResultData payload) plus
 * initializeTime, the time in seconds when the object was built. Like the item class, it can be
 * filled from a Bundle, an org.json JSONObject, a Jackson JsonParser or a fastjson string inside a
 * Parcel. The Bundle and JSONObject constructors ignore an incoming initialize_time. The
 * JsonParser constructor can take it from the input, and the Parcel path carries it over. The
 * JsonParser constructor hands the data value to MessageGetNoticeListResultData and then resumes
 * its own field loop.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageGetNoticeListResult implements Parcelable,Serializable,Cloneable {
    private static final long serialVersionUID = 1L;
    @JSONField(name="status")
    private int status;
    @JSONField(name="message")
    private String message;
    @JSONField(name="data")
    private MessageGetNoticeListResultData data;
    /**
     * The value is in seconds, not milliseconds: every constructor except the Parcel one starts it
     * at System.currentTimeMillis() / 1000, so 12,345 ms becomes 12.
     */
    @JSONField(name="initialize_time")
    private long initializeTime;

	public long getInitializeTime() {
		return initializeTime;
	}

	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public MessageGetNoticeListResultData getData() {
		return data;
	}
	public void setData(MessageGetNoticeListResultData data) {
		this.data = data;
	}
	public MessageGetNoticeListResult(){
        this.initializeTime = System.currentTimeMillis() / 1000L;
	}
	public MessageGetNoticeListResult(Bundle bundle) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
		if(bundle != null){
			for (String key : bundle.keySet()) {
				Object object = bundle.get(key);
				// An incoming initialize_time is skipped, so the value stays the time this object
				// was built.
				if (key.equals("initialize_time")) {

				}else if (key.equals("status")) {
					// As in the item class, "3" or 3 gives status 3, other types leave 0, and a
					// non-numeric string throws NumberFormatException.
					if (object instanceof java.lang.String) {
						this.status = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.status = (Integer)object;
					}
				} else if (key.equals("message")) {
					if (object instanceof java.lang.String) {
						this.message = (String)object;
					} else if (object != null) {
						this.message = object.toString();
					}
				} else if (key.equals("data")) {
				}
			}

		}
	}

	/**
	 * Reads back the single fastjson string from writeToParcel. Status, message, data and
	 * initializeTime are copied from the parsed instance.
	 */
	public MessageGetNoticeListResult(final Parcel in) {
		MessageGetNoticeListResult result = com.alibaba.fastjson.JSON.parseObject(in.readString(),MessageGetNoticeListResult.class);
		this.status = result.status;
		this.message = result.message;
		this.data = result.data;
		this.initializeTime = result.initializeTime;

	}

	public MessageGetNoticeListResult(JSONObject jo) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
		if(jo != null){
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object object = null;
				try {
					object = jo.get(key);
				} catch (JSONException e) {

				}
				if (key.equals("initialize_time")) {

				} else if (key.equals("status")) {
					if (object instanceof java.lang.String) {
						this.status = Integer.parseInt((String)object);
					} else if (object instanceof java.lang.Integer) {
						this.status = (Integer)object;
					}
				} else if (key.equals("message")) {
					if (object instanceof java.lang.String) {
						this.message = (String)object;
					} else if (object != JSONObject.NULL) {
						this.message = object.toString();
					}
				} else if (key.equals("data")) {

				}
			}

		}
	}

	/**
	 * Uses the same token loop as the item's JsonParser constructor, except that a known field
	 * with an unexpected value type goes to skipSubTree. An object or array under status, message
	 * or initialize_time is therefore consumed instead of being read as further fields.
	 */
	public MessageGetNoticeListResult(JsonParser jp) {
        this.initializeTime = System.currentTimeMillis() / 1000L;
		try{
			while(true){
				JsonToken jt = jp.nextToken();
				if(jt == JsonToken.START_OBJECT){
				}else if((jt == JsonToken.END_OBJECT) || (jt == JsonToken.NOT_AVAILABLE)){
					break;
				}else{
					String fieldName = jp.getCurrentName();
					jt = jp.nextToken();
					if(jt != null){
						if("initialize_time".equals(fieldName)){
                            if(jt == JsonToken.VALUE_NUMBER_INT){
                                // A stored time replaces the construction time only when it is
                                // given as a number or a string.
                                this.initializeTime = jp.getValueAsLong();
                            }else  if(jt == JsonToken.VALUE_STRING){
                                this.initializeTime = jp.getValueAsLong();
                            }else{
                                skipSubTree(jp);
                            }

						}else if("status".equals(fieldName)){
							if(jt == JsonToken.VALUE_NUMBER_INT){
								this.status = jp.getValueAsInt();
							}else  if(jt == JsonToken.VALUE_STRING){
								this.status = jp.getValueAsInt();
							}else{
								skipSubTree(jp);
							}
						}
						else if("message".equals(fieldName)){
							if(jt == JsonToken.VALUE_STRING){
								this.message = jp.getText();
							}else{
								skipSubTree(jp);
							}
						}
						else if("data".equals(fieldName)){
							// The parser is on the data value here, and this loop resumes
							// correctly only if MessageGetNoticeListResultData consumes that whole
							// value and ends on its closing token.
							this.data = new MessageGetNoticeListResultData(jp);
						}
						else{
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

    @Override
	public int describeContents() {
		return 0;
	}

    @Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Serializes the whole result, data included, as one fastjson string that the Parcel
		// constructor reads back.
		out.writeString(com.alibaba.fastjson.JSON.toJSONString(this));
	}

    public static final Parcelable.Creator<MessageGetNoticeListResult> CREATOR = new Parcelable.Creator<MessageGetNoticeListResult>() {
        @Override
        public MessageGetNoticeListResult createFromParcel(final Parcel in) {
            return new MessageGetNoticeListResult(in);
        }
		@Override
        public MessageGetNoticeListResult[] newArray(final int size) {
            return new MessageGetNoticeListResult[size];
        }
    };

	/**
	 * Uses the same depth-counting skip as the item class: it moves from a START_OBJECT or
	 * START_ARRAY to the matching end token and leaves scalars where they are.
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
	 * The copy is shallow, so data is shared with the original and not cloned. The catch cannot
	 * fire because the class implements Cloneable.
	 */
	@Override
	public MessageGetNoticeListResult clone() {
		MessageGetNoticeListResult item = null;
		try {
			item = (MessageGetNoticeListResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return item;
	}
}

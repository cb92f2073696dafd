/*
 * Holds an ad-fetch reply: a status code, a message, a creation time in seconds and a list of
 * CommonGetAdResultItem entries that starts empty. The JsonParser constructor reads every field
 * and builds one item per element of a data array, each item reading its own part of the stream.
 * The Bundle and JSONObject constructors fill only status and message and keep the empty list.
 * writeToParcel and the Parcel constructor carry the object as one fastjson string.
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
 * 获取广告信息
 */
public class CommonGetAdResult implements Parcelable, Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	public static final Parcelable.Creator<CommonGetAdResult> CREATOR = new Parcelable.Creator<CommonGetAdResult>() {

		@Override
		public CommonGetAdResult createFromParcel(Parcel source) {
			return new CommonGetAdResult(source);
		}

		@Override
		public CommonGetAdResult[] newArray(int size) {
			return new CommonGetAdResult[size];
		}
		
	};
	
	/**
	 * 初始化时间
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	public long getInitializeTime() {
		return initializeTime;
	}
	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}
	
	/**
	 * 消息状态
	 */
	@JSONField(name = "status")
	private int status;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * 提示消息
	 */
	@JSONField(name = "message")
	private String message;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 数据内容
	 */
	@JSONField(name = "data")
	private List<CommonGetAdResultItem> data = new ArrayList<CommonGetAdResultItem>();
	/**
	 * The list starts as an empty ArrayList, so the Bundle and JSONObject routes hand back an
	 * empty list rather than null.
	 */
	public List<CommonGetAdResultItem> getData() {
		return data;
	}
	public void setData(List<CommonGetAdResultItem> data) {
		this.data = data;
	}
	
	/**
	 * 默认构造器
	 */
	public CommonGetAdResult() {
		initializeTime = System.currentTimeMillis() / 1000;
	}
	
	/**
	 * <br />Description: Bundle的构造器
	 * @param b
	 */
	public CommonGetAdResult(Bundle b) {
		
		initializeTime = System.currentTimeMillis() / 1000;
		
		if (b == null) {
			return;
		}
		
		for (String k : b.keySet()) {
			
			Object v = b.get(k);
			
			// The bundle's own timestamp is skipped, so initializeTime is always the construction
			// time on this route.
			if (k.equals("initialize_time")) {
				continue;
			}
			
			if (k.equals("status")) {
				if (v instanceof String) {
					this.status = Integer.parseInt((String) v);
				} else if (v instanceof Integer) {
					this.status = (Integer)v;
				}
				continue;
			}
			
			if (k.equals("message")) {
				if (v instanceof String) {
					this.message = (String) v;
				} else if (v != null) {
					this.message = v.toString();
				}
				continue;
			}
			
			if (k.equals("data")) {
				continue;
			}
			
		}
		
	}
	
	/**
	 * <br />Description: Parcel的构造器
	 * @param p
	 */
	public CommonGetAdResult(Parcel p) {
		CommonGetAdResult temp = JSON.parseObject(p.readString(), CommonGetAdResult.class);
		this.initializeTime = temp.initializeTime;
		this.status = temp.status;
		this.message = temp.message;
		this.data = temp.data;
	}
	
	/**
	 * <br />Description: JsonParser的构造器
	 * @param p
	 */
	public CommonGetAdResult(JsonParser p) {
		
		initializeTime = System.currentTimeMillis() / 1000;
		
		try {
			
			while (true) {
				
				JsonToken jsonToken = p.nextToken();
				
				if (jsonToken == JsonToken.START_OBJECT) {
					continue;
				} else if (jsonToken == JsonToken.END_OBJECT || jsonToken == JsonToken.NOT_AVAILABLE) {
					return;
				}
				
				String name = p.getCurrentName();
				
				JsonToken t = p.nextToken();
				
				if (t == null) {
					return;
				}
				
				// A numeric or quoted timestamp, e.g. 15 or "15", replaces the construction time
				// through getValueAsLong; other value kinds are skipped.
				if ("initialize_time".equals(name)) {
					if (t == JsonToken.VALUE_NUMBER_INT) {
						initializeTime = p.getValueAsLong();
					} else if (t == JsonToken.VALUE_STRING) {
						initializeTime = p.getValueAsLong();
					} else {
						skipSubTree(p);
					}
					continue;
				}
				
				if ("status".equals(name)) {
					if (t == JsonToken.VALUE_NUMBER_INT) {
						status = p.getValueAsInt();
					} else if (t == JsonToken.VALUE_STRING) {
						status = p.getValueAsInt();
					} else {
						skipSubTree(p);
					}
					continue;
				}
				
				if ("message".equals(name)) {
					if (t == JsonToken.VALUE_STRING) {
						message = p.getText();
					} else {
						skipSubTree(p);
					}
					continue;
				}
				
				if ("data".equals(name)) {
					// The list is replaced before the value is checked, so a data value that is
					// not an array still clears any list read earlier and leaves it empty.
					data = new ArrayList<CommonGetAdResultItem>();
					if (t == JsonToken.START_ARRAY) {
						while (true) {
							// Each step moves to the next element's first token and hands the
							// parser to CommonGetAdResultItem, which reads that element; END_ARRAY
							// or end of input stops the list, so an array of two objects gives two
							// items.
							t = p.nextToken();
							if (t == JsonToken.END_ARRAY || t == null) {
								break;
							}
							data.add(new CommonGetAdResultItem(p));
						}
					}
					continue;
				}
				
				// Fields with other names are skipped; an object or array value is consumed to its
				// matching close so the next pass starts at a field name.
				skipSubTree(p);
				
			}
			
		} catch (JsonParseException e) {
			
		} catch (IOException e) {
			
		}
		
	}
	
	/**
	 * <br />Description: JSONObject的构造器
	 * @param o
	 */
	public CommonGetAdResult(JSONObject o) {
		
		initializeTime = System.currentTimeMillis() / 1000;
		
		if (o == null) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		Iterator<String> it = o.keys();
		
		while (it.hasNext()) {
			
			String k = it.next();
			
			Object o1 = null;
			try {
				o1 = o.get(k);
			} catch (JSONException e) {
				
			}
			
			if (k.equals("initialize_time")) {
				continue;
			}
			
			// A String status is parsed and an Integer is used as is; a Long or Double from
			// org.json leaves status at 0.
			if (k.equals("status")) {
				if (o1 instanceof String) {
					this.status = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					this.status = (Integer)o1;
				}
				continue;
			}
			
			// A JSON null keeps message unchanged, while a number or boolean is stored through
			// toString, e.g. 3 becomes "3".
			if (k.equals("message")) {
				if (o1 instanceof String) {
					this.message = (String) o1;
				} else if (o1 != JSONObject.NULL) {
					this.message = o1.toString();
				}
				continue;
			}
			
			if (k.equals("data")) {
				continue;
			}

		}
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serialises the whole object, the item list included, into one JSON string; this is the
		// one string the Parcel constructor reads.
		dest.writeString(JSON.toJSONString(this));
	}
	
	/**
	 * <br />Description: 跳过子树
	 * @param p
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private static void skipSubTree(JsonParser p) throws JsonParseException, IOException {
		
		JsonToken eventType = p.getCurrentToken();
		
		if (eventType == JsonToken.START_OBJECT) {
			
			// Tracks brace depth until the match, e.g. {"x":{},"y":1} goes 1, 2, 1, 0 and stops on
			// the outer END_OBJECT.
			int currentLevel = 1;
			
			while (currentLevel > 0) {
				
				eventType = p.nextToken();
				
				if (eventType == JsonToken.END_OBJECT) {
					currentLevel--;
				} else if (eventType == JsonToken.START_OBJECT) {
					currentLevel++;
				}
				
			}
			
		} else if (eventType == JsonToken.START_ARRAY) {
			
			int currentLevel = 1;
			
			while (currentLevel > 0) {
				
				eventType = p.nextToken();
				
				if (eventType == JsonToken.END_ARRAY) {
					currentLevel--;
				} else if (eventType == JsonToken.START_ARRAY) {
					currentLevel++;
				}
				
			}
			
		}
		
	}
	
	@Override
	public CommonGetAdResult clone() {
		CommonGetAdResult clone = null;
		try {
			// The copy is shallow, so the clone and this instance share the same data list and
			// adding an item through either is seen by both.
			clone = (CommonGetAdResult) super.clone();
		} catch (CloneNotSupportedException e) {
			
		}
		return clone;
	}

}

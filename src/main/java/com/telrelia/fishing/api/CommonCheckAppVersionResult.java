/*
 * Holds the reply to an app-version check: a creation time in seconds, a status code, a message
 * and a nested CheckAppVersionResultData. It can be filled from an Android Bundle, an org.json
 * JSONObject or a streaming Jackson JsonParser. Of those three, only the parser reads
 * initialize_time and data; the other two keep the construction time and leave data null.
 * writeToParcel and the Parcel constructor carry the whole object as one fastjson string keyed by
 * the JSONField names. skipSubTree lets the parser route step over values it has no use for.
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

/**
 * 获取应用最新版本信息
 */
public class CommonCheckAppVersionResult implements Parcelable, Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Android rebuilds instances through this creator, which hands the parcel to the Parcel
	 * constructor, so the parcel must hold exactly what writeToParcel wrote.
	 */
	public static final Parcelable.Creator<CommonCheckAppVersionResult> CREATOR = new Parcelable.Creator<CommonCheckAppVersionResult>() {

		@Override
		public CommonCheckAppVersionResult createFromParcel(Parcel source) {
			return new CommonCheckAppVersionResult(source);
		}

		@Override
		public CommonCheckAppVersionResult[] newArray(int size) {
			return new CommonCheckAppVersionResult[size];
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
	 * 状态代码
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
	 * 返回的消息提示内容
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
	 * 返回的数据
	 */
	@JSONField(name = "data")
	private CheckAppVersionResultData data;
	public CheckAppVersionResultData getData() {
		return data;
	}
	public void setData(CheckAppVersionResultData data) {
		this.data = data;
	}
	
	/**
	 * 默认构造器
	 */
	public CommonCheckAppVersionResult() {
		// Integer division turns milliseconds into whole seconds, e.g. 12345 ms becomes 12; every
		// constructor except the Parcel one starts from this value.
		initializeTime = System.currentTimeMillis() / 1000;
	}
	
	/**
	 * <br />Description: Bundle的构造器
	 * @param b
	 */
	public CommonCheckAppVersionResult(Bundle b) {
		
		initializeTime = System.currentTimeMillis() / 1000;
		
		if (b == null) {
			return;
		}
		
		for (String k : b.keySet()) {
			
			Object v = b.get(k);
			
			if (k.equals("initialize_time")) {
				continue;
			}
			
			// A String is parsed, so "200" gives 200, while a non-numeric string throws
			// NumberFormatException out of the constructor; any type other than String or Integer
			// leaves status at 0.
			if (k.equals("status")) {
				if (v instanceof String) {
					this.status = Integer.parseInt((String) v);
				} else if (v instanceof Integer) {
					this.status = (Integer)v;
				}
				continue;
			}
			
			// Any other non-null value is kept through toString, so an Integer 5 becomes "5"; a
			// null value leaves message null.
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
	 * <br />Description: JSONObject的构造器
	 * @param o
	 */
	public CommonCheckAppVersionResult(JSONObject o) {
		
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
			
			if (k.equals("status")) {
				if (o1 instanceof String) {
					this.status = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					this.status = (Integer)o1;
				}
				continue;
			}
			
			// JSONObject.NULL is passed over, so a JSON null leaves message as it was instead of
			// storing the text of that marker.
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
	
	/**
	 * <br />Description: JsonParser的构造器
	 * @param p
	 */
	public CommonCheckAppVersionResult(JsonParser p) {
		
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
				
				// A number and a quoted number are both read with getValueAsLong, so 42 and "42"
				// give 42 and replace the construction time; an object or array is skipped whole.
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
					// The nested constructor takes the parser on the value's first token and reads
					// onward from it; this loop resumes wherever that constructor leaves the
					// parser.
					data = new CheckAppVersionResultData(p);
					continue;
				}
				
				skipSubTree(p);
				
			}
			
		} catch (JsonParseException e) {
			
		} catch (IOException e) {
			
		}
		
	}
	
	/**
	 * <br />Description: Parcel的构造器
	 * @param p
	 */
	public CommonCheckAppVersionResult(Parcel p) {
		// A constructor cannot return the instance fastjson builds, so the one string from
		// writeToParcel is parsed into a temporary object and its four fields are copied across.
		CommonCheckAppVersionResult temp = JSON.parseObject(p.readString(), CommonCheckAppVersionResult.class);
		this.initializeTime = temp.initializeTime;
		this.status = temp.status;
		this.message = temp.message;
		this.data = temp.data;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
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
			
			// Counts brace depth until the matching close, e.g. {"a":{"b":1}} goes 1, 2, 1, 0 and
			// stops on the outer END_OBJECT; brackets inside balance on their own and are not
			// counted.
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
	public CommonCheckAppVersionResult clone() {
		CommonCheckAppVersionResult clone = null;
		try {
			// Object.clone makes a shallow copy, so the clone shares this data object; the class
			// implements Cloneable, so the catch is not reached and null is not returned.
			clone = (CommonCheckAppVersionResult) super.clone();
		} catch (CloneNotSupportedException e) {
			
		}
		return clone;
	}

}

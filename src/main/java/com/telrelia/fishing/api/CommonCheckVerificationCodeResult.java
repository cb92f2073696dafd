/*
 * Holds the reply to a verification-code check: a status code, a message, a nested
 * CheckVerificationCodeResultData and a creation time in seconds since the epoch. Bundle and
 * JSONObject input fill only status and message. The JsonParser constructor reads every field and
 * hands data to the nested type's own parser constructor. Parcelling sends the object as one
 * fastjson string in writeToParcel and reads it back in the Parcel constructor, so those two must
 * stay in step.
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
 * 检测验证码
 */
public class CommonCheckVerificationCodeResult implements Parcelable, Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	public static final Parcelable.Creator<CommonCheckVerificationCodeResult> CREATOR = new Parcelable.Creator<CommonCheckVerificationCodeResult>() {

		@Override
		public CommonCheckVerificationCodeResult createFromParcel(Parcel source) {
			return new CommonCheckVerificationCodeResult(source);
		}

		@Override
		public CommonCheckVerificationCodeResult[] newArray(int size) {
			return new CommonCheckVerificationCodeResult[size];
		}
		
	};
	
	/**
	 * 初始化时间
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	/**
	 * Holds seconds, not milliseconds: the constructors that take no parcel set it from
	 * currentTimeMillis divided by 1000, and only the parser and Parcel routes can replace it with
	 * a read value.
	 */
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
	private CheckVerificationCodeResultData data;
	public CheckVerificationCodeResultData getData() {
		return data;
	}
	public void setData(CheckVerificationCodeResultData data) {
		this.data = data;
	}
	
	/**
	 * 默认构造器
	 */
	public CommonCheckVerificationCodeResult() {
		initializeTime = System.currentTimeMillis() / 1000;
	}
	
	/**
	 * <br />Description: Bundle的构造器
	 * @param b
	 */
	public CommonCheckVerificationCodeResult(Bundle b) {
		
		initializeTime = System.currentTimeMillis() / 1000;
		
		if (b == null) {
			return;
		}
		
		for (String k : b.keySet()) {
			
			Object v = b.get(k);
			
			// A timestamp key in the bundle is not read, so the construction time set above
			// stands.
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
	 * <br />Description: JSONObject的构造器
	 * @param o
	 */
	public CommonCheckVerificationCodeResult(JSONObject o) {
		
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
			
			// Only a String or an Integer is used; org.json can return a Long or Double for larger
			// or fractional numbers, and those leave status at 0.
			if (k.equals("status")) {
				if (o1 instanceof String) {
					this.status = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					this.status = (Integer)o1;
				}
				continue;
			}
			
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
	public CommonCheckVerificationCodeResult(JsonParser p) {
		
		initializeTime = System.currentTimeMillis() / 1000;
		
		try {
			
			// Each pass reads a field-name token and then its value token; the loop ends on
			// END_OBJECT, on NOT_AVAILABLE, or when no value follows a name, keeping whatever was
			// read so far.
			while (true) {
				
				JsonToken jsonToken = p.nextToken();
				
				// The opening brace holds no field and is stepped over, so the parser may be
				// handed in before or just after that token.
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
				
				// Both an integer token and a string such as "7" are read with getValueAsInt; any
				// other value is skipped whole and status keeps its value.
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
				
				// Only a string value is taken; a number or null leaves message unchanged, since
				// skipSubTree reads nothing for a scalar.
				if ("message".equals(name)) {
					if (t == JsonToken.VALUE_STRING) {
						message = p.getText();
					} else {
						skipSubTree(p);
					}
					continue;
				}
				
				if ("data".equals(name)) {
					data = new CheckVerificationCodeResultData(p);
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
	public CommonCheckVerificationCodeResult(Parcel p) {
		CommonCheckVerificationCodeResult temp = JSON.parseObject(p.readString(), CommonCheckVerificationCodeResult.class);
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
		// The whole object goes out as one fastjson string, with field names from the JSONField
		// annotations; the Parcel constructor must read exactly this one string.
		dest.writeString(JSON.toJSONString(this));
	}
	
	/**
	 * <br />Description: 跳过子树
	 * @param p
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private static void skipSubTree(JsonParser p) throws JsonParseException, IOException {
		
		// The parser must sit on the value's first token; a scalar needs no further reads, so only
		// an object or array is consumed.
		JsonToken eventType = p.getCurrentToken();
		
		if (eventType == JsonToken.START_OBJECT) {
			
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
			
			// Counts bracket depth only, e.g. [[1],{}] goes 1, 2, 1 and reaches 0 on the final
			// END_ARRAY; braces inside balance on their own.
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
	public CommonCheckVerificationCodeResult clone() {
		CommonCheckVerificationCodeResult clone = null;
		try {
			// Object.clone copies fields shallowly, so the clone and this instance share one data
			// object and one message string.
			clone = (CommonCheckVerificationCodeResult) super.clone();
		} catch (CloneNotSupportedException e) {
			
		}
		return clone;
	}

}

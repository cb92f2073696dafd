/*
 * Holds a server reply's status and message, plus optional nested login and diary results,
 * together with the second at which the instance was made. The Bundle and JSONObject constructors
 * read only status and message. The streaming JsonParser constructor also reads initialize_time
 * and hands the parser on to the nested types' own parser constructors. For Parcel transport,
 * writeToParcel sends the whole object as one fastjson string, and the Parcel constructor parses
 * it back and copies every field over.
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
 * 这个类记录了服务器返回的通用结果。
 */

public class CommonResult implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Whole seconds since the epoch, set by each constructor to the current time; only the
	 * JsonParser and Parcel paths replace it with an incoming value.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	
	@JSONField(name = "status")
	private int status;
	
	@JSONField(name = "message")
	private String message;
	
	@JSONField(name = "weiboLoginResult")
	private CommonWeiboLoginResult weiboLoginResult;
	
	@JSONField(name = "tencentLoginResult")
	private CommonTencentLoginResult tencentLoginResult;
	
	@JSONField(name = "diary_create_item")
	private DiaryCreateItem diaryCreateItem;
	
	@JSONField(name = "diary_create_model")
    private DiaryCreateModel diaryCreateModel;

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

    public CommonWeiboLoginResult getWeiboLoginResult() {
        return weiboLoginResult;
    }

    public void setWeiboLoginResult(CommonWeiboLoginResult weiboLoginResult) {
        this.weiboLoginResult = weiboLoginResult;
    }

    public CommonTencentLoginResult getTencentLoginResult() {
        return tencentLoginResult;
    }

    public void setTencentLoginResult(CommonTencentLoginResult tencentLoginResult) {
        this.tencentLoginResult = tencentLoginResult;
    }

    public DiaryCreateItem getDiaryCreateItem() {
        return diaryCreateItem;
    }

    public void setDiaryCreateItem(DiaryCreateItem diaryCreateItem) {
        this.diaryCreateItem = diaryCreateItem;
    }

    public DiaryCreateModel getDiaryCreateModel() {
        return diaryCreateModel;
    }

    public void setDiaryCreateModel(DiaryCreateModel diaryCreateModel) {
        this.diaryCreateModel = diaryCreateModel;
    }

    public CommonResult() {
		super();
		// Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345 s.
		initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * 使用<code>Bundle</code>建立<code>CommonResult</code>的实例。
	 * 
	 * @param parameters
	 *            参数包。
	 */
	public CommonResult(Bundle parameters) {
		super();
		initializeTime = System.currentTimeMillis() / 1000;

		// A null Bundle yields an instance with status 0 and a null message.
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				// An incoming initialize_time is ignored, so the creation time set above is kept.
				if (key.equals("initialize_time")) {
					// do noting.
				} else if (key.equals("status")) {
					// Numeric text such as "200" is parsed, and non-numeric text throws
					// NumberFormatException out of the constructor; a value of any other type,
					// such as a Long, leaves status unchanged.
					if (value instanceof String) {
						status = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						status = (Integer) value;
					}
				} else if (key.equals("message")) {
					// A non-String value is kept as its toString text, e.g. Integer 5 becomes "5";
					// a null mapping leaves message null.
					if (value instanceof String) {
						message = (String) value;
					} else if (value != null) {
						message = value.toString();
					}
				} else if (key.equals("weiboLoginResult")) {
				    
				} else if (key.equals("tencentLoginResult")) {
                    
                } else if (key.equals("diary_create_item")) {
                    
                } else if (key.equals("diary_create_model")) {
                    
                }
			}
		}
	}

	/**
	 * 使用JSON建立<code>CommonResult</code>的实例。
	 * 
	 * @param json
	 *            保存<code>CommonResult</code>的JSON对象。
	 */
	public CommonResult(JSONObject json) {
		super();
		
		initializeTime = System.currentTimeMillis() / 1000;

		if (json != null) {
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = null;
				try {
					// get throws JSONException when the key has no value; that is swallowed and
					// value stays null.
					value = json.get(key);
				} catch (JSONException e) {
					// do noting.
				}

				if (key.equals("initialize_time")) {
					// do noting.
				} else if (key.equals("status")) {
					// org.json holds whole numbers that fit as Integer; a fractional number
					// arrives as a Double and leaves status unchanged.
					if (value instanceof String) {
						status = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						status = (Integer) value;
					}
				} else if (key.equals("message")) {
					// A JSON null arrives as JSONObject.NULL and leaves message null.
					if (value instanceof String) {
						message = (String) value;
					} else if (value != JSONObject.NULL) {
						message = value.toString();
					}
				} else if (key.equals("weiboLoginResult")) {
                    
                } else if (key.equals("tencentLoginResult")) {
                    
                } else if (key.equals("diary_create_item")) {
                    
                } else if (key.equals("diary_create_model")) {
                    
                }
			}
		}
	}
	
	/**
	 * 使用JSON解析器建立<code>CommonResult</code>的实例。
	 * 
	 * @param parser
	 *            JSON解析器。
	 */
	public CommonResult(JsonParser parser) {
		super();
		
		initializeTime = System.currentTimeMillis() / 1000;

		String fieldName = null;
		JsonToken nextToken = null;

		try {
			while (true) {
				// A leading START_OBJECT is skipped so the constructor works both on a fresh
				// parser and on one already inside the object.
				nextToken = parser.nextToken();
				if (nextToken == JsonToken.START_OBJECT) {
					continue;
				}

				// The END_OBJECT that stops the loop is this object's closing brace, so the parser
				// is left just after it, ready for an enclosing reader's next field.
				if (nextToken == JsonToken.END_OBJECT
						|| nextToken == JsonToken.NOT_AVAILABLE) {
					break;
				}

				// The current token is a field name here; the next call moves onto its value, and
				// null means the input ran out.
				fieldName = parser.getCurrentName();
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}

				if ("initialize_time".equals(fieldName)) {
					// getValueAsLong also converts numeric text, so "initialize_time":"42" sets 42
					// just as the bare number 42 does.
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						initializeTime = parser.getValueAsLong();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						initializeTime = parser.getValueAsLong();
					} else {
						// Any other value, such as an object or array, is stepped over so its
						// inner tokens are not read as fields of this object.
						skipSubTree(parser);
					}
				} else if ("status".equals(fieldName)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						status = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						status = parser.getValueAsInt();
					} else {
						skipSubTree(parser);
					}
				} else if ("message".equals(fieldName)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						message = parser.getText();
					} else {
						skipSubTree(parser);
					}
				} else if ("weiboLoginResult".equals(fieldName)) {
				    // The parser sits on the value's first token when handed over; the nested
				    // constructor must consume through that value's end before this loop reads the
				    // next field name.
				    weiboLoginResult = new CommonWeiboLoginResult(parser);
				} else if ("tencentLoginResult".equals(fieldName)) {
                    tencentLoginResult = new CommonTencentLoginResult(parser);
                } else if ("diary_create_item".equals(fieldName)) {
                    diaryCreateItem = new DiaryCreateItem(parser);
                } else if ("diary_create_model".equals(fieldName)) {
                    diaryCreateModel = new DiaryCreateModel(parser);
                } else {
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException e) {
			// do nothing here.
		} catch (IOException e) {
			// do nothing here.
		}
	}

	/**
	 * 使用<code>Parcel</code>建立<code>CommonResult</code>的实例。
	 * 
	 * @param parcel
	 *            保存<code>CommonResult</code>的<code>Parcel</code>。
	 */
	public CommonResult(Parcel parcel) {
		super();

		// This must read the single string that writeToParcel wrote, at the same position in the
		// parcel.
		String jsonString = parcel.readString();

		// fastjson builds a temporary instance from the @JSONField names, and its field values are
		// copied over one by one because a constructor cannot replace this.
		CommonResult clone = JSON.parseObject(jsonString, CommonResult.class);
		
		this.initializeTime = clone.initializeTime;
		this.status = clone.status;
		this.message = clone.message;
		this.weiboLoginResult = clone.weiboLoginResult;
		this.tencentLoginResult = clone.tencentLoginResult;
		this.diaryCreateItem = clone.diaryCreateItem;
		this.diaryCreateModel = clone.diaryCreateModel;
	}

	// 序列化Parcelable，实现接口。
	public int describeContents() {
		// Zero, since the parcel holds only a string and no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// The object is serialized under its @JSONField names, so the nested results travel inside
		// the same string.
		parcel.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<CommonResult> CREATOR = new Parcelable.Creator<CommonResult>() {
		public CommonResult createFromParcel(Parcel in) {
			return new CommonResult(in);
		}

		public CommonResult[] newArray(int size) {
			return new CommonResult[size];
		}
	};

	// 克隆接口
	@Override
	public CommonResult clone() {
		CommonResult obj = null;
		try {
			// Shallow copy: nested result objects are shared with the original, not duplicated.
			// The catch is not reached because the class implements Cloneable.
			obj = (CommonResult) super.clone();
		} catch (CloneNotSupportedException e) {
			// do nothing.
		}

		return obj;
	}

	// 跳过DOM节点。
	private static void skipSubTree(JsonParser parser)
			throws JsonParseException, IOException {
		// Called with the parser on a value token. level counts open containers of the starting
		// kind, e.g. {"a":{"b":1}} goes 1, 2, 1, 0 and stops on the outer closing brace.
		int level = 1;
		JsonToken token = parser.getCurrentToken();
		// A scalar value is already consumed as the current token, so neither branch runs and
		// nothing more is read.
		if (token == JsonToken.START_OBJECT) {
			while (level > 0) {
				token = parser.nextToken();
				if (token == JsonToken.END_OBJECT) {
					level--;
				} else if (token == JsonToken.START_OBJECT) {
					level++;
				}
			}
		} else if (token == JsonToken.START_ARRAY) {
			// Only brackets are counted here; objects inside the array are passed over token by
			// token because their braces balance.
			while (level > 0) {
				token = parser.nextToken();
				if (token == JsonToken.END_ARRAY) {
					level--;
				} else if (token == JsonToken.START_ARRAY) {
					level++;
				}
			}
		}
	}
}

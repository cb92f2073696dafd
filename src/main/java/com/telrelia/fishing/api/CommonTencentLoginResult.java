/*
 * Carries a login reply made of the integer codes ret and expires_in plus eight text fields such
 * as access_token and openid, along with the second the instance was made. Four constructors fill
 * it from a Bundle, a JSONObject, a streaming JsonParser or a Parcel. The first two share the same
 * per-key rules: they turn text into int for the numeric keys and other values into text for the
 * string keys. CommonResult calls the JsonParser constructor for its tencentLoginResult field, and
 * it reads up to the nested object's closing brace. For Parcel transport the object is written as
 * one fastjson string and read back into a temporary instance whose fields are copied over.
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
 * 这个类记录了腾讯登录返回的结果。
 */

public class CommonTencentLoginResult implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Creation time in whole seconds; it is overwritten only by an initialize_time from the
	 * JsonParser or by the value carried in the parcel's JSON.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	
	/**
	 * Read from the key ret; the Bundle and JSONObject constructors accept it either as an Integer
	 * or as numeric text.
	 */
	@JSONField(name = "ret")
	private int ret;
	
	/**
	 * From here on, each text field takes a string value unchanged in every constructor, and only
	 * the Bundle and JSONObject paths turn other value types into text.
	 */
	@JSONField(name = "pay_token")
	private String payToken;

	@JSONField(name = "pf")
	private String pf;
	
	@JSONField(name = "sendinstall")
	private String sendinstall;
	
	@JSONField(name = "pfkey")
	private String pfkey;
	
	@JSONField(name = "msg")
	private String msg;
	
	@JSONField(name = "installwording")
	private String installwording;
	
	@JSONField(name = "access_token")
	private String accessToken;
	
	/**
	 * Read the same way as ret, so 7200 as a number and "7200" as text both give 7200.
	 */
	@JSONField(name = "expires_in")
	private int expiresIn;
	
	@JSONField(name = "openid")
    private String openid;
	
    public long getInitializeTime() {
        return initializeTime;
    }

    public void setInitializeTime(long initializeTime) {
        this.initializeTime = initializeTime;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getSendinstall() {
        return sendinstall;
    }

    public void setSendinstall(String sendinstall) {
        this.sendinstall = sendinstall;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInstallwording() {
        return installwording;
    }

    public void setInstallwording(String installwording) {
        this.installwording = installwording;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public CommonTencentLoginResult() {
		super();
		// Integer division drops the milliseconds, e.g. 12345678 ms gives 12345 s.
		initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * 使用<code>Bundle</code>建立<code>CommonTencentLoginResult</code>的实例。
	 * 
	 * @param parameters
	 *            参数包。
	 */
	public CommonTencentLoginResult(Bundle parameters) {
		super();
		initializeTime = System.currentTimeMillis() / 1000;

		// A null Bundle leaves every int field at 0 and every text field null.
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);

				// An incoming initialize_time is ignored so the creation time above stands.
				if (key.equals("initialize_time")) {
					// do noting.
				} else if (key.equals("ret")) {
					// Text such as "0" is parsed, and non-numeric text throws
					// NumberFormatException out of the constructor; a Long or any other type
					// leaves ret at 0.
					if (value instanceof String) {
						ret = Integer.parseInt((String) value);
					} else if (value instanceof Integer) {
						ret = (Integer) value;
					}
				} else if (key.equals("pay_token")) {
					// Any other non-null value keeps its toString text, e.g. Boolean true becomes
					// "true"; the same rule repeats for each text key below.
					if (value instanceof String) {
						payToken = (String) value;
					} else if (value != null) {
						payToken = value.toString();
					}
				} else if (key.equals("pf")) {
                    if (value instanceof String) {
                        pf = (String) value;
                    } else if (value != null) {
                        pf = value.toString();
                    }
                } else if (key.equals("sendinstall")) {
                    if (value instanceof String) {
                        sendinstall = (String) value;
                    } else if (value != null) {
                        sendinstall = value.toString();
                    }
                } else if (key.equals("pfkey")) {
                    if (value instanceof String) {
                        pfkey = (String) value;
                    } else if (value != null) {
                        pfkey = value.toString();
                    }
                } else if (key.equals("msg")) {
                    if (value instanceof String) {
                        msg = (String) value;
                    } else if (value != null) {
                        msg = value.toString();
                    }
                } else if (key.equals("installwording")) {
                    if (value instanceof String) {
                        installwording = (String) value;
                    } else if (value != null) {
                        installwording = value.toString();
                    }
                } else if (key.equals("access_token")) {
                    if (value instanceof String) {
                        accessToken = (String) value;
                    } else if (value != null) {
                        accessToken = value.toString();
                    }
                } else if (key.equals("expires_in")) {
                    // Same conversion as ret: numeric text or an Integer, with any other type
                    // ignored.
                    if (value instanceof String) {
                        expiresIn = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        expiresIn = (Integer) value;
                    }
                } else if (key.equals("openid")) {
                    if (value instanceof String) {
                        openid = (String) value;
                    } else if (value != null) {
                        openid = value.toString();
                    }
                }
			}
		}
	}

	/**
	 * 使用JSON建立<code>CommonTencentLoginResult</code>的实例。
	 * 
	 * @param json
	 *            保存<code>CommonTencentLoginResult</code>的JSON对象。
	 */
	public CommonTencentLoginResult(JSONObject json) {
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
				} else if (key.equals("ret")) {
				    // org.json yields an Integer for a whole number that fits, so a Long or Double
				    // value leaves ret unchanged.
				    if (value instanceof String) {
                        ret = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        ret = (Integer) value;
                    }
				} else if (key.equals("pay_token")) {
					// A JSON null arrives as JSONObject.NULL and leaves a String field a Java null,
					// not the text "null".
					if (value instanceof String) {
						payToken = (String) value;
					} else if (value != JSONObject.NULL) {
						payToken = value.toString();
					}
				} else if (key.equals("pf")) {
                    if (value instanceof String) {
                        pf = (String) value;
                    } else if (value != JSONObject.NULL) {
                        pf = value.toString();
                    }
                } else if (key.equals("sendinstall")) {
                    if (value instanceof String) {
                        sendinstall = (String) value;
                    } else if (value != JSONObject.NULL) {
                        sendinstall = value.toString();
                    }
                } else if (key.equals("pfkey")) {
                    if (value instanceof String) {
                        pfkey = (String) value;
                    } else if (value != JSONObject.NULL) {
                        pfkey = value.toString();
                    }
                } else if (key.equals("msg")) {
                    if (value instanceof String) {
                        msg = (String) value;
                    } else if (value != JSONObject.NULL) {
                        msg = value.toString();
                    }
                } else if (key.equals("installwording")) {
                    if (value instanceof String) {
                        installwording = (String) value;
                    } else if (value != JSONObject.NULL) {
                        installwording = value.toString();
                    }
                } else if (key.equals("access_token")) {
                    if (value instanceof String) {
                        accessToken = (String) value;
                    } else if (value != JSONObject.NULL) {
                        accessToken = value.toString();
                    }
                } else if (key.equals("expires_in")) {
                    // Same conversion as ret, with the same Integer-only rule for non-text values.
                    if (value instanceof String) {
                        expiresIn = Integer.parseInt((String) value);
                    } else if (value instanceof Integer) {
                        expiresIn = (Integer) value;
                    }
                } else if (key.equals("openid")) {
                    if (value instanceof String) {
                        openid = (String) value;
                    } else if (value != JSONObject.NULL) {
                        openid = value.toString();
                    }
                }
			}
		}
	}
	
	/**
	 * 使用JSON解析器建立<code>CommonTencentLoginResult</code>的实例。
	 * 
	 * @param parser
	 *            JSON解析器。
	 */
	public CommonTencentLoginResult(JsonParser parser) {
		super();
		
		initializeTime = System.currentTimeMillis() / 1000;

		String fieldName = null;
		JsonToken nextToken = null;

		try {
			while (true) {
				// Each pass reads one field name and then its value; a leading START_OBJECT is
				// skipped so a parser that has not yet entered the object also works.
				nextToken = parser.nextToken();
				if (nextToken == JsonToken.START_OBJECT) {
					continue;
				}

				// When CommonResult passes its parser while sitting on the nested object's
				// START_OBJECT, the first call here lands on a field name. The END_OBJECT that
				// stops this loop is then the nested object's closing brace, so the outer loop
				// resumes at its next field.
				if (nextToken == JsonToken.END_OBJECT
						|| nextToken == JsonToken.NOT_AVAILABLE) {
					break;
				}

				// The current token is the field name; the following call moves onto its value,
				// and null means the input ended.
				fieldName = parser.getCurrentName();
				nextToken = parser.nextToken();
				if (nextToken == null) {
					break;
				}

				if ("initialize_time".equals(fieldName)) {
					// getValueAsLong also converts numeric text, so 42 and "42" give the same
					// result.
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						initializeTime = parser.getValueAsLong();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						initializeTime = parser.getValueAsLong();
					}
				} else if ("ret".equals(fieldName)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						ret = parser.getValueAsInt();
					} else if (nextToken == JsonToken.VALUE_STRING) {
						ret = parser.getValueAsInt();
					}
				} else if ("pay_token".equals(fieldName)) {
					// Only string tokens are taken, so a JSON null leaves payToken as it was.
					if (nextToken == JsonToken.VALUE_STRING) {
						payToken = parser.getText();
					}
				} else if ("pf".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        pf = parser.getText();
                    }
                } else if ("sendinstall".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        sendinstall = parser.getText();
                    }
                } else if ("pfkey".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        pfkey = parser.getText();
                    }
                } else if ("msg".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        msg = parser.getText();
                    }
                } else if ("installwording".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        installwording = parser.getText();
                    }
                } else if ("access_token".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        accessToken = parser.getText();
                    }
                } else if ("expires_in".equals(fieldName)) {
                    // Read the same way as ret, as a bare number or numeric text.
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        expiresIn = parser.getValueAsInt();
                    } else if (nextToken == JsonToken.VALUE_STRING) {
                        expiresIn = parser.getValueAsInt();
                    }
                } else if ("openid".equals(fieldName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        openid = parser.getText();
                    }
                } else {
					// An unknown key's object or array value is skipped whole, while a scalar
					// value is already consumed as the current token.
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
	 * 使用<code>Parcel</code>建立<code>CommonTencentLoginResult</code>的实例。
	 * 
	 * @param parcel
	 *            保存<code>CommonTencentLoginResult</code>的<code>Parcel</code>。
	 */
	public CommonTencentLoginResult(Parcel parcel) {
		super();

		// This reads back the single string written by writeToParcel, so reads and writes must
		// stay in the same order.
		String jsonString = parcel.readString();

		// fastjson fills a temporary instance from the @JSONField names, and its values are copied
		// field by field because a constructor cannot replace this.
		CommonTencentLoginResult clone = JSON.parseObject(jsonString, CommonTencentLoginResult.class);
		
		this.initializeTime = clone.initializeTime;
		this.ret = clone.ret;
		this.payToken = clone.payToken;
		this.pf = clone.pf;
		this.sendinstall = clone.sendinstall;
		this.pfkey = clone.pfkey;
		this.msg = clone.msg;
		this.installwording = clone.installwording;
		this.accessToken = clone.accessToken;
		this.expiresIn = clone.expiresIn;
		this.openid = clone.openid;
	}

	// 序列化Parcelable，实现接口。
	public int describeContents() {
		// Zero, since the parcel holds only a string and no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// fastjson writes each field under its @JSONField name, e.g. accessToken as access_token,
		// so the Parcel constructor can map them back.
		parcel.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android looks up this static field by name when rebuilding instances from a parcel.
	 */
	public static final Parcelable.Creator<CommonTencentLoginResult> CREATOR = new Parcelable.Creator<CommonTencentLoginResult>() {
		public CommonTencentLoginResult createFromParcel(Parcel in) {
			return new CommonTencentLoginResult(in);
		}

		public CommonTencentLoginResult[] newArray(int size) {
			return new CommonTencentLoginResult[size];
		}
	};

	// 克隆接口
	@Override
	public CommonTencentLoginResult clone() {
		CommonTencentLoginResult obj = null;
		try {
			// Every field is a primitive or an immutable String, so the shallow copy shares
			// nothing that can change. The catch is not reached because the class implements
			// Cloneable.
			obj = (CommonTencentLoginResult) super.clone();
		} catch (CloneNotSupportedException e) {
			// do nothing.
		}

		return obj;
	}

	// 跳过DOM节点。
	private static void skipSubTree(JsonParser parser)
			throws JsonParseException, IOException {
		// Called with the parser on a value token. level counts open containers of the starting
		// kind, e.g. [[1],[2]] goes 1, 2, 1, 2, 1, 0 and stops on the outer closing bracket.
		int level = 1;
		JsonToken token = parser.getCurrentToken();
		// A scalar value matches neither branch, so nothing further is read.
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

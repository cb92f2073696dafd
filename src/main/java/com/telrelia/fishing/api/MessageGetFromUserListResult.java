/*
 * Holds a response made of a status code, a message text, a nested data block and initializeTime,
 * a time in whole seconds. Four constructors fill it, from an Android Bundle, an org.json
 * JSONObject, a streaming Jackson parser or a Parcel. Of the first three, only the Jackson one
 * reads data and initialize_time, and it hands the parser to MessageGetFromUserListResultData for
 * the nested object. Parceling writes the whole object as one fastjson string, and the Parcel
 * constructor parses it back, so the @JSONField names are the keys on both sides.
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

public class MessageGetFromUserListResult implements Parcelable, Serializable, Cloneable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Whole seconds since the epoch when the object was built, unless a Jackson stream or a parcel
	 * supplies a value.
	 */
	@JSONField(name = "initialize_time")
    private long initializeTime;
    /**
     * @return the initializeTime
     */
    public long getInitializeTime() {
        return initializeTime;
    }
    /**
     * @param initializeTime the initializeTime to set
     */
    public void setInitializeTime(long initializeTime) {
        this.initializeTime = initializeTime;
    }

		@JSONField(name = "status")
		private int status;
		/**
		* @return the status
		*/
		public int getStatus() {
		return status;
		}
		/**
		* @param status 
		status to set
		*/
		public void setStatus(int status) {
		this.status = status;
		}
	
		@JSONField(name = "message")
		private String message;
		/**
		* @return the message
		*/
		public String getMessage() {
		return message;
		}
		/**
		* @param message 
		message to set
		*/
		public void setMessage(String message) {
		this.message = message;
		}
	
		@JSONField(name = "data")
		private MessageGetFromUserListResultData data;
		/**
		* @return the data
		*/
		public MessageGetFromUserListResultData getData() {
		return data;
		}
		/**
		* @param data 
		data to set
		*/
		public void setData(MessageGetFromUserListResultData data) {
		this.data = data;
		}
		
	public MessageGetFromUserListResult() {
		// Integer division drops the milliseconds, so 5,999 ms gives 5.
		this.initializeTime = System.currentTimeMillis() / 1000;
	}

	public MessageGetFromUserListResult(Bundle result) {
	    this.initializeTime = System.currentTimeMillis() / 1000;
		if (result != null) {
			Set<String> keys = result.keySet();
			for (String key : keys) {
				Object obj = result.get(key);
				// The initialize_time and data keys fall through empty branches, so initializeTime
				// keeps the construction time and data stays null.
				if(key.equals("initialize_time")) {
					
				} else if(key.equals("message")) {
					// A non-string value is stored through toString, and a null value leaves
					// message null.
					if(obj instanceof String) {
						this.message = String.valueOf(obj);
					} else if (obj != null) {
						this.message = obj.toString();
					}
					
				} else if(key.equals("status")) {
					if(obj instanceof String) {
						// A string status must be a decimal integer, or Integer.parseInt throws
						// NumberFormatException out of the constructor; values of any other type
						// leave status at 0.
						this.status = Integer.parseInt(String.valueOf(obj));
					} else if (obj instanceof java.lang.Integer) {
						this.status = (java.lang.Integer)obj;
					}
					
				} else if(key.equals("data")) {
				}
			}
		}
	}
	
	public MessageGetFromUserListResult(JSONObject jsonObject) {
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (jsonObject != null) {
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()) {
				String key = it.next();
				Object obj;
				try {
					// Keys come from the object's own iterator, so get should find each one; a
					// JSONException still maps the value to null.
					obj = jsonObject.get(key);
				} catch (JSONException e) {
					obj = null;
				}
				if(key.equals("initialize_time"))
				{
				    
				} else if(key.equals("message")) {
					if(obj instanceof String) {
						this.message = String.valueOf(obj);
					} else if (obj != JSONObject.NULL) 
					{
						// JSON null is passed over, so message stays null; numbers and nested
						// values are stored through toString, so 42 becomes "42".
						this.message = obj.toString();
					}
					
				} else if(key.equals("status")) {
					if(obj instanceof String) {
						this.status = Integer.parseInt(String.valueOf(obj));
					} else if (obj instanceof java.lang.Integer) {
						this.status = (java.lang.Integer)obj;
					}
					
				} else if(key.equals("data")) {
				} 
			}
		}
	}
	
	public MessageGetFromUserListResult(JsonParser jp) {
        this.initializeTime = System.currentTimeMillis() / 1000;
        // Parse and I/O errors end the read silently, keeping whatever fields were set before the
        // error.
        try {
            while (true) {
                // Each pass reads one field name and then its value. A leading START_OBJECT is
                // passed over, so the caller may hand over a parser that has not yet read the
                // opening brace or one already standing on it.
                JsonToken token = jp.nextToken();
                if (token == JsonToken.START_OBJECT) {
                    continue;
                }
                // The closing brace of this object ends the loop and leaves the parser on it, so
                // an enclosing reader continues after it.
                if (token == JsonToken.END_OBJECT || token == JsonToken.NOT_AVAILABLE) {
                    break;
                }
                String fieldname = jp.getCurrentName();
                token = jp.nextToken();
                // End of input between a name and its value stops the read.
                if (token == null) {
                    break;
                }
                if ("initialize_time".equals(fieldname)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.initializeTime = jp.getValueAsLong();
                    } else if (token == JsonToken.VALUE_STRING) {
                        // The parser converts the string, so "120" gives 120.
                        this.initializeTime = jp.getValueAsLong();
                    } else {
                        // For a scalar of another type the value is already consumed and
                        // skipSubTree does nothing; objects and arrays are skipped whole.
                        skipSubTree(jp);
                    }
                } else if ("status".equals(fieldname)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        this.status = jp.getValueAsInt();
                    } else if (token == JsonToken.VALUE_STRING) {
                        this.status = jp.getValueAsInt();
                    } else {
                        skipSubTree(jp);
                    }
                } else if ("message".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                        this.message = jp.getText();
                    } else {
                        skipSubTree(jp);
                    }
                } else if ("data".equals(fieldname)) {
	            // The parser stands on the data value, and the nested constructor reads fields up
	            // to the matching closing brace, so this loop resumes with the next field. JSON
	            // null leaves data null.
	            this.data = token == JsonToken.VALUE_NULL ? null : new MessageGetFromUserListResultData(jp);
                } else {
                    skipSubTree(jp);
                }
            }
        } catch (JsonParseException e) {
            // ignore
        } catch (IOException e) {
            // ignore
        }
    }
	
	public MessageGetFromUserListResult(Parcel source) {
	     // The parcel carries the whole object as one fastjson string. initializeTime, status,
	     // message and data are taken from the parsed copy.
	     MessageGetFromUserListResult obj = JSON.parseObject(source.readString(), MessageGetFromUserListResult.class);
	     this.initializeTime = obj.initializeTime;
	     this.status = obj.status;
		this.message = obj.message;
		this.data = obj.data;
	} 
	
	/**
	 * Android uses CREATOR to rebuild instances written by writeToParcel.
	 */
	public static final Creator<MessageGetFromUserListResult> CREATOR = new Creator<MessageGetFromUserListResult>() {
		public MessageGetFromUserListResult createFromParcel(Parcel source) {
			return new MessageGetFromUserListResult(source);
		}

		public MessageGetFromUserListResult[] newArray(int size) {
			return new MessageGetFromUserListResult[size];
		}
	};
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	     // fastjson serializes through the getters under the @JSONField names, including data and
	     // initialize_time, which is what the Parcel constructor parses.
	     dest.writeString(JSON.toJSONString(this));
	}

    // Skips the object or array the parser currently stands on, including nested ones
    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.START_OBJECT) {
            // open counts unclosed objects. For {"a":{"b":1}} starting on the outer brace it goes
            // 1, 2, 1, 0 and stops with the outer closing brace as the current token.
            int open = 1;
            while (true) {
                token = jp.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    if (--open == 0) {
                        break;
                    }
                } else if (token == JsonToken.START_OBJECT) {
                    ++open;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            int open = 1;
            while (true) {
                token = jp.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    if (--open == 0) {
                        break;
                    }
                } else if (token == JsonToken.START_ARRAY) {
                    ++open;
                }
            }
        }
    }
    
    @Override
    public MessageGetFromUserListResult clone() {
        MessageGetFromUserListResult o = null;
        try {
            // Object.clone copies field by field, so the copy shares the same data instance. The
            // class is Cloneable, so the catch is never reached and null is not returned.
            o = (MessageGetFromUserListResult) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}

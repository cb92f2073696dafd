/*
 * Holds a reply made of a status code, a message, a FisherResultData payload and a creation time
 * in whole seconds, and builds it from a Bundle, a JSONObject, a JsonParser or a Parcel. Each
 * constructor stamps initializeTime with the current time first, and only the JsonParser path may
 * replace it from input. In the streaming path, data is built only when its value starts an
 * object; any other value is stepped over, so a JSON null leaves data null. Parceling writes the
 * whole object as one fastjson string and reads it back into a temporary instance whose fields are
 * copied.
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

public class FisherGetFollowerListResult implements Parcelable, Serializable, Cloneable {
   
	private static final long serialVersionUID = 1L;

	/**
	 * Whole seconds since the epoch when the instance was built; e.g. 61999 ms yields 61.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	
	public long getInitializeTime() {
		return initializeTime;
	}
	
	public void setInitializeTime(long initializeTime) {
		this.initializeTime = initializeTime;
	}

     
	@JSONField(name = "status")
	private int status;
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	@JSONField(name = "message")
	private String message;
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Payload; null unless the parser or Parcel path fills it or setData is used.
	 */
	@JSONField(name = "data")
	private FisherResultData data;
	
	public FisherResultData getData() {
		return data;
	}
	
	public void setData(FisherResultData data) {
		this.data = data;
	}

	/**
	 * Constructor
	 */
	public FisherGetFollowerListResult() {
        this.initializeTime = System.currentTimeMillis()/1000;
     }
    
    
	/**
	 * Constructor
	 * 
	 * The caller should supply a collection of valid parameters.
	 * 
	 * @param bundle
	 *            A collection of parameters.
	 */
	public FisherGetFollowerListResult(final Bundle bundle) {
	    this.initializeTime = System.currentTimeMillis()/1000;
	    if(bundle == null){
	        return;
	    }
	    // Only status and message change fields here; initialize_time and data keys are matched
	    // and ignored.
	    for(String key : bundle.keySet()){
	        Object value = bundle.get(key);
	        if(key.equals("initialize_time")){
	        }else if(key.equals("status")){
	            // String values go through Integer.parseInt, e.g. "0" gives 0, while "ok" throws
	            // NumberFormatException to the caller; types other than String and Integer leave
	            // status unchanged.
	            if(value instanceof String){
	                this.status = Integer.parseInt(((String)value));
	            }else if(value instanceof Integer){
	                this.status = ((Integer)value).intValue();
	            }
	         }else if(key.equals("message")){
	             if(value instanceof String){
	                 this.message = (String)value;
	             }else if(value != null){
	                 this.message = value.toString();
	             }
	          }else if(key.equals("data")){
	            
	        }
	    }
    }
	   
   
	/**
	 * Constructor
	 * 
	 * The caller should supply a collection of valid parameters.
	 * 
	 * @param object
	 *            A collection of parameters.
	 */
	public FisherGetFollowerListResult(final JSONObject object) {
	    this.initializeTime = System.currentTimeMillis()/1000;
	    if(object == null){
	        return;
	    }
	    for(Iterator<String> iterator = object.keys();iterator.hasNext();) {
	        String key = iterator.next();
	       Object value = null;
	       try{
	            // Iterating the object's own keys means get normally succeeds; a JSONException is
	            // swallowed and value stays null.
	            value= object.get(key);
	         }catch(JSONException e){
	       }
	       if(key.equals("initialize_time")){
	        }else if(key.equals("status")){
	            if(value instanceof String){
	                this.status = Integer.parseInt(((String)value));
	            }else if(value instanceof Integer){
	                this.status = ((Integer)value).intValue();
	            }
	         }else if(key.equals("message")){
	             if(value instanceof String){
	                 this.message = (String)value;
	             }else if(value != JSONObject.NULL){
	                 this.message = value.toString();
	             }
	          }else if(key.equals("data")){
	           }
	      }
   }
   
   
   
	/**
	 * Streams one JSON object from the parser. A START_OBJECT where a field name is expected is
	 * skipped, so the parser may sit before or on the opening brace. Reading stops at END_OBJECT,
	 * at NOT_AVAILABLE or at a missing value token. JsonParseException and IOException are caught
	 * and dropped, so truncated input yields an object holding whatever fields were read before
	 * the error.
	 */
	public FisherGetFollowerListResult(JsonParser parser) {
        this.initializeTime = System.currentTimeMillis()/1000;
        try {
			while (true) {
				JsonToken token = parser.nextToken();
				if(token == JsonToken.START_OBJECT) {
					continue;
				}
				if(token == JsonToken.END_OBJECT || token == JsonToken.NOT_AVAILABLE) {
					break;
				}
				String key = parser.getCurrentName();
				JsonToken value = parser.nextToken();
				
				if(value == null) {
					break;
				}
				
				if("initialize_time".equals(key)) {
					if(value == JsonToken.VALUE_NUMBER_INT) {
						this.initializeTime = parser.getValueAsLong();
					}
					else if(value == JsonToken.VALUE_STRING) {
						// getValueAsLong also converts quoted digits, so "30" and 30 both set 30.
						this.initializeTime = parser.getValueAsLong();
					}
					else {
						skipSubTree(parser);
					}
				}
				else if("status".equals(key)) {
					if(value == JsonToken.VALUE_NUMBER_INT) {
						this.status = parser.getValueAsInt();
					}
					else if(value == JsonToken.VALUE_STRING) {
						this.status = parser.getValueAsInt();
					}
					else {
						skipSubTree(parser);
					}
				}
				else if("message".equals(key)) {
					if(value == JsonToken.VALUE_STRING) {
						this.message = parser.getText();
					}
					else {
						// Non-string message values, including null, are not stored; a container
						// value is consumed through its closing bracket.
						skipSubTree(parser);
					}
				}
				else if("data".equals(key)) {
					// begin a object
					if(value == JsonToken.START_OBJECT) {
						this.data = new FisherResultData(parser);
					} else {
						skipSubTree(parser);
					}
					
				}
				else {
					// Unknown keys are consumed so that the next nextToken lands on a field name
					// or on the closing brace.
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException jpe) {
		} catch (IOException e) {
		}
		
    }
    
	/**
	 * Rebuilds from the string written by writeToParcel, including initializeTime.
	 */
	@SuppressWarnings("unused")
	public FisherGetFollowerListResult(Parcel in) {
		// fastjson maps keys by the @JSONField names, so the temporary carries the same four
		// fields, which are copied here one by one.
		FisherGetFollowerListResult tmp = JSON.parseObject(in.readString(),
				FisherGetFollowerListResult.class);
		this.initializeTime = tmp.initializeTime;
		this.status = tmp.status;
		this.message = tmp.message;
		this.data = tmp.data;
		
	}
    
	/**
	 * Android's unparceling entry point; each instance comes from the Parcel constructor.
	 */
	public static final Parcelable.Creator<FisherGetFollowerListResult> CREATOR = new Parcelable.Creator<FisherGetFollowerListResult>() { 
		public FisherGetFollowerListResult createFromParcel(Parcel in) {
			return new FisherGetFollowerListResult(in);
		}
 
		public FisherGetFollowerListResult[] newArray(int size) {
			return new FisherGetFollowerListResult[size];
		}
	};
 
	@Override
	public int describeContents() {
		return 0;
	}
 
	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The flag argument is ignored; fastjson writes the object under the @JSONField names,
		// nested data included.
		out.writeString(JSON.toJSONString(this));
	}
	
	/**
	 * Leaves the parser on the closing token of the current object or array by counting nested
	 * brackets of the same kind; e.g. [[1],[2]] goes through depths 1, 2, 1, 2, 1, 0. For any
	 * other current token it returns without moving.
	 */
	private static void skipSubTree(JsonParser parser)
	        throws JsonParseException, IOException {
	    JsonToken token = parser.getCurrentToken();

		if(token == JsonToken.START_OBJECT) {
			int objectDepth = 1;
			while(objectDepth > 0) {
				token = parser.nextToken();
				if(token == JsonToken.END_OBJECT) {
					objectDepth--;
				}
				else if(token == JsonToken.START_OBJECT) {
					objectDepth++;
				}
			}
		}
		else if(token == JsonToken.START_ARRAY) {
			int arrayDepth = 1;
			while(arrayDepth > 0) {
				token = parser.nextToken();
				if(token == JsonToken.END_ARRAY) {
					arrayDepth--;
				}
				else if(token == JsonToken.START_ARRAY) {
					arrayDepth++;
				}
			}
		}

	}
	/**
	 * Shallow copy: the clone shares the same data object, so changes to its list show in both.
	 */
	public FisherGetFollowerListResult clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {}
		return (FisherGetFollowerListResult)obj; 
	}
}

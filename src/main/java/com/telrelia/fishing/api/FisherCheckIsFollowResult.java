/*
 * Holds a server reply made of a status code, a message, a nested FisherResultData payload and a
 * creation time in whole seconds, and builds it from an Android Bundle, an org.json JSONObject, a
 * streaming Jackson JsonParser or a Parcel. Every constructor first stamps initializeTime with the
 * current time. Only the JsonParser path can overwrite that time from input, and only the
 * JsonParser and Parcel paths fill data. Parceling goes through fastjson: writeToParcel stores the
 * whole object as one JSON string under the @JSONField names, and the Parcel constructor parses it
 * back and copies each field. skipSubTree lets the streaming path step over values it does not
 * map.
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

public class FisherCheckIsFollowResult implements Parcelable, Serializable, Cloneable {
   
	private static final long serialVersionUID = 1L;

	/**
	 * Seconds since the Unix epoch at construction, from currentTimeMillis()/1000; e.g. 4500 ms
	 * gives 4, because integer division drops the remainder.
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
	 * Nested payload; stays null unless the JsonParser or Parcel path sets it or setData is
	 * called.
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
	public FisherCheckIsFollowResult() {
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
	public FisherCheckIsFollowResult(final Bundle bundle) {
	    this.initializeTime = System.currentTimeMillis()/1000;
	    if(bundle == null){
	        return;
	    }
	    // Only status and message change fields here; initialize_time and data are matched but do
	    // nothing, so the timestamp stays the construction time and data stays null.
	    for(String key : bundle.keySet()){
	        Object value = bundle.get(key);
	        if(key.equals("initialize_time")){
	        }else if(key.equals("status")){
	            // A String status is parsed as a decimal int, e.g. "200" gives 200, and a
	            // non-numeric string throws NumberFormatException out of the constructor; values
	            // of any other type leave status at 0.
	            if(value instanceof String){
	                this.status = Integer.parseInt(((String)value));
	            }else if(value instanceof Integer){
	                this.status = ((Integer)value).intValue();
	            }
	         }else if(key.equals("message")){
	             if(value instanceof String){
	                 this.message = (String)value;
	             }else{
	                 // Non-string values are stored through toString, e.g. Integer 5 becomes "5";
	                 // a null entry sets message to null.
	                 this.message = value == null ? null : value.toString();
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
	public FisherCheckIsFollowResult(final JSONObject object) {
	    this.initializeTime = System.currentTimeMillis()/1000;
	    if(object == null){
	        return;
	    }
	    // Keys come from the object itself, so get normally finds each one; a JSONException is
	    // swallowed and leaves value null.
	    for(Iterator<String> iterator = object.keys();iterator.hasNext();) {
	        String key = iterator.next();
	       Object value = null;
	       try{
	            value= object.get(key);
	         }catch(JSONException e){
	       }
	       if(key.equals("initialize_time")){
	        }else if(key.equals("status")){
	            // Only String or Integer values assign status; a JSON number that org.json holds
	            // as Long or Double leaves it at 0.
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
	 * Reads one JSON object field by field, with the parser sitting either just before or on the
	 * opening brace, because a START_OBJECT in field-name position is skipped. The loop ends at
	 * the object's END_OBJECT, at NOT_AVAILABLE, or when no value token follows a name. Nested
	 * values that are not mapped must be consumed here, so that the next nextToken lands on a
	 * field name. Parse or I/O errors end reading silently and keep the fields already set.
	 */
	public FisherCheckIsFollowResult(JsonParser parser) {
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
					// Numeric and quoted values both go through getValueAsLong, so 12 and "12"
					// both give 12, and the result replaces the construction time.
					if(value == JsonToken.VALUE_NUMBER_INT) {
						this.initializeTime = parser.getValueAsLong();
					}
					else if(value == JsonToken.VALUE_STRING) {
						this.initializeTime = parser.getValueAsLong();
					}
					else {
						// For an object or array value, skipSubTree moves the parser to its
						// closing token; scalar values were already consumed by the nextToken
						// above.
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
						skipSubTree(parser);
					}
				}
				else if("data".equals(key)) {
					// begin a object
					this.data = new FisherResultData(parser);
					
				}
				else {
					skipSubTree(parser);
				}
			}
		} catch (JsonParseException jpe) {
		} catch (IOException e) {
		}
		
    }
    
	/**
	 * Reads back the single string written by writeToParcel, including initializeTime.
	 */
	@SuppressWarnings("unused")
	public FisherCheckIsFollowResult(Parcel in) {
		// Fields are copied from a temporary instance because a constructor cannot return a parsed
		// object; the string read must be the one fastjson wrote.
		FisherCheckIsFollowResult tmp = JSON.parseObject(in.readString(),
				FisherCheckIsFollowResult.class);
		this.initializeTime = tmp.initializeTime;
		this.status = tmp.status;
		this.message = tmp.message;
		this.data = tmp.data;
		
	}
    
	/**
	 * Android uses CREATOR to rebuild single instances and arrays; newArray returns an array of
	 * nulls for the caller to fill.
	 */
	public static final Parcelable.Creator<FisherCheckIsFollowResult> CREATOR = new Parcelable.Creator<FisherCheckIsFollowResult>() { 
		public FisherCheckIsFollowResult createFromParcel(Parcel in) {
			return new FisherCheckIsFollowResult(in);
		}
 
		public FisherCheckIsFollowResult[] newArray(int size) {
			return new FisherCheckIsFollowResult[size];
		}
	};
 
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
 
	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The flag argument is unused; the whole object, data included, becomes one string.
		out.writeString(JSON.toJSONString(this));
	}
	
	/**
	 * Called after the value token has been read. For START_OBJECT or START_ARRAY it advances to
	 * the matching close by counting nested brackets of the same kind; e.g. {"a":{"b":1}} goes to
	 * depth 1, then 2, then back to 1 and 0 at the two END_OBJECTs. For any other current token it
	 * does not move.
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
	 * Object.clone copies fields shallowly, so the copy shares the same FisherResultData instance;
	 * because the class implements Cloneable, the catch is not reached.
	 */
	public FisherCheckIsFollowResult clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {}
		return (FisherCheckIsFollowResult)obj; 
	}
}

/*
 * Wraps a favorite-diary list response: a status code, a message, a FavoriteDiaryResultData
 * payload under "data", and initializeTime, set to the current epoch second when an instance is
 * constructed. The streaming Jackson constructor drives a nested parse. It hands the parser to
 * FavoriteDiaryResultData for "data", which hands it to FavoriteDiaryResultDataItem for each list
 * element. Each of these stops on its own closing brace, so one parser flows through the whole
 * structure. Parcel transport writes the object and its nested data as one fastjson string.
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

public class FavoriteGetDiaryListResult implements Parcelable,Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	
	public static final Parcelable.Creator<FavoriteGetDiaryListResult> CREATOR = new Parcelable.Creator<FavoriteGetDiaryListResult>() {

		@Override
		public FavoriteGetDiaryListResult createFromParcel(Parcel source) {
			return new FavoriteGetDiaryListResult(source);
		}

		@Override
		public FavoriteGetDiaryListResult[] newArray(int size) {
			return new FavoriteGetDiaryListResult[size];
		}

	};
	/**
	 * Held in seconds as System.currentTimeMillis() / 1000, so 12345 ms gives 12.
	 */
	@JSONField(name="initialize_time")
    private long initializeTime;
	@JSONField(name="status")
    private int status;
	@JSONField(name="message")
    private String message;
	@JSONField(name="data")
    private FavoriteDiaryResultData data;
    
	
	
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


	public FavoriteDiaryResultData getData() {
		return data;
	}

	public void setData(FavoriteDiaryResultData data) {
		this.data = data;
	}

	public FavoriteGetDiaryListResult() {
    	initializeTime=System.currentTimeMillis() / 1000;
    }
    
    /**
     * Only status and message are read. Status accepts a String such as "0" or an Integer, and
     * message takes a String or the toString of any other non-null value. initializeTime stays at
     * construction time whatever the Bundle holds.
     */
    public FavoriteGetDiaryListResult(Bundle bundle) {
    	
		initializeTime=System.currentTimeMillis() / 1000;
    	if (bundle != null) {
    		for (String key : bundle.keySet()) {
    			Object obj = bundle.get(key);
    			if(key.equals("initialize_time")){
    				//time计算不需要从服务器上获得
    			}
    			else if(key.equals("status")){
    				if(obj instanceof String)	
    					status=Integer.parseInt((String)obj);
    				else if(obj instanceof Integer)
    					status=(Integer) obj;
    			}
    			else if(key.equals("message")){
    				if(obj instanceof String)
    		    		message=(String) obj;
    		    	else if(obj!=null)
    		    		message=obj.toString();
    			}
    			else if(key.equals("data")){
    			}
    		}
    	}
    }
    
    
    /**
     * Follows the Bundle rules, except that a JSONObject.NULL message is left unset instead of
     * becoming the text "null".
     */
    public FavoriteGetDiaryListResult(JSONObject jsonObject) {
    	
		initializeTime=System.currentTimeMillis() / 1000;
    	if (jsonObject != null) {
    		for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
    		    String key = iter.next();
    			Object obj = null;
    			try {
					obj = jsonObject.get(key);
				} catch (JSONException e) {
				}
    			if(key.equals("initialize_time")){
    				//time计算不需要从服务器上获得
    			}
    			else if(key.equals("status")){
    				if(obj instanceof String)	
    					status=Integer.parseInt((String)obj);
    				else if(obj instanceof Integer)
    					status=(Integer) obj;
    			}
    			else if(key.equals("message")){
    				if(obj instanceof String)
    		    		message=(String) obj;
    		    	else if(obj!=JSONObject.NULL)
    		    		message=obj.toString();
    			}
    			else if(key.equals("data")){
    			}
    		}
    	}
    }
    
    /**
     * Unlike the Bundle and JSONObject constructors, this one lets an "initialize_time" field in
     * the stream replace the construction time. Reading ends at the top-level closing brace, at
     * the end of input, or quietly on a parse or I/O error, keeping the fields read so far.
     */
    public FavoriteGetDiaryListResult(JsonParser jp) {
    	initializeTime=System.currentTimeMillis() / 1000;
    	try {
			while(true){
				JsonToken event=jp.nextToken();
				if(event==JsonToken.START_OBJECT)
					continue;
				else if (event == JsonToken.END_OBJECT || event==JsonToken.NOT_AVAILABLE)
					return;
				String currentName=jp.getCurrentName();
				event=jp.nextToken();
				if(event==null)
					return;
				if("initialize_time".equals(currentName)){
					// A number or a quoted number is converted by getValueAsLong. Any other value,
					// such as an object, is skipped so that the next field name is read correctly.
					if(event==JsonToken.VALUE_NUMBER_INT)
						initializeTime=jp.getValueAsLong();
					else if(event==JsonToken.VALUE_STRING)
						initializeTime=jp.getValueAsLong();
					else
						skipSubTree(jp);
				}
				else if("status".equals(currentName)){
					if(event==JsonToken.VALUE_NUMBER_INT)
						status=jp.getValueAsInt();
					else if(event==JsonToken.VALUE_STRING)
						status=jp.getValueAsInt();
					else
						skipSubTree(jp);
				}
				else if("message".equals(currentName)){
					if(event==JsonToken.VALUE_STRING)
						message=jp.getText();
					else
						skipSubTree(jp);

				}
				else if("data".equals(currentName)){
					// The parser now sits on the value of "data". The nested constructor consumes
					// through its END_OBJECT, so this loop resumes at the field that follows.
					data=new FavoriteDiaryResultData(jp);
				}
				else{
					skipSubTree(jp);
				}
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
    }

    /**
     * initializeTime is copied from the parsed JSON, so an unparcelled result keeps the time it
     * was first created with rather than the time it was read back. The data reference is taken
     * from the temporary instance.
     */
    public FavoriteGetDiaryListResult(Parcel parcel) {
    	FavoriteGetDiaryListResult result=JSON.parseObject(parcel.readString(), FavoriteGetDiaryListResult.class);
    	initializeTime=result.initializeTime;
    	status=result.status;
    	message=result.message;
    	data=result.data;
    }
    
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes status, message, initializeTime and the nested data with its list as a single JSON
	 * string.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(JSON.toJSONString(this));
	}

	/**
	 * Does nothing for a scalar value, which is already consumed. For an object or array, it
	 * counts the depth of that bracket type until the matching close.
	 */
	private static void skipSubTree(JsonParser jp)throws JsonParseException, IOException {
		JsonToken token=jp.getCurrentToken();
		if(token==JsonToken.START_OBJECT){
			int level=1;
			while(level>0){
				token=jp.nextToken();
				if(token==JsonToken.END_OBJECT)
					--level;
				else if(token==JsonToken.START_OBJECT)
					++level;
			}
		} else if (token == JsonToken.START_ARRAY) {
            int level = 1;
            while (level > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    --level;
                } else if (token == JsonToken.START_ARRAY) {
                    ++level;
                }
            }
        }
	}
	
	/**
	 * The shallow copy from Object.clone shares the same FavoriteDiaryResultData instance with the
	 * original.
	 */
	@Override
	public FavoriteGetDiaryListResult clone(){
		FavoriteGetDiaryListResult o=null;
		try {
			o=(FavoriteGetDiaryListResult) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

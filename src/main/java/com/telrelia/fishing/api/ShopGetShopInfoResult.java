/*
 * Wraps one shop-info response: status code, message and a nested DiaodianShopInfoResultData
 * payload, together with a creation time in seconds. Four constructors build it from a Bundle, a
 * JSONObject, a Jackson token stream or a Parcel. The streaming constructor is the only one that
 * fills the payload and may replace the clock time with one from the input. Parcelling writes the
 * object as a fastjson string and parses it back, carrying the stored time across unchanged.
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

public class ShopGetShopInfoResult implements Parcelable,Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * Whole seconds since the epoch; every constructor except the Parcel one sets it from the
	 * system clock.
	 */
	@JSONField(name = "initialize_time")
	private long initializeTime;
	@JSONField(name = "status")
	private int status;
	@JSONField(name = "message")
	private String message;
	@JSONField(name = "data")
	private DiaodianShopInfoResultData data;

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

	public DiaodianShopInfoResultData getData() {
		return data;
	}

	public void setData(DiaodianShopInfoResultData data) {
		this.data = data;
	}

	public ShopGetShopInfoResult(){
		// Dividing milliseconds by 1000 drops the remainder, so 12999 ms gives 12 s.
		this.initializeTime = System.currentTimeMillis() / 1000;
	}
	
	public ShopGetShopInfoResult(Bundle bd)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		
		if(bd != null)
		{
			
	        Set<String> keys = bd.keySet();
	        for (String key : keys) {
	        	
	            Object obj = bd.get(key);
	            // These keys match but are not read: the clock time stays and data remains null.
	            if(key.equals("initialize_time")){
				}else
		if(key.equals("status")){
					// Numeric text is parsed, and non-numeric text throws NumberFormatException
					// out of the constructor; Long and other types leave status at 0.
					if(obj instanceof  String){
						this.status = Integer.parseInt((String)obj);
					}else
					if(obj instanceof  Integer){
						this.status = (Integer) obj;
					}
				}else
		if(key.equals("message")){
					if(obj instanceof  String){
			this.message = (String)obj;
					}else if(obj != null)
					{
						this.message = obj.toString();
					}
				}else
		if(key.equals("data")){
				}
	        }
		}
	}

	/**
	 * Fields come from the string written by writeToParcel, so the original initializeTime is kept
	 * instead of a new clock reading.
	 */
	public ShopGetShopInfoResult(Parcel in) 
	{
		ShopGetShopInfoResult item = JSON.parseObject(in.readString(), ShopGetShopInfoResult.class);
		this.initializeTime = item.initializeTime;
		this.status = item.status;
		this.message = item.message;
		this.data = item.data;
	}
	
	public ShopGetShopInfoResult(JSONObject json)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		if(json != null)
		{
	        Iterator<String> it =  json.keys();
	        while(it.hasNext()){
	        	String key = it.next();
	        	Object obj = null;
				try {
					// If the lookup throws, obj is left null and matches no branch that reads a
					// String or Number.
					obj = json.get(key);
				} catch (JSONException e) {
				}
	            if(key.equals("initialize_time")){
				}else
		if(key.equals("status")){
					if(obj instanceof  String){
						this.status = Integer.parseInt((String)obj);
					}else
					if(obj instanceof  Integer){
						this.status = (Integer) obj;
					}
				}else
		if(key.equals("message")){
					if(obj instanceof  String){
			this.message = (String)obj;
					}else if(obj != JSONObject.NULL)
					{
						this.message = obj.toString();
					}
				}else
		if(key.equals("data")){
				}
	        }
		}
	}
	
	
	/**
	 * Consumes name/value pairs up to this object's END_OBJECT; values of the wrong type for a
	 * known scalar field are skipped.
	 */
	public ShopGetShopInfoResult(JsonParser jp){
		this.initializeTime = System.currentTimeMillis() / 1000;
		try {
			JsonToken jsonToken;
		    while (true) {
					jsonToken = jp.nextToken();
					// object start markers are passed over
					if (jsonToken == JsonToken.START_OBJECT) continue;
					if (jsonToken == JsonToken.END_OBJECT||jsonToken == JsonToken.NOT_AVAILABLE)
					{
						return;
					}
			    	String fieldName = jp.getCurrentName();
			    	// move from field name to field value
			        jsonToken = jp.nextToken();
			        if(jsonToken == null)break;
					if("initialize_time".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
					// A time in the input overrides the clock value assigned above; quoted digits
					// are converted by the parser.
					this.initializeTime = jp.getValueAsLong();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
					this.initializeTime = jp.getValueAsLong();						}
						else{
							// A container given where a number is expected is skipped completely,
							// keeping the parser aligned on the next field name.
							skipSubTree(jp);
						}
						
					}else
		if("status".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_NUMBER_INT){
					this.status = jp.getValueAsInt();
						}else
						if(jsonToken == JsonToken.VALUE_STRING){
					this.status = jp.getValueAsInt();						}
						else{
							skipSubTree(jp);
						}
						
					}else
		if("message".equals(fieldName)){
						if(jsonToken == JsonToken.VALUE_STRING){
			this.message = jp.getText();
						}
						else{
							skipSubTree(jp);
						}
						
					}else
		if("data".equals(fieldName)){
						// Parsing of the payload is handed to its own constructor with the parser
						// on the value's first token; this loop then continues with nextToken.
						this.data = new DiaodianShopInfoResultData(jp);
						
					}else
		{
					// Any field not listed is skipped together with its nested content.
					skipSubTree(jp);
		}
			}
		} catch (JsonParseException e) {
			// do nothing
		} catch (IOException e) {
			// nothing to do
		}
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The full object, payload included, is written as one fastjson string.
		dest.writeString(JSON.toJSONString(this));
	}

	
	/**
	 * Only START_OBJECT and START_ARRAY need walking, by counting depth until it returns to zero;
	 * a scalar is already consumed and nothing happens.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.START_OBJECT) {
            int open = 1;
            // skip by counting matched START_OBJECT/END_OBJECT pairs
            while (open > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    --open;
                } else if (token == JsonToken.START_OBJECT) {
                    ++open;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            int open = 1;
            while (open > 0) {
                token = jp.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    --open;
                } else if (token == JsonToken.START_ARRAY) {
                    ++open;
                }
            }
        }
    }

	/**
	 * Shallow copy: the clone points to the same DiaodianShopInfoResultData as the original.
	 */
	@Override
	public ShopGetShopInfoResult clone() {
		ShopGetShopInfoResult o = null;
		try {
			o = (ShopGetShopInfoResult) super.clone();
		} catch (CloneNotSupportedException e) {

		}
		return o;
	}
	
	/**
	 * Required by Android for Parcelable types; each instance is rebuilt through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ShopGetShopInfoResult> CREATOR = new Parcelable.Creator<ShopGetShopInfoResult>()
	{
		@Override
		public ShopGetShopInfoResult createFromParcel(Parcel source) 
		{
			return new ShopGetShopInfoResult(source);
		}

		@Override
		public ShopGetShopInfoResult[] newArray(int size) 
		{
			return new ShopGetShopInfoResult[size];
		}
	};

}

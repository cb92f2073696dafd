/*
 * Holds one city's entry in a forecast reply: an integer city id and a list of
 * WeatherGetForecastResultDataForecastItem values. It can be built from a Bundle, an org.json
 * object or a streaming Jackson parser, but only the parser path fills the forecast list; the
 * other two read cityid alone. As an array element reader it reads the fields of one object and
 * stops on its END_OBJECT, so the caller's loop can move to the next element. The whole entry
 * travels through a Parcel as one fastjson string, and clone returns a shallow copy.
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
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @fullname 获取城市天气预报
*/
public class WeatherGetForecastResultData implements Parcelable,Serializable,Cloneable {
	private static final long serialVersionUID = 1L;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public List<WeatherGetForecastResultDataForecastItem> getForecast() {
		return forecast;
	}

	public void setForecast(List<WeatherGetForecastResultDataForecastItem> forecast) {
		this.forecast = forecast;
	}

	@JSONField(name="cityid")
    private int cityid;
    
	@JSONField(name="forecast")
    private List<WeatherGetForecastResultDataForecastItem> forecast=new ArrayList<WeatherGetForecastResultDataForecastItem>();
    

    /**
     * Unlike the enclosing result, this class keeps no timestamp, and cityid starts at 0.
     */
    public WeatherGetForecastResultData(){
    }
    
    public WeatherGetForecastResultData(Bundle extras) {
        if (extras!=null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object obj = extras.get(key);
                if (key.equals("cityid")) {
                    // cityid takes an Integer or a numeric String. parseInt throws
                    // NumberFormatException on non-numeric text, and other types leave cityid at
                    // 0.
                    if (obj instanceof String) {
                        cityid=Integer.parseInt((String)obj);
                    }else if(obj instanceof Integer){
                        cityid=(Integer)obj;
                    }
                }else if(key.equals("forecast")){
                }
            }
        }
    }
    
    /**
     * 构造函数
     * 
     * @param obj
     */
    public WeatherGetForecastResultData(JSONObject obj) {
        if (obj!=null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object rawObj = null;
                try {
                    // A failed lookup is swallowed and leaves rawObj null, which matches neither
                    // type check.
                    rawObj = obj.get(key);
                } catch (JSONException e) {
                	
                }
                if (key.equals("cityid")) {
                    if (rawObj instanceof String) {
                        cityid=Integer.parseInt((String)rawObj);
                    }else if(rawObj instanceof Integer){
                        cityid=(Integer)rawObj;
                    }
                }else if(key.equals("forecast")){
                }
            }
        }
    }

    /**
     * 从 JsonParser 读取字段，未知字段跳过
     * 
     * @param parser
     */
    public WeatherGetForecastResultData(JsonParser parser){
    	
    	try {
            JsonToken cur;
            while (true) {
                // When called from WeatherGetForecastResult, the parser already sits on this
                // element's START_OBJECT, so the first token read is normally a field name. A
                // START_OBJECT seen here is passed over either way.
                cur = parser.nextToken();
                if (cur == JsonToken.START_OBJECT) {
                } else {
                    if (cur == JsonToken.END_OBJECT) {
                        // Stopping on END_OBJECT lets the caller's array loop read the next
                        // element or the END_ARRAY.
                        break;
                    } else if (cur == JsonToken.NOT_AVAILABLE) {
                        break;
                    }
                    String fieldName = parser.getCurrentName();
                    cur = parser.nextToken();
                    if (cur != null) {
						if ("cityid".equals(fieldName)) {
							// Number and string tokens both set cityid through getValueAsInt, so a
							// quoted number is accepted too.
							if(cur==JsonToken.VALUE_NUMBER_INT){
								this.setCityid(parser.getValueAsInt()); 
							}else if(cur==JsonToken.VALUE_STRING){
								this.setCityid(parser.getValueAsInt()); 
							}
						} else if ("forecast".equals(fieldName)) {
							// A fresh list replaces any earlier one, so only the last forecast
							// array is kept. Each element token hands the parser to a new
							// WeatherGetForecastResultDataForecastItem until END_ARRAY or the end
							// of input.
							this.forecast=new ArrayList<WeatherGetForecastResultDataForecastItem>();
							if(cur==JsonToken.START_ARRAY){
								 while ((cur = parser.nextToken())!=JsonToken.END_ARRAY && cur!=null){
									 this.forecast.add(new WeatherGetForecastResultDataForecastItem(parser));
								 }
							}
						}else{
							// Unknown fields are skipped whole when they hold an object or array;
							// scalar values are passed by the next nextToken.
							skipSubTree(parser);
						}
					}else{
						break;
					}

                }
            }
        } catch (JsonParseException jpe) {
            
        } catch (IOException ioe) { 
        	
        }
    }

    
    @SuppressWarnings("deprecation")
    public WeatherGetForecastResultData(final android.os.Parcel in) {
        // The Parcel holds the whole entry as the fastjson string from writeToParcel, and cityid
        // and the forecast list are copied from the decoded instance.
        final WeatherGetForecastResultData ref = JSON.parseObject(in.readString(), WeatherGetForecastResultData.class);
        this.cityid = ref.cityid;
        this.forecast = ref.forecast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeToParcel(final android.os.Parcel out, final int flags) {
        out.writeString(JSON.toJSONString(this));
    }
    
    /**
     * Counts brackets of the starting kind until the count returns to zero and leaves the parser
     * on the matching close: {"x":{}} goes 1, 2, 1, 0. A scalar current token is left untouched.
     */
    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException 
    {
        JsonToken t;
        t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_OBJECT) {
                    depth--;
                } else if (t == JsonToken.START_OBJECT) {
                    depth++;
                }
            }
        } else if (t == JsonToken.START_ARRAY) {
            int depth = 1;
            while (depth > 0) {
                t = jp.nextToken();
                if (t == JsonToken.END_ARRAY) {
                    depth--;
                } else if (t == JsonToken.START_ARRAY) {
                    depth++;
                }
            }
        }
    }

    /**
     * 浅拷贝
     */
    @Override 
    public WeatherGetForecastResultData clone() {
        WeatherGetForecastResultData g = null; 
        try { 
            // The copy is shallow, so the clone shares the forecast list with the original. The
            // catch is not reached because the class implements Cloneable.
            g = (WeatherGetForecastResultData) super.clone(); 
        } catch (CloneNotSupportedException e) { 
        } 
       
        return g;  
    }
    
    
    

    /**
     * Android looks up this public static CREATOR field to recreate entries from a Parcel, and
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherGetForecastResultData> CREATOR = new Parcelable.Creator<WeatherGetForecastResultData>() {

        @Override
        public WeatherGetForecastResultData createFromParcel(final android.os.Parcel in) {
            return new WeatherGetForecastResultData(in);
        }

        @Override
        public WeatherGetForecastResultData[] newArray(final int size) {
            return new WeatherGetForecastResultData[size];
        }
    };
}

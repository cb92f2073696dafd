/*
 * Holds one current-weather record: city id, weather type id and text, temperature, humidity, wind
 * direction text, wind power, pressure, a last-update string and a fishing suggestion value. Like
 * WeatherGetNowResult, it can be built from a Bundle, an org.json JSONObject, a Parcel or a
 * Jackson streaming parser. WeatherGetNowResult's parser constructor creates one item for each
 * element of its data array. The Bundle and JSONObject paths accept numbers as text or as boxed
 * values, the parser path converts quoted numbers, and parceling goes through a fastjson string
 * keyed by the @JSONField names.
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

/**
 * 当前天气数据项
 */

public class WeatherGetNowResultDataItem implements Parcelable, Serializable, Cloneable {

    /**
     * Fixed version id that Java serialization checks when reading a stored item back.
     */
    private static final long serialVersionUID = 1L;
    
    /** 城市ID */
    @JSONField(name = "cityid")
    private int cityid;
	
    /** 当前天气类型ID */
    @JSONField(name = "weather_type_id")
    private int weatherTypeId;
	
    /** 当前天气类型描述 */
    @JSONField(name = "weather_type_txt")
    private String weatherTypeTxt;
	
    /** 温度 */
    @JSONField(name = "temperature")
    private int temperature;
	
    /** 湿度 */
    @JSONField(name = "humidity")
    private float humidity;
	
    /** 风向描述 */
    @JSONField(name = "wind_direction_txt")
    private String windDirectionTxt;
	
    /** 风力 */
    @JSONField(name = "wind_power")
    private int windPower;
	
    /** 气压 */
    @JSONField(name = "pressure")
    private float pressure;
	
    /** 数据最后更新时间 */
    @JSONField(name = "lastupdate")
    private String lastupdate;
	
    /** 钓鱼建议 */
    @JSONField(name = "suggestion_fishing")
    private int suggestionFishing;
    
    /**
     * The accessors below store and return values as given, with no range or null checks; only the
     * constructors convert values.
     */
    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getWeatherTypeId() {
        return weatherTypeId;
    }

    public void setWeatherTypeId(int weatherTypeId) {
        this.weatherTypeId = weatherTypeId;
    }

    public String getWeatherTypeTxt() {
        return weatherTypeTxt;
    }

    public void setWeatherTypeTxt(String weatherTypeTxt) {
        this.weatherTypeTxt = weatherTypeTxt;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public String getWindDirectionTxt() {
        return windDirectionTxt;
    }

    public void setWindDirectionTxt(String windDirectionTxt) {
        this.windDirectionTxt = windDirectionTxt;
    }

    public int getWindPower() {
        return windPower;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public int getSuggestionFishing() {
        return suggestionFishing;
    }

    public void setSuggestionFishing(int suggestionFishing) {
        this.suggestionFishing = suggestionFishing;
    }

    /**
     * Leaves every numeric field at 0 and every text field null; fastjson, used by the Parcel
     * path, starts from this state before filling fields.
     */
    public WeatherGetNowResultDataItem() {
        
    }
    
    /**
     * Reads each recognised key from a Bundle, converting by the field's type; unrecognised keys
     * are ignored, and a null Bundle leaves the defaults.
     */
    public WeatherGetNowResultDataItem(Bundle b) {
        if (b != null) {
        	Set<String> keys = b.keySet();
        	for(String key: keys){
        		// Bundle.get returns the boxed value of whatever type was put, so each branch
        		// checks the runtime type before converting.
        		Object val = b.get(key);
        		if (key.equals("cityid")) {
            		// Integer fields take a numeric String or an Integer: "12" becomes 12, and bad
            		// text throws NumberFormatException out of the constructor. A Long or Double
            		// leaves the field unchanged.
            		if (val instanceof String)
            			this.cityid = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.cityid = ((Integer) val).intValue();
            	} else if (key.equals("weather_type_id")) {
            		if (val instanceof String)
            			this.weatherTypeId = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.weatherTypeId = ((Integer) val).intValue();
            	} else if (key.equals("weather_type_txt")) {
            		// Text fields keep a String as it is and turn any other non-null value into
            		// text, so an Integer 3 becomes "3".
            		if (val instanceof String) 
            			this.weatherTypeTxt = (String)val;
            		else if (val != null) 
            			this.weatherTypeTxt = val.toString();
            	} else if (key.equals("temperature")) {
            		if (val instanceof String)
            			this.temperature = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.temperature = ((Integer) val).intValue();
            	} else if (key.equals("humidity")) {
            		// Float fields accept any Number, so Integer 60, Long 60 and Double 60.5 all
            		// convert through floatValue; text is parsed with Float.parseFloat.
            		if (val instanceof String)
            			this.humidity = Float.parseFloat((String) val);
            		else if (val instanceof Number) 
            			this.humidity = ((Number) val).floatValue();
            	} else if (key.equals("wind_direction_txt")) {
            		if (val instanceof String) 
            			this.windDirectionTxt = (String)val;
            		else if (val != null) 
            			this.windDirectionTxt = val.toString();
            	} else if (key.equals("wind_power")) {
            		if (val instanceof String)
            			this.windPower = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.windPower = ((Integer) val).intValue();
            	} else if (key.equals("pressure")) {
            		if (val instanceof String)
            			this.pressure = Float.parseFloat((String) val);
            		else if (val instanceof Number) 
            			this.pressure = ((Number) val).floatValue();
            	} else if (key.equals("lastupdate")) {
            		if (val instanceof String) 
            			this.lastupdate = (String)val;
            		else if (val != null) 
            			this.lastupdate = val.toString();
            	} else if (key.equals("suggestion_fishing")) {
            		if (val instanceof String)
            			this.suggestionFishing = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.suggestionFishing = ((Integer) val).intValue();
            	}
            }
        }
    }
    
    /**
     * Mirrors the Bundle constructor over a JSONObject's keys, with JSONObject.NULL standing for a
     * JSON null.
     */
    public WeatherGetNowResultDataItem(JSONObject content) {
        if (content != null) {
        	Iterator<String> iter = content.keys();
    		while(iter.hasNext()){
    			String key = iter.next();
    			Object val = null;
    			try{
    				val = content.get(key);
    			}catch(JSONException e){
    				
    			}
        		if (key.equals("cityid")) {
            		// A JSON whole number that fits an int arrives from org.json as an Integer and
            		// is taken directly; a quoted number such as "101" goes through
            		// Integer.parseInt.
            		if (val instanceof String)
            			this.cityid = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.cityid = ((Integer) val).intValue();
            	} else if (key.equals("weather_type_id")) {
            		if (val instanceof String)
            			this.weatherTypeId = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.weatherTypeId = ((Integer) val).intValue();
            	} else if (key.equals("weather_type_txt")) {
            		// The JSONObject.NULL test keeps a JSON null from turning into the text
            		// "null"; other values, such as numbers, are stored through toString.
            		if (val instanceof String) 
            			this.weatherTypeTxt = (String)val;
            		else if (val != JSONObject.NULL) 
            			this.weatherTypeTxt = val.toString();
            	} else if (key.equals("temperature")) {
            		// A decimal temperature such as 21.5 arrives as a Double and matches neither
            		// test, so temperature keeps its previous value of 0.
            		if (val instanceof String)
            			this.temperature = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.temperature = ((Integer) val).intValue();
            	} else if (key.equals("humidity")) {
            		// humidity accepts any Number, so Integer 60 and Double 60.5 both convert
            		// through floatValue.
            		if (val instanceof String)
            			this.humidity = Float.parseFloat((String) val);
            		else if (val instanceof Number) 
            			this.humidity = ((Number) val).floatValue();
            	} else if (key.equals("wind_direction_txt")) {
            		if (val instanceof String) 
            			this.windDirectionTxt = (String)val;
            		else if (val != JSONObject.NULL) 
            			this.windDirectionTxt = val.toString();
            	} else if (key.equals("wind_power")) {
            		if (val instanceof String)
            			this.windPower = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.windPower = ((Integer) val).intValue();
            	} else if (key.equals("pressure")) {
            		if (val instanceof String)
            			this.pressure = Float.parseFloat((String) val);
            		else if (val instanceof Number) 
            			this.pressure = ((Number) val).floatValue();
            	} else if (key.equals("lastupdate")) {
            		if (val instanceof String) 
            			this.lastupdate = (String)val;
            		else if (val != JSONObject.NULL) 
            			this.lastupdate = val.toString();
            	} else if (key.equals("suggestion_fishing")) {
            		if (val instanceof String)
            			this.suggestionFishing = Integer.parseInt((String) val);
            		else if (val instanceof Integer) 
            			this.suggestionFishing = ((Integer) val).intValue();
            	}
            }
        }
    }
    
    /**
     * Rebuilds from the fastjson text written by writeToParcel and copies each of the ten fields
     * from the parsed object. A field added to the class must also be copied here, or it is lost
     * across a Parcel.
     */
    public WeatherGetNowResultDataItem(Parcel source) {
        WeatherGetNowResultDataItem o = JSON.parseObject(source.readString(), WeatherGetNowResultDataItem.class);
        this.cityid = o.cityid;
        this.weatherTypeId = o.weatherTypeId;
        this.weatherTypeTxt = o.weatherTypeTxt;
        this.temperature = o.temperature;
        this.humidity = o.humidity;
        this.windDirectionTxt = o.windDirectionTxt;
        this.windPower = o.windPower;
        this.pressure = o.pressure;
        this.lastupdate = o.lastupdate;
        this.suggestionFishing = o.suggestionFishing;
    }

    /**
     * Reads one JSON object from a Jackson parser and stops after its END_OBJECT. When called from
     * WeatherGetNowResult, the parser already sits on the element's START_OBJECT, so the first
     * token read is a field name. Parse and I/O errors end reading quietly, keeping what was read
     * so far.
     */
    public WeatherGetNowResultDataItem(JsonParser p) {
        try {
            while (true) {
                // Each pass reads one token. END_OBJECT closes this item, and NOT_AVAILABLE, used
                // by non-blocking parsers when no input is ready yet, also ends the read.
                JsonToken t = p.nextToken();
                // A leading START_OBJECT is passed over, so the constructor also works when the
                // parser is positioned before the object.
                if (t == JsonToken.START_OBJECT) {
                    continue;
                } else if (t == JsonToken.END_OBJECT || t == JsonToken.NOT_AVAILABLE) {
                    break;
                }

                // The current token is a field name and the next one is its value; a null token
                // means the input ran out, so reading stops with the fields read so far.
                String fieldName = p.getCurrentName();
                t = p.nextToken();
                if (t == null)
                    return;

                // Integer fields take a JSON integer or a quoted number, and getValueAsInt
                // converts the text of a string value, so "7" gives 7. Values of other kinds fall
                // through without being assigned.
                if ("cityid".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.cityid = p.getValueAsInt();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.cityid = p.getValueAsInt();
                    }
                } else if ("weather_type_id".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.weatherTypeId = p.getValueAsInt();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.weatherTypeId = p.getValueAsInt();
                    }
                }  else if ("weather_type_txt".equals(fieldName)) {
                	// Text fields are taken only from JSON strings; a number or null here leaves
                	// the field as it was.
                	if (t == JsonToken.VALUE_STRING) {
                		this.weatherTypeTxt = p.getText();
                    }
                } else if ("temperature".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.temperature = p.getValueAsInt();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.temperature = p.getValueAsInt();
                    }
                } else if ("humidity".equals(fieldName)) {
                	// Float fields also accept JSON decimals. Every form is read as a double and
                	// narrowed to float, so 1013.25 is kept exactly while 0.1 is rounded to the
                	// nearest float.
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.humidity = (float) p.getValueAsDouble();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.humidity = (float) p.getValueAsDouble();
                    } else  if (t == JsonToken.VALUE_NUMBER_FLOAT) {
                    	this.humidity = (float) p.getValueAsDouble();
                    } 
                } else if ("wind_direction_txt".equals(fieldName)) {
                	if (t == JsonToken.VALUE_STRING) {
                		this.windDirectionTxt = p.getText();
                    }
                } else if ("wind_power".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.windPower = p.getValueAsInt();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.windPower = p.getValueAsInt();
                    }
                } else if ("pressure".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.pressure = (float) p.getValueAsDouble();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.pressure = (float) p.getValueAsDouble();
                    } else  if (t == JsonToken.VALUE_NUMBER_FLOAT) {
                    	this.pressure = (float) p.getValueAsDouble();
                    } 
                } else if ("lastupdate".equals(fieldName)) {
                	// lastupdate keeps the raw text of the value, with no date parsing.
                	if (t == JsonToken.VALUE_STRING) {
                		this.lastupdate = p.getText();
                    }
                } else if ("suggestion_fishing".equals(fieldName)) {
                	if (t == JsonToken.VALUE_NUMBER_INT) {
                		this.suggestionFishing = p.getValueAsInt();
                    } else if (t == JsonToken.VALUE_STRING) {
                    	this.suggestionFishing = p.getValueAsInt();
                    }
                } else {
                    // Unknown fields are skipped whole, including nested objects or arrays, so the
                    // next loop step starts on the following field name.
                    skipSubTree(p);
                }
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    
    /**
     * No file descriptors are written into the Parcel, so there are no special contents to report.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The whole item travels as one fastjson string, which the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Android uses this creator to rebuild items and item arrays from a Parcel.
     */
    public static final Parcelable.Creator<WeatherGetNowResultDataItem> CREATOR = new Parcelable.Creator<WeatherGetNowResultDataItem>() {
        
        public WeatherGetNowResultDataItem createFromParcel(Parcel source) {
            return new WeatherGetNowResultDataItem(source);
        }

        @Override
        public WeatherGetNowResultDataItem[] newArray(int size) {
            return new WeatherGetNowResultDataItem[size];
        }
    };

    /**
     * Skips the object or array the parser currently points at.
     */
    private static void skipSubTree(JsonParser p) throws JsonParseException, IOException {
        // Counts only brackets of the starting kind, which balance because JSON nesting is well
        // formed: for [[1],[2]], starting on the first bracket, the count runs 1, 2, 1, 2, 1, 0.
        // Any other current token is a single-token value already consumed, so nothing is read.
        JsonToken t = p.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            int count = 1;
            while (count > 0) {
                t = p.nextToken();
                if (t == JsonToken.END_OBJECT)
                    --count;
                else if (t == JsonToken.START_OBJECT)
                    ++count;
            }        
        } else if (t == JsonToken.START_ARRAY) {
        	int count = 1;
            while (count > 0) {
                t = p.nextToken();
                if (t == JsonToken.END_ARRAY)
                    --count;
                else if (t == JsonToken.START_ARRAY)
                    ++count;
            } 
        }
    }

    @Override
    public WeatherGetNowResultDataItem clone(){
        
        WeatherGetNowResultDataItem o = null;
        try {
            // Object.clone copies each field, and every field is a primitive or a String, so the
            // copy can be changed without affecting this item. Cloneable is implemented, so the
            // copy succeeds and a non-null item is returned.
            o = (WeatherGetNowResultDataItem) super.clone();
        } catch (CloneNotSupportedException e) {
            
        }
        
        
        return o;
    }
	
	
}

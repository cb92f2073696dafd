/*
 * Holds one forecast entry: two date strings, two weather type ids with texts, a low and a high
 * temperature, two wind direction and two wind scale texts, sunrise, sunset and an int fishing
 * suggestion. It can be filled from an Android Bundle, an org.json JSONObject or a streaming
 * Jackson JsonParser. All three match the same snake_case keys that the @JSONField annotations
 * give fastjson. A key that is absent or unknown leaves its field at null or 0. Parceling goes
 * through fastjson: writeToParcel writes the whole object as one JSON string, and the Parcel
 * constructor parses that string back and copies it field by field.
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
 * Serializable and Cloneable work on the fields as they are, and every field is a String or an
 * int, so the bundle, JSON and parcel paths are the only places that turn keys into fields.
 */
public class WeatherGetForecastResultDataForecastItem   implements Parcelable,Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDateTxt() {
		return dateTxt;
	}
	public void setDateTxt(String dateTxt) {
		this.dateTxt = dateTxt;
	}
	public int getIstoday() {
		return istoday;
	}
	public void setIstoday(int istoday) {
		this.istoday = istoday;
	}
	public int getWeatherTypeId1() {
		return weatherTypeId1;
	}
	public void setWeatherTypeId1(int weatherTypeId1) {
		this.weatherTypeId1 = weatherTypeId1;
	}
	public int getWeatherTypeId2() {
		return weatherTypeId2;
	}
	public void setWeatherTypeId2(int weatherTypeId2) {
		this.weatherTypeId2 = weatherTypeId2;
	}
	public String getWeatherTypeTxt1() {
		return weatherTypeTxt1;
	}
	public void setWeatherTypeTxt1(String weatherTypeTxt1) {
		this.weatherTypeTxt1 = weatherTypeTxt1;
	}
	public String getWeatherTypeTxt2() {
		return weatherTypeTxt2;
	}
	public void setWeatherTypeTxt2(String weatherTypeTxt2) {
		this.weatherTypeTxt2 = weatherTypeTxt2;
	}
	public int getTemperatureLow() {
		return temperatureLow;
	}
	public void setTemperatureLow(int temperatureLow) {
		this.temperatureLow = temperatureLow;
	}
	public int getTemperatureHigh() {
		return temperatureHigh;
	}
	public void setTemperatureHigh(int temperatureHigh) {
		this.temperatureHigh = temperatureHigh;
	}
	public String getWindDirectionTxt1() {
		return windDirectionTxt1;
	}
	public void setWindDirectionTxt1(String windDirectionTxt1) {
		this.windDirectionTxt1 = windDirectionTxt1;
	}
	public String getWindDirectionTxt2() {
		return windDirectionTxt2;
	}
	public void setWindDirectionTxt2(String windDirectionTxt2) {
		this.windDirectionTxt2 = windDirectionTxt2;
	}
	public String getWindScaleTxt1() {
		return windScaleTxt1;
	}
	public void setWindScaleTxt1(String windScaleTxt1) {
		this.windScaleTxt1 = windScaleTxt1;
	}
	public String getWindScaleTxt2() {
		return windScaleTxt2;
	}
	public void setWindScaleTxt2(String windScaleTxt2) {
		this.windScaleTxt2 = windScaleTxt2;
	}
	public String getSunrise() {
		return sunrise;
	}
	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}
	public String getSunset() {
		return sunset;
	}
	public void setSunset(String sunset) {
		this.sunset = sunset;
	}
	public int getSuggestionFishing() {
		return suggestionFishing;
	}
	public void setSuggestionFishing(int suggestionFishing) {
		this.suggestionFishing = suggestionFishing;
	}
	/**
	 * Needed by JSON.parseObject in the Parcel constructor, which builds the temporary instance
	 * through a no-argument constructor before filling its annotated fields.
	 */
	public  WeatherGetForecastResultDataForecastItem(){
	}
	/**
	 * A null bundle returns an object with every field at its default. Otherwise each key is
	 * compared with the known names, and keys that match none are ignored. String fields take the
	 * value itself or its toString(). Int fields accept only a String, parsed with
	 * Integer.parseInt, or a boxed Integer. Any other type, such as a Long or a Double, leaves the
	 * field unchanged. For example, {"temperature_low": "18", "temperature_high": 25L} gives
	 * temperatureLow 18 and leaves temperatureHigh at 0.
	 */
	public  WeatherGetForecastResultDataForecastItem(Bundle bundle){
		if(bundle==null){
			return;
		}			
			for(String key : bundle.keySet()){
				Object value = bundle.get(key);
				// A key mapped to null is skipped, so the field keeps its default rather than
				// being set to null.
				if(value==null){
					continue;
				}
				if (key.equals("date")){
					if(value instanceof String){
						this.date=(String)value;
					}else{
						this.date=value.toString();
					}
				}else if (key.equals("date_txt")){
					if(value instanceof String){
						this.dateTxt=(String)value;
					}else{
						this.dateTxt=value.toString();
					}
				}else if (key.equals("istoday")){
					if(value instanceof String){
						// Integer.parseInt throws NumberFormatException for text such as "" or
						// "1.5", and that exception leaves this constructor uncaught. The same
						// holds for every int field here and in the JSONObject constructor.
						this.istoday=Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.istoday=(int)value;
					}
				}else if (key.equals("weather_type_id1")){
					if(value instanceof String){
						this.weatherTypeId1=Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.weatherTypeId1=(int)value;
					}
				}else if (key.equals("weather_type_id2")){
					if(value instanceof String){
						this.weatherTypeId2=Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.weatherTypeId2=(int)value;
					}
				}else if (key.equals("weather_type_txt1")){
					if(value instanceof String){
						this.weatherTypeTxt1=(String)value;
					}else{
						this.weatherTypeTxt1=value.toString();
					}
				}else if (key.equals("weather_type_txt2")){
					if(value instanceof String){
						this.weatherTypeTxt2=(String)value;
					}else{
						this.weatherTypeTxt2=value.toString();
					}
				}else if (key.equals("temperature_low")){
					if(value instanceof String){
						this.temperatureLow=Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.temperatureLow=(int)value;
					}
				}else if (key.equals("temperature_high")){
					if(value instanceof String){
						this.temperatureHigh=Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.temperatureHigh=(int)value;
					}
				}else if (key.equals("wind_direction_txt1")){
					if(value instanceof String){
						this.windDirectionTxt1=(String)value;
					}else{
						this.windDirectionTxt1=value.toString();
					}
				}else if (key.equals("wind_direction_txt2")){
					if(value instanceof String){
						this.windDirectionTxt2=(String)value;
					}else{
						this.windDirectionTxt2=value.toString();
					}
				}else if (key.equals("wind_scale_txt1")){
					if(value instanceof String){
						this.windScaleTxt1=(String)value;
					}else{
						this.windScaleTxt1=value.toString();
					}
				}else if (key.equals("wind_scale_txt2")){
					if(value instanceof String){
						this.windScaleTxt2=(String)value;
					}else{
						this.windScaleTxt2=value.toString();
					}
				}else if (key.equals("sunrise")){
					if(value instanceof String){
						this.sunrise=(String)value;
					}else{
						this.sunrise=value.toString();
					}
				}else if (key.equals("sunset")){
					if(value instanceof String){
						this.sunset=(String)value;
					}else{
						this.sunset=value.toString();
					}
				}else if (key.equals("suggestion_fishing")){
					if(value instanceof String){
						this.suggestionFishing=Integer.parseInt((String)value);
					}else if(value instanceof Integer){
						this.suggestionFishing=(int)value;
					}
				}
			}

	}
	/**
	 * Follows the same key-by-key rules as the Bundle constructor. org.json hands back whole
	 * numbers that fit in an int as Integer, so a plain 25 is read, while 25.5 arrives as a Double
	 * and is ignored by the int branches.
	 */
	public  WeatherGetForecastResultDataForecastItem(JSONObject o){
		if(o==null){
			return;
		}
		Iterator<String> it = o.keys();
		while(it.hasNext()){
			String key = it.next();
			// The keys come from the object itself, so get() is expected to find them. If it
			// throws anyway, value stays null, and Android's JSONObject.NULL.equals treats null as
			// equal, so the key is skipped by the check below.
			Object value = null;
			try {
				value = o.get(key);
			} catch (JSONException e1) {
			}
			if(JSONObject.NULL.equals(value)){
				continue;
			}
			if (key.equals("date")){
				if(value instanceof String){
					this.date=(String)value;
				}else{
					this.date=value.toString();
				}
			}else if (key.equals("date_txt")){
				if(value instanceof String){
					this.dateTxt=(String)value;
				}else{
					this.dateTxt=value.toString();
				}
			}else if (key.equals("istoday")){
				if(value instanceof String){
					this.istoday=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.istoday=(int)value;
				}
			}else if (key.equals("weather_type_id1")){
				if(value instanceof String){
					this.weatherTypeId1=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.weatherTypeId1=(int)value;
				}
			}else if (key.equals("weather_type_id2")){
				if(value instanceof String){
					this.weatherTypeId2=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.weatherTypeId2=(int)value;
				}
			}else if (key.equals("weather_type_txt1")){
				if(value instanceof String){
					this.weatherTypeTxt1=(String)value;
				}else{
					this.weatherTypeTxt1=value.toString();
				}
			}else if (key.equals("weather_type_txt2")){
				if(value instanceof String){
					this.weatherTypeTxt2=(String)value;
				}else{
					this.weatherTypeTxt2=value.toString();
				}
			}else if (key.equals("temperature_low")){
				if(value instanceof String){
					this.temperatureLow=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.temperatureLow=(int)value;
				}
			}else if (key.equals("temperature_high")){
				if(value instanceof String){
					this.temperatureHigh=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.temperatureHigh=(int)value;
				}
			}else if (key.equals("wind_direction_txt1")){
				if(value instanceof String){
					this.windDirectionTxt1=(String)value;
				}else{
					this.windDirectionTxt1=value.toString();
				}
			}else if (key.equals("wind_direction_txt2")){
				if(value instanceof String){
					this.windDirectionTxt2=(String)value;
				}else{
					this.windDirectionTxt2=value.toString();
				}
			}else if (key.equals("wind_scale_txt1")){
				if(value instanceof String){
					this.windScaleTxt1=(String)value;
				}else{
					this.windScaleTxt1=value.toString();
				}
			}else if (key.equals("wind_scale_txt2")){
				if(value instanceof String){
					this.windScaleTxt2=(String)value;
				}else{
					this.windScaleTxt2=value.toString();
				}
			}else if (key.equals("sunrise")){
				if(value instanceof String){
					this.sunrise=(String)value;
				}else{
					this.sunrise=value.toString();
				}
			}else if (key.equals("sunset")){
				if(value instanceof String){
					this.sunset=(String)value;
				}else{
					this.sunset=value.toString();
				}
			}else if (key.equals("suggestion_fishing")){
				if(value instanceof String){
					this.suggestionFishing=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.suggestionFishing=(int)value;
				}
			}
		}
	}
	/**
	 * Reads tokens from the parser's current position up to the END_OBJECT that closes this item.
	 * This leaves the parser on that token, so a caller walking an array of items can go on to the
	 * next one. A START_OBJECT is stepped over, so the parser may be placed just before the item's
	 * opening brace. Parse and I/O errors are swallowed, and the object keeps whatever fields were
	 * read before the failure.
	 */
	public WeatherGetForecastResultDataForecastItem(JsonParser jp) {
		JsonToken token;
		try{
			while (true){
				token=jp.nextToken();
				if(token==JsonToken.START_OBJECT){
					continue;
				}else if (token==JsonToken.END_OBJECT||token == JsonToken.NOT_AVAILABLE) {
					break;
				}
				// The name is taken while the parser sits on the field-name token, because the
				// next call moves it onto the value.
				String name=jp.getCurrentName();
				token=jp.nextToken();
				// A null token means the input ended after a field name, so reading stops with the
				// fields gathered so far.
				if(token==null){
					break;
				}
				if ("date".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						// Unlike the Bundle and JSONObject paths, string fields here accept only
						// VALUE_STRING. A numeric value such as "sunrise": 6 is therefore left
						// unset instead of becoming "6".
						this.date=jp.getText();
					}
				}else if ("date_txt".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.dateTxt=jp.getText();
					}
				}else if ("istoday".equals(name)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.istoday=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						// getValueAsInt also converts a quoted number, so "istoday": "1" and
						// "istoday": 1 both set the field to 1.
						this.istoday=jp.getValueAsInt();
					}
				}else if ("weather_type_id1".equals(name)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.weatherTypeId1=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.weatherTypeId1=jp.getValueAsInt();
					}
				}else if ("weather_type_id2".equals(name)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.weatherTypeId2=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.weatherTypeId2=jp.getValueAsInt();
					}
				}else if ("weather_type_txt1".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.weatherTypeTxt1=jp.getText();
					}
				}else if ("weather_type_txt2".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.weatherTypeTxt2=jp.getText();
					}
				}else if ("temperature_low".equals(name)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.temperatureLow=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.temperatureLow=jp.getValueAsInt();
					}
				}else if ("temperature_high".equals(name)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.temperatureHigh=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.temperatureHigh=jp.getValueAsInt();
					}
				}else if ("wind_direction_txt1".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.windDirectionTxt1=jp.getText();
					}
				}else if ("wind_direction_txt2".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.windDirectionTxt2=jp.getText();
					}
				}else if ("wind_scale_txt1".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.windScaleTxt1=jp.getText();
					}
				}else if ("wind_scale_txt2".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.windScaleTxt2=jp.getText();
					}
				}else if ("sunrise".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.sunrise=jp.getText();
					}
				}else if ("sunset".equals(name)){
					if(token==JsonToken.VALUE_STRING){
						this.sunset=jp.getText();
					}
				}else if ("suggestion_fishing".equals(name)){
					if(token==JsonToken.VALUE_NUMBER_INT){
						this.suggestionFishing=jp.getValueAsInt();
					}else if(token==JsonToken.VALUE_STRING){
						this.suggestionFishing=jp.getValueAsInt();
					}
				}else{
					// The parser is on the value token. A scalar is already consumed, but a nested
					// object or array must be skipped to its closing token so that the next loop
					// turn reads the following field name.
					skipSubTree(jp);
				}
			}
		}catch (JsonParseException e) {
		}catch (IOException e) {
		}
	}
	/**
	 * Reads exactly one string, the one writeToParcel wrote. fastjson parses it into a temporary
	 * item, and its fields are copied one by one because a constructor cannot replace this. Any
	 * field added to the class must also be copied here, or it is lost in parceling.
	 */
	public WeatherGetForecastResultDataForecastItem(Parcel in) {
		WeatherGetForecastResultDataForecastItem item=JSON.parseObject(in.readString(), WeatherGetForecastResultDataForecastItem.class);
		this.date=item.date;
		this.dateTxt=item.dateTxt;
		this.istoday=item.istoday;
		this.weatherTypeId1=item.weatherTypeId1;
		this.weatherTypeId2=item.weatherTypeId2;
		this.weatherTypeTxt1=item.weatherTypeTxt1;
		this.weatherTypeTxt2=item.weatherTypeTxt2;
		this.temperatureLow=item.temperatureLow;
		this.temperatureHigh=item.temperatureHigh;
		this.windDirectionTxt1=item.windDirectionTxt1;
		this.windDirectionTxt2=item.windDirectionTxt2;
		this.windScaleTxt1=item.windScaleTxt1;
		this.windScaleTxt2=item.windScaleTxt2;
		this.sunrise=item.sunrise;
		this.sunset=item.sunset;
		this.suggestionFishing=item.suggestionFishing;
	}
	/**
	 * Android looks up this public static field by the name CREATOR when unparceling;
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates a typed
	 * array of nulls.
	 */
	public static final Parcelable.Creator<WeatherGetForecastResultDataForecastItem> CREATOR = new Parcelable.Creator<WeatherGetForecastResultDataForecastItem>() {  
        public WeatherGetForecastResultDataForecastItem createFromParcel(Parcel in) {  
            return new WeatherGetForecastResultDataForecastItem(in);  
        }  
  
        public WeatherGetForecastResultDataForecastItem[] newArray(int size) {  
            return new WeatherGetForecastResultDataForecastItem[size];  
        }  
    };
	@Override
	public int describeContents() {
		// 0 because the parceled content is a single string with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// fastjson writes every property under its @JSONField name, so the parceled text uses the
		// same snake_case keys the constructors read.
		dest.writeString(JSON.toJSONString(this));
	}
   	/**
	 * 略过当前的子节点
	 *
	 * @param jp
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private static void skipSubTree(JsonParser jp)
			throws JsonParseException, IOException {
		// Expects the parser to sit on the value's first token. Only brackets of the same kind
		// change the depth. For [1,[2,3]], the level goes 1, 2 at the inner START_ARRAY, 1 at the
		// inner END_ARRAY, then 0 at the outer END_ARRAY. The loop stops there, with the parser on
		// the closing bracket. A scalar token matches neither branch and nothing is read.
		JsonToken jsonToken = jp.getCurrentToken();
		if (jsonToken == JsonToken.START_OBJECT) {
			int level = 1;
			while (level > 0) {
				jsonToken = jp.nextToken();
				if (jsonToken == JsonToken.END_OBJECT) {
					--level;
				} else if (jsonToken == JsonToken.START_OBJECT) {
					++level;
				}
			}
		} else if (jsonToken == JsonToken.START_ARRAY) {
			int level = 1;
			while (level > 0) {
				jsonToken = jp.nextToken();
				if (jsonToken == JsonToken.END_ARRAY) {
					--level;
				} else if (jsonToken == JsonToken.START_ARRAY) {
					++level;
				}
			}
		}
	}

	/**
	 * 浅拷贝
	 *
	 * @see Cloneable
	 */

	@Override
	public WeatherGetForecastResultDataForecastItem clone() {
		// super.clone copies the fields one by one. Because every field is an int or an immutable
		// String, the copy and the original share nothing that can change.
		WeatherGetForecastResultDataForecastItem o = null;
		try {
			o = (WeatherGetForecastResultDataForecastItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	/**
	 * These annotation names tie each field to its JSON key for fastjson. The same strings are
	 * written out again in the Bundle, JSONObject and JsonParser constructors, so renaming a key
	 * means changing it in all four places.
	 */
	@JSONField(name = "date")
	private String date;
	@JSONField(name = "date_txt")
	private String dateTxt;
	@JSONField(name = "istoday")
	private int istoday;
	@JSONField(name = "weather_type_id1")
	private int weatherTypeId1;
	@JSONField(name = "weather_type_id2")
	private int weatherTypeId2;
	@JSONField(name = "weather_type_txt1")
	private String weatherTypeTxt1;
	@JSONField(name = "weather_type_txt2")
	private String weatherTypeTxt2;
	@JSONField(name = "temperature_low")
	private int temperatureLow;
	@JSONField(name = "temperature_high")
	private int temperatureHigh;
	@JSONField(name = "wind_direction_txt1")
	private String windDirectionTxt1;
	@JSONField(name = "wind_direction_txt2")
	private String windDirectionTxt2;
	@JSONField(name = "wind_scale_txt1")
	private String windScaleTxt1;
	@JSONField(name = "wind_scale_txt2")
	private String windScaleTxt2;
	@JSONField(name = "sunrise")
	private String sunrise;
	@JSONField(name = "sunset")
	private String sunset;
	@JSONField(name = "suggestion_fishing")
	private int suggestionFishing;
}

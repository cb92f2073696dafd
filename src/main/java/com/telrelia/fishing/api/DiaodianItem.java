/*
 * Models one list entry: a pond id, title, address, cover, recommendation flag, distance, several
 * longitude/latitude pairs and a location list. It can be built from four sources: an Android
 * Bundle, an Android Parcel, a streaming Jackson JsonParser or an org.json JSONObject. Only the
 * parser path reads the coordinate fields and the location list; the Bundle and JSONObject paths
 * fill just the six scalar fields. Parcelling goes through fastjson: writeToParcel stores the
 * whole object as one JSON string, and the Parcel constructor, reached through CREATOR, parses
 * that string back and copies each field. The parser constructor uses skipSubTree to step over
 * unknown values, and DiaodianResultData calls it once per array element with the same parser.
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

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaodianItem implements Parcelable, Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	
	@JSONField(name="pond_id")
	private int pondId;
	@JSONField(name="title")
	private String title;
	@JSONField(name="is_recommend")
	private int isRecommend;
	@JSONField(name="address")
	private String address;
	@JSONField(name="cover")
	private String cover;
	@JSONField(name="distance")
	private int distance;
	@JSONField(name="longitude")
	private float longitude;
	@JSONField(name="latitude")
	private float latitude;
	@JSONField(name="location")
	private List<Double> location = new ArrayList<Double>();;
	@JSONField(name="bd9_lng")
	private float bd9Lng;
	@JSONField(name="bd9_lat")
	private float bd9Lat;
	@JSONField(name="gcj02_lng")
	private float gcj02Lng;
	@JSONField(name="gcj02_lat")
	private float gcj02Lat;
	
	public DiaodianItem() {
	}
	
	/**
	 * init with the bundle; key-value from the bundle.
	 */
	public DiaodianItem(Bundle bundle) {
		// A null bundle leaves every field at its default. Keys are visited in the bundle's own
		// order, and keys not listed below are ignored.
		if (bundle != null) {
			for (String key : bundle.keySet()) {
   				Object o = bundle.get(key);
   				// Integer fields accept a String parsed with Integer.parseInt ("12" gives 12,
   				// while a non-numeric string throws NumberFormatException out of the constructor)
   				// or an Integer; any other type, such as a Long, leaves the field unchanged.
   				if (key.equals("pond_id")) {
   					if (o instanceof String) {
   						pondId = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						pondId = ((Integer)o).intValue();
   					}
   				} else if (key.equals("title")) {
   					// Text fields take a String directly or the toString of any other non-null
   					// value; a null value leaves the field null.
   					if (o instanceof String) {
   						title = (String)o;
   					} else if (o != null) {
   						title = o.toString();
   					}
   				} else if (key.equals("is_recommend")) {
   					if (o instanceof String) {
   						isRecommend = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						isRecommend = ((Integer)o).intValue();
   					}
   				} else if (key.equals("address")) {
   					if (o instanceof String) {
   						address = (String)o;
   					} else if (o != null) {
   						address = o.toString();
   					}
   				} else if (key.equals("cover")) {
   					if (o instanceof String) {
   						cover = (String)o;
   					} else if (o != null) {
   						cover = o.toString();
   					}
   				} else if (key.equals("distance")) {
   					if (o instanceof String) {
   						distance = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						distance = ((Integer)o).intValue();
   					}
   				} else if (key.equals("longitude")) {
					 // coordinate and location keys are not read from a bundle
					
   				} else if (key.equals("latitude")) {
   					
				 } else if (key.equals("location")) {
					
	 				} else if (key.equals("bd9_lng")) {
	 				
	 				} else if (key.equals("bd9_lat")) {
	 				
	 				} else if (key.equals("gcj02_lng")) {
	 				
	 				} else if (key.equals("gcj02_lat")) {
	 				
	 				} 
			}
		}
	}
	
	/**
	 * For creation from a {@link android.os.Parcel}.
	 * 
	 * @param parcel
	 */
	public DiaodianItem(Parcel parcel) {
		// Expects the JSON string written by writeToParcel. The fields of the parsed temporary
		// object, including its location list reference, are copied onto this one.
		DiaodianItem item = JSON.parseObject(parcel.readString(),DiaodianItem.class);
		this.pondId = item.pondId;
		this.title = item.title;
		this.isRecommend = item.isRecommend;
		this.address = item.address;
		this.cover = item.cover;
		this.distance = item.distance;
		this.longitude = item.longitude;
		this.latitude = item.latitude;
		this.location = item.location;
		this.bd9Lng = item.bd9Lng;
		this.bd9Lat = item.bd9Lat;
		this.gcj02Lng = item.gcj02Lng;
		this.gcj02Lat = item.gcj02Lat;
	}
	
	/**
	 * Reads one JSON object from the parser's token stream. It works whether the parser sits
	 * before the object's START_OBJECT or already past it, because a START_OBJECT token is simply
	 * passed over. Reading stops at the object's END_OBJECT and leaves the parser there for the
	 * caller.
	 */
	public DiaodianItem(JsonParser parser) {
		// Parse and I/O errors are swallowed, so a failure keeps whatever fields were read before
		// it and the constructor still returns normally.
		try {
			while (true) {
				JsonToken token = parser.nextToken();
				if (token == JsonToken.START_OBJECT) {
					continue;
				} else if (token == JsonToken.END_OBJECT
						|| token == JsonToken.NOT_AVAILABLE) {
					break;
				}

				// Each pass expects a field name followed by its value. The name is taken before
				// advancing, and a null token after it (end of input) ends the loop.
				String key = parser.getCurrentName();
				token = parser.nextToken();
				if (token == null) {
					break;
				}

				// Integer fields take VALUE_NUMBER_INT or VALUE_STRING tokens, both converted by
				// getValueAsInt; any other token type leaves the field unchanged.
				if ("pond_id".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.pondId = parser.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.pondId = parser.getValueAsInt();
					}
				} else if ("title".equals(key)) {
					if (token == JsonToken.VALUE_STRING) {
						this.title = parser.getText();
					}
				} else if ("is_recommend".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.isRecommend = parser.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.isRecommend = parser.getValueAsInt();
					}
				} else if ("address".equals(key)) {
					if (token == JsonToken.VALUE_STRING) {
						this.address = parser.getText();
					}
				} else if ("cover".equals(key)) {
					if (token == JsonToken.VALUE_STRING) {
						this.cover = parser.getText();
					}
				} else if ("distance".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.distance = parser.getValueAsInt();
					} else if (token == JsonToken.VALUE_STRING) {
						this.distance = parser.getValueAsInt();
					}
				} else if ("longitude".equals(key)) {
					// Coordinate fields also accept VALUE_NUMBER_FLOAT. The double is narrowed to
					// float, so 120.123456789 is kept as roughly 120.12346.
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.longitude = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_STRING) {
						this.longitude = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
						this.longitude = (float) parser.getValueAsDouble();
					}
				} else if ("latitude".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.latitude = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_STRING) {
						this.latitude = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
						this.latitude = (float) parser.getValueAsDouble();
					}
				} else if ("location".equals(key)) {
					// The list is replaced before the token is checked, so a non-array value
					// yields an empty list and a repeated key keeps only the last array.
					this.location = new ArrayList<Double>();
					if (token == JsonToken.START_ARRAY) {
						while (true) {
							token = parser.nextToken();
							if (token == JsonToken.END_ARRAY) {
								break;
							} else {
								// Elements that are numbers or strings are added as doubles via
								// getValueAsDouble; other elements, such as null, are skipped.
								if ((token == JsonToken.VALUE_NUMBER_INT ||
										token == JsonToken.VALUE_STRING ||
										token == JsonToken.VALUE_NUMBER_FLOAT)) {
									this.location.add(parser.getValueAsDouble());
								}
							}
						}
					}
				
				} else if ("bd9_lng".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.bd9Lng = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_STRING) {
						this.bd9Lng = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
						this.bd9Lng = (float) parser.getValueAsDouble();
					}
				} else if ("bd9_lat".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.bd9Lat = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_STRING) {
						this.bd9Lat = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
						this.bd9Lat = (float) parser.getValueAsDouble();
					}
				} else if ("gcj02_lng".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.gcj02Lng = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_STRING) {
						this.gcj02Lng = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
						this.gcj02Lng = (float) parser.getValueAsDouble();
					}
				} else if ("gcj02_lat".equals(key)) {
					if (token == JsonToken.VALUE_NUMBER_INT) {
						this.gcj02Lat = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_STRING) {
						this.gcj02Lat = (float) parser.getValueAsDouble();
					} else if (token == JsonToken.VALUE_NUMBER_FLOAT) {
						this.gcj02Lat = (float) parser.getValueAsDouble();
					}
				}else {
					// For unknown keys, an object or array value is stepped over here. A scalar
					// value was already consumed by the nextToken above, so nothing more is needed
					// for it.
					skipSubTree(parser);
				}
			}
		} catch (org.codehaus.jackson.JsonParseException jpe) {
		} catch (IOException ie) {
		}
	}
	
	/**
	 * Covers the same six scalar keys as the Bundle constructor with the same String/Integer
	 * rules. A text field is left unchanged when its value is JSONObject.NULL, rather than
	 * becoming that object's text.
	 */
	public DiaodianItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
   				String key = iterator.next();
   				Object o = null;
   				try {
					o = jsonObject.get(key);
				} catch (JSONException e) {
				}
   				if (key.equals("pond_id")) {
   					if (o instanceof String) {
   						pondId = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						pondId = ((Integer)o).intValue();
   					}
   				} else if (key.equals("title")) {
   					if (o instanceof String) {
   						title = (String)o;
   					} else if (o != JSONObject.NULL) {
   						title = o.toString();
   					}
   				} else if (key.equals("is_recommend")) {
   					if (o instanceof String) {
   						isRecommend = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						isRecommend = ((Integer)o).intValue();
   					}
   				} else if (key.equals("address")) {
   					if (o instanceof String) {
   						address = (String)o;
   					} else if (o != JSONObject.NULL) {
   						address = o.toString();
   					}
   				} else if (key.equals("cover")) {
   					if (o instanceof String) {
   						cover = (String)o;
   					} else if (o != JSONObject.NULL) {
   						cover = o.toString();
   					}
   				} else if (key.equals("distance")) {
   					if (o instanceof String) {
   						distance = Integer.parseInt((String)o);
   					} else if (o instanceof Integer) {
   						distance = ((Integer)o).intValue();
   					}
   				} else if (key.equals("longitude")) {
					 // coordinate and location keys are not read from a JSONObject
					
   				} else if (key.equals("latitude")) {
   					
				 } else if (key.equals("location")) {
					
				} else if (key.equals("bd9_lng")) {
				 	
				} else if (key.equals("bd9_lat")) {
				 	
				} else if (key.equals("gcj02_lng")) {
				 	
				} else if (key.equals("gcj02_lat")) {
				 	
				} 
			}
		}
	}

	public int getPondId() {
		return pondId;
	}

	public void setPondId(int pondId) {
		this.pondId = pondId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public List<Double> getLocation() {
		return location;
	}

	public void setLocation(List<Double> location) {
		this.location = location;
	}

	public float getBd9Lng() {
		return bd9Lng;
	}

	public void setBd9Lng(float bd9Lng) {
		this.bd9Lng = bd9Lng;
	}

	public float getBd9Lat() {
		return bd9Lat;
	}

	public void setBd9Lat(float bd9Lat) {
		this.bd9Lat = bd9Lat;
	}

	public float getGcj02Lng() {
		return gcj02Lng;
	}

	public void setGcj02Lng(float gcj02Lng) {
		this.gcj02Lng = gcj02Lng;
	}

	public float getGcj02Lat() {
		return gcj02Lat;
	}

	public void setGcj02Lat(float gcj02Lat) {
		this.gcj02Lat = gcj02Lat;
	}

	////////////////////////////////////////////////////////////
	// Parcelable interface
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The whole object is flattened to one fastjson string under the @JSONField names. The
		// Parcel constructor reads it back with a single readString.
		parcel.writeString(JSON.toJSONString(this));
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel, and it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DiaodianItem> CREATOR
		= new Parcelable.Creator<DiaodianItem>() {
		@Override
		public DiaodianItem createFromParcel(Parcel parcel) {
			return new DiaodianItem(parcel);
		}

		@Override
		public DiaodianItem[] newArray(int size) {
			return new DiaodianItem[size];
		}
	};

	/**
	 * Leaves the parser on the token that closes the current object or array, so the caller's next
	 * nextToken reads what follows. Only brackets of the starting kind are counted: for
	 * {"a":[{"b":1}]} the count goes 1, then 2 at the inner {, 1 at its }, and 0 at the outer },
	 * ignoring the array between. If the current token starts neither an object nor an array,
	 * nothing is skipped.
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException {
		JsonToken token = jp.getCurrentToken();
		// skip the current object or array by counting nesting of the same kind
		if (token == JsonToken.START_OBJECT) {
			int open = 1;

			while (open > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_OBJECT) {
					--open;
					continue;
				}
				if (token == JsonToken.START_OBJECT) {
					++open;
				}
			}
		} else if (token == JsonToken.START_ARRAY) {
			int open = 1;
			while (open > 0) {
				token = jp.nextToken();
				if (token == JsonToken.END_ARRAY) {
					--open;
					continue;
				}
				if (token == JsonToken.START_ARRAY) {
					++open;
				}
			}
		}
	}
	
	@Override
	public DiaodianItem clone() {
		// super.clone makes a shallow copy, so the clone shares the same location list and a
		// change made through either object shows in both. The class implements Cloneable, so the
		// catch is not reached.
		DiaodianItem o = null;
		try {
			o = (DiaodianItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}

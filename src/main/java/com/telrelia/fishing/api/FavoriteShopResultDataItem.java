/*
 * Holds a shop record (id, shop_name, address) and fills it from a Bundle, a JSONObject, a
 * streaming Jackson parser or a Parcel. Each map or stream path looks only at the keys id,
 * shop_name and address and skips the rest. The parser constructor is what FavoriteShopResultData
 * calls for each array element, so it must stop on that element's END_OBJECT. Parcels carry the
 * object as one fastjson string, and the JSONField names define its keys.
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

 public class FavoriteShopResultDataItem implements Parcelable, Serializable, Cloneable {
	 
	private static final long serialVersionUID = 1L;
	 /**
	  * The JSON key is shop_name while the field is shopName; fastjson maps between them in both
	  * writeToParcel and the Parcel constructor.
	  */
	 @JSONField(name="id")
	 private int id;
     @JSONField(name="shop_name")
     private String shopName;
     @JSONField(name="address")
	 private String address;
	  public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    
	   public  FavoriteShopResultDataItem() {
	}
   

	/**
	 * id accepts an Integer or numeric text ("5" gives 5; "x" throws NumberFormatException), and
	 * other value types leave id at 0. Names and addresses take any non-null value's toString
	 * form.
	 */
	public FavoriteShopResultDataItem(Bundle bundle) {
		if(bundle!=null){
			Set<String> set = bundle.keySet();
			for(String key : set){
				Object value = bundle.get(key);
				
				if (key.equals("id")) {
					if(value instanceof  String){
						this.id = Integer.parseInt((String)value);
					}else if(value instanceof  Integer){
						this.id = (Integer) value;
					}
				} else if (key.equals("shop_name")) {
					if(value instanceof  String){
						this.shopName = (String)value;
					}else if(value != null){
						this.shopName = value.toString();
					}
				} else if (key.equals("address")) {
					if(value instanceof  String){
						this.address = (String)value;
					}else if(value != null){
						this.address = value.toString();
					}
				}
			}
		}
	}
  	public  FavoriteShopResultDataItem(JSONObject jsonObject){
 	    if(jsonObject!=null){
 	        Iterator<String> iter = jsonObject.keys();
            while(iter.hasNext()){
                String key = iter.next();
                Object value = null;
                try {
                    value = jsonObject.get(key);
                } catch (JSONException e) {
                    // error
                }
            if (key.equals("id")) {
                    if(value instanceof  String){
                        this.id = Integer.parseInt((String)value);
                    }else if(value instanceof  Integer){
                        this.id = (Integer) value;
                    }
                } else if (key.equals("shop_name")) {
                    if(value instanceof  String){
                        this.shopName = (String)value;
                    }else if(value != JSONObject.NULL){
                        this.shopName = value.toString();
                    }
                } else if (key.equals("address")) {
                    if(value instanceof  String){
                        this.address = (String)value;
                    }else if(value != JSONObject.NULL){
                        this.address = value.toString();
                    }
                }
            }
 	    }
 	 }
	/**
	 * Called with the parser either before an object's START_OBJECT or, as from
	 * FavoriteShopResultData, just after it; both cases work because a START_OBJECT is skipped and
	 * the first token read can be a FIELD_NAME. Reading ends on the object's own END_OBJECT.
	 */
	public FavoriteShopResultDataItem(JsonParser parser) {
		try {
			while (true) {
				JsonToken jsonToken = parser.nextToken();
				if (jsonToken == JsonToken.START_OBJECT)
					continue;
				if (jsonToken == JsonToken.END_OBJECT
						|| jsonToken == JsonToken.NOT_AVAILABLE)
					break;

				String fieldname = parser.getCurrentName();
				jsonToken = parser.nextToken();
 
				if (jsonToken == null) {
					break;
				}
				if ("id".equals(fieldname)) {
					if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
						this.id = parser.getValueAsInt();
					} else if (jsonToken == JsonToken.VALUE_STRING) {
						this.id = parser.getValueAsInt();
					}
					continue;
				} else if ("shop_name".equals(fieldname)) {
					if (jsonToken == JsonToken.VALUE_STRING) {
						this.shopName = parser.getText();
					}
					continue;
				}
				else if ("address".equals(fieldname)) {
					if (jsonToken == JsonToken.VALUE_STRING) {
						this.address = parser.getText();
					}
					continue;
				}
				else {
					// Consumes a nested object or array value of an unknown key so that the loop
					// resumes at this object's next field.
					skipSubTree(parser);
				} 
			}
		} catch (JsonParseException e) {
		} catch (IOException e) {
		}
	}



	/**
	 * Must read the single string written by writeToParcel, in the same order as any other Parcel
	 * reads and writes.
	 */
	public FavoriteShopResultDataItem(Parcel in) {
		FavoriteShopResultDataItem parsed = JSON.parseObject(in.readString(),
				FavoriteShopResultDataItem.class);
		this.id = parsed.id;
		this.shopName = parsed.shopName;
		this.address = parsed.address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}
	public static final Creator<FavoriteShopResultDataItem> CREATOR = new Creator<FavoriteShopResultDataItem>() {
		public FavoriteShopResultDataItem createFromParcel(Parcel in) {
			return new FavoriteShopResultDataItem(in);
		}

		public FavoriteShopResultDataItem[] newArray(int size) {
			return new FavoriteShopResultDataItem[size];
		}
	};

	/**
	 * Skips everything until corresponding END_OBJECT or END_ARRAY
	 */
	private static void skipSubTree(JsonParser jp) throws JsonParseException,
			IOException {
		// Tracks open objects and arrays together in one counter; the loop ends once the structure
		// that began at the current token is closed.
		JsonToken curr = jp.getCurrentToken();
		// Already at end?
		if (curr == JsonToken.END_OBJECT || curr == JsonToken.END_ARRAY) {
			return;
		}
		int open;
		if (curr == JsonToken.START_OBJECT) {
			open = 1;
		} else if (curr == JsonToken.START_ARRAY) {
			open = 1;
		} else {
			// scalar value, nothing to skip
			return;
		}

		while (open > 0) {
			curr = jp.nextToken();
			if (curr == JsonToken.END_OBJECT) {
				--open;
			} else if (curr == JsonToken.END_ARRAY) {
				--open;
			} else if (curr == JsonToken.START_OBJECT) {
				++open;
			} else if (curr == JsonToken.START_ARRAY) {
				++open;
			}
		}
	}

	/**
	 * Cloneable接口实现
	 */
	@Override
	public FavoriteShopResultDataItem clone() {
		FavoriteShopResultDataItem clone = null;
		try {
			// Copies the three fields; the strings are immutable, so the clone is independent of
			// the original.
			clone = (FavoriteShopResultDataItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

	

}

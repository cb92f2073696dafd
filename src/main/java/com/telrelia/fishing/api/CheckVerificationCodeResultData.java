/*
 * Wraps one flag from a verification code check, stored under the JSON key is_right. The object is
 * filled from a Bundle, an org.json object or a Jackson stream. It crosses a Parcel as one
 * fastjson string, which CREATOR and the Parcel constructor turn back into an object.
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

public class CheckVerificationCodeResultData implements Parcelable,Serializable,Cloneable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when is_right is absent or its value has a type that no reader accepts, so a missing
	 * answer cannot be told apart from 0.
	 */
	@JSONField(name="is_right")
	private int isRight;

	/**
	 * 验证码是否正确
	 */
	public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    /**
     * Empty constructor that fastjson uses when parsing the parcel string.
     */
    public CheckVerificationCodeResultData(){
	}
	
	/**
	 * Only is_right is read, and other keys are ignored. A String goes through Integer.parseInt,
	 * so "1" gives 1 and "yes" throws NumberFormatException. An Integer is unboxed, and any other
	 * type leaves 0.
	 */
	public CheckVerificationCodeResultData(final Bundle bundle){
		if(bundle!=null){
            for (final String key : bundle.keySet()) {
                Object v= bundle.get(key);
                if(key.equals("is_right")){
                    if(v instanceof String){
                        this.isRight=Integer.parseInt((String)v);
                    }else if(v instanceof Integer){
                        this.isRight=(Integer)v;
                    }
                }
            }
        }
    }
	
	/**
	 * Follows the Bundle constructor for an org.json object. A value that get cannot return leaves
	 * v null and the flag at 0, as does a Long or Double.
	 */
	public CheckVerificationCodeResultData(final JSONObject jobj){
		if(jobj!=null){
			Iterator<String> it=jobj.keys();
			while(it.hasNext()){
				String key=it.next();
				Object v=null;
                try {
                    v = jobj.get(key);
                } catch (JSONException e) {
                }
				if(key.equals("is_right")){
					if(v instanceof String){
						this.isRight=Integer.parseInt((String)v);
					}else if(v instanceof Integer){
						this.isRight=(Integer)v;
					}
				}
			}
		}
	}

    /**
     * Token loop shared by the stream readers in this package. It skips the opening START_OBJECT
     * and reads a name and then its value. It takes is_right from an int or quoted-int token and
     * skips any other field's value with skipSubTree. It stops at END_OBJECT, at end of input, or
     * on a parse or I/O error.
     */
    public CheckVerificationCodeResultData(final JsonParser jp){
        try{
            while(true){
                JsonToken jt=jp.nextToken();
                if(jt==JsonToken.START_OBJECT){
                    continue;
                }
                if(jt==JsonToken.END_OBJECT||jt==JsonToken.NOT_AVAILABLE){
                    break;
                }
                String fieldName=jp.getCurrentName();
                jt=jp.nextToken();
                if(jt==null){
                    break;
                }
                if("is_right".equals(fieldName)){
                    if(jt==JsonToken.VALUE_NUMBER_INT){
                        this.isRight=jp.getValueAsInt();
                    }else if(jt==JsonToken.VALUE_STRING){
                        this.isRight=jp.getValueAsInt();
                    }
                }else{
                    skipSubTree(jp);
                }
            }
        }catch(JsonParseException e){
        }catch(IOException e){
        }
    }

	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * Must read exactly the one string that writeToParcel wrote.
     */
    public CheckVerificationCodeResultData(Parcel in) {
        CheckVerificationCodeResultData t= JSON.parseObject(in.readString(), CheckVerificationCodeResultData.class);
        this.isRight=t.isRight;
    }

	public static final Parcelable.Creator<CheckVerificationCodeResultData> CREATOR = new Parcelable.Creator<CheckVerificationCodeResultData>() {
		@Override
		public CheckVerificationCodeResultData createFromParcel(Parcel in) {
			return new CheckVerificationCodeResultData(in);
		}
		@Override
		public CheckVerificationCodeResultData[] newArray(int size) {
			return new CheckVerificationCodeResultData[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

    /**
     * Counts brackets of one kind to find the end of a nested value; for example [[1],2] counts 1,
     * 2, 1, 0 and stops on the last closing bracket.
     */
    private static void skipSubTree(JsonParser jp) throws JsonParseException, IOException{
        JsonToken t= jp.getCurrentToken();
        if(t==JsonToken.START_OBJECT){
            int openC=1;
            while(openC>0){
                t= jp.nextToken();
                if(t==JsonToken.END_OBJECT){
                    openC--;
                }else if(t==JsonToken.START_OBJECT){
                    openC++;
                }
            }
        }else if(t==JsonToken.START_ARRAY){
            int openC=1;
            while(openC>0){
                t= jp.nextToken();
                if(t==JsonToken.END_ARRAY){
                    openC--;
                }else if(t==JsonToken.START_ARRAY){
                    openC++;
                }
            }
        }
    }

    /**
     * Copies the one int field. The catch is not reached, because the class is Cloneable.
     */
    @Override
    public CheckVerificationCodeResultData clone(){
		CheckVerificationCodeResultData d = null;
		try {
			d = (CheckVerificationCodeResultData)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return d;
	}
}

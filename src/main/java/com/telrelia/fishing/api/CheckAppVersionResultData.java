/*
 * Carries the answer to an app version check: flags for whether the build is current and whether
 * updating is required, plus the latest version text, release notes and a download link. Three
 * constructors fill the same fields from an Android Bundle, an org.json object or a Jackson
 * stream, and each matches the key names that @JSONField gives fastjson. Parcelling writes the
 * object as one fastjson string, and the Parcel constructor, reached through CREATOR, parses it
 * back, so the two sides must stay in step.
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

public class CheckAppVersionResultData implements Parcelable,Serializable,Cloneable{

	/**
	 * Fixed so Java serialization does not derive an id from the class layout.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 是否是最新版本
	 */
	@JSONField(name="isnew")
	private int isnew;
	/**
	 * 是否必须更新
	 */
	@JSONField(name="ismust")
	private int ismust;
	/**
	 * 最新版本号
	 */
	@JSONField(name="version")
	private String version;
	/**
	 * Release notes text. The Bundle and JSONObject readers also accept a non-string value as its
	 * toString text, while the stream reader takes only a JSON string.
	 */
	@JSONField(name="content")
	private String content;
	/**
	 * 最新版本的下载地址
	 */
	@JSONField(name="url")
	private String url;
	
	public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public int getIsmust() {
        return ismust;
    }

    public void setIsmust(int ismust) {
        this.ismust = ismust;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needed by fastjson, which creates an empty instance before filling it in the Parcel
     * constructor.
     */
    public CheckAppVersionResultData(){}
	
	/**
	 * Copies known keys from a Bundle and ignores the rest; a null Bundle or an absent key leaves
	 * the field at 0 or null. An int field takes a String through Integer.parseInt or an Integer
	 * as is, so "1" and 1 both give 1. A Long is skipped, and a non-numeric string throws
	 * NumberFormatException out of the constructor.
	 */
	public CheckAppVersionResultData(final Bundle bundle){
		if(bundle!=null){
            for (final String key : bundle.keySet()) {
                Object v= bundle.get(key);
                if(key.equals("isnew")){
                    if(v instanceof String){
                        this.isnew=Integer.parseInt((String)v);
                    }else if(v instanceof Integer){
                        this.isnew=(Integer)v;
                    }
                }else if(key.equals("ismust")){
                    if(v instanceof String){
                        this.ismust=Integer.parseInt((String)v);
                    }else if(v instanceof Integer){
                        this.ismust=(Integer)v;
                    }
                }else if(key.equals("version")){
                    if(v instanceof String){
                        this.version=(String)v;
                    }else if(v!=null){
                        // Any other non-null value is kept as its toString() text.
                        this.version=v.toString();
                    }
                }else if(key.equals("content")){
                    if(v instanceof String){
                        this.content=(String)v;
                    }else if(v!=null){
                        this.content=v.toString();
                    }
                }else if(key.equals("url")){
                    if(v instanceof String){
                        this.url=(String)v;
                    }else if(v!=null){
                        this.url=v.toString();
                    }
                }
            }
        }
    }
	
	/**
	 * Same matching as the Bundle constructor, over an org.json object. Since the keys come from
	 * jobj.keys(), get normally succeeds; if it throws, v stays null and that key changes nothing.
	 * A number that org.json parsed as a Long or Double, such as 1.0, leaves the int field at 0.
	 */
	public CheckAppVersionResultData(final JSONObject jobj){
		if(jobj!=null){
			Iterator<String> it=jobj.keys();
			while(it.hasNext()){
				String key=it.next();
				Object v=null;
                try {
                    v = jobj.get(key);
                } catch (JSONException e) {
                }
				if(key.equals("isnew")){
					if(v instanceof String){
						this.isnew=Integer.parseInt((String)v);
					}else if(v instanceof Integer){
						this.isnew=(Integer)v;
					}
				}else if(key.equals("ismust")){
					if(v instanceof String){
						this.ismust=Integer.parseInt((String)v);
					}else if(v instanceof Integer){
						this.ismust=(Integer)v;
					}
				}else if(key.equals("version")){
					if(v instanceof String){
						this.version=(String)v;
					}else if(v!=null&&v!=JSONObject.NULL){
						// A JSON null arrives as JSONObject.NULL, which is not a String, and
						// leaves the field without a value.
						this.version=v.toString();
					}
				}else if(key.equals("content")){
					if(v instanceof String){
						this.content=(String)v;
					}else if(v!=null&&v!=JSONObject.NULL){
						this.content=v.toString();
					}
				}else if(key.equals("url")){
					if(v instanceof String){
						this.url=(String)v;
					}else if(v!=null&&v!=JSONObject.NULL){
						this.url=v.toString();
					}
				}
			}
		}
	}

    /**
     * Reads one object from a Jackson stream, whether the parser is before its opening brace or
     * already on it, since START_OBJECT is passed over. Each turn takes a field name and then
     * advances to its value. Ints come from number or quoted-number tokens, text comes only from
     * string tokens, and unknown keys are skipped whole. Reading ends on the object's END_OBJECT
     * or on a null token at end of input; parse and I/O errors just stop reading, keeping the
     * fields set so far.
     */
    public CheckAppVersionResultData(final JsonParser jp){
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
                if("isnew".equals(fieldName)){
                    if(jt==JsonToken.VALUE_NUMBER_INT){
                        this.isnew=jp.getValueAsInt();
                    }else if(jt==JsonToken.VALUE_STRING){
                        this.isnew=jp.getValueAsInt();
                    }
                }else if("ismust".equals(fieldName)){
                    if(jt==JsonToken.VALUE_NUMBER_INT){
                        this.ismust=jp.getValueAsInt();
                    }else if(jt==JsonToken.VALUE_STRING){
                        this.ismust=jp.getValueAsInt();
                    }
                }else if("version".equals(fieldName)){
                    if(jt==JsonToken.VALUE_STRING){
                        this.version=jp.getText();
                    }
                }else if("content".equals(fieldName)){
                    if(jt==JsonToken.VALUE_STRING){
                        this.content=jp.getText();
                    }
                }else if("url".equals(fieldName)){
                    if(jt==JsonToken.VALUE_STRING){
                        this.url=jp.getText();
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
     * Reads the single string written by writeToParcel, lets fastjson parse it into a temporary
     * object, and copies that object's fields into this one.
     */
    public CheckAppVersionResultData(Parcel in) {
        CheckAppVersionResultData t= JSON.parseObject(in.readString(), CheckAppVersionResultData.class);
        this.isnew=t.isnew;
        this.ismust=t.ismust;
        this.version=t.version;
        this.content=t.content;
        this.url=t.url;
    }

	/**
	 * Android looks up this field by name to rebuild parcelled objects; each object goes through
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<CheckAppVersionResultData> CREATOR = new Parcelable.Creator<CheckAppVersionResultData>() {
		@Override
		public CheckAppVersionResultData createFromParcel(Parcel in) {
			return new CheckAppVersionResultData(in);
		}
		@Override
		public CheckAppVersionResultData[] newArray(int size) {
			return new CheckAppVersionResultData[size];
		}
	};
	/**
	 * A field added to the class travels through a parcel only if fastjson writes it here and the
	 * Parcel constructor copies it back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

    /**
     * Moves past the value the parser is on. For an object or array it counts the opening and
     * closing tokens of that kind until the count is 0, so {"a":{"b":1}} counts 1, 2, 1, 0 and
     * stops on the outer closing brace. A scalar needs no move, because it is already the current
     * token.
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
     * Shallow copy through Object.clone. The class is Cloneable, so the catch is not reached and
     * the result is not null.
     */
    @Override
    public CheckAppVersionResultData clone(){
		CheckAppVersionResultData d = null;
		try {
			d = (CheckAppVersionResultData)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return d;
	}
	
}

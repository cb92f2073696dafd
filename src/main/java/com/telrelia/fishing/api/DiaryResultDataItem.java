/*
 * Holds one record of nineteen fields, thirteen ints and six strings, and fills it from one of
 * four sources: an Android Bundle, an org.json JSONObject, a streaming Jackson JsonParser, or a
 * Parcel. The Bundle and JSONObject constructors walk the keys and take each int either from a
 * boxed Integer or from a numeric String. The parser constructor reads name and value token pairs
 * until the record's object closes, and it passes unknown values to skipSubTree. Parcel transport
 * goes through fastjson: writeToParcel writes the whole record as one JSON string, and the Parcel
 * constructor parses that string back and copies each field.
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

public class DiaryResultDataItem implements android.os.Parcelable, Serializable,Cloneable
{	
	/**
	 * Version tag for Java serialization; changing it makes previously serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Android's Parcel unmarshalling looks up this public static field; createFromParcel delegates
	 * to the Parcel constructor, which reads the single JSON string that writeToParcel wrote.
	 */
	public static final Parcelable.Creator<DiaryResultDataItem> CREATOR = new Parcelable.Creator<DiaryResultDataItem>(){
		@Override
		public DiaryResultDataItem createFromParcel(Parcel in)
		{
			return new DiaryResultDataItem(in);
		}
		@Override
		public DiaryResultDataItem[] newArray(int size)
		{
			return new DiaryResultDataItem[size];
		}		
	};	
	
	/**
	 * The same literal key is matched in the Bundle, JSONObject and parser constructors, so a
	 * renamed key must be changed in all four places.
	 */
	@JSONField(name="id")
    private int id;
	//日记id
	public int getId(){
		return this.id;
	}
	public void setId(int id){
		this.id=id;
	}
	
	@JSONField(name="title")
    private String title;
	//日记标题
	public String getTitle(){
		return this.title;
	}
	public void setTitle(String title){
		this.title=title;
	}
	
	@JSONField(name="cover")
    private String cover;
	//日记封面图
	public String getCover(){
		return this.cover;
	}
	public void setCover(String cover){
		this.cover=cover;
	}
	
	@JSONField(name="diary_dateline")
    private int diaryDateline;
	//日记创建时间
	public int getDiaryDateline(){
		return this.diaryDateline;
	}
	public void setDiaryDateline(int diaryDateline){
		this.diaryDateline=diaryDateline;
	}

	@JSONField(name="create_dateline")
    private int createDateline;
	//日记最后更新时间
	public int getCreateDateline(){
		return this.createDateline;
	}
	public void setCreateDateline(int createDateline){
		this.createDateline=createDateline;
	}

	@JSONField(name="uid")
    private int uid;
	//日记作者uid
	public int getUid(){
		return this.uid;
	}
	public void setUid(int uid){
		this.uid=uid;
	}

	@JSONField(name="nickname")
    private String nickname;
	//日记作者昵称
	public String getNickname(){
		return this.nickname;
	}
	public void setNickname(String nickname){
		this.nickname=nickname;
	}
	
	@JSONField(name="avatar")
    private String avatar;
	//日记作者头像
	public String getAvatar(){
		return this.avatar;
	}
	public void setAvatar(String avatar){
		this.avatar=avatar;
	}

	@JSONField(name="diary_id")
    private int diaryId;
	//所在日记的id
	public int getDiaryId(){
		return this.diaryId;
	}
	public void setDiaryId(int diaryId){
		this.diaryId=diaryId;
	}

	@JSONField(name="nodeid")
    private int nodeid;
	//节点id
	public int getNodeid(){
		return this.nodeid;
	}
	public void setNodeid(int nodeid){
		this.nodeid=nodeid;
	}

	@JSONField(name="text")
    private String text;
	//晒图简介
	public String getText(){
		return this.text;
	}
	public void setText(String text){
		this.text=text;
	}

	@JSONField(name="image")
    private String image;
	//晒图链接地址
	public String getImage(){
		return this.image;
	}
	public void setImage(String image){
		this.image=image;
	}
	
	@JSONField(name="dateline_create")
    private int datelineCreate;
	//节点发表时间
	public int getDatelineCreate(){
		return this.datelineCreate;
	}
	public void setDatelineCreate(int datelineCreate){
		this.datelineCreate=datelineCreate;
	}
	
	@JSONField(name="node_create_dateline")
    private int nodeCreateDateline;
	//节点创建时间
	public int getNodeCreateDateline(){
		return this.nodeCreateDateline;
	}	
	public void setNodeCreateDateline(int nodeCreateDateline){
		this.nodeCreateDateline=nodeCreateDateline;
	}
	
	@JSONField(name="node_likes")
    private int nodeLikes;
	//节点被喜欢次数
	public int getNodeLikes(){
		return this.nodeLikes;
	}
	public void setNodeLikes(int nodeLikes){
		this.nodeLikes=nodeLikes;
	}
	
	@JSONField(name="width")
    private int width;
	//节点image的宽度
	public int getWidth(){
		return this.width;
	}
	public void setWidth(int width){
		this.width=width;
	}
	
	@JSONField(name="height")
    private int height;
	//节点image的高度
	public int getHeight(){
		return this.height;
	}
	public void setHeight(int height){
		this.height=height;
	}
	
	@JSONField(name="levelid")
    private int levelid;
	//层级id
	public int getLevelid(){
		return this.levelid;
	}
	public void setLevelid(int levelid){
		this.levelid=levelid;
	}

	/**
	 * The JSON key differs from the field name, so the Bundle, JSONObject and parser constructors
	 * all match "img_count", not "imgcount".
	 */
	@JSONField(name="img_count")
    private int imgcount;
	//相册的晒图总数
	public int getImgcount(){
		return this.imgcount;
	}
	public void setImgcount(int imgcount){
		this.imgcount=imgcount;
	}
	
	
	/**
	 * Leaves every int at 0 and every string null until the setters fill them.
	 */
	public DiaryResultDataItem(){
	}

	/**
	 * A null bundle leaves every field at its default. Keys are matched by their JSON names, not
	 * by the Java field names, and any key not listed here is ignored.
	 */
	public DiaryResultDataItem(Bundle bundle){		
		if(bundle==null){
			return;
		}		
		for(String key:bundle.keySet()){
			Object value=bundle.get(key);	
			// A String such as "42" goes through parseInt and an Integer is unboxed; a Long or
			// other type leaves id at 0, and a non-numeric string throws NumberFormatException out
			// of the constructor.
			if(key.equals("id")){
				if(value instanceof String){
					this.id=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
					this.id=(Integer)value;
				}
			}else if(key.equals("title")){
				// A non-null value of another type stores its string form; for example, an Integer
				// 7 becomes "7".
				if(value instanceof String){
                    this.title=(String)value;
				}else if(value!=null){
                    this.title =value.toString();
				}
			}else if(key.equals("cover")){
				if(value instanceof String){
                    this.cover=(String)value;
				}else if(value!=null){
                    this.cover =value.toString();
				}
			}else if(key.equals("diary_dateline")){
				if(value instanceof String){
                    this.diaryDateline=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.diaryDateline=(Integer)value;
				}
			}else if(key.equals("create_dateline")){
				if(value instanceof String){
                    this.createDateline=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.createDateline=(Integer)value;
				}
			}else if(key.equals("uid")){
				if(value instanceof String){
                    this.uid=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.uid=(Integer)value;
				}
			}else if(key.equals("nickname")){
				if(value instanceof String){
                    this.nickname=(String)value;
				}else if(value!=null){
                    this.nickname =value.toString();
				}
			}else if(key.equals("avatar")){
				if(value instanceof String){
                    this.avatar=(String)value;
				}else if(value!=null){
                    this.avatar =value.toString();
				}
			}else if(key.equals("diary_id")){
				if(value instanceof String){
                    this.diaryId=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.diaryId=(Integer)value;
				}
			}else if(key.equals("nodeid")){
				if(value instanceof String){
                    this.nodeid=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.nodeid=(Integer)value;
				}
			}else if(key.equals("text")){
				if(value instanceof String){
                    this.text=(String)value;
				}else if(value!=null){
                    this.text =value.toString();
				}
			}else if(key.equals("image")){
				if(value instanceof String){
                    this.image=(String)value;
				}else if(value!=null){
                    this.image =value.toString();
				}
			}else if(key.equals("dateline_create")){
				if(value instanceof String){
                    this.datelineCreate=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.datelineCreate=(Integer)value;
				}
			}else if(key.equals("node_create_dateline")){
				if(value instanceof String){
                    this.nodeCreateDateline=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.nodeCreateDateline=(Integer)value;
				}
			}else if(key.equals("node_likes")){
				if(value instanceof String){
                    this.nodeLikes=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.nodeLikes=(Integer)value;
				}
			}else if(key.equals("width")){
				if(value instanceof String){
                    this.width=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.width=(Integer)value;
				}
			}else if(key.equals("height")){
				if(value instanceof String){
                    this.height=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.height=(Integer)value;
				}
			}else if(key.equals("levelid")){
				if(value instanceof String){
                    this.levelid=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.levelid=(Integer)value;
				}
			}else if(key.equals("img_count")){
				if(value instanceof String){
                    this.imgcount=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.imgcount=(Integer)value;
				}
			}
		}
	}

	public DiaryResultDataItem(JSONObject jsonObject)
	{
		if(jsonObject==null){
			return;
		}
		// Keys come in the JSONObject's own order, but each key sets only its own field, so the
		// order does not affect the result.
		Iterator<String> keys=jsonObject.keys();
		while(keys.hasNext()){
			String key=keys.next();
			Object value = null;
			try
			{
				// If get throws, the exception is swallowed and value stays null for the checks
				// below.
				value = jsonObject.get(key);
			}
			catch (JSONException e)
			{
			}
			// org.json yields an Integer for small whole numbers, so {"id":5} and {"id":"5"} both
			// give 5; a number it returns as Long or Double leaves the field unchanged.
			if(key.equals("id")){
				if(value instanceof String){
                    this.id=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.id=(Integer)value;
				}
			}else if(key.equals("title")){
				if(value instanceof String){
                    this.title=(String)value;
				}else if(value!=JSONObject.NULL){
                    this.title =value.toString();
				}
			}else if(key.equals("cover")){
				if(value instanceof String){
                    this.cover=(String)value;
				}else if(value!=JSONObject.NULL){
                    this.cover =value.toString();
				}
			}else if(key.equals("diary_dateline")){
				if(value instanceof String){
                    this.diaryDateline=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.diaryDateline=(Integer)value;
				}
			}else if(key.equals("create_dateline")){
				if(value instanceof String){
                    this.createDateline=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.createDateline=(Integer)value;
				}
			}else if(key.equals("uid")){
				if(value instanceof String){
                    this.uid=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.uid=(Integer)value;
				}
			}else if(key.equals("nickname")){
				if(value instanceof String){
                    this.nickname=(String)value;
				}else if(value!=JSONObject.NULL){
                    this.nickname =value.toString();
				}
			}else if(key.equals("avatar")){
				if(value instanceof String){
                    this.avatar=(String)value;
				}else if(value!=JSONObject.NULL){
                    this.avatar =value.toString();
				}
			}else if(key.equals("diary_id")){
				if(value instanceof String){
                    this.diaryId=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.diaryId=(Integer)value;
				}
			}else if(key.equals("nodeid")){
				if(value instanceof String){
                    this.nodeid=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.nodeid=(Integer)value;
				}
			}else if(key.equals("text")){
				if(value instanceof String){
                    this.text=(String)value;
				}else if(value!=JSONObject.NULL){
                    this.text =value.toString();
				}
			}else if(key.equals("image")){
				if(value instanceof String){
                    this.image=(String)value;
				}else if(value!=JSONObject.NULL){
                    this.image =value.toString();
				}
			}else if(key.equals("dateline_create")){
				if(value instanceof String){
                    this.datelineCreate=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.datelineCreate=(Integer)value;
				}
			}else if(key.equals("node_create_dateline")){
				if(value instanceof String){
                    this.nodeCreateDateline=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.nodeCreateDateline=(Integer)value;
				}
			}else if(key.equals("node_likes")){
				if(value instanceof String){
                    this.nodeLikes=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.nodeLikes=(Integer)value;
				}
			}else if(key.equals("width")){
				if(value instanceof String){
                    this.width=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.width=(Integer)value;
				}
			}else if(key.equals("height")){
				if(value instanceof String){
                    this.height=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.height=(Integer)value;
				}
			}else if(key.equals("levelid")){
				if(value instanceof String){
                    this.levelid=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.levelid=(Integer)value;
				}
			}else if(key.equals("img_count")){
				if(value instanceof String){
                    this.imgcount=Integer.parseInt((String)value);
				}else if(value instanceof Integer){
                    this.imgcount=(Integer)value;
				}
			}
		}		
	}	

	public DiaryResultDataItem(JsonParser jp){
		// Parse and I/O errors are swallowed, so the record keeps whatever fields were set before
		// the failure.
		try
		{
			// Each pass consumes a key token and then its value token. The record's opening
			// START_OBJECT is passed over, so the parser may sit either just before it or already
			// inside the object.
			while(true){
				JsonToken jsonToken = jp.nextToken();
				if(jsonToken == JsonToken.START_OBJECT){
					continue;
				}
				// Returning at END_OBJECT leaves the parser on this record's closing brace;
				// NOT_AVAILABLE also ends construction.
				if(jsonToken == JsonToken.END_OBJECT || jsonToken == JsonToken.NOT_AVAILABLE){
					return;
				}
				// Here the token is expected to be the FIELD_NAME, so getCurrentName returns the
				// key for the value read next.
				String keyName = jp.getCurrentName();
				jsonToken = jp.nextToken();
				// A null token means the input ran out right after a key, so the fields set so far
				// are kept.
				if(jsonToken == null){
					return;
				}
				// Both a number token and a quoted string go through getValueAsInt, so 12 and "12"
				// both give 12; any other token kind, such as null, leaves the field unchanged.
				if("id".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.id=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.id=jp.getValueAsInt();
					}
				}else if("title".equals(keyName)){
					// Only string tokens set text fields; a JSON null or a number leaves the field
					// as it was.
					if(jsonToken == JsonToken.VALUE_STRING){
						this.title=jp.getText();
					}
				}else if("cover".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_STRING){
						this.cover=jp.getText();
					}
				}else if("diary_dateline".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.diaryDateline=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.diaryDateline=jp.getValueAsInt();
					}
				}else if("create_dateline".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.createDateline=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.createDateline=jp.getValueAsInt();
					}
				}else if("uid".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.uid=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.uid=jp.getValueAsInt();
					}
				}else if("nickname".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_STRING){
						this.nickname=jp.getText();
					}
				}else if("avatar".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_STRING){
						this.avatar=jp.getText();
					}
				}else if("diary_id".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.diaryId=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.diaryId=jp.getValueAsInt();
					}
				}else if("nodeid".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.nodeid=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.nodeid=jp.getValueAsInt();
					}
				}else if("text".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_STRING){
						this.text=jp.getText();
					}
				}else if("image".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_STRING){
						this.image=jp.getText();
					}
				}else if("dateline_create".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.datelineCreate=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.datelineCreate=jp.getValueAsInt();
					}
				}else if("node_create_dateline".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.nodeCreateDateline=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.nodeCreateDateline=jp.getValueAsInt();
					}
				}else if("node_likes".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.nodeLikes=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.nodeLikes=jp.getValueAsInt();
					}
				}else if("width".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.width=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.width=jp.getValueAsInt();
					}
				}else if("height".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.height=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.height=jp.getValueAsInt();
					}
				}else if("img_count".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.imgcount=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.imgcount=jp.getValueAsInt();
					}
				}else if("levelid".equals(keyName)){
					if(jsonToken == JsonToken.VALUE_NUMBER_INT){
						this.levelid=jp.getValueAsInt();
					}else if(jsonToken == JsonToken.VALUE_STRING){
						this.levelid=jp.getValueAsInt();
					}
				} else {
					// For an unknown key, an object or array value is skipped whole so that its
					// inner names are not taken as this record's keys. A scalar value needs
					// nothing more, because it was already consumed.
					DiaryResultDataItem.skipSubTree(jp);
				}				
			}
		}
		catch (JsonParseException e){
		}
		catch (IOException e)
		{
		}
	}	
	
	public DiaryResultDataItem(Parcel in) {		
		// fastjson maps the string back through the @JSONField names into a temporary instance.
		// Its fields are then copied one by one, so every new field must be added both here and to
		// the other constructors.
		DiaryResultDataItem tmp = JSON.parseObject(in.readString(), DiaryResultDataItem.class);
		this.id=tmp.id;
		this.title=tmp.title;	
		this.cover=tmp.cover;
		this.diaryDateline=tmp.diaryDateline;
		this.createDateline=tmp.createDateline;
		this.uid=tmp.uid;
		this.nickname=tmp.nickname;
		this.avatar=tmp.avatar;
		this.diaryId=tmp.diaryId;
		this.nodeid=tmp.nodeid;
		this.text=tmp.text;
		this.image=tmp.image;
		this.datelineCreate=tmp.datelineCreate;
		this.nodeCreateDateline=tmp.nodeCreateDateline;
		this.nodeLikes=tmp.nodeLikes;
		this.width=tmp.width;
		this.height=tmp.height;
		this.levelid=tmp.levelid;
		this.imgcount=tmp.imgcount;
	}
	
	/**
	 * Returns 0 because the parcel holds only a string and no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes exactly one string, and the Parcel constructor reads exactly one, so the two must
	 * stay paired.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(JSON.toJSONString(this));		
	}
	
	// Skips the current object or array, including nested ones of the same kind
	private static void skipSubTree(JsonParser jp)throws JsonParseException, IOException	{
	    // The current token must be the first token of the value; for a scalar, neither branch
	    // runs and nothing is consumed.
	    JsonToken token = jp.getCurrentToken();
	    if (token == JsonToken.START_OBJECT) {
	      // n counts open objects. For {"a":{"b":1}} it goes from 1 to 2 at the inner brace, then
	      // to 1 and finally to 0 at the outer close. The parser stays on that closing token, so
	      // the caller's next nextToken moves past it.
	      int n = 1;
	      while (true) {
	        token = jp.nextToken();
	        // Tokens of the other kind are ignored; any array nested in an object also closes
	        // within it, so counting only braces finds the matching close.
	        if (token == JsonToken.END_OBJECT) {
	          n--;
	          if (n == 0)
	            break;
	        } else if (token == JsonToken.START_OBJECT) {
	          n++;
	        }
	      }
	    } else if (token == JsonToken.START_ARRAY) {
	      // Counts open brackets in the same way; for [[1],[2]] it goes 1, 2, 1, 2, 1, 0.
	      int n = 1;
	      while (true) {
	        token = jp.nextToken();
	        if (token == JsonToken.END_ARRAY) {
	          n--;
	          if (n == 0)
	            break;
	        } else if (token == JsonToken.START_ARRAY) {
	          n++;
	        }
	      }
	    }
	  }
	
	/**
	 * Copies fields shallowly; since every field is an int or an immutable String, the clone
	 * shares no mutable state with the original. Because the class implements Cloneable,
	 * super.clone does not throw here.
	 */
	@Override
	public DiaryResultDataItem clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return (DiaryResultDataItem) o;
	}
}

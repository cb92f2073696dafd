/*
 * Holds one page of diary comment results: the query offset, the page size, the total match count
 * and the page's items. It can be read from a Bundle, an org.json object or a Jackson stream, and
 * it crosses a Parcel as one fastjson string. In the stream reader the list is built element by
 * element from the same parser. Each item's constructor therefore shares the parser's position
 * with this one.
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

public class CommentDiaryCommentListResultData implements Parcelable,Serializable,Cloneable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 分页查询偏移量
	 */
	@JSONField(name="begin_value")
	private int beginValue;
	/**
	 * 分页查询每页条数
	 */
	@JSONField(name="page_size")
	private int pageSize;
	/**
	 * 分页查询结果总条数
	 */
	@JSONField(name="total_count")
	private int totalCount;
    /**
    * 点评列表内容
    */
    @JSONField(name="list")
	private List<CommentDiaryCommentListResultDataItem> list=new ArrayList<CommentDiaryCommentListResultDataItem>();
	
	public int getBeginValue() {
        return beginValue;
    }

    public void setBeginValue(int beginValue) {
        this.beginValue = beginValue;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CommentDiaryCommentListResultDataItem> getList() {
        return list;
    }

    public void setList(List<CommentDiaryCommentListResultDataItem> list) {
        this.list = list;
    }

    /**
     * Leaves the counts at 0 and the list as the empty one from its initializer; fastjson needs
     * this constructor for parsing.
     */
    public CommentDiaryCommentListResultData(){
		
	}
	
	/**
	 * Sets the three paging counts from a Bundle. Each count accepts an Integer or a numeric
	 * String, so a begin_value of "20" gives 20, while a non-numeric string throws
	 * NumberFormatException.
	 */
	public CommentDiaryCommentListResultData(final Bundle bundle){
		if(bundle!=null){
            for (final String key : bundle.keySet()) {
                Object v= bundle.get(key);
                if(key.equals("begin_value")){
                    if(v instanceof String){
                        this.beginValue=Integer.parseInt((String)v);
                    }else if(v instanceof Integer){
                        this.beginValue=(Integer)v;
                    }
                }else if(key.equals("page_size")){
                    if(v instanceof String){
                        this.pageSize=Integer.parseInt((String)v);
                    }else if(v instanceof Integer){
                        this.pageSize=(Integer)v;
                    }
                }else if(key.equals("total_count")){
                    if(v instanceof String){
                        this.totalCount=Integer.parseInt((String)v);
                    }else if(v instanceof Integer){
                        this.totalCount=(Integer)v;
                    }
                }else if(key.equals("list")){
                }
            }
        }
    }

    /**
     * Takes its fields from the object that fastjson parsed out of the parcel string, and the list
     * is that object's own instance, not a copy.
     */
    public CommentDiaryCommentListResultData(Parcel in) {
        CommentDiaryCommentListResultData t= JSON.parseObject(in.readString(), CommentDiaryCommentListResultData.class);
        this.beginValue=t.beginValue;
        this.pageSize=t.pageSize;
        this.totalCount=t.totalCount;
        this.list=t.list;
    }

    /**
     * Stream reader for the page. Counts come from int or quoted-int tokens, the list comes from
     * an array of objects, and other fields are skipped. Reading stops at the closing END_OBJECT,
     * at end of input or on an error, keeping what was already read.
     */
    public CommentDiaryCommentListResultData(final JsonParser jp){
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
                if("begin_value".equals(fieldName)){
                    if(jt==JsonToken.VALUE_NUMBER_INT){
                        this.beginValue=jp.getValueAsInt();
                    }else if(jt==JsonToken.VALUE_STRING){
                        this.beginValue=jp.getValueAsInt();
                    }
                }else if("page_size".equals(fieldName)){
                    if(jt==JsonToken.VALUE_NUMBER_INT){
                        this.pageSize=jp.getValueAsInt();
                    }else if(jt==JsonToken.VALUE_STRING){
                        this.pageSize=jp.getValueAsInt();
                    }
                }else if("total_count".equals(fieldName)){
                    if(jt==JsonToken.VALUE_NUMBER_INT){
                        this.totalCount=jp.getValueAsInt();
                    }else if(jt==JsonToken.VALUE_STRING){
                        this.totalCount=jp.getValueAsInt();
                    }
                }else if("list".equals(fieldName)){
                    // A new list replaces the current one whenever the key appears. A repeated
                    // list key therefore keeps only the last array's items, and a value that is
                    // not an array, such as null, leaves an empty list.
                    this.list = new ArrayList<CommentDiaryCommentListResultDataItem>();
                    if(jt==JsonToken.START_ARRAY){
                        // Each nextToken here stops on an element's first token, normally its
                        // START_OBJECT, and the item constructor starts from that token. The
                        // constructor must leave the parser on the element's last token so that
                        // the next call reaches the next element or END_ARRAY. A null token ends
                        // the loop at end of input.
                        while((jt=jp.nextToken())!=JsonToken.END_ARRAY && jt!=null){
                            this.list.add(new CommentDiaryCommentListResultDataItem(jp));
                        }
                    }
                }else{
                    skipSubTree(jp);
                }
            }
        }catch(JsonParseException e){
        }catch(IOException e){
        }
    }
	
	/**
	 * Reads the three counts from an org.json object with the same String-or-Integer rule as the
	 * Bundle constructor; a Long or Double count stays 0.
	 */
	public CommentDiaryCommentListResultData(final JSONObject jobj){
		if(jobj!=null){
			Iterator<String> it=jobj.keys();
			while(it.hasNext()){
				String key=it.next();
				Object v=null;
                try {
                    v = jobj.get(key);
                } catch (JSONException e) {
                }
				if(key.equals("begin_value")){
					if(v instanceof String){
						this.beginValue=Integer.parseInt((String)v);
					}else if(v instanceof Integer){
						this.beginValue=(Integer)v;
					}
				}else if(key.equals("page_size")){
					if(v instanceof String){
						this.pageSize=Integer.parseInt((String)v);
					}else if(v instanceof Integer){
						this.pageSize=(Integer)v;
					}
				}else if(key.equals("total_count")){
					if(v instanceof String){
						this.totalCount=Integer.parseInt((String)v);
					}else if(v instanceof Integer){
						this.totalCount=(Integer)v;
					}
				}else if(key.equals("list")){
				}
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Serializes the list as well, so the items reach the receiver only in the form that fastjson
	 * writes and reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Lookup point that Android uses to recreate the object from a parcel.
	 */
	public static final Parcelable.Creator<CommentDiaryCommentListResultData> CREATOR = new Parcelable.Creator<CommentDiaryCommentListResultData>() {
		@Override
		public CommentDiaryCommentListResultData createFromParcel(Parcel in) {
			return new CommentDiaryCommentListResultData(in);
		}
		@Override
		public CommentDiaryCommentListResultData[] newArray(int size) {
			return new CommentDiaryCommentListResultData[size];
		}
	};

    /**
     * Skips a nested value by counting depth. Only the bracket kind that opened the value is
     * counted, so an object inside an array, as in [{"a":[1]}], is passed over while the array
     * count goes 1, 2, 1, 0.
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
     * Shallow copy: the clone and the original share one list, so items added or removed through
     * either one are seen by both. The list must be copied if the clone has to change on its own.
     */
    @Override
    public CommentDiaryCommentListResultData clone(){
		CommentDiaryCommentListResultData d = null;
		try {
			d = (CommentDiaryCommentListResultData)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return d;
	}
	
}

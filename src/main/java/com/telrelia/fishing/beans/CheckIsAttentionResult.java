/*
 * Holds a reply with a status and an is_attention value and passes it between Android components
 * as a Parcelable, writing the whole object as one fastjson string and parsing it back.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public  class CheckIsAttentionResult implements Parcelable {
	private int status;
	private int is_attention;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds a single JSON string, so the Parcel constructor must read exactly one
		// string back.
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<CheckIsAttentionResult> CREATOR = new Parcelable.Creator<CheckIsAttentionResult>() {

		@Override
		public CheckIsAttentionResult createFromParcel(Parcel source) {
			return new CheckIsAttentionResult(source);
		}

		@Override
		public CheckIsAttentionResult[] newArray(int size) {
			return new CheckIsAttentionResult[size];
		}
		
	};
	
	public CheckIsAttentionResult() {
		super();
	}

	/**
	 * Parses the string written by writeToParcel into a temporary object and copies both fields
	 * across.
	 */
	public CheckIsAttentionResult(Parcel source) {
		super();
		CheckIsAttentionResult tmp = JSON.parseObject(source.readString(), CheckIsAttentionResult.class);
		this.status =  tmp.status;
		this.is_attention = tmp.is_attention;
	}
}

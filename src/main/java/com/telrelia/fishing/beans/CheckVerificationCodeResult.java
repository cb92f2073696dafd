/*
 * Holds a reply with a status and an is_right value, parsed from JSON, and moves it through a
 * Parcel as one JSON string built from the whole object.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CheckVerificationCodeResult implements Parcelable {
	private int status;
	private int is_right;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_right() {
		return is_right;
	}

	public void setIs_right(int is_right) {
		this.is_right = is_right;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * The creator delegates to the Parcel constructor, which undoes writeToParcel by parsing that
	 * one string.
	 */
	public static final Parcelable.Creator<CheckVerificationCodeResult> CREATOR = new Parcelable.Creator<CheckVerificationCodeResult>() {

		@Override
		public CheckVerificationCodeResult createFromParcel(Parcel source) {
			return new CheckVerificationCodeResult(source);
		}

		@Override
		public CheckVerificationCodeResult[] newArray(int size) {
			return new CheckVerificationCodeResult[size];
		}
	};

	public CheckVerificationCodeResult() {
		super();
	}

	/**
	 * Unlike the sibling results, the parsed copy's fields are read through its getters before
	 * being stored here.
	 */
	public CheckVerificationCodeResult(Parcel source) {
		super();
		CheckVerificationCodeResult tmp = JSON.parseObject(source.readString(), CheckVerificationCodeResult.class);
		this.status =  tmp.getStatus();
		this.is_right = tmp.getIs_right();
	}
}

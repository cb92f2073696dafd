/*
 * Carries a status, islogin and expires_in reply in public fields and makes it Parcelable by
 * round-tripping the whole object through one fastjson string.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CheckIsLoginResult implements Parcelable {
	public int status;
	public int islogin;
	public int expires_in;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// One JSON string holds all three fields, so adding a field needs only a matching copy
		// line in the Parcel constructor.
		dest.writeString(JSON.toJSONString(this));
	}
	public static final Parcelable.Creator<CheckIsLoginResult> CREATOR = new Parcelable.Creator<CheckIsLoginResult>() {

		@Override
		public CheckIsLoginResult createFromParcel(Parcel source) {
			return new CheckIsLoginResult(source);
		}

		@Override
		public CheckIsLoginResult[] newArray(int size) {
			return new CheckIsLoginResult[size];
		}
	};
	public CheckIsLoginResult() {
		super();
	}


	/**
	 * Reads the single string from writeToParcel and copies the three fields from the parsed copy.
	 */
	public CheckIsLoginResult(Parcel source) {
		super();
		CheckIsLoginResult tmp = JSON.parseObject(source.readString(), CheckIsLoginResult.class);
		this.status = tmp.status;
		this.islogin = tmp.islogin;
		this.expires_in = tmp.expires_in;
	}

}

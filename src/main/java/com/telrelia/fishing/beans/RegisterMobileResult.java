/*
 * Holds a registration reply (status, message and a nested Token with access_token, expires_in and
 * scope) and carries it between Android components. writeToParcel stores the whole object as one
 * JSON string, and the Parcel constructor parses that string back and copies its fields into the
 * new instance. The write and the read must stay paired: exactly one string each way.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class RegisterMobileResult implements Parcelable {
	public Token data;
	public int status;
	public String message;

	public RegisterMobileResult() {

	}

	public class Token implements Serializable {
		private static final long serialVersionUID = 1L;
		public String access_token;
		public int expires_in;
		public String scope;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The nested Token goes out inside the same JSON string, so a new public field is written
		// here without any change to this method.
		out.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<RegisterMobileResult> CREATOR = new Parcelable.Creator<RegisterMobileResult>() {

		@Override
		public RegisterMobileResult createFromParcel(Parcel source) {
			return new RegisterMobileResult(source);
		}

		@Override
		public RegisterMobileResult[] newArray(int size) {
			return new RegisterMobileResult[size];
		}
	};

	/**
	 * Parses the JSON written by writeToParcel and copies status, data and message from it.
	 */
	public RegisterMobileResult(Parcel p) {
		// Reads the single string written by writeToParcel; any field added to the class must also
		// be copied below or it is dropped on unparcel.
		String json = p.readString();
		RegisterMobileResult result = JSON.parseObject(json,
				RegisterMobileResult.class);
		this.status = result.status;
		this.data = result.data;
		this.message = result.message;
	}

}

/*
 * Holds a push-registration style reply of a request_id and a ResponseParams record with appid,
 * channel_id and user_id. The object is made Parcelable by writing itself as one fastjson string
 * and rebuilding from that string in the Parcel constructor.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class PushInfoResult implements Parcelable {
	public String request_id;
	public ResponseParams response_params;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<PushInfoResult> CREATOR = new Parcelable.Creator<PushInfoResult>() {

		@Override
		public PushInfoResult createFromParcel(Parcel source) {
			return new PushInfoResult(source);
		}

		@Override
		public PushInfoResult[] newArray(int size) {
			return new PushInfoResult[size];
		}
	};

	public PushInfoResult() {
		super();
	}

	/**
	 * Parses the single string from writeToParcel and copies request_id and the response_params
	 * reference.
	 */
	public PushInfoResult(Parcel source) {
		super();
		PushInfoResult tmp = JSON.parseObject(source.readString(), PushInfoResult.class);
		this.request_id = tmp.request_id;
		this.response_params = tmp.response_params;
	}

	/**
	 * ResponseParams is an inner Serializable record whose three identifiers are all kept as
	 * strings.
	 */
	public class ResponseParams implements Serializable {
		private static final long serialVersionUID = 1L;
		public String appid;
		public String channel_id;
		public String user_id;
	}
}

/*
 * Carries a single integer status across Parcel boundaries. It sends it as a JSON string and
 * rebuilds it by parsing that string into a temporary instance and copying status over.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class UpdateFishingStatusResult implements Parcelable {
	private int status;

	public UpdateFishingStatusResult() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// status is private, so the JSON written here comes from getStatus; renaming or removing
		// the getter would drop the field.
		out.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<UpdateFishingStatusResult> CREATOR = new Parcelable.Creator<UpdateFishingStatusResult>() {

		@Override
		public UpdateFishingStatusResult createFromParcel(Parcel source) {
			return new UpdateFishingStatusResult(source);
		}

		@Override
		public UpdateFishingStatusResult[] newArray(int size) {
			return new UpdateFishingStatusResult[size];
		}
	};

	public UpdateFishingStatusResult(Parcel p) {
		String json = p.readString();
		// Parsing fills the temporary instance through setStatus; its value is then copied, since
		// this constructor cannot replace itself.
		UpdateFishingStatusResult result = JSON.parseObject(json, UpdateFishingStatusResult.class);
		this.status = result.status;
	}
}

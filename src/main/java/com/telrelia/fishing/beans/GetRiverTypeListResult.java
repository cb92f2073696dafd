/*
 * Holds a reply listing river types, each an id and a name, with a status and total_count.
 * findIdbyName turns a type name back into its id. The object crosses a Parcel as one fastjson
 * string that the Parcel constructor parses and copies.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class GetRiverTypeListResult implements Parcelable {
	private int status, total_count;
	private List<RiverTYpe> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public List<RiverTYpe> getData() {
		return data;
	}

	public void setData(List<RiverTYpe> data) {
		this.data = data;
	}

	public class RiverTYpe implements Serializable {
		private static final long serialVersionUID = 294455824625560992L;
		public int id;//河流类型的id
		public String name;//河流类型
	}
	
	/**
	 * Scans the list passed in, not this object's data, and returns the id of the first entry
	 * whose name equals the argument; with types "lake" as 3 and "river" as 5, "river" gives 5,
	 * while "sea" or an empty list gives 0.
	 */
	public int findIdbyName(List<RiverTYpe> data, String name) {
		int id = 0;
		for(RiverTYpe river : data) {
			if(river.name.equals(name)) {
				id = river.id;
				break;
			}
		}
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<GetRiverTypeListResult> CREATOR = new Parcelable.Creator<GetRiverTypeListResult>() {

		@Override
		public GetRiverTypeListResult createFromParcel(Parcel source) {
			return new GetRiverTypeListResult(source);
		}

		@Override
		public GetRiverTypeListResult[] newArray(int size) {
			return new GetRiverTypeListResult[size];
		}
	};

	public GetRiverTypeListResult() {
		super();
	}

	/**
	 * Parses the one JSON string from writeToParcel and copies status, total_count and the data
	 * list reference.
	 */
	public GetRiverTypeListResult(Parcel source) {
		super();
		GetRiverTypeListResult parsed = JSON.parseObject(source.readString(), GetRiverTypeListResult.class);
		this.status = parsed.status;
		this.total_count = parsed.total_count;
		this.data = parsed.data;
	}
}

/*
 * Holds a paged list of CloudPond rows with a status, a total and a size, and makes it Parcelable
 * by writing the whole object as one fastjson string and parsing it back. The total field is
 * exposed under the name total_count through its accessors, in line with the other list results.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class GetCloudPondListResult implements Parcelable {
	private int status, total, size;
	private List<CloudPond> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Getter and setter use the name total_count while the field is total, so code reading this
	 * result sees only total_count.
	 */
	public int getTotal_count() {
		return total;
	}

	public void setTotal_count(int total_count) {
		this.total = total_count;
	}

	public List<CloudPond> getData() {
		return data;
	}

	public void setData(List<CloudPond> data) {
		this.data = data;
	}
	
	/**
	 * Each CloudPond keeps its position as separate latitude and longitude doubles and its price
	 * as a number with a numeric price_type.
	 */
	public class CloudPond implements Serializable{
		private static final long serialVersionUID = 294455825625560992L;

		public String address;
		public String cover;
		public int geotable_id;
		public int is_recommend;
		public double latitude;
		public double longitude;
		public int pond_id;
		public double price;
		public int price_type;
		public double score;
		public String title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<GetCloudPondListResult> CREATOR = new Parcelable.Creator<GetCloudPondListResult>() {

		@Override
		public GetCloudPondListResult createFromParcel(Parcel source) {
			return new GetCloudPondListResult(source);
		}

		@Override
		public GetCloudPondListResult[] newArray(int size) {
			return new GetCloudPondListResult[size];
		}
	};

	public GetCloudPondListResult() {
		super();
	}

	/**
	 * Copies all four fields from the parsed object, including size, which has no getter or setter
	 * in this class.
	 */
	public GetCloudPondListResult(Parcel source) {
		super();
		GetCloudPondListResult parsed = JSON.parseObject(source.readString(), GetCloudPondListResult.class);
		this.status = parsed.status;
		this.total = parsed.total;
		this.data = parsed.data;
		this.size = parsed.size;
	}
	
	
}

/*
 * Holds a list reply of nearby ponds: a status, a total and the Pond rows in contents. The whole
 * object, list included, is written to a Parcel as one fastjson string and rebuilt by parsing that
 * string in the Parcel constructor. Each Pond is a flat Serializable record of one pond's fields.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class GetBesidePondListResult implements Parcelable {
	/**
	 * total is the server's count and may differ from the size of contents, which holds only the
	 * rows returned.
	 */
	private int status, total;
	private List<Pond> contents;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Pond> getContents() {
		return contents;
	}

	public void setContents(List<Pond> contents) {
		this.contents = contents;
	}

	/**
	 * Pond is an inner class with only public fields and no methods, read directly by the code
	 * that uses the list.
	 */
	public class Pond implements Serializable {
		private static final long serialVersionUID = 294455824625560992L;
		public int pond_id;// 塘id
		public int uid;// 用户id
		public int type;// 收费类型
		public int weight;
		public String price_type;// 报价描述
		public int is_recommend;// 是否推荐
		public float score;// 总评星
		public String title;// 塘名称
		public String cover;// 封面图片
		public String address;// 详细地址
		public int geotable_id;// 百度地图表ID
		public double[] location;
		public String create_time;
		public String price;// 总体价格描述
		public String province;
		public String city;
		public String district;
		public int distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The contents list is written inside the same JSON string, so no per-row parcel code is
		// needed.
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<GetBesidePondListResult> CREATOR = new Parcelable.Creator<GetBesidePondListResult>() {

		@Override
		public GetBesidePondListResult createFromParcel(Parcel source) {
			return new GetBesidePondListResult(source);
		}

		@Override
		public GetBesidePondListResult[] newArray(int size) {
			return new GetBesidePondListResult[size];
		}
	};

	public GetBesidePondListResult() {
		super();
	}

	/**
	 * The contents list is taken by reference from the parsed object, so the rows here are the
	 * ones fastjson built from the parcel string.
	 */
	public GetBesidePondListResult(Parcel source) {
		super();
		GetBesidePondListResult parsed = JSON.parseObject(source.readString(), GetBesidePondListResult.class);
		this.status = parsed.status;
		this.total = parsed.total;
		this.contents = parsed.contents;
	}
}

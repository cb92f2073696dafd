/*
 * Holds a single-shop reply: a status and a ShopInfo record with the shop's address, counts,
 * score, gallery, map data and owner fields. The object is made Parcelable by writing itself as
 * one fastjson string, which the Parcel constructor parses and copies back field by field.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class GetShopInfoResult implements Parcelable {
	private int status;//返回状态 0 成功
	private ShopInfo data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ShopInfo getData() {
		return data;
	}

	public void setData(ShopInfo data) {
		this.data = data;
	}

	/**
	 * ShopInfo is an inner Serializable record with public fields only; bdmap holds a nested BdMap
	 * object, which goes into the same JSON string as the rest.
	 */
	public class ShopInfo implements Serializable {
		private static final long serialVersionUID = 294455824625560992L;

		public String address;
		public int shop_id;
		public String shop_name;
		public int clicks;
		public BdMap bdmap;
		public String content;
		public String cover;
		public int count_comment;
		public int count_favorite;
		public String dateline;
		public String gallery;
		public String nickname;
		public String phone;
		public int recommend;
		public float score;
		public int uid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nested ShopInfo, including bdmap, is serialized inside this one string rather than
		// written field by field.
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<GetShopInfoResult> CREATOR = new Parcelable.Creator<GetShopInfoResult>() {

		@Override
		public GetShopInfoResult createFromParcel(Parcel source) {
			return new GetShopInfoResult(source);
		}

		@Override
		public GetShopInfoResult[] newArray(int size) {
			return new GetShopInfoResult[size];
		}
	};

	public GetShopInfoResult() {
		super();
	}

	/**
	 * data is copied by reference from the parsed object, so the ShopInfo here is the instance
	 * fastjson built.
	 */
	public GetShopInfoResult(Parcel source) {
		super();
		GetShopInfoResult parsed = JSON.parseObject(source.readString(), GetShopInfoResult.class);
		this.status = parsed.status;
		this.data = parsed.data;
	}
}

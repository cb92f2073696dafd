/*
 * Holds a single-video reply: a status, a total_count and a VideoDetailInfo record. VideoLogic
 * parses this reply and caches only the VideoDetailInfo, keyed per video id, so that nested class
 * is what callers get back. The result itself is Parcelable through one fastjson string that the
 * Parcel constructor parses and copies.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class GetVideoInfoResult implements Parcelable {
	private int status, total_count;
	private VideoDetailInfo data;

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

	public VideoDetailInfo getData() {
		return data;
	}

	public void setData(VideoDetailInfo data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable, so it can live on its own in VideoCache without the
	 * enclosing result; time, click and the two counts are strings, so callers must parse them
	 * before doing arithmetic.
	 */
	public static class VideoDetailInfo implements Serializable {
		private static final long serialVersionUID = 294455824625560992L;
		public int id;//视频ID
		public String title;//视频标题
		public String description;//视频描述
		public String url;//视频地址
		public int uid;//视频发布者UID
		public String thumb;//视频封面
		public String recommend;//视频推荐
		public String time;//视频时长
		public String click;//播放次数
		public String dateline;//发布时间
		public String count_comment;//评论次数
		public String count_favorite;//收藏次数
		public String nickname;//用户昵称
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes status, total_count and the nested detail record together as one JSON string.
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<GetVideoInfoResult> CREATOR = new Parcelable.Creator<GetVideoInfoResult>() {

		@Override
		public GetVideoInfoResult createFromParcel(Parcel source) {
			return new GetVideoInfoResult(source);
		}

		@Override
		public GetVideoInfoResult[] newArray(int size) {
			return new GetVideoInfoResult[size];
		}
	};

	public GetVideoInfoResult() {
		super();
	}

	/**
	 * Rebuilds the object by parsing the string from writeToParcel and copying the three fields,
	 * with data copied by reference.
	 */
	public GetVideoInfoResult(Parcel source) {
		super();
		GetVideoInfoResult parsed = JSON.parseObject(source.readString(), GetVideoInfoResult.class);
		this.status = parsed.status;
		this.total_count = parsed.total_count;
		this.data = parsed.data;
	}
}

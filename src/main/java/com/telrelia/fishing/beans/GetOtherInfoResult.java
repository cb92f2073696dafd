/*
 * Maps the other-user reply: status at the top and an Other holding the profile fields under data.
 * It crosses a Parcel as one string. writeToParcel writes the whole object as fastjson JSON, and
 * CREATOR reads that one string back and parses it into a new object. The write and the read must
 * each stay a single string, or the reader gets the wrong value.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply of /user/getOtherInfo.php: {status, data:{uid, username, nickname, avatar, bio,
 * region_name, level_name, score}}. Travels in a broadcast as one fastjson string.
 */
public class GetOtherInfoResult implements Parcelable {
    private int status;
    /**
     * Public and also wrapped by a getter and setter; fastjson handles either form, so data ends
     * up in the JSON either way.
     */
    public Other data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Other getData() {
        return data;
    }

    public void setData(Other data) {
        this.data = data;
    }

    /**
     * Not Parcelable itself and has no need to be, because it reaches the Parcel only inside the
     * JSON string. fastjson writes it through its getters and rebuilds it through its setters, so
     * a field without both would not survive the round trip.
     */
    public static class Other {
        private int uid;
        private String username;
        private String nickname;
        private String avatar;
        private String bio;
        private String region_name;
        private String level_name;
        private int score;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBio() {
            return bio;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, which holds here since only one string is
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes status and data through their getters. A private field added to this class
        // without a getter would not reach the JSON and would come back as its default after
        // parsing.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Parcelable.Creator<GetOtherInfoResult> CREATOR = new Parcelable.Creator<GetOtherInfoResult>() {

        @Override
        public GetOtherInfoResult createFromParcel(Parcel source) {
            // Reads exactly the one string writeToParcel wrote and builds a new object from it, so
            // anything set only in a constructor is not restored.
            return JSON.parseObject(source.readString(), GetOtherInfoResult.class);
        }

        @Override
        public GetOtherInfoResult[] newArray(int size) {
            // Returns an array of nulls for the system to fill.
            return new GetOtherInfoResult[size];
        }
    };
}

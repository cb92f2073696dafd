/*
 * Holds the user's attention, fans and feed counts behind a status. UserCount is Parcelable, so it
 * can ride in an Intent: writeToParcel turns the whole object into a single fastjson string, and
 * CREATOR calls the Parcel constructor, which parses that string back and copies the three counts.
 * Both sides must stay in step, one string out and one string in.
 */
package com.telrelia.fishing.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply of /user/getUserStatusCount.php: {status, data:{attention_count, fans_count,
 * feed_count}}.
 */
public class GetUserStatusCountResult {
    private int status;
    private UserCount data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserCount getData() {
        return data;
    }

    public void setData(UserCount data) {
        this.data = data;
    }

    /**
     * Travels in a broadcast as a Parcelable, written as one fastjson string.
     */
    public static class UserCount implements Parcelable {
        public int attention_count;
        public int fans_count;
        public int feed_count;

        public UserCount() {
            super();
        }

        /**
         * Reads exactly one string, the JSON written by writeToParcel, and copies its counts. If
         * the parcel holds anything else, the parse fails or yields null, and the copies then
         * throw.
         */
        public UserCount(Parcel source) {
            super();
            UserCount tmp = JSON.parseObject(source.readString(), UserCount.class);
            this.attention_count = tmp.attention_count;
            this.fans_count = tmp.fans_count;
            this.feed_count = tmp.feed_count;
        }

        @Override
        public int describeContents() {
            // 0 because the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // fastjson serializes the three public int fields, so a count added later travels only
            // if it is also public and is copied in the Parcel constructor.
            dest.writeString(JSON.toJSONString(this));
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild a UserCount from a parcel;
         * without it, reading the extra fails.
         */
        public static final Parcelable.Creator<UserCount> CREATOR = new Parcelable.Creator<UserCount>() {

            @Override
            public UserCount createFromParcel(Parcel source) {
                return new UserCount(source);
            }

            @Override
            public UserCount[] newArray(int size) {
                return new UserCount[size];
            }
        };
    }
}

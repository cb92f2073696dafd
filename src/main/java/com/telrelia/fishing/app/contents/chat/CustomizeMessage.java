/*
 * Defines a chat message carrying five strings (content, image URL, link, store type and
 * description) and converts it to and from two forms. encode and the byte[] constructor use UTF-8
 * JSON with named keys, so they tolerate missing keys. writeToParcel and the Parcel constructor,
 * used through CREATOR, rely only on field order. The MessageTag registers the type under the
 * TX:CustomMsg name.
 */
package com.telrelia.fishing.app.contents.chat;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imkit.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flag ORs two bits: ISPERSISTED keeps the message in local history and ISCOUNTED counts it
 * toward unread totals.
 */
@MessageTag(value = "TX:CustomMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomizeMessage extends MessageContent {

    private static final String TAG = CustomizeMessage.class.getSimpleName();
    private String content;// 内容
    private String storeTypeStr; //收藏类型
    private String imageUrlStr;//URL
    private String descriptionStr;//描述
    private String linkStr;// 对应ID

    public CustomizeMessage(String content, String imageUrlStr, String linkStr, String storeTypeStr, String descriptionStr) {
        this.content = content;
        this.imageUrlStr = imageUrlStr;
        this.linkStr = linkStr;
        this.storeTypeStr = storeTypeStr;
        this.descriptionStr = descriptionStr;
    }

    /**
     * Rebuilds a message from bytes made by encode. If the JSON cannot be parsed, the exception is
     * only logged and every field stays null, so no exception reaches the caller.
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // A missing key leaves its field null, and the remaining fields are still read. For
            // example, JSON without "linkStr" leaves only linkStr null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setImageUrlStr(jsonObj.optString("imageUrlStr", null));
            setContent(jsonObj.optString("content", null));
            setLinkStr(jsonObj.optString("linkStr", null));
            setStoreTypeStr(jsonObj.optString("storeTypeStr", null));
            setDescriptionStr(jsonObj.optString("descriptionStr", null));
        } catch (JSONException e) {
            RLog.e(this, "JSONException", e.getMessage());
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: content, imageUrlStr,
     * linkStr, storeTypeStr, descriptionStr. Changing only one of the two orders would swap
     * values, for example a link would be read back as the image URL.
     */
    public CustomizeMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setImageUrlStr(ParcelUtils.readFromParcel(in));
        setLinkStr(ParcelUtils.readFromParcel(in));
        setStoreTypeStr(ParcelUtils.readFromParcel(in));
        setDescriptionStr(ParcelUtils.readFromParcel(in));
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     */
    @Override
    public int describeContents() {
        // Returns 0 because the message holds only strings and no file descriptors.
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, imageUrlStr);
        ParcelUtils.writeToParcel(dest, linkStr);
        ParcelUtils.writeToParcel(dest, storeTypeStr);
        ParcelUtils.writeToParcel(dest, descriptionStr);
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // put drops a key whose value is null, so a null field is left out of the JSON, and
            // decoding leaves that field null.
            jsonObj.put("content", content);
            jsonObj.put("imageUrlStr",imageUrlStr);
            jsonObj.put("linkStr", linkStr);
            jsonObj.put("storeTypeStr", storeTypeStr);
            jsonObj.put("descriptionStr",descriptionStr);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            // Encodes the JSON text as UTF-8, the same charset the byte[] constructor decodes
            // with, so the text round-trips.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Android uses CREATOR to rebuild the message from a Parcel through the Parcel constructor;
     * newArray only allocates an array of the given size with every slot null.
     */
    public static final Creator<CustomizeMessage> CREATOR = new Creator<CustomizeMessage>() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    /**
     * 获取内容。
     *
     * @return 内容。
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置内容。
     *
     * @param content 内容。
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrlStr() {
        return imageUrlStr;
    }

    public void setImageUrlStr(String imageUrlStr) {
        this.imageUrlStr = imageUrlStr;
    }

    public String getStoreTypeStr() {
        return storeTypeStr;
    }

    public void setStoreTypeStr(String storeTypeStr) {
        this.storeTypeStr = storeTypeStr;
    }

    public String getLinkStr() {
        return linkStr;
    }

    public void setLinkStr(String linkStr) {
        this.linkStr = linkStr;
    }

    public String getDescriptionStr() {
        return descriptionStr;
    }

    public void setDescriptionStr(String descriptionStr) {
        this.descriptionStr = descriptionStr;
    }
}

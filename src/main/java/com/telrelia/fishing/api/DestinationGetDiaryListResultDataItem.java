/*
 * Reads one diary object field by field from the token stream and keeps the parser aligned. On
 * return it stands on the object's END_OBJECT, which lets the list reader in
 * DestinationGetDiaryListResult continue with the next element. Only int and string values are
 * taken; fields that are not sent stay 0 or null.
 */
package com.telrelia.fishing.api;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A diary written at a place: {id, uid, nickname, avatar, title, cover, diary_dateline}, read from a
 * Jackson parser standing on the item's opening brace, up to its closing one.
 */
public class DestinationGetDiaryListResultDataItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;
	private String nickname;
	private String avatar;
	private String title;
	private String cover;
	private int diaryDateline;

	public DestinationGetDiaryListResultDataItem(JsonParser jp) throws IOException {
		while (jp.nextToken() == JsonToken.FIELD_NAME) {
			String name = jp.getCurrentName();
			JsonToken value = jp.nextToken();
			// The type is checked before the name, so a key sent with the other type (say id as
			// the string "12") is ignored rather than failing.
			if (value == JsonToken.VALUE_NUMBER_INT) {
				if ("id".equals(name)) {
					id = jp.getIntValue();
				} else if ("uid".equals(name)) {
					uid = jp.getIntValue();
				} else if ("diary_dateline".equals(name)) {
					diaryDateline = jp.getIntValue();
				}
			} else if (value == JsonToken.VALUE_STRING) {
				if ("nickname".equals(name)) {
					nickname = jp.getText();
				} else if ("avatar".equals(name)) {
					avatar = jp.getText();
				} else if ("title".equals(name)) {
					title = jp.getText();
				} else if ("cover".equals(name)) {
					cover = jp.getText();
				}
			} else {
				// Only objects, arrays and other tokens that are neither int nor string reach
				// here. skipChildren jumps past a nested object or array so its inner keys are not
				// taken for the item's own.
				jp.skipChildren();
			}
		}
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public int getDiaryDateline() {
		return diaryDateline;
	}
}

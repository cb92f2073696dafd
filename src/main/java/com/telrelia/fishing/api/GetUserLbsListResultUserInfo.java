/*
 * One nearby-user record that can be filled two ways: fastjson uses the setters with the
 * @JSONField names, and the JsonParser constructor walks Jackson tokens itself. The token reader
 * accepts loose types, taking userid and distance from numbers or numeric strings. Unknown values
 * are skipped with skipSubTree, so nested content does not end the loop early. A
 * JsonParseException or IOException ends reading silently, keeping whatever fields were filled
 * before it.
 */
package com.telrelia.fishing.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * One nearby user of /v1/user/getUserLbsList: {userid, title (nickname), avatar, bio, distance
 * (metres)}.
 */
public class GetUserLbsListResultUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "userid")
    private int userid;

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "bio")
    private String bio;

    @JSONField(name = "distance")
    private int distance;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public GetUserLbsListResultUserInfo() {
        super();
    }

    /**
     * Reads one object's fields, the parser resting on the object's START_OBJECT or just before
     * it, and stops at its END_OBJECT.
     */
    public GetUserLbsListResultUserInfo(JsonParser parser) {
        try {
            // The loop has no condition. It ends at the object's END_OBJECT, at end of input
            // (null), at NOT_AVAILABLE, or by a break after a key that has no value.
            for (JsonToken eventType = parser.nextToken(); ; eventType = parser.nextToken()) {
                // Passing over START_OBJECT lets the caller hand the parser over either before or
                // on the opening brace.
                if (eventType == JsonToken.START_OBJECT) {
                    continue;
                } else if (eventType == null || eventType == JsonToken.END_OBJECT
                        || eventType == JsonToken.NOT_AVAILABLE) {
                    break;
                }

                // At this point the token is taken to be a FIELD_NAME, so getCurrentName yields
                // the key.
                String currentName = parser.getCurrentName();
                eventType = parser.nextToken(); // skip the token to the value
                if (eventType == null) {
                    break;
                }

                if ("userid".equals(currentName)) {
                    if (eventType == JsonToken.VALUE_NUMBER_INT || eventType == JsonToken.VALUE_STRING) {
                        // getValueAsInt turns a numeric string such as "42" into 42, and yields 0
                        // for text that is not a number.
                        userid = parser.getValueAsInt();
                    }
                } else if ("title".equals(currentName)) {
                    if (eventType == JsonToken.VALUE_STRING) {
                        title = parser.getText();
                    }
                } else if ("avatar".equals(currentName)) {
                    if (eventType == JsonToken.VALUE_STRING) {
                        avatar = parser.getText();
                    }
                } else if ("bio".equals(currentName)) {
                    if (eventType == JsonToken.VALUE_STRING) {
                        bio = parser.getText();
                    }
                } else if ("distance".equals(currentName)) {
                    if (eventType == JsonToken.VALUE_NUMBER_INT || eventType == JsonToken.VALUE_STRING
                            || eventType == JsonToken.VALUE_NUMBER_FLOAT) {
                        // A float distance is truncated; for example, 152.8 becomes 152.
                        distance = parser.getValueAsInt();
                    }
                } else {
                    // Unknown keys arrive here with the parser on their value. skipSubTree leaves
                    // it on the matching close token, so the next nextToken gives the following
                    // key.
                    skipSubTree(parser);
                }
            }
        } catch (JsonParseException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Counts depth to find the close token that matches the current one: for {"a":{"b":1}} the
     * level goes 1, 2, 1, 0. Scalars need no skipping and fall through untouched.
     */
    private static void skipSubTree(JsonParser parser) throws JsonParseException, IOException {
        JsonToken eventType = parser.getCurrentToken();
        if (eventType == JsonToken.START_OBJECT) {
            for (int level = 1; level > 0;) {
                eventType = parser.nextToken();
                if (eventType == JsonToken.END_OBJECT) {
                    level--;
                } else if (eventType == JsonToken.START_OBJECT) {
                    level++;
                }
            }
        } else if (eventType == JsonToken.START_ARRAY) {
            for (int level = 1; level > 0;) {
                eventType = parser.nextToken();
                if (eventType == JsonToken.END_ARRAY) {
                    level--;
                } else if (eventType == JsonToken.START_ARRAY) {
                    level++;
                }
            }
        }
    }
}

/*
 * Holds a record of three int fields and four String fields and fills it from one of three
 * sources: an Android Bundle, an org.json JSONObject, or a streaming Jackson JsonParser. All three
 * constructors match the literal keys that the @JSONField annotations name, accept an int as a
 * number or a numeric string, and ignore keys they do not know. For Android IPC, writeToParcel
 * flattens the object to a single fastjson string, and the Parcel constructor, reached through
 * CREATOR, parses that string back, so both ends rely on the annotated names. skipSubTree serves
 * only the streaming constructor, passing over nested values under unknown keys.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FisherResultDataItem item
 */
  public class FisherResultDataItem implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "uid")
    private int uid;

    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "username")
    private String username;

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "gender")
    private int gender;

    @JSONField(name = "bio")
    private String bio;

    @JSONField(name = "isfollow")
    private int isfollow;


	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}


	
    // default constructor
    public FisherResultDataItem() {
    	super();
      }

    /**
     * 从Bundle中构建对象
     */
    public FisherResultDataItem(Bundle b) {
        super();
        // With a null Bundle every field keeps its default, 0 for ints and null for strings; keys
        // other than the seven below are ignored.
        if (b != null) {
            Iterator<String> it = b.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                Object v = b.get(k);
                if (k.equals("uid")) {
                    // Int keys take an Integer or a numeric String, so 5 and "5" both give 5; a
                    // non-numeric string such as "abc" throws NumberFormatException out of the
                    // constructor, and any other type, such as a Long, leaves the field unchanged.
                    if (v instanceof String) {
                        uid = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        uid = ((Integer) v).intValue();
                    }
                } else if (k.equals("avatar")) {
                    if (v instanceof String) {
		                avatar = (String) v;
                    } else if (v != null) {
		                // Any other non-String value is stored through toString(); a key mapped to
		                // null leaves the field null.
		                avatar = v.toString();
                    }
                } else if (k.equals("username")) {
                    if (v instanceof String) {
		                username = (String) v;
                    } else if (v != null) {
		                username = v.toString();
                    }
                } else if (k.equals("nickname")) {
                    if (v instanceof String) {
		                nickname = (String) v;
                    } else if (v != null) {
		                nickname = v.toString();
                    }
                } else if (k.equals("gender")) {
                    if (v instanceof String) {
                        gender = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        gender = ((Integer) v).intValue();
                    }
                } else if (k.equals("bio")) {
                    if (v instanceof String) {
		                bio = (String) v;
                    } else if (v != null) {
		                bio = v.toString();
                    }
                } else if (k.equals("isfollow")) {
                    if (v instanceof String) {
                        isfollow = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        isfollow = ((Integer) v).intValue();
                    }
                }
            }
        }
    }

  /**
   * 构建对象
   * @param o
   */
  public FisherResultDataItem(JSONObject o) {
	  // A null JSONObject yields an object with default fields; otherwise keys are visited in the
	  // JSONObject's own iteration order, and a key matching none of the branches is ignored.
	  if (o != null) {
        Iterator<String> it = o.keys();
		while (it.hasNext()) {
			String k = it.next();

			Object o1 = null;
			try {
				o1 = o.get(k);
			} catch (JSONException e) {
				// ignore this
			}

			if (k.equals("uid")) {
				// Only String and Integer values are assigned; a value that org.json hands back as
				// another Number type, such as Long or Double, leaves uid unchanged.
				if (o1 instanceof String) {
					uid = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					uid = ((Integer) o1).intValue();
				}
            } else if (k.equals("avatar")) {
				if (o1 instanceof String) {
					avatar = (String) o1;
				} else if (o1 != JSONObject.NULL) {
					// A JSON null arrives as JSONObject.NULL, whose toString() is the text "null".
					// It is skipped, so the field is left null instead of set to that text.
					avatar = o1.toString();
				}
            } else if (k.equals("username")) {
				if (o1 instanceof String) {
					username = (String) o1;
				} else if (o1 != JSONObject.NULL) {
					username = o1.toString();
				}
            } else if (k.equals("nickname")) {
				if (o1 instanceof String) {
					nickname = (String) o1;
				} else if (o1 != JSONObject.NULL) {
					nickname = o1.toString();
				}
            } else if (k.equals("gender")) {
				if (o1 instanceof String) {
					gender = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					gender = ((Integer) o1).intValue();
				}
            } else if (k.equals("bio")) {
				if (o1 instanceof String) {
					bio = (String) o1;
				} else if (o1 != JSONObject.NULL) {
					bio = o1.toString();
				}
            } else if (k.equals("isfollow")) {
				if (o1 instanceof String) {
					isfollow = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					isfollow = ((Integer) o1).intValue();
				}
            }

          }
    }

  }

  /**
   * 构建对象
   * @param parser
   */
  public FisherResultDataItem(JsonParser parser) {
	  // Reads name/value pairs until the object's END_OBJECT; a JsonParseException or IOException
	  // is swallowed, which leaves the fields read before it and defaults for the rest.
	  try {
		  for (JsonToken eventType = parser.nextToken(); ; eventType = parser
					.nextToken()) {
				// Passing over a leading START_OBJECT lets the parser start either before the
				// object or already on its START_OBJECT.
				if (eventType == JsonToken.START_OBJECT) {
					continue;
				} else if (eventType == JsonToken.END_OBJECT
						// in case it's a array, and the object is in the array
						|| eventType == JsonToken.NOT_AVAILABLE) {
					break;
				}

				// The current token should be a FIELD_NAME here; a null token after advancing
				// means the input ended inside the object.
				String currentName = parser.getCurrentName();
				eventType = parser.nextToken(); // skip the token to the value
				if (eventType == null) {
					break;
				}

				if ("uid".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						// getValueAsInt also converts a numeric string, which is why the
						// VALUE_STRING branch calls it too: {"uid":7} and {"uid":"7"} both give 7.
						uid = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						uid = parser.getValueAsInt();
					}
				} else if ("avatar".equals(currentName)) {
					// Only a string token is stored; a JSON null or a number under this key leaves
					// avatar as it was, and the same holds for the other three String fields.
					if (eventType == JsonToken.VALUE_STRING) {
						avatar = parser.getText();
					}
				} else if ("username".equals(currentName)) {
					if (eventType == JsonToken.VALUE_STRING) {
						username = parser.getText();
					}
				} else if ("nickname".equals(currentName)) {
					if (eventType == JsonToken.VALUE_STRING) {
						nickname = parser.getText();
					}
				} else if ("gender".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						gender = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						gender = parser.getValueAsInt();
					}
				} else if ("bio".equals(currentName)) {
					if (eventType == JsonToken.VALUE_STRING) {
						bio = parser.getText();
					}
				} else if ("isfollow".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						isfollow = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						isfollow = parser.getValueAsInt();
					}
				} else {
					// For an unknown key whose value is an object or array, skipSubTree moves to
					// its closing token so the next loop step reads the following field name; a
					// scalar value is already fully consumed.
					skipSubTree(parser);
				}
			}

	} catch (JsonParseException e) {
		} catch (IOException e) {
	  }
  }

  //	 Parcelable 相关代码-- 使用Parcel保存Json
  	public static final Creator<FisherResultDataItem> CREATOR = new Creator<FisherResultDataItem>() {
		@Override
		public FisherResultDataItem createFromParcel(Parcel source) {
			// Android rebuilds instances through CREATOR, which delegates to the Parcel
			// constructor below.
			return new FisherResultDataItem(source);
		}
		@Override
		public FisherResultDataItem[] newArray(int size) {
			return new FisherResultDataItem[size];
		}
	};

  	public FisherResultDataItem(Parcel src) {
		// Reads back the one string that writeToParcel wrote and lets fastjson build a temporary
		// instance from it by the @JSONField names. It then copies every field across, because a
		// constructor cannot replace this with another object.
		FisherResultDataItem tmp = JSON.parseObject(src.readString(), FisherResultDataItem.class);
	    this.uid = tmp.uid;
	    
	    this.avatar = tmp.avatar;
	    
	    this.username = tmp.username;
	    
	    this.nickname = tmp.nickname;
	    
	    this.gender = tmp.gender;
	    
	    this.bio = tmp.bio;
	    
	    this.isfollow = tmp.isfollow;
	    
  	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds only a string, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	// The whole object goes as one JSON string keyed by the @JSONField names; the Parcel
    	// constructor reads exactly this one string, so any extra write here would need a matching
    	// read there.
    	dest.writeString(JSON.toJSONString(this));
	}


  private static void skipSubTree(JsonParser parser)
      throws JsonParseException, IOException {
    // Acts on the token the parser currently sits on: a START_OBJECT or START_ARRAY is consumed
    // through its matching end token, and anything else leaves the parser where it is.
    JsonToken eventType = parser.getCurrentToken();
    if (eventType == JsonToken.START_OBJECT) {
      // increment recursion level on seeing new object
      for (int level = 1; level > 0;) {
        // level counts open objects. For {"a":{}} it goes 1, then 2 at the inner START_OBJECT, 1
        // at its END_OBJECT and 0 at the outer END_OBJECT, where the loop stops with the parser on
        // that token; arrays inside pass by without changing level.
        eventType = parser.nextToken();
        if (eventType == JsonToken.END_OBJECT) {
          level--;
        } else if (eventType == JsonToken.START_OBJECT) {
          level++;
        }
      }
    } else if (eventType == JsonToken.START_ARRAY) {
      // increment recursion level on seeing new array
      for (int level = 1; level > 0;) {
        // The same counting applies to arrays: [[1],2] takes level 1, 2, 1, 0, and objects inside
        // the array do not change level.
        eventType = parser.nextToken();
        if (eventType == JsonToken.END_ARRAY) {
          level--;
        } else if (eventType == JsonToken.START_ARRAY) {
          level++;
        }
      }
    }
  }

  @Override
  public FisherResultDataItem clone() {
    FisherResultDataItem item = null;
    try {
      // Object.clone copies each field; as every field is an int or an immutable String, the clone
      // shares no mutable state with the original.
      item = (FisherResultDataItem)super.clone();
    } catch (CloneNotSupportedException e) {
      // this can't be
    }

    return item;
  }
}

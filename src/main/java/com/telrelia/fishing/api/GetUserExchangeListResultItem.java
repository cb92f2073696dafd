/*
 * Holds two int fields keyed id and dateline and a String keyed aol_cover, filled from an Android
 * Bundle, an org.json JSONObject or a streaming Jackson JsonParser by the same literal keys that
 * the @JSONField annotations give. GetUserExchangeListResultData calls the parser constructor once
 * per element of its list array; it reads from the parser's current position and stops on the
 * element's END_OBJECT, leaving the parser there for the caller. Int keys accept a number or a
 * numeric string. Parcel transfer uses a single fastjson string, written by writeToParcel and read
 * by the Parcel constructor that CREATOR calls.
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
 * GetUserExchangeListResultItem item
 */
  public class GetUserExchangeListResultItem implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    private int id;

    @JSONField(name = "aol_cover")
    private String aolCover;

    @JSONField(name = "dateline")
    private int dateline;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAolCover() {
		return aolCover;
	}

	public void setAolCover(String aolCover) {
		this.aolCover = aolCover;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}


	
    // default constructor
    public GetUserExchangeListResultItem() {
    	super();
      }

    /**
     * 从Bundle中构建对象
     */
    public GetUserExchangeListResultItem(Bundle b) {
        super();
        // A null Bundle leaves id and dateline at 0 and aolCover null; other keys are ignored.
        if (b != null) {
            Iterator<String> it = b.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                Object v = b.get(k);
                if (k.equals("id")) {
                    // Ints take an Integer or a numeric String, so "12" gives 12; a non-numeric
                    // string throws NumberFormatException, and other types leave the field
                    // unchanged.
                    if (v instanceof String) {
                        id = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        id = ((Integer) v).intValue();
                    }
                } else if (k.equals("aol_cover")) {
                    if (v instanceof String) {
		                aolCover = (String) v;
                    } else if (v != null) {
		                // A key mapped to null leaves the field null.
		                aolCover = v.toString();
                    }
                } else if (k.equals("dateline")) {
                    if (v instanceof String) {
                        dateline = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        dateline = ((Integer) v).intValue();
                    }
                }
            }
        }
    }

  /**
   * 构建对象
   * @param o
   */
  public GetUserExchangeListResultItem(JSONObject o) {
	  // A null JSONObject gives default fields; keys are visited in the JSONObject's own order,
	  // and unknown ones are ignored.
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

			if (k.equals("id")) {
				// Only String and Integer values are assigned; another Number type such as Long
				// leaves id unchanged.
				if (o1 instanceof String) {
					id = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					id = ((Integer) o1).intValue();
				}
            } else if (k.equals("aol_cover")) {
				if (o1 instanceof String) {
					aolCover = (String) o1;
				} else if (o1 != JSONObject.NULL) {
					// A JSON null is skipped, not stored as the text "null".
					aolCover = o1.toString();
				}
            } else if (k.equals("dateline")) {
				if (o1 instanceof String) {
					dateline = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					dateline = ((Integer) o1).intValue();
				}
            }

          }
    }

  }

  /**
   * 构建对象
   * @param parser
   */
  public GetUserExchangeListResultItem(JsonParser parser) {
	  try {
		  // When called with the parser on an element's START_OBJECT, the first nextToken already
		  // returns the first FIELD_NAME; when called before the object, the START_OBJECT is
		  // passed over. Either way the loop ends on END_OBJECT, and parse or I/O errors are
		  // swallowed, keeping what was read.
		  for (JsonToken eventType = parser.nextToken(); ; eventType = parser
					.nextToken()) {
				if (eventType == JsonToken.START_OBJECT) {
					continue;
				} else if (eventType == JsonToken.END_OBJECT
						// in case it's a array, and the object is in the array
						|| eventType == JsonToken.NOT_AVAILABLE) {
					break;
				}

				// The current token should be a FIELD_NAME; a null after advancing means the input
				// ended mid-object.
				String currentName = parser.getCurrentName();
				eventType = parser.nextToken(); // skip the token to the value
				if (eventType == null) {
					break;
				}

				if ("id".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						// getValueAsInt also converts a numeric string: "id":"3" and "id":3 both
						// give 3.
						id = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						id = parser.getValueAsInt();
					}
				} else if ("aol_cover".equals(currentName)) {
					// Only a string token is stored; a null or a number here leaves aolCover
					// unchanged.
					if (eventType == JsonToken.VALUE_STRING) {
						aolCover = parser.getText();
					}
				} else if ("dateline".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						dateline = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						dateline = parser.getValueAsInt();
					}
				} else {
					// Skipping the nested values of unknown keys keeps the parser aligned, so this
					// item stops on its own END_OBJECT rather than a nested one; the list loop in
					// GetUserExchangeListResultData depends on that.
					skipSubTree(parser);
				}
			}

	} catch (JsonParseException e) {
		} catch (IOException e) {
	  }
  }

  //	 Parcelable 相关代码-- 使用Parcel保存Json
  	public static final Creator<GetUserExchangeListResultItem> CREATOR = new Creator<GetUserExchangeListResultItem>() {
		@Override
		public GetUserExchangeListResultItem createFromParcel(Parcel source) {
			// Android rebuilds instances through CREATOR, which delegates to the Parcel
			// constructor below.
			return new GetUserExchangeListResultItem(source);
		}
		@Override
		public GetUserExchangeListResultItem[] newArray(int size) {
			return new GetUserExchangeListResultItem[size];
		}
	};

  	public GetUserExchangeListResultItem(Parcel src) {
		// Parses the single string that writeToParcel wrote into a temporary instance, then copies
		// each field, since a constructor cannot replace this.
		GetUserExchangeListResultItem tmp = JSON.parseObject(src.readString(), GetUserExchangeListResultItem.class);
	    this.id = tmp.id;
	    
	    this.aolCover = tmp.aolCover;
	    
	    this.dateline = tmp.dateline;
	    
  	}

	@Override
	public int describeContents() {
		// 0 because only a string is written, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	// One JSON string keyed by the @JSONField names, read back whole by the Parcel
    	// constructor.
    	dest.writeString(JSON.toJSONString(this));
	}


  private static void skipSubTree(JsonParser parser)
      throws JsonParseException, IOException {
    // Consumes an object or array starting at the current token; other tokens leave the parser in
    // place.
    JsonToken eventType = parser.getCurrentToken();
    if (eventType == JsonToken.START_OBJECT) {
      // increment recursion level on seeing new object
      for (int level = 1; level > 0;) {
        // For {"a":{"b":1}} level goes 1, 2, 1, 0 and the loop stops on the outer END_OBJECT, so
        // the caller's next nextToken reads the following field.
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
        // The same counting applies to arrays: [[1]] goes 1, 2, 1, 0.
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
  public GetUserExchangeListResultItem clone() {
    GetUserExchangeListResultItem item = null;
    try {
      // Every field is an int or an immutable String, so the shallow copy from Object.clone shares
      // no mutable state.
      item = (GetUserExchangeListResultItem)super.clone();
    } catch (CloneNotSupportedException e) {
      // this can't be
    }

    return item;
  }
}

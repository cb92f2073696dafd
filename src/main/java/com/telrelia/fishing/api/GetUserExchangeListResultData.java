/*
 * Holds three int fields keyed begin_value, page_size and total_count, plus a list of
 * GetUserExchangeListResultItem, and fills them from an Android Bundle, an org.json JSONObject or
 * a streaming Jackson JsonParser. The Bundle and JSONObject constructors set the three ints. The
 * streaming constructor also builds the list: it hands the shared parser to the
 * GetUserExchangeListResultItem constructor once per array element and resumes after that
 * element's END_OBJECT. For IPC the whole object, list included, travels as one fastjson string
 * between writeToParcel and the Parcel constructor.
 */
package com.telrelia.fishing.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;
import org.json.JSONObject;

  public class GetUserExchangeListResultData implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "begin_value")
    private int beginValue;

    @JSONField(name = "page_size")
    private int pageSize;

    @JSONField(name = "total_count")
    private int totalCount;

    /**
     * Starts as an empty ArrayList, so an object built by the default, Bundle or JSONObject
     * constructor returns an empty list from getList, not null.
     */
    @JSONField(name = "list")
    private List<GetUserExchangeListResultItem> list = new ArrayList<GetUserExchangeListResultItem>();


	public int getBeginValue() {
		return beginValue;
	}

	public void setBeginValue(int beginValue) {
		this.beginValue = beginValue;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<GetUserExchangeListResultItem> getList() {
		return list;
	}

	public void setList(
			List<GetUserExchangeListResultItem> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show
		// through getList.
		this.list = list;
	}


	
    // default constructor
    public GetUserExchangeListResultData() {
    	super();
      }

    /**
     * 从Bundle中构建对象
     */
    public GetUserExchangeListResultData(Bundle b) {
        super();
        // A null Bundle leaves defaults; each int key takes an Integer or a numeric String, so
        // "20" gives 20, while a non-numeric string throws NumberFormatException.
        if (b != null) {
            Iterator<String> it = b.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                Object v = b.get(k);
                if (k.equals("begin_value")) {
                    if (v instanceof String) {
                        beginValue = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        beginValue = ((Integer) v).intValue();
                    }
                } else if (k.equals("page_size")) {
                    if (v instanceof String) {
                        pageSize = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        pageSize = ((Integer) v).intValue();
                    }
                } else if (k.equals("total_count")) {
                    if (v instanceof String) {
                        totalCount = Integer.parseInt((String) v);
                    } else if (v instanceof Integer) {
                        totalCount = ((Integer) v).intValue();
                    }
                } else if (k.equals("list")) {
                }
            }
        }
    }

  /**
   * 构建对象
   * @param o
   */
  public GetUserExchangeListResultData(JSONObject o) {
	  // A null JSONObject leaves defaults; each int key takes an Integer or a numeric String, any
	  // other Number type leaves the field unchanged, and a non-numeric string throws
	  // NumberFormatException.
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

			if (k.equals("begin_value")) {
				if (o1 instanceof String) {
					beginValue = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					beginValue = ((Integer) o1).intValue();
				}
            } else if (k.equals("page_size")) {
				if (o1 instanceof String) {
					pageSize = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					pageSize = ((Integer) o1).intValue();
				}
            } else if (k.equals("total_count")) {
				if (o1 instanceof String) {
					totalCount = Integer.parseInt((String) o1);
				} else if (o1 instanceof Integer) {
					totalCount = ((Integer) o1).intValue();
				}
            } else if (k.equals("list")) {
            }

          }
    }

  }

  /**
   * 构建对象
   * @param parser
   */
  public GetUserExchangeListResultData(JsonParser parser) {
	  // Parse and I/O errors are swallowed, so a truncated document leaves the fields and list
	  // items read before the error.
	  try {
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
				// ended inside the object.
				String currentName = parser.getCurrentName();
				eventType = parser.nextToken(); // skip the token to the value
				if (eventType == null) {
					break;
				}

				if ("begin_value".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						// getValueAsInt also converts a numeric string, so "page_size":"20" and
						// "page_size":20 both give 20.
						beginValue = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						beginValue = parser.getValueAsInt();
					}
				} else if ("page_size".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						pageSize = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						pageSize = parser.getValueAsInt();
					}
				} else if ("total_count".equals(currentName)) {
					if (eventType == JsonToken.VALUE_NUMBER_INT) {
						totalCount = parser.getValueAsInt();
					} else if (eventType == JsonToken.VALUE_STRING) {
						totalCount = parser.getValueAsInt();
					}
				} else if ("list".equals(currentName)) {
					// Each "list" key starts a new list, so a repeated key keeps only the last
					// array, and a non-array value such as null leaves the list empty.
					this.list = 
							new ArrayList<GetUserExchangeListResultItem>();
				  if (eventType == JsonToken.START_ARRAY) {
	                    while (true) {
	                    	// Each step lands on an element's START_OBJECT, and the item
	                    	// constructor reads through that element's END_OBJECT, so the next
	                    	// step sees the following START_OBJECT or END_ARRAY. For
	                    	// [{"id":1},{"id":2}] two items are added, and a null token ends the
	                    	// loop at end of input.
	                    	eventType = parser.nextToken();
	                    	if (eventType == JsonToken.END_ARRAY || eventType == null) {
	                    		break;
	                    	}
	                    	this.list.add(new GetUserExchangeListResultItem(parser));
	                    }
	                  }

				}  else {
					// For an unknown key, skipSubTree consumes an object or array value up to its
					// closing token; a scalar needs nothing.
					skipSubTree(parser);
				}
			}

	} catch (JsonParseException e) {
		} catch (IOException e) {
	  }
  }

  //	 Parcelable 相关代码-- 使用Parcel保存Json
  	public static final Creator<GetUserExchangeListResultData> CREATOR = new Creator<GetUserExchangeListResultData>() {
		@Override
		public GetUserExchangeListResultData createFromParcel(Parcel source) {
			// Android rebuilds instances through CREATOR, which delegates to the Parcel
			// constructor.
			return new GetUserExchangeListResultData(source);
		}
		@Override
		public GetUserExchangeListResultData[] newArray(int size) {
			return new GetUserExchangeListResultData[size];
		}
	};

  	public GetUserExchangeListResultData(Parcel src) {
		// Parses the one string that writeToParcel wrote into a temporary instance and copies its
		// fields over; fastjson builds the list items from the nested JSON, not through the items'
		// own Parcel constructor.
		GetUserExchangeListResultData tmp = JSON.parseObject(src.readString(), GetUserExchangeListResultData.class);
	    this.beginValue = tmp.beginValue;
	    
	    this.pageSize = tmp.pageSize;
	    
	    this.totalCount = tmp.totalCount;
	    
	    this.list = tmp.list;
	    
  	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	// The list is serialised inside the same string, so the items need no separate parcel
    	// writes.
    	dest.writeString(JSON.toJSONString(this));
	}


  private static void skipSubTree(JsonParser parser)
      throws JsonParseException, IOException {
    // Consumes an object or array starting at the current token through its matching end token.
    // level rises only at START_OBJECT and falls at END_OBJECT, so {"a":[1]} ends at its single
    // END_OBJECT.
    JsonToken eventType = parser.getCurrentToken();
    if (eventType == JsonToken.START_OBJECT) {
      // increment recursion level on seeing new object
      for (int level = 1; level > 0;) {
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
  public GetUserExchangeListResultData clone() {
    GetUserExchangeListResultData item = null;
    try {
      // Shallow copy: the clone refers to the same list object as the original, so adding an item
      // through one shows in the other.
      item = (GetUserExchangeListResultData)super.clone();
    } catch (CloneNotSupportedException e) {
      // this can't be
    }

    return item;
  }
}

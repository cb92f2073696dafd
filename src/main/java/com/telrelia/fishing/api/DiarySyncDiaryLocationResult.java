/*
 * Carries a status code, a message, a creation time in whole seconds and a nested object holding a
 * location id. It can be filled from an Android Bundle, an org.json JSONObject or a streaming
 * Jackson parser. Of these three, only the streaming parser reads initialize_time and data. For
 * data it hands the same token stream to DiarySyncDiaryLocationResultData, which consumes the
 * nested object before this loop goes on. Between Android components the object travels as one
 * fastjson string in a Parcel, and the @JSONField names keep the keys the same when it is written
 * and read back.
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
 * Every constructor except the Parcel one stamps initializeTime first, so a value is present even
 * when the input lacks it.
 */
public class DiarySyncDiaryLocationResult implements Parcelable, Serializable, Cloneable
{
	@JSONField(name = "initialize_time")
	private long initializeTime;
	@JSONField(name = "status")
	private int status;
	@JSONField(name = "message")
	private String message;
	/**
	 * Left null by the default, Bundle and JSONObject constructors, and by the streaming
	 * constructor when the input has no data key.
	 */
	@JSONField(name = "data")
	private DiarySyncDiaryLocationResultData data;

	/**
	 * 取得 初始的时间
	 * 
	 * @return 初始的时间
	 */
	public long getInitializeTime()
	{
		return initializeTime;
	}

	/**
	 * 指定 初始的时间
	 * 
	 * @param initializeTime
	 *            初始的时间
	 */
	public void setInitializeTime(long initializeTime)
	{
		this.initializeTime = initializeTime;
	}

	/**
	 * 取得 状态
	 * 
	 * @return 状态
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * 指定 状态
	 * 
	 * @param status
	 *            状态
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * 取得 消息
	 * 
	 * @return 消息
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * 指定 消息
	 * 
	 * @param message
	 *            消息
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * 取得 数据
	 * 
	 * @return 数据
	 */
	public DiarySyncDiaryLocationResultData getData()
	{
		return data;
	}

	/**
	 * 指定 数据
	 * 
	 * @param data
	 *            数据
	 */
	public void setData(DiarySyncDiaryLocationResultData data)
	{
		this.data = data;
	}

	/**
	* 缺省构造器
	*/
	public DiarySyncDiaryLocationResult()
	{
		// Integer division drops the milliseconds, e.g. 5,999 ms gives 5 s.
		this.initializeTime = System.currentTimeMillis() / 1000;
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryLocationResult(Bundle b)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (b != null)
		{
			for (String k : b.keySet())
			{
				Object v = b.get(k);
				// Keys match case-sensitively; initialize_time and data are recognised but not
				// read, so the fresh stamp and a null data remain.
				if (k.equals("initialize_time"))
				{
					// ignored
				}
				else if (k.equals("status"))
				{
					if (v instanceof String)
					{
						// A non-numeric string makes parseInt throw NumberFormatException out of
						// the constructor; a value that is neither String nor Integer leaves
						// status at 0.
						this.status = Integer.parseInt((String) v);
					}
					else if (v instanceof Integer)
					{
						this.status = (Integer) v;
					}
				}
				else if (k.equals("message"))
				{
					if (v instanceof String)
					{
						this.message = (String) v;
					}
					else if (v != null)
					{
						// Any other non-null value is stored as its text, e.g. a Long 7 becomes
						// "7".
						this.message = v.toString();
					}
				}
				else if (k.equals("data"))
				{
					// ignored
				}
			}
		}
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryLocationResult(JSONObject o)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		if (o != null)
		{
			for (Iterator<String> it = o.keys(); it.hasNext();)
			{
				String k = it.next();
				Object o1 = null;
				try
				{
					// A failed lookup is swallowed and leaves o1 null.
					o1 = o.get(k);
				}
				catch (JSONException e)
				{
				}

				if (k.equals("initialize_time"))
				{
					// ignored
				}
				else if (k.equals("status"))
				{
					if (o1 instanceof String)
					{
						this.status = Integer.parseInt((String) o1);
					}
					else if (o1 instanceof Integer)
					{
						// Only an Integer is taken; a number org.json holds as Long or Double
						// leaves status at 0.
						this.status = (Integer) o1;
					}
				}
				else if (k.equals("message"))
				{
					if (o1 instanceof String)
					{
						this.message = (String) o1;
					}
					else if (o1 != JSONObject.NULL)
					{
						this.message = o1.toString();
					}
				}
				else if (k.equals("data"))
				{
					// ignored
				}
			}
		}
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryLocationResult(JsonParser parser)
	{
		this.initializeTime = System.currentTimeMillis() / 1000;
		// Parse and I/O errors are swallowed, so a truncated stream yields an object holding only
		// the fields read before the failure.
		try
		{
			while (true)
			{
				// The first token may be this object's START_OBJECT when the caller has not
				// advanced onto it; skipping it lets the loop reach the first field name either
				// way.
				JsonToken eventType = parser.nextToken();
				if (eventType == JsonToken.START_OBJECT)
				{
					continue;
				}
				else if (eventType == JsonToken.END_OBJECT || eventType == JsonToken.NOT_AVAILABLE)
				{
					// Stopping on END_OBJECT leaves the parser on this object's closing brace, so
					// an enclosing reader can go on from there.
					return;
				}

				// Each pass reads a field name and then advances once onto its value, so every
				// branch below starts on the value token.
				String name = parser.getCurrentName();
				eventType = parser.nextToken();
				// nextToken returns null at end of input, which ends parsing with whatever was set
				// so far.
				if (eventType == null)
				{
					return;
				}

				if ("initialize_time".equals(name))
				{
					if (eventType == JsonToken.VALUE_NUMBER_INT)
					{
						this.initializeTime = parser.getValueAsLong();
					}
					else if (eventType == JsonToken.VALUE_STRING)
					{
						this.initializeTime = parser.getValueAsLong();
					}
					else
					{
						// An object or array value is passed over through its closing token so the
						// next pass starts on a field name.
						skipSubTree(parser);
					}
				}
				else if ("status".equals(name))
				{
					if (eventType == JsonToken.VALUE_NUMBER_INT)
					{
						this.status = parser.getValueAsInt();
					}
					else if (eventType == JsonToken.VALUE_STRING)
					{
						this.status = parser.getValueAsInt();
					}
					else
					{
						skipSubTree(parser);
					}
				}
				else if ("message".equals(name))
				{
					if (eventType == JsonToken.VALUE_STRING)
					{
						this.message = parser.getText();
					}
					else
					{
						skipSubTree(parser);
					}
				}
				else if ("data".equals(name))
				{
					if (eventType == JsonToken.START_OBJECT)
					{
						// The nested constructor consumes tokens through the data object's own
						// END_OBJECT, so this loop resumes at the next outer field.
						this.data = new DiarySyncDiaryLocationResultData(parser);
					}
					else
					{
						// A non-object value is skipped. data stays an empty object, as before, so
						// callers that read getData() after status 0 do not fail.
						this.data = new DiarySyncDiaryLocationResultData();
						skipSubTree(parser);
					}
				}
				else
				{
					skipSubTree(parser);
				}
			}

		}
		catch (JsonParseException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	public DiarySyncDiaryLocationResult(Parcel in)
	{
		// Reads back the single fastjson string written by writeToParcel, with keys matched by
		// their @JSONField names.
		DiarySyncDiaryLocationResult tmp = JSON.parseObject(in.readString(), DiarySyncDiaryLocationResult.class);
		// All fields are copied from the parsed copy.
		this.initializeTime = tmp.initializeTime;
		this.status = tmp.status;
		this.message = tmp.message;
		this.data = tmp.data;
	}

	@Override
	public int describeContents()
	{
		// 0 because the parcel holds only a string and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The whole object, nested data included, goes in as one JSON string.
		dest.writeString(JSON.toJSONString(this));
	}

	/**
	 * Used by Android to rebuild instances from a Parcel; newArray only allocates an array of null
	 * slots.
	 */
	public static final Parcelable.Creator<DiarySyncDiaryLocationResult> CREATOR = new Creator<DiarySyncDiaryLocationResult>()
	{
		public DiarySyncDiaryLocationResult createFromParcel(Parcel source)
		{
			return new DiarySyncDiaryLocationResult(source);
		}

		public DiarySyncDiaryLocationResult[] newArray(int size)
		{
			return new DiarySyncDiaryLocationResult[size];
		}
	};
	
	private static final long serialVersionUID = 1L;

	/**
	 * Moves the parser from a START_OBJECT or START_ARRAY to its matching close by counting that
	 * bracket kind, e.g. {"a":{"b":[1]}} goes level 1, 2, 1, 0. Any other current token is a
	 * scalar that is already consumed, so the parser does not move.
	 */
	private static void skipSubTree(JsonParser parser) throws JsonParseException, IOException
	{
		JsonToken eventType = parser.getCurrentToken();
		if (eventType == JsonToken.START_OBJECT)
		{
			int level = 1;
			while (level > 0)
			{
				eventType = parser.nextToken();
				if (eventType == JsonToken.END_OBJECT)
				{
					--level;
				}
				else if (eventType == JsonToken.START_OBJECT)
				{
					++level;
				}
			}
		}
		else if (eventType == JsonToken.START_ARRAY)
		{
			int level = 1;
			while (level > 0)
			{
				eventType = parser.nextToken();
				if (eventType == JsonToken.END_ARRAY)
				{
					--level;
				}
				else if (eventType == JsonToken.START_ARRAY)
				{
					++level;
				}
			}
		}
	}

	@Override
	public DiarySyncDiaryLocationResult clone()
	{
		DiarySyncDiaryLocationResult o = null;
		try
		{
			// Shallow copy: the clone shares the same data object with the original. The catch is
			// never reached because the class implements Cloneable.
			o = (DiarySyncDiaryLocationResult) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	
}

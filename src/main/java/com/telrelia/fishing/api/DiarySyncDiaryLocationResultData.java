/*
 * Holds the single integer loc_id and fills it from a Bundle, an org.json JSONObject or a Jackson
 * token stream. DiarySyncDiaryLocationResult calls the stream constructor while the parser sits on
 * the START_OBJECT of its data value. That constructor returns on the matching END_OBJECT so the
 * caller can continue. Parcels carry the object as one fastjson string keyed by the @JSONField
 * name.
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

public class DiarySyncDiaryLocationResultData implements Parcelable, Serializable, Cloneable
{
	/**
	 * Stays 0 when the source has no loc_id or gives it a type the chosen constructor does not
	 * accept.
	 */
	@JSONField(name = "loc_id")
	private int locId;

	/**
	 * 取得 位置
	 * 
	 * @return 位置
	 */
	public int getLocId()
	{
		return locId;
	}

	/**
	 * 指定 位置
	 * 
	 * @param locId
	 *            位置
	 */
	public void setLocId(int locId)
	{
		this.locId = locId;
	}

	/**
	* 缺省构造器
	*/
	public DiarySyncDiaryLocationResultData()
	{

	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryLocationResultData(Bundle b)
	{
		if (b != null)
		{
			for (String k : b.keySet())
			{
				Object v = b.get(k);
				if (k.equals("loc_id"))
				{
					if (v instanceof String)
					{
						// A non-numeric string makes parseInt throw NumberFormatException out of
						// the constructor; other value types are ignored.
						this.locId = Integer.parseInt((String) v);
					}
					else if (v instanceof Integer)
					{
						this.locId = (Integer) v;
					}
				}
			}
		}
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryLocationResultData(JSONObject o)
	{
		if (o != null)
		{
			for (Iterator<String> it = o.keys(); it.hasNext();)
			{
				String k = it.next();
				Object o1 = null;
				try
				{
					// A failed lookup is swallowed and leaves o1 null, which neither type check
					// accepts.
					o1 = o.get(k);
				}
				catch (JSONException e)
				{
				}

				if (k.equals("loc_id"))
				{
					if (o1 instanceof String)
					{
						this.locId = Integer.parseInt((String) o1);
					}
					else if (o1 instanceof Integer)
					{
						// Only Integer is taken; a value org.json holds as Long or Double leaves
						// locId at 0.
						this.locId = (Integer) o1;
					}
				}
			}
		}
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryLocationResultData(JsonParser parser)
	{
		// Parse and I/O errors are swallowed, leaving locId as read before the failure.
		try
		{
			while (true)
			{
				JsonToken eventType = parser.nextToken();
				// Passed over so the loop works whether the parser starts before or on the
				// object's opening brace.
				if (eventType == JsonToken.START_OBJECT)
				{
					continue;
				}
				else if (eventType == JsonToken.END_OBJECT || eventType == JsonToken.NOT_AVAILABLE)
				{
					// Returning on END_OBJECT leaves the parser on this object's closing brace,
					// which the enclosing result's loop expects.
					return;
				}

				String name = parser.getCurrentName();
				eventType = parser.nextToken();
				if (eventType == null)
				{
					return;
				}

				// Quoted values also go through getValueAsInt; any other key is skipped together
				// with a nested object or array, so the next pass lands on a field name.
				if ("loc_id".equals(name))
				{
					if (eventType == JsonToken.VALUE_NUMBER_INT)
					{
						this.locId = parser.getValueAsInt();
					}
					else if (eventType == JsonToken.VALUE_STRING)
					{
						this.locId = parser.getValueAsInt();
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

	public DiarySyncDiaryLocationResultData(Parcel in)
	{
		// Reads back the fastjson string that writeToParcel wrote under the loc_id key.
		DiarySyncDiaryLocationResultData tmp = JSON.parseObject(in.readString(), DiarySyncDiaryLocationResultData.class);
		this.locId = tmp.locId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Parcelable.Creator<DiarySyncDiaryLocationResultData> CREATOR = new Creator<DiarySyncDiaryLocationResultData>()
	{
		public DiarySyncDiaryLocationResultData createFromParcel(Parcel source)
		{
			return new DiarySyncDiaryLocationResultData(source);
		}

		public DiarySyncDiaryLocationResultData[] newArray(int size)
		{
			return new DiarySyncDiaryLocationResultData[size];
		}
	};
	
	private static final long serialVersionUID = 1L;

	/**
	 * Moves the parser from a START_OBJECT or START_ARRAY to its matching close by counting
	 * nesting of that bracket kind, e.g. [[1],2] goes level 1, 2, 1, 0. Scalar values are left
	 * where they are.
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
	public DiarySyncDiaryLocationResultData clone()
	{
		DiarySyncDiaryLocationResultData o = null;
		try
		{
			// Object.clone copies the one int field; the catch is never reached because the class
			// implements Cloneable.
			o = (DiarySyncDiaryLocationResultData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	
}

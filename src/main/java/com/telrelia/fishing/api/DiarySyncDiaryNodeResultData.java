/*
 * Holds the single integer node_id and fills it from a Bundle, an org.json JSONObject or a Jackson
 * token stream. DiarySyncDiaryNodeResult calls the stream constructor with the parser on the
 * START_OBJECT of its data value. That constructor returns on the matching END_OBJECT, handing the
 * stream back to the caller. Parcels carry the object as one fastjson string keyed by the
 * @JSONField name.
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

public class DiarySyncDiaryNodeResultData implements Parcelable, Serializable, Cloneable
{
	/**
	 * Stays 0 when the input lacks node_id or gives a type the chosen constructor does not accept.
	 */
	@JSONField(name = "node_id")
	private int nodeId;

	/**
	 * 取得 日志节点ID
	 * 
	 * @return 日志节点ID
	 */
	public int getNodeId()
	{
		return nodeId;
	}

	/**
	 * 指定 日志节点ID
	 * 
	 * @param nodeId
	 *            日志节点ID
	 */
	public void setNodeId(int nodeId)
	{
		this.nodeId = nodeId;
	}

	/**
	* 缺省构造器
	*/
	public DiarySyncDiaryNodeResultData()
	{

	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryNodeResultData(Bundle b)
	{
		if (b != null)
		{
			for (String k : b.keySet())
			{
				Object v = b.get(k);
				if (k.equals("node_id"))
				{
					if (v instanceof String)
					{
						// A non-numeric string throws NumberFormatException out of the
						// constructor; other value types are ignored.
						this.nodeId = Integer.parseInt((String) v);
					}
					else if (v instanceof Integer)
					{
						this.nodeId = (Integer) v;
					}
				}
			}
		}
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryNodeResultData(JSONObject o)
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

				if (k.equals("node_id"))
				{
					if (o1 instanceof String)
					{
						this.nodeId = Integer.parseInt((String) o1);
					}
					else if (o1 instanceof Integer)
					{
						// Only Integer is taken; a value org.json holds as Long or Double leaves
						// nodeId at 0.
						this.nodeId = (Integer) o1;
					}
				}
			}
		}
	}

	/**
	* 构造器
	*/
	public DiarySyncDiaryNodeResultData(JsonParser parser)
	{
		// Parse and I/O errors are swallowed, leaving nodeId as read before the failure.
		try
		{
			while (true)
			{
				JsonToken eventType = parser.nextToken();
				// Skipped so the loop works whether the parser starts before or on the opening
				// brace.
				if (eventType == JsonToken.START_OBJECT)
				{
					continue;
				}
				else if (eventType == JsonToken.END_OBJECT || eventType == JsonToken.NOT_AVAILABLE)
				{
					// Returning on END_OBJECT leaves the parser on this object's closing brace for
					// the enclosing result's loop.
					return;
				}

				String name = parser.getCurrentName();
				eventType = parser.nextToken();
				if (eventType == null)
				{
					return;
				}

				// Quoted ids also go through getValueAsInt; other keys are skipped with any nested
				// object or array, so the next pass lands on a field name.
				if ("node_id".equals(name))
				{
					if (eventType == JsonToken.VALUE_NUMBER_INT)
					{
						this.nodeId = parser.getValueAsInt();
					}
					else if (eventType == JsonToken.VALUE_STRING)
					{
						this.nodeId = parser.getValueAsInt();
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

	public DiarySyncDiaryNodeResultData(Parcel in)
	{
		// Reads back the fastjson string that writeToParcel wrote under the node_id key.
		DiarySyncDiaryNodeResultData tmp = JSON.parseObject(in.readString(), DiarySyncDiaryNodeResultData.class);
		this.nodeId = tmp.nodeId;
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

	public static final Parcelable.Creator<DiarySyncDiaryNodeResultData> CREATOR = new Creator<DiarySyncDiaryNodeResultData>()
	{
		public DiarySyncDiaryNodeResultData createFromParcel(Parcel source)
		{
			return new DiarySyncDiaryNodeResultData(source);
		}

		public DiarySyncDiaryNodeResultData[] newArray(int size)
		{
			return new DiarySyncDiaryNodeResultData[size];
		}
	};
	
	private static final long serialVersionUID = 1L;

	/**
	 * Moves the parser from a START_OBJECT or START_ARRAY to its matching close by counting that
	 * bracket kind, e.g. [[1],2] goes level 1, 2, 1, 0. Scalars are left where they are.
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
	public DiarySyncDiaryNodeResultData clone()
	{
		DiarySyncDiaryNodeResultData o = null;
		try
		{
			// Object.clone copies the one int field; the catch is never reached because the class
			// implements Cloneable.
			o = (DiarySyncDiaryNodeResultData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	
}

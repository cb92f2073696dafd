/*
 * Builds the diary-list reply by streaming Jackson tokens. The outer constructor reads status,
 * message and data, and hands the parser to Data, which hands each list element to
 * DestinationGetDiaryListResultDataItem. Each reader consumes tokens up to its own closing brace,
 * so the caller's loop resumes at the next key. Keys that are not sent keep their defaults, and
 * data is never null.
 */
package com.telrelia.fishing.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Reply of /v1/destination/getDiaryList: {status, message, data: {begin_value, page_size,
 * total_count, list: [diaries written at the place]}}, read from a Jackson parser that has not yet
 * read the opening brace. Unknown keys are skipped.
 */
public class DestinationGetDiaryListResult {

	private int status;
	private String message;
	private Data data = new Data();

	public DestinationGetDiaryListResult(JsonParser jp) throws IOException {
		// If the input does not open with an object (an empty stream gives null), the result stays
		// at status 0, message null and an empty Data.
		if (jp.nextToken() != JsonToken.START_OBJECT) {
			return;
		}
		while (jp.nextToken() == JsonToken.FIELD_NAME) {
			String name = jp.getCurrentName();
			// The value token is read before the type check so that skipChildren can pass over an
			// unwanted object or array whole; on a scalar it does nothing.
			JsonToken value = jp.nextToken();
			if ("status".equals(name) && value == JsonToken.VALUE_NUMBER_INT) {
				status = jp.getIntValue();
			} else if ("message".equals(name) && value == JsonToken.VALUE_STRING) {
				message = jp.getText();
			} else if ("data".equals(name) && value == JsonToken.START_OBJECT) {
				// Data's constructor starts just after this START_OBJECT and returns on its
				// END_OBJECT, leaving this loop to read the next key.
				data = new Data(jp);
			} else {
				jp.skipChildren();
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	/** One page of a place's diaries and the paging state. */
	public static class Data {
		private final List<DestinationGetDiaryListResultDataItem> list = new ArrayList<DestinationGetDiaryListResultDataItem>();
		private int beginValue;
		private int totalCount;

		Data() {
		}

		Data(JsonParser jp) throws IOException {
			while (jp.nextToken() == JsonToken.FIELD_NAME) {
				String name = jp.getCurrentName();
				JsonToken value = jp.nextToken();
				if ("begin_value".equals(name) && value == JsonToken.VALUE_NUMBER_INT) {
					beginValue = jp.getIntValue();
				} else if ("total_count".equals(name) && value == JsonToken.VALUE_NUMBER_INT) {
					totalCount = jp.getIntValue();
				} else if ("list".equals(name) && value == JsonToken.START_ARRAY) {
					// Loops while the next token opens an object. The item reader stops on that
					// object's END_OBJECT, so the next nextToken here yields either another
					// START_OBJECT or the array's END_ARRAY.
					while (jp.nextToken() == JsonToken.START_OBJECT) {
						list.add(new DestinationGetDiaryListResultDataItem(jp));
					}
				} else {
					// page_size and every other key land here and are skipped.
					jp.skipChildren();
				}
			}
		}

		public List<DestinationGetDiaryListResultDataItem> getList() {
			return list;
		}

		public int getBeginValue() {
			return beginValue;
		}

		public int getTotalCount() {
			return totalCount;
		}
	}
}

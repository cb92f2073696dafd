/*
 * A serializable holder that pairs a cache map with the time it was written; AbsCache writes it to
 * a cache file and reads it back.
 */
package com.telrelia.fishing.caches;

import java.io.Serializable;
import java.util.HashMap;

public class FileCache implements Serializable {
	private static final long serialVersionUID = 7915834139432538397L;
	HashMap<String, Object> mdata;
	long mCreatTimeStamp;

	public FileCache() {

	}

	public FileCache(HashMap<String, Object> data, long ceratTimeStamp) {
		this.mdata = data;
		this.mCreatTimeStamp = ceratTimeStamp;
	}
}

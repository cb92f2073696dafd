/*
 * Cannot be instantiated; its test method runs one UserDataProvider query with 1 and four nulls.
 */
package com.telrelia.fishing.db;

public class UserDataUtils {

	private UserDataUtils() {
	}
	public static void test(){
		UserDataProvider.query(1, null, null, null, null);
	}
}

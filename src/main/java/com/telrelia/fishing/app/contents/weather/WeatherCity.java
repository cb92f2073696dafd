/*
 * Holds one row of the used_city table and loads rows from the city.weather.sqlite3 database,
 * either by city_id or by id. Each loader first calls initDatabase, which copies the bundled asset
 * database into the app's database path when no file is there, then opens the database, reads at
 * most one row and closes it again. Objects are Serializable so they can be passed as an Intent
 * extra.
 */
package com.telrelia.fishing.app.contents.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class WeatherCity implements Serializable {
	private static final long serialVersionUID = 294455824625560992L;
	/**
	 * Process-wide flag; it is set after the first initDatabase call even when the copy fails, so
	 * the copy is not tried again until the process restarts.
	 */
	static boolean isDatabaseAlreadyInited = false;
	public String id;
	public String name;
	public String parid;
	public int cityId;

	/**
	 * Reads the cursor's current row, so the cursor must already sit on a row that has the
	 * name_cn, parid, id and city_id columns.
	 */
	public WeatherCity(Cursor c) {
		name = c.getString(c.getColumnIndex("name_cn"));
		parid = c.getString(c.getColumnIndex("parid"));
		id = c.getString(c.getColumnIndex("id"));
		cityId = c.getInt(c.getColumnIndex("city_id"));
	}
	
	public WeatherCity() {
	}

	/**
	 * Returns the first row whose city_id equals id, or null when none matches.
	 */
	public static WeatherCity loadByCityId(Context context, int id) {
		initDatabase(context);
		SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase("city.weather.sqlite3", Context.MODE_PRIVATE,
				null);
		Cursor c = db.rawQuery("select * from used_city where city_id=" + id, null);
		WeatherCity city = null;
		if (c.moveToNext()) {
			city = new WeatherCity(c);
		}
		c.close();
		db.close();
		return city;
	}

	/**
	 * Looks up by the string id with a bound argument and returns the first match, or null.
	 */
	public static WeatherCity loadById(Context context, String id) {
		initDatabase(context);
		SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase("city.weather.sqlite3", Context.MODE_PRIVATE,
				null);
		Cursor c = db.rawQuery("select * from used_city where id=?", new String[] { String.valueOf(id) });
		WeatherCity city = null;
		if (c.moveToNext()) {
			city = new WeatherCity(c);
		}
		c.close();
		db.close();
		return city;
	}

	/**
	 * The parent is the row whose id equals this row's parid; the result is null when no such row
	 * exists.
	 */
	public WeatherCity getParent(Context context) {
		return WeatherCity.loadById(context, this.parid);
	}

	public static void initDatabase(Context context) {
		if (!isDatabaseAlreadyInited) {

			// copy the bundled city database from assets when it is missing
			File citySqlitePath = context.getApplicationContext().getDatabasePath("city.weather.sqlite3");
			Log.d("city", "city database should save at: " + citySqlitePath.getAbsolutePath());
			if (citySqlitePath.exists()) {
				Log.d("city", "city database exists now");
			} else {
				citySqlitePath.getParentFile().mkdirs();
				Log.d("city", "city database is not exist now");
				Log.d("city", "copying city database ...");
				InputStream in = null;
				OutputStream out = null;
				try {
					in = context.getAssets().open("city.weather.default.sqlite3");
					out = new FileOutputStream(citySqlitePath);
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at the end of the stream, which ends the copy; each pass
					// writes only the len bytes just read.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();

				} catch (IOException e) {
					e.printStackTrace();
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e1) {
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e1) {
					}
					// A partial copy would pass the exists() check above next time, so it is removed.
					citySqlitePath.delete();
				}
				if (citySqlitePath.exists()) {
					Log.d("city", "city database exists now");
				} else {
					Log.d("city", "city database is still not exist now");
				}
			}
			isDatabaseAlreadyInited = true;
		}
	}

}

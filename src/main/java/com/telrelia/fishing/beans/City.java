package com.telrelia.fishing.beans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * One row of the local area table city(id, parid, name) in city.sqlite3. Provinces have parid 1,
 * their cities point at the province id and the regions at the city id. It is Serializable so it
 * can travel as an Intent extra.
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database file that ChooseCityActivity opens as well.
     */
    public static final String DATABASE_NAME = "city.sqlite3";

    /**
     * Seed file in the assets, one area per line: id, parid and name separated by tabs.
     */
    private static final String SEED_ASSET = "city.seed.txt";

    static boolean isDatabaseAlreadyInited = false;

    public int id;
    public int parid;
    public String name;

    public City() {
    }

    /**
     * The cursor must sit on a row that has id, parid and name columns.
     */
    public City(Cursor c) {
        id = c.getInt(c.getColumnIndex("id"));
        parid = c.getInt(c.getColumnIndex("parid"));
        name = c.getString(c.getColumnIndex("name"));
    }

    /**
     * Returns null when no row has this id.
     */
    public static City loadById(Context context, int id) {
        initDatabase(context);
        SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
                null);
        Cursor c = db.rawQuery("select * from city where id=?", new String[] { String.valueOf(id) });
        City city = null;
        if (c.moveToNext()) {
            city = new City(c);
        }
        c.close();
        db.close();
        return city;
    }

    /**
     * The top level (parid 1) has no row of its own, so a province returns null.
     */
    public City getParent(Context context) {
        return City.loadById(context, this.parid);
    }

    /**
     * Runs once per process. The table is created when missing and filled from the seed asset
     * only while it is empty, so rows already in the database are kept.
     */
    public static synchronized void initDatabase(Context context) {
        if (!isDatabaseAlreadyInited) {
            SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME,
                    Context.MODE_PRIVATE, null);
            db.execSQL("create table if not exists city (id integer primary key, parid integer, name text)");
            Cursor c = db.rawQuery("select count(*) from city", null);
            int count = 0;
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            c.close();
            if (count == 0) {
                Log.d("city", "filling city database from " + SEED_ASSET);
                InputStream in = null;
                db.beginTransaction();
                try {
                    in = context.getAssets().open(SEED_ASSET);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] cols = line.split("\t");
                        // Blank lines, comments and incomplete lines are skipped.
                        if (cols.length < 3 || line.startsWith("#")) {
                            continue;
                        }
                        ContentValues values = new ContentValues();
                        values.put("id", Integer.parseInt(cols[0].trim()));
                        values.put("parid", Integer.parseInt(cols[1].trim()));
                        values.put("name", cols[2].trim());
                        db.insert("city", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            db.close();
            isDatabaseAlreadyInited = true;
        }
    }

}

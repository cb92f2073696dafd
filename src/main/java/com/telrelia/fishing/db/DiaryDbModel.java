/*
 * Keeps diaries as JSON rows, plus a friends table of uid, name and avatar, in the SQLite database
 * diary.db. Every method that touches the database first makes sure the single static helper
 * exists through initDbHelper, and closes the database before it returns; the private helpers rely
 * on saveDiary having done that. New diaries get negative ids below every stored id, and new
 * location items get ids below the lowest one seen in loaded diaries.
 * diaryCreateModelFromDiaryInfoResult turns a server edit-info result into the local model.
 */
package com.telrelia.fishing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryEditInfoLocationItem;
import com.telrelia.fishing.api.DiaryEditInfoNodeItem;
import com.telrelia.fishing.api.DiaryEditInfoResultData;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryDbModel {
	public static final String TAG = "DiaryDbModel";
	/**
	 * -1 means no diary has been scanned yet. loadDiaries and loadDiaryById only ever lower this
	 * value from any item id below it, so it tracks the lowest location item id seen.
	 */
	private static int currentMinimalLocationId = -1;

	public static int generateLocationIdForDraft(Context context) {
		// loadDiaries is called only to set the minimum; its list is discarded. After the first
		// decrement the value is at most -2, so the reload does not repeat. Example: a stored item
		// with id -5 gives -6, and with no negative items the result is -2.
		if (currentMinimalLocationId == -1) {
			loadDiaries(context);
		}
		return --currentMinimalLocationId;
	}

	private static DatabaseHelper dbHelper;

	private static void initDbHelper(Context context) {
		if (dbHelper == null) {
			// The helper lives in a static field, so it takes the application context rather than
			// keeping the caller's.
			dbHelper = new DatabaseHelper(context.getApplicationContext());
		}
	}

	public static void deleteDiary(Context context, int id) {
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// id is an int, so the concatenation always gives a plain numeric literal.
		db.execSQL("delete from diaries where id=" + id);
		db.close();
	}

	public static void deleteFriends(Context context, int uid) {
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from friends where uid=" + uid);
		db.close();
	}

	public static void saveDiary(Context context, DiaryCreateModel diary) {
		// Nothing is written for a diary with an empty title and no items. getItems() must not be
		// null.
		if ((!TextUtils.isEmpty(diary.getTitle()))
				|| diary.getItems().size() != 0) {
			initDbHelper(context);
			if (diary.getId() == 0) {
				// setId changes the caller's model, so the caller sees the negative draft id after
				// the save.
				int newId = generateDiaryIdForDraft();
				diary.setId(newId);
				insertDiary(diary);
			} else {
				if (!isDiaryInDatabase(diary.getId())) {
					insertDiary(diary);
				} else {
					updateDiary(diary);
				}
			}
		}
	}

	/**
	 * Runs the same statement as deleteDiary.
	 */
	public static void deleteDiaryById(Context context, int id) {
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from diaries where id=" + id);
		db.close();
	}

	public static List<DiaryCreateModel> loadDiaries(Context context) {
		int uid = AccountKeeper.readUid();
		List<DiaryCreateModel> diaries = new ArrayList<DiaryCreateModel>();
		initDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db
				.rawQuery(
						"select id, json, timestamp from diaries order by timestamp desc",
						null);
		while (c.moveToNext()) {
			DiaryCreateModel m = JSON.parseObject(c.getString(1),
					DiaryCreateModel.class);
			// Skips diaries owned by another account; diaries with a uid of 0 or less are always
			// kept.
			if (m.getUid() != uid && m.getUid() > 0) {
				continue;
			}
			// The id column overrides any id inside the JSON.
			m.setId(c.getInt(0));
			for (DiaryCreateItem item : m.getItems()) {
				if (item.getLocationItemid() < currentMinimalLocationId) {
					currentMinimalLocationId = item.getLocationItemid();
				}
			}
			diaries.add(m);
		}
		c.close();
		db.close();
		return diaries;
	}

	/**
	 * Returns null when no row matches. Unlike loadDiaries it neither filters by uid nor replaces
	 * the parsed id.
	 */
	public static DiaryCreateModel loadDiaryById(Context context, int id) {
		initDbHelper(context);
		DiaryCreateModel diary = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.rawQuery(
				"select id, json, timestamp from diaries where id=" + id, null);
		if (c.moveToNext()) {
			diary = JSON.parseObject(c.getString(1), DiaryCreateModel.class);
			for (DiaryCreateItem item : diary.getItems()) {
				if (item.getLocationItemid() < currentMinimalLocationId) {
					currentMinimalLocationId = item.getLocationItemid();
				}
			}
		}
		c.close();
		db.close();
		return diary;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public static final String DATABASE_NAME = "diary.db";
		private static final int DATABASE_VERSION = 2;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The uid and status columns keep their default of 0 on the inserts made here; the
			// values this class uses come from the JSON.
			db.execSQL("CREATE TABLE diaries(" + "id integer not null primary key,"
					+ "json text not null default ''"
					+ ",timestamp not null default current_timestamp,"
					+ "uid integer not null default 0,"
					+ "status integer not null default 0);");

			db.execSQL("CREATE TABLE friends("
					+ "uid integer not null primary key,"
					+ "name text not null ," + "avatar text not null " + " );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "oldVersion:" + oldVersion + "newVersion:" + newVersion);
			// Adds the friends table to a database built at an older version, where onCreate would
			// otherwise have made it.
			if (newVersion == 2) {
				db.execSQL("CREATE TABLE friends("
						+ "uid integer not null primary key,"
						+ "name text not null ," + "avatar text not null "
						+ " );");
			}
		}
	}

	private static void insertDiary(DiaryCreateModel diary) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into diaries (id, json) values (?, ?)",
				new Object[] { diary.getId(), JSON.toJSONString(diary) });
		db.close();
	}

	/**
	 * uid is the primary key, so inserting a uid that is already present makes execSQL throw;
	 * selectFriendsIsExits can check first.
	 */
	public static void insertFriendsNotExits(FisherResultDataItem item,
			Context context) {
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into friends (uid, name,avatar) values (?, ?, ?)",
				new Object[] { item.getUid(), item.getNickname(),
						item.getAvatar() });
		db.close();
	}
	
	public static void updateFriends(String name,String avatar,String uid,Context context)
	{
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Bound parameters keep quotes in name or avatar from changing the statement. No row
		// changes when the uid is absent.
		db.execSQL("update friends set name= ? ,avatar = ? where uid=?",
				new Object[] { name, avatar, uid });
		db.close();
		
	}
	
	public synchronized static FisherResultDataItem selectFriends(int uid,
			Context context) {
		FisherResultDataItem item = new FisherResultDataItem();
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select name,avatar from friends where uid="
				+ uid, null);
		String name = "";
		String avatar = "";
		boolean isExits = false;
		// uid is the primary key, so at most one row is read.
		while (cursor.moveToNext()) {
			isExits = true;
			name = cursor.getString(cursor.getColumnIndex("name"));
			avatar =cursor.getString(cursor.getColumnIndex("avatar"));
		}
		item.setUid(uid);
		item.setNickname(name);
		item.setAvatar(avatar);
		cursor.close();
		db.close();
		// The item is built before the lookup and dropped when no row matched, so callers get null
		// for an unknown uid.
		if (!isExits) {
			item = null;
		}
		return item;
	}

	public synchronized static boolean selectFriendsIsExits(int uid,
			Context context) {
		initDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select uid from friends where uid=" + uid,
				null);
		
		boolean isExits = false;
		// True as soon as any row matches the uid.
		while (cursor.moveToNext()) {
			isExits = true;
		}
		cursor.close();
		db.close();
		return isExits;
	}

	private static void updateDiary(DiaryCreateModel diary) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update diaries set json=? where id=?", new Object[] {
				JSON.toJSONString(diary), diary.getId() });
		db.close();
	}

	private static boolean isDiaryInDatabase(int id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select id from diaries where id=" + id, null);
		boolean exists = false;
		while (c.moveToNext()) {
			exists = true;
		}
		c.close();
		db.close();
		return exists;
	}

	private static int generateDiaryIdForDraft() {
		int currentMinId = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select id from diaries order by id limit 1",
				null);
		if (c.moveToNext()) {
			currentMinId = c.getInt(0);
			// A positive minimum counts as 0, so new ids stay negative and below every stored id.
			// Ids {5, 12} give -1, ids {-3, 7} give -4, and an empty table gives -1.
			if (currentMinId > 0) {
				currentMinId = 0;
			}
		}
		c.close();
		db.close();
		return currentMinId - 1;
	}

	public static DiaryCreateModel diaryCreateModelFromDiaryInfoResult(
			DiaryEditInfoResultData item) {
		DiaryCreateModel diary = new DiaryCreateModel();
		diary.setUid(item.getUid());
		diary.setStatus(DiarySyncTask.DiaryStatus.Completed.getValue());
		diary.setId(item.getId());
		diary.setTitle(item.getTitle());
		diary.setImagePath(item.getCover());
		diary.setCoverKey(item.getCoverKey());
		diary.setTimestamp(item.getDiaryDateline());
		diary.setShareUrl(item.getShareUrl());

		// Locations are indexed by their id so that each node can copy the fields of its location
		// through getLocId.
		Map<Integer, DiaryCreateItem> locationNodeItems = new HashMap<Integer, DiaryCreateItem>();

		for (DiaryEditInfoLocationItem i : item.getLocation()) {
			DiaryCreateItem locationItem = new DiaryCreateItem();
			// The location item uses the server location id both as its own id and as its location
			// id.
			locationItem.setType("location");
			locationItem.setId(i.getId());
			locationItem.setLocationId(i.getId());
			locationItem.setLocationTitle(i.getTitle());
			locationItem.setLocationLongitude(i.getBd09Lng());
			locationItem.setLocationLatitude(i.getBd09Lat());
			locationItem.setLocationCoordType("bd09");
			locationItem.setLocationItemid(i.getItemid());
			locationItem.setLocationItemtypeid(i.getItemtypeid());
			diary.getLocationItems().add(locationItem);
			locationNodeItems.put(i.getId(), locationItem);
		}
		DiaryCreateItem location;
		for (DiaryEditInfoNodeItem i : item.getNodelist()) {
			DiaryCreateItem nodeItem = new DiaryCreateItem();
			// Node type 1 becomes text and 2 becomes image. Nodes of any other type are left out
			// of the diary.
			if (i.getNodeType() == 1) {
				nodeItem.setType("text");
			} else if (i.getNodeType() == 2) {
				nodeItem.setType("image");
			} else {
				continue;
			}
			nodeItem.setId(i.getId());
			nodeItem.setTextContent(i.getText());
			nodeItem.setImagePath(i.getImageBig());
			nodeItem.setImageUrl(i.getImage());
			nodeItem.setImageKey(i.getImageKey());
			location = locationNodeItems.get(i.getLocId());
			// A node whose getLocId matches no location keeps its location fields unset.
			if (location != null) {
				nodeItem.setLocationId(location.getId());
				nodeItem.setLocationTitle(location.getLocationTitle());
				nodeItem.setLocationLongitude(location.getLocationLongitude());
				nodeItem.setLocationLatitude(location.getLocationLatitude());
				nodeItem.setLocationCoordType(location.getLocationCoordType());
				nodeItem.setLocationItemid(location.getLocationItemid());
				nodeItem.setLocationItemtypeid(location.getLocationItemtypeid());
			}
			diary.getItems().add(nodeItem);
		}
		return diary;
	}
}

/*
 * Stores collected articles and videos in a local SQLite table keyed by id and type, through one
 * shared helper. Rows come back by rowid descending, so a re-insert that replaces a row moves it
 * to the front. Queries read columns by index into HjSaveArticleInfo and fill in the type from the
 * argument.
 */
package com.zendalia.hjwkapp.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的文章(type 0)和视频(type 1), one row per id and type, newest first.
 */
public class CollectDao {

	private static final String TABLE = "article_collect";
	/**
	 * Created once under the class lock from the application context, so it never holds a
	 * shorter-lived one.
	 */
	private static CollectDao sInstance;
	/**
	 * Opens collect.db at version 1; the table is created on first open.
	 */
	private final SQLiteOpenHelper mHelper;

	private CollectDao(Context context) {
		mHelper = new SQLiteOpenHelper(context, "collect.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The composite primary key lets the same id appear once as an article and once as
				// a video.
				db.execSQL("CREATE TABLE " + TABLE + " (id TEXT NOT NULL, type INTEGER NOT NULL, article_name TEXT,"
						+ " ctime INTEGER, is_url TEXT, article_url TEXT, page_name TEXT, from_page TEXT, game_id TEXT,"
						+ " image_url TEXT, shichang INTEGER, PRIMARY KEY (id, type))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized CollectDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CollectDao(context.getApplicationContext());
		}
		return sInstance;
	}

	public boolean isCollected(String id, int type) {
		Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE id = ? AND type = ?",
				new String[] { id, String.valueOf(type) });
		try {
			// Selecting the constant 1 reads no columns; the result is only whether any row
			// exists.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** Collects the article again if it is there, as the newest. */
	public void insert(HjSaveArticleInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("type", info.getType());
		values.put("article_name", info.getArticleName());
		values.put("ctime", info.getCtime());
		values.put("is_url", info.getIs_url());
		values.put("article_url", info.getArticle_url());
		values.put("page_name", info.getPageName());
		values.put("from_page", info.getFrom());
		values.put("game_id", info.game_id);
		values.put("image_url", info.image_url);
		values.put("shichang", info.shichang);
		// REPLACE removes the earlier row with the same id and type before inserting, so the new
		// row gets a fresh, higher rowid.
		mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(String id, int type) {
		mHelper.getWritableDatabase().delete(TABLE, "id = ? AND type = ?", new String[] { id, String.valueOf(type) });
	}

	/** Page from 0. */
	public ArrayList<HjSaveArticleInfo> queryPage(int type, int page, int size) {
		// Page 2 with size 10 gives offset 20, which is rows 21 to 30 counting newest first.
		return query(type, page * size, size);
	}

	public List<HjSaveArticleInfo> queryByType(int type) {
		// SQLite treats a negative LIMIT as no limit, so every row of the type is returned.
		return query(type, 0, -1);
	}

	private ArrayList<HjSaveArticleInfo> query(int type, int offset, int limit) {
		ArrayList<HjSaveArticleInfo> list = new ArrayList<HjSaveArticleInfo>();
		// The column order here must match the indices read below; type is not selected because
		// the argument supplies it.
		Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT id, article_name, ctime, page_name, from_page,"
				+ " is_url, article_url, game_id, image_url, shichang FROM " + TABLE
				+ " WHERE type = ? ORDER BY rowid DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(type), String.valueOf(limit), String.valueOf(offset) });
		// The cursor is closed even if building an item throws.
		try {
			while (cursor.moveToNext()) {
				HjSaveArticleInfo info = new HjSaveArticleInfo(cursor.getString(0), cursor.getString(1),
						cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
						cursor.getString(6));
				info.setType(type);
				info.game_id = cursor.getString(7);
				info.image_url = cursor.getString(8);
				info.shichang = cursor.getInt(9);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}

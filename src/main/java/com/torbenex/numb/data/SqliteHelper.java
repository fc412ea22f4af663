/*
 * Gives the app one shared SQLiteOpenHelper over a prebuilt database, which is copied from a raw
 * resource the first time the helper is built. Instance creates the helper lazily under a lock,
 * and the constructor finishes the copy before anything opens the database.
 */
package com.torbenex.numb.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 名称：SqliteHelper.java 描述：本地数据库（地区、职位、薪资类别）
 * The database ships as res/raw/torbenex and is copied to getDatabasePath(DB_NAME) on first
 * use; nothing creates its tables. The data helpers close the database after every query (but for
 * a cursor that they return), and getReadableDatabase opens it again on the next one.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * Must match PRAGMA user_version of the shipped file, so onCreate never runs on it.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Built at most once per process, from the application context, so no activity is held by it.
	 */
	private static SqliteHelper INSTANCE = null;
	private static Object INSTANCE_LOCK = new Object();

	public static SqliteHelper Instance(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (INSTANCE == null) {
				INSTANCE = new SqliteHelper(context.getApplicationContext());
			}
			return INSTANCE;
		}
	}

	private SqliteHelper(Context context) {
		super(context, ConstUtil.DB_NAME, null, DB_VERSION);
		// 首次使用时从资源复制数据库
		File dbFile = context.getDatabasePath(ConstUtil.DB_NAME);
		// The copy runs only when no file exists, so an existing database is never overwritten.
		if (!dbFile.exists()) {
			try {
				copyDataBase(context, dbFile);
			} catch (IOException e) {
				e.printStackTrace();
				// A partial file is deleted, so the next process start tries the copy again.
				dbFile.delete();
			}
		}
	}

	private void copyDataBase(Context context, File dbFile) throws IOException {
		// Creates the databases directory, which may not exist before any database has been
		// opened.
		dbFile.getParentFile().mkdirs();
		InputStream is = context.getResources().openRawResource(R.raw.torbenex);
		OutputStream os = new FileOutputStream(dbFile);
		try {
			ToolsUtil.copyStream(is, os);
		} finally {
			os.close();
			is.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the copied file; an empty database is only made here when the
		// copy failed, and then the queries report the missing tables.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 has shipped.
	}

}

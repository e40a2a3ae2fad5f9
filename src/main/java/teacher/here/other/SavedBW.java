/*
 * SQLite helper that creates a single table, mybw, keyed by a teacher id of up to 12 characters,
 * with non-null text content.
 */
package teacher.here.other;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SavedBW extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "MySQLite.db";
	private static final String TABLE_NAME = "mybw";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The name and version arguments are ignored: the file is always MySQLite.db at version 1, so
	 * onUpgrade runs only if DATABASE_VERSION is raised.
	 */
	public SavedBW(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createTable = "create table " + TABLE_NAME
				+ "(teaid varchar(12) primary key, content text not null);";
		db.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, losing every saved row, and then recreates it empty.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
}

/*
 * Wraps the SQLite file smartdata.db. It holds four name tables (floor, room, deng, dianqi) looked
 * up by fid, rid and did, plus the zdy1 slot table looked up by num. The constructor opens a
 * writable connection at once, so each instance keeps it open until Close. pullXml fills the name
 * tables from XML and DeleteTable empties them. ZdyMainActivity reads and writes zdy1 through
 * Query_zdy_table, insert_data_to_zdy_table and updatezdytable.
 */
package com.lanrolin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLData {
	
	private static final String DB_NAME = "smartdata.db";
	/**
	 * onCreate runs only when the database file is new, and onUpgrade has an empty body, so a
	 * table added to onCreate reaches only fresh installs.
	 */
	private static final int DB_VERSION = 2;
	private static final String TABLE_FLOOR = "floor";
	private static final String TABLE_DENG = "deng";
	private static final String TABLE_ROOM = "room";
	private static final String TABLE_DIANQI = "dianqi";
	private static final String TABLE_ZDY1 = "zdy1";
	private static final String TABLE_ZDY2 = "zdy2";
	private static final String TABLE_ZDY3 = "zdy3";
	private Context mContext;
	private SQLHelper dbHelper;
	private SQLiteDatabase db = null;
	
	public SQLData(Context context) {
		mContext = context;
		dbHelper = new SQLHelper(mContext);
		// Opening here creates the file and runs onCreate on first use; failure to open throws
		// from the constructor.
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Closing the helper closes db, so a second call sees isOpen false and returns without doing
	 * anything.
	 */
	public void Close() {
		if(db.isOpen()) {
			dbHelper.close();
		}
	}
	public class SQLHelper extends SQLiteOpenHelper {
		
		public SQLHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		/**
		 * Rows are found by fid, rid and did rather than by id, and no column is unique, so
		 * inserting the same fid twice leaves two rows that both match later queries and updates.
		 */
		private static final String CREATE_TABLE_FLOOR = " create table if not exists floor("
				+ "id integer not null primary key autoincrement,"
				+ "fid integer not null,"
				+ "fname text)";
		
		private static final String CREATE_TABLE_DENG = " create table if not exists deng("
				+ "id integer not null primary key autoincrement,"
				+ "fid integer not null,"
				+ "rid integer not null,"
				+ "did integer not null,"
				+ "dname text)";
		
		private static final String CREATE_TABLE_ROOM = " create table if not exists room("
				+ "id integer not null primary key autoincrement,"
				+ "fid integer not null,"
				+ "rid integer not null,"
				+ "rname text)";
		
		private static final String CREATE_TABLE_DIANQI = " create table if not exists dianqi("
				+ "id integer not null primary key autoincrement,"
				+ "fid integer not null,"
				+ "rid integer not null,"
				+ "did integer not null,"
				+ "dname text)";
		
		/**
		 * Only zdy1 has the num column, which holds the slot number 1..9 that ZdyMainActivity uses
		 * as its key.
		 */
		private static final String CREATE_TABLE_ZDY1 = " create table if not exists zdy1("
				+ "id integer not null primary key autoincrement,"
				+ "num integer not null,"
				+ "fid integer not null,"
				+ "rid integer not null,"
				+ "tid integer not null,"
				+ "did integer not null,"
				+ "pid integer not null,"
				+ "info text)";
		
		private static final String CREATE_TABLE_ZDY2 = " create table if not exists zdy2("
				+ "id integer not null primary key autoincrement,"
				+ "fid integer not null,"
				+ "rid integer not null,"
				+ "tid integer not null,"
				+ "did integer not null,"
				+ "pid integer not null,"
				+ "info text)";
		
		private static final String CREATE_TABLE_ZDY3 = " create table if not exists zdy3("
				+ "id integer not null primary key autoincrement,"
				+ "fid integer not null,"
				+ "rid integer not null,"
				+ "tid integer not null,"
				+ "did integer not null,"
				+ "pid integer not null,"
				+ "info text)";

		/**
		 * Runs once, for a new database file; it creates floor, deng, room, dianqi and zdy1.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_FLOOR);
			db.execSQL(CREATE_TABLE_DENG);
			db.execSQL(CREATE_TABLE_ROOM);
			db.execSQL(CREATE_TABLE_DIANQI);
			db.execSQL(CREATE_TABLE_ZDY1);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		
	}
	
	/**
	 * Every call adds a new row, even for an existing fid; renaming goes through updateFloorName.
	 */
	public void insert_Floor_Name(int fid, String name) {
		ContentValues cv = new ContentValues();
		cv.put("fid", fid);
		cv.put("fname", name);
		db.insert(TABLE_FLOOR, null, cv);
	}
	
	public void insert_Room_Name(int fid, int rid, String name) {
		ContentValues cv = new ContentValues();
		cv.put("fid", fid);
		cv.put("rid", rid);
		cv.put("rname", name);
		db.insert(TABLE_ROOM, null, cv);
	}
	
	public void insert_Light_Name(int fid, int rid, int did, String name) {
		ContentValues cv = new ContentValues();
		cv.put("fid", fid);
		cv.put("rid", rid);
		cv.put("did", did);
		cv.put("dname", name);
		db.insert(TABLE_DENG, null, cv);
	}
	
	public void insert_Dianqi_Name(int fid, int rid, int did, String name) {
		ContentValues cv = new ContentValues();
		cv.put("fid", fid);
		cv.put("rid", rid);
		cv.put("did", did);
		cv.put("dname", name);
		db.insert(TABLE_DIANQI, null, cv);
	}
	
	/**
	 * The int ids are concatenated straight into the WHERE clause, which needs no quoting. The
	 * returned cursor starts before the first row, may hold zero or several rows, and is the
	 * caller's to close.
	 */
	public Cursor Query_Floor_Name(int fid) {
		String sql = "select fname from floor where fid=" + fid;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	public Cursor Query_Room_Name(int fid, int rid) {
		String sql = "select rname from room where fid=" + fid + " and rid=" + rid;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	public Cursor Query_Light_Name(int fid, int rid, int did) {
		String sql = "select dname from deng where fid=" + fid + " and rid=" + rid + " and did=" + did;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	public Cursor Query_Dianqi_Name(int fid, int rid, int did) {
		String sql = "select dname from dianqi where fid=" + fid + " and rid=" + rid + " and did=" + did;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	/**
	 * The name is bound through the ? placeholder, so quotes in it need no escaping. The update
	 * changes every matching row and does nothing when none match; it never inserts.
	 */
	public void updateFloorName(int fid, String name) {
		String sql = "update floor set fname=?" + " where fid=" + fid;
		db.execSQL(sql, new Object[]{name});
	}
	
	public void updateRoomName(int fid, int rid, String name) {
		String sql = "update room set rname=?" + " where fid=" + fid + " and rid=" + rid;
		db.execSQL(sql, new Object[]{name});
	}
	
	public void updateLightName(int fid, int rid, int did, String name) {
		String sql = "update deng set dname=?" + " where fid=" + fid + " and rid=" + rid + " and did=" + did;
		db.execSQL(sql, new Object[]{name});
	}
	
	public void updateDianqiName(int fid, int rid, int did, String name) {
		String sql = "update dianqi set dname=?" + " where fid=" + fid + " and rid=" + rid + " and did=" + did;
		db.execSQL(sql, new Object[]{name});
	}
	/**
	 * Matches on num, not id. If no row has that num nothing is written, which is why
	 * ZdyMainActivity queries first and inserts when the slot is missing.
	 */
	public void updatezdytable(String table, int num, ZdyInfo m) {
		ContentValues cv = new ContentValues();
		cv.put("fid", m.GetFloorID());
		cv.put("rid", m.GetRoomID());
		cv.put("tid", m.GetTypeID());
		cv.put("did", m.GetDevID());
		cv.put("pid", m.GetDevParam());
		cv.put("info", m.GetShowInfo());
		db.update(table, cv, "num=" + num, null);
	}
	
	/**
	 * Empties only the four name tables and leaves zdy1 as it is; autoincrement ids keep counting
	 * up from their previous values.
	 */
	public void DeleteTable() {
		String sql = "delete from floor";
		String sql1 = "delete from room";
		String sql2 = "delete from deng";
		String sql3 = "delete from dianqi";
		db.execSQL(sql);
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
	}
	
	/**
	 * The id argument is stored in the num column; the id primary key is assigned by SQLite.
	 */
	public void insert_data_to_zdy_table(String table, int id, ZdyInfo m) {
		ContentValues cv = new ContentValues();
		cv.put("num", id);
		cv.put("fid", m.GetFloorID());
		cv.put("rid", m.GetRoomID());
		cv.put("tid", m.GetTypeID());
		cv.put("did", m.GetDevID());
		cv.put("pid", m.GetDevParam());
		cv.put("info", m.GetShowInfo());
		db.insert(table, null, cv);
	}
	
	/**
	 * Looks up the zdy1 row whose num equals id. Each column is read as text, parsed and narrowed
	 * to byte; a value written from byte -5 is stored as -5 and read back as -5. The cursor is
	 * closed on both paths, and null means no row.
	 */
	public ZdyInfo Query_zdy_table(String table, int id) {
		Cursor cursor = db.query(true,TABLE_ZDY1,
				new String[]{"num","fid","rid","tid","did","pid","info",},
				"num=" + id, 
				null,
				null,
				null,
				null,
				null);
		ZdyInfo mzdyInfo = new ZdyInfo();
		if(cursor != null) {
			if(cursor.moveToNext()) {
				mzdyInfo.SetFloorID((byte) (Integer.parseInt(cursor.getString(cursor.getColumnIndex("fid")))));
				mzdyInfo.SetRoomID((byte) (Integer.parseInt(cursor.getString(cursor.getColumnIndex("rid")))));
				mzdyInfo.SetTypeID((byte) (Integer.parseInt(cursor.getString(cursor.getColumnIndex("tid")))));
				mzdyInfo.SetDevID((byte) (Integer.parseInt(cursor.getString(cursor.getColumnIndex("did")))));
				mzdyInfo.SetDevParam((byte) (Integer.parseInt(cursor.getString(cursor.getColumnIndex("pid")))));
				mzdyInfo.SetShowInfo(cursor.getString(cursor.getColumnIndex("info")));
				cursor.close();
				return mzdyInfo;
			}
			else {
				cursor.close();
			}
		}
		return null;
	}
	
}

/*
 * Wraps one SQLite database of user and dc records behind a singleton: getInstance builds the
 * first instance from a context and stores the open helper in a static field, which every query
 * uses. insertUserInfo checks by memberId whether a row exists, then updates or inserts. Dc rows
 * are inserted, deleted by order serial, and read newest first, five at a time. A failed query
 * during a record-existence check deletes the database file, so a writable connection is fetched
 * only after that check. Cursors handed back to callers are theirs to close.
 */
package com.torderel.openplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torderel.openplatform.db.DcDataTable.DcDataEntry;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

public class TordeRelDatabase {

	private static final String DATABASE_NAME = "torderel_sdk_db";
	private static TordeRelDatabase sInstance = null;
	/**
	 * Returned when no update ran; it equals the -1 that getColumnIndex gives for an unknown
	 * column, which isColumnExists relies on.
	 */
	private static final int IS_DONOTUPDATE = -1;

	private static DatabaseHelper sDataBaseHelper = null;

	private static final int DATABASE_VERSION = 2;

	/**
	 * If close has cleared sInstance, the next getInstance builds a new helper here and replaces
	 * the old one in the static field.
	 */
	private TordeRelDatabase(Context context) {
		sDataBaseHelper = new DatabaseHelper(context);
	}

	/**
	 * synchronized, so two first callers cannot both construct; only the first caller's context is
	 * kept.
	 */
	public static synchronized TordeRelDatabase getInstance(Context context) {
		if (sInstance == null) {
			Log.d("getInstance.");
			sInstance = new TordeRelDatabase(context);
		}
		return sInstance;
	}

	private void close() {
		if (sInstance != null) {
			sDataBaseHelper.close();
			sInstance = null;
		}
	}

	public void clearData() {
		sDataBaseHelper.clearDatabase();
	}

	/**
	 * workkey is not among these columns, so an update built from this keeps the stored work key.
	 */
	private ContentValues buildUserInfoContentValue(UserModel entity) {
		ContentValues values = new ContentValues();
		values.put("name", entity.getName());
		values.put("token", entity.getToken());
		values.put("o2oToken", entity.getO2oToken());
		values.put("rank", entity.getRank());
		values.put("memberId", entity.getMemberId());
		values.put("countryIp", entity.getIpCountry());
		values.put("mobile", entity.getMobile());
		values.put("boxSn", entity.getSerializedBoxSns());
		values.put("primaryFlag", entity.getPrimaryFlag());
		values.put("logoUrl", entity.getLogoUrl());
		values.put("spStatus", entity.getSpStatus());
		return values;
	}

	/**
	 * Returns the count of updated rows, or -1 when no row has this memberId or the update throws.
	 */
	private int updateUserInfoByMemberId(UserModel model) {
		int effectRow = IS_DONOTUPDATE;
		SQLiteDatabase db = sDataBaseHelper.getWritableDatabase();
		if (this.isRecordExists("userInfoTable",
				"memberId", String.valueOf(model
						.getMemberId()))) {
			ContentValues values = buildUserInfoContentValue(model);

			String where = "memberId =? ";
			try {
				effectRow = db.update("userInfoTable", values, where,
						new String[] { String.valueOf(model.getMemberId()) });
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return effectRow;
	}

	/**
	 * Upsert keyed by memberId: returns the new row id from insert (-1 if the insert fails) or,
	 * for an existing member, the updated row count, so a successful update returns 1 rather than
	 * a row id.
	 */
	public long insertUserInfo(UserModel entity) {
		long rowid = IS_DONOTUPDATE;
		boolean record_exist = isRecordExists("userInfoTable",
				"memberId",
				String.valueOf(entity.getMemberId()));
		// 查询失败时数据库会被清除并关闭,所以在查询之后再取连接
		SQLiteDatabase db = sDataBaseHelper.getWritableDatabase();
		if (record_exist) {
			Log.d("table row memberId = " + entity.getMemberId()
					+ "; is there, just upodate the row record.");
			rowid = updateUserInfoByMemberId(entity);
		} else {
			rowid = db.insert("userInfoTable", null,
					buildUserInfoContentValue(entity));
		}

		return rowid;
	}

	/**
	 * Returns the number of rows changed, 0 when no row has this memberId.
	 */
	public int updateWorkKeyByMememberId(int memberId, String workKey) {
		SQLiteDatabase db = sDataBaseHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put("workkey", workKey);

		String where = "memberId =? ";
		return db.update("userInfoTable", values, where,
				new String[] { String.valueOf(memberId) });

	}

	public int deleteAllUserInfo() {
		SQLiteDatabase db = sDataBaseHelper.getWritableDatabase();
		return db.delete("userInfoTable", null, null);
	}

	public Cursor getAllUserInfo() {
		SQLiteDatabase db = sDataBaseHelper.getReadableDatabase();
		return db.query("userInfoTable",
				UserInfoTable.TABLE_COLUMNS, null, null, null, null, null);
	}

	/**
	 * Returns a cursor positioned before its first row, or null when nothing matches; the caller
	 * must close a non-null cursor.
	 */
	public Cursor getUserInfoByMememberId(int memberId) {
		Cursor cursor = null;
		SQLiteDatabase db = sDataBaseHelper.getReadableDatabase();

		String whereClause = "memberId=? ";
		String[] whereArgs = new String[] { memberId + "" };
		cursor = db.query("userInfoTable",
				UserInfoTable.TABLE_COLUMNS, whereClause, whereArgs, null,
				null, null);

		if (null != cursor && cursor.getCount() > 0) {
			return cursor;
		} else {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
			return null;
		}
	}

	/**
	 * Reads only the workkey column of the first matching row; returns null both when no row
	 * matches and when the stored value is null.
	 */
	public String getWorkKeyByMememberId(int memberId) {
		Cursor cursor = null;
		SQLiteDatabase db = sDataBaseHelper.getReadableDatabase();

		String whereClause = "memberId=?";
		String[] whereArgs = { String.valueOf(memberId) };
		cursor = db.query("userInfoTable", new String[] {"workkey"}, whereClause, whereArgs, null,
				null, null);
		String strWorkKey = null;
		if (cursor != null && cursor.moveToFirst()) {
			strWorkKey = cursor.getString(0);
			cursor.close();
			cursor = null;
		} else {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return strWorkKey;

	}

	/**
	 * 判断表是否存在.
	 * 
	 * @param aTableName
	 *            表名
	 * @return true 存在
	 */
	private boolean isTableExists(String aTableName) {
		// Counts sqlite_master entries of type table with this name; any count above zero means
		// the table exists.
		SQLiteDatabase db = sDataBaseHelper.getWritableDatabase();
		boolean isExistsTable = false;
		if (aTableName != null && db != null && db.isOpen()) {
			int num = 0;
			String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
			Cursor tableCursor = db.rawQuery(sql, new String[] { "table",
					aTableName });
			if (tableCursor.moveToFirst()) {
				num = tableCursor.getInt(0);
				tableCursor.close();
				tableCursor = null;
			}
			if (num > 0) {
				isExistsTable = true;
			}
		}
		return isExistsTable;
	}

	/**
	 * 判断表是否存在.
	 * 
	 * @param aDatabase
	 *            数据库
	 * @param aTableName
	 *            表名
	 * @return true 存在
	 */
	private static boolean isTableExists(SQLiteDatabase aDatabase,
			String aTableName) {
		// Same check as the instance version, run against a connection the caller supplies.
		boolean isExistsTable = false;
		if (aTableName != null && aDatabase != null && aDatabase.isOpen()) {
			int num = 0;
			String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
			Cursor tableCursor = aDatabase.rawQuery(sql, new String[] {
					"table", aTableName });
			if (tableCursor.moveToFirst()) {
				num = tableCursor.getInt(0);
				tableCursor.close();
				tableCursor = null;
			}
			if (num > 0) {
				isExistsTable = true;
			}
		}
		return isExistsTable;
	}

	/**
	 * 判断表中列名是否存在.
	 * 
	 * @param aDatabase
	 *            数据库
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 * @return true 存在
	 */
	private static boolean isColumnExists(SQLiteDatabase aDatabase,
			String tableName, String columnName) {
		if (null == tableName || null == aDatabase || !aDatabase.isOpen()) {
			return false;
		}

		Cursor cursor = aDatabase.query(tableName, null, null, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(columnName);
			cursor.close();
			// getColumnIndex returns -1 for an unknown name, so any other index means the column
			// exists.
			return columnIndex != IS_DONOTUPDATE;
		}
		return false;
	}

	/**
	 * 判断所有指定列是否存在.
	 * 
	 * @param db
	 *            数据库
	 * @param tableName
	 *            表名
	 * @param columns
	 *            需要判断的列名（可变参数，任意多个）
	 * @return true 所有列都存在
	 */
	@SuppressWarnings("unused")
	private boolean isAllColumnExist(SQLiteDatabase db, String tableName,
			String... columns) {
		// Stops at the first missing column; with no column names given it returns true.
		for (String column : columns) {
			if (!isColumnExists(db, tableName, column)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断该表是否存在某个值.
	 * 
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 * @param columnValue
	 *            值
	 * @return true 存在
	 */
	private boolean isRecordExists(String tableName, String columnName,
			String columnValue) {
		SQLiteDatabase db = sDataBaseHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, new String[] { columnName },
					columnName + "=? ", new String[] { columnValue }, null,
					null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			sDataBaseHelper.clearDatabase();
		}

		boolean recordExist = false;
		// At least one matching row means the record exists; duplicates still give a single true.
		if (null != cursor && cursor.getCount() > 0) {
			recordExist = true;
		}

		if (null != cursor) {
			cursor.close();
			cursor = null;
		}

		return recordExist;
	}

	/**************** DcDataTable数据库操作 ****************/
	/**
	 * 插入一条dc数据
	 * 
	 * @param terminalNo
	 *            终端号
	 * @param userId
	 *            用户Id
	 * @param orderSerial
	 *            订单号
	 * @param dcData
	 *            dc数据
	 * @return true表示成功.
	 */
	public boolean insertDcData(String terminalNo, String userId,
			String orderSerial, String dcData) {
		boolean isInsert = false;
		ContentValues values = new ContentValues();
		// All four values must pass Util.checkString; if any fails, nothing is written and false
		// is returned, with the error logged only when Constants.DEBUG is set.
		if (Util.checkString(orderSerial) && Util.checkString(terminalNo)
				&& Util.checkString(userId) && Util.checkString(dcData)) {
			values.put(DcDataEntry.FIELD_USER_ID, userId);
			values.put(DcDataEntry.FIELD_TERMINAL_NO, terminalNo);
			values.put(DcDataEntry.FIELD_ORDER_SERIAL, orderSerial);
			values.put(DcDataEntry.FIELD_DC_DATA, dcData);
			SQLiteDatabase db = sDataBaseHelper.getWritableDatabase();

			long result = db.insert(DcDataEntry.TABLE_NAME, null, values);
			// insert reports -1 on failure; any other value is the new row id.
			if (-1 != result)
				isInsert = true;
		} else if (Constants.DEBUG) {
			Log.e("insert Dc Data failed,because it  have some null value");
		}
		return isInsert;
	}

	/**
	 * 删除dc数据
	 * 
	 * @param orderSerials
	 *            订单号
	 * @return true表示表示成功.
	 */
	public boolean deleteDcData(String... orderSerials) {
		SQLiteDatabase db = sDataBaseHelper.getWritableDatabase();

		// 没有上传成功的订单时只删除orderSerial值为null的记录.
		String whereClause = DcDataEntry.FIELD_ORDER_SERIAL + " IS NULL ";
		// With no serials, the clause matches only rows whose orderSerial is null and binds no
		// arguments.
		int length = orderSerials.length;
		if (length > 0) {
			// With three serials the loop builds "orderSerial in (?,?,?," and the substring drops
			// the final comma before closing, giving "orderSerial in (?,?,?) OR orderSerial IS
			// NULL", with one placeholder per argument passed to delete.
			String item = DcDataEntry.FIELD_ORDER_SERIAL + " in (";
			for (String string : orderSerials) {
				item += "?,";
			}

			item = item.substring(0, item.length() - 1) + ")";
			// 同时删除orderSerial值为null的记录.
			whereClause = item + " OR " + DcDataEntry.FIELD_ORDER_SERIAL
					+ " IS NULL ";
		}
		int effectRow = db.delete(DcDataEntry.TABLE_NAME, whereClause,
				orderSerials);

		Log.d("effect row: " + effectRow);

		// True if at least one row was removed, including rows matched only by the null-serial
		// condition.
		return effectRow > 0;
	}

	/**
	 * 查询dc数据
	 * 
	 * @param userId
	 *            用户Id
	 * @return Cursor
	 */
	public Cursor getDcData(String userId) {
		Cursor cursor = null;
		SQLiteDatabase db = sDataBaseHelper.getReadableDatabase();
		// 取最近5条
		cursor = db.query(DcDataEntry.TABLE_NAME, DcDataTable.TABLE_COLUMNS,
				DcDataEntry.FIELD_USER_ID + "=? AND "
						+ DcDataEntry.FIELD_ORDER_SERIAL + " NOT NULL",
				new String[] { userId }, null, null, DcDataEntry.FIELD_ID
						+ " DESC", "0,5");

		if (null != cursor && cursor.getCount() > 0) {
			return cursor;
		} else {
			if (null != cursor)
				cursor.close();
			return null;
		}
	}

	/**
	 * User database helper class defines methods actually creating, upgrading and
	 * opening the database.
	 * 
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Context and name are kept so clearDatabase can delete the database file by name.
		 */
		private Context mContext;
		private String mName;

		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, final int version) {
			super(context, name, factory, version);
			mContext = context;
			mName = name;
		}

		/**
		 * Removes all content of database. Should do that when clearing user data.
		 */
		public void clearDatabase() {
			// 先关闭打开的连接,否则之后的写入会落到已删除的文件里
			close();
			// The next call for a database recreates the file and runs onCreate, leaving empty
			// tables.
			mContext.deleteDatabase(mName);
		}

		/**
		 * Guarantee the database closed.
		 */
		@Override
		public synchronized void close() {
			Log.d("Close Database.");
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("Create Database.");
			// A fresh install gets both tables at the current version here, so onUpgrade is not
			// called for it.
			db.execSQL(UserInfoTable.CREATE_TABLE);
			db.execSQL(DcDataTable.CREATE_TABLE);
		}

		/**
		 * 不支持从高版本降到低版本.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Overriding without throwing replaces SQLiteOpenHelper's default, which throws on
			// downgrade; schema and data stay as they are.
			Log.e(" onDowngrade");
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			Log.d("Open Database.");
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("Upgrade Database.");
			if (newVersion > oldVersion) {
				// From version 1 only DcDataTable is created, since userInfoTable already exists;
				// case 1 has no break and falls into case 2, which does nothing.
				switch (oldVersion) {
				case 1:
					db.execSQL(DcDataTable.CREATE_TABLE);
				case 2:
					break;
				}
			}
		}

	}

}

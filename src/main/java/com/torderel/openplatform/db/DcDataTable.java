/*
 * Holds the schema of the dc record table: its column names, the projection used when reading
 * rows, and the DDL that the database helper runs on create and on upgrade.
 */
package com.torderel.openplatform.db;

import android.provider.BaseColumns;

/**
 * dc数据表.
 * 
 */
public class DcDataTable {

	/**
	 * Projection for dc queries; readers look columns up by name, so they do not rely on this
	 * order.
	 */
	public static final String[] TABLE_COLUMNS = { DcDataEntry.FIELD_ID,
			DcDataEntry.FIELD_TERMINAL_NO, DcDataEntry.FIELD_USER_ID, DcDataEntry.FIELD_ORDER_SERIAL,
			DcDataEntry.FIELD_DC_DATA };

	/**
	 * id is an integer primary key, so SQLite assigns it when an insert leaves it out; dcData is
	 * the only column that rejects null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE DcDataTable" + " ("
			+ DcDataEntry.FIELD_ID + " integer primary key not null, "
			+ DcDataEntry.FIELD_TERMINAL_NO + " text null, " 
			+ DcDataEntry.FIELD_USER_ID + " text null, "
			+ DcDataEntry.FIELD_ORDER_SERIAL + " text null,"
			+ DcDataEntry.FIELD_DC_DATA + " text not null)";

	/**
	 * 此类描述一条dc数据记录,此类是DcDataTable表的结构.
	 *  
	 */
	public static abstract class DcDataEntry implements BaseColumns {

		/**
		 * TABLE name.
		 */
		public static final String TABLE_NAME = "DcDataTable";

		/**
		 * 订单号.
		 */
		public static final String FIELD_ORDER_SERIAL = "orderSerial";

		/**
		 * DcData的数据主键，自增.
		 */
		public static final String FIELD_ID = "id";

		/**
		 * 终端号.
		 */
		public static final String FIELD_TERMINAL_NO = "terminalNo";

		/**
		 * 用户Id.
		 */
		public static final String FIELD_USER_ID = "userId";
		
		/**
		 * DcData的数据.
		 */
		public static final String FIELD_DC_DATA = "dcData";
	}
}

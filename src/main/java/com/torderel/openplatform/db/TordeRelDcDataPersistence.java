/*
 * Turns dc rows from the shared database singleton into DcDataModel objects and passes inserts and
 * deletes straight through. getDcData walks the cursor the database returns, which is null when
 * nothing matches. It copies each row's four columns by name and closes the cursor afterwards.
 */
package com.torderel.openplatform.db;

import android.content.Context;
import android.database.Cursor;

import com.torderel.openplatform.db.DcDataTable.DcDataEntry;
import com.torderel.openplatform.model.DcDataModel;

public class TordeRelDcDataPersistence {
	private TordeRelDatabase mSqliteDb;
	
	public TordeRelDcDataPersistence(Context context) {
		mSqliteDb = TordeRelDatabase.getInstance(context);
	}
	
	public boolean deleteDcData(String... orderSerials) {
		
		return mSqliteDb.deleteDcData(orderSerials);
	}
	
	public DcDataModel[] getDcData(String userId) {

		// Returns an empty array, not null, when the user has no rows.
		DcDataModel[] dcDatas = {};
		
		Cursor cursor =  mSqliteDb.getDcData(userId);
		if (cursor != null && cursor.moveToFirst()) {
			dcDatas = new DcDataModel[cursor.getCount()];
		
			// getCount is at most five, because the database query limits the result.
			for (int i = 0; i < cursor.getCount(); i++) {
				DcDataModel data = new DcDataModel();
				
				data.setDcData(cursor.getString(cursor.getColumnIndex(DcDataEntry.FIELD_DC_DATA)));
				data.setTerminalNo(cursor.getString(cursor.getColumnIndex(DcDataEntry.FIELD_TERMINAL_NO)));
				data.setUserId(cursor.getString(cursor.getColumnIndex(DcDataEntry.FIELD_USER_ID)));
				data.setOrderSerial(cursor.getString(cursor.getColumnIndex(DcDataEntry.FIELD_ORDER_SERIAL)));
				
				dcDatas[i] = data;
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		return dcDatas;

	}
	
	public boolean insertDcData(String terminalNo, String userId, String orderSerial, String dcData) {
		
		return mSqliteDb.insertDcData(terminalNo, userId, orderSerial, dcData);
	}
}

/*
 * Defines the SQLite schema for the user table and turns a query cursor into a UserModel.
 * CREATE_TABLE builds the DDL from the column names in UserInfoEntry, and TABLE_COLUMNS gives a
 * projection. parseCursor reads the first row by those same names, including a packed list of box
 * serial numbers.
 */
package com.torderel.openplatform.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.torderel.openplatform.model.BoxModel;
import com.torderel.openplatform.model.UserModel;

import java.util.ArrayList;

public final class UserInfoTable {
    /**
     * Holds the same thirteen columns that parseCursor reads. The password column created by
     * CREATE_TABLE is not among them, so a query using this projection does not return it.
     */
    public static final String TABLE_COLUMNS[] = {UserInfoEntry.FIELD_MEMBERID, UserInfoEntry.FIELD_NAME,
        UserInfoEntry.FIELD_TOKEN, UserInfoEntry.FIELD_O2O_TOKEN, UserInfoEntry.FIELD_RANK, UserInfoEntry.FIELD_WK,
        UserInfoEntry.FIELD_COUNTRY_IP, UserInfoEntry.FIELD_MOBILE, UserInfoEntry.FIELD_EMAIL,
        UserInfoEntry.FIELD_BOXSN, UserInfoEntry.FIELD_PRIMARY_FLAG, UserInfoEntry.FIELD_LOGO_URL,
        UserInfoEntry.FIELD_SP_STATUS};

    /**
     * memberId is the integer primary key, so there is one row per member. name is the only other
     * column declared not null.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + UserInfoEntry.TABLE_NAME
            + " (" +
            UserInfoEntry.FIELD_MEMBERID + " integer primary key not null, " +
            UserInfoEntry.FIELD_NAME + " text not null, " +
            UserInfoEntry.FIELD_TOKEN + " text null, " +
            UserInfoEntry.FIELD_O2O_TOKEN + " text null, " +
            UserInfoEntry.FIELD_RANK + " text null, " +
            UserInfoEntry.FIELD_COUNTRY_IP + " text null, " +
            UserInfoEntry.FIELD_WK + " text null, " +
            UserInfoEntry.FIELD_BOXSN + " text null, " +
            UserInfoEntry.FIELD_MOBILE + " text null, " +
            UserInfoEntry.FIELD_EMAIL + " text null, " +
            UserInfoEntry.FIELD_SHA_PASSWD + " text null, " +
            UserInfoEntry.FIELD_PRIMARY_FLAG + " text null, " +
            UserInfoEntry.FIELD_LOGO_URL + " text null," +
            UserInfoEntry.FIELD_SP_STATUS + " text null" + ")";

    private static final String TAG = "UserInfoTable";

    /**
     * Table and column names shared by the DDL, the projection and parseCursor; renaming one here
     * changes all three together.
     */
    public static abstract class UserInfoEntry implements BaseColumns {

        public static final String TABLE_NAME = "userInfoTable";
        public static final String FIELD_MEMBERID = "memberId";
        public static final String FIELD_NAME = "name";
        public static final String FIELD_TOKEN = "token";
        public static final String FIELD_O2O_TOKEN = "o2oToken";
        public static final String FIELD_RANK = "rank";
        public static final String FIELD_WK = "workkey";
        public static final String FIELD_COUNTRY_IP = "countryIp";
        public static final String FIELD_BOXSN = "boxSn";
        public static final String FIELD_MOBILE = "mobile";
        public static final String FIELD_EMAIL = "email";
        public static final String FIELD_SHA_PASSWD = "passwd";
        public static final String FIELD_PRIMARY_FLAG = "primaryFlag";
        public static final String FIELD_LOGO_URL = "logoUrl";
        public static final String FIELD_SP_STATUS = "spStatus";

    }

    /**
     * Returns null and logs a warning when the cursor is null or has no rows. Otherwise only the
     * first row is read, whatever the cursor's current position.
     */
    public static UserModel parseCursor(Cursor cursor) {
        UserModel userModel = null;
        if (cursor != null && cursor.getCount() != 0) {
            userModel = new UserModel();
            cursor.moveToFirst();
            // getColumnIndex returns -1 for a column the cursor lacks, so the query must select
            // every column read here, for instance through TABLE_COLUMNS.
            userModel.setName(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_NAME)));
            userModel.setToken(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_TOKEN)));
            userModel.setO2oToken(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_O2O_TOKEN)));
            userModel.setRank(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_RANK)));
            // memberId is read as an int to match its integer column; every other field is read as
            // a string.
            userModel.setMemberId(cursor.getInt(cursor.getColumnIndex(UserInfoEntry.FIELD_MEMBERID)));
            userModel.setWorkkey16(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_WK)));
            userModel.setIpCountry(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_COUNTRY_IP)));
            userModel.setMobile(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_MOBILE)));
            userModel.setEmail(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_EMAIL)));
            userModel.setPrimaryFlag(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_PRIMARY_FLAG)));
            userModel.setLogoUrl(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_LOGO_URL)));
            userModel.setSpStatus(cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_SP_STATUS)));
            String boxSn = cursor.getString(cursor.getColumnIndex(UserInfoEntry.FIELD_BOXSN));
            // A null or empty boxSn leaves the box list unset on the model.
            if (boxSn != null && !"".equals(boxSn)) {
                // 格式: sn@type,sn@type,...
                String boxSnList[] = boxSn.split(",");
                ArrayList<BoxModel> boxList = new ArrayList<BoxModel>();
                for (int i = 0; i < boxSnList.length; i++) {
                    BoxModel model = new BoxModel();
                    // Each entry is split at '@': part 0 becomes the serial and part 1 the type,
                    // so every entry needs at least one '@'. For "A1@2,B3@5" this yields two
                    // boxes, (A1, 2) and (B3, 5).
                    String strs[] = boxSnList[i].split("@");
                    model.setBoxSn(strs[0]);
                    model.setBoxType(strs[1]);
                    boxList.add(model);
                }
                userModel.setBoxList(boxList);
            }
        } else {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }
        return userModel;
    }

}

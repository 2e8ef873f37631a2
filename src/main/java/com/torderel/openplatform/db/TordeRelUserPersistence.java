/*
 * Keeps user records in the private SharedPreferences file "user", one entry per user. Each entry
 * is keyed by the member id as a decimal string and holds the UserModel encoded by Base64Util. The
 * workKey update reads an entry, changes it and writes it back.
 */
package com.torderel.openplatform.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.Base64Util;
import com.torderel.openplatform.util.Log;

/**
 * 用户信息持久化
 *
 */
public class TordeRelUserPersistence {

    private Context mContext;

    public TordeRelUserPersistence(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 删除所有用户信息
     *
     * @return 始终返回0
     */
    public int deleteAllUserInfo() {
        // commit() empties the whole file synchronously; the outcome is only logged, and 0 is
        // returned either way.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        if (editor.clear().commit()) {
            Log.d("deleteAllUser");
        } else {
            Log.d("delete nothing");
        }
        return 0;
    }

    /**
     * 获取所有用户信息，当前未实现
     *
     * @return 始终返回null
     */
    public UserModel[] getAllUserInfo() {
        return null;
    }

    /**
     * 根据用户ID获取用户信息
     *
     * @param memberId 用户ID
     * @return 用户信息
     */
    public UserModel getUserInfoByMememberId(int memberId) {
        UserModel userModel = null;
        SharedPreferences preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        // For member 42 the key is "42". An absent key gives an empty string, and any exception
        // from decoding or the cast is caught, so null is returned.
        String sUser = preferences.getString(String.valueOf(memberId), "");
        try {
            userModel = (UserModel) Base64Util.decode(sUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userModel;
    }

    /**
     * 新增用户数据
     *
     * @param user 需要持久化的用户信息
     * @return 新增成功标记
     */
    public long insertUserInfo(UserModel user) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        // An existing entry for the same member id is replaced, so inserting also works as a full
        // overwrite.
        editor.putString(String.valueOf(user.getMemberId()), Base64Util.encode(user));
        if (!editor.commit()) {
            Log.e("insert user failed");
            return -1;
        }
        return 1;
    }

    /**
     * 更新用户workKey
     *
     * @param memberId  用户ID
     * @param newWorKey 需要更新的workKey
     * @return 操作成功标识, 没有该用户或保存失败时返回0
     */
    public int updateWorkKeyByMememberId(int memberId, String newWorKey) {
        UserModel userModel = getUserInfoByMememberId(memberId);
        if (userModel == null) {
            return 0;
        }
        userModel.setWorkkey16(newWorKey);
        // insertUserInfo returns 1 or -1, which is mapped here to 1 or 0.
        return insertUserInfo(userModel) > 0 ? 1 : 0;
    }
}

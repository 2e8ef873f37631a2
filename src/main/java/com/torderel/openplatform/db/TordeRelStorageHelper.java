/*
 * Implements the storage interface by handing each user call to a user persistence object and each
 * dc call to a dc persistence object, both built from the same context. It adds no logic of its
 * own and returns their results unchanged.
 */
package com.torderel.openplatform.db;

import android.content.Context;

import com.torderel.openplatform.model.DcDataModel;
import com.torderel.openplatform.model.UserModel;

public class TordeRelStorageHelper implements TordeRelStorageInterface {
	private TordeRelUserPersistence tordeRelUserPersistence;
	private TordeRelDcDataPersistence tordeRelDcDataPersistence;

	/**
	 * Both persistence objects are created at construction; the dc one gets the database singleton
	 * in its constructor.
	 */
	public TordeRelStorageHelper(Context context) {
		tordeRelUserPersistence = new TordeRelUserPersistence(context);
		tordeRelDcDataPersistence = new TordeRelDcDataPersistence(context);
	}

	@Override
	public long insertUserInfo(UserModel user) {
		return tordeRelUserPersistence.insertUserInfo(user);
	}

	@Override
	public int deleteAllUserInfo() {
		return tordeRelUserPersistence.deleteAllUserInfo();
	}

	@Override
	public UserModel[] getAllUserInfo() {
		return tordeRelUserPersistence.getAllUserInfo();
	}

	@Override
	public UserModel getUserInfoByMememberId(int memberId) {
		return tordeRelUserPersistence.getUserInfoByMememberId(memberId);
	}

	@Override
	public int updateWorkKeyByMememberId(int memberId, String workKey) {
		return tordeRelUserPersistence.updateWorkKeyByMememberId(memberId, workKey);
	}

	@Override
	public boolean insertDcData(String terminalNo, String userId, String orderSerial, String dcData) {
		return tordeRelDcDataPersistence.insertDcData(terminalNo, userId, orderSerial, dcData);
	}

	@Override
	public boolean deleteDcData(String... orderSerials) {
		return tordeRelDcDataPersistence.deleteDcData(orderSerials);
	}

	@Override
	public DcDataModel[] getDcData(String userId) {
		return tordeRelDcDataPersistence.getDcData(userId);
	}
}

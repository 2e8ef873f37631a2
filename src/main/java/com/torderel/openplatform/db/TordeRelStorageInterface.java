package com.torderel.openplatform.db;

import com.torderel.openplatform.model.DcDataModel;
import com.torderel.openplatform.model.UserModel;

/**
 * Storage for user and dc data records. In TordeRelDatabase, insertUserInfo yields an update count
 * for an existing memberId, a row id for a new one, and -1 on failure.
 */
public interface TordeRelStorageInterface {
	/**************** UserInfoTable表数据库操作 ****************/
	/**
	 * 插入一条用户数据.
	 * 
	 * @return >0表示成功.
	 */
	long insertUserInfo(UserModel user);
	
	/**
	 * 该动做谨慎调用.
	 * 
	 * @return 受影响的row数
	 */
	int deleteAllUserInfo();

	/** 获取所有用户信息 */

	UserModel[] getAllUserInfo();

	UserModel getUserInfoByMememberId(int memberId);

	/**
	 * 根据用户id更新用户数据.
	 * 
	 * @param memberId
	 *            用户id
	 * @param workKey
	 *            要更新的workKey
	 * @return 1表示成功.
	 */
	public int updateWorkKeyByMememberId(int memberId, String workKey);
	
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
	boolean insertDcData(String terminalNo, String userId, String orderSerial, String dcData);

	/**
	 * 删除dc数据
	 * 
	 * @param orderSerials
	 *            订单号
	 * @return true表示表示成功.
	 */
	boolean deleteDcData(String... orderSerials);

	/**
	 * 查询dc数据
	 * 
	 * @param userId
	 *            用户Id
	 * @return dc数据数组
	 */
	DcDataModel[] getDcData(String userId);

}

package com.torderel.openplatform.box;

/**
 * Declaration order defines ordinal(). Adding a constant anywhere but the end shifts the ordinals
 * of every later constant, which affects any code that stores or compares ordinals.
 */
public enum BoxStatus {
	NONE,

	/** 连接蓝牙成功 */
	BOX_CONNECTD,
	/** 断开蓝牙连接 */
	BOX_DISCONNECTED,
	/** 连接蓝牙设备失败 */
	BOX_CONNECT_FAIL,

	/** 正在获取设备信息 */
	BOX_GET_DEVICE_INFO,
	/** 获取设备信息成功 */
	BOX_GET_DEVICE_INFO_SUC,

	/** 获取设备信息失败 */
	BOX_GET_DEVICE_INFO_FAIL,

	BOX_GET_RANDOM,

	BOX_GET_RANDOM_SUC,

	BOX_GET_RANDOM_FAIL,

	BOX_AUTHENNING,
	/** 授权成功 */
	BOX_AUTHENED,
	/** 授权失败 */
	BOX_FAIL_AUTHENED,

	/** 盒子注册成功. */
	BOX_REGISTGERED,
	/** 盒子注册失败. */
	BOX_REGISTER_FAIL,

	/** 正在刷卡 */
	BOX_SWIPING_CARD,
	/** 降级交易 */
	BOX_DOWNGRADE_TRADING,

	/** 刷卡成功 */
	BOX_SWIPECARD_SUC,

	/** 刷卡失败 */
	BOX_SWIPECARD_FAIL,

	/** 正在预交易 */
	BOX_PRETRADING,

	/** 预交易成功 */
	BOX_PRETRADE_SUCSUS,

	/** 预交易失败 */
	BOX_PRETRADE_FAIL,

	/** 正在获取55域 */
	BOX_ICCARD_GET55DOMAIN,

	/** 获取55域成功 */
	BOX_ICCARD_GET55DOMAIN_SUC,

	/** 获取55域失败 */
	BOX_ICCARD_GET55DOMAIN_FAIL,

	BOX_WRITE_DCDATA,

	BOX_WRITE_DCDATA_SUC,

	BOX_WRITE_DCDATA_FAIL,

	/** 用户正在输入密码 */
	BOX_PASSWORD_INPUTING,

	/** 需要追密 */
	BOX_PASSWORD_NEED_ATTACH_PASSWD,

	/** 输入密码成功 */
	BOX_PASSWORD_INPUTED,

	/** IC卡密码输入错误 */
	BOX_IC_CARD_PASSWORD_ERROR,

	/** 磁条密码输入错误 */
	BOX_MAGNETIC_CARD_PASSWORD_ERROR,

	/** 用户正在交易 */
	BOX_TRADING,

	/** 交易成功 */
	BOX_TRADING_SUC,

	/** 交易失败 */
	BOX_TRADING_FAIL,

	BOX_BINDED_OTHER_ACCOUNT,

	/** 盒子重密完成 */
	BOX_REPASSWORD_INPUTED,

	/** 取消交易 */
	BOX_CANCEL,

	/** 盒子发生未知异常 */
	BOX_ERROR,

	/** 盒子电量不足 */
	BOX_LOW_POWER,

	/** 开始盒子固件升级 */
	BOX_START_UPDATE_FIRMWARE,

	/** 正在盒子固件升级 */
	BOX_UPDATING_FIRMWARE,

	/** 结束盒子固件升级 */
	BOX_FINISH_FIRMWARE;

	private BoxStatus() {
	}
}

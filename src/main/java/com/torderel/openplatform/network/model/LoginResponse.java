/*
 * Phone-login response carrying the bound box list, merchant and user details, tokens for the
 * older and newer interfaces, version fields, a file URL with size and MD5, a work key and the
 * merchant's risk control limits. Most members only store and return values. getBoxList and
 * getAllBoxSn derive from the box list, and toString builds a log line.
 */
package com.torderel.openplatform.network.model;

import com.torderel.cashbox.sdk.model.RiskControlInfo;
import com.torderel.openplatform.model.BoxModel;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;

/**
 * 手机号登陆返回域
 */
public class LoginResponse extends BaseResponse {

	private ArrayList<BoxModel> boxList; // 绑定盒子列表

	private String content;

	private String deviceAuthFlow;

	/**
	 * Primitive fields here (fileSize, memberId, versionResult) read as 0 when never set, which
	 * cannot be told apart from a real 0.
	 */
	private long fileSize;

	private String fileURL;

	/**
	 * 用户旧接口信息
	 */
	private String ipCountry;

	/**
	 * 服务最新版本
	 */
	private String lastestVersion;

	private String logoUrl; // 商户logoUrl

	private String md5;

	/**
	 * 用户旧接口信息
	 */
	private int memberId;

	private String mobile;

	private String name;

	/**
	 * 用户旧接口token
	 */
	private String o2oToken;

	/**
	 * 用户旧接口信息
	 */
	private String primaryFlag;

	/**
	 * 用户旧接口信息
	 */
	private String rank;

	/**
	 * 商户状态：0 正常; 1 冻结
	 */
	private String spStatus; // 商户状态

	/**
	 * 用户旧接口信息
	 */
	private String token;

	/**
	 * 新接口为getToken
	 */
	private String tpfToken;

	/**
	 * 类似ping++的用户体系类型0 表示用户账号体系为无 plus 用户  1表示用户账号体系为 plus 用户
	 */
	private String validateType;

	private int versionResult;

	private String workKey;

	/**
	 * 真实ping++商户类型0v2.0，1v3.0，2v4.0
	 */
	private String merchantType;

	private RiskControlInfo riskControlInfo; // 商户风控限额

	/**
	 * Returns one serial per box in list order by calling getBoxSn on each element; two boxes give
	 * a two-element array. With no list set it logs and returns null. An empty list gives an empty
	 * array. It expects no null elements.
	 */
	public String[] getAllBoxSn() {
		String[] array = null;
		if (boxList == null) {
			Log.e("boxlist get null");
		} else {
			array = new String[boxList.size()];
			for (int i = 0; i < boxList.size(); i++) {
				array[i] = boxList.get(i).getBoxSn();
			}
		}
		return array;
	}

	/**
	 * Creates and keeps an empty list on the first call when none was set, so additions to the
	 * returned list persist. Calling this also makes getAllBoxSn return an empty array instead of
	 * null.
	 */
	public ArrayList<BoxModel> getBoxList() {
		if (boxList == null) {
			boxList = new ArrayList<BoxModel>();
		}
		return boxList;
	}

	public String getContent() {
		return content;
	}

	public String getDeviceAuthFlow() {
		return deviceAuthFlow;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileURL() {
		return fileURL;
	}

	public String getIpCountry() {
		return ipCountry;
	}

	public String getLastestVersion() {
		return lastestVersion;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getMd5() {
		return md5;
	}

	public int getMemberId() {
		return memberId;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public RiskControlInfo getRiskControlInfo() {
		return riskControlInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getO2oToken() {
		return o2oToken;
	}

	public String getPrimaryFlag() {
		return primaryFlag;
	}

	public String getRank() {
		return rank;
	}

	public String getSpStatus() {
		return spStatus;
	}

	public String getToken() {
		return token;
	}

	/**
	 * 获取新接口token
	 */
	public String getTpfToken() {
		return tpfToken;
	}

	public String getValidateType() {
		return validateType;
	}

	public int getVersionResult() {
		return versionResult;
	}

	public String getWorkKey() {
		return workKey;
	}

	/**
	 * Stores the given list reference itself; passing null makes getAllBoxSn return null again
	 * until getBoxList recreates a list.
	 */
	public void setBoxList(ArrayList<BoxModel> boxList) {
		this.boxList = boxList;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDeviceAuthFlow(String deviceAuthFlow) {
		this.deviceAuthFlow = deviceAuthFlow;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public void setIpCountry(String ipCountry) {
		this.ipCountry = ipCountry;
	}

	public void setLastestVersion(String lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setO2oToken(String o2oToken) {
		this.o2oToken = o2oToken;
	}

	public void setPrimaryFlag(String primaryFlag) {
		this.primaryFlag = primaryFlag;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setSpStatus(String spStatus) {
		this.spStatus = spStatus;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 设置新接口tpf_token
	 *
	 * @param tpfToken tpf_token
	 */
	public void setTpfToken(String tpfToken) {
		this.tpfToken = tpfToken;
	}

	public void setValidateType(String validateType) {
		this.validateType = validateType;
	}

	public void setVersionResult(int versionResult) {
		this.versionResult = versionResult;
	}

	public void setWorkKey(String workKey) {
		this.workKey = workKey;
	}

	/**
	 * Summarizes selected fields for logging, including the tokens and the mobile number. The box
	 * list appears only as its size, 0 when unset, without creating the list.
	 */
	@Override
	public String toString() {
		return "LoginResponse[o2oToken:" + o2oToken + "  name:" + name + "  token:" + token + "  rank:"
				+ rank + "  memberId:" + memberId + "  ipCountry:" + ipCountry + "  mobile:" + mobile
				+ "  primarayFlag:" + primaryFlag + "  logoUrl:" + logoUrl + "  spStatus:" + spStatus
				+ "  boxList size:" + (boxList == null ? 0 : boxList.size()) + "  tpfToken:" + tpfToken
				+ "  merchantType:" + merchantType + "]";
	}
}

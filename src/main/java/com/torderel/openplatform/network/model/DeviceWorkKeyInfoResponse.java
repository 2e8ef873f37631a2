/*
 * Work key query response holding one entry per device. toValidRegistWorkKeyMap keeps only entries
 * whose respCode parses to 1 and turns each into a WorkKeyInfo keyed by device id, in list order.
 */
package com.torderel.openplatform.network.model;

import com.torderel.openplatform.box.WorkKeyInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 查询工作秘钥结果返回域
 */
public class DeviceWorkKeyInfoResponse extends BaseResponse {
	public static class DeviceWorkKeyInfo {
		String deviceId;
		String respCode; // 0表示失败, 1表示成功
		String respMsg;
		String wkMk;
		String tmkIndex;

		public String getDeviceId() {
			return this.deviceId;
		}

		public String getRespCode() {
			return this.respCode;
		}

		/**
		 * A respCode that is not an integer, including null, has its stack trace printed and is
		 * treated as 0, the failure value, so the entry is left out of the registration map.
		 */
		public int getRespCodeInt() {
			int ret = 0;
			try {
				ret = Integer.parseInt(this.respCode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}

		public String getRespMsg() {
			return this.respMsg;
		}

		public String getTmkIndex() {
			return this.tmkIndex;
		}

		public String getWkMk() {
			return this.wkMk;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public void setRespMsg(String respMsg) {
			this.respMsg = respMsg;
		}

		public void setTmkIndex(String tmkIndex) {
			this.tmkIndex = tmkIndex;
		}

		public void setWkMk(String wkMk) {
			this.wkMk = wkMk;
		}

		/** 转换为工作密钥注册模型 */
		public WorkKeyInfo toRegistModel() {
			// The encrypted key becomes the work key and the TMK index becomes its check value.
			WorkKeyInfo retModel = new WorkKeyInfo();
			retModel.setWorkKey(getWkMk());
			retModel.setCheckValue(getTmkIndex());
			return retModel;
		}
	}

	private List<DeviceWorkKeyInfo> deviceInfo;

	public List<DeviceWorkKeyInfo> getDeviceInfo() {
		return this.deviceInfo;
	}

	public void setDeviceInfo(List<DeviceWorkKeyInfo> deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public HashMap<String, WorkKeyInfo> toValidRegistWorkKeyMap() {
		// LinkedHashMap keeps list order. A repeated device id keeps its first position but takes
		// the later entry's value, and a null deviceInfo gives an empty map.
		HashMap<String, WorkKeyInfo> ret = new LinkedHashMap<String, WorkKeyInfo>();

		if (null != deviceInfo) {
			for (DeviceWorkKeyInfo item : deviceInfo) {
				if (1 == item.getRespCodeInt()) {
					ret.put(item.getDeviceId(), item.toRegistModel());
				}
			}
		}
		return ret;
	}
}

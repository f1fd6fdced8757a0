package com.ixnolia.app.storage;

/**
 * 传输状态
 */
public class TransferStatus {

	/**
	 * Outcomes of a transfer; NORMAL is the only non-failure value.
	 */
	public static enum State {
		/** 正常状态 */
		NORMAL,
		/** 转码失败 */
		FAIL_TRANSCOD,
		/** 上传失败 */
		FAIL_UPLOAD,
		/** 网络连接错误 */
		FAIL_NETWORK
	}
}

package com.lorlatix.lingan.callback;

/** 发送回调 **/
public interface ISendCallback {
	/** 准备发送 **/
	void onSendPre();

	/** 发送时 **/
	void onSendStart();

	/** 发送取消 **/
	void onSendCancel();

	/** 发送完成 **/
	void onSendEnd(boolean success);
}

/*
 * Implements every ISendCallback step as an empty method, so subclasses override only the steps
 * they need.
 */
package com.lorlatix.lingan.callback;

public class SendCallback implements ISendCallback {
	/** 准备发送 **/
	public void onSendPre() {
	}

	/** 发送时 **/
	public void onSendStart() {
	}

	/** 发送取消 **/
	public void onSendCancel() {
	}

	/** 发送完成 **/
	public void onSendEnd(boolean success) {

	}
}

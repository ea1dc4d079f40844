/*
 * Reports whether connecting to a ControlDevice succeeded, passing that device back.
 */
package com.lorlatix.lingan.callback;

import com.lorlatix.lingan.mode.ControlDevice;

public interface IDeviceConnectCallback {
	// 连接回调
	public void connectCallback(boolean success, ControlDevice controlDevice);
}

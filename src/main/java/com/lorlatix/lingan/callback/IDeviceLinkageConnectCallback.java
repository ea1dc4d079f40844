/*
 * Reports whether connecting for a LinkageControl succeeded, passing that item back.
 */
package com.lorlatix.lingan.callback;

import com.lorlatix.lingan.mode.LinkageControl;

public interface IDeviceLinkageConnectCallback {

	public void connectCallback(boolean success, LinkageControl linkageControl);
}

/*
 * Turns a scanned XDevice into a local device record and notifies a listener. checkDeviceType
 * reads the numeric type from the device name and builds the matching EFDevice object, using the
 * MAC as both device and parent MAC. It hands that object to a ByteUtils update method, then calls
 * refreshDevice with a wifiType code. refreshDevice keeps the last non-null callback in the
 * singleton. Unmatched types, and type 17, produce no record and no callback.
 */
package com.lorlatix.lingan.controller;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.utils.ByteUtils;

import io.xlink.wifi.sdk.XDevice;

public class SaveXDevice {

	private ScanDevciceRefreshUICallBack mScanDeviceRefreshUICallBack;
	/**
	 * Lazily created single instance shared by all callers, and with it the remembered callback.
	 */
	private static SaveXDevice mSaveXDevice;

	private SaveXDevice() {
	}

	/**
	 * The method lock alone serialises creation, so the first caller builds the instance and every
	 * later caller gets the same object.
	 */
	public static synchronized SaveXDevice getInstance() {
		if (mSaveXDevice == null) {
			synchronized (SaveXDevice.class) {
				if (mSaveXDevice == null) {
					mSaveXDevice = new SaveXDevice();
				}
			}
		}
		return mSaveXDevice;
	}
	
	/**
	 * Receives the scanned device, the wifiType code chosen by checkDeviceType, and the caller's
	 * isXlinkSave flag unchanged.
	 */
	public interface ScanDevciceRefreshUICallBack {
		void onRefreshUICallBack(XDevice xdevice, int wifiType, boolean isXlinkSave);
	}
	
	public void checkDeviceType(XDevice xdevice, boolean isXlinkSave, ScanDevciceRefreshUICallBack callBack) {
		// the device name holds the numeric device type
		String deviceType = xdevice.getDeviceName();
		String deviceMac = xdevice.getMacAddress();
		int wifiType = 0;
		if (!deviceType.equals(String.valueOf(17))) {
			if (deviceType.equals(String.valueOf(23))) {// 灯
				wifiType = 1;
				EFDeviceLight efDeviceLight = new EFDeviceLight();
				efDeviceLight.setDeviceType(Integer.parseInt(deviceType));
				efDeviceLight.setDeviceMac(deviceMac);
				efDeviceLight.setParentMac(deviceMac);
				DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(deviceMac);
				if (null != deviceInfo) {
					int toggleState = deviceInfo.getToggleState();
					efDeviceLight.setDeviceState(toggleState);
					efDeviceLight.setFirmwareVersion(deviceInfo.getDeviceVersion());
				}
				ByteUtils.updateLight(efDeviceLight);
				refreshDevice(xdevice, wifiType, isXlinkSave, callBack);
			}
			if (deviceType.equals(String.valueOf(25))
					|| deviceType.equals(String.valueOf(30))) {
				wifiType = 2;
				EFDeviceOutlet efDeviceOutlet = new EFDeviceOutlet();
				efDeviceOutlet.setDeviceType(Integer.parseInt(deviceType));
				efDeviceOutlet.setDeviceMac(deviceMac);
				efDeviceOutlet.setParentMac(deviceMac);
				DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(deviceMac);
				if (null != deviceInfo) {
					int toggleState = deviceInfo.getToggleState();
					efDeviceOutlet.setDeviceState(toggleState);
					efDeviceOutlet.setFirmwareVersion(deviceInfo.getDeviceVersion());
				}
				ByteUtils.updateOutlet(efDeviceOutlet);
				refreshDevice(xdevice, wifiType, isXlinkSave, callBack);
			}
			// This branch starts the state at -1, which stays when DeviceInfoDB has no record for
			// the MAC; the branches above leave the state unset in that case.
			if (deviceType.equals(String.valueOf(24))) {
				wifiType = 5;
				EFDeviceOutlet efDeviceOutlet = new EFDeviceOutlet();
				efDeviceOutlet.setDeviceType(24); 
				efDeviceOutlet.setDeviceState(-1);
				efDeviceOutlet.setDeviceMac(deviceMac);
				efDeviceOutlet.setParentMac(deviceMac);
				DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(deviceMac);
				if (null != deviceInfo) {
					int toggleState = deviceInfo.getToggleState();
					efDeviceOutlet.setDeviceState(toggleState);
					efDeviceOutlet.setFirmwareVersion(deviceInfo.getDeviceVersion());
				}
				ByteUtils.updateOutlet(efDeviceOutlet);
				refreshDevice(xdevice, wifiType, isXlinkSave, callBack);
			}
			// Both 26 and 27 are stored as a type-27 remote with state 1 and no database lookup,
			// then reported with wifiType 3.
			if (deviceType.equals(String.valueOf(27))
					|| deviceType.equals(String.valueOf(26))) {
				wifiType = 3;
				EFDeviceYaoKong efDeviceTeleController = new EFDeviceYaoKong();
				efDeviceTeleController.setDeviceType(27);
				efDeviceTeleController.setDeviceState(1);
				efDeviceTeleController.setDeviceMac(deviceMac);
				efDeviceTeleController.setParentMac(deviceMac);
				ByteUtils.updateTele(efDeviceTeleController);
				refreshDevice(xdevice, wifiType, isXlinkSave, callBack);

				// type 26 is also saved as a second device
				if (deviceType.equals(String.valueOf(26))) {
					// For type 26 the callback therefore fires twice for the same XDevice, first
					// with wifiType 3 and then with 8.
					wifiType = 8;
					EFDeviceSTB efDeviceInfraredForwarder = new EFDeviceSTB();
					efDeviceInfraredForwarder
							.setDeviceType(26);
					efDeviceInfraredForwarder.setDeviceMac(deviceMac);
					efDeviceInfraredForwarder.setParentMac(deviceMac);
					ByteUtils.updateSTB(efDeviceInfraredForwarder);
					refreshDevice(xdevice, wifiType, isXlinkSave, callBack);
				}
			}
		}

	}
	
	/**
	 * A non-null callback replaces the remembered one. A null callback reuses whichever was stored
	 * last, and if none was ever given, nothing is notified.
	 */
	private void refreshDevice(XDevice xdevice, int wifiType, boolean isXlinkSave, ScanDevciceRefreshUICallBack callBack){
		if (null != callBack) {
			mScanDeviceRefreshUICallBack = callBack;
		}
		if (null != mScanDeviceRefreshUICallBack) {
			mScanDeviceRefreshUICallBack.onRefreshUICallBack(xdevice, wifiType, isXlinkSave);
		}
	}

	
}

/*
 * Wraps the Android Wi-Fi, connectivity and activity services behind one lazily created instance,
 * so callers can read the current Wi-Fi connection, convert its raw values and report it.
 * putDataToBmob first gets the connection's frequency. On API 21 and up it reads it straight from
 * WifiInfo; on older versions it matches the scan result with the same BSSID and unquoted SSID.
 * setWifiBmobData then fills a WifiBmobBean with network, device, phone and app details, using
 * getChannelByFrequency and getSecurity, and saves it. isAppForeground separately checks whether
 * this app's package is in the foreground.
 */
package com.lorlatix.lingan.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.domain.WifiBmobBean;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;

import java.util.List;
import java.util.Locale;

public class WifiUtils {
	/**
	 * Codes returned by getSecurity and stored on the bean through setAuth.
	 */
	final static int SECURITY_NONE = 0;
	final static int SECURITY_WEP = 1;
	final static int SECURITY_PSK = 2;
	final static int SECURITY_EAP = 3;
	private static WifiUtils mWifiUtils;
	private final WifiManager wifiManager;
	private final ConnectivityManager mConnectivityManager;

	/**
	 * Both managers are fetched once from the application context and reused by every later call.
	 */
	private WifiUtils() {
		wifiManager = (WifiManager) App.getInstance()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) App
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	/**
	 * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
	 * test stops two threads that both passed the outer test from each building one.
	 */
	public static WifiUtils getInstance() {
		if (mWifiUtils == null) {
			synchronized (WifiUtils.class) {
				if (mWifiUtils == null) {
					mWifiUtils = new WifiUtils();
				}
			}

		}
		return mWifiUtils;
	}

	/**
	 * 获取当前连接着的wifi网络热点的名字
	 * 
	 * @return
	 */
	public String getWifiSSID() {
		// Returns null only when getConnectionInfo gives no WifiInfo; the SSID is passed on
		// exactly as WifiInfo reports it, which putDataToBmob expects to be wrapped in one
		// character on each side.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {

			return wifiInfo.getSSID();
		} else {

			return null;
		}

	}

	/**
	 * 获取网关ip地址
	 * 
	 * @return
	 */
	public int getWifiIpAdress() {
		// The gateway is an int in the same low-byte-first layout that getIP decodes; 0 means no
		// DHCP info was available.
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo != null) {

			return dhcpInfo.gateway;
		}

		return 0;
	}

	/**
	 * 得到安卓SDK版本号
	 * 
	 * @return
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			LogUtil.e(e.toString(), e.getMessage());
		}

		return version;
	}

	public boolean isWifiConnected() {
		// No Wi-Fi NetworkInfo from ConnectivityManager counts as not connected.
		NetworkInfo wifiNetworkInfo = getWifiNetworkInfo();
		if (wifiNetworkInfo != null)
			return wifiNetworkInfo.isConnected();

		return false;
	}

	/**
	 * 获取wifi网络连接信息
	 * 
	 * @return
	 */
	private NetworkInfo getWifiNetworkInfo() {
		return mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	public String getWifiConnectedBssid() {
		WifiManager wifiManager = (WifiManager) App
				.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A BSSID is returned only while Wi-Fi is connected, so a stale BSSID from a dropped link
		// yields null.
		if (wifiInfo != null && isWifiConnected()) {
			return wifiInfo.getBSSID();
		}

		return null;

	}

	/**
	 * 将获取的int转为真正的ip地址
	 * 
	 * @param ipInt
	 * @return
	 */
	public String getIP(int ipInt) {
		// Bytes are emitted low byte first and each is masked with 0xFF, which also strips sign
		// bits from the shift; for example 0x0101A8C0 gives 192.168.1.1.
		StringBuffer sb = new StringBuffer();

		sb.append(String.valueOf(ipInt & 0xFF));
		sb.append(".");
		sb.append(String.valueOf((ipInt >> 8) & 0xFF));
		sb.append(".");
		sb.append(String.valueOf((ipInt >> 16) & 0xFF));
		sb.append(".");
		sb.append(String.valueOf((ipInt >> 24) & 0xFF));

		return sb.toString();
	}

	/**
	 * 根据频率计算出信道
	 * 
	 * @return
	 */
	public int getChannelByFrequency(int frequency) {
		// Unlisted frequencies up to 2484 stay at -1, for example 2400. Anything above 2484
		// becomes 0, for example 5180. Listed 2.4 GHz ones map to channels 1 to 14, for example
		// 2437 gives 6.
		int channel = -1;
		if (frequency <= 2484) {
			switch (frequency) {
			case 2412:
				channel = 1;
				break;
			case 2417:
				channel = 2;
				break;
			case 2422:
				channel = 3;
				break;
			case 2427:
				channel = 4;
				break;
			case 2432:
				channel = 5;
				break;
			case 2437:
				channel = 6;
				break;
			case 2442:
				channel = 7;
				break;
			case 2447:
				channel = 8;
				break;
			case 2452:
				channel = 9;
				break;
			case 2457:
				channel = 10;
				break;
			case 2462:
				channel = 11;
				break;
			case 2467:
				channel = 12;
				break;
			case 2472:
				channel = 13;
				break;
			case 2484:
				channel = 14;
				break;
			default:
				break;
			}
		} else {
			channel = 0;
		}
		return channel;
	}

	/**
	 * 获取网络热点的加密方式
	 * 
	 * @param config
	 * @return
	 */
	public int getSecurity(WifiConfiguration config) {
		// Checks run in order: WPA-PSK wins over EAP or 802.1X, and WEP is reported only when
		// neither is allowed and the first WEP key is set.
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return SECURITY_PSK;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return SECURITY_EAP;
		}
		return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}

	/**
	 * 将数据传给bmob后台
	 * 
	 * @param devices
	 */
	public void putDataToBmob(List<ControlDevice> devices,
			String lexinScanInfos) {
		// A null list uploads nothing, but an empty list still uploads, and the bean then falls
		// back to the stored devices.
		if (devices != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			try {
				if (Build.VERSION.SDK_INT >= 21) {
					setWifiBmobData(wifiInfo, wifiInfo.getFrequency(),
							devices, lexinScanInfos);
				} else {
					List<ScanResult> scanResults = wifiManager
							.getScanResults();
					if (scanResults != null && scanResults.size() != 0) {
						for (ScanResult sc : scanResults) {
							// The first and last characters of the connection SSID are dropped
							// before comparing it with ScanResult.SSID. If no scan result matches,
							// nothing is uploaded.
							if (sc.BSSID.equalsIgnoreCase(wifiInfo.getBSSID())
									&& sc.SSID.equalsIgnoreCase(wifiInfo
											.getSSID().substring(1,
													wifiInfo.getSSID().length() - 1))) {
								try {// 计算信道
									setWifiBmobData(wifiInfo,
											sc.frequency, devices, lexinScanInfos);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Only the first matching scan result is reported.
								break;
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void setWifiBmobData(WifiInfo wifiInfo, Integer frequency,
			List<ControlDevice> devices, String lexinScanInfos) {
		WifiBmobBean wifiBmobBean = new WifiBmobBean();
		wifiBmobBean.setWifiName(wifiInfo.getSSID());
		wifiBmobBean.setFrequency(frequency);
		// Only frequencies above 2485 MHz are flagged 5G, so channel 14 at 2484 counts as 2.4 GHz.
		if (frequency > 2485) {
			wifiBmobBean.setIs5G(true);
		} else {
			wifiBmobBean.setIs5G(false);
		}
		String phone = PreferenceHelper.readString("user_phone", "");
		wifiBmobBean.setPhone(phone);
		// With no scanned devices, every stored device is listed as type plus "mac:" plus address,
		// with no separator and a leading space. Otherwise each scanned device contributes
		// "mac:…deviecId:…||".
		if (devices.size() == 0) {
			List<DeviceInfo> deviceInfos = DeviceInfoDB.getInstance(
					App.getAppContext()).queryAllDevices();
			if (deviceInfos != null && deviceInfos.size() != 0) {
				String deviceInfosText = " ";
				for (int i = 0; i < deviceInfos.size(); i++) {
					deviceInfosText += deviceInfos.get(i).getDeviceType() + "mac:"
							+ deviceInfos.get(i).getMacDress();
				}

				wifiBmobBean.setDeviceInfos(deviceInfosText);
			}
		} else {
			String deviceIdsText = "";
			for (int i = 0; i < devices.size(); i++) {
				deviceIdsText += "mac:" + devices.get(i).getMacAddress()
						+ "deviecId:" + devices.get(i).getXDevice().getDeviceId() + "||";
			}
			wifiBmobBean.setDeviceIds(deviceIdsText);
		}
		List<WifiConfiguration> wifiConfigList = wifiManager
				.getConfiguredNetworks();
		if ((wifiConfigList != null) && (wifiConfigList.size() > 0)) {
			for (int i = 0; i < wifiConfigList.size(); ++i) {
				// The SSID from WifiInfo is compared unchanged with each saved configuration's
				// SSID. The first match sets auth, and with no match auth is left unset.
				if (wifiInfo.getSSID()
						.equals(wifiConfigList.get(i).SSID)) {
					wifiBmobBean.setAuth(getInstance()
							.getSecurity(wifiConfigList.get(i)));
					break;
				}
			}
		}
		wifiBmobBean.setPhoneInfo("手机型号：" + Build.MODEL + "手机品牌：" + Build.BRAND
				+ "安卓版本：" + Build.VERSION.RELEASE + "app版本："
				+ App.getInstance().versionName);
		// This counts the scanned devices only, so it is 0 whenever the stored-device fallback
		// above was used.
		wifiBmobBean.setScanDeviceCount(devices.size());
		wifiBmobBean.setChannel(getInstance().getChannelByFrequency(
				frequency));
		wifiBmobBean.setmLinkSpeed(wifiInfo.getLinkSpeed());
		wifiBmobBean.setRssi(wifiInfo.getRssi());
		wifiBmobBean.setCountry(Locale.getDefault().getCountry());
		wifiBmobBean.setLexinScanDecice(lexinScanInfos);
		wifiBmobBean.save(App.getAppContext());// 上传到bmob

	}

	public boolean isAppForeground() {
		ActivityManager am = (ActivityManager) App.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// On API 21 and up, the app counts as foreground if any process of foreground importance
		// lists this package. Older versions compare the package of the top activity of the most
		// recent task.
		if (Build.VERSION.SDK_INT >= 21) {
			List<ActivityManager.RunningAppProcessInfo> currentTasks = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo task : currentTasks) {
				if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String pkgName : task.pkgList) {
						if (pkgName.equals(App.getAppContext().getPackageName()))
							return true;
					}
				}
			}
			return false;
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(
					App.getAppContext().getPackageName()))
				return true;
		}
		return false;
	}
}

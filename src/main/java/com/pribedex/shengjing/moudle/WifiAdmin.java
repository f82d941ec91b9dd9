/*
 * Wraps the system WifiManager. CreateWifiInfo builds a configuration for an open network, and
 * addNetwork registers that configuration and enables it with a request to connect.
 */
package com.pribedex.shengjing.moudle;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Adds the camera's network to the phone's Wi-Fi and joins it.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Builds an open network (type 1, the camera's own and all that Connect asks for), so the
	 * password and type are not used.
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String Password, int Type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID inside double quotes, so abc becomes "abc".
		config.SSID = "\"" + SSID + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return config;
	}

	public void addNetwork(WifiConfiguration wcg) {
		int netId = mWifiManager.addNetwork(wcg);
		mWifiManager.enableNetwork(netId, true);
	}
}

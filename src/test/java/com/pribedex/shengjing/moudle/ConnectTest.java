/*
 * Checks the Connect dialog: showing it adds an open network for the given SSID to WifiManager and
 * enables it, and its checking then broadcasts the CHECKING, CONNECTED and FAILED actions. A
 * receiver on a plain activity records those actions in a CopyOnWriteArrayList, so the polls of
 * until can read the list while broadcasts add to it. CHECKING must arrive before setFinish(true)
 * lets the check end in CONNECTED.
 */
package com.pribedex.shengjing.moudle;

import static com.pribedex.shengjing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.pribedex.shijing.bc500.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * These action strings must match the ones Connect broadcasts exactly, or the filter receives
	 * nothing.
	 */
	private static final String CHECKING = "com.wifi.android.boardcast.ACTION_WIFI_CONNECT_CHECKING";
	private static final String CONNECTED = "com.wifi.android.boardcast.ACTION_WIFI_CONNECTED";
	private static final String FAILED = "com.wifi.android.boardcast.ACTION_WIFI_CONNECT_FAILED";

	@Test
	public void joinsTheOpenNetworkAndBroadcastsItsProgress() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		WifiManager manager = (WifiManager) screen.getSystemService(Context.WIFI_SERVICE);
		List<String> actions = new CopyOnWriteArrayList<>();
		IntentFilter filter = new IntentFilter(CHECKING);
		filter.addAction(CONNECTED);
		filter.addAction(FAILED);
		screen.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);

		Connect connect = new Connect(screen, R.style.dialog, "CAMERA", manager);
		connect.show();
		WifiConfiguration network = manager.getConfiguredNetworks().get(0);
		// Android keeps a plain SSID wrapped in double quotes, so "CAMERA" is stored as
		// "\"CAMERA\"".
		assertEquals("\"CAMERA\"", network.SSID);
		// KeyMgmt.NONE marks a network that needs no password.
		assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertTrue(shadowOf(manager).isNetworkEnabled(network.networkId));
		connect.setTitle();
		TextView text = connect.findViewById(R.id.shijing_connect_text);
		assertEquals("Connecting,Please wait!", text.getText().toString());

		until(() -> actions.contains(CHECKING));
		// Until setFinish(true) is called, the checking is not expected to report CONNECTED.
		connect.setFinish(true);
		until(() -> actions.contains(CONNECTED));
		assertFalse(actions.contains(FAILED));

		// The back key ends the checking of another dialog.
		Connect cancelled = new Connect(screen, R.style.dialog, "CAMERA", manager);
		cancelled.show();
		cancelled.onBackPressed();
		// The list is cleared only after the back key, so any CHECKING left from the first dialog
		// does not count.
		actions.clear();
		Thread.sleep(1100);
		until(() -> true);
		// The 1.1 s sleep and the always-true until come before this check, so a CHECKING
		// broadcast in that time would already be in the list.
		assertFalse(actions.contains(CHECKING));
	}
}

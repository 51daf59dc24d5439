/*
 * Checks that the register request logged under the MGSqm tag reports the access type and IP
 * address of the active network. The test changes Robolectric's connectivity and Wi-Fi state
 * between two player creations.
 */
package com.ixvevik.player.report;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixvevik.player.Granted;
import com.ixvevik.player.MGMediaFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Granted.class, instrumentedPackages = "com.ixvevik.player.VerifyPlayer")
public class RegisterRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The request that SqmManager logs while a player is made. */
    private String registered() {
        // Clearing the log first keeps a request from an earlier player from matching. The player
        // is released at once because only its creation matters.
        ShadowLog.clear();
        MGMediaFactory.getPlayer(context).release();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MGSqm")) {
            if (item.msg.startsWith("registerRequest:")) {
                return item.msg;
            }
        }
        // With no matching line the method returns an empty string, and the contains checks then
        // fail with that text as their message.
        return "";
    }

    @Test
    public void accessTypeAndAddressFollowTheActiveNetwork() throws Exception {
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network must give AccessType None.
        connectivity.setActiveNetworkInfo(null);
        String none = registered();
        assertTrue(none, none.contains("AccessType:None\n"));

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.1.2.3"));
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        String wifiRequest = registered();
        assertTrue(wifiRequest, wifiRequest.contains("AccessType:WiFi\n"));
        assertTrue(wifiRequest, wifiRequest.contains("IPAddress:127.1.2.3\n"));
    }
}

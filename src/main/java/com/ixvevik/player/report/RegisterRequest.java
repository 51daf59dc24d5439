/*
 * Builds a snapshot of device and network identity at construction. Build supplies serial, model,
 * brand and hardware, and the connectivity and WiFi services supply access type and addresses.
 * System settings supply the NTP server. Every value is fixed at construction, so later network
 * changes are not reflected. clientVersion is set afterwards through its setter, subscriberId is
 * never filled here, and toString lists every field one per line.
 */
package com.ixvevik.player.report;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.ixvevik.player.MGLogUtil.MGLog;

public class RegisterRequest {
	private static final String TAG = "MGSqmRegisterRequest";
	private Context context;
	private WifiManager wifiManager;
	public String deviceId;
	public String deviceType;
	public String macAddress;
	public String subscriberId;
	public String deviceModel;
	public String deviceSupplier;
	public String deviceSoc;
	public String ipAddress;
	public String subnetMask;
	public String defaultGateway;
	public String clientVersion;
	public String deviceOs;
	public String player;
	public String accessType;
	public String ntpServer;
	public String authUrl;
	private WifiInfo wifiInfo;

	public RegisterRequest(Context context, String player) {
		this.context = context;
		this.player = player;
		populateDeviceInfo();
	}

	private void populateDeviceInfo() {
		this.deviceId = Build.SERIAL;
		this.deviceType = "Android";
		this.deviceModel = Build.MODEL;
		this.deviceSupplier = Build.BRAND;
		this.deviceSoc = Build.HARDWARE;
		this.deviceOs = "Android " + android.os.Build.VERSION.RELEASE;

		resolveAccessType();

		this.ntpServer = getNtpServer();
		this.authUrl = "192.168.1.1";
	}

	private void resolveAccessType() {
		int type = getNetworkType();
		// With no network, macAddress and ipAddress become empty strings while gateway and mask
		// stay null. For a type other than WiFi, Ethernet or Mobile, the access type stays null
		// but the zero defaults are still set.
		if (type == -1) {
			this.accessType = "None";
			this.macAddress = "";
			this.ipAddress = "";
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			this.accessType = "WiFi";
			loadWifiInfo();
		} else {
			MGLog.d(TAG, "Internet type:" + type);
			if (type == ConnectivityManager.TYPE_ETHERNET) {
				this.accessType = "Ethernet";
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				this.accessType = "Mobile";
			}
			setDefaultAddresses();
		}
	}

	private int getNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// -1 stands for no active network, or one that is not available, and is never a real
		// network type.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return -1;
		}
		return networkInfo.getType();
	}

	private void setDefaultAddresses() {
		this.macAddress = "00:00:00:00:00:00";
		this.ipAddress = "0.0.0.0";
		this.defaultGateway = "0.0.0.0";
		this.subnetMask = "0.0.0.0";
	}

	private void loadWifiInfo() {
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		this.macAddress = this.wifiManager.getConnectionInfo().getMacAddress();
		this.wifiInfo = this.wifiManager.getConnectionInfo();
		int ipInt = this.wifiInfo.getIpAddress();
		// getIpAddress packs the address with its first field in the lowest byte, so the bytes are
		// read from least to most significant. Each & 0xFF keeps one byte, so a negative int still
		// prints fields between 0 and 255.
		this.ipAddress = String.format("%d.%d.%d.%d",
				ipInt & 0xFF, ipInt >> 8 & 0xFF,
				ipInt >> 16 & 0xFF,
				ipInt >> 24 & 0xFF);
		DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
		// Widening the int to long keeps its sign bits, but the shifts by 8, 16 and 24 with & 0xFF
		// read only the low four bytes, so the fields come out as in the IP conversion.
		long gateway = dhcpInfo.gateway;
		this.defaultGateway = String.format("%d.%d.%d.%d",
				gateway & 0xFF, gateway >> 8 & 0xFF,
				gateway >> 16 & 0xFF,
				gateway >> 24 & 0xFF);
		long subnet = dhcpInfo.netmask;
		this.subnetMask = String.format("%d.%d.%d.%d",
				subnet & 0xFF, subnet >> 8 & 0xFF,
				subnet >> 16 & 0xFF,
				subnet >> 24 & 0xFF);
	}

	private String getNtpServer() {
		Resources resources = this.context.getResources();
		ContentResolver resolver = this.context.getContentResolver();
		// getIdentifier returns 0 when the framework defines no such string, which leaves the
		// default at null.
		int defaultId = Resources.getSystem()
				.getIdentifier("config_ntpServer", "string", "android");
		String defaultServer = defaultId != 0 ? resources.getString(defaultId) : null;
		// The secure setting wins when it is set; otherwise the framework's built-in server name
		// is used, or null where the framework has none (Android 14 and later).
		String ntpServer = Settings.Secure.getString(resolver, "ntp_server");
		return ntpServer != null ? ntpServer : defaultServer;
	}

	public void setClientVersion(String version) {
		this.clientVersion = version;
	}

	@Override
	public String toString() {
		return "\nDeviceID:" + this.deviceId + "\n" + "DeviceType:"
				+ this.deviceType + "\n" + "MACAddress:" + this.macAddress
				+ "\n" + "SubscriberID:" + this.subscriberId + "\n"
				+ "DeviceModel:" + this.deviceModel + "\n" + "DeviceSupplier:"
				+ this.deviceSupplier + "\n" + "DeviceSoC:" + this.deviceSoc
				+ "\n" + "IPAddress:" + this.ipAddress + "\n" + "SubnetMask:"
				+ this.subnetMask + "\n" + "DefaultGateway:"
				+ this.defaultGateway + "\n" + "ClientVersion:"
				+ this.clientVersion + "\n" + "DeviceOS:" + this.deviceOs
				+ "\n" + "Player:" + this.player + "\n" + "AccessType:"
				+ this.accessType + "\n" + "NTPServer:" + this.ntpServer
				+ "\n" + "AuthURL:" + this.authUrl;
	}
}

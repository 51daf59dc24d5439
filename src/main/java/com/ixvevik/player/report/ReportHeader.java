/*
 * Holds report-header fields as public mutable values that callers set directly, and has no logic
 * besides toString. That method writes each field on its own line in the form "\nName:value",
 * starting with a newline, and a null string shows as "null".
 */
package com.ixvevik.player.report;

//Report header info
public class ReportHeader {
    public long startTime;
    public int statCycle;
    public int sequenceNumber;
    public String deviceId;
    public String deviceModel;
    public String deviceSupplier;
    public String deviceSoC;
    public String ipAddress;
    public String subnetMask;
    public String defaultGateway;
    public String clientVersion;
    public String deviceOs;
    public String browser;
    public String player;
    public long timeOfLastBoot;
    public String accessType;
    public String ntpServer;
    public long currentTime;

    /**
     * The labels differ from the field names in case, for example deviceSoC is printed as
     * "DeviceSoC" and ipAddress as "IPAddress".
     */
    @Override
    public String toString() {
        return "\nStartTime:"+startTime + "\nStatCycle:"+statCycle+ "\nSequenceNumber:"+sequenceNumber
                + "\nDeviceID:"+deviceId+ "\nDeviceModel:"+deviceModel + "\nDeviceSupplier:" + deviceSupplier + "\nDeviceSoC:" + deviceSoC
                + "\nIPAddress:"+ipAddress + "\nSubnetMask:" + subnetMask + "\nDefaultGateway:"+defaultGateway+ "\nClientVersion:"+clientVersion
                + "\nDeviceOS:"+deviceOs + "\nBrowser:"+browser + "\nPlayer:"+player + "\nTimeOfLastBoot:"+timeOfLastBoot
                + "\nAccessType:"+accessType + "\nNTPServer:"+ntpServer + "\nCurrentTime:"+currentTime;
    }
}

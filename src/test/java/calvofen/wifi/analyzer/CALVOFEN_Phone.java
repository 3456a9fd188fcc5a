package calvofen.wifi.analyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's part for the launcher and the tests: the Wi-Fi state, the ARP table, and running
 * the services that the app starts.
 */
class CALVOFEN_Phone {

    static void wifi(boolean on, String ssid, String ip, String server) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Connection and DHCP info are set whatever the switch, so with Wi-Fi off the server
        // address still shows.
        wifiManager.setWifiEnabled(on);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = Integer.reverseBytes(CALVOFEN_IpTranslator.getIntFromIp(ip));
        dhcp.serverAddress = Integer.reverseBytes(CALVOFEN_IpTranslator.getIntFromIp(server));
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    /**
     * Writes an ARP table with these rows, in the form of /proc/net/arp, where ARPInfo reads it.
     */
    static void arp(File file, String... rows) throws IOException {
        List<String> lines = new ArrayList<>();
        // Column header first, as in /proc/net/arp.
        lines.add("IP address       HW type     Flags       HW address            Mask     Device");
        lines.addAll(Arrays.asList(rows));
        Files.write(file.toPath(), lines);
        // The path is passed through a system property, which every test using this clears
        // afterwards.
        System.setProperty("arp", file.getPath());
    }

    /**
     * Runs each service that the app started to its end, then delivers on the main looper what it
     * posted there. Robolectric's ResultReceiver calls back on the sender's thread, so the service
     * runs on this one, which is the main thread.
     */
    static void runStartedServices() throws Exception {
        Intent intent;
        // Loops until none remain, so a service started while another runs is run too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Built through Robolectric so the service has a working context. getMethod finds only
            // a public onHandleIntent, so the service must declare it public.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            type.getMethod("onHandleIntent", Intent.class).invoke(service, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

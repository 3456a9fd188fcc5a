/*
 * Reads the current Wi-Fi connection once, when the object is built, and keeps it as display
 * strings. The constructor queries WifiManager for the DHCP data and the connection info. It
 * passes each integer address through CALVOFEN_IpTranslator and stores the results in fields. The
 * getters return those fields unchanged, so the values do not follow later network changes.
 * getMacAddr is static and does not use that state: it walks the network interfaces looking for
 * wlan0.
 */
package calvofen.wifi.analyzer.network;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import calvofen.wifi.analyzer.CALVOFEN_IpTranslator;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class CALVOFEN_WifiServiceHelper
{
    private Context context;

    private WifiManager wifiManager;

    private String gateway;

    private String ipAddress;

    private String cidr;

    private DhcpInfo dhcpInfo;

    private String netmask;

    private String serverAddress;

    private String ssid;

    private String dns1;

    private String dns2;

    private WifiInfo connectionInfo;

    private String leaseDuration;

    private short prefixLength = 24;

    public CALVOFEN_WifiServiceHelper(Context context)
    {
        this.context = context;
        this.wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // gateway
        gateway = CALVOFEN_IpTranslator.getIpFromIntSigned
                (wifiManager.getDhcpInfo().gateway);
        // ip address
        ipAddress = CALVOFEN_IpTranslator.getIpFromIntSigned
                (wifiManager.getDhcpInfo().ipAddress);
        cidr = ipAddress + "/" + prefixLength;

        dhcpInfo = wifiManager.getDhcpInfo();
        // netmask (subnet mask)
        netmask = CALVOFEN_IpTranslator.getIpFromIntSigned(dhcpInfo.netmask);

        serverAddress = CALVOFEN_IpTranslator.getIpFromIntSigned(wifiManager
                                                                     .getDhcpInfo()
                                                                     .serverAddress);
        // ssid (network name)
        ssid = wifiManager.getConnectionInfo().getSSID();
        // The regex removes one double quote at the start and one at the end, if present, so a
        // quoted name such as "Lab" becomes Lab; quotes inside the name are kept.
        ssid = ssid.replaceAll("^\"|\"$", "");

        connectionInfo = wifiManager.getConnectionInfo();

        // Stored as the decimal text of the DHCP lease value, with no unit added.
        leaseDuration = String.valueOf(dhcpInfo.leaseDuration);

        // When the connection info has an SSID, the name is read again from it with the same quote
        // stripping, replacing the value set above.
        if (connectionInfo != null
                && connectionInfo.getSSID() != null
                && connectionInfo.getSSID() != "")
        {
            // The SSID of the connection info, with the quotes stripped as above.
            ssid = connectionInfo.getSSID().replaceAll("^\"|\"$", "");
        }
    }

    private static byte[] address2ByteArray(int address)
    {
        byte[] bytes = new byte[4];
        // Byte 0 takes the lowest-order 8 bits, so the int is laid out little-endian: 0x04030201
        // yields {1, 2, 3, 4}.
        bytes[0] = (byte)(address & 0xff);
        bytes[1] = (byte)(address >> 8 & 0xff);
        bytes[2] = (byte)(address >> 16 & 0xff);
        bytes[3] = (byte)(address >> 24 & 0xff);
        return bytes;
    }

    /**
     * @return l'adresse mac de l'interface wlan0, une chaine vide si elle n'en a pas,
     * ou 02:00:00:00:00:00 si elle est introuvable
     */
    public static String getMacAddr()
    {
        try
        {
            // Collections.list copies the enumeration into a list so it can be walked with a
            // for-each; any exception in this lookup is caught below and leads to the fixed
            // fallback address.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface nif : all)
            {
                if(nif.getName().equalsIgnoreCase("wlan0"))
                {
                    byte[] macBytes = nif.getHardwareAddress();
                    if(macBytes == null)
                    {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for(byte b : macBytes)
                    {
                        // With a byte argument, %02X prints the unsigned value, so -1 becomes FF;
                        // each byte is followed by a colon.
                        res1.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon, so six bytes give 18 characters trimmed to 17; an
                    // empty array skips this and returns an empty string.
                    if(res1.length() > 0)
                    {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        }
        catch(Exception ex)
        {
        }
        return "02:00:00:00:00:00";
    }

    public String getGateway()
    {
        return gateway;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public String getLeaseDuration()
    {
        return leaseDuration;
    }

    public String getNetmask()
    {
        return netmask;
    }

    public String getServerAddress()
    {
        return serverAddress;
    }

    public String getSsid()
    {
        return ssid;
    }

    public String getCidr()
    {
        return cidr;
    }

    public String getDns1()
    {
        return dns1;
    }

    public String getDns2()
    {
        return dns2;
    }

    public short getPrefixLength()
    {
        return prefixLength;
    }
}

package calvofen.wifi.analyzer;

/**
 * Turns IPv4 addresses between ints and dotted text.
 */
public class CALVOFEN_IpTranslator {

    /**
     * An address as DhcpInfo packs it, lowest byte first: 0x0100007F is 127.0.0.1. The sign of the
     * int does not matter, so a last octet of 128 or more reads right.
     */
    public static String getIpFromIntSigned(int ip) {
        // >>> for the top byte keeps it 0 to 255 without a mask, even when the int is negative.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
    }

    /**
     * Dotted text to an int with the first octet highest: 192.168.1.1 is 0xC0A80101.
     */
    public static int getIntFromIp(String ip) {
        int address = 0;
        for (String octet : ip.split("\\.")) {
            address = address << 8 | Integer.parseInt(octet);
        }
        return address;
    }

    /**
     * The mask of a prefix length, first octet highest as getIntFromIp gives: 24 is 0xFFFFFF00.
     */
    public static int cidrToMask(int cidr) {
        // Java takes a shift count mod 32, so -1 << 32 would stay -1; a prefix of 0 is caught to
        // give an empty mask.
        return cidr == 0 ? 0 : -1 << (32 - cidr);
    }
}

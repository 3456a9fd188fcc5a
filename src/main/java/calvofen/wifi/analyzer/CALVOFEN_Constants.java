/*
 * Holds app-wide settings: a logging switch, two HTTP endpoints, an empty-MAC string and three
 * device type codes; the private constructor blocks instances.
 */
package calvofen.wifi.analyzer;

public class CALVOFEN_Constants {
    public static boolean ENABLE_LOGGING = false;

    public static final String URL_GET_EXTERNAL_ADDR = "http://ipinfo.io/ip";
    public static final String URL_API_PUBLIC_MAC_VENDOR = "http://www.macvendorlookup.com/api/v2/";
    public static final String EMPTY_MAC = "00:00:00:00:00:00";

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ROUTER = 2;
    public static final int TYPE_OTHERS = 3;

    private CALVOFEN_Constants() {

    }

}

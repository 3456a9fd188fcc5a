/*
 * Callbacks a scan invokes for each scanned address and each active address.
 */
package calvofen.wifi.analyzer;

public interface CALVOFEN_ScanResult {

    void onIpScanned(String ip);
    void onActiveIp(String activeIp);

}

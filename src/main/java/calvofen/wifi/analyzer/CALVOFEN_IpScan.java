package calvofen.wifi.analyzer;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Tries each address of a range in turn and reports it to a CALVOFEN_ScanResult; scanAll returns
 * once every address is done.
 */
public class CALVOFEN_IpScan {

    /**
     * Each silent address waits this long, so a /24 with no hosts up takes about 254 × 100 ms,
     * some 25 seconds.
     */
    private static final int TIMEOUT_MS = 100;

    private final CALVOFEN_ScanResult scanResult;

    public CALVOFEN_IpScan(CALVOFEN_ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void scanAll(CALVOFEN_ScanRange range) {
        for (String ip : range) {
            try {
                if (InetAddress.getByName(ip).isReachable(TIMEOUT_MS)) {
                    scanResult.onActiveIp(ip);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reported for every address, reached, silent or failing, so progress can reach the
            // whole range.
            scanResult.onIpScanned(ip);
        }
    }
}

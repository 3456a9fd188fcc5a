package calvofen.wifi.analyzer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The host addresses of an address's network under a mask, in order, leaving out the network and
 * broadcast addresses: 254 for a /24.
 */
public class CALVOFEN_ScanRange implements Iterable<String> {

    private final List<String> hosts = new ArrayList<>();

    public CALVOFEN_ScanRange(String ip, int mask) {
        int network = CALVOFEN_IpTranslator.getIntFromIp(ip) & mask;
        // ~mask is the host count plus one: 255 for a /24, so hosts 1 to 254. A /31 or /32 gives
        // none.
        for (int host = 1; host < ~mask; host++) {
            // reverseBytes puts the address in DhcpInfo order, which getIpFromIntSigned reads.
            hosts.add(CALVOFEN_IpTranslator.getIpFromIntSigned(Integer.reverseBytes(network | host)));
        }
    }

    @Override
    public Iterator<String> iterator() {
        return hosts.iterator();
    }
}

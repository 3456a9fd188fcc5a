/*
 * Runs a local subnet sweep on the IntentService worker thread and reports back through the
 * ResultReceiver passed in the "receiver" extra. A partial wake lock is taken before the scan and
 * released after the try block. Each scanned address sends a progress bundle with RESULT_OK. The
 * ARP cache's address list is then sent as a "results" string array with result code 2. Exceptions
 * are printed and dropped, so on failure the receiver gets no final result.
 */
package calvofen.wifi.analyzer;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.stealthcopter.networktools.ARPInfo;

import calvofen.wifi.analyzer.network.CALVOFEN_WifiServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class CALVOFEN_NetScanService extends IntentService {

    List<String> results = new ArrayList<>();
    public CALVOFEN_NetScanService(){
        super("CALVOFEN_NetScanService");
    }
    @Override
    public void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        wakeLock.acquire();

        final ResultReceiver resultReceiver = intent.getParcelableExtra("receiver");
        try{
            CALVOFEN_WifiServiceHelper wifi= new CALVOFEN_WifiServiceHelper(this);
            new CALVOFEN_IpScan(new CALVOFEN_ScanResult() {

                // Starts at 1, so the first scanned address reports 1*100/254 = 0 and the 254th
                // reports 100.
                private int ipScannedCount=1;
                @Override
                public void onIpScanned(String ip) {
                    Bundle b = new Bundle();
                    // Integer division runs before the float conversion, so progress moves in
                    // whole percents, e.g. the 127th call gives 12700/254 = 50.
                    b.putFloat("progress", ipScannedCount++*100/254);
                    resultReceiver.send(Activity.RESULT_OK, b);
                }

                @Override
                public void onActiveIp(String activeIp) {
                    // Active hosts are only logged here; the list sent to the receiver comes from
                    // the ARP cache below.
                    System.err.println("ActiveIp : "+ activeIp);
                }
            }).scanAll(new CALVOFEN_ScanRange(wifi.getIpAddress(), CALVOFEN_IpTranslator.cidrToMask(24)));
            results = ARPInfo.getAllIPAddressesInARPCache();
            String[] ipStrings=results.toArray(new String[0]);
            Bundle resultData = new Bundle();
            resultData.putStringArray("results",ipStrings);
            // Code 2 lets the receiver tell the final list apart from the RESULT_OK progress
            // updates.
            resultReceiver.send(2, resultData);
        }catch(Exception e){
            e.printStackTrace();
        }
        wakeLock.release();

    }
}

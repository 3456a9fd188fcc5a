package calvofen.wifi.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvofen.wifi.analyzer.receiver.CALVOFEN_NetScanReceiver;
import calvofen.wifi.analyzer.receiver.CALVOFEN_ReceiverImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CALVOFEN_ScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CALVOFEN_MainActivity scan;

    @Before
    public void setUp() throws Exception {
        CALVOFEN_Phone.arp(folder.newFile("arp"),
                "127.0.0.10       0x1         0x2         3c:22:fb:12:34:56     *        wlan0",
                "127.0.0.5        0x1         0x0         00:00:00:00:00:00     *        wlan0",
                "127.0.0.2        0x1         0x2         00:d0:ef:aa:bb:cc     *        wlan0");
        CALVOFEN_Phone.wifi(true, "Home", "127.0.0.1", "127.0.0.1");
        scan = Robolectric.buildActivity(CALVOFEN_MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("arp");
    }

    private String text(int id) {
        return ((TextView) scan.findViewById(id)).getText().toString();
    }

    private String row(int position) {
        RecyclerView list = scan.findViewById(R.id.recyclerView);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.setid)).getText().toString();
    }

    @Test
    public void scansTheLoopbackNetworkAndListsTheArpHostsInOrder() throws Exception {
        assertEquals("Home", text(R.id.setssid));

        // Runs the scan queued by setup to its end, then idles the main looper so its posts are
        // applied.
        CALVOFEN_Phone.runStartedServices();

        assertEquals("100%", text(R.id.tv_progress));
        assertEquals("2", text(R.id.settotal));
        assertEquals(View.GONE, scan.findViewById(R.id.layprogress).getVisibility());
        assertEquals("127.0.0.2", row(0));
        // Numeric order puts .2 before .10, where plain text order would put .10 first.
        assertEquals("127.0.0.10", row(1));

        scan.findViewById(R.id.iv_back).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void dotsStepAtTwentyFiftyAndEighty() {
        ImageView dots = scan.findViewById(R.id.iv_dots);
        // Pairs straddle each threshold: 19 and 20, 49 and 50, 79 and 80. The step happens at the
        // threshold itself.
        float[] progress = {19, 20, 49, 50, 79, 80};
        int[] images = {R.drawable.one_dot, R.drawable.two_dots, R.drawable.two_dots, R.drawable.three_dots,
                R.drawable.three_dots, R.drawable.four_dots};
        for (int i = 0; i < progress.length; i++) {
            scan.displayProgress(progress[i]);
            assertEquals(images[i], shadowOf(dots.getDrawable()).getCreatedFromResId());
        }
        // The label shows the last value given, followed by a percent sign.
        assertEquals("80%", text(R.id.tv_progress));
    }

    @Test
    public void receiverRoutesProgressAndResultsAndIgnoresCodeOne() {
        // Per CALVOFEN_Phone, Robolectric's ResultReceiver delivers on the sending thread, so each
        // send is seen at once without idling.
        CALVOFEN_NetScanReceiver receiver = new CALVOFEN_NetScanReceiver(new Handler());
        receiver.setReceiver(new CALVOFEN_ReceiverImpl(scan));
        Bundle progress = new Bundle();
        progress.putFloat("progress", 42.9f);
        Bundle results = new Bundle();
        results.putStringArray("results", new String[]{"127.0.0.10", "127.0.0.2"});

        receiver.send(Activity.RESULT_OK, progress);
        // 42.9 shows as 42%, so the fraction is dropped rather than rounded.
        assertEquals("42%", text(R.id.tv_progress));
        receiver.send(1, results);
        // Code 1 is ignored: the progress panel stays visible and nothing is listed.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layprogress).getVisibility());
        receiver.send(2, results);
        // Code 2 carries the final results; the total is the array's length.
        assertEquals("2", text(R.id.settotal));
    }

    @Test
    public void addressRules() {
        // The lowest byte C0 is the first octet. The top byte C8 makes the int negative, yet it
        // still reads 200.
        assertEquals("192.168.1.200", CALVOFEN_IpTranslator.getIpFromIntSigned(0xC801A8C0));

        List<String> range = new ArrayList<>();
        // A /24 mask is 0xFFFFFF00, so ~mask is 255 and hosts run from 1 to 254: 254 addresses.
        for (String ip : new CALVOFEN_ScanRange("192.168.1.77", CALVOFEN_IpTranslator.cidrToMask(24))) {
            range.add(ip);
        }
        assertEquals(254, range.size());
        assertEquals("192.168.1.1", range.get(0));
        assertEquals("192.168.1.254", range.get(253));

        ArrayList<String> ips = new ArrayList<>(Arrays.asList("192.168.1.10", "192.168.1.200", "10.0.0.1", "192.168.1.2"));
        CALVOFEN_MyUtils.sortArrayString(ips);
        assertEquals(Arrays.asList("10.0.0.1", "192.168.1.2", "192.168.1.10", "192.168.1.200"), ips);
    }
}

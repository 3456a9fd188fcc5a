/*
 * Shows the current Wi-Fi connection (SSID, IP, MAC, server address) and a list of hosts found on
 * the local network. onCreate binds the views, scales them with resize and calls scanstart.
 * scanstart starts CALVOFEN_NetScanService with a result receiver built around
 * CALVOFEN_ReceiverImpl and spins two ring images while the scan runs. displayProgress and
 * displayResults are public hooks: one updates the percentage and dot indicator, the other
 * replaces the host list and hides the progress overlay. checkips is a separate in-activity ping
 * sweep that appends hosts to the same alip list the adapter shows.
 */
package calvofen.wifi.analyzer;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import calvofen.wifi.analyzer.network.CALVOFEN_WifiServiceHelper;
import calvofen.wifi.analyzer.receiver.CALVOFEN_NetScanReceiver;
import calvofen.wifi.analyzer.receiver.CALVOFEN_ReceiverImpl;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;

public class CALVOFEN_MainActivity extends AppCompatActivity {
    Context cn = this;
    LinearLayout layout_count, layprogress, layout_box, layout_id, layout_ip, layout_mac, layout_server;
    RecyclerView recyclerView;
    /**
     * Host address strings that back the RecyclerView adapter. displayResults replaces this list,
     * and checkips appends to it on the UI thread.
     */
    ArrayList<String> alip = new ArrayList<>();
    CALVOFEN_Ad_List ad_list;
    TextView settotal, tv_progress, tv_title, setssid, setip, setmac, setserver;
    ImageView iv_back, iv_wifi, iv_outer_ring, iv_inner_ring, iv_center_circle, iv_text, iv_dots;
    RelativeLayout relative_top;
    int width, height;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.calvofen_activity_main);

        loadBanner();

        recyclerView = findViewById(R.id.recyclerView);
        settotal = findViewById(R.id.settotal);
        layprogress = findViewById(R.id.layprogress);
        tv_progress = findViewById(R.id.tv_progress);
        tv_title = findViewById(R.id.tv_title);
        setssid = findViewById(R.id.setssid);
        setip = findViewById(R.id.setip);
        setmac = findViewById(R.id.setmac);
        setserver = findViewById(R.id.setserver);

        layout_id = findViewById(R.id.layout_id);
        layout_ip = findViewById(R.id.layout_ip);
        layout_mac = findViewById(R.id.layout_mac);
        layout_server = findViewById(R.id.layout_server);
        layout_box = findViewById(R.id.layout_box);
        layout_count = findViewById(R.id.layout_count);
        relative_top = findViewById(R.id.relative_top);


        iv_back = findViewById(R.id.iv_back);
        iv_wifi = findViewById(R.id.iv_wifi);
        iv_outer_ring = findViewById(R.id.iv_outer_ring);
        iv_inner_ring = findViewById(R.id.iv_inner_ring);
        iv_center_circle = findViewById(R.id.iv_center_circle);
        iv_text = findViewById(R.id.iv_text);
        iv_dots = findViewById(R.id.iv_dots);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The progress overlay is visible from the start; only displayResults or the end of
        // checkips hides it again.
        layprogress.setVisibility(View.VISIBLE);

        resize();

        scanstart();

        CALVOFEN_WifiServiceHelper apWifi = new CALVOFEN_WifiServiceHelper(cn);
        WifiManager wm = (WifiManager) cn.getSystemService(WIFI_SERVICE);
        // With Wi-Fi off, SSID and IP show "-", but the device MAC and the server address are
        // still read from the helper.
        if (wm.isWifiEnabled()) {
            setssid.setText(apWifi.getSsid());
            setip.setText(apWifi.getIpAddress());
            setmac.setText(CALVOFEN_WifiServiceHelper.getMacAddr());
            setserver.setText(apWifi.getServerAddress());

        } else {
            setssid.setText("-");
            setip.setText("-");
            setmac.setText(CALVOFEN_WifiServiceHelper.getMacAddr());
            setserver.setText(apWifi.getServerAddress());
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Scales the header, scan animation and info rows from the 1080x1920 design, using the same
     * proportional helpers as the detail page.
     */
    void resize() {

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getWidth(1080), getHeight(600));
        layout_box.setLayoutParams(p);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(getWidth(1080), getHeight(160));
        relative_top.setLayoutParams(p1);

        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(getWidth(60), getHeight(60));
        p2.addRule(RelativeLayout.CENTER_VERTICAL);
        p2.setMargins(getWidth(60), 0, 0, 0);
        iv_back.setLayoutParams(p2);

        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p3.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_title.setLayoutParams(p3);

        LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(getWidth(1080), getHeight(130));
        p4.gravity = Gravity.CENTER;
        layout_count.setLayoutParams(p4);

        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layprogress.setLayoutParams(p5);


        // The outer ring, inner ring and centre circle share one 225x225 design-size params
        // object, so they take the same size.
        RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(getWidth(225), getHeight(225));
        iv_outer_ring.setLayoutParams(p6);
        iv_inner_ring.setLayoutParams(p6);
        iv_center_circle.setLayoutParams(p6);

        RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p7.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_title.setLayoutParams(p7);

        LinearLayout.LayoutParams p8 = new LinearLayout.LayoutParams(getWidth(291), getHeight(47));
        p8.setMargins(0, getHeight(40), 0, 0);
        iv_text.setLayoutParams(p8);

        LinearLayout.LayoutParams p9 = new LinearLayout.LayoutParams(getWidth(47), getHeight(9));
        p9.setMargins(getWidth(10), getHeight(70), 0, 0);
        iv_dots.setLayoutParams(p9);

        LinearLayout.LayoutParams p10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p10.gravity = Gravity.CENTER;
        p10.setMargins(0, getHeight(50), 0, 0);
        layout_id.setLayoutParams(p10);

        LinearLayout.LayoutParams p11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p11.setMargins(getWidth(255), getHeight(70), 0, 0);
        layout_ip.setLayoutParams(p11);

        LinearLayout.LayoutParams p12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p12.setMargins(getWidth(255), getHeight(10), 0, 0);
        layout_mac.setLayoutParams(p12);
        layout_server.setLayoutParams(p12);

        LinearLayout.LayoutParams p13 = new LinearLayout.LayoutParams(getWidth(65), getHeight(46));
        p13.setMargins(0, 0, getWidth(15), 0);
        iv_wifi.setLayoutParams(p13);

    }

    /**
     * Truncating proportional width. For example, with width 1440, getWidth(255) = 1440*255/1080 =
     * 340.
     */
    public int getWidth(int x) {
        return (width * x) / 1080;
    }

    /**
     * Truncating proportional height. For example, with height 2560, getHeight(47) = 2560*47/1920
     * = 62 (62.67 truncated).
     */
    public int getHeight(int y) {
        return (height * y) / 1920;
    }

    public static final String SCAN_RESULTS = "scan_resul";
    /**
     * Extra key under which the receiver is placed in the service intent.
     */
    public static final String RECEIVER_KEY = "receiver";
    private CALVOFEN_NetScanReceiver _receiver;

    void scanstart() {
        // Create the receiver
        _receiver = new CALVOFEN_NetScanReceiver(new Handler());
        _receiver.setReceiver(new CALVOFEN_ReceiverImpl(CALVOFEN_MainActivity.this));

        // Start the service
        Intent intent = new Intent(CALVOFEN_MainActivity.this, CALVOFEN_NetScanService.class);
        // Passing the receiver inside the intent is what lets the service report back to this
        // activity.
        intent.putExtra(RECEIVER_KEY, _receiver);
        startService(intent);

        // The two rings spin in opposite directions, and nothing in this class stops the
        // animations.
        Animation rotate = AnimationUtils.loadAnimation(cn, R.anim.rotate_clockwise);
        iv_outer_ring.startAnimation(rotate);

        Animation rotate1 = AnimationUtils.loadAnimation(cn, R.anim.rotate_anticlockwise);
        iv_inner_ring.startAnimation(rotate1);
    }

    /**
     * The float percentage is truncated for display, so 35.7 shows "35%" with the two-dot image.
     * Below 20 shows one dot, below 50 two, below 80 three and below 100 four. At 100 or above no
     * branch matches, so the last image stays.
     */
    public void displayProgress(float prog) {
        tv_progress.setText((int) prog + "%");
        Log.e("AAA", "Progress : " + prog);
        if (prog < 20) {
            iv_dots.setImageResource(R.drawable.one_dot);
        } else if (prog < 50) {
            iv_dots.setImageResource(R.drawable.two_dots);
        } else if (prog < 80) {
            iv_dots.setImageResource(R.drawable.three_dots);
        } else if (prog < 100) {
            iv_dots.setImageResource(R.drawable.four_dots);
        }
    }

    String aip[];

    /**
     * Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that can be sorted
     * and appended to later. An empty array shows a count of 0 and an empty list.
     */
    public void displayResults(String[] ad) {
        settotal.setText(ad.length + "");
        Log.e("AAA", "Total : " + ad.length);
        alip = new ArrayList<>(Arrays.asList(ad));
        CALVOFEN_MyUtils.sortArrayString(alip);
        ad_list = new CALVOFEN_Ad_List(cn, alip);
        recyclerView.setAdapter(ad_list);
        layout_count.setVisibility(View.VISIBLE);
        layprogress.setVisibility(View.GONE);
    }

    void checkips(final String subnet) {
        layprogress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 1; i <= 255; i++) {
                    String host = subnet + "." + i;
                    try {
                        final InetAddress ip = InetAddress.getByName(host);
                        if (ip.isReachable(100)) {
                            // NetworkInterface.getByInetAddress finds only an interface of this
                            // device bound to that address. The MAC bytes found here are written
                            // to standard output only and never reach the list.
                            final NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ip);
                            if (networkInterface != null) {
                                final byte[] macAddress = networkInterface.getHardwareAddress();

                                if (macAddress != null) {
                                    for (int j = 0; j < macAddress.length; j++) {
                                        System.out.format("%02X%s", macAddress[j], (j < macAddress.length - 1) ? "-" : "");
                                    }
                                } else {
                                    System.out.println("Address doesn't exist or is not accessible.");
                                }
                            } else {
                                System.out.println("Network Interface for the specified address is not found.");
                            }
                            final String hostname = ip.getCanonicalHostName();
                            Log.e("AAA", host + " is reachable");
                            // publishProgress hands each reachable host to onProgressUpdate on the
                            // UI thread, so alip is only ever changed on the main thread.
                            publishProgress(host);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // The adapter is not notified here; new hosts appear only once onPostExecute sets
                // a fresh adapter.
                alip.add(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Unlike displayResults, this list is not sorted. Hosts follow any earlier entries
                // in probe order, which is ascending by last octet.
                ad_list = new CALVOFEN_Ad_List(cn, alip);
                recyclerView.setAdapter(ad_list);
                layprogress.setVisibility(View.GONE);
            }
        }.execute();


    }

    /**
     * As in the detail page, the banner is requested only when isfromplay is true.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (CALVOFEN_StartPage.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

}

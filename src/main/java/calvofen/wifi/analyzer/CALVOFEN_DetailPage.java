/*
 * Shows the details of one network host whose IP arrives as the "ip" intent extra. The MAC address
 * comes from the ARP table and the vendor name from a bundled database keyed by the MAC prefix.
 * Buttons copy or share these values. onCreate loads the ads, fills the views and wires the
 * buttons. resize scales every view from a 1080x1920 design through getWidth/getHeight. Pressing
 * back shows the interstitial ad when one has loaded and finishes only after it closes; ads are
 * requested only when CALVOFEN_StartPage.isfromplay is set.
 */
package calvofen.wifi.analyzer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.stealthcopter.networktools.ARPInfo;

public class CALVOFEN_DetailPage extends AppCompatActivity {
    /**
     * The activity itself serves as the Context for the database helper, the clipboard helpers and
     * toasts.
     */
    Context cn = this;
    TextView setip, setmac, setuser,tv_ip_add,tv_mac_add,tv_user,tv_title;
    ImageView iv_copy_ip, iv_copy_mac, iv_copy_user, iv_copy_all, iv_back, iv_share_copied;
    RelativeLayout layout_header;
    LinearLayout layout_copy_share;
    int width,height;
    /**
     * Stays "Unknown" when no database row matches. The copy-all and share listeners read this
     * field when clicked, so they get the trimmed vendor word.
     */
    String vendor="Unknown";
    AdView adView;
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.calvofen_detail_page);
        // Both ad loaders run before the lookup. onBackPressed calls interstitialAd.isLoaded()
        // unconditionally, so loadInterstitial must have created the object by then.
        loadBanner();
        loadInterstitial();
        CALVOFEN_DataBaseHelper db = new CALVOFEN_DataBaseHelper(cn);
        // A failure to create or open the database is only printed and the activity carries on;
        // the null-cursor check below reports a missing result with a toast.
        try {
            db.createDatabase();
            db.openDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String ip = getIntent().getStringExtra("ip");

        setip = findViewById(R.id.setip);
        setmac = findViewById(R.id.setmac);
        setuser = findViewById(R.id.setuser);

        iv_copy_ip = findViewById(R.id.iv_copy_ip);
        iv_copy_mac = findViewById(R.id.iv_copy_mac);
        iv_copy_user = findViewById(R.id.iv_copy_user);
        iv_copy_all = findViewById(R.id.iv_copy_all);
        iv_back = findViewById(R.id.iv_back);
        iv_share_copied = findViewById(R.id.iv_share_copied);
        layout_copy_share=findViewById(R.id.layout_copy_share);
        layout_header=findViewById(R.id.layout_header);
        tv_title=findViewById(R.id.tv_title);
        tv_ip_add=findViewById(R.id.tv_ip_add);
        tv_mac_add=findViewById(R.id.tv_mac_add);
        tv_user=findViewById(R.id.tv_user);

        // Must come after the findViewById calls, because resize sets layout params on those
        // fields.
        resize();

        setip.setText(ip);
        final String mac = ARPInfo.getMACFromIPAddress(ip);
        setmac.setText(mac);
        // vendor lookup by the OUI (first three bytes of the MAC); with no MAC in the ARP table no
        // row matches
        Cursor cursor = db.getAlldata(mac == null ? "" : mac.replace(":", "").substring(0, 6).toUpperCase());
        if (cursor == null) {
            CALVOFEN_MyUtils.Toast(cn, "Database Issue");
        }
        if (cursor != null && cursor.moveToFirst()) {
            // Column 2 of the first row is taken as the vendor text, and everything from the first
            // space on is dropped. For example, "Foo Bar Ltd" becomes "Foo", while a single word
            // is kept whole.
            vendor = cursor.getString(2);
            int space = vendor.indexOf(" ");
            if (space >= 0) {
                vendor = vendor.substring(0, space);
            }
            Log.e("AAA", "");
        }
        // The cursor and the database are closed here, so the click listeners below work only on
        // the strings already captured, never on the database.
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        setuser.setText(vendor);

        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each single-copy button copies the text its TextView currently shows.
        iv_copy_ip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CALVOFEN_MyUtils.copyClipboard(cn,
                        setip.getText().toString());
            }
        });

        iv_copy_mac.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CALVOFEN_MyUtils.copyClipboard(cn,
                        setmac.getText().toString());
            }
        });

        iv_copy_user.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CALVOFEN_MyUtils.copyClipboard(cn,
                        setuser.getText().toString());
            }
        });

        iv_copy_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Builds three lines from the captured ip and mac and the current vendor. Plain
                // string concatenation turns a null ip or mac into the text "null".
                String all = "IP : " + ip + " \nMAC : " + mac + " \nUser : " + vendor;
                CALVOFEN_MyUtils.copyClipboard(cn, all);

            }
        });

        iv_share_copied.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String all = "IP : " + ip + " \nMAC : " + mac + " \nUser : " + vendor;

                // An ACTION_SEND intent of type text/plain, wrapped in a system chooser, lets the
                // user pick any app that accepts shared text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_TEXT, all);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));

            }
        });

    }

    /**
     * When an interstitial is ready, the close listener is set before show() so that finish() runs
     * only after the user dismisses the ad. Otherwise the default back handling runs, followed by
     * an explicit finish().
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        }else{
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Reads the screen size in pixels and gives each view a size and margins as fractions of a
     * 1080x1920 reference. width and height must be set before any getWidth/getHeight call.
     */
    void resize() {
        width=getResources().getDisplayMetrics().widthPixels;
        height=getResources().getDisplayMetrics().heightPixels;


        // The header spans the full width (1080/1080) and is 170/1920 of the screen height tall.
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(getWidth(1080),getHeight(170));
        layout_header.setLayoutParams(p);

        RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(getWidth(60),getHeight(60));
        p1.addRule(RelativeLayout.CENTER_VERTICAL);
        p1.setMargins(getWidth(60),0,0,0);
        iv_back.setLayoutParams(p1);

        RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_title.setLayoutParams(p2);

        LinearLayout.LayoutParams p3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        p3.setMargins(getWidth(95),getHeight(165),0,0);
        tv_ip_add.setLayoutParams(p3);

        LinearLayout.LayoutParams p4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        p4.setMargins(getWidth(95),getHeight(55),0,0);
        tv_mac_add.setLayoutParams(p4);
        tv_user.setLayoutParams(p4);

        // The same params object is shared by all three value fields, so any change to p5 affects
        // all of them.
        LinearLayout.LayoutParams p5=new LinearLayout.LayoutParams(getWidth(712),getHeight(127));
        p5.setMargins(getWidth(50),getHeight(40),0,0);
        setip.setLayoutParams(p5);
        setip.setPadding(getWidth(50),getHeight(20),0,0);
        setmac.setLayoutParams(p5);
        setmac.setPadding(getWidth(50),getHeight(20),0,0);
        setuser.setLayoutParams(p5);
        setuser.setPadding(getWidth(50),getHeight(20),0,0);

        // The three copy icons share one centred 145x60 design-size params object.
        RelativeLayout.LayoutParams p6=new RelativeLayout.LayoutParams(getWidth(145),getHeight(60));
        p6.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_copy_ip.setLayoutParams(p6);
        iv_copy_mac.setLayoutParams(p6);
        iv_copy_user.setLayoutParams(p6);

        LinearLayout.LayoutParams p7=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        p7.gravity=Gravity.CENTER;
        layout_copy_share.setLayoutParams(p7);

        LinearLayout.LayoutParams p8=new LinearLayout.LayoutParams(getWidth(450),getHeight(126));
        p8.setMargins(0,getHeight(175),0,0);
        iv_copy_all.setLayoutParams(p8);

        LinearLayout.LayoutParams p9=new LinearLayout.LayoutParams(getWidth(450),getHeight(126));
        p9.setMargins(0,getHeight(85),0,0);
        iv_share_copied.setLayoutParams(p9);

    }
    /**
     * Integer scaling from the 1080-wide design; the result truncates. For example, with width
     * 720, getWidth(95) = 720*95/1080 = 63.
     */
    public int getWidth(int x) {
        return (width * x) / 1080;
    }

    /**
     * Same idea for the 1920-tall design. For example, with height 1280, getHeight(170) =
     * 1280*170/1920 = 113.
     */
    public int getHeight(int y) {
        return (height * y) / 1920;
    }
    /**
     * The banner view is always looked up, but an ad request is made only when isfromplay is true;
     * otherwise the banner stays empty.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (CALVOFEN_StartPage.isfromplay){
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
    /**
     * The interstitial is always created so that onBackPressed never sees a null field. Without a
     * load request there is nothing to show, and back takes the plain path.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (CALVOFEN_StartPage.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

}

/*
 * Launch screen that shows the current Wi-Fi SSID, IP, MAC and server address, places its views
 * scaled to the screen size, and gates ads behind a consent check. onCreate first records whether
 * the app came from a listed store installer and builds the consent SDK. It then either asks for
 * consent or goes straight to goToMain, which loads the interstitial and the banner. After that it
 * binds views, sizes them, wires click handlers and fills the info fields when permissions are
 * granted. The start button opens the main screen, passing through the interstitial when one is
 * loaded.
 */
package calvofen.wifi.analyzer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import calvofen.wifi.analyzer.network.CALVOFEN_WifiServiceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CALVOFEN_StartPage extends AppCompatActivity {

    AdView adView;
    /**
     * Screen size in pixels, set in resize() and used by getWidth/getHeight to scale values drawn
     * for a 1080x1920 design.
     */
    int height, width;
    /**
     * Replaced by a new instance on each loadInterstitial(); stays null until goToMain() runs,
     * which can happen only after the consent dialog is answered.
     */
    InterstitialAd interstitialAd;

    private ConsentSDK consentSDK;
    RelativeLayout layout_main;
    LinearLayout layout_start, layout_option;

    ImageView iv_question_text,iv_info,iv_option, iv_option_open, iv_share, iv_rate, iv_start;

    LinearLayout layout_object, layout_id, layout_ip, layout_mac, layout_server;

    TextView setssid,setip,setmac,setserver;


    /**
     * Holds the activity itself, so anonymous listeners can use it as a Context.
     */
    Context cn = this;

    /**
     * Static, so it keeps the last value computed in onCreate; both ad loaders request ads only
     * when it is true.
     */
    public static boolean isfromplay=false;

    /**
     * Passed to CALVOFEN_MyUtils.checkPermission before the Wi-Fi fields are filled, both in
     * onCreate and in onRequestPermissionsResult.
     */
    String permission[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.calvofen_start_page);

        // Must be set before goToMain runs, because loadInterstitial and loadBanner read it.
        isfromplay = isStoreVersion(this);
        initConsentSDK(this);

        // The consent dialog is shown only when no answer is stored, a network is connected and
        // the user is located in the EEA; in every other case ads load at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)){
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Storing the flag first makes later launches skip the dialog; the static
                    // dialog is then dismissed and ads are loaded.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                      goToMain();
                }
            });

        }else {
           goToMain();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // init must come before resize, click and the field filling below, since all of them use
        // the views it finds.
        init();
        resize();
        click();

        // Without the permissions, the text fields keep whatever the layout gives them.
        if (CALVOFEN_MyUtils.checkPermission(cn, permission)) {
            CALVOFEN_WifiServiceHelper wifi = new CALVOFEN_WifiServiceHelper(cn);

            WifiManager wifiManager = (WifiManager) cn.getSystemService(Context.WIFI_SERVICE);

            // With Wi-Fi off, SSID and IP show "-", but the MAC and server address are still
            // queried.
            if (wifiManager.isWifiEnabled()) {
                setssid.setText(wifi.getSsid());
                setip.setText(wifi.getIpAddress());
                setmac.setText(CALVOFEN_WifiServiceHelper.getMacAddr());
                setserver.setText(wifi.getServerAddress());
            } else {
                setssid.setText("-");
                setip.setText("-");
                setmac.setText(CALVOFEN_WifiServiceHelper.getMacAddr());
                setserver.setText(wifi.getServerAddress());
            }

        }


    }



    /**
     * Most handlers first close the options panel and show the option button again, so any tap
     * elsewhere resets the menu.
     */
    void click(){

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_option.setVisibility(View.GONE);
                iv_option.setVisibility(View.VISIBLE);
                WifiManager wifiManager = (WifiManager) cn.getSystemService(Context.WIFI_SERVICE);

                // The main screen opens only while Wi-Fi is enabled; otherwise a toast asks the
                // user to connect.
                if (wifiManager.isWifiEnabled()) {

                    // When an interstitial is ready, the main screen opens only after the ad is
                    // closed, and a new ad is then loaded for the next tap; with no ad loaded, or
                    // none made yet while the consent answer is awaited, it opens at once.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                startActivity(new Intent(cn, CALVOFEN_MainActivity.class));
                            loadInterstitial();
                            }
                        });

                        interstitialAd.show();

                    } else {
                        startActivity(new Intent(cn, CALVOFEN_MainActivity.class));
                    }

                } else {

                    CALVOFEN_MyUtils.Toast(cn, "Please connect to any wifi");
                }

            }
        });

        iv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between the panel and the option button, so only one of the two is
                // visible at a time.
                if(layout_option.getVisibility()==View.VISIBLE){
                    layout_option.setVisibility(View.GONE);
                    iv_option.setVisibility(View.VISIBLE);
                }else {
                    iv_option.setVisibility(View.GONE);
                    layout_option.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layout_option.setVisibility(View.GONE);
                iv_option.setVisibility(View.VISIBLE);
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    // The package id is written out here, while the rate handler uses
                    // getPackageName().
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "calvofen.wifi.analyzer" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                } catch (Exception e) {
                    Log.e("SSS", "Sharing Failed");
                }

            }
        });

        iv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layout_option.setVisibility(View.GONE);
                iv_option.setVisibility(View.VISIBLE);
                // The market: scheme opens the store app when one can handle it.
                Uri uri = Uri.parse("market://details?id=" + cn.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK open it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Fallback for devices with no activity that handles market: links; the web
                    // page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + cn.getPackageName())));
                }
            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layout_option.setVisibility(View.GONE);
                iv_option.setVisibility(View.VISIBLE);

                Intent intent = new Intent(CALVOFEN_StartPage.this, CALVOFEN_InfoActivity.class);
                startActivity(intent);
            }
        });

        iv_option_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layout_option.setVisibility(View.GONE);
                iv_option.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the background closes the options panel, as the close icon above does.
        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_option.setVisibility(View.GONE);
                iv_option.setVisibility(View.VISIBLE);
            }
        });
    }

    void init(){

        setssid = findViewById(R.id.setssid);
        setip = findViewById(R.id.setip);
        setmac = findViewById(R.id.setmac);
        setserver = findViewById(R.id.setserver);

        layout_main = findViewById(R.id.layout_main);

        layout_option = findViewById(R.id.layout_option);

        layout_object = findViewById(R.id.layout_object);
        layout_id = findViewById(R.id.layout_id);
        layout_ip = findViewById(R.id.layout_ip);
        layout_mac = findViewById(R.id.layout_mac);
        layout_server = findViewById(R.id.layout_server);

        layout_start = findViewById(R.id.layout_start);

        iv_option = findViewById(R.id.iv_option);
        iv_option_open = findViewById(R.id.iv_option_open);
        iv_share = findViewById(R.id.iv_share);
        iv_rate = findViewById(R.id.iv_rate);
        iv_info = findViewById(R.id.iv_info);
        iv_question_text = findViewById(R.id.iv_question_text);
        iv_start = findViewById(R.id.iv_start);

    }

    /**
     * Turns coordinates drawn on a 1080x1920 canvas into pixels for this screen; e.g. on 720x1280,
     * getWidth(65) = 65*720/1080 = 43 and getHeight(65) = 65*1280/1920 = 43.
     */
    void resize(){

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;


       // Width and height must be read first, since every getWidth/getHeight call below depends on
       // them.
       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(65),getHeight(65));
       params.setMargins(getWidth(65), getHeight(65), 0,0);
       iv_option.setLayoutParams(params);


       RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(getWidth(65), getHeight(65),0,0);
        layout_option.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(getWidth(65), getHeight(65));
        iv_option_open.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(getWidth(65), getHeight(65));
        params4.setMargins(0, getHeight(60),0,0);
        iv_share.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(getWidth(65), getHeight(65));
        params5.setMargins(0, getHeight(120),0,0);
        iv_rate.setLayoutParams(params5);
        // One params object is shared by the rate and info icons, so both get the same size and
        // the same 120-unit top margin.
        iv_info.setLayoutParams(params5);

       RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(getWidth(440), getHeight(330));
        params6.setMargins(getWidth(320), getHeight(230),0,0);
        iv_question_text.setLayoutParams(params6);


        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(getWidth(857),getHeight(1021));
        // The info block starts 515 design units down; on a 1280-pixel-high screen that is
        // 515*1280/1920 = 343 pixels.
        params7.setMargins(getWidth(110), getHeight(515),0,0);
        layout_object.setLayoutParams(params7);

        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params9.gravity = Gravity.CENTER;
        params9.setMargins(0, getHeight(245), 0, 0);
        layout_id.setLayoutParams(params9);

        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params10.setMargins(getWidth(140), getHeight(90), 0,0);
        layout_ip.setLayoutParams(params10);

        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params11.setMargins(getWidth(140), getHeight(35), 0,0);
        layout_mac.setLayoutParams(params11);
        // One params object is shared by the MAC and server rows, so both get the same 140/35
        // offsets.
        layout_server.setLayoutParams(params11);


        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params12.setMargins(0, getHeight(1540), 0,0);
        // The start block is centered horizontally and pushed 1540 design units down, e.g. 1026
        // pixels on a 1280-pixel-high screen.
        params12.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_start.setLayoutParams(params12);

        LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(getWidth(487), getHeight(184));
        iv_start.setLayoutParams(params13);






    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Only request code 101 is handled; when the permissions now pass the check, the same
            // field filling as in onCreate runs.
            case 101:

                if (CALVOFEN_MyUtils.checkPermission(cn, permission)) {
                    CALVOFEN_WifiServiceHelper wifi = new CALVOFEN_WifiServiceHelper(cn);

                    WifiManager wifiManager = (WifiManager) cn.getSystemService(Context.WIFI_SERVICE);

                    if (wifiManager.isWifiEnabled()) {
                        setssid.setText(wifi.getSsid());
                        setip.setText(wifi.getIpAddress());
                        setmac.setText(CALVOFEN_WifiServiceHelper.getMacAddr());
                        setserver.setText(wifi.getServerAddress());
                    } else {
                        setssid.setText("-");
                        setip.setText("-");
                        setmac.setText(CALVOFEN_WifiServiceHelper.getMacAddr());
                        setserver.setText(wifi.getServerAddress());
                    }

                }

                break;
        }
    }

    /**
     * Multiplies before dividing to keep precision, and the result is truncated; e.g. a 1440-pixel
     * width with i=487 gives 701280/1080 = 649.
     */
    public int getWidth(int i) {
        return (this.width * i) / 1080;
    }

    public int getHeight(int i) {
        // Same scaling against a 1920 design height; a 1920-pixel screen returns i unchanged.
        return (this.height * i) / 1920;
    }

    /**
     * Builds a fresh ad object on each call. The ad is requested only for store installs, so on
     * other installs isLoaded stays false and the start button opens the main screen directly.
     */
    private void loadInterstitial(){

        interstitialAd = new InterstitialAd(cn);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(CALVOFEN_StartPage.this));
        }
    }

    //---------------Ads______Consent---------------
    private void initConsentSDK(Context context){

        consentSDK = new ConsentSDK.Builder(context)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }
    /**
     * Reached either at once or from the consent callback; neither ad is requested before this
     * point.
     */
    private void goToMain() {

        loadInterstitial();
        loadBanner();
    }
    /**
     * Stores the "isDone" flag in the "consentpreff" file that isConsentDone reads, which defaults
     * to false when the flag is absent.
     */
    void setPref() {
        SharedPreferences.Editor editor = this.getSharedPreferences("consentpreff", MODE_PRIVATE)
                .edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }
    boolean isConsentDone() {
        return this.getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);

    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports being connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // The banner view is looked up here rather than in init, so it is bound only once goToMain
        // runs.
        adView = findViewById(R.id.adView);

        if (isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    public static boolean isStoreVersion(Context context) {
        // Installer package names accepted as store installs.
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        boolean result = false;
        try {
            final String installSource = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null or empty installer name, or any exception from the lookup, leaves the result
            // false.
            result = !TextUtils.isEmpty(installSource) && validInstallers.contains(installSource);
        } catch (Exception ignored) {
        }
        return result;
    }
}

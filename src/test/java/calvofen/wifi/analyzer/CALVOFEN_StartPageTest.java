/*
 * Robolectric tests for the start page: the Wi-Fi details, the permission request, the start
 * button, the options menu, share, rate, info and the consent prompt. start() grants the three
 * permissions before building the page, so onCreate fills the details straight away. One test
 * instead builds the page without grants and answers the request itself. Each test sets up Wi-Fi
 * through CALVOFEN_Phone, and tests that change it mid-test do so before a click, since the page
 * reads the state when a button is tapped. The tearDown resets the static consent flag that one
 * test sets.
 */
package calvofen.wifi.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CALVOFEN_StartPageTest {

    /**
     * The same three that the page requests, so granting them makes its permission check pass
     * without a request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The phone and server addresses differ, so the ip and server fields can be told apart.
        CALVOFEN_Phone.wifi(true, "Home", "127.0.0.7", "127.0.0.1");
    }

    @After
    public void tearDown() {
        // withinEea is static and would leak into later tests if left true.
        ConsentSDK.withinEea = false;
    }

    private CALVOFEN_StartPage start() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(CALVOFEN_StartPage.class).setup().get();
    }

    private String text(CALVOFEN_StartPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWifiDetailsWithoutTheSsidQuotes() {
        CALVOFEN_StartPage page = start();

        assertEquals("Home", text(page, R.id.setssid));
        assertEquals("127.0.0.7", text(page, R.id.setip));
        // CALVOFEN_Phone sets no MAC, so this is the value the shadow WifiInfo reports.
        assertEquals("02:00:00:00:00:00", text(page, R.id.setmac));
        assertEquals("127.0.0.1", text(page, R.id.setserver));
    }

    @Test
    public void showsDashesWithWifiOff() {
        CALVOFEN_Phone.wifi(false, "Home", "127.0.0.7", "127.0.0.1");
        CALVOFEN_StartPage page = start();

        // With Wi-Fi off, the SSID and IP show a dash, while the server still comes from the DHCP
        // info.
        assertEquals("-", text(page, R.id.setssid));
        assertEquals("-", text(page, R.id.setip));
        assertEquals("127.0.0.1", text(page, R.id.setserver));
    }

    @Test
    public void asksForThePermissionsAndFillsTheDetailsOnceGranted() {
        // Built with no grants, so the page asks under code 101 and leaves the fields empty.
        CALVOFEN_StartPage page = Robolectric.buildActivity(CALVOFEN_StartPage.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals("", text(page, R.id.setssid));

        // The test plays the system here: it grants first, then delivers the result that makes the
        // page fill its fields.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        page.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("Home", text(page, R.id.setssid));
    }

    @Test
    public void startOpensTheScanScreenOnlyWithWifiOn() {
        CALVOFEN_StartPage page = start();

        CALVOFEN_Phone.wifi(false, "Home", "127.0.0.7", "127.0.0.1");
        page.findViewById(R.id.iv_start).performClick();
        assertEquals("Please connect to any wifi", ShadowToast.getTextOfLatestToast());
        // With Wi-Fi off the click only shows the toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        CALVOFEN_Phone.wifi(true, "Home", "127.0.0.7", "127.0.0.1");
        page.findViewById(R.id.iv_start).performClick();
        assertEquals(CALVOFEN_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensClosesAndShares() {
        CALVOFEN_StartPage page = start();
        View menu = page.findViewById(R.id.layout_option);

        page.findViewById(R.id.iv_option).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Opening the menu hides the button that opened it.
        assertEquals(View.GONE, page.findViewById(R.id.iv_option).getVisibility());
        page.findViewById(R.id.iv_option_open).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        page.findViewById(R.id.iv_option).performClick();
        // A tap on the main layout also closes an open menu.
        page.findViewById(R.id.layout_main).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        page.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the SEND intent, whose text holds the app's store page address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=calvofen.wifi.analyzer"));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        CALVOFEN_StartPage page = start();
        page.findViewById(R.id.iv_rate).performClick();
        // Without activity checks, Robolectric records the first start, which uses the market
        // scheme.
        assertEquals("market://details?id=calvofen.wifi.analyzer", shadowOf(app).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checks on, a start with no matching activity throws. The fake browser only handles
        // http, so the market intent fails and the page falls back to the web address.
        shadowOf(app).checkActivities(true);
        page.findViewById(R.id.iv_rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=calvofen.wifi.analyzer", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoOpensTheInfoScreenWhichBackCloses() {
        CALVOFEN_StartPage page = start();
        page.findViewById(R.id.iv_info).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CALVOFEN_InfoActivity.class.getName(), intent.getComponent().getClassName());

        CALVOFEN_InfoActivity info = Robolectric.buildActivity(CALVOFEN_InfoActivity.class, intent).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.tv_info)).getText().toString().contains("Start scans the local network"));
        info.findViewById(R.id.iv_back).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void keepsTheConsentOnlyForUsersInsideTheEeaAndStartsBeforeItsAnswer() {
        start();
        // Outside the EEA nothing is stored, so isDone stays at its default.
        assertFalse(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));

        ConsentSDK.withinEea = true;
        CALVOFEN_StartPage page = start();
        page.findViewById(R.id.iv_start).performClick();
        // Start works before the consent dialog is answered.
        assertEquals(CALVOFEN_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so the work posted by the button click runs before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
    }
}

/*
 * Robolectric tests for the host list, the detail page and the vendor database. Each test runs
 * against the same two-row ARP table. Its first row's MAC prefix has a vendor row and its second
 * row's does not. The tests drive the real screens through clicks and read back views, started
 * intents, the clipboard and toasts. The main looper is idled after results are given to the list,
 * so its rows are bound before they are read.
 */
package calvofen.wifi.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CALVOFEN_HostsTest {

    /**
     * Copy-all and share both produce this text: each field is followed by a space before the
     * newline, so an exact match needs the same spacing.
     */
    private static final String ALL = "IP : 127.0.0.2 \nMAC : 00:d0:ef:aa:bb:cc \nUser : IGT";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CALVOFEN_Phone.arp(folder.newFile("arp"),
                "127.0.0.2        0x1         0x2         00:d0:ef:aa:bb:cc     *        wlan0",
                "127.0.0.3        0x1         0x2         12:34:56:78:9a:bc     *        wlan0");
        CALVOFEN_Phone.wifi(true, "Home", "127.0.0.1", "127.0.0.1");
    }

    @After
    public void tearDown() {
        // The property points at a temporary file that the rule deletes, so clearing it keeps
        // later tests from reading a stale path.
        System.clearProperty("arp");
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // This throws if nothing was copied, so each call has to come after a copy click.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void rowsShowTheVendorOrUnknownAndOpenTheDetails() {
        CALVOFEN_MainActivity scan = Robolectric.buildActivity(CALVOFEN_MainActivity.class).setup().get();
        scan.displayResults(new String[]{"127.0.0.3", "127.0.0.2"});
        // Without idling, the RecyclerView has not laid out, and findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = scan.findViewById(R.id.recyclerView);
        View known = list.findViewHolderForAdapterPosition(0).itemView;
        View unknown = list.findViewHolderForAdapterPosition(1).itemView;

        assertEquals("127.0.0.2", text(known, R.id.setid));
        assertEquals("00:d0:ef:aa:bb:cc", text(known, R.id.setmac));
        assertEquals("IGT", text(known, R.id.setvendor));
        assertEquals("Unknown", text(unknown, R.id.setvendor));

        // Both the row background and the arrow open the detail page, each passing the row's
        // address in the "ip" extra.
        known.findViewById(R.id.layout_box_bg).performClick();
        assertEquals("127.0.0.2", shadowOf(app).getNextStartedActivity().getStringExtra("ip"));
        unknown.findViewById(R.id.iv_arrow).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CALVOFEN_DetailPage.class.getName(), detail.getComponent().getClassName());
        assertEquals("127.0.0.3", detail.getStringExtra("ip"));
    }

    @Test
    public void detailCopiesSharesAndGoesBack() {
        Intent intent = new Intent(app, CALVOFEN_DetailPage.class).putExtra("ip", "127.0.0.2");
        CALVOFEN_DetailPage detail = Robolectric.buildActivity(CALVOFEN_DetailPage.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("127.0.0.2", text(screen, R.id.setip));
        assertEquals("00:d0:ef:aa:bb:cc", text(screen, R.id.setmac));
        assertEquals("IGT", text(screen, R.id.setuser));

        int[] buttons = {R.id.iv_copy_ip, R.id.iv_copy_mac, R.id.iv_copy_user, R.id.iv_copy_all};
        String[] copied = {"127.0.0.2", "00:d0:ef:aa:bb:cc", "IGT", ALL};
        // Each copy replaces the primary clip, so the clipboard is checked straight after each
        // click rather than once at the end.
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            assertEquals(copied[i], clipboard());
        }

        detail.findViewById(R.id.iv_share_copied).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent carries
        // the same text as copy-all.
        assertEquals(ALL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aHostMissingFromTheArpTableShowsNoMacAndAnUnknownVendor() {
        CALVOFEN_MainActivity scan = Robolectric.buildActivity(CALVOFEN_MainActivity.class).setup().get();
        scan.displayResults(new String[]{"127.0.0.4"});
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) scan.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // A host absent from the ARP table gets an empty MAC, and from that the Unknown vendor on
        // both the row and the detail page.
        assertEquals("", text(row, R.id.setmac));
        assertEquals("Unknown", text(row, R.id.setvendor));

        Intent intent = new Intent(app, CALVOFEN_DetailPage.class).putExtra("ip", "127.0.0.4");
        CALVOFEN_DetailPage detail = Robolectric.buildActivity(CALVOFEN_DetailPage.class, intent).setup().get();
        assertEquals("Unknown", text(detail.getWindow().getDecorView(), R.id.setuser));
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void vendorDatabaseUpkeep() throws Exception {
        CALVOFEN_DataBaseHelper db = new CALVOFEN_DataBaseHelper(app);
        // createDatabase has to run before openDatabase, which then opens what it produced.
        db.createDatabase();
        db.openDatabase();
        // The lookup key is the MAC's first three octets in upper case without colons: 00:d0:ef
        // gives "00D0EF".
        Cursor vendor = db.getAlldata("00D0EF");
        assertTrue(vendor.moveToFirst());
        int id = vendor.getInt(0);

        // updateisCheck returns the number of rows changed, so 1 shows the vendor row was hit.
        // getselModelData(1) then finds it by that flag.
        assertEquals(1, db.updateisCheck(id, 1));
        Cursor checked = db.getselModelData(1);
        assertTrue(checked.moveToFirst());
        assertEquals(id, checked.getInt(0));

        // Deleting a package with no row returns 0 and also shows a "Delete Fail" toast.
        assertEquals(0, db.deleteBlockPackage("org.example.unknown"));
        assertEquals("Delete Fail", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.deletedata(id));
        // deleteAll returns the count removed, which is expected to exceed 30000 rows.
        assertTrue(db.deleteAll() > 30000);
    }
}

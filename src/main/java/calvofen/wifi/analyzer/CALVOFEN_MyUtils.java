package calvofen.wifi.analyzer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helpers shared by the screens: permissions, toasts, the clipboard and the order of addresses.
 */
public class CALVOFEN_MyUtils {

    /**
     * True when every permission is granted; otherwise asks the activity for them under request
     * code 101, which onRequestPermissionsResult handles, and returns false.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        // Stops at the first missing permission but then asks for the whole list again.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // The context must be an Activity here or the cast throws.
                ActivityCompat.requestPermissions((Activity) context, permissions, 101);
                return false;
            }
        }
        return true;
    }

    /**
     * Short toasts only; the name starts with a capital and clashes with the Toast class, hence
     * the full name below.
     */
    public static void Toast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Sorts dotted addresses in place in address order, so 192.168.1.2 comes before 192.168.1.10.
     */
    public static void sortArrayString(ArrayList<String> ips) {
        Collections.sort(ips, new Comparator<String>() {
            @Override
            public int compare(String ip1, String ip2) {
                return Long.compare(CALVOFEN_IpTranslator.getIntFromIp(ip1) & 0xFFFFFFFFL,
                        CALVOFEN_IpTranslator.getIntFromIp(ip2) & 0xFFFFFFFFL);
            }
        });
    }
}

/*
 * The screens are kept as a stack of ActivityControllers that mirrors the back stack. launch sets
 * up Wi-Fi and permissions, opens the launcher activity, and then for each tap clicks a view found
 * by id name before calling settle. settle plays the phone's part after each step: it answers
 * permission requests, runs started services, pushes started screens and pops finished ones, then
 * prints what is on screen. open and the pop loop in settle move the lifecycle of the screen
 * below, pausing or stopping it and later restarting and resuming it, as a phone would.
 */
package calvofen.wifi.analyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The README's start command: runs the app on Robolectric as a phone of 1080x1920 pixels would.
 * Settings (-D): wifi=on|off, ssid, ip, server, arp (the ARP table file), grant=yes|ask, and
 * tap=a,b,... (a view's id name, name:N for its Nth view as in a list, or back). It prints each
 * screen after the start and after each tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CALVOFEN_Launch {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head is the visible screen; push and pop keep it in step with starts and finishes.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * getLastRequestedPermission keeps returning the same last request, so the one already
     * answered is remembered by identity to avoid answering it on every settle.
     */
    private ShadowActivity.PermissionsRequest handledRequest;
    /**
     * Compared by identity so each toast is printed once, at the step that showed it.
     */
    private Toast shownToast;

    @Test
    public void launch() throws Exception {
        // Any wifi value other than "off" counts as on.
        CALVOFEN_Phone.wifi(!System.getProperty("wifi", "on").equals("off"), System.getProperty("ssid", "AndroidWifi"),
                System.getProperty("ip", "127.0.0.1"), System.getProperty("server", "127.0.0.1"));
        // Only "ask" leaves the manifest's permissions ungranted, so the app's own request path
        // runs and settle answers it.
        if (!System.getProperty("grant", "yes").equals("ask")) {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle("start");
        // An empty tap list splits to one empty string, which is skipped. Taps left after the app
        // closes are skipped too.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty() || screens.isEmpty()) {
                continue;
            }
            Activity current = screens.peek().get();
            if (tap.equals("back")) {
                current.onBackPressed();
            } else {
                String[] name = tap.split(":");
                List<View> views = new ArrayList<>();
                find(current.getWindow().getDecorView(), app.getResources().getIdentifier(name[0], "id", app.getPackageName()), views);
                // N counts from 1 in the depth-first order find collects. An N past the number of
                // matches makes get throw.
                views.get(name.length > 1 ? Integer.parseInt(name[1]) - 1 : 0).performClick();
            }
            settle("tap " + tap);
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            // The current screen goes to the background before the new one is set up, as on a
            // phone.
            screens.peek().pause().stop();
        }
        // The intent names its class only as a string, so it is loaded by name. asSubclass throws
        // if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Does what the phone does after a step: answers a permission request, runs started
     * services, opens started screens, closes finished ones; then prints the current screen.
     */
    private void settle(String step) throws Exception {
        // Work the tap posted, such as click handlers' follow-ups, has to run before requests and
        // started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n-- " + step + " --");
        ShadowActivity.PermissionsRequest request = shadowOf(screens.peek().get()).getLastRequestedPermission();
        if (request != null && request != handledRequest) {
            handledRequest = request;
            System.out.println("permissions requested (code " + request.requestCode + "): " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Every requested permission is answered as granted, with the request's own code, for
            // example 101 from checkPermission.
            screens.peek().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Services run before started activities are drained, since their results are posted back
        // to the current screen.
        CALVOFEN_Phone.runStartedServices();
        // The loop drains every activity started during the step, in start order.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            // Implicit intents such as the chooser or the store link have no component, so they
            // are only printed.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                open(intent);
                // A newly opened screen may start its own service in onCreate, such as the scan,
                // so services run again right away.
                CALVOFEN_Phone.runStartedServices();
            } else {
                System.out.println("intent started: " + describe(intent));
            }
        }
        // A loop, because finishing one screen can leave the next one finishing as well. The
        // screen below was stopped in open, so it gets restart then resume.
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.isEmpty()) {
                screens.peek().restart().resume();
            }
        }
        // Idled again so the resumed screen's posted work shows in the printout.
        shadowOf(Looper.getMainLooper()).idle();
        if (screens.isEmpty()) {
            System.out.println("== the app is closed ==");
            return;
        }
        Activity current = screens.peek().get();
        System.out.println("== " + current.getClass().getSimpleName() + " ==");
        List<View> buttons = new ArrayList<>();
        print(current.getWindow().getDecorView(), buttons);
        StringBuilder names = new StringBuilder("buttons:");
        for (View button : buttons) {
            names.append(' ').append(app.getResources().getResourceEntryName(button.getId()));
        }
        System.out.println(names);
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip != null) {
            // Printed at every step once anything has been copied, so the last copy stays visible.
            System.out.println("clipboard: " + clip.getItemAt(0).getText());
        }
    }

    private String describe(Intent intent) {
        String text = intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.hasExtra(Intent.EXTRA_TEXT) ? " text=" + intent.getStringExtra(Intent.EXTRA_TEXT) : "");
        Intent wrapped = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // A chooser's inner intent is described recursively, e.g. a CHOOSER action wrapping [a
        // SEND action text=...].
        return wrapped != null ? text + " wrapping [" + describe(wrapped) + "]" : text;
    }

    /**
     * Prints each visible TextView with an id, and gathers the visible views that take a tap.
     */
    private void print(View view, List<View> buttons) {
        // Views with no id are skipped because getResourceEntryName needs a real id. isShown also
        // drops views under a GONE parent, such as a closed menu.
        if (view.getId() != View.NO_ID && view.isShown()) {
            // A TextView is printed and never listed as a button, even if it has a click listener.
            if (view instanceof TextView) {
                System.out.println(app.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
            } else if (view.hasOnClickListeners()) {
                buttons.add(view);
            }
        }
        // Children are visited even under a hidden parent, but isShown then keeps them out.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /**
     * Unlike print, visibility is not checked, so a hidden view can still be tapped. Matches come
     * in depth-first pre-order.
     */
    private void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}

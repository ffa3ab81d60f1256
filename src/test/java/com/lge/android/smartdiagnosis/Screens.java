/*
 * Helpers shared by the screen tests. They start the launcher screen, tap a group button or a
 * product row and return the intent that was started, and run queued main-thread work. They also
 * set the network state and collect the visible texts of a view tree. openProduct chains startApp,
 * clickGroup and tapProduct, so a test can open a product in one call.
 */
package com.lge.android.smartdiagnosis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.us.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Helpers the screen tests share. */
final class Screens {
    private Screens() {
    }

    /** Starts the app at its launcher screen, which copies the database and loads the texts. */
    static Main startApp() {
        // setup runs the whole create-start-resume sequence, so the screen's start-up work is done
        // when this returns.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    static void clickGroup(Main main, int i) {
        // The first child inside each group container is the view that takes the click, not the
        // container.
        LinearLayout hori = main.findViewById(R.id.horizonlinear);
        ((LinearLayout) hori.getChildAt(i)).getChildAt(0).performClick();
    }

    /** Taps the product row at position, as the list hands its row to the click listener. */
    static Intent tapProduct(Main main, int position) {
        ListView list = main.findViewById(R.id.main_list);
        // The row is built directly from the adapter, because the list is not laid out in the
        // test.
        View row = list.getAdapter().getView(position, null, list);
        // The position is also passed as the row id, as the adapter in use would report it.
        list.performItemClick(row, position, position);
        // Returns the most recent started intent and removes it, so the next call sees only newer
        // ones; it is null if nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the app and taps a product of a group: the intent of the screen it opens. */
    static Intent openProduct(int group, int position) {
        Main main = startApp();
        clickGroup(main, group);
        return tapProduct(main, position);
    }

    static void idle() {
        // Runs the tasks waiting on the main looper, such as posted or delayed work that is now
        // due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the mobile and Wi-Fi connections as a phone would report them. */
    static void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are always set, so an earlier test's state never carries over into
        // this one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private static NetworkInfo info(int type, boolean up) {
        // The info reports itself as available, with subtype 0, and only the connected flag
        // changes.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** The texts of the visible TextViews under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Empty texts are also collected, so positions in the list match the order of the
            // TextViews.
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

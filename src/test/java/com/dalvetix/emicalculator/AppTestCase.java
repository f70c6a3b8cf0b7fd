/*
 * Shared helpers for the Robolectric UI tests. start drives an activity through its full launch,
 * page finds the showing tab's fragment view, and type, click and confirm act on views; each ends
 * with idle, so work queued on the main looper has run before a test reads results with text or
 * amount. nextStarted hands back, in order, the intents the app asked to start.
 */
package com.dalvetix.emicalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as the app does, and types into, clicks and reads their views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The screen started by an intent carrying the tapped tile's name, as GridAdapter sends it. */
    protected static <T extends Activity> T start(Class<T> screen, String appName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null name sends no extra, so the screen opens on its first tab.
        if (appName != null) intent.putExtra("appName", appName);
        return start(screen, intent);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create and resume, and makes the window visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The view of the tab that shows. */
    protected static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager_manage_application_list);
        // getItem in TabbedCalculator returns the page's fragment object from its list, whose view
        // is then read.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        // Runs anything the change queued on the main looper before the caller reads results.
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A shown amount without its rupee sign and digit grouping (the JVM groups en-IN by threes). */
    protected static String amount(View root, int id) {
        // For example "₹ 108,243" becomes "108243".
        return text(root, id).replace("₹ ", "").replace(",", "");
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Answers "Yes" to the dialog that shows. */
    protected static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls see successive starts; null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

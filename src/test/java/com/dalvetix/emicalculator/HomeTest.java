/*
 * Drives the home screen, MainActivity, end to end: its tile rows and timed banner, each tile's
 * launch into the matching calculator tab, the bottom navigation's like, rate and share items,
 * Back pressed twice to leave, and the info screen's rows. Screens a tap would open are started
 * from the intents the app sent, so each test follows the same hand-offs the app makes.
 */
package com.dalvetix.emicalculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.dalvetix.emicalculator.activity.BankingCalculator;
import com.dalvetix.emicalculator.activity.ContactUs;
import com.dalvetix.emicalculator.activity.EmiCalculator;
import com.dalvetix.emicalculator.activity.EmploymentCalculator;
import com.dalvetix.emicalculator.activity.InfoActivity;
import com.dalvetix.emicalculator.activity.InterestCalculator;
import com.dalvetix.emicalculator.activity.MainActivity;
import com.dalvetix.emicalculator.activity.OtherCalculator;
import com.dalvetix.emicalculator.activity.TradingCalculator;
import com.dalvetix.emicalculator.activity.ValueForMoney;
import com.dalvetix.emicalculator.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsSixTileRowsAndMovesTheBannerUntilItCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        int[] rows = {R.id.recycler_view1, R.id.recycler_view2, R.id.recycler_view3, R.id.recycler_view4,
                R.id.recycler_view5, R.id.recycler_view6};
        // Tile counts per row, 20 in all; the next test clicks every one of them.
        int[] tiles = {5, 4, 3, 3, 2, 3};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(tiles[i], ((RecyclerView) home.findViewById(rows[i])).getAdapter().getItemCount());
        }
        ViewPager banner = home.findViewById(R.id.viewPager);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        // The banner timer first moves 4 s after start, on its own thread
        Thread.sleep(4500);
        idle();
        assertEquals(1, banner.getCurrentItem());
        // A closed home screen's banner no longer moves; the next move was due 6 s after the first
        controller.destroy();
        Thread.sleep(6000);
        idle();
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void eachTileOpensItsCalculatorOnItsTab() {
        MainActivity home = start(MainActivity.class, (String) null);
        int[] rows = {R.id.recycler_view1, R.id.recycler_view2, R.id.recycler_view3, R.id.recycler_view4,
                R.id.recycler_view5, R.id.recycler_view6};
        Class<?>[] screens = {EmiCalculator.class, InterestCalculator.class, EmploymentCalculator.class,
                BankingCalculator.class, TradingCalculator.class, OtherCalculator.class};
        for (int row = 0; row < rows.length; row++) {
            RecyclerView tiles = home.findViewById(rows[row]);
            for (int tile = 0; tile < tiles.getAdapter().getItemCount(); tile++) {
                tiles.scrollToPosition(tile);
                // Laying the list out at a fixed 360 px width creates the scrolled-to item's view
                // holder, so it can be clicked.
                tiles.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                tiles.layout(0, 0, 360, tiles.getMeasuredHeight());
                tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();
                Intent intent = nextStarted();
                assertEquals(screens[row].getName(), intent.getComponent().getClassName());
                String name = intent.getStringExtra("appName");
                // Starting from the captured intent keeps the tile's appName extra.
                Activity screen = start(screens[row].asSubclass(Activity.class), intent);
                if (name.equals("GST Calculator") || name.equals("VAT Calculator")) {
                    // Interest hands the tax tiles on to the tax screen
                    screen = start(ValueForMoney.class, nextStarted());
                }
                ViewPager pager = screen.findViewById(R.id.viewpager_manage_application_list);
                // The showing tab must carry the tile's name as its title.
                assertEquals(name, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
            }
        }
    }

    @Test
    public void likeOpensTheBottomSheetWhoseLinksOpenABrowser() {
        MainActivity home = start(MainActivity.class, (String) null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_like);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // One of the sheet's link rows.
        sheet.findViewById(R.id.tvLinkedin).performClick();
        Intent intent = nextStarted();
        // The link is handed to another app as a plain VIEW intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.linkedin.com/company/ExampleCorp/"), intent.getData());
        // Tapping a link also dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void rateOpensTheStoreListing() {
        MainActivity home = start(MainActivity.class, (String) null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_rate);
        assertEquals(Uri.parse("market://details?id=com.dalvetix.emicalculator"), nextStarted().getData());
        // A device with no store app says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_rate);
        assertEquals("No app found to open the store", ShadowToast.getTextOfLatestToast());
        // The failed start is not recorded.
        assertEquals(null, nextStarted());
    }

    @Test
    public void shareSendsTheSavedImageWithThePromoText() {
        MainActivity home = start(MainActivity.class, (String) null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("emUtility by ExampleCorp Limited."));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image must already be written to a non-empty file when the chooser opens.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity home = start(MainActivity.class, (String) null);
        home.onBackPressed();
        assertEquals("Press again to exit from emUtility", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Once 2 s have passed, a press only shows the toast again
        shadowOf(home.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        // This press only opens a new window.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The third press falls inside that window, so the screen finishes.
        assertTrue(home.isFinishing());
    }

    @Test
    public void infoRowsOpenTheirPagesAndContactUs() {
        MainActivity home = start(MainActivity.class, (String) null);
        home.findViewById(R.id.tvInfo).performClick();
        Intent toInfo = nextStarted();
        assertEquals(InfoActivity.class.getName(), toInfo.getComponent().getClassName());

        InfoActivity info = start(InfoActivity.class, toInfo);
        assertEquals("Version 1.1.6", text(info.getWindow().getDecorView(), R.id.appVersion));
        // Clicking an InfoActivity row queues an intent, which the test then starts itself.
        click(info.getWindow().getDecorView(), R.id.llPrivacyPolicy);
        Intent toPage = nextStarted();
        assertEquals(WebviewActivity.class.getName(), toPage.getComponent().getClassName());
        WebviewActivity page = start(WebviewActivity.class, toPage);
        assertEquals("Privacy Policy", text(page.getWindow().getDecorView(), R.id.tv_toolbar_title));
        assertEquals("https://www.acmesign.example/privacy-policy.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The info screen still answers clicks after the page has been started.
        click(info.getWindow().getDecorView(), R.id.llContactUs);
        Intent toContact = nextStarted();
        assertEquals(ContactUs.class.getName(), toContact.getComponent().getClassName());
        ContactUs contact = start(ContactUs.class, toContact);
        assertEquals("Contact Us", text(contact.getWindow().getDecorView(), R.id.tv_toolbar_title));
    }
}

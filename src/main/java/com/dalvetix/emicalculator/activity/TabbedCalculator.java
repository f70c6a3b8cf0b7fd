/*
 * Base for the tabbed calculator activities. A subclass passes its layout and title to the
 * constructor and lists its pages in addPages; onCreate then builds the toolbar, runs addPages to
 * fill two parallel lists, and wraps those lists in a pager adapter linked to the tab strip. The
 * appName extra is looked up in the titles list to choose the opening tab. launchState carries
 * state from onCreate to onStart so the right-slide transition plays on every start except the
 * first one after a fresh create.
 */
package com.dalvetix.emicalculator.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape of the tabbed calculator screens: toolbar with title and back arrow, one tab per
 * calculator, the "appName" extra (the tapped tile's name) opening the tab of that title, a touch
 * outside the focused field hiding the keyboard, and the slide transitions. launchState: 1 after a
 * fresh create, 2 once restored or already started.
 */
public abstract class TabbedCalculator extends AppCompatActivity {
    Toolbar toolbar;
    ViewPager viewPager;
    int launchState = 0;
    private final int layoutId;
    private final String screenTitle;
    /**
     * fragments and titles are parallel, with index i of each belonging to tab i; addPage is their
     * only writer, so both always have the same size.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    TabbedCalculator(int layoutId, String screenTitle) {
        this.layoutId = layoutId;
        this.screenTitle = screenTitle;
    }

    /**
     * Adds the screen's calculators with addPage; the order fixes the tab positions.
     */
    abstract void addPages();

    void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh create plays the left-slide enter transition and keeps launchState at 1; a
        // create from saved state sets 2, so even its first onStart plays the right slide.
        launchState = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else launchState = 2;
        setContentView(layoutId);
        toolbar = findViewById(R.id.toolbar_manage_application_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(screenTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before setAdapter, because the adapter's getCount reads the fragments list.
        // Each activity instance starts with empty lists, so a recreate does not duplicate tabs.
        addPages();
        viewPager = findViewById(R.id.viewpager_manage_application_list);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs_manage_application_list)).setupWithViewPager(viewPager);
        // A name that is no tab's title leaves the first tab showing.
        int tab = titles.indexOf(getIntent().getStringExtra("appName"));
        // Matching uses equals, so it is exact and case-sensitive: "rd calculator" would leave the
        // first tab showing.
        if (tab >= 0) viewPager.setCurrentItem(tab);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN, the start of a gesture, is examined, so a drag that begins inside the
        // field and moves out keeps the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                // The global visible rect and the raw event coordinates are both in screen pixels,
                // so they compare directly: for a field spanning y 200 to 260, a tap at y 230
                // keeps focus and one at y 400 drops it.
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        // The touch is still passed on, so tapping a button outside the field both hides the
        // keyboard and clicks the button.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a fresh create the first onStart only bumps 1 to 2, since onCreate already set the
        // enter transition; every later onStart, such as on returning from another screen, plays
        // the right slide.
        if (launchState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (launchState == 1) launchState++;
    }
}

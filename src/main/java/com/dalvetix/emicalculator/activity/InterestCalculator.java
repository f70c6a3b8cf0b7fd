/*
 * Hosts two InterestFragment pages, simple and compound, in a tabbed ViewPager, and sends users to
 * ValueForMoney for the tax calculators. onCreate builds the toolbar, fills the pager through
 * setupPages and links the tabs. It then reads the "appName" extra to pick a page, or to hand off
 * and finish. Bottom navigation selections go through handleNavigation. dispatchTouchEvent hides
 * the keyboard on taps outside a focused EditText. launchState, shared by onCreate and onStart,
 * decides which slide animation plays.
 */
package com.dalvetix.emicalculator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.fragments.InterestFragment;
import com.dalvetix.emicalculator.utils.BottomNavigationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InterestCalculator extends AppCompatActivity {
    InterestPagerAdapter pagerAdapter;
    Toolbar toolbar;
    AppBarLayout.LayoutParams toolbarParams;
    ViewPager viewPager;
    TextView toolbarTitle;
    int launchState = 0;
    private TabLayout tabLayout;
    /**
     * Assigned in onCreate; null before that.
     */
    public BottomNavigationView bottomNavigation;
    /**
     * Handles bottom navigation selection; the tax item opens the GST calculator
     */
    private Boolean handleNavigation(final int itemId) {
        // Both known items return true so the tapped item shows as selected. Any other id returns
        // false and the selection is refused.
        switch (itemId) {
            case R.id.nav_interest:
                return true;
            case R.id.nav_tax:
                Intent intent = new Intent(InterestCalculator.this, ValueForMoney.class);
                intent.putExtra("appName","GST Calculator");
                startActivity(intent);
                // Finishing removes this screen, so back from the GST screen does not come back
                // here.
                finish();
                return true;
        }
        return false;
    }
    /**
     * @param viewPager This method is used to add fragments to view pager
     */
    private void setupPages(ViewPager viewPager) {
        // Page order fixes the tab indexes that onCreate uses: 0 is "Simple Interest" and 1 is
        // "Compound Interest".
        pagerAdapter = new InterestPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new InterestFragment().setInputs("100000", "2", 1400,"SI"), "Simple Interest");
        pagerAdapter.addFragment(new InterestFragment().setInputs("150000", "2", 1300,"CI"), "Compound Interest");
        // All pages are added before setAdapter, so the count the pager reads when it attaches
        // already includes both.
        viewPager.setAdapter(pagerAdapter);
        disablePermanentMenuKey();
    }


    /**
     * This method is used for disable permanent key navigation on toolbar
     */
    private void disablePermanentMenuKey() {
        try {
            // Reflection sets the private ViewConfiguration flag sHasPermanentMenuKey to false. If
            // the field is absent or not accessible, getDeclaredField or setBoolean throws, and
            // the catch shows a toast instead of crashing.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            Toast.makeText(this, this.getResources().getString(R.string.msg_exception), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called to process touch screen events. You can override this to intercept all touch screen events before they are dispatched to the window.
     * Be sure to call this implementation for touch screen events that should be handled normally.
     *
     * @return True if this event was consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger-down of a gesture is checked. Moves and ups go straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, matching the global rect. Example: field rect
                // (0,200)-(1080,320) and a tap at (500,600); y=600 is outside, so the keyboard
                // closes and the field loses focus.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        // Always forwarded, so the tap still reaches whatever view was touched.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This method is used for hide the support toolbar and use the custom tolbar for manage title,
     * right, left buttons actions
     */
    public void setupToolbar() {
        // The custom title view is only filled when getSupportActionBar() returns non-null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
            toolbarTitle.setText("Interest Calculator");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same scheme as onStart: 1 for a fresh create, 2 when restored from saved state.
        launchState = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else launchState = 2;
        setContentView(R.layout.activity_interest_calculator);
        toolbar = findViewById(R.id.toolbar_manage_application_list);
        setSupportActionBar(toolbar);
        setupToolbar();
        toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        viewPager = findViewById(R.id.viewpager_manage_application_list);
        viewPager.animate().translationX(0).setDuration(500);
        setupPages(viewPager);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs_manage_application_list);
        tabLayout.setupWithViewPager(viewPager);
        // A missing or unmatched "appName" leaves the pager on page 0. The tax names restart in
        // ValueForMoney with the same extra and finish this activity.
        if (getIntent().getStringExtra("appName") != null) {
            String appName = getIntent().getStringExtra("appName");
            Intent intent;
            switch (appName) {
                case "Simple Interest":
                    viewPager.setCurrentItem(0);
                    break;
                case "Compound Interest":
                    viewPager.setCurrentItem(1);
                    break;
                case "GST Calculator":
                    intent = new Intent(InterestCalculator.this, ValueForMoney.class);
                    intent.putExtra("appName",appName);
                    startActivity(intent);
                    finish();
                    break;
                case "VAT Calculator":
                    intent = new Intent(InterestCalculator.this, ValueForMoney.class);
                    intent.putExtra("appName",appName);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
        bottomNavigation =  findViewById(R.id.bottom_navigation);
        // Called before the listener is set, so the helper's changes apply to the menu items from
        // the start.
        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // handleNavigation returns a boxed Boolean, unboxed here. Its branches only return
                // true or false, never null.
                return handleNavigation(item.getItemId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a fresh create the first onStart only moves launchState from 1 to 2, keeping the
        // slide-left pair from onCreate. Every later start, or the first one after a restore,
        // plays the slide-right pair.
        if (launchState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (launchState == 1) launchState++;
    }

    /**
     * This class is used for create fragments as a page
     */
    class InterestPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i holds the page fragment and its tab title, so addFragment must
         * add to both together.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public InterestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // return the fragment at the given position
        @Override
        public Fragment getItem(int position) {
            // position comes from the pager and stays within 0 to getCount()-1.
            return fragments.get(position);
        }

        // add fragment into adapter fragment list
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // return fragment count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // return fragment title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

package com.dalvetix.emicalculator.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.fragments.EpfFragment;
import com.dalvetix.emicalculator.fragments.GratuityFragment;
import com.dalvetix.emicalculator.fragments.HraExemptionFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the gratuity, EPF and HRA calculators as swipeable tabs. launchState picks the slide
 * animation: 1 means freshly created and its first start not yet seen, 2 means restored or already
 * started once.
 */
public class EmploymentCalculator extends AppCompatActivity {
    Toolbar toolbar;
    AppBarLayout.LayoutParams toolbarParams;
    ViewPager viewPager;
    TextView toolbarTitle;
    int launchState = 0;
    private TabLayout tabLayout;
    EmploymentPagerAdapter pagerAdapter;

    /**
     * @param viewPager This method is used to add fragments to view pager
     */
    private void setupPages(ViewPager viewPager) {
        // The order of addFragment calls fixes the tab positions; the appName switch in onCreate
        // relies on Gratuity = 0, EPF = 1 and HRA = 2.
        pagerAdapter = new EmploymentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new GratuityFragment().withInitialValues("10000", "5", "5000", "1500"), "Gratuity Calculator");
        pagerAdapter.addFragment(new EpfFragment().withInitialValues("10000", "25", "58", "1200", "367", "500", "855"), "EPF Calculator");
        pagerAdapter.addFragment(new HraExemptionFragment().withArguments("60000", "12000", "24000", "24000"), "HRA Calculator");
        viewPager.setAdapter(pagerAdapter);
        disablePermanentMenuKey();
    }

    /**
     * This method is used for disable permanent key navigation on toolbar
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            // Clearing this flag lets the toolbar show its overflow menu even on devices with a
            // hardware menu key. It is one static flag, so every screen in the process sees the
            // change.
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Any failure here, such as a missing field, only shows a toast; the pages are already
            // set up and still work.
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
        // Only a new touch is checked. If the focused field is an EditText and the touch lands
        // outside its visible rectangle, the keyboard is hidden and focus is cleared.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        // Always passed on, so the tap that closed the keyboard still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This method is used for hide the support toolbar and use the custom tolbar for manage title,
     * right, left buttons actions
     */
    public void setupToolbar() {
        // The custom title view is only filled when getSupportActionBar() returns non-null; otherwise it keeps its
        // layout text.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
            toolbarTitle.setText("Employment Calculator");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch plays the slide-in-left pair. A restored instance goes straight to 2, so
        // its first onStart plays the slide-right pair instead.
        launchState = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else launchState = 2;
        setContentView(R.layout.activity_employment_calculator);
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
        // Must follow setupPages so the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        if (getIntent().getStringExtra("appName") != null) {
            String appName = getIntent().getStringExtra("appName");
            // Each case must equal a title given in setupPages exactly; any other value leaves the
            // first tab showing.
            switch (appName) {
                case "Gratuity Calculator":
                    viewPager.setCurrentItem(0);
                    break;
                case "EPF Calculator":
                    viewPager.setCurrentItem(1);
                    break;
                case "HRA Calculator":
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fresh launch: the first onStart only moves 1 to 2, and every later start, such as
        // returning from another screen, plays the slide-right pair.
        if (launchState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (launchState == 1) launchState++;
    }

    /**
     * This class is used for create fragments as a page
     */
    class EmploymentPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists; addFragment keeps them at the same index.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public EmploymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // return the fragment at the given position
        @Override
        public Fragment getItem(int position) {
            // A position outside 0..size-1 throws from the list.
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

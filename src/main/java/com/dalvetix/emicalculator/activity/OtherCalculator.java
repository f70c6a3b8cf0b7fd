/*
 * Hosts three calculator fragments in a swipeable pager with a tab strip, under a toolbar whose up
 * arrow acts as back. onCreate builds the toolbar, fills the pager through setupPager, links the
 * tabs, and then uses the optional "appName" extra to pick the first page. Touches outside a
 * focused text field hide the soft keyboard. startState and onStart control the slide transitions
 * the same way as on the home screen.
 */
package com.dalvetix.emicalculator.activity;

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
import com.dalvetix.emicalculator.fragments.DownPaymentFragment;
import com.dalvetix.emicalculator.fragments.LeaseFragment;
import com.dalvetix.emicalculator.fragments.PresentValueFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OtherCalculator extends AppCompatActivity {
    AppBarLayout.LayoutParams toolbarParams;
    Toolbar toolbar;
    ViewPager pager;
    private TabLayout tabs;
    FragmentAdapter pagerAdapter;
    TextView titleView;
    int startState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startState = 1; // This activity is starting
        if (savedInstanceState == null) {
            // Animate the loading of this activity
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            // Prevent the animation from occurring during restore
            startState = 2;
        }
        setContentView(R.layout.activity_other_calculator);
        toolbar = (Toolbar) findViewById(R.id.toolbar_manage_application_list);
        setSupportActionBar(toolbar);
        setupToolbar();
        toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        pager = (ViewPager) findViewById(R.id.viewpager_manage_application_list);
        // Animates the pager's horizontal offset to 0 over 500 ms; a pager already at 0 shows no
        // movement.
        pager.animate().translationX(0).setDuration(500);
        setupPager(pager);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow enabled in setupToolbar runs the same path as the back key.
                onBackPressed();
            }
        });
        tabs = (TabLayout) findViewById(R.id.tabs_manage_application_list);
        // Must follow setupPager so the tabs are built from the adapter's page titles.
        tabs.setupWithViewPager(pager);

        // Only a present "appName" is switched on, because a switch on a null String throws
        // NullPointerException. Unmatched names leave page 0 showing.
        if (getIntent().getStringExtra("appName") != null) {
            String appName = getIntent().getStringExtra("appName");
            switch (appName) {
                case "Present Value Calculator":
                    pager.setCurrentItem(0);
                    break;

                case "Down Payment":
                    pager.setCurrentItem(1);
                    break;

                case "Lease Calculator":
                    pager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * Keeps two parallel lists: addFragment appends to both, so index i gives the fragment for
     * getItem and its tab text for getPageTitle.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Pages must be added before the adapter is set on the pager; any added later would need
         * notifyDataSetChanged to appear.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    private void setupPager(ViewPager pager) {
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        // Each fragment is seeded with string values through its own setter before being added;
        // the order here fixes indices 0, 1 and 2, which the appName switch in onCreate relies on.
        pagerAdapter.addFragment(new PresentValueFragment().configure("10000", "800", "10"), "Present Value Calculator");
        pagerAdapter.addFragment(new DownPaymentFragment().setValues("200000", "50000", "2", "300", "1400"), "Down Payment");
        pagerAdapter.addFragment(new LeaseFragment().setInputs("20000", "8000", "5", "800"), "Lease Calculator");
        pager.setAdapter(pagerAdapter);
        hidePermanentMenuKey();
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to false, so
     * the device is treated as having no hardware menu key. Any failure, such as the field not
     * existing, shows a toast instead of crashing.
     */
    private void hidePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.msg_exception), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a new touch is checked; the event is still passed on below, so the tap also reaches
        // the view it hit.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Compares the raw screen position of the touch with the field's visible
                // rectangle; a touch outside it hides the keyboard and removes focus from the
                // field.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            titleView = (TextView) findViewById(R.id.tv_toolbar_title);
            // Enables the up arrow that onCreate wires to onBackPressed.
            titleView.setText("More Calculators");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Follows the same rule as the home screen: the first start after a fresh onCreate only
        // moves startState to 2, while later starts and a start after restore play the right
        // slide.
        if (startState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else if (startState == 1) {
            startState++;
        }
    }
}

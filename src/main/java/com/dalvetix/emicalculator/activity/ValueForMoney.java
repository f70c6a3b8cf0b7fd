/*
 * Adds the GST and VAT pages, both GstCalculatorFragment with different rates. After
 * TabbedCalculator has built the tabs, onCreate sets up the bottom navigation: every label stays
 * visible, the tax item is checked, and the interest item replaces this screen with
 * InterestCalculator. Any other item only becomes selected and starts nothing.
 */
package com.dalvetix.emicalculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.fragments.GstCalculatorFragment;
import com.dalvetix.emicalculator.utils.BottomNavigationHelper;

/**
 * Hosts the GST and VAT calculators as tabs, under the bottom navigation that InterestCalculator
 * shows too, with the tax item checked.
 */
public class ValueForMoney extends TabbedCalculator {

    public ValueForMoney() {
        super(R.layout.activity_value_for_money, "Tax Calculator");
    }

    @Override
    void addPages() {
        // Net amount and rate in hundredths of a percent
        addPage(new GstCalculatorFragment().withArguments("1000", 1800, "GST"), "GST Calculator");
        // 500 here is 5.00 %, against 1800, or 18.00 %, for GST.
        addPage(new GstCalculatorFragment().withArguments("1000", 500, "VAT"), "VAT Calculator");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so setContentView has placed bottom_navigation before it is looked up.
        super.onCreate(savedInstanceState);
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Keeps every item's label showing however many items the menu holds.
        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        bottomNavigation.getMenu().findItem(R.id.nav_tax).setChecked(true);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.nav_interest) {
                    // Hands back to the interest calculators; finish keeps Back from returning here.
                    Intent intent = new Intent(ValueForMoney.this, InterestCalculator.class);
                    // Asks InterestCalculator for its tab titled "Simple Interest" through the
                    // same extra the tiles send.
                    intent.putExtra("appName", "Simple Interest");
                    startActivity(intent);
                    finish();
                }
                // Returning true lets the tapped item show as selected; for the interest item the
                // screen is finishing anyway.
                return true;
            }
        });
    }
}

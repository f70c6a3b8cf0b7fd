/*
 * Gives TabbedCalculator the trading screen's two tabs, a SIP page built on SimpleInterestFragment
 * and a stock page; their titles are also the appName values that open them.
 */
package com.dalvetix.emicalculator.activity;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.fragments.SimpleInterestFragment;
import com.dalvetix.emicalculator.fragments.StockFragment;

/**
 * Hosts the SIP and stock calculators as tabs.
 */
public class TradingCalculator extends TabbedCalculator {

    public TradingCalculator() {
        super(R.layout.activity_trading_calculator, "Trading Calculator");
    }

    @Override
    void addPages() {
        // Monthly amount, years and expected return in hundredths of a percent
        addPage(new SimpleInterestFragment().withArguments("5000", "10", 1200, "Expected Return"), "SIP Calculator");
        // Shares, buying price, buying commission, selling price, selling commission
        addPage(new StockFragment().withValues("100", "500", "1", "550", "1"), "Stock Calculator");
    }
}

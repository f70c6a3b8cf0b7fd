/*
 * Supplies the banking screen's tabs to TabbedCalculator: the constructor passes the layout and
 * toolbar title, and addPages, run from TabbedCalculator.onCreate before the pager is built, adds
 * the RD, FD and PPF pages in tab order.
 */
package com.dalvetix.emicalculator.activity;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.fragments.PpfFragment;
import com.dalvetix.emicalculator.fragments.RecurringDepositFragment;

/**
 * Hosts the recurring deposit, fixed deposit and PPF calculators as tabs.
 */
public class BankingCalculator extends TabbedCalculator {

    public BankingCalculator() {
        super(R.layout.activity_banking_calculator, "Banking Calculator");
    }

    @Override
    void addPages() {
        // Rates are in hundredths of a percent
        addPage(new RecurringDepositFragment().withArguments("5000", "2", 700, "RD"), "RD Calculator");
        // Same fragment class as the RD page, told apart by its last argument; 750 here is 7.50 %.
        addPage(new RecurringDepositFragment().withArguments("100000", "2", 750, "FD"), "FD Calculator");
        addPage(new PpfFragment().configure("5000", "15", 710, "PPF"), "PPF Calculator");
    }
}

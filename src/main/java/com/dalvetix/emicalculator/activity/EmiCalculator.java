/*
 * Gives TabbedCalculator the EMI screen's five tabs: three loan pages share CarEmiFragment with
 * different starting values, and the comparison page sits second. The tab titles are also the
 * appName values that choose the opening tab.
 */
package com.dalvetix.emicalculator.activity;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.fragments.CarEmiFragment;
import com.dalvetix.emicalculator.fragments.LoanComparisonFragment;

/**
 * Hosts the loan EMI calculators and the loan comparison as tabs.
 */
public class EmiCalculator extends TabbedCalculator {

    public EmiCalculator() {
        super(R.layout.activity_emi_calculator, "EMI Calculator");
    }

    @Override
    void addPages() {
        // Starting amount, years and rate in hundredths of a percent for each loan
        addPage(new CarEmiFragment().setInitialValues("2500000", "20", 850), "Home Loan");
        // The only page here built without starting values.
        addPage(new LoanComparisonFragment(), "Compare Loans");
        addPage(new CarEmiFragment().setInitialValues("500000", "5", 900), "Car Loan");
        addPage(new CarEmiFragment().setInitialValues("200000", "3", 1100), "Personal Loan");
        addPage(new CarEmiFragment().setInitialValues("400000", "7", 1000), "Education Loan");
    }
}

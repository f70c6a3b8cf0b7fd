/*
 * Checks the deposit calculators on BankingCalculator's tabs against results worked by hand. Each
 * test opens the screen on the tab named by the appName extra, types the inputs and reads the
 * shown amounts with sign and grouping stripped.
 */
package com.dalvetix.emicalculator;

import android.view.View;
import android.widget.Spinner;

import com.dalvetix.emicalculator.activity.BankingCalculator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BankingTest extends AppTestCase {

    /**
     * Opens the named tab and types the inputs; months go in before years.
     */
    private static View deposit(String tab, String amount, String years, String months, String rate) {
        View page = page(start(BankingCalculator.class, tab));
        type(page, R.id.etMonthlyDeposit, amount);
        type(page, R.id.etMonths, months);
        type(page, R.id.etYears, years);
        type(page, R.id.etInterestRate, rate);
        return page;
    }

    @Test
    public void recurringDepositCompoundsQuarterly() {
        View page = deposit("RD Calculator", "1000", "", "12", "8");
        // RD hides the interest-type row, so it offers only one way of compounding.
        assertEquals(View.GONE, page.findViewById(R.id.llFrequency).getVisibility());
        assertEquals("529", amount(page, R.id.tvInterestEarned));
        assertEquals("12529", amount(page, R.id.tvMaturityAmount));
    }

    @Test
    public void fixedDepositFollowsItsInterestType() {
        View page = deposit("FD Calculator", "100000", "1", "0", "8");
        assertEquals(View.VISIBLE, page.findViewById(R.id.llFrequency).getVisibility());
        Spinner frequency = page.findViewById(R.id.spFrequency);
        // Position 2 is quarterly: 100000 × 1.02^4 = 108243.2, shown as 108243.
        frequency.setSelection(2);
        idle();
        assertEquals("Compound Quarterly", frequency.getSelectedItem());
        assertEquals("108243", amount(page, R.id.tvMaturityAmount));
        // Position 0 is plain interest: 100000 × 8 % × 1 year = 8000 on top of the deposit.
        frequency.setSelection(0);
        idle();
        assertEquals("108000", amount(page, R.id.tvMaturityAmount));
        assertEquals("8000", amount(page, R.id.tvInterestEarned));
    }

    @Test
    public void ppfAddsEachYearsDepositsAndCompoundsYearly() {
        View page = page(start(BankingCalculator.class, "PPF Calculator"));
        type(page, R.id.etMonthlyDeposit, "5000");
        type(page, R.id.etYears, "15");
        type(page, R.id.etInterestRate, "7.1");
        assertEquals("Monthly", ((Spinner) page.findViewById(R.id.spFrequency)).getSelectedItem());
        // Deposits total 5000 × 12 × 15 = 900000, so the interest is 1627284 − 900000 = 727284.
        assertEquals("1627284", amount(page, R.id.tvMaturityAmount));
        assertEquals("727284", amount(page, R.id.tvInterestEarned));
    }
}

/*
 * Checks the SIP and stock tabs of TradingCalculator against hand-worked figures. It also checks
 * that a comma-decimal default locale leaves the ROI text unchanged and that a loss turns the
 * profit text red.
 */
package com.dalvetix.emicalculator;

import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvetix.emicalculator.activity.TradingCalculator;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class TradingTest extends AppTestCase {

    @Test
    public void sipGrowsMonthlyDeposits() {
        View page = page(start(TradingCalculator.class, "SIP Calculator"));
        type(page, R.id.etMonthlyDeposit, "1000");
        type(page, R.id.etYears, "1");
        type(page, R.id.etInterestRate, "12");
        // 1000 a month for 12 months at 1 % a month, each deposit growing from the start of its
        // month: 1000 × (1.01^12 − 1) / 0.01 × 1.01 ≈ 12809. That is 809 more than the 12000 paid
        // in.
        assertEquals("12000", amount(page, R.id.tvAmountInvested));
        assertEquals("809", amount(page, R.id.tvWealthGained));
        assertEquals("12809", amount(page, R.id.tvExpectedAmount));
    }

    @Test
    public void stockProfitOrLossRoiAndBreakEven() {
        View page = page(start(TradingCalculator.class, "Stock Calculator"));
        type(page, R.id.etNumShares, "10");
        type(page, R.id.etBuyPrice, "100");
        type(page, R.id.etBuyCommission, "1");
        type(page, R.id.etSellPrice, "120");
        type(page, R.id.etSellCommission, "1");
        // Buying 10 at 100 with 1 % commission costs 1010, and selling at 120 less 1 % brings
        // 1188, a profit of 178. That profit is 17.62 % of 1010. Breaking even needs 10 × p × 0.99
        // = 1010, so p ≈ 102.
        assertEquals("178", amount(page, R.id.tvProfitLoss));
        assertEquals("17.62", text(page, R.id.tvROI));
        assertEquals("102", amount(page, R.id.tvBESP));
        // A locale that writes decimals with a comma gives the same ROI
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Retyping the sell price recomputes the results under the German default locale.
            type(page, R.id.etSellPrice, "120");
            assertEquals("17.62", text(page, R.id.tvROI));
        } finally {
            Locale.setDefault(locale);
        }

        // A commission in rupees instead of percent, and a loss shown in red
        ((Spinner) page.findViewById(R.id.spBuyComType)).setSelection(1);
        idle();
        // Spinner position 1 makes the buy commission 1 rupee, so the cost is 1001. The sale is
        // 900 less 1 %, that is 891, giving −110.
        type(page, R.id.etSellPrice, "90");
        assertEquals("-110", amount(page, R.id.tvProfitLoss));
        assertEquals(Color.parseColor("#ffff4444"), ((TextView) page.findViewById(R.id.tvProfitLoss)).getCurrentTextColor());
    }
}

/*
 * Checks three of the other calculators by typing inputs and comparing the rounded results with
 * hand-worked values. Each test starts OtherCalculator on a tab and reads the results straight
 * after typing.
 */
package com.dalvetix.emicalculator;

import android.view.View;
import android.widget.CheckBox;

import com.dalvetix.emicalculator.activity.OtherCalculator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OtherTest extends AppTestCase {

    @Test
    public void presentValueOfAFutureSum() {
        View page = page(start(OtherCalculator.class, "Present Value Calculator"));
        type(page, R.id.etFutureValue, "10000");
        type(page, R.id.etRPTP, "8");
        type(page, R.id.etMonths, "0");
        type(page, R.id.etYears, "10");
        // 10000 discounted at 8 % a year for 10 years: 10000 / 1.08^10 ≈ 4631.9, shown as 4632.
        assertEquals("4632", amount(page, R.id.tvPresentValue));
    }

    @Test
    public void downPaymentWithOrWithoutTheClosingCost() {
        View page = page(start(OtherCalculator.class, "Down Payment"));
        type(page, R.id.etPrice, "1000000");
        type(page, R.id.etDownPayment, "200000");
        type(page, R.id.etClosingCost, "2");
        type(page, R.id.etMonths, "0");
        type(page, R.id.etYears, "1");
        type(page, R.id.etInterestRate, "12");
        assertEquals("800000", amount(page, R.id.tvLoanAmount));
        // 800000 borrowed over 12 months at 1 % a month costs about 71079 a month.
        assertEquals("71079", amount(page, R.id.tvLoanEMI));
        ((CheckBox) page.findViewById(R.id.cbClosingCost)).setChecked(true);
        idle();
        // With the closing cost counted, 2 % of the price, 20000, comes out of the down payment.
        // So 180000 goes down and 820000 is borrowed, about 72856 a month; at 0 % that is 820000 /
        // 12 ≈ 68333.
        assertEquals("180000", amount(page, R.id.tvDownPayment));
        assertEquals("820000", amount(page, R.id.tvLoanAmount));
        assertEquals("72856", amount(page, R.id.tvLoanEMI));
        // At 0 % the loan is split evenly over the months
        type(page, R.id.etInterestRate, "0");
        assertEquals("68333", amount(page, R.id.tvLoanEMI));
    }

    @Test
    public void leasePaymentsLessTheResidualValue() {
        View page = page(start(OtherCalculator.class, "Lease Calculator"));
        type(page, R.id.etAssetValue, "20000");
        type(page, R.id.etResidualValue, "8000");
        type(page, R.id.etMonths, "0");
        type(page, R.id.etYears, "5");
        type(page, R.id.etInterestRate, "8");
        // The residual is discounted: (20000 − 8000 / 1.0066667^60) × 0.0066667 / (1 −
        // 1.0066667^−60) ≈ 296.7 → 297. Total interest is 60 × 296.7 − 12000 ≈ 5799, and at 0 %
        // the payment is 12000 / 60 = 200.
        assertEquals("297", amount(page, R.id.tvMonthlyPayment));
        assertEquals("5799", amount(page, R.id.tvTotalInterest));
        // At 0 % the payments cover the value less the residual, evenly
        type(page, R.id.etInterestRate, "0");
        assertEquals("200", amount(page, R.id.tvMonthlyPayment));
        assertEquals("0", amount(page, R.id.tvTotalInterest));
    }
}

/*
 * Checks the EmploymentCalculator tabs with numbers that can be worked by hand: gratuity from
 * salary and service, EPF grown year by year up to retirement, and the HRA exemption under the
 * metro and non-metro rules. Each test types every input of one tab and then reads the shown
 * amounts.
 */
package com.dalvetix.emicalculator;

import android.view.View;

import com.dalvetix.emicalculator.activity.EmploymentCalculator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EmploymentTest extends AppTestCase {

    @Test
    public void gratuityOnWholeYearsOfService() {
        View page = page(start(EmploymentCalculator.class, "Gratuity Calculator"));
        type(page, R.id.etBasicSalary, "20000");
        type(page, R.id.etDearness, "5000");
        type(page, R.id.etGratuityRate, "15");
        type(page, R.id.etMonths, "0");
        type(page, R.id.etYears, "10");
        // (20000 + 5000) × 15 × 10 / 26 = 144230.77, shown rounded as 144231.
        assertEquals("144231", amount(page, R.id.tvGratuity));
        // 5 years 10 months count as 6 years
        type(page, R.id.etYears, "5");
        type(page, R.id.etMonths, "10");
        // 25000 × 15 × 6 / 26 = 86538.46, shown as 86538.
        assertEquals("86538", amount(page, R.id.tvGratuity));
        // 30 months count as 3 years
        type(page, R.id.etMonths, "30");
        // The years field is expected empty after this entry, so the result comes from the months
        // alone.
        assertEquals("", text(page, R.id.etYears));
        // 25000 × 15 × 3 / 26 = 43269.23, shown as 43269.
        assertEquals("43269", amount(page, R.id.tvGratuity));
    }

    @Test
    public void epfGrowsEachYearsDepositsToRetirement() {
        View page = page(start(EmploymentCalculator.class, "EPF Calculator"));
        type(page, R.id.etBasicDeposit, "10000");
        type(page, R.id.etEmpContributionRate, "12");
        type(page, R.id.etEmplerContributionRate, "12");
        type(page, R.id.etInterestRate, "8");
        type(page, R.id.etHike, "0");
        type(page, R.id.etPresentAge, "56");
        type(page, R.id.etRetirementAge, "58");
        // Each month both sides pay 12 % of the basic salary
        assertEquals("2400", amount(page, R.id.tvMonthlyDeposit));
        // The yearly deposit is 2400 × 12 = 28800: year one gives 28800 × 1.08 = 31104, and year
        // two gives (31104 + 28800) × 1.08 = 64696.32.
        assertEquals("64696", amount(page, R.id.tvMaturityAmount));
    }

    @Test
    public void hraExemptionIsTheLeastOfThreeRulesWithMetroAtHalf() {
        View page = page(start(EmploymentCalculator.class, "HRA Calculator"));
        type(page, R.id.etBasicSalary, "500000");
        type(page, R.id.etDearness, "100000");
        type(page, R.id.etHRAreceived, "300000");
        type(page, R.id.etRentPaid, "240000");
        // Salary is 600000: half of it is 300000, rent less 10 % is 240000 − 60000 = 180000, and
        // HRA received is 300000. The least, 180000, is exempt and the remaining 120000 is taxed.
        assertEquals("180000", amount(page, R.id.tvExemptedHRA));
        assertEquals("120000", amount(page, R.id.tvTaxableHRA));
        // Rent under 10 % of the salary exempts nothing
        type(page, R.id.etRentPaid, "40000");
        assertEquals("0", amount(page, R.id.tvExemptedHRA));
        assertEquals("300000", amount(page, R.id.tvTaxableHRA));

        type(page, R.id.etRentPaid, "400000");
        // Rent less 10 % is now 340000, so half the salary and the HRA received tie as the least,
        // at 300000.
        assertEquals("300000", amount(page, R.id.tvExemptedHRA));
        click(page, R.id.rbNo);
        // Non-metro takes 40 % of 600000 = 240000, which becomes the least.
        assertEquals("240000", amount(page, R.id.tvExemptedHRA));
        assertEquals("60000", amount(page, R.id.tvTaxableHRA));
    }
}

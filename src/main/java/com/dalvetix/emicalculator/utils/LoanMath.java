/*
 * Stateless static helpers that can be called in any order: calculateEmi gives the monthly payment
 * of an amortized loan, and formatFutureMonth names the calendar month a given number of months
 * ahead.
 */
package com.dalvetix.emicalculator.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Loan arithmetic shared by the EMI details screen and its PDF report.
 */
public class LoanMath {

    /**
     * EMI = P * r * (1 + r)^N / ((1 + r)^N - 1), with r the monthly rate and N the months. For
     * example 100000 at 12 % a year over 12 months gives about 8885.
     */
    public static double calculateEmi(double amount, double annualRatePercent, double months) {
        // Yearly percent to monthly fraction: 12 % becomes 12 / 12 / 100 = 0.01.
        double r = annualRatePercent / 12d / 100d;
        // Worked: 1.01^12 is about 1.126825, so 100000 × 0.01 × 1.126825 / 0.126825 is about
        // 8884.9. A zero rate makes numerator and denominator both 0, which gives NaN.
        return amount * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
    }

    /**
     * The month and year that many months from today, such as "Dec 2027".
     */
    public static String formatFutureMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        // add carries into the year: October plus 3 months is January of the next year, and a
        // negative count goes back.
        calendar.add(Calendar.MONTH, months);
        // Locale.ENGLISH keeps abbreviations such as "Dec" whatever the device language is.
        return new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }
}

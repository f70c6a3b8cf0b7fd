/*
 * Drives the interest and tax screens through the shared base's helpers and checks each result
 * against a hand-worked figure. Each test starts an activity on a named tab, types or sets its
 * inputs, and reads the outputs back. After a spinner, seek bar or switch change it calls idle()
 * before reading. The last two tests follow the hand-over between the two screens by taking the
 * intent one screen started and starting the other activity with it.
 */
package com.dalvetix.emicalculator;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.dalvetix.emicalculator.activity.InterestCalculator;
import com.dalvetix.emicalculator.activity.ValueForMoney;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InterestTaxTest extends AppTestCase {

    /**
     * Fills principal, years, months and rate on the page of the named tab and returns that page.
     * Any of the four may be typed as an empty string.
     */
    private static View interest(String tab, String principal, String years, String months, String rate) {
        View page = page(start(InterestCalculator.class, tab));
        type(page, R.id.etPrincipalAmount, principal);
        type(page, R.id.etYears, years);
        type(page, R.id.etMonths, months);
        type(page, R.id.etInterest, rate);
        return page;
    }

    @Test
    public void simpleInterestOnFractionalYears() {
        // Ten percent a year on 100000 for 2 years 6 months, that is 2.5 years: 100000 × 0.10 ×
        // 2.5 = 25000 interest, 125000 in all. The compounding-frequency row stays hidden for
        // simple interest.
        View page = interest("Simple Interest", "100000", "2", "6", "10");
        assertEquals("125000", amount(page, R.id.tvAccuredAmount));
        assertEquals("25000", amount(page, R.id.tvTotalInterest));
        assertEquals(View.GONE, page.findViewById(R.id.llFrequency).getVisibility());
    }

    @Test
    public void compoundInterestFollowsTheFrequency() {
        View page = interest("Compound Interest", "10000", "1", "0", "12");
        assertEquals(View.VISIBLE, page.findViewById(R.id.llFrequency).getVisibility());
        // 12 % a year on 10000 at the default frequency gives 10000 × 1.01^12 ≈ 11268, which is
        // monthly compounding.
        assertEquals("11268", amount(page, R.id.tvAccuredAmount));
        assertEquals("1268", amount(page, R.id.tvTotalInterest));
        ((Spinner) page.findViewById(R.id.spFrequency)).setSelection(3);
        // Spinner position 3 compounds once a year, giving 10000 × 1.12 = 11200. idle() lets the
        // change take effect before the results are read.
        idle();
        assertEquals("11200", amount(page, R.id.tvAccuredAmount));
        assertEquals("1200", amount(page, R.id.tvTotalInterest));
    }

    @Test
    public void gstIsAddedToANetAmountOrTakenOutOfAGrossOne() {
        View page = page(start(ValueForMoney.class, "GST Calculator"));
        type(page, R.id.etNetAmount, "1180");
        ((SeekBar) page.findViewById(R.id.sbInterest)).setProgress(1800);
        idle();
        // Seek bar progress counts hundredths of a percent, so 1800 becomes 18.0. Adding GST to
        // 1180 gives 1180 × 0.18 = 212.4 → 212 of tax and 1392.4 → 1392 in all.
        assertEquals("18.0", text(page, R.id.etGSTRate));
        assertEquals("212", amount(page, R.id.tvGSTAmount));
        assertEquals("1392", amount(page, R.id.tvGrossAmount));

        ((Switch) page.findViewById(R.id.swGST)).setChecked(false);
        // With the switch off, the amount is taken as gross: 1180 / 1.18 = 1000 net and 180 of
        // tax.
        idle();
        assertEquals("GST Removed", text(page, R.id.swGST));
        assertEquals("180", amount(page, R.id.tvGSTAmount));
        assertEquals("1000", amount(page, R.id.tvGrossAmount));
    }

    @Test
    public void vatTabNamesItsTaxAndAnEmptyAmountZeroesTheResults() {
        View page = page(start(ValueForMoney.class, "VAT Calculator"));
        assertEquals("VAT Rate", text(page, R.id.tvTypeRate));
        assertEquals("VAT Amount", text(page, R.id.tvGST));
        // Clear empties the amount, after which both results read 0.
        click(page, R.id.ivClear);
        assertEquals("0", text(page, R.id.tvGSTAmount));
        assertEquals("0", text(page, R.id.tvGrossAmount));
        type(page, R.id.etNetAmount, "");
        ((Switch) page.findViewById(R.id.swGST)).toggle();
        idle();
        // Toggling the switch with no amount makes the screen ask for one in a toast instead of
        // computing.
        assertEquals("Please enter the Net Amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gstAndVatTilesAreHandedOnToTheTaxScreen() {
        // Starting the interest screen on a tax tile makes it start the tax screen and finish
        // itself. The tax screen then opens its pager on the second page, index 1.
        InterestCalculator interest = start(InterestCalculator.class, "VAT Calculator");
        Intent intent = nextStarted();
        assertEquals(ValueForMoney.class.getName(), intent.getComponent().getClassName());
        assertTrue(interest.isFinishing());
        ValueForMoney tax = start(ValueForMoney.class, intent);
        assertEquals(1, ((ViewPager) tax.findViewById(R.id.viewpager_manage_application_list)).getCurrentItem());
    }

    @Test
    public void bottomNavigationSwitchesBetweenInterestAndTax() {
        InterestCalculator interest = start(InterestCalculator.class, "Simple Interest");
        ((BottomNavigationView) interest.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tax);
        // The interest screen's tax item opens the tax screen on the GST tab and finishes the
        // interest screen. On the tax screen the tax item is already checked, and picking interest
        // goes back the same way.
        Intent toTax = nextStarted();
        assertEquals("GST Calculator", toTax.getStringExtra("appName"));
        assertTrue(interest.isFinishing());

        ValueForMoney tax = start(ValueForMoney.class, toTax);
        BottomNavigationView navigation = tax.findViewById(R.id.bottom_navigation);
        assertTrue(navigation.getMenu().findItem(R.id.nav_tax).isChecked());
        navigation.setSelectedItemId(R.id.nav_interest);
        assertEquals(InterestCalculator.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(tax.isFinishing());
    }
}

/*
 * Checks behaviour the TabbedCalculator screens share rather than any one formula: hiding the
 * keyboard on an outside touch, the first tab when no tile name is sent, the chosen tab surviving
 * a recreate, the toolbar arrow finishing the screen, and the number filters on amount, years and
 * months fields. Each test loops over screens and puts the screen's name in its assertion message,
 * so a failure says which one broke. Screens start through AppTestCase with a null name unless a
 * particular tab is needed.
 */
package com.dalvetix.emicalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalvetix.emicalculator.activity.BankingCalculator;
import com.dalvetix.emicalculator.activity.EmiCalculator;
import com.dalvetix.emicalculator.activity.EmploymentCalculator;
import com.dalvetix.emicalculator.activity.InterestCalculator;
import com.dalvetix.emicalculator.activity.OtherCalculator;
import com.dalvetix.emicalculator.activity.TradingCalculator;
import com.dalvetix.emicalculator.activity.ValueForMoney;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalculatorScreenTest extends AppTestCase {

    /**
     * Screens whose first tab has an etYears field.
     */
    private static final Class<?>[] SCREENS = {EmiCalculator.class, InterestCalculator.class,
            EmploymentCalculator.class, OtherCalculator.class};

    @Test
    public void touchOutsideTheFocusedFieldHidesTheKeyboard() {
        for (Class<?> screen : SCREENS) {
            // The cast picks the overload taking a tile name; null sends no extra.
            Activity activity = start(screen.asSubclass(Activity.class), (String) null);
            EditText field = (EditText) page(activity).findViewById(R.id.etYears);
            field.requestFocus();
            shadowOf(activity).setCurrentFocus(field); // Robolectric's window keeps no focus of its own
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is shown first, so the later check proves the outside touch hid it.
            keyboard.showSoftInput(field, 0);
            int[] at = new int[2];
            // Screen coordinates, the same space as the raw touch coordinates TabbedCalculator
            // compares with the field's visible rect.
            field.getLocationOnScreen(at);
            // A touch on the field itself keeps it
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            assertTrue(screen.getSimpleName(), field.hasFocus());
            // Three field heights below the top edge lies outside the field, so focus and keyboard
            // both go.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5 + 3 * field.getHeight(), 0));
            assertFalse(screen.getSimpleName(), field.hasFocus());
            assertFalse(screen.getSimpleName(), shadowOf(keyboard).isSoftInputVisible());
        }
    }

    @Test
    public void aStartWithoutATileNameShowsTheFirstTab() {
        for (Class<?> screen : new Class<?>[]{InterestCalculator.class, EmploymentCalculator.class, OtherCalculator.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // An unrelated extra without appName must still leave tab 0 showing.
            intent.putExtra("url", "https://example.com/");
            ViewPager pager = start(screen.asSubclass(Activity.class), intent).findViewById(R.id.viewpager_manage_application_list);
            assertEquals(screen.getSimpleName(), 0, pager.getCurrentItem());
        }
    }

    @Test
    public void everyTabComesBackWhenItsScreenIsRecreated() {
        for (Class<?> screen : new Class<?>[]{EmiCalculator.class, InterestCalculator.class, EmploymentCalculator.class,
                BankingCalculator.class, TradingCalculator.class, OtherCalculator.class, ValueForMoney.class}) {
            ViewPager pager = start(screen.asSubclass(Activity.class), (String) null).findViewById(R.id.viewpager_manage_application_list);
            for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
                // Each tab's own title is sent as appName, so tab i is expected back at position
                // i.
                intent.putExtra("appName", String.valueOf(pager.getAdapter().getPageTitle(tab)));
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
                // recreate hands saved state to the new instance, the path on which launchState
                // starts at 2.
                controller.recreate();
                idle();
                ViewPager recreated = controller.get().findViewById(R.id.viewpager_manage_application_list);
                assertEquals(screen.getSimpleName(), tab, recreated.getCurrentItem());
            }
        }
    }

    @Test
    public void aLonePointInAnAmountIsCleared() {
        // Each row is a screen, a tab title and an amount field id.
        Object[][] fields = {{BankingCalculator.class, "PPF Calculator", R.id.etMonthlyDeposit},
                {OtherCalculator.class, "Present Value Calculator", R.id.etFutureValue},
                {TradingCalculator.class, "Stock Calculator", R.id.etBuyPrice},
                {EmiCalculator.class, "Car Loan", R.id.etLoanAmount}};
        for (Object[] field : fields) {
            View page = page(start(((Class<?>) field[0]).asSubclass(Activity.class), (String) field[1]));
            // A point with no digits does not parse as a number, so the filter refuses it and the
            // field stays empty.
            type(page, (Integer) field[2], ".");
            assertEquals((String) field[1], "", text(page, (Integer) field[2]));
        }
    }

    @Test
    public void toolbarBackArrowGoesBack() {
        for (Class<?> screen : new Class<?>[]{EmiCalculator.class, InterestCalculator.class, EmploymentCalculator.class,
                BankingCalculator.class, OtherCalculator.class}) {
            Activity activity = start(screen.asSubclass(Activity.class), (String) null);
            Toolbar toolbar = activity.findViewById(R.id.toolbar_manage_application_list);
            // The navigation arrow is the toolbar's ImageButton child; clicking it calls
            // onBackPressed.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            // Nothing is left to pop, so onBackPressed finishes the activity.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void yearsAndMonthsFieldsRefuseValuesOutOfRange() {
        View page = page(start(OtherCalculator.class, "Down Payment"));
        EditText years = page.findViewById(R.id.etYears), months = page.findViewById(R.id.etMonths);
        years.setText("15");
        // Appending passes through the filter as an insertion: "150" is out of range, so nothing
        // is added.
        years.getText().append("0");
        assertEquals("15", years.getText().toString());
        // setText replaces the whole text, and "100" is accepted.
        years.setText("100");
        assertEquals("100", years.getText().toString());
        months.setText("150");
        months.getText().append("0");
        assertEquals("150", months.getText().toString());
        // A refused setText inserts nothing while the old "150" is still replaced, so the field
        // ends empty.
        months.setText("1201");
        assertEquals("", months.getText().toString());
    }
}

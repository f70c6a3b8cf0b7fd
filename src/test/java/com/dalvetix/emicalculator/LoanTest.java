/*
 * Exercises the loan screens end to end: the EMI tabs, the tenure rules, reset, the comparison
 * tab, the monthly details screen and the PDF report it writes. Tests type a loan on a tab and
 * read the formatted texts back. The details and report flows go through a helper that opens
 * EmiDetails from the button's intent and waits for its table. The report tests grant the storage
 * permission themselves and call onRequestPermissionsResult directly. They then poll for the
 * chooser or toast, because these appear only after repeated idling.
 */
package com.dalvetix.emicalculator;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvetix.emicalculator.activity.EmiCalculator;
import com.dalvetix.emicalculator.activity.EmiDetails;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanTest extends AppTestCase {

    /** The loan screen's tab after typing a loan, as the user does. */
    private static View loan(String tab, String amount, String years, String months, String rate) {
        View page = page(start(EmiCalculator.class, tab));
        type(page, R.id.etLoanAmount, amount);
        type(page, R.id.etMonths, months);
        type(page, R.id.etYears, years);
        type(page, R.id.etInterest, rate);
        return page;
    }

    /** EmiDetails as the details button opens it, once its monthly table is built. */
    private static EmiDetails details(View loanPage) throws InterruptedException {
        // The details button starts EmiDetails by intent, so the helper takes that intent and
        // starts the activity from it.
        click(loanPage, R.id.btnDetails);
        EmiDetails details = start(EmiDetails.class, nextStarted());
        TableLayout table = details.findViewById(R.id.tlEMIDetails);
        // The tenure text is parsed as a double and then truncated, so both "12" and "12.0" give
        // 12 months.
        int months = (int) Double.parseDouble(text(details.getWindow().getDecorView(), R.id.tvTenure));
        // The table has a header row plus one row per month, so it is complete once it holds more
        // than months children. The loop polls every 10 ms with idle() and gives up after 500
        // tries, about 5 s, returning the activity either way.
        for (int wait = 0; wait < 500 && table.getChildCount() <= months; wait++) {
            Thread.sleep(10);
            idle();
        }
        return details;
    }

    @Test
    public void emiForALoanWithItsTotalsAndDetailsButton() {
        // 100000 at 12 % a year is 1 % a month over 12 months: 100000 × 0.01 × 1.01^12 / (1.01^12
        // − 1) ≈ 8884.9, shown as 8,885. The interest is 12 × 8884.9 − 100000 ≈ 6619.
        View page = loan("Personal Loan", "100000", "1", "0", "12");
        assertEquals("₹ 8,885", text(page, R.id.tvLoanEMI));
        assertEquals("₹ 6,619", text(page, R.id.tvTotalInterestPayable));
        assertEquals("106619", amount(page, R.id.tvTotalPayable));
        assertTrue(page.findViewById(R.id.btnDetails).isEnabled());

        ((SeekBar) page.findViewById(R.id.sbInterest)).setProgress(1050);
        // Progress counts hundredths of a percent, so 1050 is 10.5 %, which lowers the EMI to
        // about 8,815.
        assertEquals("10.5", text(page, R.id.etInterest));
        assertEquals("₹ 8,815", text(page, R.id.tvLoanEMI));

        // At 0 % the amount is split evenly over the months
        type(page, R.id.etInterest, "0");
        // 100000 / 12 = 8333.3, shown as 8,333.
        assertEquals("₹ 8,333", text(page, R.id.tvLoanEMI));
        assertEquals("₹ 0", text(page, R.id.tvTotalInterestPayable));
    }

    @Test
    public void detailsButtonIsEnabledOnlyOnUsableInput() {
        View page = loan("Home Loan", "100000", "1", "0", "12");
        type(page, R.id.etInterest, "0.4");
        // A rate of 0.4 disables the button, and so does a tenure of 0 years and 0 months. Six
        // months alone is enough to enable it again.
        assertFalse(page.findViewById(R.id.btnDetails).isEnabled());
        type(page, R.id.etInterest, "12");
        type(page, R.id.etYears, "");
        assertFalse(page.findViewById(R.id.btnDetails).isEnabled());
        type(page, R.id.etMonths, "6");
        assertTrue(page.findViewById(R.id.btnDetails).isEnabled());
        // Clear empties the amount field, leaving nothing to compute, so the button turns off
        // again.
        click(page, R.id.ivClear);
        assertEquals("", text(page, R.id.etLoanAmount));
        assertFalse(page.findViewById(R.id.btnDetails).isEnabled());
    }

    @Test
    public void monthsOverElevenCarryTheWholeTenure() {
        View page = loan("Car Loan", "100000", "3", "0", "12");
        // Twelve months or more is read as the whole tenure. The years field is emptied and
        // disabled, and the EMI equals the 1-year value even though 3 years were typed first.
        type(page, R.id.etMonths, "12");
        assertEquals("", text(page, R.id.etYears));
        assertFalse(page.findViewById(R.id.etYears).isEnabled());
        assertEquals("₹ 8,885", text(page, R.id.tvLoanEMI));
        type(page, R.id.etMonths, "11");
        // Below 12 months the years field can be edited again.
        assertTrue(page.findViewById(R.id.etYears).isEnabled());
    }

    @Test
    public void resetAfterConfirmingZeroesEveryField() {
        View page = loan("Education Loan", "100000", "1", "0", "12");
        click(page, R.id.btnReset);
        // Reset asks first, and the fields become 0 only after confirm().
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        confirm();
        for (int field : new int[]{R.id.etLoanAmount, R.id.etInterest, R.id.etYears, R.id.etMonths}) {
            assertEquals("0", text(page, field));
        }
        assertEquals("₹ 0", text(page, R.id.tvTotalPayable));
        assertFalse(page.findViewById(R.id.btnDetails).isEnabled());
    }

    /**
     * Native graphics and a fixed 360 dp screen make text measure and lay out as on a phone of
     * that width. The column check at the end relies on this.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void detailsShowSummaryClosingMonthAndMonthlyTable() throws Exception {
        EmiDetails details = details(loan("Home Loan", "100000", "1", "0", "12"));
        View screen = details.getWindow().getDecorView();
        assertEquals("100000", amount(screen, R.id.tvLoanAmount));
        assertEquals("₹ 8,885", text(screen, R.id.tvLoanEMI));
        assertEquals("₹ 6,619", text(screen, R.id.tvInterestPayable));
        // The expected closing month is today plus the tenure, formatted like the screen's text in
        // English.
        Calendar closing = Calendar.getInstance();
        closing.add(Calendar.MONTH, 12);
        assertEquals(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(closing.getTime()),
                text(screen, R.id.tvClosingDate));

        TableLayout table = details.findViewById(R.id.tlEMIDetails);
        // A header row plus 12 monthly rows. Month 1 pays 1 % of 100000, that is 1000, as
        // interest, and 8885 − 1000 = 7885 of principal.
        assertEquals(13, table.getChildCount());
        TableRow first = (TableRow) table.getChildAt(1), last = (TableRow) table.getChildAt(12);
        assertEquals("1", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("1000", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("7885", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("12", ((TextView) last.getChildAt(0)).getText().toString());
        // The balance after the last month reads 0 with a leading space.
        assertEquals(" 0", ((TextView) last.getChildAt(3)).getText().toString());

        // Every column shows whole at 360dp: the Balance column ends inside its row's padding
        details.getWindow().getDecorView().requestLayout();
        // requestLayout() and idle() run a fresh layout pass, so getRight() and getWidth() hold
        // measured values.
        idle();
        for (TableRow row : new TableRow[]{(TableRow) table.getChildAt(0), first}) {
            assertTrue(row.getChildAt(3).getRight() <= row.getWidth() - row.getPaddingRight());
        }
    }

    @Test
    public void reportAsksForStorageThenWritesNumberedPagesAndOffersToOpenThem() throws Exception {
        // 1,000,000 at 8.5 % for 20 years is 240 months at an EMI of about 8678.
        EmiDetails details = details(loan("Home Loan", "1000000", "20", "0", "8.5"));
        click(details.getWindow().getDecorView(), R.id.ivShareReport);
        // Without the permission, the first tap only requests WRITE_EXTERNAL_STORAGE. That request
        // also shows up as a started intent, and it is taken here so that the later poll sees only
        // the chooser.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        nextStarted(); // the permission request

        // The Downloads folder is created first, because the report goes into a folder beneath it.
        // Reporting a grant with request code 1 then makes the screen write the report.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        details.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = null;
        // Polls every 10 ms, for up to about 10 s, for the next started intent: a chooser wrapping
        // the intent that opens the PDF.
        for (int wait = 0; wait < 1000 && chooser == null; wait++) {
            Thread.sleep(10);
            idle();
            chooser = nextStarted();
        }
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
        // The file path comes from the opening intent's file URI, and the report sits in the
        // emUtilityFiles folder.
        File pdf = new File(open.getData().getPath());
        assertEquals("emUtilityFiles", pdf.getParentFile().getName());

        PdfReader reader = new PdfReader(pdf.getPath());
        int pages = reader.getNumberOfPages();
        StringBuilder all = new StringBuilder();
        for (int page = 1; page <= pages; page++) {
            String text = PdfTextExtractor.getTextFromPage(reader, page);
            // Each page must carry its "Page n of total" footer. Text extraction may break the
            // line before the total, so both forms are accepted.
            assertTrue(text, text.contains("Page " + page + " of\n" + pages) || text.contains("Page " + page + " of " + pages));
            all.append(text).append('\n');
        }
        assertTrue(all.toString().contains("Periods (Months) 240\nMonthly EMI"));
        // The last row reads month 240, then 8617, 61 and a 0 balance, and 8617 + 61 = 8678 is the
        // EMI. No month 241 may follow.
        assertTrue(all.toString().contains("\n240 8617 61 0\n"));
        assertFalse(all.toString().contains("\n241 "));

        // A second tap opens the same report
        click(details.getWindow().getDecorView(), R.id.ivShareReport);
        // With the permission already held, the second tap goes to the chooser, which points at
        // the same file.
        assertEquals(Uri.fromFile(pdf), ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void reportThatCannotBeSavedSaysSoAndOpensNothing() throws Exception {
        EmiDetails details = details(loan("Home Loan", "100000", "1", "0", "12"));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // A file where the report folder should be: the report can't be written
        assertTrue(new File(downloads, "emUtilityFiles").createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        details.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits up to about 10 s for a toast, since the failure is only known once the write has
        // been tried. Afterwards no intent may have been started.
        for (int wait = 0; wait < 1000 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("The report could not be saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void refusedStoragePermissionPointsToTheSettings() throws Exception {
        EmiDetails details = details(loan("Home Loan", "100000", "1", "0", "12"));
        // A denial shows a dialog about the storage permission and starts nothing.
        details.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You need to allow access to the storage permission."));
        assertEquals(null, nextStarted());
    }

    @Test
    public void comparesTwoLoansInYearsOrMonths() {
        View page = page(start(EmiCalculator.class, "Compare Loans"));
        // The comparison tab opens already filled in, and its EMIs of 4,348 and 5,079 differ by
        // 731.
        assertEquals("4,348", text(page, R.id.tvEMI1));
        assertEquals("5,079", text(page, R.id.tvEMI2));
        assertEquals("731", text(page, R.id.tvEMIDifference));
        assertEquals("43,812", text(page, R.id.tvTotalInterestPayableDifference));
        assertEquals("43,812", text(page, R.id.tvTotalPayableDifference));

        // Tapping the tenure label opens a sheet. Choosing its month entry switches the tenure to
        // months, so the month fields then carry the tenures.
        click(page, R.id.tvTenureType);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvMonth).performClick();
        assertEquals("Tenure (Month)", text(page, R.id.tvTenureType));
        type(page, R.id.edLMonths1, "12");
        type(page, R.id.edLMonths2, "60");
        type(page, R.id.edLoanAmount1, "100000");
        type(page, R.id.edLInterest1, "12");
        click(page, R.id.btnCalculate);
        // Loan 1 now matches the single-loan example at 8,885 a month. The difference of 3,806 is
        // 8,885 − 5,079, with loan 2 keeping its earlier EMI.
        assertEquals("8,885", text(page, R.id.tvEMI1));
        assertEquals("6,619", text(page, R.id.tvInterestPayable1));
        assertEquals("106619", amount(page, R.id.tvTotalPayable1));
        assertEquals("3,806", text(page, R.id.tvEMIDifference));
        // At 0 % the amount is split evenly over the months
        type(page, R.id.edLInterest1, "0");
        click(page, R.id.btnCalculate);
        assertEquals("8,333", text(page, R.id.tvEMI1));
        // A field that is not a number shows no stale results
        type(page, R.id.edLoanAmount2, "");
        click(page, R.id.btnCalculate);
        // An empty amount stops the calculation with a toast and hides the results instead of
        // leaving old ones on screen.
        assertEquals(View.GONE, page.findViewById(R.id.llResult).getVisibility());
        assertEquals("Enter Valid Number.", ShadowToast.getTextOfLatestToast());

        click(page, R.id.btnReset);
        confirm();
        // After the confirmed reset the amount field is empty and the EMI reads 0. The loan tabs'
        // reset, by contrast, writes 0 into the fields.
        assertEquals("", text(page, R.id.edLoanAmount1));
        assertEquals("0", text(page, R.id.tvEMI1));
        assertEquals(View.GONE, page.findViewById(R.id.llResult).getVisibility());
    }
}

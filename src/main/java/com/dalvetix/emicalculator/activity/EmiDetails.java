/*
 * Shows the result of one EMI calculation: figures from the starting intent fill the summary text
 * views and a pie chart, a worker thread builds the month-by-month amortization table, and the
 * share button writes the same figures to a PDF and opens it. Both background jobs follow one
 * pattern: a progress dialog is shown on the main thread, a thread does the work, and a numbered
 * message to the shared handler dismisses the dialog (101 for the table, 102 for the PDF). The
 * details map is the one input. The PDF summary copies the already formatted text views, so
 * onCreate must fill them before any PDF is made. On Android 6 and later the first tap asks for
 * storage permission, and generation resumes in onRequestPermissionsResult.
 */
package com.dalvetix.emicalculator.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.utils.LoanMath;
import com.dalvetix.emicalculator.c.EmiEntry;
import com.dalvetix.emicalculator.c.PdfFooterHelper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.GrayColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Screen that expects an EMI_Details map in its intent and keeps the generated PDF in fields, so a
 * later tap can reopen it instead of building it again.
 */
public class EmiDetails extends AppCompatActivity {

    /**
     * Summary views filled once in onCreate; the PDF summary later reads their text back rather
     * than recomputing the values.
     */
    TextView loanAmountView, loanEmiView, interestPayableView, totalPayableView, tenureView,
            interestView, closingDateView, toolbarTitle;
    PieChart pieChart;
    Toolbar toolbar;

    TableLayout tableLayout;

    ScrollView scrollView;

    ImageView slideUpButton;

    ImageView shareButton;

    /**
     * Loan inputs and results keyed by names such as etLoanAmount, etInterest, etLoanTenure,
     * tvLoanEMI, TotalPayable and TotalInterestPayable; onCreate replaces it with the intent's
     * map, and the table, PDF and chart all read from it.
     */
    HashMap<String, Serializable> details = new HashMap<>();
    ProgressDialog calculatingDialog, pdfProgressDialog;



    /**
     * The last PDF written; the share button opens it again while the file still exists.
     */
    File pdfFile, pdfDirectory;
    /**
     * Written by the PDF thread and read on the main thread when message 102 arrives, to decide
     * between opening the file and showing an error toast.
     */
    Boolean pdfCreated = false;

    /**
     * Rows for the PDF tables; both lists are static and are cleared before each fill, so repeated
     * reports don't pile up rows.
     */
    private static ArrayList<EmiEntry> monthlyBreakup = new ArrayList<>();
    private static ArrayList<EmiEntry> loanDetails = new ArrayList<>();
    public static Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN,12, Font.BOLD);
    public static Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN,12, Font.NORMAL);


    /**
     * Request code matched in onRequestPermissionsResult to resume PDF generation after the user
     * answers.
     */
    final int storageRequestCode = 1;
    /**
     * Uses Indian digit grouping, so 1500000 is shown as 15,00,000.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));


    /**
     * Slice colors in entry order: orange for the interest slice, then green for the principal
     * slice.
     */
    public static final int[] pieColors = {
            Color.rgb(255, 141, 0), Color.rgb(97, 216, 0),
    };
    public static final int[] greenColors = {
            Color.rgb(97, 216, 0) // green
    };
    public static final int[] orangeColors = {
            Color.rgb(255, 141, 0) // orange
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may dismiss dialogs and start activities that the worker threads cannot touch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the table thread after it has queued every row, so the dialog closes
                // only after the row posts ahead of it.
                case 101:
                    calculatingDialog.dismiss();
                    break;
                // Sent once the PDF thread ends, whether it succeeded or failed; the dialog is
                // dismissed in either case.
                case 102:

                    pdfProgressDialog.dismiss();
                    if (!pdfCreated) {
                        Toast.makeText(EmiDetails.this, "The report could not be saved.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                    // The viewer is kept out of the back stack, so returning to the app comes back
                    // to this screen.
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    Intent chooser = Intent.createChooser(target, "Open File");
                    startActivity(chooser);
                    break;
            }
        }
    };

    /**
     * Builds the breakup table rows off the main thread; only the final addView calls are posted
     * back to the UI thread.
     */
    private class TableLoaderThread extends Thread {
        public void run() {
            Looper.prepare();
            loadTableRows();
            handler.sendEmptyMessage(101);
        }
    }

    /**
     * Writes the PDF off the main thread, then sends 102 so the main thread can close the dialog
     * and open the file.
     */
    private class PdfGeneratorThread extends Thread {
        public void run() {
            Looper.prepare();
            generatePdf();
            handler.sendEmptyMessage(102);
        }
    }

    /**
     * Wraps the summary table in a paragraph set to the normal font and appends it to the open
     * document.
     */
    private void addDetailsSection(Document document) throws DocumentException {

        Paragraph paragraph = new Paragraph();
        paragraph.setFont(normalFont);

        fillDetailsTable(paragraph);
        document.add(paragraph);
    }

    private void fillDetailsTable(Paragraph paragraph) {
        // Two equal-width columns, label on the left and value on the right.
        PdfPTable table = new PdfPTable(new float[]{10f,10f});
        table.setWidthPercentage(100);
        table.getDefaultCell().setUseAscender(true);

        // Refills loanDetails from the summary views; the loop below assumes exactly the six
        // entries added there, so adding a row means changing both places.
        collectLoanDetails();
        paragraph.add("EMI Details.");

        for(int i=0;i<6;i++){
            PdfPCell labelCell = new PdfPCell(new Phrase(loanDetails.get(i).getLabel()));
            labelCell.setFixedHeight(28f);
            table.addCell(labelCell);

            PdfPCell valueCell = new PdfPCell(new Phrase(loanDetails.get(i).getValue()));
            valueCell.setFixedHeight(28f);
            table.addCell(valueCell);
        }
        paragraph.add(table);
    }

    /**
     * Same wrapping as the summary section, but for the month-by-month table.
     */
    private void addBreakupSection(Document document) throws DocumentException {

        Paragraph paragraph = new Paragraph();
        paragraph.setFont(normalFont);

        fillBreakupTable(paragraph);
        document.add(paragraph);
    }

    private void fillBreakupTable(Paragraph paragraph) {
        // Relative widths 2:5:5:5 make the month column narrower than the three amount columns.
        PdfPTable table = new PdfPTable(new float[]{2f,5f,5f,5f});
        table.setWidthPercentage(100);
        table.getDefaultCell().setUseAscender(true);

        PdfPCell monthHeader = new PdfPCell(new Phrase("Month", boldFont));
        monthHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        monthHeader.setBackgroundColor(new GrayColor(0.75f));
        monthHeader.setFixedHeight(30f);
        table.addCell(monthHeader);

        PdfPCell principalHeader = new PdfPCell(new Phrase("Principal",boldFont));
        principalHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        principalHeader.setBackgroundColor(new GrayColor(0.75f));
        principalHeader.setFixedHeight(30f);
        table.addCell(principalHeader);

        PdfPCell interestHeader = new PdfPCell(new Phrase("Interest",boldFont));
        interestHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        interestHeader.setBackgroundColor(new GrayColor(0.75f));
        interestHeader.setFixedHeight(30f);
        table.addCell(interestHeader);

        PdfPCell balanceHeader = new PdfPCell(new Phrase("Balance",boldFont));
        balanceHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        balanceHeader.setBackgroundColor(new GrayColor(0.75f));
        balanceHeader.setFixedHeight(30f);
        table.addCell(balanceHeader);

        // Rebuilds the schedule from the details map; the PDF columns are Month, Principal,
        // Interest, Balance, which differs from the on-screen order Month, Interest, Principle,
        // Balance.
        collectMonthlyBreakup();
        paragraph.add("Total Payment Breakup.");

        for(int i=0;i<monthlyBreakup.size();i++){

            PdfPCell month = new PdfPCell(new Phrase(monthlyBreakup.get(i).getMonth()));
            month.setFixedHeight(28f);
            table.addCell(month);

            PdfPCell principal = new PdfPCell(new Phrase(monthlyBreakup.get(i).getPrincipal()));
            principal.setFixedHeight(28f);
            table.addCell(principal);

            PdfPCell interest = new PdfPCell(new Phrase(monthlyBreakup.get(i).getInterest()));
            interest.setFixedHeight(28f);
            table.addCell(interest);

            PdfPCell balance = new PdfPCell(new Phrase(monthlyBreakup.get(i).getBalance()));
            balance.setFixedHeight(28f);
            table.addCell(balance);
        }
        paragraph.add(table);
    }


    /**
     * Must run after setContentView; every field found here is used later in onCreate.
     */
    private void bindViews() {

        loanAmountView = (TextView) findViewById(R.id.tvLoanAmount);
        loanEmiView = (TextView) findViewById(R.id.tvLoanEMI);
        interestPayableView = (TextView) findViewById(R.id.tvInterestPayable);
        totalPayableView = (TextView) findViewById(R.id.tvTotalPayable);
        tenureView = (TextView) findViewById(R.id.tvTenure);
        interestView = (TextView) findViewById(R.id.tvInterest);
        closingDateView = (TextView) findViewById(R.id.tvClosingDate);
        pieChart = (PieChart) findViewById(R.id.piechart);
        tableLayout = (TableLayout) findViewById(R.id.tlEMIDetails);
        scrollView = (ScrollView) findViewById(R.id.svTable);
        slideUpButton = (ImageView) findViewById(R.id.ivSlideup);
        shareButton = (ImageView) findViewById(R.id.ivShareReport);
    }

    /**
     * Returns true only when storage access is already granted; otherwise it starts the system
     * request and returns false, and the result comes back in onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        int permissionStatus = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), storageRequestCode);
            return false;
        }
        return true;
    }

    /**
     * Runs on the worker thread: views are created here, but every addView on the live table is
     * posted through runOnUiThread, heading first and then one post per month, so the rows appear
     * in order.
     */
    private void loadTableRows() {

        TableRow headingRow = new TableRow(this);
        headingRow.setBackground(getResources().getDrawable(R.drawable.table_cell_bg));
        headingRow.setPadding(15, 15, 15, 15);

        TextView monthHeading = new TextView(this);
        monthHeading.setText(" Month");
        monthHeading.setTextColor(Color.WHITE);
        monthHeading.setGravity(Gravity.CENTER);
        monthHeading.setTextSize(17);
        headingRow.addView(monthHeading);

        TextView interestHeading = new TextView(this);
        interestHeading.setText(" Interest ");
        interestHeading.setTextColor(Color.WHITE);
        interestHeading.setGravity(Gravity.CENTER);
        interestHeading.setTextSize(17);
        headingRow.addView(interestHeading);

        TextView principleHeading = new TextView(this);
        principleHeading.setText(" Principle ");
        principleHeading.setTextColor(Color.WHITE);
        principleHeading.setGravity(Gravity.CENTER);
        principleHeading.setTextSize(17);
        headingRow.addView(principleHeading);

        TextView balanceHeading = new TextView(this);
        balanceHeading.setText(" Balance ");
        balanceHeading.setTextColor(Color.WHITE);
        balanceHeading.setGravity(Gravity.CENTER);
        balanceHeading.setTextSize(17);
        headingRow.addView(balanceHeading);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tableLayout.addView(headingRow);
            }
        });


        // Values go through String.valueOf before parsing, so a numeric String and a Double both
        // work; a missing key becomes the text null and parsing throws.
        double tempPrincipal = 0, loanAmount = Double.valueOf(String.valueOf(details.get("etLoanAmount")));
        double tempInterest = 0, interestRate = Double.valueOf(String.valueOf(details.get("etInterest")));
        double loanPeriod = Double.valueOf(String.valueOf(details.get("etLoanTenure")));

        // Annual percent to monthly fraction, e.g. 12 percent gives 12 / 12 / 100 = 0.01.
        double monthlyRate = interestRate / 12d / 100d;
        double monthlyEMI = LoanMath.calculateEmi(loanAmount, interestRate, loanPeriod);

        // Amortization: interest accrues on the remaining balance, the rest of the EMI repays principal
        for (int i = 1; i <= loanPeriod; i++) {
            // Worked month: balance 100000 at 0.01 accrues interest 1000; if the EMI were 8885,
            // principal would be 7885 and the balance would drop to 92115, which the next month
            // then uses.
            tempInterest = loanAmount * monthlyRate;
            tempPrincipal = monthlyEMI - tempInterest;
            loanAmount = loanAmount - tempPrincipal;


            // The row is final because the UI runnable below captures it after this loop pass
            // ends.
            final TableRow tableRow = new TableRow(this);
            // Alternating backgrounds: even months get one drawable and odd months the other.
            tableRow.setBackground(i % 2 == 0 ? getResources().getDrawable(R.drawable.table_cell_odd) :
                    getResources().getDrawable(R.drawable.table_cell_even));
            tableRow.setPadding(15, 15, 15, 15);

            TextView monthView = new TextView(this);
            monthView.setText(String.valueOf(i));
            monthView.setTextColor(Color.BLACK);
            monthView.setGravity(Gravity.CENTER);
            tableRow.addView(monthView);

            TextView interestView = new TextView(this);
            // Math.round yields a long, cast to int for display; e.g. 999.6 shows as 1000.
            interestView.setText(String.valueOf((int) Math.round(tempInterest)));
            interestView.setTextColor(Color.BLACK);
            interestView.setGravity(Gravity.CENTER);
            tableRow.addView(interestView);

            TextView principleView = new TextView(this);
            principleView.setText(String.valueOf((int) Math.round(tempPrincipal)));
            principleView.setTextColor(Color.BLACK);
            principleView.setGravity(Gravity.CENTER);
            tableRow.addView(principleView);

            TextView balanceView = new TextView(this);
            balanceView.setText(" " + Math.round(loanAmount));
            balanceView.setTextColor(Color.BLACK);
            balanceView.setGravity(Gravity.CENTER);
            tableRow.addView(balanceView);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tableLayout.addView(tableRow);
                }
            });
        }
    }

    /**
     * On success pdfFile points to a finished report and pdfCreated is true; on any exception the
     * stream is closed and the file removed, so the share button won't find a broken file.
     */
    private void generatePdf() {
        FileOutputStream pdfStream = null;
        try {
            // A4 page with margins in points: 36 left and right, 100 top and 60 bottom.
            Document document = new Document(PageSize.A4, 36, 36, 100, 60);

            pdfDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"emUtilityFiles");
            if (!pdfDirectory.exists()) {
                pdfDirectory.mkdir();
                Log.i("EmiDetails", "Pdf Directory created");
            }

            //Create time stamp
            Date date = new Date() ;
            // Names the file from the current time to the second, so each report gets a new name
            // unless two are written within the same second, in which case the later one
            // overwrites the first.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss") ;
            String filename = dateFormat.format(date) ;

            pdfFile = new File(pdfDirectory + File.separator + filename + ".pdf");

            pdfStream = new FileOutputStream(pdfFile);
            PdfWriter writer = PdfWriter.getInstance(document, pdfStream);
            // Page events are set on the writer before document.open so they apply from the first
            // page on.
            PdfFooterHelper event = new PdfFooterHelper(this);
            writer.setPageEvent(event);

            //open the document
            document.open();

            // add pdf details section
            addDetailsSection(document);

            // Two blank lines keep the summary and breakup tables apart on the page.
            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);

            // add breakup section
            addBreakupSection(document);

            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);

            //close the document
            document.close();
            // Set only after close succeeds. Any exception leaves it false, and the partly written
            // file is closed and removed, so no later tap opens it.
            pdfCreated = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            pdfCreated = false;
            try {
                if (pdfStream != null) pdfStream.close();
            } catch (IOException ignored) {
            }
            if (pdfFile != null) pdfFile.delete();
        }
    }

    /**
     * Reads the text views the main thread filled in onCreate; interest and tenure are rounded
     * from the map instead, e.g. 8.5 percent is listed as 9.
     */
    private void collectLoanDetails() {
        loanDetails.clear();

        loanDetails.add(new EmiEntry("Loan Amount", loanAmountView.getText().toString()));

        // Casts straight to Double, so unlike the parsing elsewhere this needs the map value to be
        // a Double and not a String.
        loanDetails.add(new EmiEntry("Interest %", " " + String.valueOf(Math.round((Double) details.get("etInterest")))));

        loanDetails.add(new EmiEntry("Periods (Months)", " " + String.valueOf(Math.round((Double) details.get("etLoanTenure")))));

        loanDetails.add(new EmiEntry("Monthly EMI", loanEmiView.getText().toString()));

        loanDetails.add(new EmiEntry("Total Interest", interestPayableView.getText().toString()));

        loanDetails.add(new EmiEntry("Total Payment", totalPayableView.getText().toString()));

    }

    /**
     * Same amortization as loadTableRows, stored as strings for the PDF instead of table rows; the
     * loop runs while i is at most the tenure, so a tenure of 12.5 yields 12 rows.
     */
    private void collectMonthlyBreakup() {
        monthlyBreakup.clear();

        double tempPrincipal = 0, loanAmount = Double.valueOf(String.valueOf(details.get("etLoanAmount")));
        double tempInterest = 0, interestRate = Double.valueOf(String.valueOf(details.get("etInterest")));
        double loanPeriod = Double.valueOf(String.valueOf(details.get("etLoanTenure")));

        double monthlyRate = interestRate / 12d / 100d;
        double monthlyEMI = LoanMath.calculateEmi(loanAmount, interestRate, loanPeriod);

        for (int i = 1; i <= loanPeriod; i++) {
            tempInterest = loanAmount * monthlyRate;
            tempPrincipal = monthlyEMI - tempInterest;
            loanAmount = loanAmount - tempPrincipal;

            EmiEntry emiEntry = new EmiEntry(String.valueOf(i),String.valueOf((int) Math.round(tempPrincipal)),
                    String.valueOf((int) Math.round(tempInterest)), " " + Math.round(loanAmount));
            monthlyBreakup.add(emiEntry);
        }
    }

    /**
     * Shows a dialog that can't be cancelled; it is dismissed only when the PDF thread sends 102.
     */
    private void startPdfGeneration() {
        pdfProgressDialog = new ProgressDialog(this);
        pdfProgressDialog.setMessage("Generating PDF");
        pdfProgressDialog.setCancelable(false);
        pdfProgressDialog.setCanceledOnTouchOutside(false);
        pdfProgressDialog.show();
        new PdfGeneratorThread().start();
    }

    /**
     * Shows the interest and principal shares of the total payable, e.g. loan 100000, payable
     * 120000, interest 20000 gives 16.67 and 83.33; a zero loan amount gives two zero slices
     * instead of dividing.
     */
    void drawPieChart(double totalLoanAmount, double totalPaybleAmount, double totalInterest) {
        float interestPercent = totalLoanAmount == 0 ? 0 : (float) ((totalInterest / totalPaybleAmount) * 100);
        float paybleAmountPercent = totalLoanAmount == 0 ? 0 : (float) ((totalLoanAmount / totalPaybleAmount) * 100);

        ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
        pieEntries.add(new PieEntry(interestPercent, "Total Interest"));
        // This slice holds the principal share even though its label reads Total Payable.
        pieEntries.add(new PieEntry(paybleAmountPercent, "Total Payable"));

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setDrawIcons(false);

        pieDataSet.setSliceSpace(3);
        pieDataSet.setIconsOffset(new MPPointF(0f, 40f));
        pieDataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int color : orangeColors) {
            colors.add(color);
        }
        for (int color : greenColors) {
            colors.add(color);
        }

        colors.add(ColorTemplate.getHoloBlue());
        pieDataSet.setColors(colors);

        PieData data = new PieData(pieDataSet);

        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(58f);
        // Percent mode shows each slice as a share of the sum of both entries, which already add
        // up to 100.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setRotationEnabled(false);
        pieChart.setHoleRadius(40f);
        // Replaces the color list built above, so the slices end up orange then green and the holo
        // blue entry isn't used.
        pieDataSet.setColors(ColorTemplate.createColors(pieColors));
        data.setValueTextSize(13f);
        data.setValueTextColor(Color.DKGRAY);

        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        pieChart.invalidate();
    }


    /**
     * Hides the action bar's own title and shows the screen name in the custom title view, with an
     * up arrow that the navigation listener in onCreate maps to back.
     */
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
            toolbarTitle.setText("EMI Details");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar_manage_application_list);
        // The toolbar must become the support action bar before setupToolbar, which needs
        // getSupportActionBar to be non-null.
        setSupportActionBar(toolbar);
        setupToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bindViews();

        // The caller must pass EMI_Details; without extras the map stays empty and the parsing
        // below throws.
        if (getIntent().getExtras() != null)
            details = (HashMap<String, Serializable>) getIntent().getSerializableExtra("EMI_Details");

        loanAmountView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(Double.valueOf(String.valueOf(details.get("etLoanAmount")))))));
        loanEmiView.setText(String.valueOf(details.get("tvLoanEMI")));
        interestPayableView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(Double.valueOf(String.valueOf(details.get("TotalInterestPayable")))))));
        totalPayableView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(Double.valueOf(String.valueOf(details.get("TotalPayable")))))));
        interestView.setText(String.valueOf(details.get("etInterest")));
        tenureView.setText(String.valueOf(details.get("etLoanTenure")));

        // If the tenure is missing or not a Double, the cast fails here and the closing date stays
        // blank without stopping the screen.
        try {
            closingDateView.setText(LoanMath.formatFutureMonth((int) Math.round((Double) details.get("etLoanTenure"))));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        drawPieChart(Double.valueOf(String.valueOf(details.get("etLoanAmount"))), Double.valueOf(String.valueOf(details.get("TotalPayable"))),
                Double.valueOf(String.valueOf(details.get("TotalInterestPayable"))));

        calculatingDialog = new ProgressDialog(this);
        calculatingDialog.setMessage("Calculating monthly break-up's");
        calculatingDialog.setCancelable(false);
        calculatingDialog.setCanceledOnTouchOutside(false);
        calculatingDialog.show();

        // Clears the table before the loader thread adds the heading and month rows.
        tableLayout.removeAllViews();
        TableLoaderThread loaderThread = new TableLoaderThread();
        loaderThread.start();

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                Log.e("Scroll_Listener", scrollY + " " + scrollView.getScrollX());
                // The scroll-to-top button is shown only once the view has scrolled more than 100
                // pixels down.
                if(scrollY > 100){
                    slideUpButton.setVisibility(View.VISIBLE);
                }
                else{
                    slideUpButton.setVisibility(View.GONE);
                }
            }
        });


        slideUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so the scroll runs on the view's own queue after any pending layout.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // From Android 6 storage access is granted at run time, so the check comes before
                // any file work; older versions grant it at install.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


                    // If not granted yet, the system request is now showing, and generation
                    // continues from onRequestPermissionsResult.
                    if (!checkStoragePermission()) {
                        return;
                    }

                    // A missing file is generated first; the handler opens it when message 102
                    // arrives, so this tap ends here.
                    if (pdfFile == null || !pdfFile.exists()) {
                        startPdfGeneration();
                        return;
                    } else {
                        if (pdfFile == null && !pdfFile.exists()) {
                            return;
                        }
                    }

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    Intent chooser = Intent.createChooser(intent, "Open File");
                    startActivity(chooser);
                } else {
                    // On older versions an existing report is reopened directly, and generation
                    // starts otherwise.
                    if (pdfFile != null && pdfFile.exists()) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent chooser = Intent.createChooser(intent, "Open File");
                        startActivity(chooser);
                    }
                    else {
                        startPdfGeneration();
                        return;
                    }
                }
            }
        });

    }

    /**
     * Resumes the share flow: granted starts the PDF, denied with a rationale asks again, and
     * denied without a rationale on Android 6 and later points the user to the app's settings
     * page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case storageRequestCode:
                Map<String, Integer> perms = new HashMap<>();
                // The storage entry starts out as granted, and the returned results below
                // overwrite it.
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // An empty result array means the request was interrupted, so nothing is started.
                if (grantResults.length <= 0) {
                    return;
                } else {
                    // Fill the map with the returned results
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    // Check for the storage permission
                    if (perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startPdfGeneration();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                        checkStoragePermission();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("emUtility");
                        builder.setMessage("You need to allow access to the storage permission. " +
                                "To manually give permission please Goto Settings > Apps > Select emUtility > Permissions > Enable storage Permissions")
                                .setPositiveButton("OPEN SETTINGS", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        // Opens this app's system details page, where storage
                                        // access can be turned on by hand.
                                        startActivityForResult(intent, 1);
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Compares two loans side by side. For each one it reads the amount, annual rate and tenure,
 * computes the monthly installment, total payable and interest, and then shows the absolute
 * differences. bindViews loads default inputs and runs the comparison once when the view is
 * created, and the Calculate button reruns it. Reset clears everything after a confirmation, and
 * tapping the tenure label switches tenureType, which changes how both tenure fields are read. The
 * figures pass between steps through the TextViews: showDifferences parses back the text the two
 * calculate methods wrote, so it must run after them.
 */
package com.dalvetix.emicalculator.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;

import java.text.NumberFormat;
import java.util.Locale;

public class LoanComparisonFragment extends Fragment {

    EditText loanAmount1Input, loanAmount2Input;
    EditText interest1Input, interest2Input;
    EditText tenure1Input, tenure2Input;

    TextView emi1Text, emi2Text, emiDifferenceText;
    TextView interestPayable1Text,interestPayable2Text,interestDifferenceText;
    TextView totalPayable1Text, totalPayable2Text, totalPayableDifferenceText;
    TextView tenureTypeText;

    Button calculateButton,resetButton;

    LinearLayout resultLayout;

    /**
     * Only "month" is tested, so any other value reads both tenures as years. A change affects the
     * next calculation, not figures already shown.
     */
    String tenureType = "year";


    /**
     * Results are shown with this locale's grouping commas; showDifferences removes the commas
     * before parsing the text back.
     */
    NumberFormat numberFormat=NumberFormat.getNumberInstance(new Locale("en","IN"));

    /**
     * Loaded into the inputs by bindViews, so the screen opens with a computed comparison.
     */
    String defaultAmount1 = "200000";
    String defaultAmount2 = "200000";
    String defaultRate1 = "11";
    String defaultRate2 = "18";
    String defaultTenure1 = "5";
    String defaultTenure2 = "5";

    private void calculateFirstEmi(){
        try {
            Double loanAmount = Double.valueOf(loanAmount1Input.getText().toString());
            // The annual percentage becomes a monthly fraction: 11 gives 11 / 12 / 100, about
            // 0.009167.
            Double rate = Double.valueOf(interest1Input.getText().toString()) / 12 / 100;
            Double tenure = null;
            if (tenureType.equals("month")) {
                tenure = Double.valueOf(tenure1Input.getText().toString());
            } else  {
                // Years become months: the default 5 gives 60.
                tenure = Double.valueOf(tenure1Input.getText().toString()) * 12;
            }
            // EMI = P·r·(1+r)^n / ((1+r)^n − 1), rounded to 2 decimals. The defaults (200000 at
            // 11% over 60 months) give about 4,348. At 0% the formula is 0/0, so the EMI is P/n.
            double emi = rate == 0 ? loanAmount / tenure : (Math.round(loanAmount * rate * Math.pow((1 + rate), tenure) /
                    (Math.pow((1 + rate), tenure) - 1) * 100)) / 100.0;
            // Totals use the EMI already rounded to 2 decimals. With the defaults the EMI is about
            // 4,348.5, so the total is about 260,910 and the interest about 60,910.
            double totalPayable = tenure * emi;
            double interestPayable = (tenure * emi) - loanAmount;

            // The displayed EMI is rounded to a whole number, so it can differ by up to 0.5 from
            // the emi used for the totals.
            emi1Text.setText(String.format("%s", numberFormat.format(Math.round(emi))));
            // Rounds to 2 decimals first and then to a whole number for display.
            totalPayable1Text.setText(numberFormat.format(Math.round(Math.round(totalPayable * 100) / 100.0)));
            interestPayable1Text.setText(numberFormat.format(Math.round(Math.round(interestPayable * 100) / 100.0)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A field that is not a number hides the results, so no earlier figures stay on show.
            resultLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Enter Valid Number.", Toast.LENGTH_SHORT).show();
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors calculateFirstEmi for the second set of inputs and outputs, so a change to one
     * method has to be copied to the other.
     */
    private void calculateSecondEmi(){
        try {
            Double loanAmount = Double.valueOf(loanAmount2Input.getText().toString());
            Double rate = Double.valueOf(interest2Input.getText().toString()) / 12 / 100;
            Double tenure = null;
            if (tenureType.equals("month")) {
                tenure = Double.valueOf(tenure2Input.getText().toString());
            } else  {
                tenure = Double.valueOf(tenure2Input.getText().toString()) * 12;
            }
            // The default 18% gives r = 0.015. Over 60 months, (1.015)^60 is about 2.443, which
            // makes the EMI about 5,079.
            double emi = rate == 0 ? loanAmount / tenure : (Math.round(loanAmount * rate * Math.pow((1 + rate), tenure) /
                    (Math.pow((1 + rate), tenure) - 1) * 100)) / 100.0;
            double totalPayable = tenure * emi;
            double interestPayable = (tenure * emi) - loanAmount;

            emi2Text.setText(String.format("%s", numberFormat.format(Math.round(emi))));
            totalPayable2Text.setText(numberFormat.format(Math.round(Math.round(totalPayable * 100) / 100.0)));
            interestPayable2Text.setText(numberFormat.format(Math.round(Math.round(interestPayable * 100) / 100.0)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A field that is not a number hides the results, so no earlier figures stay on show.
            resultLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Enter Valid Number.", Toast.LENGTH_SHORT).show();
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the whole numbers shown, not on the unrounded results. Math.abs hides which loan
     * costs more: with the defaults the EMI difference is about 730 either way round.
     */
    private void showDifferences() {
        Double emiDifference = Double.valueOf(emi1Text.getText().toString().replaceAll(",", "")) - Double.valueOf(emi2Text.getText().toString().replaceAll(",", ""));
        Double interestPayableDifference = Double.valueOf(interestPayable1Text.getText().toString().replaceAll(",", "")) - Double.valueOf(interestPayable2Text.getText().toString().replaceAll(",", ""));
        Double totalPayableDifference = Double.valueOf(totalPayable1Text.getText().toString().replaceAll(",", "")) - Double.valueOf(totalPayable2Text.getText().toString().replaceAll(",", ""));

        emiDifferenceText.setText(numberFormat.format(Math.abs(emiDifference)));
        interestDifferenceText.setText(numberFormat.format(Math.abs(interestPayableDifference)));
        totalPayableDifferenceText.setText(numberFormat.format(Math.abs(totalPayableDifference)));
    }

    /**
     * Opens a sheet with month and year choices. A choice sets tenureType, the label and the hints
     * but does not recalculate, so the values already in the fields are read in the new unit on
     * the next Calculate.
     */
    private void showTenureDialog(){

        View view = getActivity().getLayoutInflater().inflate(R.layout.clear_data_bottom_view, null);

        TextView tvMonth=(TextView)view.findViewById(R.id.tvMonth);
        TextView tvYear=(TextView)view.findViewById(R.id.tvYear);


        final Dialog dialog = new Dialog(getActivity(), R.style.dalveTixDialogSheet);

        dialog.setContentView(view);

        dialog.setCancelable(true);

        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();


        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tenureType = "month";
                tenureTypeText.setText("Tenure (Month)");
                tenure1Input.setHint("Months 1");
                tenure2Input.setHint("Months 2");
                dialog.dismiss();
            }
        });

        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tenureType = "year";
                tenureTypeText.setText("Tenure (Year)");
                tenure1Input.setHint("Years 1");
                tenure2Input.setHint("Years 2");
                dialog.dismiss();
            }
        });
    }

    /**
     * Finds every view, loads the default inputs and computes the first comparison. It must run
     * before onCreateView installs the listeners, because those use the fields set here.
     */
    private void bindViews(View view){

        loanAmount1Input = (EditText)view.findViewById(R.id.edLoanAmount1);
        loanAmount2Input = (EditText)view.findViewById(R.id.edLoanAmount2);
        interest1Input = (EditText)view.findViewById(R.id.edLInterest1);
        interest2Input = (EditText)view.findViewById(R.id.edLInterest2);
        tenure1Input = (EditText)view.findViewById(R.id.edLMonths1);
        tenure2Input = (EditText)view.findViewById(R.id.edLMonths2);


        // Moves each cursor to the end of whatever text the layout gives the field; the defaults
        // set below then replace that text.
        loanAmount1Input.setSelection(loanAmount1Input.getText().length());
        loanAmount2Input.setSelection(loanAmount2Input.getText().length());
        interest1Input.setSelection(interest1Input.getText().length());
        interest2Input.setSelection(interest2Input.getText().length());
        tenure1Input.setSelection(tenure1Input.getText().length());
        tenure2Input.setSelection(tenure2Input.getText().length());

        calculateButton = (Button)view.findViewById(R.id.btnCalculate);
        resetButton=(Button)view.findViewById(R.id.btnReset);

        emi1Text = (TextView)view.findViewById(R.id.tvEMI1);
        emi2Text = (TextView)view.findViewById(R.id.tvEMI2);
        emiDifferenceText = (TextView)view.findViewById(R.id.tvEMIDifference);
        interestPayable1Text = (TextView)view.findViewById(R.id.tvInterestPayable1);
        interestPayable2Text = (TextView)view.findViewById(R.id.tvInterestPayable2);
        interestDifferenceText=(TextView)view.findViewById(R.id.tvTotalInterestPayableDifference);
        totalPayable1Text = (TextView)view.findViewById(R.id.tvTotalPayable1);
        totalPayable2Text = (TextView)view.findViewById(R.id.tvTotalPayable2);
        totalPayableDifferenceText = (TextView)view.findViewById(R.id.tvTotalPayableDifference);
        tenureTypeText = (TextView)view.findViewById(R.id.tvTenureType);

        resultLayout = (LinearLayout)view.findViewById(R.id.llResult);

        loanAmount1Input.setText(defaultAmount1);
        loanAmount2Input.setText(defaultAmount2);

        interest1Input.setText(defaultRate1);
        interest2Input.setText(defaultRate2);

        tenure1Input.setText(defaultTenure1);
        tenure2Input.setText(defaultTenure2);

        // Results are made visible before calculating, so a parse failure inside a calculate
        // method can hide them again.
        resultLayout.setVisibility(View.VISIBLE);

        calculateFirstEmi();
        calculateSecondEmi();
        showDifferences();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loan_comparison, container,false);
        bindViews(view);

        // Shows the results first for the same reason as in bindViews, then recomputes both loans
        // and their differences in that order.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultLayout.setVisibility(View.VISIBLE);
                calculateFirstEmi();
                calculateSecondEmi();
                showDifferences();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for confirmation; "No" closes the dialog without changing anything.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("emUtility");
                builder.setMessage(getResources().getString(R.string.reset_dialog));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clearFields writes "0" into every result, so a later showDifferences can
                        // still parse them. The empty inputs then fail parsing on the next
                        // Calculate, which hides the results and shows a toast.
                        clearFields();
                        resultLayout.setVisibility(View.GONE);
                    }
                });

                builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        tenureTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTenureDialog();
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empties all six inputs and sets all nine results to "0"; tenureType and the tenure hints
     * keep their current setting.
     */
    public void clearFields()
    {
        loanAmount1Input.getText().clear();
        loanAmount2Input.getText().clear();
        interest1Input.getText().clear();
        interest2Input.getText().clear();
        tenure1Input.getText().clear();
        tenure2Input.getText().clear();

        emi1Text.setText("0");
        emi2Text.setText("0");
        emiDifferenceText.setText("0");

        interestPayable1Text.setText("0");
        interestPayable2Text.setText("0");
        interestDifferenceText.setText("0");

        totalPayable1Text.setText("0");
        totalPayable2Text.setText("0");
        totalPayableDifferenceText.setText("0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, only the first amount field gets its cursor moved to the
        // end.
        loanAmount1Input.setSelection(loanAmount1Input.getText().length());
    }
}

/*
 * Computes a car loan's monthly instalment from four inputs (amount, years, months and annual
 * interest) and shows the instalment, the total payable and the total interest. onCreateView wires
 * the views so that every text watcher and the interest seek bar lead to calculateEmi.
 * calculateEmi reads the fields directly, updates the three result views and the shared totals,
 * then refreshes the details map through saveDetails. The watchers enable the details button only
 * when amount, tenure and rounded interest are all nonzero, and that button hands the map to the
 * EmiDetails activity. setInitialValues must run before the view is created, because onCreateView
 * seeds the fields from it.
 */
package com.dalvetix.emicalculator.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.activity.EmiDetails;
import com.dalvetix.emicalculator.utils.RangeInputFilter;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class CarEmiFragment extends Fragment {

    LinearLayout emiLayout;

    TextView totalPayableView;
    TextView totalInterestView;
    TextView emiText;

    EditText loanAmountInput;

    Button detailsButton;

    Button resetButton;

    String initialAmount;

    String initialYears;
    /**
     * One map instance for the fragment's lifetime: saveDetails overwrites its keys after every
     * calculation, and the details button sends this same instance.
     */
    HashMap<String, Serializable> details = new HashMap<>();
    TextInputLayout loanAmountLayout;

    TextInputLayout yearsLayout;

    EditText yearsInput;

    EditText monthsInput;

    EditText interestInput;

    SeekBar interestSeekBar;

    ImageView clearIcon;

    /**
     * Formats the rounded rupee amounts in the en-IN locale for the three result views.
     */
    NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    /**
     * Set by calculateEmi and read by saveDetails, so they always match the last computed EMI.
     */
    double totalPayable = 0, totalInterest = 0;

    /**
     * Interest in hundredths of a percent, so the default 600 is shown as 6.0 and is also the
     * starting seek bar progress.
     */
    Integer initialInterest = 600;

    /**
     * Only stores the values, and returns this so it can be chained after construction; nothing is
     * recalculated until onCreateView reads the fields.
     */
    public Fragment setInitialValues(String initialAmount, String initialYears, Integer initialInterest) {
        this.initialAmount = initialAmount;
        this.initialYears = initialYears;
        this.initialInterest = initialInterest;
        return this;
    }

    /**
     * Parses each field again rather than reusing calculateEmi's locals, treating empty text as 0.
     * The amount, interest and totals go in as Doubles and the EMI as its displayed string.
     */
    private void saveDetails() {
        details.put("tvLoanEMI", emiText.getText().toString());
        details.put("etLoanAmount", Double.valueOf(TextUtils.isEmpty(loanAmountInput.getText().toString()) ? "0" :
                loanAmountInput.getText().toString()));
        details.put("TotalPayable", totalPayable);
        details.put("TotalInterestPayable", totalInterest);
        details.put("etInterest", Double.valueOf(TextUtils.isEmpty(interestInput.getText().toString()) ? "0" :
                interestInput.getText().toString()));
        // Tenure is stored in months, for example 2 years and 6 months gives 30.0.
        details.put("etLoanTenure", Double.valueOf(TextUtils.isEmpty(yearsInput.getText().toString()) ? "0" :
                yearsInput.getText().toString()) * 12 + Double.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0"
                : monthsInput.getText().toString()));
    }

    /**
     * Called from every watcher, from the seek bar and once at the end of onCreateView, so the
     * results always reflect the current field text. A field that cannot be parsed throws
     * NumberFormatException to the caller.
     */
    private void calculateEmi() {
        double P = Double.valueOf(TextUtils.isEmpty(loanAmountInput.getText().toString()) ? "0" : loanAmountInput.getText().toString());
        // Annual percent to a monthly fraction: 12 becomes 12 / 12 / 100 = 0.01.
        double r = (Double.valueOf(TextUtils.isEmpty(interestInput.getText().toString()) ? "0" : interestInput.getText().toString())) / 12 / 100;
        // Total months, for example 5 years and 3 months gives 63.
        double N = Double.valueOf(TextUtils.isEmpty(yearsInput.getText().toString()) ? "0" : yearsInput.getText().toString()) * 12
                + Double.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString());
        // EMI = P * r * (1 + r)^N / ((1 + r)^N - 1), rounded to two decimals. At 0 % the formula
        // is 0 / 0, so the EMI is P / N, and with no tenure there is no EMI.
        double E = N == 0 ? 0 : r == 0 ? P / N : Math.round((P * r * Math.pow(1 + r, N) / (Math.pow(1 + r, N) - 1)) * 100) / 100.0;

        // Built from the already rounded E. With P = 100000, 12 % and 12 months, E is 8884.88, so
        // the total payable is 106618.56 and the interest is 6618.56.
        totalPayable = N * E;
        totalInterest = totalPayable - P;

        // Only whole rupees are shown, so the 8884.88 from the example above appears as 8,885.
        emiText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol),
                formatter.format(Math.round(E))));

        // Rounded first to paise and then to whole rupees, so 106618.56 is shown as 106,619 in the
        // formatter's grouping.
        totalPayableView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol),
                formatter.format(Math.round((Math.round(totalPayable * 100) / 100.0)))));

        totalInterestView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol),
                formatter.format(Math.round((Math.round(totalInterest * 100) / 100.0)))));

        // Done last so the map picks up the text just written to emiText and the totals just
        // computed.
        saveDetails();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car, container, false);

        emiLayout = view.findViewById(R.id.llemiFragment);

        totalPayableView = view.findViewById(R.id.tvTotalPayable);

        totalInterestView = view.findViewById(R.id.tvTotalInterestPayable);

        emiText = view.findViewById(R.id.tvLoanEMI);

        loanAmountLayout = view.findViewById(R.id.tiLoanAmount);

        yearsLayout = view.findViewById(R.id.tiYears);

        loanAmountInput = view.findViewById(R.id.etLoanAmount);

        yearsInput = view.findViewById(R.id.etYears);

        monthsInput = view.findViewById(R.id.etMonths);

        interestInput = view.findViewById(R.id.etInterest);

        clearIcon = view.findViewById(R.id.ivClear);

        // setFilters replaces any filters set in the layout, so each field ends up with only its
        // RangeInputFilter: 0 to 100 for years and 0 to 1200 for months.
        yearsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "100")});

        monthsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "1200")});

        interestSeekBar = view.findViewById(R.id.sbInterest);

        // These setText calls run before any watcher is attached, so they trigger no calculation;
        // the single call at the end of this method covers them.
        loanAmountInput.setText(initialAmount);

        yearsInput.setText(initialYears);

        monthsInput.setText(String.valueOf(0));

        // Converts hundredths of a percent into the percent text, so 600 becomes "6.0".
        interestInput.setText(String.valueOf(initialInterest / 100f));

        resetButton = view.findViewById(R.id.btnReset);

        // Asks for confirmation before zeroing the four inputs.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle("emUtility");
                alertDialog.setMessage(getResources().getString(R.string.reset_dialog));

                alertDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Each setText fires that field's watcher, so the results are
                                // recalculated four times and end at zero. The details button ends
                                // up disabled because the interest becomes 0. The seek bar
                                // position is left as it was.
                                loanAmountInput.setText("0");
                                interestInput.setText("0");
                                yearsInput.setText("0");
                                monthsInput.setText("0");
                            }
                        });

                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }
        });

        // Clearing the amount fires its watcher, which disables the details button and
        // recalculates with an amount of 0.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanAmountInput.getText().clear();
            }
        });

        detailsButton = view.findViewById(R.id.btnDetails);

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EmiDetails.class);
                // HashMap implements Serializable, so this uses the Serializable overload of
                // putExtra under the key "EMI_Details".
                intent.putExtra("EMI_Details", details);
                startActivity(intent);
            }
        });

        loanAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (loanAmountInput.getText().toString().equals(".")) loanAmountInput.setText("");
                try {

                    // Disables the button when the amount is empty or zero, when both years and
                    // months are empty or zero, or when the interest rounds to 0. So 0.4 % keeps
                    // it disabled and 0.5 % enables it. The EMI is computed either way.
                    if (TextUtils.isEmpty(loanAmountInput.getText()) || (Double.valueOf(
                            loanAmountInput.getText().toString())) == 0 || ((TextUtils.isEmpty(yearsInput.getText())
                            || (Double.valueOf(
                            yearsInput.getText().toString())) == 0) && (TextUtils.isEmpty(monthsInput.getText())
                            || (Double.valueOf(monthsInput.getText().toString())) == 0))
                            || (TextUtils.isEmpty(interestInput.getText())) || (Math.round(Double.valueOf(interestInput
                            .getText().toString())) == 0)) {
                        detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded_disable));
                        detailsButton.setEnabled(false);
                        // The hint wording also switches with the enabled state, prompting for the
                        // amount while the inputs are incomplete.
                        loanAmountLayout.setHint("Enter Loan Amount " + getResources().getString(R.string.Rs_symbol));
                    } else {
                        detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                        detailsButton.setEnabled(true);
                        loanAmountLayout.setHint("Loan Amount " + getResources().getString(R.string.Rs_symbol));
                    }

                    calculateEmi();
                } catch (NumberFormatException e) {
                    // Reached when any field holds text that Double.valueOf rejects, such as
                    // "1.2.3". The toast is shown and the previous results stay on screen.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Enter Valid Number.", Toast.LENGTH_SHORT).show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        yearsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same enabling rule as the amount watcher, without the hint change and without a
                // catch.
                if (TextUtils.isEmpty(loanAmountInput.getText()) || (Double.valueOf(
                        loanAmountInput.getText().toString()) == 0) || ((TextUtils.isEmpty(yearsInput.getText())
                        || (Double.valueOf(
                        yearsInput.getText().toString()) == 0)) && (TextUtils.isEmpty(monthsInput.getText())
                        || (Double.valueOf(monthsInput.getText().toString()) == 0)))
                        || (TextUtils.isEmpty(interestInput.getText())) || (Math.round(Double.valueOf(interestInput
                        .getText().toString())) == 0)) {

                    detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded_disable));
                    detailsButton.setEnabled(false);
                } else {
                    detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                    detailsButton.setEnabled(true);
                }

                calculateEmi();
            }
        });

        monthsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any month count above 11 makes the tenure come from months alone, for example 18
                // months gives N = 18. Empty text counts as 0.
                if (Integer.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput
                        .getText().toString()) > 11) {
                    // Clearing years fires the years watcher, which recalculates before this
                    // watcher recalculates again below.
                    yearsInput.getText().clear();
                    yearsInput.setHintTextColor(getResources().getColor(R.color.colorEditTextGrey));
                    yearsInput.setHighlightColor(getResources().getColor(R.color.colorEditTextGrey));
                    yearsInput.setEnabled(false);
                } else {
                    // Re-enables years for 0 to 11 months, but years stays empty until the user
                    // types it again.
                    yearsInput.setEnabled(true);
                    yearsInput.setHintTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

                if (TextUtils.isEmpty(loanAmountInput.getText()) || (Double.valueOf(
                        loanAmountInput.getText().toString()) == 0) || ((TextUtils.isEmpty(yearsInput.getText())
                        || (Double.valueOf(
                        yearsInput.getText().toString()) == 0)) && (TextUtils.isEmpty(monthsInput.getText())
                        || (Double.valueOf(monthsInput.getText().toString()) == 0)))
                        || (TextUtils.isEmpty(interestInput.getText())) || (Math.round(Double.valueOf(interestInput
                        .getText().toString())) == 0)) {

                    detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded_disable));
                    detailsButton.setEnabled(false);
                } else {
                    detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                    detailsButton.setEnabled(true);
                }
                calculateEmi();
            }
        });

        interestInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Setting the empty text re-enters this watcher, which handles the empty field
                // before this call continues.
                if (interestInput.getText().toString().equals(".")) {
                    interestInput.setText("");
                }

                if (TextUtils.isEmpty(loanAmountInput.getText()) || (Double.valueOf(
                        loanAmountInput.getText().toString()) == 0) || ((TextUtils.isEmpty(yearsInput.getText())
                        || (Double.valueOf(
                        yearsInput.getText().toString()) == 0)) && (TextUtils.isEmpty(monthsInput.getText())
                        || (Double.valueOf(monthsInput.getText().toString()) == 0)))
                        || (TextUtils.isEmpty(interestInput.getText())) || (Math.round(Double.valueOf(interestInput
                        .getText().toString())) == 0)) {

                    detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded_disable));
                    detailsButton.setEnabled(false);
                } else {
                    detailsButton.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                    detailsButton.setEnabled(true);
                }

                calculateEmi();
            }
        });

        // With progress divided by 100, the bar spans 0.0 to 20.0 percent in steps of 0.01.
        interestSeekBar.setMax(2000);

        // Set before the listener is attached, so the interest text seeded above is not
        // overwritten here.
        interestSeekBar.setProgress(initialInterest);

        interestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This setText already fires the interest watcher, which updates the button and
                // recalculates. The next line then recalculates once more with the same values.
                interestInput.setText(String.valueOf(i / 100f));
                calculateEmi();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // First calculation, once the fields are seeded and all listeners are in place.
        calculateEmi();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor after the amount text each time the fragment resumes.
        loanAmountInput.setSelection(loanAmountInput.getText().length());
    }
}

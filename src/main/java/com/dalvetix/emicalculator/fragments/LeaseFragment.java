/*
 * Computes a lease's monthly payment, total payment and total interest from an asset value, a
 * residual value, a term in years plus months and an annual rate. The results refresh after every
 * edit. setInputs puts the starting strings into the arguments bundle. onCreateView reads them,
 * bindViews fills the fields and computes once, and only then does bindListeners attach the
 * watchers, so the initial text triggers none of them. Every watcher, the seek bar and the clear
 * and reset buttons lead to updateResults, which reads all inputs from the views and passes them
 * to calculateEmi; no computed value is kept between calls.
 */
package com.dalvetix.emicalculator.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.utils.RangeInputFilter;

import java.text.NumberFormat;
import java.util.Locale;

public class LeaseFragment extends Fragment {

    TextInputLayout assetValueLayout, residualValueLayout;
    ImageView clearAssetButton, clearResidualButton;
    EditText assetValueInput, residualValueInput, yearsInput, monthsInput, interestRateInput;
    TextView totalInterestText, totalPaymentText, monthlyPaymentText;
    SeekBar interestRateSeekBar;
    Button resetButton;
    /**
     * Groups the digits of rounded amounts using the English (India) locale; the symbol from
     * R.string.Rs_symbol is prefixed separately.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));
    /**
     * interestRateText is the rate in hundredths of a percent as an integer string, e.g. "950" for
     * 9.5 %. It is read both as a float and as an int.
     */
    String assetValueText, residualValueText, yearsText, interestRateText;

    /**
     * Returns this for chaining on construction. onCreateView reads back all four keys, and the
     * rate must be an integer string because bindListeners parses it with Integer.parseInt.
     */
    public Fragment setInputs(String value, String residualValue, String years, String interestRate) {
        Bundle args = new Bundle();
        args.putString("assetValueText", value);
        args.putString("residualValueText", residualValue);
        args.putString("yearsText", years);
        args.putString("interestRateText", interestRate);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        assetValueText = args.getString("assetValueText");
        residualValueText = args.getString("residualValueText");
        yearsText = args.getString("yearsText");
        interestRateText = args.getString("interestRateText");
        View view = inflater.inflate(R.layout.fragment_lease, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    /**
     * Must run before bindListeners: it assigns the view fields the listeners use and writes the
     * starting text while no watcher is attached.
     */
    public void bindViews(View view) {

        assetValueLayout = (TextInputLayout) view.findViewById(R.id.tiAssetValue);
        residualValueLayout = (TextInputLayout) view.findViewById(R.id.tiResidualValue);
        clearAssetButton = (ImageView) view.findViewById(R.id.ivClear);
        clearResidualButton = (ImageView) view.findViewById(R.id.ivClear1);
        totalInterestText = (TextView) view.findViewById(R.id.tvTotalInterest);
        totalPaymentText = (TextView) view.findViewById(R.id.tvTotalPayment);
        monthlyPaymentText = (TextView) view.findViewById(R.id.tvMonthlyPayment);
        assetValueInput = (EditText) view.findViewById(R.id.etAssetValue);
        residualValueInput = (EditText) view.findViewById(R.id.etResidualValue);
        yearsInput = (EditText) view.findViewById(R.id.etYears);
        monthsInput = (EditText) view.findViewById(R.id.etMonths);
        interestRateInput = (EditText) view.findViewById(R.id.etInterestRate);
        interestRateSeekBar = (SeekBar) view.findViewById(R.id.sbInterestRate);
        resetButton = (Button) view.findViewById(R.id.btnReset);

        // Bounds handed to RangeInputFilter: 0 to 100 for years, 0 to 1200 for months.
        yearsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "100")});
        monthsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "1200")});
        assetValueInput.setText(assetValueText);
        residualValueInput.setText(residualValueText);
        yearsInput.setText(yearsText);
        // The months field always starts at 0, whatever was passed in.
        monthsInput.setText(String.valueOf(0));
        // Turns hundredths into a percent, e.g. "950" becomes "9.5".
        interestRateInput.setText(String.valueOf(Float.valueOf(interestRateText) / 100));

        // The only computation from the starting values, because the watchers are not attached
        // yet.
        updateResults();
    }

    /**
     * Empty fields count as 0. The term is converted to months, e.g. 2 years and 3 months give 27.
     */
    private void updateResults() {
        double assetValue = Double.valueOf(TextUtils.isEmpty(assetValueInput.getText().toString()) ? "0" : assetValueInput.getText().toString());
        double residualValue = Double.valueOf(TextUtils.isEmpty(residualValueInput.getText().toString()) ? "0" : residualValueInput.getText().toString());
        double interestRate = Double.valueOf(TextUtils.isEmpty(interestRateInput.getText().toString()) ? "0" : interestRateInput.getText().toString());
        double months = Double.valueOf(TextUtils.isEmpty(yearsInput.getText().toString()) ? "0" : yearsInput.getText().toString()) * 12
                + Double.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString());
        double emi = calculateEmi(assetValue, residualValue, interestRate, months);
        // The sum of all monthly payments, e.g. 12 × 8884.88 ≈ 106618.55.
        double totalPayment = months * emi;
        monthlyPaymentText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(emi))));
        totalPaymentText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(totalPayment))));
        // Interest is what is paid plus the residual left over, minus the asset value. The
        // 12-month example gives 106618.55 − 100000 ≈ 6,619 after rounding. For 100000 with a
        // residual of 20000 at 0 % over 10 months, the payment is 8000, the total is 80000 and the
        // interest is 0.
        totalInterestText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(totalPayment + residualValue - assetValue))));
    }

    // Monthly payment for an annual rate in percent over the given number of months, net of the residual value.
    private double calculateEmi(double assetValue, double residualValue, double interestRate, double tenure) {
        // Converts an annual percent to a monthly fraction, e.g. 12 becomes 0.01.
        interestRate /= 1200;
        // Payment for value PV, residual FV, monthly rate r and n months: r(PV(1+r)^n −
        // FV)/((1+r)^n − 1). For 100000 with no residual at 12% over 12 months: 0.01 × 112682.50 /
        // 0.126825 ≈ 8884.88. At 0 % that is 0 / 0, so the payment is (PV − FV) / n, and with no
        // months there is no payment.
        double emiValue = tenure == 0 ? 0 : interestRate == 0 ? (assetValue - residualValue) / tenure : interestRate * (assetValue * Math.pow((1 + interestRate), tenure) - residualValue) / (Math.pow(1 + interestRate, tenure) - 1);
        return emiValue;
    }

    private void bindListeners() {
        assetValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (assetValueInput.getText().toString().equals(".")) assetValueInput.setText("");
                // A nonzero asset value drops the "Enter" prefix from the floating hint; an empty
                // or zero value restores it.
                if (!TextUtils.isEmpty(assetValueInput.getText()) && Double.valueOf(assetValueInput.getText().toString()) != 0) {
                    assetValueLayout.setHint("Asset Value " + getResources().getString(R.string.Rs_symbol));
                } else {
                    assetValueLayout.setHint("Enter Asset Value " + getResources().getString(R.string.Rs_symbol));
                }
                updateResults();
            }
        });
        residualValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same handling as the asset field: a lone "." is cleared, then the hint follows
                // whether the value is nonzero.
                if (residualValueInput.getText().toString().equals(".")) residualValueInput.setText("");
                if (!TextUtils.isEmpty(residualValueInput.getText()) && Double.valueOf(residualValueInput.getText().toString()) != 0) {
                    residualValueLayout.setHint("Residual Value " + getResources().getString(R.string.Rs_symbol));
                } else {
                    residualValueLayout.setHint("Enter Residual Value " + getResources().getString(R.string.Rs_symbol));
                }
                updateResults();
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
                updateResults();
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
                // An empty field parses as 0. Above 11 months, the years field is cleared and
                // locked, so the term comes only from months. Clearing it fires the years watcher,
                // which recalculates as well.
                int months = Integer.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString());
                if (months > 11){
                    yearsInput.getText().clear();
                    yearsInput.setEnabled(false);
                }else {
                    yearsInput.setEnabled(true);
                }
                updateResults();
            }
        });
        interestRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText("") re-enters this watcher with empty text, which then counts as 0.
                if (interestRateInput.getText().toString().equals(".")){
                    interestRateInput.setText("");
                }
                updateResults();
            }
        });
        // Set before the listener is attached, so it does not overwrite the rate text. parseInt
        // needs an integer string such as "950", unlike the Float.valueOf read in bindViews.
        interestRateSeekBar.setProgress(Integer.parseInt(interestRateText));
        interestRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress to a percent, e.g. 950 becomes "9.5"; setting the text also
                // fires the rate watcher.
                interestRateInput.setText(String.valueOf(progress / 100f));
                updateResults();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        clearAssetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the asset watcher, which restores the "Enter" hint and
                // recalculates.
                assetValueInput.getText().clear();
            }
        });
        clearResidualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the residual watcher, which restores its "Enter" hint and
                // recalculates.
                residualValueInput.getText().clear();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("emUtility");
                builder.setMessage(getResources().getString(R.string.reset_dialog));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each setText fires its field's watcher, so the results are recomputed
                        // five times and end at zero. The seek bar keeps its position.
                        assetValueInput.setText("0");
                        residualValueInput.setText("0");
                        yearsInput.setText("0");
                        monthsInput.setText("0");
                        interestRateInput.setText("0");
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor after the asset value text each time the fragment resumes.
        assetValueInput.setSelection(assetValueInput.getText().length());
    }
}

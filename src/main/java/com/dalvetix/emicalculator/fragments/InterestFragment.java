/*
 * Shows simple or compound interest for a principal, a term in years plus months and an annual
 * rate, and redraws the accrued amount and total interest after every edit. setInputs stores the
 * starting values in the arguments bundle. onCreateView reads them back, then bindViews fills the
 * fields and computes once before bindListeners attaches the watchers, so that initial text
 * triggers no recalculation. Every watcher, the seek bar, the spinner and both buttons lead into
 * updateResults, which re-reads all inputs from the views. The only other shared state is the
 * type, the selected frequency string and the periods per year derived from it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.utils.RangeInputFilter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InterestFragment extends Fragment {

    /**
     * Groups the digits of the rounded amounts using the English (India) locale; the symbol from
     * R.string.Rs_symbol is prefixed separately.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));
    LinearLayout frequencyLayout;
    TextInputLayout principalLayout;
    EditText principalInput, yearsInput, monthsInput, interestRateInput;
    TextView accruedAmountText, totalInterestText;
    ImageView clearButton;
    Button resetButton;
    SeekBar interestSeekBar;
    /**
     * type "SI" selects simple interest and "CI" compound. frequency starts as "Compound Monthly",
     * so a CI result before any spinner selection compounds monthly; it must match a switch case
     * in updateResults exactly.
     */
    String principal, years, frequency = "Compound Monthly", type;
    /**
     * periodsPerYear is assigned only in the CI branch of updateResults. interestProgress is the
     * rate in hundredths of a percent, e.g. 850 means 8.5 %.
     */
    Integer periodsPerYear, interestProgress;
    Spinner frequencySpinner;

    /**
     * Returns this so it can be chained on construction. onCreateView reads back every key written
     * here, with the rate as seek bar progress in hundredths of a percent.
     */
    public Fragment setInputs(String principal, String years, int interestProgress, String type) {
        Bundle args = new Bundle();
        args.putString("principal", principal);
        args.putString("years", years);
        args.putInt("interestProgress", interestProgress);
        args.putString("type", type);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        principal = args.getString("principal");
        years = args.getString("years");
        interestProgress = args.getInt("interestProgress");
        type = args.getString("type");
        View view = inflater.inflate(R.layout.fragment_interest, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    /**
     * Must run before bindListeners: it assigns every view field the listeners use and writes the
     * starting text while no watcher is attached yet.
     */
    public void bindViews(View view) {

        frequencyLayout = (LinearLayout) view.findViewById(R.id.llFrequency);
        principalLayout = (TextInputLayout) view.findViewById(R.id.tiPrincipalAmount);
        accruedAmountText = (TextView) view.findViewById(R.id.tvAccuredAmount);
        totalInterestText = (TextView) view.findViewById(R.id.tvTotalInterest);
        clearButton = (ImageView) view.findViewById(R.id.ivClear);
        principalInput = (EditText) view.findViewById(R.id.etPrincipalAmount);
        yearsInput = (EditText) view.findViewById(R.id.etYears);
        monthsInput = (EditText) view.findViewById(R.id.etMonths);
        interestRateInput = (EditText) view.findViewById(R.id.etInterest);
        interestSeekBar = (SeekBar) view.findViewById(R.id.sbInterest);
        resetButton = (Button) view.findViewById(R.id.btnReset);
        frequencySpinner = (Spinner) view.findViewById(R.id.spFrequency);

        // Bounds handed to RangeInputFilter: 0 to 100 for years, 0 to 1200 for months.
        yearsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "100")});
        monthsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "1200")});

        principalInput.setText(principal);
        yearsInput.setText(years);
        // The months field always starts at 0, whatever was passed in.
        monthsInput.setText(String.valueOf(0));
        // Converts progress to a percent, e.g. 1050 becomes "10.5".
        interestRateInput.setText(String.valueOf(interestProgress / 100f));

        // The spinner's selected text is copied verbatim into frequency, so these strings must
        // equal the switch cases in updateResults.
        List<String> frequencies = new ArrayList<>();
        frequencies.add("Compound Monthly");
        frequencies.add("Compound Quarterly");
        frequencies.add("Compound Half Yearly");
        frequencies.add("Compound Yearly");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, frequencies);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner.setAdapter(dataAdapter);

        // The only computation from the starting values, because the watchers are not attached
        // yet.
        updateResults();
    }

    /**
     * Empty fields count as 0. Months add as twelfths, so 2 years and 6 months give 2.5 years.
     */
    private void updateResults() {
        double principal = Double.valueOf(TextUtils.isEmpty(principalInput.getText().toString()) ? "0" : principalInput.getText().toString());
        double interestRate = Double.valueOf(TextUtils.isEmpty(interestRateInput.getText().toString()) ? "0" : interestRateInput.getText().toString());
        double years = Double.valueOf(TextUtils.isEmpty(yearsInput.getText().toString()) ? "0" : yearsInput.getText().toString())
                + Double.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString()) / 12;
        double interestAmount;
        // Only CI shows the frequency row and maps the frequency text to compounding periods per
        // year.
        if (type.equals("CI")) {
            frequencyLayout.setVisibility(View.VISIBLE);
            switch (frequency) {
                case "Compound Monthly":
                    periodsPerYear = 12;
                    break;
                case "Compound Quarterly":
                    periodsPerYear = 4;
                    break;
                case "Compound Half Yearly":
                    periodsPerYear = 2;
                    break;
                case "Compound Yearly":
                    periodsPerYear = 1;
                    break;
            }
        }
        // Under SI, interestAmount is the interest alone, e.g. 100000 at 10 % for 2.5 years gives
        // 25000.
        if (type.equals("SI")){
            interestAmount = (years * principal * interestRate) / 100;
        }
        else {
            // Under CI, interestAmount is the whole accrued amount, e.g. 100000 at 12 % compounded
            // monthly for 1 year gives 100000 × 1.01^12 ≈ 112682.50.
            interestAmount = principal * Math.pow((1 + (interestRate / 100) / periodsPerYear), (periodsPerYear * years));
        }
        // interestAmount means interest under SI but the accrued amount under CI. So the accrued
        // text adds the principal for SI, and the interest text subtracts it for CI. The CI
        // example displays 112,683 and 12,683 after rounding.
        accruedAmountText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), type.equals("SI") ? numberFormat.format(Math.round(interestAmount + principal)) : numberFormat.format(Math.round(interestAmount))));
        totalInterestText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), type.equals("SI") ? numberFormat.format(Math.round(interestAmount)) : numberFormat.format(Math.round(interestAmount - principal))));
    }

    private void bindListeners() {
        principalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (principalInput.getText().toString().equals(".")) principalInput.setText("");
                // A nonzero principal drops the "Enter" prefix from the floating hint; an empty or
                // zero value restores it.
                if (!TextUtils.isEmpty(principalInput.getText()) && Double.valueOf(principalInput.getText().toString()) != 0) {
                    principalLayout.setHint("Principal Amount " + getResources().getString(R.string.Rs_symbol));
                } else {
                    principalLayout.setHint("Enter Principal Amount " + getResources().getString(R.string.Rs_symbol));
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
                // locked, so the term comes only from months, e.g. 18 months gives 1.5 years.
                // Clearing it fires the years watcher, which recalculates too.
                int months = Integer.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString());
                if (months > 11) {
                    yearsInput.getText().clear();
                    yearsInput.setEnabled(false);
                } else {
                    yearsInput.setEnabled(true);
                }
                updateResults();
            }
        });
        // Set before the listener is attached, so this does not echo back into the rate text.
        interestSeekBar.setProgress(interestProgress);
        interestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writing the rate text fires the rate watcher, which recalculates; e.g. progress
                // 725 becomes 7.25.
                interestRateInput.setText(String.valueOf(progress / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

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
                if (interestRateInput.getText().toString().equals(".")) {
                    interestRateInput.setText("");
                }
                updateResults();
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
                        // four times and end at zero. The seek bar keeps its position.
                        principalInput.setText("0");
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
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the principal watcher, which restores the "Enter" hint and
                // recalculates.
                principalInput.getText().clear();
            }
        });
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String item = adapterView.getItemAtPosition(position).toString();

                // The frequency only affects results when type is "CI".
                frequency = item;
                updateResults();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor after the principal text each time the fragment resumes.
        principalInput.setSelection(principalInput.getText().length());
    }
}

/*
 * Reads a deposit amount, a term in years, an annual interest rate and a deposit frequency from
 * the inputs, and shows the maturity value, the interest earned and the rounded deposit. configure
 * stores the starting values as fragment arguments. onCreateView reads them back, bindViews finds
 * the views, fills the inputs and runs the first calculation, and bindListeners then attaches the
 * listeners. After that, every edit, seek-bar move, spinner pick or reset ends in calculate, which
 * always rereads all values from the views. The frequency field is shared between the spinner
 * listener and calculate.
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

public class PpfFragment extends Fragment {

    TextInputLayout monthlyDepositLayout;
    ImageView clearIcon;
    TextView monthlyDepositView, interestEarnedView, maturityView, depositLabel;
    EditText monthlyDepositInput, yearsInput, interestRateInput;
    SeekBar yearsSeekBar, interestRateSeekBar;
    Spinner frequencySpinner;
    LinearLayout frequencyLayout;
    Button resetButton;

    /**
     * frequency starts as "Yearly" and changes only when the spinner reports a selection;
     * periodsPerYear is set only in calculate's switch, so frequency must match one of its labels.
     */
    String frequency = "Yearly", amount, years, note;
    /**
     * interestRateProgress is the rate in hundredths of a percent, the same unit the rate seek bar
     * uses, so 710 stands for 7.1%.
     */
    Integer periodsPerYear, interestRateProgress;
    /**
     * Results are formatted with the digit grouping of the en-IN locale.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    /**
     * Empty inputs are read as "0", so the method can run on a blank form; it needs bindViews to
     * have run first because it reads only the views.
     */
    private void calculate() {
        double amount, interest, years, totalAmount = 0;
        amount = Double.valueOf(TextUtils.isEmpty(
                monthlyDepositInput.getText().toString()) ? "0" : monthlyDepositInput.getText().toString());
        interest = Double.valueOf(TextUtils.isEmpty(
                interestRateInput.getText().toString()) ? "0" : interestRateInput.getText().toString());
        years = Double.valueOf(TextUtils.isEmpty(
                yearsInput.getText().toString()) ? "0" : yearsInput.getText().toString());
        // Turns the spinner label into deposits per year; a label matching no case leaves
        // periodsPerYear as it was.
        switch (frequency) {
            case "Yearly":
                periodsPerYear = 1;
                break;
            case "Half Yearly":
                periodsPerYear = 2;
                break;
            case "Quarterly":
                periodsPerYear = 4;
                break;
            case "Monthly":
                periodsPerYear = 12;
                break;
        }
        // Each year: add the year's deposits, then compound the yearly interest
        for (int year = 0; year < years; year++) {
            // Example: 1000 per year at 7.1% for 2 years gives 1000 then 1071 after year one, then
            // 2071 then 2218.041 after year two, shown as 2218. With years at 0 the loop never
            // runs and the total stays 0.
            totalAmount += (periodsPerYear * amount);
            double interestEarned = totalAmount * interest / 100;
            totalAmount += interestEarned;
        }
        monthlyDepositView.setText(String.format("%s %s",
                getResources().getString(R.string.Rs_symbol),
                numberFormat.format(Math.round(amount))));
        maturityView.setText(String.format("%s %s",
                getResources().getString(R.string.Rs_symbol),
                numberFormat.format(Math.round(totalAmount))));
        // Interest earned is the final total minus all deposits (years × periodsPerYear × amount);
        // in the example above 2218.041 − 2000 rounds to 218.
        interestEarnedView.setText(String.format("%s %s",
                getResources().getString(R.string.Rs_symbol),
                numberFormat.format(Math.round(totalAmount - (years * periodsPerYear * amount)))));
    }

    /**
     * Runs after bindViews has filled the inputs, so that initial text does not fire these
     * watchers; it also needs interestRateProgress, which onCreateView has already read.
     */
    private void bindListeners() {
        monthlyDepositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (monthlyDepositInput.getText().toString().equals(".")) monthlyDepositInput.setText("");
                // The isEmpty test runs first, so an empty field never reaches Double.valueOf; the
                // hint asks for input while the amount is empty or zero. Clearing a lone "."
                // re-enters this watcher, so the nested pass also recalculates.
                if (TextUtils.isEmpty(monthlyDepositInput.getText()) || Double.valueOf(
                        monthlyDepositInput.getText().toString()) == 0) {
                    monthlyDepositLayout.setHint("Enter Amount " +
                            getResources()
                                    .getString(R.string.Rs_symbol));
                } else {
                    monthlyDepositLayout.setHint("Amount " + getResources().getString(R.string.Rs_symbol));
                }
                calculate();
            }
        });
        yearsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculate();
            }
        });

        // Moving the years bar writes its progress into yearsInput, and that field's watcher
        // recalculates.
        yearsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                yearsInput.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bar is positioned before its listener is attached, so this initial move does not
        // rewrite interestRateInput.
        interestRateSeekBar.setProgress(interestRateProgress);
        interestRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in hundredths of a percent: 710 becomes "7.1", which the rate
                // watcher passes on to calculate.
                interestRateInput.setText(String.valueOf((float) progress / 100));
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (interestRateInput.getText().toString().equals(".")) {
                    interestRateInput.setText("");
                }
                calculate();
            }
        });

        // The chosen label drives both the compounding in calculate and the deposit caption.
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentFrequency =
                        parent.getItemAtPosition(position).toString();
                frequency = currentFrequency;
                calculate();
                depositLabel.setText(currentFrequency + " Deposit");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("emUtility");
                alertDialogBuilder.setMessage(getResources().getString(R.string.reset_dialog));
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each setText fires that field's watcher, so the results are recomputed
                        // after each of the three resets; the seek bars keep their positions.
                        monthlyDepositInput.setText("0");
                        yearsInput.setText("0");
                        interestRateInput.setText("0");
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialogBuilder.show();
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the deposit watcher, which restores the "Enter Amount"
                // hint and recalculates.
                monthlyDepositInput.getText().clear();
            }
        });

        monthlyDepositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyDepositInput.getText().clear();
            }
        });

    }

    /**
     * Stores the starting values as arguments and returns this for chaining; it must run before
     * the view is created, since onCreateView reads these keys from getArguments without a null
     * check. interestRate is in hundredths of a percent.
     */
    public Fragment configure(String amount, String years, int interestRate, String note) {
        Bundle args = new Bundle();
        args.putString("amount", amount);
        args.putString("years", years);
        args.putInt("interestRateProgress", interestRate);
        args.putString("note", note);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        amount = args.getString("amount");
        years = args.getString("years");
        interestRateProgress = args.getInt("interestRateProgress");
        note = args.getString("note");
        View view = inflater.inflate(R.layout.fragment_ppf, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    public void bindViews(View view) {
        monthlyDepositLayout = view.findViewById(R.id.tiMonthlyDeposit);
        clearIcon = view.findViewById(R.id.ivClear);
        monthlyDepositView = view.findViewById(R.id.tvMonthlyDeposit);
        depositLabel = view.findViewById(R.id.tvDeposit);
        interestEarnedView = view.findViewById(R.id.tvInterestEarned);
        maturityView = view.findViewById(R.id.tvMaturityAmount);
        monthlyDepositInput = view.findViewById(R.id.etMonthlyDeposit);
        yearsInput = view.findViewById(R.id.etYears);
        interestRateInput = view.findViewById(R.id.etInterestRate);
        yearsSeekBar = view.findViewById(R.id.sbYears);
        interestRateSeekBar = view.findViewById(R.id.sbInterestRate);
        frequencySpinner = view.findViewById(R.id.spFrequency);
        frequencyLayout = view.findViewById(R.id.llFrequency);
        resetButton = view.findViewById(R.id.btnReset);

        yearsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "100")});

        // The deposit view briefly shows the raw amount; the calculate call at the end replaces it
        // with the rounded, formatted value.
        monthlyDepositView.setText(amount);
        monthlyDepositInput.setText(amount);
        yearsInput.setText(years);
        // Converts progress to a percent: 710 gives "7.1".
        interestRateInput.setText(String.valueOf((float) interestRateProgress / 100));

        // The list order sets the spinner positions, with "Monthly" at position 0.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("Monthly");
        spinnerArray.add("Yearly");
        spinnerArray.add("Half Yearly");
        spinnerArray.add("Quarterly");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner.setAdapter(spinnerAdapter);

        // The inputs were filled before any listener exists, so this call produces the first
        // results.
        calculate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the cursor past the existing deposit text so that typing appends to it.
        monthlyDepositInput.setSelection(monthlyDepositInput.getText().length());
    }

}

/*
 * Projects what a fixed monthly investment grows to with monthly compounding, showing the amount
 * invested, the gain and the expected maturity as the user changes the amount, years or rate.
 * onCreateView reads the bundle stored by withArguments, then bindViews looks up the views, seeds
 * the inputs and runs calculate once. After that, addListeners attaches the text watchers and seek
 * bars. The seek bars only write into the text fields, and the text watchers then trigger the
 * recalculation. Typing a value does not move a seek bar.
 */
package com.dalvetix.emicalculator.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.utils.RangeInputFilter;

import java.text.NumberFormat;
import java.util.Locale;

public class SimpleInterestFragment extends android.support.v4.app.Fragment {

    TextInputLayout depositInputLayout;
    ImageView clearButton;
    TextView amountInvestedView;
    TextView depositView;
    TextView wealthGainedView;
    TextView expectedAmountView;
    EditText amountEdit;
    EditText yearsEdit;
    EditText rateEdit;
    SeekBar yearsSeekBar;
    SeekBar rateSeekBar;
    LinearLayout frequencyLayout;
    Button resetButton;

    String amount;
    String years;
    /**
     * Rate in hundredths of a percent, 600 meaning 6%. onCreateView overwrites it from the
     * arguments, where Bundle.getInt gives 0 if the key is missing.
     */
    Integer initialRate=600;
    String interestRateText;
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    /**
     * Re-reads the three fields on every call, with an empty field counting as 0.
     */
    private void calculate() {
        double deposit = Double.valueOf(TextUtils.isEmpty(amountEdit.getText().toString()) ? "0" : amountEdit.getText().toString());
        double annualRate = Double.valueOf(TextUtils.isEmpty(rateEdit.getText().toString()) ? "0" : rateEdit.getText().toString());
        double years = Double.valueOf(TextUtils.isEmpty(yearsEdit.getText().toString()) ? "0" : yearsEdit.getText().toString());

        // Monthly rate as a fraction: 12% a year becomes 0.01.
        double rate = annualRate/1200;
        // A typed fractional term works too: 1.5 years gives 18 months.
        double months = years * 12;
        // Future value of an annuity due: ((1+r)^n - 1)/r * amount * (1+r). 1000 a month at 12%
        // for 1 year gives about 12,809. At a rate of 0 this is 0/0, so the maturity is then the
        // total paid in.
        double maturity = rate == 0 ? months * deposit : ((Math.pow((1+rate),(months))-1)/rate)*deposit*(1+rate);

        // Invested is the total paid in, 12 * amount * years, and the gain is maturity minus that.
        // 1000 a month at 12% for 1 year gives 12,000 invested and about 809 gained.
        amountInvestedView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(years != 0 ? (12 * deposit * years) : 0d))));
        wealthGainedView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(maturity - (years != 0 ? (12 * deposit * years) : 0d)))));
        expectedAmountView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(maturity))));
    }

    /**
     * Uses the bound views and the years and initialRate fields, so it must run after bindViews
     * and onCreateView's argument reads.
     */
    private void addListeners() {
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (amountEdit.getText().toString().equals(".")) amountEdit.setText("");
                // The empty check comes first, so Double.valueOf never gets an empty string. A
                // zero amount such as "0.0" also brings back the prompt hint.
                if (TextUtils.isEmpty(amountEdit.getText())||
                        (Double.valueOf(amountEdit.getText().toString()) == 0))
                    depositInputLayout.setHint("Enter Amount " + getResources().getString(R.string.Rs_symbol));
                else
                    depositInputLayout.setHint("Amount " + getResources().getString(R.string.Rs_symbol));
                calculate();
            }
        });

        yearsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                calculate();
            }
        });

        // The years argument is parsed as an integer here, so it must hold a whole number. It is
        // set before the listener is attached, so it writes nothing back.
        yearsSeekBar.setProgress(Integer.parseInt(years));
        yearsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Writes whole years, which fires the years watcher and so recalculates.
                yearsEdit.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress is in hundredths of a percent. Like the years bar, it is positioned before its
        // listener exists.
        rateSeekBar.setProgress(initialRate);
        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 600 becomes "6.0", and the rate watcher then recalculates.
                rateEdit.setText(String.valueOf(((float) i)/100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (rateEdit.getText().toString().equals("."))
                    rateEdit.setText("");
                calculate();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("emUtility");
                alertDialogBuilder.setMessage(getResources().getString(R.string.reset_dialog));
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Each setText fires its watcher and recalculates. The last two
                                // lines then overwrite the gain and the expected amount with a
                                // bare "0", and the seek bars stay where they were.
                                amountEdit.setText("0");
                                yearsEdit.setText("0");
                                rateEdit.setText("0");
                                wealthGainedView.setText("0");
                                expectedAmountView.setText("0");
                            }
                        });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                });
                alertDialogBuilder.show();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the amount watcher, which restores the prompt hint and
                // recalculates with 0.
                amountEdit.getText().clear();
            }
        });
    }

    /**
     * Stores the inputs on this instance and returns it for chaining. The keys must match the ones
     * read in onCreateView, and years must be a whole-number string because it is parsed with
     * Integer.parseInt.
     */
    public android.support.v4.app.Fragment withArguments(String amount, String years, int initialRate, String interestRateText) {
        Bundle args = new Bundle();
        args.putString("amount", amount);
        args.putString("years", years);
        args.putInt("initialRate", initialRate);
        args.putString("interestRateText", interestRateText);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        // Read before bindViews, which seeds the fields from amount, years and initialRate.
        amount = args.getString("amount");
        years = args.getString("years");
        initialRate = args.getInt("initialRate");
        interestRateText = args.getString("interestRateText");
        View v = inflater.inflate(R.layout.fragment_si, container, false);

        //Binding Views to the fragment
        bindViews(v);

        //Add Listeners for Changes in User Inputs
        addListeners();

        //Return View after loading
        return v;
    }

    /**
     * Looks up the views, applies RangeInputFilter with bounds 0 and 100 to years and seeds the
     * inputs. No watchers exist yet, so only the final calculate produces the first results.
     */
    public void bindViews(View v) {
        depositInputLayout = (TextInputLayout) v.findViewById(R.id.tiMonthlyDeposit);
        clearButton = (ImageView) v.findViewById(R.id.ivClear);
        amountInvestedView = (TextView) v.findViewById(R.id.tvAmountInvested);
        depositView = (TextView) v.findViewById(R.id.tvDeposit);
        wealthGainedView = (TextView) v.findViewById(R.id.tvWealthGained);
        expectedAmountView = (TextView) v.findViewById(R.id.tvExpectedAmount);
        amountEdit = (EditText) v.findViewById(R.id.etMonthlyDeposit);
        yearsEdit = (EditText) v.findViewById(R.id.etYears);
        rateEdit = (EditText) v.findViewById(R.id.etInterestRate);
        yearsSeekBar = (SeekBar) v.findViewById(R.id.sbYears);
        rateSeekBar = (SeekBar) v.findViewById(R.id.sbInterestRate);
        frequencyLayout = (LinearLayout) v.findViewById(R.id.llFrequency);
        resetButton = (Button) v.findViewById(R.id.btnReset);
        yearsEdit.setFilters(new InputFilter[] {new RangeInputFilter("0", "100")});
        amountEdit.setText(amount);
        yearsEdit.setText(years);
        rateEdit.setText(String.valueOf(((float) initialRate)/100));
        calculate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Moves the cursor to the end of the amount text, so typing adds to it.
        amountEdit.setSelection(amountEdit.getText().length());
    }

}

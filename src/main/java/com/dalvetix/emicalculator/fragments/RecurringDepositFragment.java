/*
 * Computes fixed and recurring deposit returns from the amount, term, rate and compounding
 * frequency the user enters, and shows the deposit, the interest earned and the maturity value.
 * onCreateView reads the bundle stored by withArguments, inflates the layout, lets bindViews look
 * up the views and seed the inputs, then attaches the listeners. Every text, seek bar and spinner
 * listener ends in calculate, which re-reads all input fields instead of keeping running totals.
 * depositType picks the compounding formula, where frequency sets the periods per year, or the
 * recurring formula with fixed quarterly compounding.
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

public class RecurringDepositFragment extends android.support.v4.app.Fragment {

    TextInputLayout depositInputLayout;
    ImageView clearButton;
    TextView depositView;
    TextView interestEarnedView;
    TextView maturityView;
    EditText depositEdit;
    EditText yearsEdit;
    EditText monthsEdit;
    EditText rateEdit;
    SeekBar interestSeekBar;
    Spinner frequencySpinner;
    LinearLayout frequencyLayout;
    Button resetButton;

    /**
     * Copied from the argument bundle in onCreateView. bindViews reads them to seed the inputs, so
     * they must be set before it runs.
     */
    String amountText;
    String yearsText;
    /**
     * Only the exact value "FD" selects the fixed deposit formulas in calculate; any other value
     * takes the recurring deposit branch.
     */
    String depositType;
    Integer initialRate;
    /**
     * Set from frequency inside calculate on each fixed deposit run; 0 marks simple interest
     * rather than a real period count.
     */
    Integer periodsPerYear;
    /**
     * calculate switches on this string, so it has to equal one of the spinner labels exactly. It
     * keeps this default until the spinner reports a selection.
     */
    String frequency="Compound Monthly";
    /**
     * Formats the rounded rupee results using the grouping rules of the en-IN locale.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    /**
     * Reads every input again on each call, treating an empty field as 0, and writes the three
     * result views. It runs from every listener and once at the end of bindViews.
     */
    private void calculate() {
        double principal = Double.valueOf(TextUtils.isEmpty(depositEdit.getText().toString()) ? "0" : depositEdit.getText().toString());
        double rate = Double.valueOf(TextUtils.isEmpty(rateEdit.getText().toString()) ? "0" : rateEdit.getText().toString());
        // Total term in months for the recurring branch: 2 years and 3 months gives 27.
        double months = Double
                .valueOf(TextUtils.isEmpty(yearsEdit.getText().toString()) ? "0" : yearsEdit.getText().toString()) * 12
                + Double
                .valueOf(TextUtils.isEmpty(monthsEdit.getText().toString()) ? "0" : monthsEdit.getText().toString());
        // The same term in years for the fixed deposit formulas, which accept fractions: 2 years
        // and 3 months gives 2.25.
        double years = Double
                .valueOf(TextUtils.isEmpty(yearsEdit.getText().toString()) ? "0" : yearsEdit.getText().toString())
                + Double
                .valueOf(TextUtils.isEmpty(monthsEdit.getText().toString()) ? "0" : monthsEdit.getText().toString())/12;

        double maturity;
        double interest;

        // Only the fixed deposit branch uses the frequency choice.
        if (depositType.equals("FD")){
            switch
                (frequency) {
                case "Simple Interest":
                    periodsPerYear = 0;
                    break;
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
            // Simple interest grows linearly: 10000 at 8% for 1.5 years gives 10000 + 1200 =
            // 11200.
            if (periodsPerYear == 0) {
                maturity = principal + ((principal * years * rate) / 100);
                interest = maturity - principal;
            } else {
                // Compound interest P(1 + r/n)^(n*t): 10000 at 8% compounded quarterly for 1 year
                // is 10000 * 1.02^4, about 10824, so the interest is about 824.
                maturity = principal * Math.pow((1 + ((rate / 100) / periodsPerYear)), (periodsPerYear * years));
                interest = maturity - principal;
            }
        } else {
            // Recurring deposits always compound quarterly here, so the frequency picker is
            // hidden.
            frequencyLayout.setVisibility(View.GONE);
            // Recurring deposit: the amount is a monthly installment and interest compounds
            // quarterly at rate/400 per quarter. Interest is maturity minus the total
            // deposited, principal * months. For 1000 a month at 8% over 12 months, maturity is
            // about 12,529 and interest about 529.
            interest = (principal * (Math.pow((1+(rate/400)),(months/3))-1))/(1-(Math.pow((1+(rate/400)),(double)-1/3))) - (principal * months);
            // This must stay the same expression as the interest line, without the deposit
            // subtraction. At a rate of 0 the numerator and denominator are both 0, so the
            // maturity is then the total deposited.
            maturity = rate == 0 ? principal * months : principal * (Math.pow((1+(rate/400)),(months/3))-1)/(1-(Math.pow((1+(rate/400)),(double)-1/3)));
        }

        // Each figure is rounded to a whole number only at display time, grouped by numberFormat
        // and prefixed with the rupee symbol resource.
        depositView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(principal))));
        interestEarnedView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(interest))));
        maturityView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(maturity))));

    }

    /**
     * Dereferences the bound views and reads initialRate, so it must run after bindViews.
     */
    private void addListeners() {

        depositEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (depositEdit.getText().toString().equals(".")) depositEdit.setText("");
                // The empty check comes first, so Double.valueOf never gets an empty string. An
                // empty or zero amount, such as "0" or "0.00", brings back the prompt hint.
                if (TextUtils.isEmpty(depositEdit.getText())||
                        (Double.valueOf(depositEdit.getText().toString()) == 0))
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

        monthsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int months = Integer
                        .valueOf(TextUtils.isEmpty(monthsEdit.getText().toString()) ? "0" : monthsEdit.getText().toString());
                // From 12 months up, the term is taken from months alone, so years is cleared and
                // locked. Clearing it fires the years watcher, which recalculates before this
                // watcher does.
                if (months > 11) {
                    yearsEdit.getText().clear();
                    yearsEdit.setEnabled(false);
                } else {
                    yearsEdit.setEnabled(true);
                }
                calculate();
            }
        });

        // Set before the listener is attached, so this first position does not write back into
        // rateEdit. Progress counts hundredths of a percent.
        interestSeekBar.setProgress(initialRate);
        interestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 850 becomes "8.5", which fires the rate watcher and so recalculates.
                // Typing a rate does not move the seek bar.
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
                // Same guard as on the amount field, so calculate never parses a bare point.
                if (rateEdit.getText().toString().equals("."))
                    rateEdit.setText("");
                calculate();
            }
        });

        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // calculate switches on the label text, not on the position.
                frequency = adapterView.getItemAtPosition(i).toString();
                calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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
                                // Each setText fires that field's watcher, so calculate runs after
                                // every step. Setting months to "0" also re-enables the years
                                // field.
                                depositEdit.setText("0");
                                yearsEdit.setText("0");
                                monthsEdit.setText("0");
                                rateEdit.setText("0");
                                // These two lines replace the figures calculate just wrote with a
                                // bare "0" without the rupee symbol, while the deposit view keeps
                                // the formatted zero.
                                interestEarnedView.setText("0");
                                maturityView.setText("0");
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
                depositEdit.getText().clear();
            }
        });

    }

    /**
     * Stores the inputs on this instance and returns it for chaining. The keys must match the ones
     * read in onCreateView. initialRate is in hundredths of a percent, so 750 means 7.5%.
     */
    public android.support.v4.app.Fragment withArguments(String amount, String years, int initialRate, String depositType) {
        Bundle args = new Bundle();
        args.putString("amountText", amount);
        args.putString("yearsText", years);
        args.putInt("initialRate", initialRate);
        args.putString("depositType", depositType);
        setArguments(args);

        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        // Read before bindViews, which seeds the inputs from these fields and calls calculate, and
        // calculate needs depositType.
        amountText = args.getString("amountText");
        yearsText = args.getString("yearsText");
        initialRate = args.getInt("initialRate");
        depositType = args.getString("depositType");
        View v = inflater.inflate(R.layout.fragment_rd, container, false);

        //Binding Views to the fragment
        bindViews(v);

        //Add Listeners for Changes in User Inputs
        addListeners();

        //Return View after loading
        return v;
    }

    /**
     * Looks up the views, applies RangeInputFilter with bounds 0 and 100 to years and 0 and 1200
     * to months, seeds the fields and fills the spinner. No listeners exist yet, so these setText
     * calls cause no recalculation; the calculate at the end draws the first results.
     */
    public void bindViews(View v) {
        depositInputLayout = (TextInputLayout) v.findViewById(R.id.tiMonthlyDeposit);
        clearButton = (ImageView) v.findViewById(R.id.ivClear);
        depositView = (TextView) v.findViewById(R.id.tvMonthlyDeposit);
        interestEarnedView = (TextView) v.findViewById(R.id.tvInterestEarned);
        maturityView = (TextView) v.findViewById(R.id.tvMaturityAmount);
        depositEdit = (EditText) v.findViewById(R.id.etMonthlyDeposit);
        yearsEdit = (EditText) v.findViewById(R.id.etYears);
        monthsEdit = (EditText) v.findViewById(R.id.etMonths);
        rateEdit = (EditText) v.findViewById(R.id.etInterestRate);
        interestSeekBar = (SeekBar) v.findViewById(R.id.sbInterestRate);
        frequencySpinner = (Spinner) v.findViewById(R.id.spFrequency);
        frequencyLayout = (LinearLayout) v.findViewById(R.id.llFrequency);
        resetButton = (Button) v.findViewById(R.id.btnReset);
        yearsEdit.setFilters(new InputFilter[] {new RangeInputFilter("0", "100")});
        monthsEdit.setFilters(new InputFilter[] {new RangeInputFilter("0", "1200")});
        // Shows the raw argument text until the calculate below replaces it with the formatted
        // amount.
        depositView.setText(amountText);
        depositEdit.setText(amountText);
        yearsEdit.setText(yearsText);
        monthsEdit.setText(String.valueOf(0));
        rateEdit.setText(String.valueOf(((float) initialRate)/100));
        List<String> frequencies = new ArrayList<>();
        // These labels must match the case strings in calculate character for character.
        frequencies.add("Simple Interest");
        frequencies.add("Compound Monthly");
        frequencies.add("Compound Quarterly");
        frequencies.add("Compound Half Yearly");
        frequencies.add("Compound Yearly");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, frequencies);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner.setAdapter(dataAdapter);

        calculate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Moves the cursor to the end of the amount text, so typing adds to it.
        depositEdit.setSelection(depositEdit.getText().length());
    }

}

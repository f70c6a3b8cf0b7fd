/*
 * Computes a loan from a price, a down payment and an optional closing cost, and shows the net
 * down payment, the loan amount and the monthly instalment (EMI), each prefixed with the
 * R.string.Rs_symbol string. The starting values arrive as strings through setValues, which stores
 * them as fragment arguments. onCreateView reads them back, bindViews looks up and fills the
 * views, and addListeners then wires every input. Each text edit, seek-bar move, check-box toggle,
 * reset or clear ends in recalculate, which reparses all six inputs from scratch, so the result
 * never depends on which input changed. The seek bars work in hundredths of a percent and write
 * their value into the matching text field.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.utils.RangeInputFilter;

import java.text.NumberFormat;
import java.util.Locale;

public class DownPaymentFragment extends android.support.v4.app.Fragment {
    TextInputLayout priceLayout, downPaymentLayout;
    ImageView clearPriceButton, clearDownPaymentButton;
    TextView downPaymentView, loanAmountView, loanEmiView;
    EditText priceInput, downPaymentInput, closingCostInput, yearsInput, monthsInput, interestRateInput;
    SeekBar closingCostSeekBar, interestRateSeekBar;
    CheckBox closingCostCheckBox;
    Button resetButton;
    /**
     * Starting values as strings, copied from the arguments. initialClosingCost and
     * initialInterestRate must be whole numbers in hundredths of a percent, because addListeners
     * parses them with Integer.parseInt for the seek bars and bindViews divides them by 100 for
     * the text fields, so "850" means 8.5 %.
     */
    String initialPrice, initialDownPayment, initialYears, initialClosingCost, initialInterestRate;

    /**
     * Formats every amount shown, using the grouping of the English (India) locale; the EMI
     * reaches it already rounded to a whole number.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en","IN"));

    /**
     * Last parsed price, down payment and closing-cost percent, overwritten on every recalculate
     * and read nowhere else in this class.
     */
    double price,downPayment,closingCostPercent;

    /**
     * Re-reads all six inputs, treating an empty field as 0, and updates the three result views;
     * nothing from an earlier call is reused.
     */
    private void recalculate() {

        price = Double.valueOf(TextUtils.isEmpty(priceInput.getText().toString()) ? "0" : priceInput.getText().toString());
        downPayment = Double.valueOf(TextUtils.isEmpty(downPaymentInput.getText().toString()) ? "0" : downPaymentInput.getText().toString());
        closingCostPercent = Double.valueOf(TextUtils.isEmpty(closingCostInput.getText().toString()) ? "0" : closingCostInput.getText().toString());
        // The annual percentage becomes a monthly fraction: 12 % gives 12 / 12 / 100 = 0.01.
        double interestRate = Double.valueOf(TextUtils.isEmpty(interestRateInput.getText().toString()) ? "0" : interestRateInput.getText().toString()) / 12 / 100;

        double netDownPayment =0, loan =0;
        // The term in months is years * 12 plus the extra months, so 2 years and 6 months give 30.
        double months = Double.valueOf(TextUtils.isEmpty(yearsInput.getText().toString()) ? "0" : yearsInput.getText().toString()) * 12 +
                Double.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString());

        // When checked, the closing cost (a percent of the price) is taken out of the down payment
        // and added to the loan. A price of 1,000,000, a down payment of 200,000 and 2 % give a
        // cost of 20,000, a net down payment of 180,000 and a loan of 820,000; unchecked, the loan
        // is 800,000.
        if (closingCostCheckBox.isChecked()) {

            netDownPayment = downPayment - (price * closingCostPercent / 100);
            loan = price - downPayment + (price * closingCostPercent / 100);
        }

        else {
            netDownPayment = downPayment;
            loan = price - downPayment;

        }

        downPaymentView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(netDownPayment)));
        loanAmountView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(loan)));

        // EMI = P * r * (1 + r)^n / ((1 + r)^n - 1), rounded to two decimals. At 0 % that is 0 / 0,
        // so the EMI is P / n.
        double loanEmi = interestRate == 0 ? loan / months : (double) Math.round((loan * interestRate * (Math.pow((interestRate + 1), months)) / ((Math.pow((interestRate + 1), months)) - 1)) * 100) / 100;
        // The two-decimal EMI is rounded again to a whole number for display: a loan of 100,000 at
        // 0.01 a month for 12 months gives about 8884.88, shown as 8,885.
        loanEmiView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(Math.round(loanEmi))));

    }

    /**
     * Wires every input so that it ends in recalculate. It needs the views that bindViews sets.
     * Because the watchers are attached only after bindViews has written the starting text, that
     * text fires none of them, which is why bindViews calls recalculate itself.
     */
    private void addListeners() {
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (priceInput.getText().toString().equals(".")) priceInput.setText("");

                // The hint drops "Enter" only while the field holds a non-zero number; an empty
                // field or 0 keeps the prompt.
                if(!TextUtils.isEmpty(priceInput.getText()) && Double.valueOf(priceInput.getText().toString()) != 0 ) {
                    priceLayout.setHint("Price " + getResources().getString(R.string.Rs_symbol));
                }

                else {
                    priceLayout.setHint("Enter Price " + getResources().getString(R.string.Rs_symbol));
                }

                recalculate();

            }
        });

        downPaymentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (downPaymentInput.getText().toString().equals(".")) downPaymentInput.setText("");

                if(!TextUtils.isEmpty(downPaymentInput.getText()) && Double.valueOf(downPaymentInput.getText().toString()) != 0 ) {
                    downPaymentLayout.setHint("Down Payment " + getResources().getString(R.string.Rs_symbol));
                }

                else {
                    downPaymentLayout.setHint("Enter Down Payment " + getResources().getString(R.string.Rs_symbol));
                }

                recalculate();

            }
        });

        closingCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(closingCostInput.getText().toString().equals(".")) {
                    closingCostInput.setText("");
                }

                recalculate();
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

                recalculate();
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

                // More than 11 months means the whole term is typed in months, so years are
                // cleared and locked. Clearing them fires the years watcher, which recalculates
                // before this watcher does.
                int months = Integer.valueOf(TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" : monthsInput.getText().toString());

                if(months > 11) {
                    yearsInput.getText().clear();
                    yearsInput.setEnabled(false);
                }

                else {
                    yearsInput.setEnabled(true);
                }

                recalculate();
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

                if(interestRateInput.getText().toString().equals(".")) {
                    interestRateInput.setText("");
                }

                recalculate();
            }
        });

        // Set before the listener is attached, so this first position does not overwrite the text
        // field. A value of 250 puts the bar at 2.5 %.
        closingCostSeekBar.setProgress(Integer.parseInt(initialClosingCost));

        closingCostSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress 250 becomes "2.5". Setting the text also fires the closing-cost
                // watcher, which recalculates as well. Typing in the field does not move the bar.
                closingCostInput.setText(String.valueOf(i / 100f));
                recalculate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same order as the closing-cost bar: the position is set first so the starting text stays
        // as bindViews wrote it.
        interestRateSeekBar.setProgress(Integer.parseInt(initialInterestRate));

        interestRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                interestRateInput.setText(String.valueOf(i / 100f));
                recalculate();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        // The check box only changes how recalculate splits the closing cost, so a toggle just
        // recomputes.
        closingCostCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                recalculate();

            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for confirmation first; only the Yes button changes any field.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("emUtility");
                builder.setMessage(getResources().getString(R.string.reset_dialog));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each setText fires that field's watcher, so the hints and the results
                        // follow the reset without a direct recalculate call.
                        priceInput.setText("0");
                        downPaymentInput.setText("0");
                        closingCostInput.setText("0");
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

        // Clearing fires the price watcher, which restores the "Enter Price" hint and recalculates
        // with a price of 0.
        clearPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceInput.getText().clear();
            }
        });

        clearDownPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the price clear: the down-payment watcher resets its hint and recomputes
                // with 0.
                downPaymentInput.getText().clear();
            }
        });

    }


    /**
     * Stores the starting values as fragment arguments and returns this so that creation and setup
     * can be chained. It must be called before the view is created, because onCreateView reads
     * every key back from the arguments.
     */
    public android.support.v4.app.Fragment setValues(String initialPrice,String initialDownPayment,String initialYears,String initialClosingCost,String initialInterestRate){

        Bundle args = new Bundle();
        args.putString("initialPrice", initialPrice);
        args.putString("initialDownPayment", initialDownPayment);
        args.putString("initialYears", initialYears);
        args.putString("initialClosingCost", initialClosingCost);
        args.putString("initialInterestRate", initialInterestRate);
        setArguments(args);

        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        initialPrice = args.getString("initialPrice");
        initialDownPayment = args.getString("initialDownPayment");
        initialYears = args.getString("initialYears");
        initialClosingCost = args.getString("initialClosingCost");
        initialInterestRate = args.getString("initialInterestRate");

        // bindViews has to run before addListeners, since the listeners use the view fields it
        // assigns and must see the starting text already in place.
        View v =  inflater.inflate(R.layout.fragment_down_payment, container, false);
        bindViews(v);
        addListeners();
        return v;

    }

    public void bindViews(View view) {

        priceLayout = (TextInputLayout) view.findViewById(R.id.tiPrice);
        downPaymentLayout = (TextInputLayout) view.findViewById(R.id.tiDownPayment);
        clearPriceButton = (ImageView) view.findViewById(R.id.ivClear);
        clearDownPaymentButton = (ImageView) view.findViewById(R.id.ivClear1);
        downPaymentView = (TextView) view.findViewById(R.id.tvDownPayment);
        loanAmountView = (TextView) view.findViewById(R.id.tvLoanAmount);
        loanEmiView = (TextView) view.findViewById(R.id.tvLoanEMI);
        priceInput = (EditText) view.findViewById(R.id.etPrice);
        downPaymentInput = (EditText) view.findViewById(R.id.etDownPayment);
        closingCostInput = (EditText) view.findViewById(R.id.etClosingCost);
        yearsInput = (EditText) view.findViewById(R.id.etYears);
        monthsInput = (EditText) view.findViewById(R.id.etMonths);
        interestRateInput = (EditText) view.findViewById(R.id.etInterestRate);
        closingCostSeekBar = (SeekBar) view.findViewById(R.id.sbClosingCost);
        interestRateSeekBar = (SeekBar) view.findViewById(R.id.sbInterestRate);
        closingCostCheckBox = (CheckBox) view.findViewById(R.id.cbClosingCost);
        resetButton = (Button) view.findViewById(R.id.btnReset);

        yearsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "100")});
        monthsInput.setFilters(new InputFilter[]{ new RangeInputFilter("0","1200")});

        priceInput.setText(initialPrice);
        downPaymentInput.setText(initialDownPayment);
        yearsInput.setText(initialYears);
        // Months always start at 0, so the whole starting term comes from the years value.
        monthsInput.setText(String.valueOf(0));
        // Starting percentages arrive in hundredths, so "250" is shown as 2.5, matching the
        // seek-bar position that addListeners sets.
        closingCostInput.setText(String.valueOf(Float.valueOf(initialClosingCost)/100));
        interestRateInput.setText(String.valueOf(Float.valueOf(initialInterestRate)/100));

        // No watcher is attached yet, so the first results are computed here.
        recalculate();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor after the price text each time the fragment resumes.
        priceInput.setSelection(priceInput.getText().length());
    }
}

/*
 * Discounts a future amount at an annual rate over a term of years plus months, and shows both the
 * present and the future value. configure stores the starting future value, rate and years as
 * arguments. onCreateView reads them back, bindViews fills the inputs and runs the first
 * calculation, and bindListeners then attaches watchers so every edit, seek-bar move or reset
 * recomputes from the fields' current text. The months watcher also controls the years field,
 * clearing and disabling it when the term is given as more than eleven months.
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

public class PresentValueFragment extends Fragment {

    TextInputLayout futureValueLayout;
    ImageView clearIcon;
    TextView presentValueView, futureValueView;
    EditText futureValueInput, rateInput, yearsInput, monthsInput;
    SeekBar rateSeekBar;
    Button resetButton;

    /**
     * These are the starting values from the arguments; rate is in hundredths of a percent, so
     * "750" means 7.5%.
     */
    String rate, futureValue, years;
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    /**
     * Empty fields read as 0; years go through Integer.valueOf, so that text must be a whole
     * number, while the other fields are parsed as doubles.
     */
    private void calculate() {
        double fv, ratePercent, mths, yrs;
        fv = Double.valueOf(
                TextUtils.isEmpty(futureValueInput.getText().toString()) ? "0" :
                        futureValueInput.getText().toString());
        ratePercent = Double.valueOf(
                TextUtils.isEmpty(rateInput.getText().toString()) ? "0" :
                        rateInput.getText().toString());
        yrs = Integer.valueOf(
                TextUtils.isEmpty(yearsInput.getText().toString()) ? "0" :
                        yearsInput.getText().toString());
        mths = Double.valueOf(
                TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" :
                        monthsInput.getText().toString());
        // Discount the future value over the whole term in years
        double pv = Math.round(fv / Math.pow((1 + (ratePercent / 100)), yrs + (mths / 12)));
        presentValueView.setText(String.format("%s %s",
                getResources().getString(R.string.Rs_symbol),
                numberFormat.format(pv)));
        // The future value is shown as entered, without rounding, using the same digit grouping.
        futureValueView.setText(String.format("%s %s",
                getResources().getString(R.string.Rs_symbol),
                numberFormat.format(fv)));
    }

    /**
     * Runs after bindViews, so the initial texts set there fire no watcher; it needs rate already
     * read, because the seek bar is positioned from it.
     */
    private void bindListeners() {
        futureValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (futureValueInput.getText().toString().equals(".")) futureValueInput.setText("");
                // The isEmpty test short-circuits before Double.valueOf, so an empty field is
                // never parsed; the hint asks for input while the value is empty or zero.
                if (TextUtils.isEmpty(futureValueInput.getText()) || Double.valueOf(
                        futureValueInput.getText().toString()) == 0) {
                    futureValueLayout.setHint("Enter Future Value " +
                            getResources()
                                    .getString(R.string.Rs_symbol));
                } else {
                    futureValueLayout.setHint("Future Value " + getResources().getString(R.string.Rs_symbol));
                }
                calculate();
            }
        });

        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (rateInput.getText().toString().equals(".")) rateInput.setText("");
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

        monthsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text reads as 0; the text must be a whole number for Integer.valueOf.
                Integer months =
                        Integer.valueOf(
                                TextUtils.isEmpty(monthsInput.getText().toString()) ? "0" :
                                        monthsInput.getText().toString()
                        );
                // Beyond 11 months the term is given in months only, so years are cleared and locked
                if (months > 11) {
                    // Example: entering 18 months clears years, whose watcher recalculates, and
                    // the term becomes 1.5 years. Going back to 11 or fewer re-enables the field
                    // but leaves it empty.
                    yearsInput.getText().clear();
                    yearsInput.setEnabled(false);
                } else {
                    yearsInput.setEnabled(true);
                }
                calculate();
            }
        });

        // Positioned before the listener is attached, so this initial move does not rewrite
        // rateInput.
        rateSeekBar.setProgress(Integer.parseInt(rate));
        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in hundredths of a percent: 750 becomes "7.5".
                rateInput.setText(String.valueOf((float) progress / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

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
                        // Each setText fires that field's watcher, so each reset recalculates;
                        // setting months to "0" also re-enables the years field.
                        futureValueInput.setText("0");
                        rateInput.setText("0");
                        yearsInput.setText("0");
                        monthsInput.setText("0");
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
                // Clearing goes through the future-value watcher, which restores the "Enter Future
                // Value" hint and recalculates.
                futureValueInput.getText().clear();
            }
        });

    }

    private void bindViews(View view) {
        futureValueLayout = view.findViewById(R.id.tiFutureValue);
        clearIcon = view.findViewById(R.id.ivClear);
        presentValueView = view.findViewById(R.id.tvPresentValue);
        futureValueView = view.findViewById(R.id.tvFutureValue);
        futureValueInput = view.findViewById(R.id.etFutureValue);
        rateInput = view.findViewById(R.id.etRPTP);
        yearsInput = view.findViewById(R.id.etYears);
        monthsInput = view.findViewById(R.id.etMonths);
        rateSeekBar = view.findViewById(R.id.sbRPTP);
        resetButton = view.findViewById(R.id.btnReset);

        yearsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "100")});
        monthsInput.setFilters(new InputFilter[]{new RangeInputFilter("0", "1200")});

        futureValueInput.setText(futureValue);
        yearsInput.setText(years);
        // Months start at 0, so the first calculation uses whole years only.
        monthsInput.setText(String.valueOf(0));
        // Converts hundredths to a percent: "750" becomes 7.5.
        rateInput.setText(String.valueOf(Float.valueOf(rate) / 100));

        // The inputs were filled before any watcher exists, so this call produces the first
        // results.
        calculate();
    }

    /**
     * Must run before the view is created. rate is in hundredths of a percent and must parse as an
     * integer for the seek bar.
     */
    public Fragment configure(String futureValue, String rate, String years) {
        Bundle args = new Bundle();
        args.putString("futureValue", futureValue);
        args.putString("rate", rate);
        args.putString("years", years);
        setArguments(args);
        return this;
    }

    /**
     * configure must have supplied the arguments, since args is used without a null check.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        futureValue = args.getString("futureValue");
        rate = args.getString("rate");
        years = args.getString("years");
        View view = inflater.inflate(R.layout.fragment_present_value, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the cursor past the existing future-value text so that typing appends to it.
        futureValueInput.setSelection(futureValueInput.getText().length());
    }

}

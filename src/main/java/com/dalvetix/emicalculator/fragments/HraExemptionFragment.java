/*
 * Works out how much of a yearly HRA is exempt and how much is taxable, from basic salary,
 * dearness allowance, HRA received, rent paid and a metro or non-metro choice. onCreateView reads
 * the prefill strings from the arguments and calls bindViews, which finds the views, fills the
 * inputs and computes once. setupListeners then attaches the listeners, so any edit, city change,
 * reset or clear reruns calculateExemptHra. Results go straight to two TextViews, and apart from
 * the view references and input strings, the only state kept between calls is isMetroCity.
 */
package com.dalvetix.emicalculator.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

import java.text.NumberFormat;
import java.util.Locale;

public class HraExemptionFragment extends Fragment {

    TextInputLayout basicSalaryLayout;
    TextInputLayout dearnessLayout;
    TextInputLayout hraLayout;
    TextInputLayout rentLayout;
    ImageView clearBasicSalaryButton, clearDearnessButton, clearHraButton, clearRentButton;
    TextView exemptedHraText;
    TextView taxableHraText;
    EditText basicSalaryInput;
    EditText dearnessInput;
    EditText hraInput;
    EditText rentPaidInput;
    RadioGroup cityTypeGroup;
    RadioButton metroRadio;
    RadioButton nonMetroRadio;

    String basicSalaryText;
    String dearnessText;
    String hraText;
    String rentText;
    /**
     * Shared formatter for both results, grouping digits by the en-IN locale after rounding to
     * whole rupees.
     */
    NumberFormat currencyFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));
    Button resetButton;
    Boolean isMetroCity = true;

    /**
     * Reads all four fields on every call, so it can run after any single edit without tracking
     * which one changed. With every field empty, all three bounds are 0 and both results show 0.
     */
    private void calculateExemptHra() {
        // Empty text is replaced by "0" because Double.valueOf cannot parse an empty string.
        double annualBasicSalary = Double.valueOf(TextUtils.isEmpty(basicSalaryInput.getText().toString()) ? "0" : basicSalaryInput.getText().toString());
        double annualDearness = Double.valueOf(TextUtils.isEmpty(dearnessInput.getText().toString()) ? "0" : dearnessInput.getText().toString());
        double annualHraReceived = Double.valueOf(TextUtils.isEmpty(hraInput.getText().toString()) ? "0" : hraInput.getText().toString());
        double annualRentPaid = Double.valueOf(TextUtils.isEmpty(rentPaidInput.getText().toString()) ? "0" : rentPaidInput.getText().toString());
        // Exempt = the least of: HRA received; rent − 10 % of (basic + DA), or 0 if rent is less;
        // and 50 % (metro) or 40 % of (basic + DA). Example: basic 500000, DA 100000, HRA 300000,
        // rent 240000, metro →
        // min(300000, 180000, 300000) = 180000 exempt, 120000 taxable.
        double exemptHraAnnual = Math.min(
                Math.min(annualHraReceived, Math.max(0, annualRentPaid - 0.1 * (annualBasicSalary + annualDearness))),
                (isMetroCity ? 0.5 : 0.4) * (annualBasicSalary + annualDearness)
        );

        exemptedHraText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), currencyFormat.format(Math.round(exemptHraAnnual))));
        // Taxable is HRA received minus the exempt part. It can never be negative, since the outer
        // min caps the exempt figure at the HRA received.
        taxableHraText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), currencyFormat.format(Math.round(annualHraReceived - exemptHraAnnual))));
    }

    /**
     * Recomputes the results whenever an input changes
     */
    private void setupListeners() {

        // Each of the four watchers follows the same steps. It clears a lone ".", sets the field's
        // hint to an "Enter …" prompt when the field is empty or zero and to a plain label
        // otherwise, then recomputes.
        basicSalaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (basicSalaryInput.getText().toString().equals(".")) basicSalaryInput.setText("");
                // The isEmpty check runs first, so Double.valueOf never sees empty text here. This
                // parse only picks the hint; calculateExemptHra reads the field again.
                if (TextUtils.isEmpty(basicSalaryInput.getText()) || Double.valueOf(basicSalaryInput.getText().toString()) == 0) {
                    basicSalaryLayout.setHint("Enter Basic Salary " + getResources().getString(R.string.Rs_symbol));
                } else {
                    basicSalaryLayout.setHint("Basic Salary " + getResources().getString(R.string.Rs_symbol));
                }
                calculateExemptHra();
            }
        });
        dearnessInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing "." calls setText, which runs this watcher again on the empty text
                // before this call goes on.
                if (dearnessInput.getText().toString().equals(".")) dearnessInput.setText("");
                if (TextUtils.isEmpty(dearnessInput.getText()) || Double.valueOf(dearnessInput.getText().toString()) == 0) {
                    dearnessLayout.setHint("Enter Dearness Allowance " + getResources().getString(R.string.Rs_symbol));
                } else {
                    dearnessLayout.setHint("Dearness Allowance " + getResources().getString(R.string.Rs_symbol));
                }
                calculateExemptHra();
            }
        });
        hraInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hraInput.getText().toString().equals(".")) hraInput.setText("");
                if (TextUtils.isEmpty(hraInput.getText()) || Double.valueOf(hraInput.getText().toString()) == 0) {
                    hraLayout.setHint("Enter HRA Received " + getResources().getString(R.string.Rs_symbol));
                } else {
                    hraLayout.setHint("HRA Received " + getResources().getString(R.string.Rs_symbol));
                }
                calculateExemptHra();
            }
        });
        rentPaidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (rentPaidInput.getText().toString().equals(".")) rentPaidInput.setText("");
                if (TextUtils.isEmpty(rentPaidInput.getText()) || Double.valueOf(rentPaidInput.getText().toString()) == 0) {
                    rentLayout.setHint("Enter Total Rent Paid " + getResources().getString(R.string.Rs_symbol));
                } else {
                    rentLayout.setHint("Total Rent Paid " + getResources().getString(R.string.Rs_symbol));
                }
                calculateExemptHra();
            }
        });
        cityTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the ID of the newly checked button. isMetroCity is true only when that
                // button's label equals "Yes", and the results are recomputed at once with the 50
                // % or 40 % bound.
                RadioButton cityTypeButton = radioGroup.findViewById(i);
                isMetroCity = cityTypeButton.getText().equals("Yes") ? true : false;
                calculateExemptHra();
            }
        });
        // Confirming writes "0" into all four inputs. Each write runs that field's watcher, which
        // sets its "Enter" hint and recomputes, so both results end at 0. The city choice is left
        // as it was.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder clearDialog = new AlertDialog.Builder(getContext());
                clearDialog.setTitle("emUtility");
                clearDialog.setMessage(getResources().getString(R.string.reset_dialog));
                clearDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        basicSalaryInput.setText("0");
                        dearnessInput.setText("0");
                        hraInput.setText("0");
                        rentPaidInput.setText("0");
                    }
                });

                clearDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                });

                clearDialog.show();
            }
        });

        // Each clear icon empties one field. That field's watcher then counts it as 0 and
        // recomputes.
        clearBasicSalaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basicSalaryInput.getText().clear();
            }
        });
        clearDearnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dearnessInput.getText().clear();
            }
        });
        clearHraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hraInput.getText().clear();
            }
        });
        clearRentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rentPaidInput.getText().clear();
            }
        });
    }

    /**
     * Finds the views and prefills the inputs before setupListeners attaches any watcher, so these
     * setText calls neither change hints nor recompute. The closing calculateExemptHra call
     * produces the first results instead.
     */
    private void bindViews(View view) {
        basicSalaryLayout = view.findViewById(R.id.tiBasicSalary);
        dearnessLayout = view.findViewById(R.id.tiDearness);
        hraLayout = view.findViewById(R.id.tiHRAreceived);
        rentLayout = view.findViewById(R.id.tiRentPaid);
        exemptedHraText = view.findViewById(R.id.tvExemptedHRA);
        taxableHraText = view.findViewById(R.id.tvTaxableHRA);
        basicSalaryInput = view.findViewById(R.id.etBasicSalary);
        dearnessInput = view.findViewById(R.id.etDearness);
        hraInput = view.findViewById(R.id.etHRAreceived);
        rentPaidInput = view.findViewById(R.id.etRentPaid);
        cityTypeGroup = view.findViewById(R.id.rgCityType);
        metroRadio = view.findViewById(R.id.rbYes);
        nonMetroRadio = view.findViewById(R.id.rbNo);
        resetButton = view.findViewById(R.id.btnReset);
        clearBasicSalaryButton = view.findViewById(R.id.ivClear);
        clearDearnessButton = view.findViewById(R.id.ivClear1);
        clearHraButton = view.findViewById(R.id.ivClear2);
        clearRentButton = view.findViewById(R.id.ivClear3);

        basicSalaryInput.setText(basicSalaryText);
        dearnessInput.setText(dearnessText);
        hraInput.setText(hraText);
        rentPaidInput.setText(rentText);
        // Checked while no listener is attached, so isMetroCity keeps its starting value of true,
        // which matches this choice.
        metroRadio.setChecked(true);
        calculateExemptHra();
    }

    public Fragment withArguments(String basicSalary, String dearness, String hra, String rent) {
        // Kept in the arguments Bundle, so a recreated fragment prefills its fields too.
        Bundle args = new Bundle();
        args.putString("basicSalaryText", basicSalary);
        args.putString("dearnessText", dearness);
        args.putString("hraText", hra);
        args.putString("rentText", rent);
        setArguments(args);
        return this;
    }

    /**
     * bindViews must run before setupListeners. The listeners use the bound views, and attaching
     * them after the prefill stops the prefill from firing recomputes and hint changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        basicSalaryText = args.getString("basicSalaryText");
        dearnessText = args.getString("dearnessText");
        hraText = args.getString("hraText");
        rentText = args.getString("rentText");
        View v = inflater.inflate(R.layout.fragment_hra, container, false);
        bindViews(v);
        setupListeners();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor after the prefilled basic salary, so typing appends to it.
        basicSalaryInput.setSelection(basicSalaryInput.getText().length());
    }
}

/*
 * Computes a gratuity from basic salary plus dearness allowance, the service length in years or
 * months, and a rate. onCreateView loads starting values set by withInitialValues. findViews fills
 * the fields and calls updateResults once, and then bindListeners attaches the watchers, so each
 * later edit, seek bar move or reset recomputes. Entering twelve or more months empties and
 * disables the years field, and the months alone then set the service period. Amounts are shown as
 * rupees in Indian digit grouping.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.utils.RangeInputFilter;

import java.text.NumberFormat;
import java.util.Locale;

public class GratuityFragment extends android.support.v4.app.Fragment {

    NumberFormat numberFormat=NumberFormat.getNumberInstance(new Locale("en","IN"));
    TextView basicSalaryText,gratuityText;
    EditText basicSalaryEdit,yearsEdit,monthsEdit,dearnessAllowanceEdit,gratuityRateEdit;
    SeekBar gratuityRateSeekBar;
    Button resetButton;
    TextInputLayout basicSalaryLayout,dearnessLayout;
    /**
     * Copied from the arguments in onCreateView. The gratuity rate is a whole number in
     * hundredths, so "1500" shows as 15.0. findViews divides it by 100, and the seek bar parses it
     * as an int.
     */
    String initialBasicSalary,initialYears,initialDearnessAllowance,initialGratuityRate;
    ImageView clearBasicIcon,clearGratuityIcon;


    private  void updateResults(){

        double basicSalary = Double.valueOf(TextUtils.isEmpty(basicSalaryEdit.getText().toString())?"0":basicSalaryEdit.getText().toString());
        double dearnessAllowance = Double.valueOf(TextUtils.isEmpty(dearnessAllowanceEdit.getText().toString())?"0":dearnessAllowanceEdit.getText().toString());
        double gratuityRate = Double.valueOf(TextUtils.isEmpty(gratuityRateEdit.getText().toString())?"0":gratuityRateEdit.getText().toString());
        // Years and months are parsed as integers. A disabled, emptied years field reads as 0.
        int years = Integer.parseInt(TextUtils.isEmpty(yearsEdit.getText().toString())?"0":yearsEdit.getText().toString());
        int months = Integer.parseInt(TextUtils.isEmpty(monthsEdit.getText().toString())?"0":monthsEdit.getText().toString());

        // Service period in years, or months converted to years when a year or more is entered in months
        float serviceYears= (months>=12)?months /12f:years+months/12f;

        // Service time is rounded to whole years. 5 years 7 months gives 5.58 and counts as 6,
        // and 30 months gives 2.5 and counts as 3. Example: basic 20000, allowance 5000, 10 years
        // and rate 15 give 25000 × 10 × 15 ÷ 26 ≈ 144230.77, shown as 1,44,231.
        double gratuity=(dearnessAllowance+basicSalary)*Math.round(serviceYears)*gratuityRate/26f;

        // The salary is formatted without rounding, so 20000.5 shows as 20,000.5. The gratuity is
        // rounded to whole rupees.
        basicSalaryText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol),numberFormat.format(basicSalary)));
        gratuityText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol),numberFormat.format(Math.round(gratuity))));

    }

    private void bindListeners(){

        basicSalaryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (basicSalaryEdit.getText().toString().equals(".")) basicSalaryEdit.setText("");

                // Clearing a lone dot above re-enters this watcher with empty text before the
                // outer call reaches this check. Zero counts the same as empty for the hint.
                if(TextUtils.isEmpty(basicSalaryEdit.getText()) || Double.valueOf(basicSalaryEdit.getText().toString())==0)

                    basicSalaryLayout.setHint("Enter "+"Basic Salary "+getResources().getString(R.string.Rs_symbol));

                else
                    basicSalaryLayout.setHint("Basic Salary "+getResources().getString(R.string.Rs_symbol));

                updateResults();

            }
        });

        yearsEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only recalculates. This also runs when the months watcher empties this field.
            @Override
            public void afterTextChanged(Editable s) {
                updateResults();
            }
        });


        monthsEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int months = Integer.valueOf(TextUtils.isEmpty(monthsEdit.getText().toString())?"0":monthsEdit.getText().toString());

                // Twelve or more months switches to months-only service. The years field is
                // emptied, which fires its watcher and recalculates, and it stays disabled until
                // months drops to 11 or fewer. For example, 30 months with 4 years typed leaves 30
                // months, which counts as 2.5 years.
                if(months>11) {
                    yearsEdit.getText().clear();
                    yearsEdit.setEnabled(false);
                }
                else
                    yearsEdit.setEnabled(true);

                updateResults();

            }
        });

        // The integer-string rate in hundredths sets the bar before its listener exists, so the
        // edit text filled by findViews is not rewritten here.
        gratuityRateSeekBar.setProgress(Integer.parseInt(initialGratuityRate));

        gratuityRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 1500 writes "15.0", which fires the rate watcher and recalculates.
                // Typing a rate does not move the bar.
                gratuityRateEdit.setText(String.valueOf(progress / 100.0f));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dearnessAllowanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dearnessAllowanceEdit.getText().toString().equals(".")) dearnessAllowanceEdit.setText("");

                // Works like the salary watcher, using the allowance field and its own hint.
                if(TextUtils.isEmpty(dearnessAllowanceEdit.getText()) || Double.valueOf(dearnessAllowanceEdit.getText().toString())==0)

                    dearnessLayout.setHint("Enter "+"Dearness Allowance "+getResources().getString(R.string.Rs_symbol));

                else
                    dearnessLayout.setHint("Dearness Allowance "+getResources().getString(R.string.Rs_symbol));

                updateResults();

            }
        });

        gratuityRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clears a lone dot so that updateResults never parses ".".
                if(gratuityRateEdit.getText().toString().equals("."))
                    gratuityRateEdit.setText("");

                updateResults();
            }

        });

        // Asks for confirmation, then zeroes every field, with each setText firing its watcher.
        // Years is set before months, so the months watcher then sees 0 and re-enables the years
        // field if it had been disabled. The seek bar keeps its position.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog= new AlertDialog.Builder(getContext());

                alertDialog.setTitle("emUtility");

                alertDialog.setMessage(getResources().getString(R.string.reset_dialog));

                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        basicSalaryEdit.setText("0");
                        dearnessAllowanceEdit.setText("0");
                        yearsEdit.setText("0");
                        monthsEdit.setText("0");
                        gratuityRateEdit.setText("0");

                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                alertDialog.show();
            }
        });

        clearBasicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                basicSalaryEdit.getText().clear();
            }
        });

        // This icon empties the dearness allowance field, which fires that watcher and
        // recalculates.
        clearGratuityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dearnessAllowanceEdit.getText().clear();
            }
        });


    }

    /**
     * Stores the four starting values as arguments and returns this fragment for chaining. It must
     * be called before the view is created, because onCreateView reads every key from
     * getArguments.
     */
    public android.support.v4.app.Fragment withInitialValues(String initialBasicSalary,String initialYears,String initialDearnessAllowance,
                                        String initialGratuityRate){
        Bundle args = new Bundle();
        args.putString("initialBasicSalary", initialBasicSalary);
        args.putString("initialYears", initialYears);
        args.putString("initialDearnessAllowance", initialDearnessAllowance);
        args.putString("initialGratuityRate", initialGratuityRate);
        setArguments(args);


        return this;
    }


    /**
     * Reads the arguments first, because findViews and bindListeners use the initial values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        initialBasicSalary = args.getString("initialBasicSalary");
        initialYears = args.getString("initialYears");
        initialDearnessAllowance = args.getString("initialDearnessAllowance");
        initialGratuityRate = args.getString("initialGratuityRate");
        // Inflate the layout for this fragment
        View v =inflater.inflate(R.layout.fragment_gratuity, container, false);

        findViews(v);
        bindListeners();

        return v;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume(){
        super.onResume();
        // Moves the cursor after the last salary digit so that typing appends to the value.
        basicSalaryEdit.setSelection(basicSalaryEdit.getText().length());

    }
    /**
     * Assigns every view, sets the range filters, and writes the starting text. The initial fields
     * must already be loaded, and the rate string must parse as a float.
     */
    public void findViews(View v){

        basicSalaryLayout = v.findViewById(R.id.tiBasicSalary);
        dearnessLayout = v.findViewById(R.id.tiDearness);

        basicSalaryText = v.findViewById(R.id.tvBasicSalary);
        gratuityText = v.findViewById(R.id.tvGratuity);

        basicSalaryEdit = v.findViewById(R.id.etBasicSalary);
        yearsEdit = v.findViewById(R.id.etYears);
        monthsEdit = v.findViewById(R.id.etMonths);
        dearnessAllowanceEdit = v.findViewById(R.id.etDearness);
        gratuityRateEdit = v.findViewById(R.id.etGratuityRate);
        gratuityRateSeekBar=v.findViewById(R.id.sbGratuityRate);
        resetButton = v.findViewById(R.id.btnReset);
        clearBasicIcon = v.findViewById(R.id.ivClear);
        clearGratuityIcon = v.findViewById(R.id.ivClear1);

        yearsEdit.setFilters(new InputFilter[]{ new RangeInputFilter("0", "100")});
        monthsEdit.setFilters(new InputFilter[]{ new RangeInputFilter("0", "1200")});

        basicSalaryText.setText(initialBasicSalary);
        basicSalaryEdit.setText(initialBasicSalary);
        yearsEdit.setText(initialYears);
        // Months always starts at 0, so the years field starts enabled whatever the arguments
        // hold.
        monthsEdit.setText(String.valueOf(0));
        dearnessAllowanceEdit.setText(initialDearnessAllowance);
        gratuityRateEdit.setText(String.valueOf(Float.valueOf(initialGratuityRate) / 100));

        // Needed here because the watchers are attached only later, in bindListeners.
        updateResults();


    }

}

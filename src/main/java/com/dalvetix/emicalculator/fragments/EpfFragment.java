/*
 * Shows a provident fund projection built from seven inputs: basic salary, two contribution
 * percentages, present and retirement age, interest rate and yearly hike. updateResults reads them
 * all as text and fills the monthly contribution and the maturity amount. onCreateView loads
 * starting values from the arguments set by withInitialValues, then runs findViews before
 * bindListeners. findViews fills the fields while no watcher is attached, so it calls
 * updateResults itself. After that, each edit, seek bar move or reset fires a watcher that ends in
 * updateResults. The seek bars hold rates in hundredths and write into the edit texts, never the
 * reverse.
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

public class EpfFragment extends android.support.v4.app.Fragment {

    EditText basicDepositEdit,empContributionRateEdit,emplerContributionRateEdit
            ,retirementAgeEdit,presentAgeEdit,interestRateEdit,hikeEdit;
    TextView monthlyDepositText,maturityAmountText;
    SeekBar empContributionSeekBar,emplerContributionSeekBar,interestRateSeekBar,hikeSeekBar;
    Button resetButton;
    /**
     * The Indian English locale groups digits in lakhs and crores, so 6469632 is printed as
     * 64,69,632.
     */
    NumberFormat numberFormat=NumberFormat.getNumberInstance(new Locale("en","IN"));
    /**
     * Written by updateResults as retirement age minus present age. Zero or a negative result
     * skips the projection loop and leaves the maturity at 0.
     */
    int yearsToRetire;
    TextInputLayout basicSalaryLayout,presentAgeLayout,retirementAgeLayout;
    /**
     * Copied from the arguments in onCreateView. The four rate strings are whole numbers in
     * hundredths of a percent, so "1200" means 12.0%. findViews divides them by 100, and
     * bindListeners passes them to Integer.parseInt.
     */
    String initialBasicSalary,initialPresentAge,initialRetirementAge,initialEmpContributionRate
            ,initialEmplerContributionRate,initialHike,initialInterestRate;
    ImageView clearBasicIcon,clearPresentAgeIcon,clearRetirementAgeIcon;

    // Projects yearly contributions with salary hike and compounded interest until retirement.
    private  void updateResults(){


        // The first-year monthly amounts use the typed salary with no hike. For example, 10000 at
        // 12% and 12% gives 1200 each, shown at the end as a total of 2,400. An empty field reads
        // as 0.
        double empContribution=Double.valueOf(TextUtils.isEmpty(basicDepositEdit.getText().toString())?"0":basicDepositEdit.getText().toString()) *
                (Double.valueOf(TextUtils.isEmpty(empContributionRateEdit.getText().toString())?"0":empContributionRateEdit.getText().toString())/100);

        double emplerContribution=Double.valueOf(TextUtils.isEmpty(basicDepositEdit.getText().toString())?"0":basicDepositEdit.getText().toString()) *
                (Double.valueOf(TextUtils.isEmpty(emplerContributionRateEdit.getText().toString())?"0":emplerContributionRateEdit.getText().toString())/100);


        monthlyDepositText.setText(String.format("(%s+%s)",Math.round(empContribution),Math.round(emplerContribution)));

        double basicSalary=Double.valueOf(TextUtils.isEmpty(basicDepositEdit.getText().toString())?"0":basicDepositEdit.getText().toString());
        double empPercent=Double.valueOf(TextUtils.isEmpty(empContributionRateEdit.getText().toString())?"0":empContributionRateEdit.getText().toString());
        double emplerPercent=Double.valueOf(TextUtils.isEmpty(emplerContributionRateEdit.getText().toString())?"0":emplerContributionRateEdit.getText().toString());
        // Both ages are parsed with Integer.valueOf, so these fields must hold whole numbers.
        int retirementAge = Integer.valueOf(retirementAgeEdit.getText().toString().isEmpty()?"0":retirementAgeEdit.getText().toString());
        int age = Integer.valueOf(TextUtils.isEmpty(presentAgeEdit.getText().toString())?"0":presentAgeEdit.getText().toString());
        yearsToRetire = retirementAge- age;
        double interestRate=Double.valueOf(TextUtils.isEmpty(interestRateEdit.getText().toString())?"0":interestRateEdit.getText().toString());
        double hikePercentage=Double.valueOf(TextUtils.isEmpty(hikeEdit.getText().toString())?"0":hikeEdit.getText().toString());


        double maturityAmount=0;
        double monthlyDeposit=0;
        // Each pass is one year: that year's twelve months of contributions join the balance, and
        // interest is earned on the sum. With 10000 salary, 12% and 12%, 8% interest, no hike and
        // 2 years, year 1 adds 28800 plus 2304 interest, giving 31104. Year 2 earns 8% on 59904,
        // which is 4792.32, giving 64696.32, shown as 64,696.
        for (int i=0;i<yearsToRetire;i++) {

            // The hike starts in the second year and compounds, so 10000 at 10% becomes 11000 and
            // then 12100.
            if(i!=0)
                basicSalary = basicSalary * hikePercentage / 100 + basicSalary;

            double empCon=basicSalary*empPercent/100;
            double emplerCon=basicSalary*emplerPercent/100;


            // Twelve months of both contributions for the current year.
            monthlyDeposit =(empCon*12+emplerCon*12);
            // Interest is charged on the whole year's deposit plus the earlier balance, as if all
            // twelve payments were made at the start of the year.
            double yearlyInterest=monthlyDeposit+maturityAmount;

            double interestGained=yearlyInterest*interestRate/100;
            maturityAmount=maturityAmount+interestGained+monthlyDeposit;

        }
        // Shows the first-year monthly total computed before the loop, not the hiked salary of
        // later years. Math.round yields a long, so the formatter prints no decimals.
        monthlyDepositText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol),numberFormat.format(Math.round(empContribution+emplerContribution))));
        maturityAmountText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol),numberFormat.format(Math.round(maturityAmount))));

    }


    /**
     * Attaches a watcher to every input so any edit recalculates, then positions the seek bars. It
     * must run after findViews, which assigns each view used here and sets the starting text
     * before any watcher exists.
     */
    private void bindListeners(){

        basicDepositEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (basicDepositEdit.getText().toString().equals(".")) basicDepositEdit.setText("");

                // Clearing a lone dot above re-enters this watcher with empty text, so
                // updateResults runs once in that inner call and again here. Zero counts the same
                // as empty for the hint.
                if(TextUtils.isEmpty(basicDepositEdit.getText()) || Double.valueOf(basicDepositEdit.getText().toString())==0)

                    basicSalaryLayout.setHint("Enter "+"Basic Salary "+getResources().getString(R.string.Rs_symbol));

                else
                    basicSalaryLayout.setHint("Basic Salary "+getResources().getString(R.string.Rs_symbol));


                updateResults();
            }
        });
        presentAgeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Zero age is treated as missing, in the same way as a zero salary.
                if(TextUtils.isEmpty(presentAgeEdit.getText()) || Double.valueOf(presentAgeEdit.getText().toString())==0)

                    presentAgeLayout.setHint("Enter Present Age");

                else
                    presentAgeLayout.setHint("Present Age");


                updateResults();
            }
        });
        retirementAgeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(TextUtils.isEmpty(retirementAgeEdit.getText()) || Double.valueOf(retirementAgeEdit.getText().toString())==0)

                    retirementAgeLayout.setHint("Enter Retirement Age");

                else
                    retirementAgeLayout.setHint("Retirement Age");


                updateResults();
            }
        });
        empContributionRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each rate watcher clears a lone dot so that updateResults never parses ".", but
                // it leaves the hint unchanged.
                if(empContributionRateEdit.getText().toString().equals("."))
                    empContributionRateEdit.setText("");

                updateResults();
            }
        });
        emplerContributionRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(emplerContributionRateEdit.getText().toString().equals("."))
                    emplerContributionRateEdit.setText("");

                updateResults();
            }
        });
        interestRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(interestRateEdit.getText().toString().equals("."))
                    interestRateEdit.setText("");

                updateResults();
            }
        });
        hikeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(hikeEdit.getText().toString().equals("."))
                    hikeEdit.setText("");

                updateResults();
            }
        });

        // The rate arrives in hundredths as an integer string: "1200" puts the bar at 1200, and a
        // decimal string would make parseInt throw. The position is set before the listener is
        // attached, so this call does not rewrite the edit text findViews already filled.
        empContributionSeekBar.setProgress(Integer.parseInt(initialEmpContributionRate));

        empContributionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress in hundredths becomes a percent, so 1250 writes "12.5", which fires the
                // rate watcher and recalculates. Typing in the edit text does not move the bar.
                empContributionRateEdit.setText(String.valueOf(progress / 100.0f));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        emplerContributionSeekBar.setProgress(Integer.parseInt(initialEmplerContributionRate));

        emplerContributionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                emplerContributionRateEdit.setText(String.valueOf(progress / 100.0f));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Uses the same hundredths scheme as the contribution bars; "850" starts the bar at 850
        // and shows 8.5.
        interestRateSeekBar.setProgress(Integer.parseInt(initialInterestRate));

        interestRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                interestRateEdit.setText(String.valueOf(progress / 100.0f));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hikeSeekBar.setProgress(Integer.parseInt(initialHike));

        hikeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                hikeEdit.setText(String.valueOf(progress / 100.0f));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Asks for confirmation, then writes defaults into each edit text. Every setText fires its
        // watcher, so the results are recomputed once per field. The final state is ages 25 and
        // 55, which gives 30 years of zero deposits. The seek bars keep their old positions.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog= new AlertDialog.Builder(getContext());

                alertDialog.setTitle("emUtility");

                alertDialog.setMessage(getResources().getString(R.string.reset_dialog));

                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        basicDepositEdit.setText("0");
                        empContributionRateEdit.setText("0");
                        emplerContributionRateEdit.setText("0");
                        presentAgeEdit.setText("25");
                        retirementAgeEdit.setText("55");
                        hikeEdit.setText("0");
                        interestRateEdit.setText("0");


                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                alertDialog.show();
            }
        });

        // Clearing the text fires the salary watcher, which restores the "Enter" hint and
        // recalculates with 0.
        clearBasicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                basicDepositEdit.getText().clear();
            }
        });

        clearPresentAgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presentAgeEdit.getText().clear();
            }
        });

        clearRetirementAgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                retirementAgeEdit.getText().clear();
            }
        });


    }

    /**
     * Looks up every view in the inflated layout, then writes the starting values, dividing the
     * rates by 100. No watcher is bound yet, so it calls updateResults itself to fill the results.
     * The initial fields must already be read from the arguments.
     */
    private void findViews(View v){

        basicSalaryLayout = v.findViewById(R.id.tiBasicSalary);
        presentAgeLayout = v.findViewById(R.id.tiPresentAge);
        retirementAgeLayout = v.findViewById(R.id.tiRetirementAge);

        monthlyDepositText = v.findViewById(R.id.tvMonthlyDeposit);
        maturityAmountText = v.findViewById(R.id.tvMaturityAmount);

        clearBasicIcon = v.findViewById(R.id.ivClear);
        clearPresentAgeIcon = v.findViewById(R.id.ivClear1);
        clearRetirementAgeIcon = v.findViewById(R.id.ivClear2);

        basicDepositEdit = v.findViewById(R.id.etBasicDeposit);
        presentAgeEdit = v.findViewById(R.id.etPresentAge);
        retirementAgeEdit = v.findViewById(R.id.etRetirementAge);
        empContributionRateEdit = v.findViewById(R.id.etEmpContributionRate);
        emplerContributionRateEdit = v.findViewById(R.id.etEmplerContributionRate);
        interestRateEdit = v.findViewById(R.id.etInterestRate);
        hikeEdit = v.findViewById(R.id.etHike);
        resetButton = v.findViewById(R.id.btnReset);

        empContributionSeekBar=v.findViewById(R.id.sbEmpContributionRate);
        emplerContributionSeekBar=v.findViewById(R.id.sbEmplerContributionRate);
        interestRateSeekBar=v.findViewById(R.id.sbInterestRate);
        hikeSeekBar=v.findViewById(R.id.sbHike);




        basicDepositEdit.setText(initialBasicSalary);
        presentAgeEdit.setText(initialPresentAge);
        retirementAgeEdit.setText(initialRetirementAge);
        // These age filters are installed after the starting text, so they do not check the
        // initial ages.
        presentAgeEdit.setFilters(new InputFilter[]{ new RangeInputFilter("0", "59")});
        retirementAgeEdit.setFilters(new InputFilter[]{ new RangeInputFilter("0", "60")});
        empContributionRateEdit.setText(String.valueOf(Float.valueOf(initialEmpContributionRate) / 100));
        emplerContributionRateEdit.setText(String.valueOf(Float.valueOf(initialEmplerContributionRate) / 100));
        hikeEdit.setText(String.valueOf(Float.valueOf(initialHike) / 100));
        interestRateEdit.setText(String.valueOf(Float.valueOf(initialInterestRate) / 100));


        updateResults();

    }


    /**
     * Stores the seven starting values as arguments and returns this fragment for chaining. It
     * must be called before the view is created, because onCreateView reads every key and
     * getArguments is null on a fragment that never received arguments.
     */
    public android.support.v4.app.Fragment withInitialValues(String initialBasicSalary,String initialPresentAge,String initialRetirementAge,
                                        String initialEmpContributionRate,String initialEmplerContributionRate,
                                         String initialHike,String initialInterestRate){

        Bundle args = new Bundle();
        args.putString("initialBasicSalary", initialBasicSalary);
        args.putString("initialPresentAge", initialPresentAge);
        args.putString("initialRetirementAge", initialRetirementAge);
        args.putString("initialEmpContributionRate", initialEmpContributionRate);
        args.putString("initialEmplerContributionRate", initialEmplerContributionRate);
        args.putString("initialHike", initialHike);
        args.putString("initialInterestRate", initialInterestRate);
        setArguments(args);


        return this;
    }

    /**
     * Reads the arguments first, because findViews and bindListeners both use the initial values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        initialBasicSalary = args.getString("initialBasicSalary");
        initialPresentAge = args.getString("initialPresentAge");
        initialRetirementAge = args.getString("initialRetirementAge");
        initialEmpContributionRate = args.getString("initialEmpContributionRate");
        initialEmplerContributionRate = args.getString("initialEmplerContributionRate");
        initialHike = args.getString("initialHike");
        initialInterestRate = args.getString("initialInterestRate");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_epf, container, false);

        findViews(v);
        bindListeners();


        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Moves the cursor after the last salary digit so that typing appends to the value.
        basicDepositEdit.setSelection(basicDepositEdit.getText().length());
    }

}

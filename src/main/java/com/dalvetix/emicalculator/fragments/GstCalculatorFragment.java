/*
 * Shows a GST or VAT breakdown for one amount: the amount itself, the tax, and a total that is the
 * amount plus tax when the switch is on, or the pre-tax part of the amount when it is off. Setup
 * values arrive through withArguments and are read back in onCreateView, which fills the fields,
 * runs addGst once and then attaches the listeners. The fields baseAmount, gstRate, gstValue and
 * grossValue are shared state. The text watchers and the switch refresh that state and then call
 * addGst or removeGst, and both of those write the two result TextViews. The seek bar only writes
 * the rate field, and that field's watcher does the recompute.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetix.emicalculator.R;

import java.text.NumberFormat;
import java.util.Locale;

public class GstCalculatorFragment extends Fragment {

    private EditText netAmountInput;
    private EditText gstRateInput;
    private TextView netAmountDisplay;
    private TextView grossAmountText;
    private TextView gstAmountText;
    private Switch gstSwitch;
    private TextView rateTypeText;
    private TextView gstLabel;
    /**
     * Tax figure from the last addGst or removeGst call, kept with its fraction; only the
     * displayed copy is rounded.
     */
    private double gstValue;
    /**
     * Amount that addGst and removeGst work on. It is set in onCreateView and by the net-amount
     * watcher, so it must be current before either of them is called.
     */
    private double baseAmount;
    private double gstRate;
    /**
     * Second total: amount plus tax in add mode, or amount minus its tax share in remove mode.
     */
    private double grossValue;
    private ImageView clearButton;
    /**
     * Rate in hundredths of a percent. For example, 1800 becomes the text 18.0 in the rate field,
     * and the same 1800 is the seek bar's starting progress.
     */
    int gstRatePercent;
    String amountText;
    String taxType;
    /**
     * Shared formatter for every rupee figure, grouping digits by the en-IN locale.
     */
    NumberFormat currencyFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));
    SeekBar rateSeekBar;
    TextInputLayout amountLayout;


    /**
     * Treats baseAmount as a tax-inclusive price and splits the tax out of it. Example: 1180 at
     * rate 18 gives 1180 × 100/118 = 1000, so the tax is 180 and the total shown is 1000. The rate
     * is parsed from the field here, so empty or unparsable rate text throws NumberFormatException
     * before anything is written.
     */
    private void removeGst(){
        gstRate = Double.valueOf(gstRateInput.getText().toString());
        gstValue = baseAmount - (baseAmount *(100/(gstRate+100)));
        // Math.round turns the figure into a whole number of rupees just for display.
        gstAmountText.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), currencyFormat.format(Math.round(gstValue))));
        grossValue = baseAmount - gstValue;
        grossAmountText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol), currencyFormat.format(Math.round(grossValue))));
    }

    /**
     * Adds tax on top of baseAmount: 1000 at rate 18 gives 180 tax and a total of 1180. Like
     * removeGst, it parses the rate field itself and throws on empty text before writing anything.
     */
    private void addGst(){
        gstRate = Double.valueOf(gstRateInput.getText().toString());
        gstValue = (baseAmount*gstRate)/100;
        gstAmountText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol),currencyFormat.format(Math.round(gstValue))));
        grossValue = baseAmount+gstValue;
        grossAmountText.setText(String.format("%s %s",getResources().getString(R.string.Rs_symbol),currencyFormat.format(Math.round(grossValue))));
    }

    /*
    Computes the tax amount and the total. The tax follows the amount and the rate entered, and the switch moves between GST added and GST removed.
     */


    public Fragment withArguments(String amount, int gstRate, String gstType) {

        // Values are kept in the arguments Bundle, so this must run before the fragment is added.
        // onCreateView parses amountText and calls taxType.equals with no null check.
        Bundle args = new Bundle();
        args.putString("amountText", amount);
        args.putInt("gstRatePercent", gstRate);
        args.putString("taxType", gstType);
        setArguments(args);
        return this;
    }


    /**
     * Reads the setup values, fills the inputs and computes once before any listener is attached.
     * Because of that order, the setText calls below do not run the watchers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        amountText = args.getString("amountText");
        gstRatePercent = args.getInt("gstRatePercent");
        taxType = args.getString("taxType");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_gst_calculator, container, false);

        amountLayout = v.findViewById(R.id.tiAmount);
        gstLabel = v.findViewById(R.id.tvGST);
        netAmountInput = v.findViewById(R.id.etNetAmount);
        gstRateInput = v.findViewById(R.id.etGSTRate);
        Button resetButton = v.findViewById(R.id.btnReset);
        netAmountDisplay = v.findViewById(R.id.tvNetAmount);
        gstAmountText = v.findViewById(R.id.tvGSTAmount);
        grossAmountText = v.findViewById(R.id.tvGrossAmount);
        gstSwitch = v.findViewById(R.id.swGST);
        rateSeekBar = v.findViewById(R.id.sbInterest);
        rateTypeText = v.findViewById(R.id.tvTypeRate);
        clearButton = v.findViewById(R.id.ivClear);


        netAmountInput.requestFocus();
        netAmountInput.setText(amountText);
        // amountText must be a parsable number, because this Double.valueOf call sits outside any
        // try block.
        baseAmount = Double.valueOf(amountText);
        netAmountDisplay.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), currencyFormat.format(Double.valueOf(amountText))));
        // Turns hundredths into percent text, e.g. (float)1800/100 gives "18.0".
        gstRateInput.setText(String.valueOf((float)gstRatePercent/100));
        // Only the type "VAT" relabels the views; any other type keeps the layout's own labels.
        if(taxType.equals("VAT")){
            rateTypeText.setText("VAT Rate");
            gstLabel.setText("VAT Amount");
            gstSwitch.setText("VAT Added");

        }
        // The first result is computed in add mode regardless of the switch's state in the layout.
        addGst();

        gstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both fields must be non-empty before a mode change recomputes. Otherwise a toast
                // names the missing value and focus moves to it, and the switch stays in its new
                // position.
                if (!TextUtils.isEmpty(netAmountInput.getText().toString())) {
                    if (!TextUtils.isEmpty(gstRateInput.getText().toString())) {
                        // If the switch is on
                        if (b) {
                            // b is the switch's new checked state: on adds tax and off removes it.
                            // The label wording follows taxType.
                            if (taxType.equals("VAT")) {
                                gstSwitch.setText("VAT Added");
                            } else {
                                gstSwitch.setText("GST Added");
                            }
                            addGst();

                        }
                        // if the switch is off
                        else {
                            if (taxType.equals("VAT")) {
                                gstSwitch.setText("VAT Removed");
                            } else {
                                gstSwitch.setText("GST Removed");
                            }
                            removeGst();

                        }
                    } else {
                        Toast.makeText(getContext(), "Please enter the GST Rate", Toast.LENGTH_LONG).show();
                        gstRateInput.requestFocus();
                    }
                } else {
                    Toast.makeText(getContext(), "Please enter the Net Amount", Toast.LENGTH_LONG).show();
                    netAmountInput.requestFocus();
                }
            }
        });

        /*
        Recomputes the GST when the user changes the net amount, so the total shown follows at once. The total itself cannot be edited.
         */
        netAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            /*
             * Shows the entered amount in the TextView, formatted with digit grouping
             */

            @Override
            public void afterTextChanged(Editable editable) {
                // Double.valueOf throws NumberFormatException on empty text or a lone "." and the
                // catch stops such an edit there. Whatever was displayed before the throw stays on
                // screen.
                try {
                    // With an empty or zero amount every figure shows 0
                    if (TextUtils.isEmpty(netAmountInput.getText()) || Double.valueOf(netAmountInput.getText().toString()) == 0) {
                        grossAmountText.setText("0");
                        gstAmountText.setText("0");
                        netAmountDisplay.setText("0");
                        amountLayout.setHint("Enter Net Amount "+ getResources().getString(R.string.Rs_symbol));
                    } else {
                        amountLayout.setHint("Net Amount "+ getResources().getString(R.string.Rs_symbol));
                    }

                    // For empty text this parse throws, so the zeros set just above remain. For 0
                    // it shows the rupee symbol with 0 and goes on to compute with a base of 0.
                    netAmountDisplay.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), currencyFormat.format(Double.valueOf(netAmountInput.getText().toString()))));
                    // baseAmount is updated here because addGst and removeGst read this field, not
                    // the input.
                    baseAmount = Double.valueOf(netAmountInput.getText().toString());
                    // The GST switch picks the mode
                    // Adds GST
                    if (!gstRateInput.getText().toString().equals("") && gstSwitch.isChecked())

                    {
                        addGst();

                    } else if (!gstRateInput.getText().toString().equals("") && !gstSwitch.isChecked()) {
                        // Removes GST
                        removeGst();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        /*
        Recomputes the GST when its rate changes, so the total shown follows. That total depends on whether the tax is added or removed. The total itself cannot be edited.
         */

        gstRateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A lone "." is cleared before parsing. That setText call runs this watcher again
                // on the empty text before the outer call continues.
                if(gstRateInput.getText().toString().equals(".")){
                    gstRateInput.setText("");
                }

                try {
                    // With an empty or zero GST rate the total equals the net amount
                    if (TextUtils.isEmpty(gstRateInput.getText()) || Double.valueOf(gstRateInput.getText().toString()) == 0) {
                        // The total copies the net amount's displayed text, symbol included. With
                        // an empty rate, the addGst or removeGst call below throws while parsing
                        // and is caught, so these values stay. With a rate of 0, both methods
                        // compute a tax of 0 and overwrite them.
                        grossAmountText.setText(netAmountDisplay.getText().toString());
                        gstAmountText.setText("0");
                    }


                    // With a net amount and the GST switch on, GST is added
                    if (!netAmountInput.getText().toString().equals("") && gstSwitch.isChecked()) {
                        addGst();


                    }
                    // With the GST switch off, GST is removed
                    else if (!netAmountInput.getText().toString().equals("") && !gstSwitch.isChecked()) {

                        removeGst();


                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // On confirm, writing "0" into each input first runs that input's watcher. The three plain
        // "0" writes that follow then replace the symbol-prefixed figures those watchers
        // displayed.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder clearDialog = new AlertDialog.Builder(getContext());
                clearDialog.setTitle("emUtility");
                clearDialog.setMessage(getResources().getString(R.string.reset_dialog));
                clearDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        netAmountInput.setText("0");
                        gstRateInput.setText("0");
                        netAmountDisplay.setText("0");
                        gstAmountText.setText("0");
                        grossAmountText.setText("0");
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
        /*
        Clearing the contents of input field when clear icon is clicked
         */

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field runs the net-amount watcher, which shows zeros and the
                // "Enter" hint; its later parse then throws and is caught.
                netAmountInput.getText().clear();
            }
        });

        /*
        Keeps the GST rate field in step with the seek bar.
         */
        rateSeekBar.setProgress(gstRatePercent);
        // The progress is set before this listener is attached, so the rate text from onCreateView
        // is not rewritten. Later changes, whether from the user or from code since b is not
        // checked, write i/100 into the rate field, e.g. 1250 gives 12.5. That field's watcher
        // then recomputes.
        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                gstRateInput.setText(String.valueOf((float)i/100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor after the prefilled amount, so typing appends to it.
        netAmountInput.setSelection(netAmountInput.getText().length());
    }
}

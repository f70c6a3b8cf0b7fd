/*
 * Computes the profit or loss, return on investment and break-even selling price of a share trade
 * from five text fields and two spinners that say whether each commission is a percentage or a
 * rupee amount. withValues stores the starting field texts as fragment arguments. onCreateView
 * reads them back and inflates the layout; bindViews then looks up the views, fills the fields and
 * runs calculate once before setListeners attaches the handlers. After that, every edit, clear
 * button, spinner choice or reset leads to calculate, which rereads all five fields and both
 * commission-type strings and rewrites the three result views. withValues has to be called before
 * the fragment builds its view, because onCreateView reads the arguments without a null check.
 */
package com.dalvetix.emicalculator.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * All view fields are bound in bindViews, and calculate and the listeners use them directly, so
 * none of these may run before onCreateView.
 */
public class StockFragment extends android.support.v4.app.Fragment {

    TextInputLayout numSharesLayout, buyPriceLayout, buyCommissionLayout;
    TextInputLayout sellPriceLayout, sellCommissionLayout;
    ImageView clearNumSharesButton, clearBuyPriceButton, clearBuyCommissionButton;
    ImageView clearSellPriceButton, clearSellCommissionButton;
    TextView profitLossView, roiView, breakEvenView;
    EditText numSharesInput, buyPriceInput, buyCommissionInput;
    EditText sellPriceInput, sellCommissionInput;
    Button resetButton;

    String numSharesText, buyPriceText, buyCommissionText;
    String sellPriceText, sellCommissionText;

    Spinner buyComTypeSpinner, sellComTypeSpinner;

    /**
     * These commission modes are read by calculate: "rupee" makes it convert the typed amount to a
     * percentage, and "percent" makes it use the typed number as the percentage. The spinner
     * listeners set them.
     */
    String buyComType = "percent";
    String sellComType = "percent";

    /**
     * Formats the money results for display with the digit grouping and separators of the en-IN
     * locale.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    Boolean sellComTypeTouched = false;

    public StockFragment() {
    }

    /**
     * Stores the five texts under the keys that onCreateView reads back, and returns this fragment
     * so the call can follow the constructor directly.
     */
    public android.support.v4.app.Fragment withValues(String numSharesText, String buyPriceText, String buyCommissionText, String sellPriceText, String sellCommissionText) {
        Bundle args = new Bundle();
        args.putString("numSharesText", numSharesText);
        args.putString("buyPriceText", buyPriceText);
        args.putString("buyCommissionText", buyCommissionText);
        args.putString("sellPriceText", sellPriceText);
        args.putString("sellCommissionText", sellCommissionText);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values come back from the arguments, which a recreated fragment keeps too.
        Bundle args = getArguments();
        // Each key matches one written in withValues; a key that was never written gives null
        // here.
        numSharesText = args.getString("numSharesText");
        buyPriceText = args.getString("buyPriceText");
        buyCommissionText = args.getString("buyCommissionText");
        sellPriceText = args.getString("sellPriceText");
        sellCommissionText = args.getString("sellCommissionText");

        View rootView = inflater.inflate(R.layout.fragment_stock, container, false);

        // bindViews puts the texts into the fields before setListeners adds the text watchers, so
        // filling them fires no watcher and bindViews has to call calculate itself.
        bindViews(rootView);
        setListeners();

        return rootView;
    }

    public void bindViews(View view) {
        numSharesLayout = view.findViewById(R.id.tiNumShares);
        buyPriceLayout = view.findViewById(R.id.tiBuyPrice);
        buyCommissionLayout = view.findViewById(R.id.tiBuyCommission);
        sellPriceLayout = view.findViewById(R.id.tiSellPrice);
        sellCommissionLayout = view.findViewById(R.id.tiSellCommission);

        clearNumSharesButton = view.findViewById(R.id.ivClear);
        clearBuyPriceButton = view.findViewById(R.id.ivClear1);
        clearBuyCommissionButton = view.findViewById(R.id.ivClear2);
        clearSellPriceButton = view.findViewById(R.id.ivClear3);
        clearSellCommissionButton = view.findViewById(R.id.ivClear4);

        profitLossView = view.findViewById(R.id.tvProfitLoss);
        roiView = view.findViewById(R.id.tvROI);
        breakEvenView = view.findViewById(R.id.tvBESP);

        numSharesInput = view.findViewById(R.id.etNumShares);
        buyPriceInput = view.findViewById(R.id.etBuyPrice);
        buyCommissionInput = view.findViewById(R.id.etBuyCommission);
        sellPriceInput = view.findViewById(R.id.etSellPrice);
        sellCommissionInput = view.findViewById(R.id.etSellCommission);

        resetButton = view.findViewById(R.id.btnReset);

        buyComTypeSpinner = view.findViewById(R.id.spBuyComType);
        sellComTypeSpinner = view.findViewById(R.id.spSellComType);

        // The array order fixes the spinner positions: index 0 is the percent entry and index 1
        // the rupee entry, which the selection listeners map to "percent" and "rupee". One adapter
        // serves both spinners.
        String[] commissionTypes = new String[]{"%", getResources().getString(R.string.Rs_symbol)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, commissionTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buyComTypeSpinner.setAdapter(arrayAdapter);
        sellComTypeSpinner.setAdapter(arrayAdapter);

        numSharesInput.setText(numSharesText);
        buyPriceInput.setText(buyPriceText);
        buyCommissionInput.setText(buyCommissionText);
        sellPriceInput.setText(sellPriceText);
        sellCommissionInput.setText(sellCommissionText);
        // Shows results for the starting values at once, while both commission types still hold
        // their default "percent".
        calculate();
    }

    private void setListeners() {
        numSharesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared before anything reads it.
                if (numSharesInput.getText().toString().equals(".")) numSharesInput.setText("");
                // An empty field or a value equal to zero shows the "Enter …" prompt as the hint,
                // and any other number shows the plain label. Clearing a lone "." above reruns
                // this watcher on the empty text before this call carries on, so calculate runs
                // twice for that edit. Text such as "5." parses as 5.
                if (!TextUtils.isEmpty(numSharesInput.getText()) && Double.valueOf(numSharesInput.getText().toString()) != 0)
                    numSharesLayout.setHint("Number of Shares");
                else
                    numSharesLayout.setHint("Enter Number of Shares");
                // Recomputes every result from all five fields, not only from this one.
                calculate();
            }
        });
        buyPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same rule as the share-count field, with the rupee symbol appended
                // to either hint.
                if (buyPriceInput.getText().toString().equals(".")) buyPriceInput.setText("");
                if (!TextUtils.isEmpty(buyPriceInput.getText()) && Double.valueOf(buyPriceInput.getText().toString()) != 0)
                    buyPriceLayout.setHint("Buying Price " + getResources().getString(R.string.Rs_symbol));
                else
                    buyPriceLayout.setHint("Enter Buying Price " + getResources().getString(R.string.Rs_symbol));
                calculate();
            }
        });
        buyCommissionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (buyCommissionInput.getText().toString().equals(".")) buyCommissionInput.setText("");
                // The hint only checks for a non-zero number; whether the value is read as a
                // percentage or as rupees is decided later in calculate from buyComType.
                if (!TextUtils.isEmpty(buyCommissionInput.getText()) && Double.valueOf(buyCommissionInput.getText().toString()) != 0)
                    buyCommissionLayout.setHint("Buying Commission");
                else
                    buyCommissionLayout.setHint("Enter Buying Commission");
                calculate();
            }
        });
        sellPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sellPriceInput.getText().toString().equals(".")) sellPriceInput.setText("");
                if (!TextUtils.isEmpty(sellPriceInput.getText()) && Double.valueOf(sellPriceInput.getText().toString()) != 0)
                    sellPriceLayout.setHint("Selling Price " + getResources().getString(R.string.Rs_symbol));
                else
                    sellPriceLayout.setHint("Enter Selling Price " + getResources().getString(R.string.Rs_symbol));
                calculate();
            }
        });
        sellCommissionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sellCommissionInput.getText().toString().equals(".")) sellCommissionInput.setText("");
                if (!TextUtils.isEmpty(sellCommissionInput.getText()) && Double.valueOf(sellCommissionInput.getText().toString()) != 0)
                    sellCommissionLayout.setHint("Selling Commission");
                else
                    sellCommissionLayout.setHint("Enter Selling Commission");
                calculate();
            }
        });

        // Asks for confirmation first; only the positive button changes anything.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle("emUtility");
                alert.setMessage(getResources().getString(R.string.reset_dialog));
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each setText fires that field's watcher, so calculate runs after each of
                        // the five writes, and the last run sees all zeros.
                        numSharesInput.setText("0");
                        buyPriceInput.setText("0");
                        buyCommissionInput.setText("0");
                        sellPriceInput.setText("0");
                        sellCommissionInput.setText("0");
                        // These two writes come after the last calculate and replace its formatted
                        // output with a bare "0". The break-even view keeps what that run wrote:
                        // with 0 shares the division is 0/0, and Math.round turns the NaN into 0.
                        profitLossView.setText("0");
                        roiView.setText("0");
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                alert.show();
            }
        });

        clearNumSharesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the Editable fires the field's watcher, which resets the hint and
                // recomputes.
                numSharesInput.getText().clear();
            }
        });
        clearBuyPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPriceInput.getText().clear();
            }
        });
        clearBuyCommissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCommissionInput.getText().clear();
            }
        });
        clearSellPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellPriceInput.getText().clear();
            }
        });
        clearSellCommissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellCommissionInput.getText().clear();
            }
        });

        buyComTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions follow the commissionTypes array from bindViews, which has only two
                // entries.
                switch (pos) {
                    case 0:
                        buyComType = "percent";
                        break;
                    case 1:
                        buyComType = "rupee";
                        break;
                }
                // Recomputes so the results follow the new mode without the commission field being
                // edited.
                calculate();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sellComTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 0:
                        sellComType = "percent";
                        break;
                    case 1:
                        sellComType = "rupee";
                        break;
                }
                sellComTypeTouched = true;
                calculate();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void calculate() {
        // An empty field counts as "0", so missing inputs produce zeros in the results rather than
        // a parse failure.
        String numShare = TextUtils.isEmpty(numSharesInput.getText().toString()) ? "0" : numSharesInput.getText().toString();
        double numOfShares = Double.valueOf(numShare);

        String buyPrice = TextUtils.isEmpty(buyPriceInput.getText().toString()) ? "0" : buyPriceInput.getText().toString();
        double buyingPrice = Double.valueOf(buyPrice);

        // A commission given in rupees is converted to a percentage of the total amount, and counts
        // as 0 while that amount is 0
        String buyPercent = TextUtils.isEmpty(buyCommissionInput.getText().toString()) ? "0" : (buyComType.equals("rupee") ? buyingPrice * numOfShares == 0 ? "0" : String.valueOf((((buyingPrice * numOfShares) + Double.valueOf(buyCommissionInput.getText().toString())) - (buyingPrice * numOfShares)) / (buyingPrice * numOfShares) * 100) : buyCommissionInput.getText().toString());
        // In rupee mode the expression works out to amount / (price × shares) × 100. For example,
        // 50 shares bought at 200 make a total of 10000, so a 50 rupee commission becomes 0.5
        // percent. If price × shares is 0, the percent is "0" instead of a division by zero.
        double buyingCommission = Double.valueOf(buyPercent);

        String sellPrice = TextUtils.isEmpty(sellPriceInput.getText().toString()) ? "0" : sellPriceInput.getText().toString();
        double sellingPrice = Double.valueOf(sellPrice);

        String sellPercent = TextUtils.isEmpty(sellCommissionInput.getText().toString()) ? "0" : (sellComType.equals("rupee") ? sellingPrice * numOfShares == 0 ? "0" : String.valueOf((((sellingPrice * numOfShares) + Double.valueOf(sellCommissionInput.getText().toString())) - (sellingPrice * numOfShares)) / (sellingPrice * numOfShares) * 100) : sellCommissionInput.getText().toString());
        // The sell commission follows the same rules, but its rupee conversion uses the selling
        // total. In rupee mode the percent therefore changes whenever the selling price or the
        // share count changes, and the break-even price below uses that percent too.
        double sellingCommission = Double.valueOf(sellPercent);

        double actualBuyingPrice = buyingPrice * numOfShares;
        double actualSellingPrice = sellingPrice * numOfShares;

        // Brokerage is added to the cost here and deducted from the proceeds below. Continuing the
        // example, 0.5 percent of 10000 gives a brokerage of 50, so fullBuy is 10050.
        double brokerageBuy = (buyingCommission / 100) * actualBuyingPrice;

        double fullBuy = actualBuyingPrice + brokerageBuy;
        // Continuing the example, selling 50 shares at 210 gives 10500. A 25 rupee commission
        // becomes about 0.238 percent, so fullSell is 10475 and profitLoss is 425, an ROI of 4.23.
        double fullSell = actualSellingPrice - (actualSellingPrice * (sellingCommission / 100));
        double profitLoss = fullSell - fullBuy;
        double percentROI;
        // This keeps two decimals for display, with a point that parseDouble reads in any locale.
        // For example, profit 178 on fullBuy 1010 is 17.6237…%, shown as 17.62.
        DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        try {
            percentROI = Double.parseDouble(df.format(profitLoss / fullBuy * 100));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Falls back to 0 when the formatted text cannot be parsed, so the remaining views are
            // still updated.
            percentROI = 0;
        }
        // This is the selling price at which the proceeds after the sell commission equal fullBuy,
        // from price × shares × (1 − s/100) = fullBuy. For the example, 10050 / (50 × (1 −
        // 0.00238)) ≈ 201.48.
        double breakEvenPoint = fullBuy / (numOfShares * (1 - (sellingCommission / 100)));
        // Rounds to whole rupees, so 201.48 shows as 201. With no shares fullBuy is also 0, 0/0 is
        // NaN, and Math.round returns 0 for it.
        breakEvenPoint = Math.round(breakEvenPoint);

        // The text is the rupee symbol, a space, then the amount formatted for en-IN.
        profitLossView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(profitLoss)));

        // A result of exactly zero counts as a gain and is shown in green.
        if (profitLoss < 0) {
            profitLossView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        } else {
            profitLossView.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }

        // The ROI is shown in the double's string form, so 4.23 stays "4.23" but a whole value
        // such as 5 shows as "5.0".
        roiView.setText(String.valueOf(percentROI));
        if (percentROI < 0) {
            roiView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        } else {
            roiView.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }

        breakEvenView.setText(String.format("%s %s", getResources().getString(R.string.Rs_symbol), numberFormat.format(breakEvenPoint)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Puts the cursor after the prefilled share count so that typing continues after the
        // existing digits.
        numSharesInput.setSelection(numSharesInput.getText().length());
    }
}

/*
 * An InputFilter the framework calls before each change to the field. It rebuilds the text the
 * change would leave, parses it as a double, and either keeps the change as typed or replaces the
 * inserted part with nothing. The bounds arrive as strings and are parsed once, in the
 * constructor.
 */
package com.dalvetix.emicalculator.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only when the text it leaves in the field is a number from min to max. A refused
 * edit inserts nothing; deleting text is always kept.
 */
public class RangeInputFilter implements InputFilter {

    private final double min, max;

    public RangeInputFilter(String min, String max) {
        // Bounds that are not numbers make the constructor throw NumberFormatException.
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The would-be text is the kept head, then the insertion, then the kept tail: with dest
        // "15" and "0" inserted at 2 it is "150", refused when max is 100.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                // null tells the framework to apply the edit exactly as typed.
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a number: refused below
        }
        // An empty replacement drops the inserted characters. A deletion already has an empty
        // source, so it goes through even when it leaves an empty or out-of-range text; a lone "."
        // or "-" is refused because it does not parse.
        return "";
    }
}

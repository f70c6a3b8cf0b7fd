/*
 * Holds one row of the EMI report as strings already formatted by the caller. The constructor that
 * built the row decides which getters return values; the rest return null.
 */
package com.dalvetix.emicalculator.c;

/**
 * One row of the EMI report: either a label with its value, or a month of the payment breakup.
 */
public class EmiEntry {

    /**
     * Set only by the two-argument constructor, so both are null on a breakup row.
     */
    private String label, value;
    /**
     * Set only by the four-argument constructor, so all four are null on a label row.
     */
    private String month, principal, interest, balance;

    public EmiEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public EmiEntry(String month, String principal, String interest, String balance) {
        this.month = month;
        this.principal = principal;
        this.interest = interest;
        this.balance = balance;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getMonth() {
        return month;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getInterest() {
        return interest;
    }

    public String getBalance() {
        return balance;
    }
}

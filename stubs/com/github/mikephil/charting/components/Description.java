/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, v3 API), which no
 * reachable registry serves: only the members this app calls, written for this app.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

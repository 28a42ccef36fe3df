// A small stand-in for MPAndroidChart's Legend, written from the app's callers.
// PieChart draws the legend (a colour box and the label of each slice) while it is enabled.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

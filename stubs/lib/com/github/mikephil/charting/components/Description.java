// A small stand-in for MPAndroidChart's Description, written from the app's callers.
// The callers only switch it off; this stand-in has no description text to draw.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

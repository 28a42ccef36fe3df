// A small stand-in for MPAndroidChart's Legend, written from the app's callers.
// Every chart of the app disables its legend, so PieChart draws none.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}

// A small stand-in for MPAndroidChart's PercentFormatter, written from the app's callers.
// The values given are already percentages; this only writes them with one decimal and " %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private DecimalFormat format = new DecimalFormat("0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}

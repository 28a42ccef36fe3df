// A small stand-in for MPAndroidChart's Highlight, written from the app's callers.
// It names the selected slice: x is the index of the entry in its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private float x;

    public Highlight(float x) {
        this.x = x;
    }
}

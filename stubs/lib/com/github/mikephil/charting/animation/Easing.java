// A small stand-in for MPAndroidChart's Easing (3.0.x API), written from the app's callers.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}

// A small stand-in for MagicIndicator's IPagerIndicator, written from the app's callers.
// CommonNavigator hands the indicator the selected title view; the indicator draws under it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {

    void onPageSelected(View selectedTitleView);
}

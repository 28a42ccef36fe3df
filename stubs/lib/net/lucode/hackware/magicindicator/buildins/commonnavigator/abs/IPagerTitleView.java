// A small stand-in for MagicIndicator's IPagerTitleView, written from the app's callers.
// CommonNavigator tells each title view whether its page is the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected();

    void onDeselected();
}

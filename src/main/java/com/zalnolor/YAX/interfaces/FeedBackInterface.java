/*
 * Callback pair; each method receives an item position from its caller.
 */
package com.zalnolor.YAX.interfaces;

public interface FeedBackInterface {

    void feedBackListener(int position);
    void reportAlarmListener(int position);

}

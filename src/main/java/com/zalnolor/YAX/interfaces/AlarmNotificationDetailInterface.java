/*
 * Callback interface with a single method that receives an item position.
 */
package com.zalnolor.YAX.interfaces;

public interface AlarmNotificationDetailInterface {

    void onItemClickListener(int position);
}

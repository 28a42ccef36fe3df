/*
 * Single-method callback that hands its listener one boolean success flag.
 */
package com.zalnolor.YAX.interfaces;

public interface BindGpsUserInterface {

    void bindGpsUserScueess(boolean isSuc);

}

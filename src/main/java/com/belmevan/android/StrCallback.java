/*
 * Declares a callback that receives one String and returns nothing.
 */
package com.belmevan.android;

public interface StrCallback
{
    void call(String x);
}

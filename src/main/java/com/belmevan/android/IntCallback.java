/*
 * Declares a callback that receives one int and returns nothing.
 */
package com.belmevan.android;

public interface IntCallback
{
    void call(int x);
}

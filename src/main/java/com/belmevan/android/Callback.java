/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.belmevan.android;

public interface Callback
{
    void call();
}

package com.belmevan.android.util;

import java.math.BigDecimal;

/**
 * Money display.
 */
public class PriceUtil {

    /**
     * Cents as yuan with two decimals, e.g. 1250 gives "12.50" and -300 gives "-3.00".
     */
    public static String price(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}

/*
 * Fixed web addresses for the agreement page and the app icon.
 */
package com.belmevan.android.config;

public class RumoWebUrl {
    public static final String LICENSE = "http://www.app-site.example/agreement.html";
    public static final String ICON = "http://www.app-site.example/icon.png";
}

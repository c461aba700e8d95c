package com.belmevan.base.model;

/**
 * Envelope with a string under "data".
 */
public class StringModel extends ContentModel<String> {
}

package com.belmevan.base.model;

/**
 * Envelope with an integer under "data"; getData() is null when the server sent none.
 */
public class IntModel extends ContentModel<Integer> {
}

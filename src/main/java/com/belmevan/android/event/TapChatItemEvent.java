package com.belmevan.android.event;

import java.io.Serializable;

/**
 * Posted when clicked any chat item.
 */
public class TapChatItemEvent implements Serializable {
}

package ru.ralmezo.resources.enums;

/**
 * Bell type enum
 */
public enum BellType {
    /*  Notification sound  */
    SOUND,
    /*   Notification vibration  */
    VIBRATE,
    /*  Notification is silent  */
    SILENT
}

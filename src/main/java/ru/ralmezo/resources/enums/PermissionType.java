/*
 * Pairs write-storage with its Android manifest permission name; UNKNOWN covers every other name,
 * as PermissionRequiredError maps them.
 */
package ru.ralmezo.resources.enums;

import android.Manifest;

public enum PermissionType {
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),

    UNKNOWN("");

    private String val;

    PermissionType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}

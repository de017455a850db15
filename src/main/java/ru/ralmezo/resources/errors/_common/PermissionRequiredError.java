/*
 * WebError naming the permission that is needed, given either as a PermissionType or as a manifest
 * permission name.
 */
package ru.ralmezo.resources.errors._common;

import android.Manifest;

import ru.ralmezo.resources.enums.PermissionType;
import ru.ralmezo.resources.errors.WebError;

public class PermissionRequiredError extends WebError {
    private PermissionType type;

    public PermissionRequiredError(PermissionType type) {
        this.type = type;
    }

    public PermissionRequiredError(String type) {
        this.type = getType(type);
    }

    public PermissionType getType() {
        return type;
    }

    /**
     * Only the write-storage name maps to a known type; any other name gives UNKNOWN, and null
     * throws NullPointerException in the switch.
     */
    public static PermissionType getType(String name) {
        switch (name) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return PermissionType.WRITE_EXTERNAL_STORAGE;
        }

        return PermissionType.UNKNOWN;
    }
}

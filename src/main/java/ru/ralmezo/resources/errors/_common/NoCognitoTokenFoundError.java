/*
 * Keeps the given userID in a private field with no getter; no message is set.
 */
package ru.ralmezo.resources.errors._common;

import ru.ralmezo.resources.errors.WebError;

public class NoCognitoTokenFoundError extends WebError {
    private String userID;

    public NoCognitoTokenFoundError(String userID) {
        this.userID = userID;
    }
}

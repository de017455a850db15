/*
 * Read-only contract that exposes a Cognito ID and a token as strings.
 */
package ru.ralmezo.everhelpersdk.models.interfaces;

public interface ICognitoToken {
    String getCognitoID();
    String getToken();
}

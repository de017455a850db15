/*
 * Exposes an identity string and a pool id string.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface IToken {
    String getCognitoIdentify();

    String getCognitoPoolID();
}

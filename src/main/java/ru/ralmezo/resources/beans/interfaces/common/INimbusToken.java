/*
 * Pairs a user id with a server token string.
 */
package ru.ralmezo.resources.beans.interfaces.common;

public interface INimbusToken {
    String getUserID();
    String getServerToken();
}

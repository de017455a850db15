/*
 * Keeps the given userID for getUserID; both message getters return null.
 */
package ru.ralmezo.resources.errors;

public class UserNotFoundError extends WebError {
    private String userID;

    public UserNotFoundError(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}

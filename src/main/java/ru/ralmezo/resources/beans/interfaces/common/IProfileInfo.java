/*
 * Profile data for a user: login, display, first and last names, avatar, registration date and
 * premium status.
 */
package ru.ralmezo.resources.beans.interfaces.common;

import java.util.Date;

public interface IProfileInfo {
    String getUserLogin();
    String getUserName();
    String getFirstName();
    String getLastName();
    String getAvatar();
    Date getRegistrationDate();
    boolean isPremium();
}

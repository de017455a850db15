/*
 * An error with message text and a boxed, possibly null resource id, plus its cause.
 */
package ru.ralmezo.resources.beans.interfaces.common;

public interface IBaseError {
    String getMessageText();

    Integer getMessageTextResID();

    Throwable getThrowable();
}

/*
 * Passes the throwable to the superclass, so getCause returns it.
 */
package ru.ralmezo.resources.errors._common;

import ru.ralmezo.resources.errors.WebError;

public class UnregisterServerError extends WebError {
    public UnregisterServerError(Throwable cause) {
        super(cause);
    }
}

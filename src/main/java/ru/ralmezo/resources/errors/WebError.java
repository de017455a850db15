/*
 * Unchecked base for these errors; both message getters return null unless a subclass overrides
 * them.
 */
package ru.ralmezo.resources.errors;

public abstract class WebError extends RuntimeException {
    public WebError(Throwable cause) {
        super(cause);
    }

    public WebError() {
    }

    public String getMessageText() {
        return null;
    }

    public Integer getMessageTextResID() {
        return null;
    }
}

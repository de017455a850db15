/*
 * Stores the throwable privately; getCause stays null since super gets nothing.
 */
package ru.ralmezo.resources.errors;

public class UnknownWebError extends WebError {
    private Throwable e;

    public UnknownWebError(Throwable e) {
        this.e = e;
    }
}

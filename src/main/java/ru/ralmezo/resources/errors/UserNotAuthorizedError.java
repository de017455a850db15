/*
 * WebError with no data of its own; both message getters return null.
 */
package ru.ralmezo.resources.errors;

public class UserNotAuthorizedError extends WebError {
}

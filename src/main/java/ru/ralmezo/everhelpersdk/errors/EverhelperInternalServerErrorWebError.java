/*
 * Web error type with no members of its own; all behaviour comes from WebError.
 */
package ru.ralmezo.everhelpersdk.errors;

import ru.ralmezo.resources.errors.WebError;

public class EverhelperInternalServerErrorWebError extends WebError {
}

/*
 * Web error that holds a JSON string given to its constructor and returns it from getJson.
 */
package ru.ralmezo.everhelpersdk.errors;

import ru.ralmezo.resources.errors.WebError;

public class EverhelperChallengeError extends WebError {
    private String json;

    public EverhelperChallengeError(String json) {
        this.json = json;
    }

    public String getJson() {
        return this.json;
    }
}

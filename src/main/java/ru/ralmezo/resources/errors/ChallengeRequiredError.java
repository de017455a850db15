/*
 * Builds a WebError from a server reply by parsing data.toString() as JSON and reading
 * body.challenge into a Challenge. If parsing fails for any reason, the stack trace is printed and
 * getChallenge returns null.
 */
package ru.ralmezo.resources.errors;

import java.io.Serializable;

import org.json.JSONObject;

public class ChallengeRequiredError extends WebError{
    private Challenge challenge;

    public ChallengeRequiredError(Object data) {
        try {
            // Expects {"body":{"challenge":{...}}}; a missing object or non-JSON text throws into
            // the catch below.
            JSONObject challenge = new JSONObject(data.toString()).getJSONObject("body").getJSONObject("challenge");
            // type and state are required, since getString throws without them, while image is
            // optional.
            this.challenge = new Challenge(challenge.getString("type"), challenge.getString("state"), challenge.optString("image", ""));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public class Challenge implements Serializable {
        private String type;
        private String state;
        private String image;

        public Challenge(String type, String state, String image) {
            this.type = type;
            this.state = state;
            this.image = image;
        }

        public String getState() {
            return state;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Challenge{" +
                    "type='" + type + '\'' +
                    ", state='" + state + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }
}

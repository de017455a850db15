/*
 * Action holding a state string and an answer string, passed unchanged to whatever handles the
 * challenge step of sign-in.
 */
package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class ChallengeAction extends Action {
    private String state;
    private String answer;

    public ChallengeAction(String actionID, String state, String answer) {
        super(actionID);
        this.state = state;
        this.answer = answer;
    }

    public String getState() {
        return state;
    }

    public String getAnswer() {
        return answer;
    }
}

/*
 * Plain request body that carries a challenge state and the user's answer to it.
 */
package ru.ralmezo.everhelpersdk.models.req;

public class ChallengeReqObj {
    String state;
    String answer;
    public ChallengeReqObj(String state, String answer){
        this.state = state;
        this.answer = answer;
    }
}

/*
 * Carries one of three analytics events: login, logout or update.
 */
package com.bravivel.datacontroller.actions.profile;

/**
 * Inside the class, Action means the nested enum, so the base class is named in full.
 */
public class UpdateAnalyticInfoAction extends com.fifed.architecture.datacontroller.interaction.core.Action {
    public enum Action{
        LOGIN,
        LOGOUT,
        UPDATE;
    }

    private Action action;

    public UpdateAnalyticInfoAction(String name, Action action) {
        super(name, true);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}

/*
 * Carries meditation preferences: one level and a list of goals.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import java.util.List;

import ru.ralmezo.resources.enums.MeditationGoal;
import ru.ralmezo.resources.enums.MeditationLevel;

public class SetPreferencesAction extends Action {

    private MeditationLevel level;
    private List<MeditationGoal> goals;

    /**
     * The goals list is kept by reference without a copy, so caller edits after construction are
     * visible to the handler; null values are not rejected.
     */
    public SetPreferencesAction(String name, MeditationLevel level, List<MeditationGoal> goals) {
        super(name);
        this.level = level;
        this.goals = goals;
    }

    public MeditationLevel getLevel() {
        return level;
    }

    public List<MeditationGoal> getGoals() {
        return goals;
    }
}

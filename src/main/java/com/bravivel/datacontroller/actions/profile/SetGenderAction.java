/*
 * Carries the user's chosen gender under an action name; the enum value, null included, is stored
 * as given and read through its getter.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.enums.Gender;

public class SetGenderAction extends Action {

    private Gender choiceGender;

    public SetGenderAction(String name, Gender choiceGender) {
        super(name);
        this.choiceGender = choiceGender;
    }

    public Gender getChoiceGender() {
        return choiceGender;
    }
}

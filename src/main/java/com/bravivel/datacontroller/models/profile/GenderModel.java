/*
 * Carries a single Gender value chosen for the profile, together with the Action. The value is
 * stored as passed and may be null.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.GenderModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.enums.Gender;

public class GenderModel extends Model implements GenderModelID {

    private Gender choiceGender;

    public GenderModel(Action action, Gender choiceGender) {
        super(action);
        this.choiceGender = choiceGender;
    }

    public Gender getChoiceGender() {
        return choiceGender;
    }
}

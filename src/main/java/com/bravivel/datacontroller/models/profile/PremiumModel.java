/*
 * Holds a premium flag with the given Action. The field is package-private and has no getter, so
 * only code in this package can read it.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.PremiumModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class PremiumModel extends Model implements PremiumModelID{

    boolean isPremium;

    public PremiumModel(Action action, boolean isPremium) {
        super(action);
        this.isPremium = isPremium;
    }
}

/*
 * Request action with no payload: the caller id handed to Action is its only data.
 */
package com.bravivel.datacontroller.actions.series;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetStartSeriaAction extends Action {

    public GetStartSeriaAction(String callerId) {
        super(callerId);
    }

}

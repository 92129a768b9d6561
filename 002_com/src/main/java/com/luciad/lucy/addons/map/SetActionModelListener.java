package com.luciad.lucy.addons.map;

import com.luciad.model.V;
import com.luciad.model.u;

class SetActionModelListener implements u {
    final CompassGridAction grid;
    final SetCompassGridAction action;

    SetActionModelListener(SetCompassGridAction action, CompassGridAction grid) {
        this.action = action;
        this.grid = grid;
    }

    @Override
    public void modelChanged(V e) {
        // Reacts to every model event, unlike CompassGridModelListener, which filters by code.
        action.updateSetEnabled();
    }
}

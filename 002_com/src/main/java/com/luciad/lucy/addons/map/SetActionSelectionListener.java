package com.luciad.lucy.addons.map;

import com.luciad.util.X;
import com.luciad.util.bc;

class SetActionSelectionListener implements X {
    final CompassGridAction grid;
    final SetCompassGridAction action;

    SetActionSelectionListener(SetCompassGridAction action, CompassGridAction grid) {
        this.action = action;
        this.grid = grid;
    }

    @Override
    public void selectionChanged(bc selectionChange) {
        // Refreshes the set action's enabled state on every selection change.
        action.updateSetEnabled();
    }
}

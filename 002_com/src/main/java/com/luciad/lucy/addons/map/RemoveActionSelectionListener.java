package com.luciad.lucy.addons.map;

import com.luciad.util.X;
import com.luciad.util.bc;

class RemoveActionSelectionListener implements X {
    final CompassGridAction grid;
    final RemoveCompassGridAction action;

    RemoveActionSelectionListener(RemoveCompassGridAction action, CompassGridAction grid) {
        this.action = action;
        this.grid = grid;
    }

    @Override
    public void selectionChanged(bc selectionChange) {
        // Refreshes the remove action's enabled state on every selection change.
        action.updateRemoveEnabled();
    }
}

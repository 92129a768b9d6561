package com.luciad.lucy.addons.map;

import com.luciad.util.X;
import com.luciad.util.bc;

class CompassGridSelectionListener implements X {
    final CompassGridAction owner;

    CompassGridSelectionListener(CompassGridAction action) {
        owner = action;
    }

    @Override
    public void selectionChanged(bc selectionChange) {
        // Any selection change recomputes both active and enabled state.
        owner.updateActive();
        owner.updateEnabled();
    }
}

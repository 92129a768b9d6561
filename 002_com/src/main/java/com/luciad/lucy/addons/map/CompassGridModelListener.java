package com.luciad.lucy.addons.map;

import com.luciad.model.V;
import com.luciad.model.u;

class CompassGridModelListener implements u {
    final CompassGridAction owner;

    CompassGridModelListener(CompassGridAction action) {
        owner = action;
    }

    @Override
    public void modelChanged(V e) {
        int mode = e.getCode();
        // Only events whose code has bit 2, 4 or 8 set update the action; others are ignored.
        if ((mode & 2) != 0 || (mode & 4) != 0 || (mode & 8) != 0) {
            owner.updateActive();
            owner.updateEnabled();
        }
    }
}

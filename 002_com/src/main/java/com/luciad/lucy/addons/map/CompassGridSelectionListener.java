/*
 * Recomputes CompassGridAction's active and enabled state after any selection change in the view
 * it is registered on.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

class CompassGridSelectionListener implements ILcdSelectionListener {
    final CompassGridAction owner;

    CompassGridSelectionListener(CompassGridAction action) {
        owner = action;
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent selectionChange) {
        owner.updateActive();
        owner.updateEnabled();
    }
}

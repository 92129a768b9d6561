/*
 * Selection listener that recomputes SetCompassGridAction's enabled state each time the selection
 * in the view it is registered on changes.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

class SetActionSelectionListener implements ILcdSelectionListener {
    final CompassGridAction grid;
    final SetCompassGridAction action;

    SetActionSelectionListener(SetCompassGridAction action, CompassGridAction grid) {
        this.action = action;
        this.grid = grid;
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent selectionChange) {
        action.updateSetEnabled();
    }
}

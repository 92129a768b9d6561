/*
 * Selection listener that recomputes RemoveCompassGridAction's enabled state whenever the
 * selection in the view it is registered on changes.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

class RemoveActionSelectionListener implements ILcdSelectionListener {
    final CompassGridAction grid;
    final RemoveCompassGridAction action;

    RemoveActionSelectionListener(RemoveCompassGridAction action, CompassGridAction grid) {
        this.action = action;
        this.grid = grid;
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent selectionChange) {
        action.updateRemoveEnabled();
    }
}

/*
 * Model listener that recomputes RemoveCompassGridAction's enabled state on any compass grid model
 * change, whatever the event code.
 */
package com.luciad.lucy.addons.map;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class RemoveActionModelListener implements ILcdModelListener {
    final CompassGridAction grid;
    final RemoveCompassGridAction action;

    RemoveActionModelListener(RemoveCompassGridAction action, CompassGridAction grid) {
        this.action = action;
        this.grid = grid;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent e) {
        action.updateRemoveEnabled();
    }

}

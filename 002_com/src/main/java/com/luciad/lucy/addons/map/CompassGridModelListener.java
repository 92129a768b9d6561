/*
 * Refreshes CompassGridAction when the compass grid model changes, in the order active first, then
 * enabled.
 */
package com.luciad.lucy.addons.map;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class CompassGridModelListener implements ILcdModelListener {
    final CompassGridAction owner;

    CompassGridModelListener(CompassGridAction action) {
        owner = action;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent e) {
        int mode = e.getCode();
        // Only event codes with bit 2, 4 or 8 set trigger a refresh; a code of 1 is ignored, while
        // a code of 6 refreshes.
        if ((mode & 2) != 0 || (mode & 4) != 0 || (mode & 8) != 0) {
            owner.updateActive();
            owner.updateEnabled();
        }
    }
}

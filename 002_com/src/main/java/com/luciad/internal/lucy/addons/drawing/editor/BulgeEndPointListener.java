/*
 * Writes an edited end point into a BulgeArcPanel's arc, fires "endPoint" from the panel when the
 * point changed, and flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BulgeEndPointListener implements PropertyChangeListener {
    final BulgeArcPanel owner;

    BulgeEndPointListener( BulgeArcPanel bulgeArcPanel ) {
        owner = bulgeArcPanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            ILcdPoint oldPoint = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
            ILcdPoint newPoint = (ILcdPoint) evt.getNewValue();
            owner.getCurve().setEndPoint2D(newPoint.getX(), newPoint.getY());

            // Fires only if X, Y or Z differ, so re-entering (1,2,0) over (1,2,0) flags changes
            // but fires nothing; only X and Y reach the arc.
            if (!(oldPoint.getX() == newPoint.getX() && oldPoint.getY() == newPoint.getY() && oldPoint.getZ() == newPoint.getZ())) {
                owner.firePropertyChange("endPoint", oldPoint, newPoint);
            }
            owner.setChangesPending(true);
        }
    }
}

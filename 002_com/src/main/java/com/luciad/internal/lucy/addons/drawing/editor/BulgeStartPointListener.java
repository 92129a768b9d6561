/*
 * Writes an edited start point into a BulgeArcPanel's arc, fires "startPoint" when the point
 * differs, and flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BulgeStartPointListener implements PropertyChangeListener {
    final BulgeArcPanel owner;

    BulgeStartPointListener( BulgeArcPanel bulgeArcPanel ) {
        owner = bulgeArcPanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            // The old point is cloned before the arc changes, and the clone is the event's old
            // value.
            ILcdPoint oldPoint = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
            ILcdPoint newPoint = (ILcdPoint) evt.getNewValue();
            // Only X and Y go to the arc, though Z also takes part in the change test below.
            owner.getCurve().setStartPoint2D(newPoint.getX(), newPoint.getY());

            if (!(oldPoint.getX() == newPoint.getX() && oldPoint.getY() == newPoint.getY() && oldPoint.getZ() == newPoint.getZ())) {
                owner.firePropertyChange("startPoint", oldPoint, newPoint);
            }
            owner.setChangesPending(true);
        }
    }
}

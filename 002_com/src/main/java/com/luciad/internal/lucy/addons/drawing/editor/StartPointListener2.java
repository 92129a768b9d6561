/*
 * Writes an edited start point into a ThreePointCurvePanel's arc, fires "startPoint" from the
 * panel when the point differs, and flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StartPointListener2 implements PropertyChangeListener {
    final ThreePointCurvePanel owner;

    StartPointListener2( ThreePointCurvePanel threePointcurvePanel ) {
        owner = threePointcurvePanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            // The old point is cloned before the arc changes, and the clone is the event's old
            // value.
            ILcdPoint oldPoint = (ILcdPoint) ((ILcdPoint) evt.getOldValue()).clone();
            ILcdPoint newPoint = (ILcdPoint) evt.getNewValue();
            // change point in shape
            owner.getCurve().setStartPoint2D(newPoint.getX(), newPoint.getY());
            // fire change to the application
            if (!(oldPoint.getX() == newPoint.getX() && oldPoint.getY() == newPoint.getY() && oldPoint.getZ() == newPoint.getZ())) {
                // Sent only when X, Y or Z differ, so an unchanged entry still flags pending
                // changes but triggers no reconnection in a CurveSequencePanel.
                owner.firePropertyChange("startPoint", oldPoint, newPoint);
            }
            // set changes pending
            owner.setChangesPending(true);
        }
    }
}

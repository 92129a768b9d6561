/*
 * Writes an edited end point into a ThreePointCurvePanel's arc, fires "endPoint" from the panel
 * when the point differs, and flags pending changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EndPointListener2 implements PropertyChangeListener {
    final ThreePointCurvePanel owner;

    EndPointListener2( ThreePointCurvePanel threePointcurvePanel ) {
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
            owner.getCurve().setEndPoint2D(newPoint.getX(), newPoint.getY());
            // notify application
            if (!(oldPoint.getX() == newPoint.getX() && oldPoint.getY() == newPoint.getY() && oldPoint.getZ() == newPoint.getZ())) {
                // Fires only when X, Y or Z differ; (4,5,0) replacing (4,5,0) still flags pending
                // changes but sends no event.
                owner.firePropertyChange("endPoint", oldPoint, newPoint);
            }
            owner.setChangesPending(true);
        }
    }
}

/*
 * Writes an edited intermediate point into a ThreePointCurvePanel's arc and flags pending changes,
 * ignoring events while the panel is not listening.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IntermediatePointListener implements PropertyChangeListener {
    final ThreePointCurvePanel owner;

    IntermediatePointListener( ThreePointCurvePanel threePointcurvePanel ) {
        owner = threePointcurvePanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            // Only X and Y reach the arc, and no property change is fired, so CurveSequencePanel
            // reconnects nothing for this edit.
            ILcdPoint newPoint = (ILcdPoint) evt.getNewValue();
            // change point in the shape
            owner.getCurve().setIntermediatePoint2D(newPoint.getX(), newPoint.getY());
            // set changes pending
            owner.setChangesPending(true);
        }
    }
}

/*
 * Writes an edited radius from a CircularArcPanel into its arc and flags pending changes; while
 * the panel is not listening, it does nothing.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.CircularArc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RadiusListener implements PropertyChangeListener {
    final CircularArcPanel owner;

    RadiusListener( CircularArcPanel circularArcPanel ) {
        owner = circularArcPanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            CircularArc curve = owner.getCurve();
            // The new value must be a Double.
            curve.setRadius(((Double) evt.getNewValue()).doubleValue());
            owner.setChangesPending(true);
        }
    }
}

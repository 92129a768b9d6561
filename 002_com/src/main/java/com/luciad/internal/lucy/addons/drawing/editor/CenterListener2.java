/*
 * Passes an edited center point from a CircularArcPanel to move2D on its arc and flags pending
 * changes, ignoring events while the panel is not listening; it fires no property change of its
 * own.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.CircularArc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CenterListener2 implements PropertyChangeListener {
    final CircularArcPanel owner;

    CenterListener2( CircularArcPanel circularArcPanel ) {
        owner = circularArcPanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            CircularArc curve = owner.getCurve();
            curve.move2D((ILcdPoint) evt.getNewValue());
            owner.setChangesPending(true);
        }
    }
}

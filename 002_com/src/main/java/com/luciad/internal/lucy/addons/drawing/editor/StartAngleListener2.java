/*
 * Writes an edited start angle from a CircularArcPanel into its arc and flags pending changes,
 * ignoring events while the panel is not listening.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.CircularArc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StartAngleListener2 implements PropertyChangeListener {
    final CircularArcPanel owner;

    StartAngleListener2( CircularArcPanel circularArcPanel ) {
        owner = circularArcPanel;
    }
    /** {@inheritDoc} */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if (owner.listening) {
            CircularArc curve = owner.getCurve();

            //from rad
            double valAsRad = ((Double) evt.getNewValue()).doubleValue();
            // The field gives radians and AngleUtil takes degrees, so 0.7854 becomes about 45.
            double valInDeg = Double.valueOf(Math.toDegrees(valAsRad)).doubleValue();
            AngleUtil.setStartAngle(valInDeg, new CircleRadiiAdapter(curve));

            owner.setChangesPending(true);
        }
    }
}

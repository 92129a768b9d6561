/*
 * Computes a pin arrow's placement for a label. The location is the view position of the focus
 * point of the object's property value. The returned angle points from the label anchor toward
 * that location, snapped to 45-degree steps and offset by 135 degrees.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.L;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.util.aM;

import java.awt.geom.Dimension2D;

class PinArrowLocator
extends com.luciad.view.lightspeed.f.a.b {
    final TLcdDataProperty property;

    PinArrowLocator(TLcdDataProperty property) {
        this.property = property;
    }

    public double calculateLocation(int index, com.luciad.view.lightspeed.g.c.b label, ILcdPoint anchor, Dimension2D dimension, com.luciad.view.lightspeed.TLspContext context, x locationSFCT) {
        // Stays 0.0, with locationSFCT untouched, when the label's object is not a data object or
        // lacks the property.
        double angle = 0.0;
        Object domainObject = label.getDomainObject();
        if (domainObject instanceof ILcdDataObject) {
            double anchorX;
            double anchorY;
            ILcdDataObject dataObject = (ILcdDataObject)domainObject;
            if (dataObject.hasValue(this.property)) {
                aj worldPoint = new aj();
                try {
                    // A failed transformation is swallowed, and worldPoint keeps its initial
                    // value, which is still mapped into the view and used.
                    context.eNP().c(((L)dataObject.getValue(this.property)).getFocusPoint(), worldPoint);
                }
                catch (aM exception) {
                    // empty catch block
                }
                aj viewPoint = new aj();
                context.dge().t(worldPoint, viewPoint);
                locationSFCT.move3D(viewPoint.getX(), viewPoint.getY(), viewPoint.getZ());
                anchorY = anchor.getY();
                anchorX = anchor.getX();
                // Example: a target straight along +X from the anchor gives atan2 0, snapped to 0,
                // so the result is 135 degrees in radians.
                angle = PinArrowStyler.snapAngle(Math.atan2(viewPoint.getY() - anchorY, viewPoint.getX() - anchorX)) + PinArrowStyler.PIN_ARROW_ANGLE_OFFSET;
            }
        }
        return angle;
    }
}

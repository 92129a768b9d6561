package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

// File : TLcdMS2525bLaneLineLabelPainter.java
class TLcdMS2525bLaneLineLabelPainter
        extends TLcdMS2525bLineLabelPainter {


    // Extra spacing between the upper anchor point and the label.
    private static final double HEIGHT_INCREMENT = 8.0;


    /**
     * Returns the height of the upper anchor point of a given label, moved further away from the line.
     *
     * @param aStringBounds the <code>Rectangle2D</code> that is returned by the method <code>getStringBounds</code> of the corresponding <code>FontMetrics</code> object
     * @param aLabelIndex   the index of the label
     * @param aRevert       a revert flag
     * @return the height of the upper anchor point of the label
     */
    @Override
    protected double getVerticalOffset(Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert) {

        double value = super.getVerticalOffset(aStringBounds, aLabelIndex, aRevert);
        if (value > 0.0) {
            return value + HEIGHT_INCREMENT;
        } else if (value < 0.0) {
            return value - HEIGHT_INCREMENT;
        }
        // A height of exactly 0 has no side, so it is returned unchanged.
        return value;
    }
}

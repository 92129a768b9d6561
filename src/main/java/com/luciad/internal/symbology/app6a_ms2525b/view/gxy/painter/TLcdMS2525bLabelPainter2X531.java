/*
 * Sets the superclass label to the fixed lines DETAINEE, HOLDING and AREA; all layout and painting
 * are inherited.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

// File : TLcdMS2525bLabelPainter2X531.java
class TLcdMS2525bLabelPainter2X531
        extends TLcdMS2525bLabelPainter2X2132 {


    public TLcdMS2525bLabelPainter2X531() {
        super("DETAINEE", "HOLDING", "AREA");
    }

}

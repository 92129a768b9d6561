/*
 * Passes the single fixed line DSA to the superclass, which does all layout and painting.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

// File : TLcdMS2525bLabelPainter2X5352.java
class TLcdMS2525bLabelPainter2X5352
        extends TLcdMS2525bLabelPainter2X2132 {


    public TLcdMS2525bLabelPainter2X5352() {
        super("DSA");
    }

}

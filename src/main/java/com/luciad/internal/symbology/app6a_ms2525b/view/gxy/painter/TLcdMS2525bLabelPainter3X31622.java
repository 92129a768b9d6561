/*
 * Keeps the parent's logger and uncentred layout but supplies a DegreePrefixedLabelPainter as the
 * label support.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

// File : TLcdMS2525bLabelPainter3X31622.java
class TLcdMS2525bLabelPainter3X31622
        extends TLcdMS2525bLabelPainter3X31621 {


    TLcdMS2525bLabelPainter3X31622() {
        super(new DegreePrefixedLabelPainter());
    }

}

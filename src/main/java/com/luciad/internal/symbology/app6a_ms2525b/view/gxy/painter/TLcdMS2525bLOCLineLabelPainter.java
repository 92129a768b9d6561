/*
 * Places line labels like the parent class but pushes any nonzero vertical offset 8 units farther
 * out in the same direction.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

class TLcdMS2525bLOCLineLabelPainter extends TLcdMS2525bLineLabelPainter {

  @Override
  protected double getVerticalOffset( Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert ) {
    double lOFFSET = 8;
    double dy = super.getVerticalOffset( aStringBounds, aLabelIndex, aRevert );
    // Example: -5 becomes -13 and 3 becomes 11; an offset of exactly zero stays zero.
    if ( dy > 0.0 ) {
      dy += lOFFSET;
    } else if ( dy < 0.0 ) {
      dy -= lOFFSET;
    }
    return dy;
  }
}

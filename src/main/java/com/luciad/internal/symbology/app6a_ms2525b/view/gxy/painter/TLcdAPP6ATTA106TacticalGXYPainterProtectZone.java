/*
 * Configures the inherited painter to draw an end arrow and inner triangles spread at 30.0, with
 * no begin arrow and no outer triangles.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Symbology-compliant painter for the protect zone.
 */
class TLcdAPP6ATTA106TacticalGXYPainterProtectZone extends TLcdMS2525bTacticalGXYPainter2X1E {

  public TLcdAPP6ATTA106TacticalGXYPainterProtectZone() {

    // painter configuration
    setDrawBeginArrow(false);
    setDrawEndArrow(true);
    setDrawInnerTriangles(true);
    setDrawOuterTriangles(false);
    setInnerTriangleSpreadAngle(30.0);
  }
}

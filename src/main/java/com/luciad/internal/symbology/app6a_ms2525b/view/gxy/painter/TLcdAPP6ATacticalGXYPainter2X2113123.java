/*
 * Reuses the inherited rounded-polygon painter, replacing only its stroke with lineStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X2113123 extends TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter {

  @Override
  public Stroke getStroke() {
    return lineStroke;
  }

}

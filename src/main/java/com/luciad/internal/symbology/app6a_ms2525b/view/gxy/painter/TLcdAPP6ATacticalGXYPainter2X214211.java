/*
 * Reuses the inherited painter, supplying dotStroke as the stroke it draws with.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X214211 extends ALcdAPP6ATacticalGXYPainter2X21421 {
  @Override
  protected Stroke getStroke() {
    return dotStroke;
  }

}

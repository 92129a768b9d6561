/*
 * A painter style that acts only for paint states with bit 5 set, where it hands the graphics
 * setup to the owning factory's highlight painter. For any other state it leaves the graphics
 * untouched.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.gxy.Gate;
import com.luciad.view.gxy.PainterStyle;

import java.awt.Graphics;

class PaintFilter implements PainterStyle {

  final StyleTargetFactory parent;

  PaintFilter(StyleTargetFactory parent) {
    this.parent = parent;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObj, int aState, Gate aGate) {
    // Only delegate when the 0x20 state flag is set
    if ((aState & (1<<5)) != 0) {
      parent.highlightPainter.setupGraphics(aGraphics, aObj, aState, aGate);
    }
  }
}

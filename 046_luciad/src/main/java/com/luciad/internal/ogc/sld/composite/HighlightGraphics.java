package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.gxy.GraphicsSetup;
import com.luciad.view.gxy.PaintContext;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints the domain objects in red when status bit 0x20 is set.
 */
class HighlightGraphics implements GraphicsSetup {
  final StyleTargetFactory owner;

  HighlightGraphics(StyleTargetFactory aFactory) {
    owner = aFactory;
  }

  @Override
  public void setupGraphics(Graphics g, Object aDomainObject, int aStatus, PaintContext aPaintContext) {
    // Only the color changes, and only when the bit is set. Otherwise the graphics are left as
    // they were.
    if ((aStatus & 0x20) != 0) {
      g.setColor(Color.red);
    }
  }

}

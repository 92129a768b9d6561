/*
 * Prepares the graphics for a ring drawn around a symbol: after the superclass setup, it builds a
 * ring shape from the owning SymbolPainter's line width and installs a stroke made from that
 * shape, its width and the current view's bounds.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.view.gxy.ag;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Creates a highlight ring around an object.
 */
class HighlightRingStyle extends bu {
  /**
   * Its style settings provide the base line width of the ring.
   */
  final SymbolPainter owner;

  HighlightRingStyle(SymbolPainter aOwner, Color aHightlightColor, Color aBackgroundColor) {
    super(aHightlightColor, aBackgroundColor);
    owner = aOwner;
  }

  @Override
  public void setupGraphics(Graphics g, Object object, int aState, ILcdGXYContext gxyContext) {
    super.setupGraphics(g, object, aState, gxyContext);
    // The cast assumes the caller passes a Graphics2D.
    Graphics2D g2d = (Graphics2D) g;

    Rectangle viewBounds = new Rectangle(0, 0, gxyContext.getGXYView().getWidth(), gxyContext.getGXYView().getHeight());

    // 0x20 marks the selected state: the ring is drawn one unit wider.
    Shape highlightRing = SymbolPainter.createShape(owner.styleSettings.getLineWidth() + ((aState & 0x20) != 0 ? 1.0 : 0.0));
    ag stroke = new ag(highlightRing, highlightRing.getBounds2D().getWidth(), new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), 10.0, viewBounds);
    g2d.setStroke(stroke);
  }

}

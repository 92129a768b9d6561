package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.util.AbstractHaloPainter;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Gives AbstractHaloPainter a fixed-size area and a way to paint a ALspComplexStroke onto a target graphics.
 */
class StrokeHaloRenderer extends AbstractHaloPainter {

  final int width;
  final int height;
  final Graphics2D canvas;
  final StrokeTexture stroke;

  StrokeHaloRenderer(StrokeTexture aStroke, int aWidth, int aHeight, Graphics2D aBufGraphics) {
    stroke = aStroke;
    width = aWidth;
    height = aHeight;
    canvas = aBufGraphics;
  }

  protected double computeBounds(Object aObject, Graphics aTarget, Rectangle aOccupiedBounds) throws TLcdNoBoundsException {
    // Reports the whole texture area, anchored at the origin, as occupied for any object, and
    // returns 0.
    aOccupiedBounds.setBounds(0, 0, width, height);
    return 0;
  }

  protected boolean paintObject(Object aObject, Graphics aGraphics) {
    // The buffer graphics itself is skipped; only other targets get the stroke painted.
    if (aGraphics != canvas) {
      ((ALspComplexStroke)aObject).paint((Graphics2D) aGraphics);
    }

    // Always reports success.
    return true;
  }
}

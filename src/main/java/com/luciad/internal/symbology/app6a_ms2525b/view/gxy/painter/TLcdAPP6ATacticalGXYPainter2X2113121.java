package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Dashed line with a small boxed symbol drawn in front of the first segment.
 */
class TLcdAPP6ATacticalGXYPainter2X2113121 extends ALcdMS2525bGXYLinePolygonPainter {

  public TLcdAPP6ATacticalGXYPainter2X2113121() {
    // Passes 2 and 2 to the line-polygon base; the meaning of the pair is set there.
    super(2, 2);
  }

  @Override
  public void paintSegment(Graphics aGraphics, int aLineSegment, ILcdGXYContext aGXYContext, boolean aIsFirstLineSegment, boolean aInvertAffiliation) throws TLcdOutOfBoundsException {
    Graphics2D g2d = (Graphics2D) aGraphics;
    //Use dashed pen
    g2d.setStroke(anticipatedStroke);
    if (aIsFirstLineSegment) {
      // Draw the symbol before the first segment
      aGraphics.drawLine(0, 0, -20, 0);
      aGraphics.drawLine(-20, 0, -20, -20);
      aGraphics.drawRect(-30, -40, 20, 20);
      aGraphics.drawOval(-27, -35, 14, 10);
      aGraphics.drawLine(-22, -40, -22, -42);
      aGraphics.drawLine(-18, -40, -18, -42);
    }

    aGraphics.drawLine(0, 0, aLineSegment, 0);
  }

}

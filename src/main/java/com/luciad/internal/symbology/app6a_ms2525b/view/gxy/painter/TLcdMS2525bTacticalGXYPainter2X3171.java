package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>Paints the tactical graphic 2.X.3.17.1 (MS2525B)</p>
 * <p>The graphic is a linear feature drawn as a line ending in a perpendicular bar.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3171 extends ALcdMS2525bGXYLineTPainter {

  public TLcdMS2525bTacticalGXYPainter2X3171() {
  }

  @Override
  public void drawTShape(Graphics graphics, int halfWidth, int length, ILcdGXYPen pen, boolean revert, ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) graphics).setStroke(getStroke());
    // The bar spans from -halfWidth to halfWidth across the origin. The stem runs back from the
    // origin along negative x for the full length.
    graphics.drawLine(0, halfWidth, 0, -halfWidth);
    graphics.drawLine(0, 0, -length, 0);
  }
}

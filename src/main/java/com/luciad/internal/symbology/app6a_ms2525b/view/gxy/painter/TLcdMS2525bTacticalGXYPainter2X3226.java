package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3226 extends ALcdMS2525bGXYLineIPainter {
  /**
   * A tactical egroed line.
   * Because there is no space between the nodit and the edge, this symbol is very similar to an axis of advance.
   */

  public TLcdMS2525bTacticalGXYPainter2X3226() {
    super(10);
  }

  @Override
  public void drawSegment(Graphics graphics, int length, ILcdGXYContext aContext, boolean aFirstSegment,
                          boolean revert, double aAngle, ILcdModelXYWorldTransformation modelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) graphics).setStroke(getStroke());
    // The segment runs along the x axis from 0 to length. Each end gets two 8-pixel diagonals that
    // fan outward, ending 8 pixels beyond the end and 8 pixels to either side.
    graphics.drawLine(0, 0, length, 0);
    graphics.drawLine(length, 0, length + 8, -8);
    graphics.drawLine(length, 0, length + 8, 8);
    graphics.drawLine(0, 0, -8, -8);
    graphics.drawLine(0, 0, -8, 8);
  }
}

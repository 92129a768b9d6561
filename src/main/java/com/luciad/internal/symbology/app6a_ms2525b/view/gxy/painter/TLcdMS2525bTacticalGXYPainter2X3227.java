package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3227 extends ALcdMS2525bGXYLineIPainter {
  /**
   * A tactical egroed line.
   * Because there is space between the nodit and the edge, this symbol is very similar to an line of contact.
   */

  public TLcdMS2525bTacticalGXYPainter2X3227() {
    super(16);
  }

  @Override
  public void drawSegment(Graphics graphics, int length, ILcdGXYContext aContext,
                          boolean aFirstSegment, boolean revert, double aAngle,
                          ILcdModelXYWorldTransformation modelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) graphics).setStroke(getStroke());
    // Same layout as in the 2X3226 painter but with larger forks: each diagonal ends 10 pixels
    // past the end and 16 pixels to either side, so a fork is 32 pixels across.
    graphics.drawLine(0, 0, length, 0);
    graphics.drawLine(length, 0, length + 10, -16);
    graphics.drawLine(length, 0, length + 10, 16);
    graphics.drawLine(0, 0, -10, -16);
    graphics.drawLine(0, 0, -10, 16);
  }
}

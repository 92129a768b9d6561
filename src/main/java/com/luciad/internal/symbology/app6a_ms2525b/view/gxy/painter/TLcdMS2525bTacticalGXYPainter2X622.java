/*
 * Draws a segment as a straight line with a 15-pixel diagonal tick at each end, the two ticks on
 * opposite sides of the line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

class TLcdMS2525bTacticalGXYPainter2X622 extends ALcdMS2525bGXYLineIPainter {
  public TLcdMS2525bTacticalGXYPainter2X622() {
    super(3);
  }

  @Override
  public void drawSegment(Graphics graphics, int segmentLength,
                          ILcdGXYContext aContext, boolean aFirstSegment, boolean revert, double aAngle,
                          ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {

    graphics.drawLine(0, 0, segmentLength, 0);
    // With revert set, the start tick goes below the line and the end tick above; otherwise the
    // reverse. Screen y grows downward, so -15 is above the line.
    if (revert) {
      // lower right
      graphics.drawLine(0, 0, 15, 15);

      // higher left
      graphics.drawLine(segmentLength, 0, segmentLength - 15, -15);
    } else {
      // higher right
      graphics.drawLine(0, 0, 15, -15);

      // lower left
      graphics.drawLine(segmentLength, 0, segmentLength - 15, 15);
    }
  }
}

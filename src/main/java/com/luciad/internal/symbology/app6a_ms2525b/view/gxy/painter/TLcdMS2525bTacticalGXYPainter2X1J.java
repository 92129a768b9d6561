package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 2.X.1.2  BLOCK
 * 2.X.1.3.4    Platoon Wedge.
 *
 * SAMPLE CODE:
 * 2.X.1.2.1    AT A SPECIFIC LOCATION  BLOCK_SPECIFIC
 * 2.X.1.2.2    ALONG A LINE    BLOCK LINEAR
 * 2.X.1.3.4.1  From the Road  PLATOON_WEDGE
 * 2.X.1.3.4.2  To the Road    PLATOON_WEDGE
 *
 * DESCRIPTION:
 * a. 2.X.1.2.1  a vertical bar with right hand arrow
 * b. 2.X.1.2.2  a vertical bar, displayed across a water or land linear feature or overlay where the length of the bar determines the area affected.
 *
 */
class TLcdMS2525bTacticalGXYPainter2X1J
    extends ALcdMS2525bGXYLineTPainter {

  @Override
  public void drawTShape(Graphics aGraphics, int aHeight, int aWidth, ILcdGXYPen aGXYPen, boolean aRevert,
                          ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    // The bar spans from -aHeight to +aHeight, so it is 2 * aHeight long and centred on the
    // origin.
    drawVerticalLine(aGraphics, aHeight);
    // The arrow arms reach 10 px back along -x. They are skipped when the horizontal line is
    // shorter than that.
    if( aWidth > 10 ) {
      drawArrowHead(aGraphics);
    }
    drawHorizontalLine(aGraphics, aWidth);
  }

  void drawHorizontalLine(Graphics aGraphics, int aWidth) {
    // Draw a horizontal line.
    aGraphics.drawLine(0,0,-aWidth,0);
  }

  /**
   * The tip is at the origin and the head points toward +x, away from the horizontal line.
   */
  void drawArrowHead(Graphics aGraphics) {
    // Draw an arrow head.
      aGraphics.drawLine(0, 0, -10, -10);
      aGraphics.drawLine(0, 0, -10, 10);
  }

  void drawVerticalLine(Graphics aGraphics, int aHeight) {
    // Draw the vertical line.
    aGraphics.drawLine(0, aHeight, 0, -aHeight);
  }
}

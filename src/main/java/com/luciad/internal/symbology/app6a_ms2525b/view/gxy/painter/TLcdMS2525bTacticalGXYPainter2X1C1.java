/*
 * Paints each segment of a line in a frame where the segment runs along +x from 0 to aLength
 * pixels, choosing detail by length: a filled head and an outlined tail joined by a line when
 * long, or a plain line with a small arrow tip when short.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.PolylineDecoration;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 2.X.1.12.1
 *
 * The head decoration is drawn filled, the tail decoration is drawn as an outline,
 * and both are joined by a straight line.
 */
class TLcdMS2525bTacticalGXYPainter2X1C1
    extends ALcdMS2525bGXYLineIPainter {

  /**
   * The decoration outlines are read once, at class load. The head arrays are drawn at the segment
   * start, and the tail arrays are drawn after translating to the segment end.
   */
  private static final int[] headXs = PolylineDecoration.forKey("2.X.1.12.1-head").getPointXs();
  private static final int[] headYs = PolylineDecoration.forKey("2.X.1.12.1-head").getPointYs();
  private static final int[] tailXs = PolylineDecoration.forKey("2.X.1.12.1-tail").getPointXs();
  private static final int[] tailYs = PolylineDecoration.forKey("2.X.1.12.1-tail").getPointYs();

  public TLcdMS2525bTacticalGXYPainter2X1C1() {
    super(10);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert,
                          double aAngleRad, ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    if( aLength > 45 ) {
      aGraphics.fillPolygon( headXs, headYs, headXs.length);
      // Moves the origin to the segment end, so the tail and the joining line below use
      // coordinates relative to the end. The translation is still on aGraphics after return.
      aGraphics.translate(aLength, 0);
      if( aLength>70 ) {
        aGraphics.drawPolygon( tailXs, tailYs, tailXs.length);
        // Joins the tail to the head. For aLength 100 this runs from x 60 to x 30 in the segment's
        // own frame, leaving 40 px at the end and 30 px at the start for the decorations.
        aGraphics.drawLine( -40, 0, -aLength+30, 0);
      } else {
        // Between 46 and 70 px there is no tail, so the line runs from the end back to x 30.
        aGraphics.drawLine( 0, 0, -aLength+30, 0);
      }
    }
    else if (aLength > 5) {
      aGraphics.drawLine(0,0,aLength,0);
      // For 6 to 45 px, a 5 px filled triangle sits with its tip at the segment start.
      aGraphics.fillPolygon(new int[] {0,5,5}, new int[] {0,-5,5}, 3);
    } else {
      aGraphics.drawLine(0,0,aLength,0);
    }
  }
}

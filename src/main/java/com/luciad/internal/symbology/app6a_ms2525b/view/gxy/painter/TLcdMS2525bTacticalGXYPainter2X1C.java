/*
 * Draws one segment as an arrow whose head and tail are fixed polygons from shared decoration
 * data, joined by a line in anticipatedStroke. Short segments fall back to simpler arrows.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.PolylineDecoration;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X1C extends ALcdMS2525bGXYLineIPainter {

  /**
   * Head and tail outlines are looked up once, when the class loads, from PolylineDecoration under
   * the keys shown.
   */
  private static final int[] arrowHeadX = PolylineDecoration.forKey("2.X.1.12-head").getPointXs();
  private static final int[] arrowHeadY = PolylineDecoration.forKey("2.X.1.12-head").getPointYs();
  private static final int[] arrowTailX = PolylineDecoration.forKey("2.X.1.12-tail").getPointXs();
  private static final int[] arrowTailY = PolylineDecoration.forKey("2.X.1.12-tail").getPointYs();

  public TLcdMS2525bTacticalGXYPainter2X1C() {
    super(35);
  }

  @Override
  public void drawSegment(Graphics gg,
                          int length,
                          ILcdGXYContext aContext,
                          boolean aFirstSegment,
                          boolean revert,
                          double aAngle,
                          ILcdModelXYWorldTransformation modelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) gg).setStroke(getStroke());

    // The head is drawn at the origin, then the graphics itself is moved to the segment end, so
    // the tail and the line are placed from that end. The line always stops 10 pixels short of the
    // origin.
    if (length > 45) {
      gg.drawPolygon(arrowHeadX, arrowHeadY, arrowHeadX.length);
      gg.translate(length, 0);

      // The tail appears only above 70 pixels, and the line then starts 40 pixels before the end.
      // For length 100, the line runs from x = 60 to x = 10 in segment coordinates.
      if (length > 70) {
        gg.drawPolygon(arrowTailX, arrowTailY, arrowTailX.length);
        ((Graphics2D) gg).setStroke(anticipatedStroke);
        gg.drawLine(-40, 0, -length + 10, 0);
      } else {
        ((Graphics2D) gg).setStroke(anticipatedStroke);
        gg.drawLine(0, 0, -length + 10, 0);
      }
    } else if (length > 5) {
      gg.drawLine(0, 0, length, 0);
      gg.drawLine(0, 0, 5, -5);
      gg.drawLine(0, 0, 5, 5);
    } else {
      gg.drawLine(0, 0, length, 0);
    }
  }
}

/*
 * Paints a line label made of a fixed prefix, "PL" by default, followed by the unique designation
 * when there is one, at both ends of the object's point list. labelBoundsSFCT reports only a
 * symbol-sized square around the first point, while paintLabelContent measures the text once and
 * draws it along the first and the last segment. Both methods write through the inherited
 * worldPoint and viewPoint fields, so they share that scratch state.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label painter that draws a text label at both ends of a line.
 */
class TLcdMS2525bLabelPainter2X2124 extends ALcdMilitarySymbolLabelPainter {

  private String fText;

  public TLcdMS2525bLabelPainter2X2124() {
    this("PL");
  }

  protected TLcdMS2525bLabelPainter2X2124(String aText) {
    fText = aText;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode,
                                ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();

    int size = getStyle().getSizeSymbol();

    try {
      if (n >= 1) {
        ILcdPoint p1 = points.getPoint(0);
        mwt.modelPoint2worldSFCT(p1, worldPoint);
        vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        // Centres a size-by-size square on the first point's view position; with size 20 and the
        // point at (100, 50) it spans (90, 40) to (110, 60). With no points, or a point outside
        // the transformation's domain, the rectangle is left as passed in.
        aRectangleSFCT.setLocation(viewPoint.x - size / 2, viewPoint.y - size / 2);
        aRectangleSFCT.setSize(size, size);
      }
    } catch (TLcdOutOfBoundsException e) {
    }
    return 0.;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode,
                          ILcdGXYContext aGXYContext) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    ILinSymbologyStyle style = getStyle();
    int n = points.getPointCount();
    // Both end segments need two points, so shorter lists draw nothing.
    if (n < 2) {
      return;
    }

    try {
      // create text
      String label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      if (label == null) {
        label = fText;
      } else {
        label = fText + " " + label;
      }

      ((Graphics2D) aGraphics).setStroke(labelStroke);

      if (style.isLabelFontScalingEnabled()) {
        aGraphics.setFont(aGraphics.getFont().deriveFont(10.0F));
      }
      FontMetrics fm = aGraphics.getFontMetrics();
      // Bounds are measured once and reused at both ends.
      Rectangle2D stringBounds = fm.getStringBounds(label, aGraphics);
      String[] labelArray = new String[]{label};
      drawLabelAlongSegment(aGraphics, points.getPoint(0), points.getPoint(1), labelArray, stringBounds, aGXYContext);
      // The last segment is given from the final point back to the one before it, the mirror of
      // the first call.
      drawLabelAlongSegment(aGraphics, points.getPoint(n - 1), points.getPoint(n - 2), labelArray, stringBounds, aGXYContext);
    } catch (TLcdOutOfBoundsException ex) {
    }
  }

}

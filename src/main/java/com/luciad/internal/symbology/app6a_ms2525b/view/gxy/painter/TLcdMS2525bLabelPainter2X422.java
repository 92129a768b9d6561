/*
 * Labels a line symbol with a "PL" text at both ends and, on every segment, a "CFL" text plus
 * date-time and effective-time texts at the segment midpoint. The unique designation is split at
 * its first colon: the part after the colon follows PL, and the part before it follows CFL.
 * labelBoundsSFCT reports only a symbol-sized square around the first point. paintLabelContent
 * draws the end texts through drawLabelAlongSegment and the midpoint texts in a graphics copy
 * rotated to each segment's direction.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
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

class TLcdMS2525bLabelPainter2X422 extends ALcdMilitarySymbolLabelPainter {
  private final TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  private final Point tempViewPoint1 = new Point();
  private final Point tempViewPoint2 = new Point();
  /**
   * Holds the midpoint's world position separately, because tempPoint then holds the midpoint in
   * model coordinates, which the angle calculation still needs.
   */
  private final TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();

  private static final String plText = "PL";
  private static final String cflText = "CFL";

  public TLcdMS2525bLabelPainter2X422() {
  }

  /**
   * Sets the rectangle to a size-by-size square centred on the first point's view position. It is
   * left unchanged for an empty list or a failed projection, and 0 is always returned.
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    int size = getStyle().getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();
    try {
      if (n >= 1) {
        ILcdPoint p1 = points.getPoint(0);
        modelTransformation.modelPoint2worldSFCT(p1, tempPoint);
        viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
        aRectangleSFCT.setLocation(tempViewPoint1.x - size / 2, tempViewPoint1.y - size / 2);
        aRectangleSFCT.setSize(size, size);
      }
    }
    catch (TLcdOutOfBoundsException oob) {
    }
    return 0.;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdModelXYWorldTransformation modelTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    ILinSymbologyStyle style = getStyle();
    String label;
    int idx;
    int n = points.getPointCount();
    // Needs at least two points; with fewer, nothing is drawn.
    if (n < 2) {
      return;
    }

    try {
      label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      if (label == null) {
        label = plText;
      }
      else {
        idx = label.indexOf(":");
        // The suffix is added only if a character follows the colon; for example, "A:B" gives "PL
        // B", while "A:" or "AB" give plain "PL".
        if (idx >= 0 && idx < label.length() - 1) {
          label = plText + " " + label.substring(idx + 1);
        }
        else {
          label = plText;
        }
      }
      ((Graphics2D) aGraphics).setStroke(labelStroke);
      aGraphics.setFont(aGraphics.getFont().deriveFont(10.f));
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D stringBounds = fm.getStringBounds(label, aGraphics);
      String[] labelArray = new String[]{label};
      // PL goes at the first point facing the second and at the last point facing the
      // second-to-last, both measured with one set of bounds.
      drawLabelAlongSegment(aGraphics, points.getPoint(0), points.getPoint(1), labelArray, stringBounds, aGXYContext);
      drawLabelAlongSegment(aGraphics, points.getPoint(n - 1), points.getPoint(n - 2), labelArray, stringBounds, aGXYContext);
      label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      idx = label == null ? -1 : label.indexOf(":");
      // CFL takes the text before the first colon only when that prefix is non-empty; for example,
      // "A:B" gives "CFL A", while "AB" or ":B" give plain "CFL".
      if (idx > 0) {
        label = cflText + " " + label.substring(0, idx);
      }
      else {
        label = cflText;
      }
      String[] texts = new String[]{
          TLinSymbologyPainterUtility.getDateTime(_object, style),
          TLinSymbologyPainterUtility.getEffectiveTime(_object, style)
      };
      if (texts[0] == null) {
        texts[0] = "";
      }
      if (texts[1] == null) {
        texts[1] = "";
      }
      // One pass per segment, so n - 1 passes.
      for (int i = 0; i < n - 1; i++) {
        modelTransformation.modelPoint2worldSFCT(points.getPoint(i), tempPoint);
        viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
        modelTransformation.modelPoint2worldSFCT(points.getPoint(i + 1), tempPoint);
        viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint2);
        double dx = tempViewPoint2.x - tempViewPoint1.x;
        double dy = tempViewPoint2.y - tempViewPoint1.y;
        // This segment's pixel length, used to decide which texts fit.
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Labels are placed at the middle of each segment.
        TLinSymbologyPainterUtility.determinePointAtDistanceFractionSFCT(points.getPoint(i), points.getPoint(i + 1), 0.5, aGXYContext, tempPoint);
        modelTransformation.modelPoint2worldSFCT(tempPoint, tempWorldPoint);
        viewTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, tempViewPoint1);
        // Direction from the midpoint to the segment's end point.
        double angle = TLinSymbologyPainterUtility.normalizedForwardAzimuth2D(tempPoint, points.getPoint(i + 1), aGXYContext);
        Graphics2D graphicsCopy = (Graphics2D) aGraphics.create();
        graphicsCopy.translate(tempViewPoint1.getX(), tempViewPoint1.getY());
        graphicsCopy.rotate(angle);
        if (angle > Math.PI / 2. || angle < -Math.PI / 2.) {
          // Turn the text around so that it is not drawn upside down.
          graphicsCopy.rotate(Math.PI);
        }
        stringBounds = fm.getStringBounds(label, aGraphics);
        // CFL is centred on the midpoint above the line, and only when it is narrower than 80% of
        // the segment; a 100-pixel segment takes text under 80 pixels wide.
        if (stringBounds.getWidth() < 0.8 * distance) {
          drawLabelsAutoSize(graphicsCopy, new String[]{label}, -(int) stringBounds.getWidth() / 2, -(int)
                                                                                                stringBounds.getHeight(), true);
        }
        stringBounds = fm.getStringBounds(texts[0], aGraphics);
        // Both times are drawn below the line only if the date-time text is narrower than 40% of
        // the segment. The date-time ends 3 pixels left of the midpoint and the effective time
        // starts 3 pixels right of it; the effective-time width is not tested.
        if (stringBounds.getWidth() < 0.4 * distance) {
          drawLabelsAutoSize(graphicsCopy, new String[]{texts[0]}, -(int) stringBounds.getWidth() - 3, (int) stringBounds.getHeight(), true);
          stringBounds = fm.getStringBounds(texts[1], aGraphics);
          drawLabelsAutoSize(graphicsCopy, new String[]{texts[1]}, 3, (int) stringBounds.getHeight(), true);
        }
        graphicsCopy.dispose();
      }
    }
    catch (TLcdOutOfBoundsException oob) {}
  }
}

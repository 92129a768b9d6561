/*
 * Paints line symbols with a circled-cross marker at each end vertex, the end markers labelled
 * "FEBA" on their outer side. paintPoints draws the markers and then, when isSolidLine is true,
 * lets the rounded-polyline base draw the line with a clip that cuts out a 10 px square around
 * each end marker. Subclasses that return false from isSolidLine get no line but a marker on every
 * internal vertex. isTouched follows the same split: end vertices always, internal vertices only
 * without a line, the base hit test only with a line. viewPoint1 and viewPoint2 are scratch
 * results of transformToView, read right after each call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This class supports painting/picking of FEBA-like symbols: a small marker symbol on the end points (and, when no
 * solid line is painted, on each internal vertex), optionally combined with a line. That is why
 * {@link #paintPolyline} and {@link #isTouched} are overridden.
 */
abstract class ALcdAPP6ATacticalGXYPainter2X21421 extends TLcdSymbologyRoundedPolylineGXYPainter {
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();
  private static final String FEBA_LABEL = "FEBA";

  private static final int PLACE_LEFT = 0;
  private static final int PLACE_RIGHT = 1;
  private static final int PLACE_NONE = -1;

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // lets draw symbol on the first and last vertex
    Shape oldClip = null;
    Font oldFont = null;
    RenderingHints oldHints = null;
    int pointCount = aPointList.getPointCount();
    // Graphics state is saved and changed only for two or more points, and the restore below is
    // guarded by the same test.
    if (pointCount >= 2) {
      // first we have create clip area. It is required as feature inside each line element should not covers line underlying symbol
      oldClip = aGraphics.getClip();

      oldFont = aGraphics.getFont();
      oldHints = ((Graphics2D) aGraphics).getRenderingHints();
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      aGraphics.setFont(oldFont.deriveFont(10f));
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D stringBounds = fm.getStringBounds(FEBA_LABEL, aGraphics);

      ILcdPoint point1 = aPointList.getPoint(0);
      ILcdPoint point2 = aPointList.getPoint(1);
      // The first segment decides the side of the first label: a left-pointing segment puts the
      // text to the right, so it stays outside the line end.
      boolean revert = isReverted(aContext, point1, point2);
      ArrayList<Area> clippingAreas = new ArrayList<Area>(2);

      Area area = drawMarkerArea(aGraphics, aContext, point1, stringBounds, revert ? PLACE_RIGHT : PLACE_LEFT);
      clippingAreas.add(area);

      if (pointCount > 2) {
        // long line
        // draw symbol for each internal
        if (!isSolidLine()) {
          for (int i = 1; i < aPointList.getPointCount() - 1; i++) {
            // Internal markers carry no text and add no clip area; this branch runs only when no
            // line is drawn.
            drawMarkerArea(aGraphics, aContext, aPointList.getPoint(i), null, PLACE_NONE);
          }
        }

        // draw symbol in last point
        point1 = aPointList.getPoint(pointCount - 2);
        point2 = aPointList.getPoint(pointCount - 1);
        // The last segment decides the side of the last label, the mirror of the first: normally
        // right, left when the segment points left.
        revert = isReverted(aContext, point1, point2);
        area = drawMarkerArea(aGraphics, aContext, aPointList.getPoint(pointCount - 1), stringBounds, revert ? PLACE_LEFT : PLACE_RIGHT);
        clippingAreas.add(area);

      } else {
        // short line
        area = drawMarkerArea(aGraphics, aContext, aPointList.getPoint(1), stringBounds, revert ? PLACE_LEFT : PLACE_RIGHT);
        clippingAreas.add(area);
      }
      Area clippingArea = createClippingArea(aContext, clippingAreas);
      // The clip covers only the base line painting below; the markers are already drawn.
      aGraphics.setClip(clippingArea);

    }

    if (isSolidLine()) {
      super.paintPoints(aGraphics, aMode, aContext, aPointList);
    }

    if (pointCount >= 2) {
      aGraphics.setClip(oldClip);
      aGraphics.setFont(oldFont);
      ((Graphics2D) aGraphics).setRenderingHints(oldHints);
    }

  }

  /**
   * @return true - painter will paints symbol and solid line
   */
  protected boolean isSolidLine() {
    return true;
  }

  private boolean isReverted(ILcdGXYContext aContext, ILcdPoint aPoint1, ILcdPoint aPoint2) throws TLcdOutOfBoundsException {

    transformToView(aContext, aPoint1, aPoint2);
    double polarAngle = TLinSymbologyPainterUtility.calculatePolarAngle(viewPoint1.x, viewPoint1.y, viewPoint2.x, viewPoint2.y);
    // True when the view direction from the first to the second point points into the left
    // half-plane, beyond ±π/2.
    return polarAngle > Math.PI / 2 || polarAngle < -Math.PI / 2;
  }

  private Area createClippingArea(ILcdGXYContext aContext, ArrayList<Area> aClippingAreas) {
    ILcdGXYView view = aContext.getGXYView();
    // Starts from the whole view rectangle and removes each marker square, so the line is not
    // drawn across the markers.
    Area clippingArea = new Area(new Rectangle(0, 0, view.getWidth(), view.getHeight()));
    for (Area area : aClippingAreas) {
      clippingArea.subtract(area);
    }
    return clippingArea;
  }

  private Area drawMarkerArea(Graphics aGraphics, ILcdGXYContext aContext, ILcdPoint aPoint, Rectangle2D aStringBounds, int aTextPlacement) throws TLcdOutOfBoundsException {
    transformSinglePoint(aContext, aPoint);
    int x = viewPoint1.x;
    int y = viewPoint1.y;

    drawFebaSymbol(aGraphics, x, y, aStringBounds, aTextPlacement);
    // The 10 px square matches the marker circle of radius 5 centred on the vertex.
    return new Area(new Rectangle(x - 5, y - 5, 10, 10));
  }

  /**
   * Writes the first point into viewPoint1 and, if a second is given, that one into viewPoint2;
   * callers read these fields directly.
   */
  private void transformToView(ILcdGXYContext aContext, ILcdPoint aPoint1, ILcdPoint aPoint2) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    modelWorldTransformation.modelPoint2worldSFCT(aPoint1, worldPoint);
    viewWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint1);

    if (aPoint2 != null) {
      modelWorldTransformation.modelPoint2worldSFCT(aPoint2, worldPoint);
      viewWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint2);
    }
  }

  private void transformSinglePoint(ILcdGXYContext aContext, ILcdPoint aPoint1) throws TLcdOutOfBoundsException {
    transformToView(aContext, aPoint1, null);
  }

  private void drawFebaSymbol(Graphics aGraphics, int aX, int aY, Rectangle2D aStringBounds, int aTextPlacement) {
    aGraphics.translate(aX, aY);
    // A circle of radius 5, then two lines turned by π/4 to form an X inside it; the rotation is
    // undone before the text so the text stays horizontal.
    aGraphics.drawArc(-5, -5, 10, 10, 0, 360);
    ((Graphics2D) aGraphics).rotate(Math.PI / 4.0);
    aGraphics.drawLine(-5, 0, 5, 0);
    aGraphics.drawLine(0, -5, 0, 5);
    ((Graphics2D) aGraphics).rotate(-Math.PI / 4.0);

    switch (aTextPlacement) {
      case PLACE_LEFT:
        // Left text ends 6 px beyond the circle's edge; right text starts 7 px from the centre; y
        // = height/4 lowers the baseline to roughly centre the text on the vertex.
        aGraphics.drawString(FEBA_LABEL, -(int) aStringBounds.getWidth() - 6, (int) (aStringBounds.getHeight() / 4.0)); // text to the left
        break;
      case PLACE_RIGHT:
        aGraphics.drawString(FEBA_LABEL, 7, (int) (aStringBounds.getHeight() / 4.0));                                                        // text to the right
        break;
      case PLACE_NONE:
      default:
        break;
    }
    // Undoing the translation returns the shared Graphics to its earlier origin for the next
    // marker and the clip step.
    aGraphics.translate(-aX, -aY);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    int mouseX = aContext.getX();
    int mouseY = aContext.getY();
    ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    int pointCount = points.getPointCount();
    ILcdGXYPen pen = aContext.getGXYPen();

    if (pointCount >= 2) {
      // The same sensitivity is used for every vertex test below.
      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aContext, 10);

      // check if first vertex touched
      if (pen.isTouched(points.getPoint(0), mouseX, mouseY, sensitivity, modelWorldTransformation, viewWorldTransformation)) {
        return true;
      }

      // check is last vertex touched
      if (pen.isTouched(points.getPoint(pointCount - 1), mouseX, mouseY, sensitivity, modelWorldTransformation, viewWorldTransformation)) {
        return true;
      }

      // for long lines check internal vertexes
      if (!isSolidLine()) {
        for (int i = 1; i < pointCount - 1; i++) {
          if (pen.isTouched(points.getPoint(i), mouseX, mouseY, sensitivity, modelWorldTransformation, viewWorldTransformation)) {
            return true;
          }
        }
      }
    }
    // for a solid line, also use the touch check of the base implementation
    return isSolidLine() && super.isTouched(aGraphics, aMode, aContext);
  }
}

/*
 * Paints a closed polygon whose point 0 is an anchor marked with a symbol, while points 1 to n-1
 * form the ring. paintPoints projects each ring corner from model to world to view, derives each
 * edge's length and angle, and hands a translated, rotated Graphics copy to the abstract
 * paintSegment; drawSymbol marks the anchor. paintSegments draws a plain outline while the shape
 * is being edited or dragged. isTouched and getTouchedSegment test the ring and the anchor, and
 * ShiftedPointList hides point 0 from the pen. The scratch points worldPoint, viewPoint and
 * endViewPoint are reused by these methods on every call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

abstract class ALcdMS2525bGXYLinePolygonMiddlePainter
    extends ALcdMS2525bGXYLinePointListPainter {
  /**
   * Scratch buffer for the view position of the current segment's end; paintPoints and isTouched
   * both overwrite it.
   */
  private final Point endViewPoint = new Point();

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdMS2525bGXYLinePolygonMiddlePainter.class.getName());
  /**
   * Larger of the two constructor widths, raised to at least 1; isTouched turns it into line and
   * handle sensitivities.
   */
  protected int touchWidth;
  // the number of points of the line type
  private int numberOfPoints;

  public ALcdMS2525bGXYLinePolygonMiddlePainter(int dessous, int dessus) {
    // Uses an nb of 1 by default.
    this(1, dessous, dessus);
  }

  public ALcdMS2525bGXYLinePolygonMiddlePainter(int nb, int dessous, int dessus) {
    // The superclass always receives 3 here whatever nb is; nb is only stored in numberOfPoints.
    // For example, dessous 2 and dessus 5 give a touchWidth of 5, and 0 and 0 give 1.
    super(3, false);
    numberOfPoints = nb;
    touchWidth = dessus > dessous ? dessus : dessous;
    if (touchWidth < 1) {
      touchWidth = 1;
    }
    setMode(POLYGON);
  }

  /**
   * Paints a segment of the polygon.
   */
  public abstract void paintSegment(Graphics aGraphics,
                                    int aLength,
                                    ILcdGXYPen aPen,
                                    boolean aFirstSegment,
                                    boolean aFlipped,
                                    ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException;

  // Paint a symbol on a point
  public abstract void drawSymbol(Graphics aGraphics, int aX, int aY, int aSize);

  /**
  * Always throws, because the polygon has no point bounds.
  */
  public Rectangle getPointBounds(Point aPoint) throws TLcdNoBoundsException {
    throw new TLcdNoBoundsException();
  }

  @Override
  public void paintSegments(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aILcdGXYContext,
                            int aCurrentNumberOfPoints,
                            int aIndexOfEditedPoint,
                            boolean aTranslating,
                            ILcdPointList aILcdPointList,
                            int aSpecificDeltaX,
                            int aSpecificDeltaY,
                            int aMouseDeltaX,
                            int aMouseDeltaY) throws TLcdOutOfBoundsException {

    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model_xyworld_transformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    // With three or more points the outline covers only the ring 1..n-1; the anchor at point 0 is
    // left out.
    if (aCurrentNumberOfPoints >= 3) {
      if (aTranslating) {
        // The whole figure is shifted by the mouse delta, and the finally block undoes the
        // translation even when a transformation throws, so the caller's Graphics keeps its
        // origin.
        aGraphics.translate(aMouseDeltaX, aMouseDeltaY);
        try {
          // Starting at the last point makes the first drawLineTo, to point 1, draw the closing
          // edge; the loop then draws 1→2 up to n-2→n-1 and leaves the pen at the last point.
          pen.moveTo(aILcdPointList.getPoint(aCurrentNumberOfPoints - 1), model_xyworld_transformation, gxyview_xyworld_transformation);
          for (int i = 1; i < aCurrentNumberOfPoints; i++) {
            pen.drawLineTo(aILcdPointList.getPoint(i), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
          }
        } finally {
          aGraphics.translate(-aMouseDeltaX, -aMouseDeltaY);
        }
      } else if (aIndexOfEditedPoint >= 0) {

        // When the anchor itself is dragged, a line from its offset view position to point 1 shows
        // the link between anchor and ring; the pen is then placed again at point 1 below.
        if (aIndexOfEditedPoint == 0) {
          ILcdPoint p = aILcdPointList.getPoint(0);
          model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
          gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
          pen.moveTo(viewPoint.x + aSpecificDeltaX, viewPoint.y + aSpecificDeltaY,
                     model_xyworld_transformation, gxyview_xyworld_transformation);
          pen.drawLineTo(aILcdPointList.getPoint(1), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        }

        // The ring outline starts at point 1, taken at its offset position if it is the edited
        // point.
        if (aIndexOfEditedPoint == 1) {
          ILcdPoint p = aILcdPointList.getPoint(1);
          model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
          gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
          pen.moveTo(viewPoint.x + aSpecificDeltaX, viewPoint.y + aSpecificDeltaY,
                     model_xyworld_transformation, gxyview_xyworld_transformation);
        } else {
          pen.moveTo(aILcdPointList.getPoint(1), model_xyworld_transformation, gxyview_xyworld_transformation);
        }

        // Each edge end that is the edited point is drawn at its view position plus the specific
        // delta, so both edges meeting that point follow the drag.
        for (int i = 2; i < aCurrentNumberOfPoints; i++) {
          if (aIndexOfEditedPoint == i) {
            ILcdPoint p = aILcdPointList.getPoint(i);
            model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
            gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
            pen.drawLineTo(viewPoint.x + aSpecificDeltaX, viewPoint.y + aSpecificDeltaY,
                           model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
          } else {
            pen.drawLineTo(aILcdPointList.getPoint(i), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
          }
        }
      } else {
        // Same order as the translating branch: the closing edge comes first, then the ring, and
        // the pen ends at the last point.
        pen.moveTo(aILcdPointList.getPoint(aCurrentNumberOfPoints - 1), model_xyworld_transformation, gxyview_xyworld_transformation);
        for (int i = 1; i < aCurrentNumberOfPoints; i++) {
          pen.drawLineTo(aILcdPointList.getPoint(i), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        }
      }

      // When bit 0x100 of the mode is set, a rubber line runs from the pen's current end to the
      // mouse, and the next step closes it back to point 1, which previews where a new point would
      // go.
      if ((aMode & 0x100) == 256) {
        pen.drawLineTo(aILcdGXYContext.getX(), aILcdGXYContext.getY(),
                       model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }

      // Closes the outline at point 1, using its shifted position if point 1 is the one being
      // edited.
      if (aIndexOfEditedPoint == 1) {
        ILcdPoint p = aILcdPointList.getPoint(1);
        model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
        gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        pen.drawLineTo(viewPoint.x + aSpecificDeltaX, viewPoint.y + aSpecificDeltaY,
                       model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      } else {
        pen.drawLineTo(aILcdPointList.getPoint(1), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }


    } else if (aCurrentNumberOfPoints == 2) {
      // With exactly two points (anchor plus one ring point) only the rubber line from point 1 to
      // the mouse is drawn; with fewer points nothing is drawn.
      if ((aMode & 0x100) == 256) {
        pen.moveTo(aILcdPointList.getPoint(1), model_xyworld_transformation, gxyview_xyworld_transformation);
        pen.drawLineTo(aILcdGXYContext.getX(), aILcdGXYContext.getY(), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }
    }
  }

  /**
   * Paints all the segments of the area.
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aILcdGXYContext,
                            ILcdPointList aILcdPointList)
      throws TLcdOutOfBoundsException {
    int n = aILcdPointList.getPointCount();
    // Reads point 0 before any count check, so the list must hold at least one point.
    ILcdPoint p = aILcdPointList.getPoint(0);
    ILinSymbologyStyle line = getStyle();
    ILcdModelXYWorldTransformation model_xyworld_transformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, endViewPoint);
    drawSymbol(aGraphics, endViewPoint.x, endViewPoint.y, line.getSizeSymbol());

    // With fewer than three points only the anchor symbol is painted, because the ring needs at
    // least two points.
    if (n < 3) {
      return;
    }
    // Starting from the last point makes the i == 1 pass paint the closing edge n-1→1, and that
    // edge is the one flagged as the first segment.
    p = aILcdPointList.getPoint(n - 1);
    model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, endViewPoint);

    for (int i = 1; i < n; i++) {
      // The previous end becomes this segment's start.
      viewPoint.x = endViewPoint.x;
      viewPoint.y = endViewPoint.y;
      p = aILcdPointList.getPoint(i);
      model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
      gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, endViewPoint);
      double dx = endViewPoint.x - viewPoint.x;
      double dy = endViewPoint.y - viewPoint.y;
      // Length is truncated to whole pixels; dx 3 and dy -4 give 5.
      int length = (int) Math.sqrt(dx * dx + dy * dy);
      // A vertical edge would divide by zero, so its slope is forced to 0 and the edge is resolved
      // in the slope == 0 branch below.
      double slope = dx == 0 ? 0 : dy / dx;
      // Angle between the segment and the horizontal.
      double angle = Math.atan(slope);
      // Angle correction when dest_corner is above origin_corner.
      if (angle > 0 && dy < 0) {
        angle -= Math.PI;
      } else if (angle < 0 && dy > 0) {
        angle += Math.PI;
      } else if (slope == 0) {
        // Degenerate cases on horizontal and vertical lines,
        // either in ascending or descending order.
        if (dx == 0) {
          // Coincident points (dx and dy both 0) keep an angle of 0 and a length of 0.
          if (dy > 0) {
            angle = Math.PI / 2;
          } else if (dy < 0) {
            angle = -Math.PI / 2;
          }
        } else if (dx < 0) {
          angle = Math.PI;
        }

      }

      // The copy lets the segment's translation and rotation be applied without touching
      // aGraphics. After them the segment runs from (0,0) to (length,0), and the cast needs a
      // Graphics2D.
      Graphics gg = aGraphics.create();
      gg.translate(viewPoint.x, viewPoint.y);
      ((Graphics2D) gg).rotate(angle);
      // Flipped is true for leftward edges, for example an angle of π when dx < 0 and dy == 0, so
      // subclasses can keep decorations upright.
      paintSegment(gg, length, aILcdGXYContext.getGXYPen(), i == 1,
                   angle > Math.PI / 2 || angle < -Math.PI / 2,
                   model_xyworld_transformation, gxyview_xyworld_transformation);
      gg.dispose();

    }
  }

  /**
  * Returns true when the mouse touches the polygon or the symbol.
  */
  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {

    int mouseX = gxyContext.getX();
    int mouseY = gxyContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    int n = points.getPointCount();
    ILcdGXYPen pen = gxyContext.getGXYPen();
    // Edges and handles get separate tolerances, both derived from touchWidth.
    int sensitivity = TLinGXYPainterUtil.getSensitivity(gxyContext, touchWidth);
    int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles(gxyContext, touchWidth);

    // Starting at i = 2 skips the edge from the anchor to point 1; each pass also tests the handle
    // at point i.
    for (int i = 2; i < n; i++) { // no closing
      if (pen.isLineTouched(points.getPoint(i - 1), points.getPoint(i), mouseX, mouseY, true, sensitivity,
                            modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
        return true;
      }
      if (pen.isTouched(points.getPoint(i), mouseX, mouseY, sensitivityH,
                        modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
        return true;
      }
    }

    // and more regarding the closing
    if (pen.isLineTouched(points.getPoint(n - 1), points.getPoint(1), mouseX, mouseY, true,
                          sensitivity,
                          modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
      return true;
    }
    // The handle at point 1 is tested here because the loop only covers handles from point 2 on.
    if (pen.isTouched(points.getPoint(1), mouseX, mouseY,
                      sensitivityH,
                      modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
      return true;
    }

    // check the symbol at the first point
    ILcdPoint p = points.getPoint(0);

    // The anchor counts as touched when the truncated pixel distance is at most the style's symbol
    // size. For example, dx 6 and dy 8 give 10, which hits with size 10 and misses with size 9. A
    // failed transformation counts as a miss.
    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(p, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, endViewPoint);
      int dx = endViewPoint.x - mouseX;
      int dy = endViewPoint.y - mouseY;
      int l = (int) Math.sqrt(dx * dx + dy * dy);
      if (l > getStyle().getSizeSymbol()) {
        return false;
      }
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }

    return true;
  }

  /**
   * Returns the number of the segment that was selected.
   * The first point holds the symbol, so segments are searched from the second point on.
   *
   * @param aGraphics graphics context.
   * @param aRenderMode current render mode.
   * @param aGXYContext the <code>ILcdGXYContext</code> providing the context for painting.
   * @return the number of the segment that was selected or -1 if none found.
   */
  @Override
  public int getTouchedSegment(Graphics aGraphics, int aRenderMode, final ILcdGXYContext aGXYContext) {
    // Subtracting the context deltas gives the mouse position without the current drag offset.
    int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
    // Bit 2 of the render mode decides whether hot points take part in the hit test.
    boolean includesHotPoints = (aRenderMode & 2) != 0;

    int touched_segment;
    try {
      // The pen sees the list without the anchor, so its index 0 is the edge that starts at
      // original point 1.
      touched_segment = aGXYContext.getGXYPen().
          getTouchedSegment(new ShiftedPointList((ILcdPointList) getObject()),
                            true,
                            x_origin,
                            y_origin,
                            includesHotPoints,
                            aGXYContext.getModelXYWorldTransformation(),
                            aGXYContext.getGXYViewXYWorldTransformation());
      // Negative results all become -1.
      if (touched_segment <= -1) {
        return -1;
      }
    } catch (Exception e) {
      // Any failure, including a getObject that is not a point list, is logged at trace level and
      // reported as no hit.
      sLogger.trace("FAILED: ALcdMS2525bGXYLinePolygonMiddlePainter.getTouchedSegment: " + getObject() + " : " + e);
      return -1;
    }
    // Shifts the index back to the original numbering, so a pen result of 0 becomes 1.
    return touched_segment + 1;
  }

  /**
   * Read-through view that drops point 0. Over five points it reports a count of 4, and
   * getPoint(0) returns original point 1.
   */
  private static class ShiftedPointList implements ILcdPointList {
    private ILcdPointList pointList;

    public ShiftedPointList(final ILcdPointList aPointList) {
      pointList = aPointList;
    }

    @Override
    public int getPointCount() {
      return pointList.getPointCount() - 1;
    }

    @Override
    public ILcdPoint getPoint(final int aIndex) throws IndexOutOfBoundsException {
      return pointList.getPoint(aIndex + 1);
    }
  }

}

package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Closed polygon whose segments are painted one by one, each rotated along its own direction.
 */
abstract class ALcdMS2525bGXYLinePolygonPainter
    extends ALcdMS2525bGXYLinePointListPainter {
  private final Point endViewPoint = new Point();

  // Number of pixels surrounding each side of the line determining its boundary when
  // checking whether the line is touched
  protected int touchWidth;
  // the number of points of the line type
  private int numberOfPoints;

  public ALcdMS2525bGXYLinePolygonPainter(int dessous, int dessus) {
    this(2, dessous, dessus);
  }

  public ALcdMS2525bGXYLinePolygonPainter(int nb, int dessous, int dessus) {
    super(nb, true);
    // The touch width is the larger of the two offsets, with a minimum of 1 pixel.
    touchWidth = dessus > dessous ? dessus : dessous;
    if (touchWidth < 1) {
      touchWidth = 1;
    }
    setMode(POLYGON);
  }

  /**
   * Passes 3 to the superclass along with the polyline flag, then sets numberOfPoints to nb.
   */
  protected ALcdMS2525bGXYLinePolygonPainter(int nb, boolean isPolyline, int dessous, int dessus) {
    super(3, isPolyline);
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
                                    ILcdGXYContext aGXYContext,
                                    boolean aFirstSegment,
                                    boolean aFlipped) throws TLcdOutOfBoundsException;

  /**
  * Paints the polygon, as in edit mode. If aTranslating, do a translation of aMouseDeltaX,
  * aMouseDeltaY of the whole figure. Throws a TLcdOutOfBoundsException if any
  * of the points cannot be transformed from the model to the world plane.
  * @param aSpecificDeltaX The x offset to apply to the <code>point</code> with
  * <code>index</code>.
  * @param aSpecificDeltaY The y offset to apply to the <code>point</code> with
  * <code>index</code>.
  * @param aMouseDeltaX The x offset to apply to the whole shape.
  * @param aMouseDeltaY The y offset to apply to the whole shape.
  * @param aGraphics The graphics object.
  */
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

    if (aCurrentNumberOfPoints >= 2) {
      if (aTranslating) {
        aGraphics.translate(aMouseDeltaX, aMouseDeltaY);
        try {
          // Draws the open polyline, then adds the closing edge from the last point to point 0.
          pen.drawPolyline(aILcdPointList, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
          pen.moveTo(aILcdPointList.getPoint(aCurrentNumberOfPoints - 1), model_xyworld_transformation, gxyview_xyworld_transformation);
          pen.drawLineTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        } finally {
          aGraphics.translate(-aMouseDeltaX, -aMouseDeltaY);
        }
      } else if (aIndexOfEditedPoint >= 0) {

        // Move the beginning of the polyline to the correct position
        if (aIndexOfEditedPoint == 0) {
          ILcdPoint p = aILcdPointList.getPoint(0);
          model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
          gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
          // Point 0 is shifted by the specific delta when it is the one being edited.
          pen.moveTo(viewPoint.x + aSpecificDeltaX, viewPoint.y + aSpecificDeltaY,
                     model_xyworld_transformation, gxyview_xyworld_transformation);
        } else {
          pen.moveTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation);
        }

        // Draw the moved segments
        for (int i = 1; i < aCurrentNumberOfPoints; i++) {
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
        pen.drawPolyline(aILcdPointList, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        // The pen is left at the last point so that the rubber band, or the closing line, starts
        // from there.
        pen.moveTo(aILcdPointList.getPoint(aCurrentNumberOfPoints - 1), model_xyworld_transformation, gxyview_xyworld_transformation);
      }

      // Bit 0x100 of the mode draws a rubber-band line from the current pen position to the mouse.
      if ((aMode & 0x100) == 256) {
        pen.drawLineTo(aILcdGXYContext.getX(), aILcdGXYContext.getY(),
                       model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }

      //Draw the moved segments for the last segment between the origin and first point of the polyline
      if (aIndexOfEditedPoint == 0) {
        ILcdPoint p = aILcdPointList.getPoint(0);
        model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
        gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        pen.drawLineTo(viewPoint.x + aSpecificDeltaX, viewPoint.y + aSpecificDeltaY,
                       model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      } else {
        pen.drawLineTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }

    } else if (aCurrentNumberOfPoints == 1) {
      if ((aMode & 0x100) == 256) {
        pen.moveTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation);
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

    // Start at the last corner, so the closing segment from corner n-1 to corner 0
    // is painted first.

    ILcdPoint p = aILcdPointList.getPoint(n - 1);
    ILcdModelXYWorldTransformation model_xyworld_transformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, endViewPoint);

    for (int i = 0; i < n; i++) {
      viewPoint.x = endViewPoint.x;
      viewPoint.y = endViewPoint.y;
      p = aILcdPointList.getPoint(i);
      model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
      gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, endViewPoint);
      double dx = endViewPoint.x - viewPoint.x;
      double dy = endViewPoint.y - viewPoint.y;
      int length = (int) Math.sqrt(dx * dx + dy * dy);
      double slope = dx == 0 ? 0 : dy / dx;
      // Angle between the segment and the horizontal.
      double angle = Math.atan(slope);
      // Angle correction when dest_corner is above origin_corner.
      if (angle > 0 && dy < 0) {
        // atan only returns values between -pi/2 and pi/2, so a segment pointing the other way is
        // turned by pi. For example, dx -1 and dy 1 give -pi/4, which becomes 3pi/4.
        angle -= Math.PI;
      } else if (angle < 0 && dy > 0) {
        angle += Math.PI;
      } else if (slope == 0) {
        // Degenerate cases on horizontal and vertical lines,
        // either in ascending or descending order.
        if (dx == 0) {
          if (dy > 0) {
            angle = Math.PI / 2;
          } else if (dy < 0) {
            angle = -Math.PI / 2;
          }
        } else if (dx < 0) {
          angle = Math.PI;
        }

      }
      // Each segment paints on its own copy of the graphics, translated to the segment start and
      // rotated along it. Disposing the copy keeps aGraphics unchanged.
      Graphics gg = aGraphics.create();
      gg.translate(viewPoint.x, viewPoint.y);
      ((Graphics2D) gg).rotate(angle);
      // The closing segment (i == 0) is reported as the first segment.
      paintSegment(gg, length, aILcdGXYContext,
                   i == 0,
                   angle > Math.PI / 2 || angle < -Math.PI / 2);
      gg.dispose();
    }
  }

  /**
  * Returns true when the mouse touches the polygon.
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
    int sensitivity = TLinGXYPainterUtil.getSensitivity(gxyContext, touchWidth);

    for (int i = 1; i < n; i++) {
      if (pen.isLineTouched(points.getPoint(i - 1), points.getPoint(i), mouseX, mouseY, true, sensitivity,
                            modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
        return true;
      }
    }

    // and more regarding the closing
    if (pen.isLineTouched(points.getPoint(n - 1), points.getPoint(0), mouseX, mouseY, true,
                          sensitivity,
                          modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
      return true;
    }

    // When no edge is hit, the superclass test decides.
    return super.isTouched(g, mode, gxyContext);
  }

}

/*
 * Paints a multi-point line symbol one segment at a time and leaves the look of each segment to
 * subclasses. paintPoints turns each pair of consecutive model points into view coordinates. It
 * then translates and rotates a copy of the Graphics so the segment starts at the origin and runs
 * along the x-axis, and calls drawSegment with the segment's length. paintSegments draws a plain
 * polyline while the shape is being moved or edited, and can add a line to the mouse. isTouched
 * hit-tests every segment with the pen before falling back to the superclass. The inherited
 * worldPoint and viewPoint fields are shared scratch buffers that each call overwrites.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * This gxy painter paints the segments of a line.
 */
abstract class ALcdMS2525bGXYLinePolylinePainter extends ALcdMS2525bGXYLinePointListPainter {
  /**
   * Holds the view position of the current segment's end point; paintPoints reuses it as the next
   * segment's start, so each model point is transformed only once.
   */
  private final Point secondViewPoint = new Point();

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdMS2525bGXYLinePolylinePainter.class.getName());

  /**
   * Tolerance passed to TLinGXYPainterUtil.getSensitivity when hit-testing segments; the
   * constructor keeps it at or above both the given minimum and 1.
   */
  protected int sensitivity;

  protected ALcdMS2525bGXYLinePolylinePainter(int aMinimumSensitivity, int aSensitivity) {
    // Uses 2 as the number of selected point qualifiers.
    this(2, aMinimumSensitivity, aSensitivity);
  }

  protected ALcdMS2525bGXYLinePolylinePainter(int aNrOfSelectedPointQualifiersNeeded, int aMinimumSensitivity, int aSensitivity) {
    super(aNrOfSelectedPointQualifiersNeeded, true);
    // For example, a minimum of 3 with a requested 1 gives 3, and a minimum of 0 with a requested
    // 0 gives 0, which the check below raises to 1.
    sensitivity = aSensitivity > aMinimumSensitivity ? aSensitivity : aMinimumSensitivity;
    if (sensitivity < 1) {
      sensitivity = 1;
    }
  }

  /**
   * Receives a Graphics whose origin is the segment start and whose x-axis points toward the
   * segment end, so an implementation draws from (0,0) to (aSegmentLength,0). aReversed is true
   * when the segment angle lies outside the range from -π/2 to π/2.
   */
  public abstract void drawSegment(Graphics aGraphics, int aSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aFirstSegment, boolean aReversed, int aSegmentIndex, int aSegmentCount) throws TLcdOutOfBoundsException;

  @Override
  public void paintSegments(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, int aCurrentNumberOfPoints, int aIndexOfEditedPoint, boolean aTranslating, ILcdPointList aILcdPointList, int aSpecificDeltaX, int aSpecificDeltaY, int aMouseDeltaX, int aMouseDeltaY) throws TLcdOutOfBoundsException {
    try {
      if (aCurrentNumberOfPoints >= 1) {
        ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation model_xyworld_transformation = aILcdGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aILcdGXYContext.getGXYViewXYWorldTransformation();
        // The finally block restores the translation even if drawing throws, so later painting on
        // the same Graphics is not offset by the mouse delta.
        if (aTranslating) {
          aGraphics.translate(aMouseDeltaX, aMouseDeltaY);
          try {
            pen.drawPolyline(aILcdPointList, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
          } finally {
            aGraphics.translate(-aMouseDeltaX, -aMouseDeltaY);
          }
        } else if (aIndexOfEditedPoint >= 0) {
          if (aIndexOfEditedPoint == 0) {
            ILcdPoint p = aILcdPointList.getPoint(0);
            model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
            gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
            pen.moveTo(
                    viewPoint.x + aSpecificDeltaX,
                    viewPoint.y + aSpecificDeltaY,
                    model_xyworld_transformation,
                    gxyview_xyworld_transformation
                      );
          }
          else {
            pen.moveTo(aILcdPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation);
          }
          for (int i = 1; i < aCurrentNumberOfPoints; i++) {
            if (aIndexOfEditedPoint == i) {
              ILcdPoint p = aILcdPointList.getPoint(i);
              model_xyworld_transformation.modelPoint2worldSFCT(p, worldPoint);
              gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
              pen.drawLineTo(
                      viewPoint.x + aSpecificDeltaX,
                      viewPoint.y + aSpecificDeltaY,
                      model_xyworld_transformation,
                      gxyview_xyworld_transformation,
                      aGraphics
                        );
            }
            else {
              pen.drawLineTo(aILcdPointList.getPoint(i), model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
            }
          }
        } else {
          pen.drawPolyline(aILcdPointList, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        }
        // Moves the pen back to the last counted point so the optional line to the mouse starts
        // there.
        pen.moveTo(aILcdPointList.getPoint(aCurrentNumberOfPoints - 1), model_xyworld_transformation, gxyview_xyworld_transformation);
        // When this mode flag is set, a line is drawn from the last point to the current mouse position.
        if ((aMode & 0x100) == 256) {
          pen.drawLineTo(
                  aILcdGXYContext.getX(),
                  aILcdGXYContext.getY(),
                  model_xyworld_transformation,
                  gxyview_xyworld_transformation,
                  aGraphics
                    );
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // Points that cannot be transformed are not painted.
    } catch (IndexOutOfBoundsException exc) {
      // An index error, for example when aCurrentNumberOfPoints exceeds the list size, is logged
      // rather than rethrown; a transformation failure silently stops the rest of the painting.
      sLogger.error(exc.getMessage(), exc);
    }
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // With a single point the loop below never runs, so nothing is drawn.
    int pointCount = aPointList.getPointCount();
    ILcdPoint point = aPointList.getPoint(0); // Get the start ILcdPoint of the new segment.
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewXYWorldTransformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    // Convert ILcdModel ILcdPoint to world ILcdPoint
    modelXYWorldTransformation.modelPoint2worldSFCT(point, worldPoint);
    // Convert world ILcdPoint to view ILcdPoint.
    viewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, secondViewPoint);

    for (int i = 1; i < pointCount; i++) {
      // The previous segment's end becomes this segment's start.
      viewPoint.x = secondViewPoint.x;
      viewPoint.y = secondViewPoint.y;
      point = aPointList.getPoint(i); // Get the next ILcdPoint of the segment.

      // Convert ILcdModel ILcdPoint to world ILcdPoint
      modelXYWorldTransformation.modelPoint2worldSFCT(point, worldPoint);
      // Convert world ILcdPoint to view ILcdPoint.
      viewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, secondViewPoint);

      double[] polarCoordinates = TLinSymbologyPainterUtility.calculatePolarCoordinates(viewPoint.x, viewPoint.y, secondViewPoint.x, secondViewPoint.y);
      double r = polarCoordinates[0];

      double theta = polarCoordinates[1];

      // Each segment gets its own Graphics copy so translations and rotations don't build up
      // across segments; dispose releases the copy.
      Graphics gg = aGraphics.create();
      gg.translate(viewPoint.x, viewPoint.y);
      ((Graphics2D)gg).rotate(theta);
      // The segment index runs from 0 and the count is the number of segments: 4 points give
      // indices 0, 1 and 2 with a count of 3, and the first-segment flag is true only for index 0.
      drawSegment(gg, (int) r, aILcdGXYContext, i == 1, theta > (Math.PI / 2) || theta < -(Math.PI / 2), i - 1, pointCount-1);
      gg.dispose();
    }
  }

  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {
    int mouseX = gxyContext.getX();
    int mouseY = gxyContext.getY();

    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());

    int n = points.getPointCount();
    ILcdGXYPen pen = gxyContext.getGXYPen();
    // Tests each pair of consecutive points as a line and returns as soon as one lies within the
    // sensitivity of the mouse.
    for (int i = 1; i < n; i++) {
      if (pen.isLineTouched(points.getPoint(i - 1), points.getPoint(i), mouseX, mouseY, true,
          TLinGXYPainterUtil.getSensitivity(gxyContext, sensitivity), modelXYWorldTransformation,
          gxyViewXYWorldTransformation)) {
        return true;
      }
    }
    // When no segment is near the mouse, the superclass decides, for example for the point
    // handles.
    return super.isTouched(g, mode, gxyContext);
  }
}

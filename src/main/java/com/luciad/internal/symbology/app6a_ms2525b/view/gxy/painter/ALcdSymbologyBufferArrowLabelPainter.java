/*
 * Lays out and paints a text label beside the last segment of the painted object's point list,
 * rotated to follow that segment and turned half a turn when needed so the text stays upright.
 * Both labelBoundsSFCT and paintLabelContent first call computeArrowAngles. It projects the last
 * two points to view coordinates, derives the segment angle, stores the two rotation origins in
 * anchorPoints and fills labelBounds through layoutLabel. These results live in shared instance
 * fields that are overwritten on every call, so callers read them right after computing them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Abstract class for painters with an arrow head
 * and a label at the last segment of the path.
 */
abstract class ALcdSymbologyBufferArrowLabelPainter
        extends ALcdMilitarySymbolLabelPainter {
  /**
   * View position of the last point of the path; together with the inherited viewPoint it defines
   * the segment the label follows.
   */
  private final Point connectionPoint = new Point();
  /**
   * Scratch result for labelBoundsSFCT, reused for both rotation steps.
   */
  private final Point rotatedPoint = new Point();

  /**
   * Gap in pixels between the end of the text and the start of the arrow head.
   */
  protected static final int SPACE = 4; //spacing between text and arrow

  private String fLabel;

  /**
   * Arrow length as a multiple of the object's width; the result is capped at the segment length.
   */
  private double fArrowLengthFraction = 2.;

  // Dedicated AWT drawing objects.
  protected Point[] anchorPoints = new Point[]{
          new Point(), new Point()
  };

  // Bounding boxes.
  protected Rectangle labelBounds = new Rectangle();

  // Cache points.
  private Point fWidthPointSFCT = new Point();
  /**
   * Reused output buffers, overwritten on each layout pass.
   */
  private TLcdLonLatPoint fArcPoint = new TLcdLonLatPoint();
  private TLcdXYZPoint fWorldStartPoint = new TLcdXYZPoint();
  private TLcdXYZPoint fWorldEndPoint = new TLcdXYZPoint();

  String getLabel() {
    return fLabel;
  }

  void setLabel(String aLabel) {
    fLabel = aLabel;
  }

  double getArrowLengthFraction() {
    return fArrowLengthFraction;
  }

  void setArrowLengthFraction(double aArrowLengthFraction) {
    fArrowLengthFraction = aArrowLengthFraction;
  }

  // Common methods for the painter

  protected void layoutLabel(Rectangle2D aStringBounds,
                             double aBoundsWidth,
                             double aLineLength,
                             double aArrowLength,
                             boolean aArrowDirection,
                             Rectangle aRectangleSFCT) {
    computeLabelBounds(aStringBounds, aBoundsWidth, aLineLength, aArrowLength, aArrowDirection, aRectangleSFCT);
  }

  /**
   * Places the label relative to the segment's midpoint in the rotated frame, just past the arrow
   * head. With a length of 100, an arrow of 10 and text 30 wide, the forward layout gives x = 50 -
   * 10 - 4 - 30 = 6, so the text ends 14 px before the segment end. The flipped layout gives x =
   * -50 + 14 = -36. The label sits below the line by the bounds width plus 2 px.
   */
  static void computeLabelBounds(Rectangle2D aStringBounds,
                                 double aBoundsWidth,
                                 double aLineLength,
                                 double aArrowLength,
                                 boolean aArrowDirection,
                                 Rectangle aRectangleSFCT) {
    int x = aArrowDirection ? ((int) aLineLength) / 2 - (int) aArrowLength - SPACE -
                              (int) aStringBounds.getWidth()
            : -(int) aLineLength / 2 + ((int) aArrowLength + SPACE);
    aRectangleSFCT.setBounds(x, ((int) aBoundsWidth) + 2, (int) aStringBounds.getWidth(),
                             (int) aStringBounds.getHeight());
  }

  //Handling of g preparing

  @Override
  protected void prepareGraphics(Graphics aGraphics) {
    super.prepareGraphics(aGraphics);
    ( (Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                               RenderingHints.VALUE_ANTIALIAS_ON);
    ( (Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext,
                                Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    double rot_angle = 0.;
    boolean bounds_set = false;

    String label = getLabel();
    if (label == null) {
      throw new TLcdNoBoundsException();
    }

    prepareGraphics(aGraphics);
    try {
      // computeArrowAngles can return without touching the rectangle, for example on an
      // out-of-bounds projection. Resetting it to zero size lets the check below detect that case.
      labelBounds.setSize(0, 0);
      double[] rot_angles =
              computeArrowAngles(label, aGraphics, aGXYContext, anchorPoints, labelBounds);
      if (labelBounds.getWidth() == 0 || labelBounds.getHeight() == 0) {
        throw new TLcdNoBoundsException();
      }

      boolean temp_set = false;
      Rectangle temp_bounds = new Rectangle();
      // Only the returned flag is used to decide whether any bounds exist.
      temp_set = unionBounds(labelBounds, temp_set, temp_bounds);

      if (temp_set) {
        // Follows the same chain that paintLabelContent applies to the Graphics. It rotates by the
        // segment angle at the segment start, then by the extra upright turn at the midpoint,
        // which yields the label's corner in view coordinates.
        TLinSymbologyPainterUtility.rotatedPointSFCT(
                anchorPoints[0].x + anchorPoints[1].x,
                anchorPoints[0].y + anchorPoints[1].y,
                anchorPoints[0].x,
                anchorPoints[0].y,
                rot_angles[0],
                rotatedPoint);

        // The returned angle is the total rotation, while the rectangle keeps the unrotated label
        // size.
        rot_angle = rot_angles[0] + rot_angles[1];
        TLinSymbologyPainterUtility.rotatedPointSFCT(
                rotatedPoint.x + (int) temp_bounds.getX(),
                rotatedPoint.y + (int) temp_bounds.getY(),
                rotatedPoint.x, rotatedPoint.y, rot_angle, rotatedPoint);

        aRectangleSFCT.setLocation((int) rotatedPoint.getX(), (int) rotatedPoint.getY());
        aRectangleSFCT.setSize((int) temp_bounds.getWidth(), (int) temp_bounds.getHeight());
        bounds_set = true;
      }

    } finally {
      // Runs even when computing the angles throws, so the Graphics settings are always restored.
      restoreGraphics(aGraphics);
    }

    if (!bounds_set) {
      throw new TLcdNoBoundsException();
    }

    return rot_angle;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    try {
      String label = getLabel();
      if (label == null) {
        return;
      }

      // Reset for the same reason as in labelBoundsSFCT: an unchanged zero size means nothing
      // could be laid out.
      labelBounds.setSize(0, 0);
      double[] rot_angles = computeArrowAngles(label, aGraphics, aGXYContext, anchorPoints,
                                               labelBounds);
      if (labelBounds.getWidth() == 0 || labelBounds.getHeight() == 0) {
        return;
      }

      ( (Graphics2D) aGraphics).setStroke(labelStroke);

      // A child Graphics keeps the translations and rotations from leaking into the caller's
      // Graphics.
      Graphics gg = aGraphics.create();
      gg.translate((int) anchorPoints[0].getX(), (int) anchorPoints[0].getY());
      ( (Graphics2D) gg).rotate(rot_angles[0]);

      // The second origin is expressed in the already rotated frame, so it moves along the segment
      // to its midpoint.
      gg.translate( (int) anchorPoints[1].getX(), (int) anchorPoints[1].getY());
      ( (Graphics2D) gg).rotate(rot_angles[1]);

      drawLabel(gg, label,
                                   (int) labelBounds.getX(), (int) labelBounds.getY(),
                                   (int) labelBounds.getWidth(), (int) labelBounds.getHeight());

    } catch (TLcdNoBoundsException nbe) {}
  }

  /**
   * Returns {segment angle, 0 or PI} and writes the two rotation origins and the label rectangle.
   * An out-of-bounds projection is swallowed and yields {0, 0}, with the outputs left as they
   * were.
   */
  private double[] computeArrowAngles(String aLabel,
                                      Graphics aGraphics,
                                      ILcdGXYContext aGXYContext,
                                      Point[] aRotPointSFCT,
                                      Rectangle aRectangleSFCT) throws TLcdNoBoundsException {


    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    double[] rot_angle = {0.0, 0.0};

    // get points of the path to paint
    int pointCount = points.getPointCount();
    // A segment needs at least two points; with fewer there is nothing to align the label to.
    if (pointCount < 2) {
      throw new TLcdNoBoundsException();
    }

    try {
      ( (Graphics2D) aGraphics).setStroke(labelStroke);

      // Only the final segment of the path is used.
      ILcdPoint p1 = points.getPoint(pointCount - 2);
      ILcdPoint p2 = points.getPoint(pointCount - 1);

      // transform model points to view points
      mwt.modelPoint2worldSFCT(p1, fWorldStartPoint);
      // viewPoint must hold the segment start before computeBoundsWidth runs, because that method
      // measures from it.
      vwt.worldPoint2viewAWTPointSFCT(fWorldStartPoint, viewPoint);

      mwt.modelPoint2worldSFCT(p2, fWorldEndPoint);
      vwt.worldPoint2viewAWTPointSFCT(fWorldEndPoint, connectionPoint);

      // compute rotation angle
      double dx = connectionPoint.x - viewPoint.x;
      double dy = connectionPoint.y - viewPoint.y;
      // A vertical segment gets slope 0 here; the dx == 0 branch below turns that into plus or
      // minus PI/2.
      double slope = (dx == 0) ? 0. : dy / dx;
      double angle = Math.atan(slope);
      int segmentLength = (int) Math.sqrt(dx * dx + dy * dy);

      // atan only covers (-PI/2, PI/2). For dx = -10 and dy = -10 the slope is 1 and atan gives
      // PI/4; since dy < 0 this becomes -3PI/4, the true direction. For dx = -10 and dy = 0 the
      // angle becomes PI. A zero-length segment keeps angle 0.
      if ( (angle > 0.) && (dy < 0.)) {
        angle -= Math.PI;
      } else if ( (angle < 0.) && (dy > 0.)) {
        angle += Math.PI;
      } else if (slope == 0.) {
        if (dx == 0.) {
          if (dy > 0.) {
            angle = Math.PI / 2.;
          } else if (dy < 0) {
            angle = -Math.PI / 2.;
          }
        } else if (dx < 0.) {
          angle = Math.PI;
        }
      }

      // Compute the label bounds in the rotated graphics
      Graphics gg = aGraphics.create();
      gg.translate(viewPoint.x, viewPoint.y);

      // The start of the segment is the first rotation point,
      // the center of the segment the second one.
      aRotPointSFCT[0].move(viewPoint.x, viewPoint.y);

      ((Graphics2D) gg).rotate(angle);
      rot_angle[0] = angle;
      // The origin now sits at the segment midpoint, in the rotated frame.
      gg.translate(segmentLength / 2, 0);
      aRotPointSFCT[1].move(segmentLength / 2, 0);

      FontMetrics fm = gg.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(aLabel, gg);

      double width = TLinSymbologyPainterUtility.getWidth(_object);
      // Pixel distance from the segment start to a point offset sideways by the object's width; it
      // gives the label's vertical offset.
      double bounds_width = computeBoundsWidth(p1, p2, aGXYContext, width);
      double line_length = TLcdCartesian.distance2D(fWorldStartPoint, fWorldEndPoint);
      // With a fraction of 2 and a width of 50, the arrow is 100 long, or 60 if the segment is
      // only 60 long.
      double arrow_length = Math
              .min(line_length, (getArrowLengthFraction()) * width);

      // Both lengths are converted to view pixels to match the label's font metrics.
      line_length = vwt.worldDistance2view(line_length);
      arrow_length = vwt.worldDistance2view(arrow_length);

      //layout depends on direction of the rotated g
      if (angle > Math.PI / 2. || angle < -Math.PI / 2.) {
        ((Graphics2D) gg).rotate(Math.PI); //keeps the label upright
        // A segment pointing into the left half-plane would show the text upside down, so the
        // frame turns by PI and the label is mirrored to the other end.
        rot_angle[1] = Math.PI;
        layoutLabel(r, bounds_width, line_length, arrow_length, false, aRectangleSFCT);
      } else {
        layoutLabel(r, bounds_width, line_length, arrow_length, true, aRectangleSFCT);
      }

      gg.dispose();

    } catch (TLcdOutOfBoundsException tlcdose) {}
    return rot_angle;
  }

  private double computeBoundsWidth(ILcdPoint aPointLeft,
                                    ILcdPoint aPointRight,
                                    ILcdGXYContext aGXYContext,
                                    double aWidth) throws TLcdOutOfBoundsException {

    // Depends on viewPoint still holding the start point set by computeArrowAngles.
    computeEdgePoint(aPointLeft, aPointRight, aGXYContext, aWidth, fWidthPointSFCT);
    return TLcdCartesian.distance2D((double) fWidthPointSFCT.x, (double) fWidthPointSFCT.y,
                                    (double) viewPoint.x, (double) viewPoint.y);
  }

  private void computeEdgePoint(ILcdPoint aPointLeft, ILcdPoint aPointRight,
                                ILcdGXYContext aGXYContext,
                                double aWidth, Point aAWTPoint)
          throws TLcdOutOfBoundsException {

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // The width is turned into an arc length in degrees so that it can be used as a great-circle
    // distance.
    double width_arc_degrees = ScaleUtil.toAngularWidth(aWidth, mwt.getModelReference());
    // The forward azimuth is returned in radians and converted here; subtracting 90 below gives
    // the perpendicular to one side of the segment.
    double angle_degrees = TLcdSphereUtil.forwardAzimuth2D(
            aPointLeft, aPointRight) * TLcdConstant.RAD2DEG;

    // Compute the point at width_arc_degrees from aPointLeft, perpendicular to
    // the direction from aPointLeft towards aPointRight.
    TLcdSphereUtil.greatCirclePointSFCT(aPointLeft, width_arc_degrees,
                                        angle_degrees - 90, fArcPoint);
    // Use the pen to convert that point to view coordinates.
    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
    // Moving the pen projects the geodetic point into view coordinates, which are then read back
    // from it.
    gxyPen.moveTo(fArcPoint, mwt, vwt);

    aAWTPoint.x = gxyPen.getX();
    aAWTPoint.y = gxyPen.getY();
  }
}

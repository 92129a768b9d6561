/*
 * Places up to four label texts around an area given by a center point and two edge points.
 * labelBoundsSFCT measures their screen bounds and paintLabelContent draws them. Both methods
 * split the object's unique designation on ':' and call computeLabelPoints. That method turns
 * model points 0, 1 and 2 into world coordinates and fills the four labelPoint fields with view
 * positions: two at the middle radius along each edge direction, and two at the edge points
 * themselves. The point fields are scratch state that each call overwrites, and both methods read
 * the label points only after computeLabelPoints has filled them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bLabelPainter2X4342 extends ALcdMilitarySymbolLabelPainter {

  /**
   * Scratch rectangle reused by extendBounds for each label's box, so measuring does not allocate
   * a new rectangle per label.
   */
  protected Rectangle tempBounds = new Rectangle();
  protected Point tempPoint = new Point();
  /**
   * View (AWT) anchor positions of labels 1 to 4. computeLabelPoints writes them, and the bounds
   * and paint methods read them right after; entry i of the split designation goes to labelPoint
   * i.
   */
  protected Point labelPoint1 = new Point();
  protected Point labelPoint2 = new Point();
  protected Point labelPoint3 = new Point();
  protected Point labelPoint4 = new Point();
  /**
   * World-space scratch points: tempWorldPoint holds each mid-radius position before it is
   * converted to view coordinates, and the next three hold the world forms of model points 0, 1
   * and 2.
   */
  protected TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  protected TLcdXYZPoint centerWorldPoint = new TLcdXYZPoint();
  protected TLcdXYZPoint edgeWorldPoint1 = new TLcdXYZPoint();
  protected TLcdXYZPoint edgeWorldPoint2 = new TLcdXYZPoint();

  /**
   * {@inheritDoc}
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int mode, ILcdGXYContext gxyContext, Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    // The early return and the end of this method call restoreGraphics to undo this, and the font
    // metrics below are read after it has run.
    prepareGraphics(aGraphics);
    ILinSymbologyStyle aStyle = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int pointCount = points.getPointCount();
    // Three points are needed for a center and two edges; with fewer, the result is 0.0 and
    // rectangleSFCT is left untouched.
    if (pointCount < 3) {
      restoreGraphics(aGraphics);
      return 0.0;
    }
    try {
      // False until the first non-empty label is measured; extendBounds then replaces
      // rectangleSFCT for that label and unions it for each later one.
      boolean set_bounds = false;

      String[] labels = getLabels(aStyle);
      if (labels != null) {
        FontMetrics font_metrics = aGraphics.getFontMetrics();
        // Must run before the labelPoint fields are read, since they otherwise hold positions from
        // an earlier call.
        computeLabelPoints(points, gxyContext);

        // Label i uses labelPoint i; a missing, null or empty entry adds nothing to the bounds.
        String label = (labels.length >= 1) ? labels[0] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          set_bounds = extendBounds(labelPoint1.getX(), labelPoint1.getY(), label_bounds, set_bounds, rectangleSFCT);
        }

        label = (labels.length >= 2) ? labels[1] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          set_bounds = extendBounds(labelPoint2.getX(), labelPoint2.getY(), label_bounds, set_bounds, rectangleSFCT);
        }

        label = (labels.length >= 3) ? labels[2] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          set_bounds = extendBounds(labelPoint3.getX(), labelPoint3.getY(), label_bounds, set_bounds, rectangleSFCT);
        }

        label = (labels.length >= 4) ? labels[3] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          set_bounds = extendBounds(labelPoint4.getX(), labelPoint4.getY(), label_bounds, set_bounds, rectangleSFCT);
        }
      }
      // With no measurable label, the bounds collapse to an empty rectangle at the first label
      // point. If getLabels returned null, computeLabelPoints was skipped and that point keeps its
      // previous value.
      if (!set_bounds) {
        rectangleSFCT.setBounds(labelPoint1.x, labelPoint1.y, 0, 0);
      }
    } catch (Exception e) {
      // Leave the bounds as computed so far
    }
    restoreGraphics(aGraphics);
    return 0.0;
  }

  /**
   * Extends the bounding box by the bounding box of the label.
   * @param aNewAWTX       AWT x-coordinate of the new bounding box
   * @param aNewAWTY       AWT y-coordinate of the new bounding box
   * @param aNewLabelBounds bounding box of the label
   * @param aInited        whether the returned bounding box is initialized
   * @param rectangleSFCT    the area that will be returned with the result computed by this method
   * @return whether the returned bounding box is initialized
   */
  private boolean extendBounds(double aNewAWTX, double aNewAWTY,
                               Rectangle2D aNewLabelBounds, boolean aInited, Rectangle rectangleSFCT) {
    // The anchor is the box's top-left corner and every value is truncated toward zero: anchor
    // (10.7, 20.2) with text bounds 35.6 by 12.9 gives the box (10, 20, 35, 12).
    tempBounds.setBounds((int) aNewAWTX, (int) aNewAWTY, (int) aNewLabelBounds.getWidth(), (int) aNewLabelBounds.getHeight());
    if (!aInited) {
      rectangleSFCT.setBounds(tempBounds);
    } else {
      // union returns a new rectangle covering both, whose values are copied back into
      // rectangleSFCT.
      rectangleSFCT.setBounds(rectangleSFCT.union(tempBounds));
    }
    // Returning true marks the caller's bounds as initialized for every later label.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintLabelContent(Graphics aGraphics, int mode, ILcdGXYContext gxyContext) {
    ILinSymbologyStyle aStyle = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int pointCount = points.getPointCount();
    // Same three-point requirement as labelBoundsSFCT; with fewer points nothing is drawn.
    if (pointCount < 3) {
      return;
    }
    try {
      String[] labels = getLabels(aStyle);
      if (labels != null) {
        FontMetrics font_metrics = aGraphics.getFontMetrics();
        // Fills the four anchors for the current context before any label is drawn.
        computeLabelPoints(points, gxyContext);
        String label = (labels.length >= 1) ? labels[0] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          // drawLabel gets the same anchor and the same truncated width and height that
          // labelBoundsSFCT uses for this label's box.
          drawLabel(aGraphics, label, labelPoint1.x, labelPoint1.y,
                    (int) label_bounds.getWidth(), (int) label_bounds.getHeight());
        }

        label = (labels.length >= 2) ? labels[1] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          drawLabel(aGraphics, label, labelPoint2.x, labelPoint2.y,
                    (int) label_bounds.getWidth(), (int) label_bounds.getHeight());
        }

        label = (labels.length >= 3) ? labels[2] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          drawLabel(aGraphics, label, labelPoint3.x, labelPoint3.y,
                    (int) label_bounds.getWidth(), (int) label_bounds.getHeight());
        }

        label = (labels.length >= 4) ? labels[3] : null;
        if ((label != null) && label.length() > 0) {
          Rectangle2D label_bounds = font_metrics.getStringBounds(label, aGraphics);
          drawLabel(aGraphics, label, labelPoint4.x, labelPoint4.y,
                    (int) label_bounds.getWidth(), (int) label_bounds.getHeight());
        }
      }
    } catch (Exception e) {
      // Paint nothing
    }
  }

  /**
   * A failed model-to-world conversion throws TLcdOutOfBoundsException, which both callers catch,
   * possibly leaving the labelPoint fields partly updated.
   */
  private void computeLabelPoints(ILcdPointList aPoints, ILcdGXYContext gxyContext) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    // Point 0 is the center; points 1 and 2 are the edge points that set the two radii and the two
    // directions.
    modelXYWorldTransformation.modelPoint2worldSFCT(aPoints.getPoint(0), centerWorldPoint);
    modelXYWorldTransformation.modelPoint2worldSFCT(aPoints.getPoint(1), edgeWorldPoint1);
    modelXYWorldTransformation.modelPoint2worldSFCT(aPoints.getPoint(2), edgeWorldPoint2);

    // Determine radius and angle range
    double min_radius = TLcdCartesian.distance2D(centerWorldPoint, edgeWorldPoint1);
    // min_radius always belongs to the first edge point and max_radius to the second, whichever is
    // larger.
    double max_radius = TLcdCartesian.distance2D(centerWorldPoint, edgeWorldPoint2);
    // The azimuths are computed in radians and converted to degrees, because azimuthToAngle works
    // in degrees.
    double min_angle = TLcdCartesian.forwardAzimuth2D(centerWorldPoint, edgeWorldPoint1) * TLcdConstant.RAD2DEG;
    double max_angle = TLcdCartesian.forwardAzimuth2D(centerWorldPoint, edgeWorldPoint2) * TLcdConstant.RAD2DEG;

    // The point halfway between both radii, in the direction of the first edge point
    double middle_radius = Math.min(min_radius, max_radius) + Math.abs((max_radius - min_radius) / 2);
    // The azimuth is turned into an angle from the +x axis and then into radians, so cos and sin
    // give the offset from the center.
    double x = centerWorldPoint.getX() + middle_radius * Math.cos(azimuthToAngle(min_angle) * TLcdConstant.DEG2RAD);
    double y = centerWorldPoint.getY() + middle_radius * Math.sin(azimuthToAngle(min_angle) * TLcdConstant.DEG2RAD);
    tempWorldPoint.move2D(x, y);
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, labelPoint1);

    // The point halfway between both radii, in the direction of the second edge point
    x = centerWorldPoint.getX() + middle_radius * Math.cos(azimuthToAngle(max_angle) * TLcdConstant.DEG2RAD);
    y = centerWorldPoint.getY() + middle_radius * Math.sin(azimuthToAngle(max_angle) * TLcdConstant.DEG2RAD);
    tempWorldPoint.move2D(x, y);
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, labelPoint2);

    // The first edge point
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(edgeWorldPoint1, labelPoint3);

    // The second edge point
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(edgeWorldPoint2, labelPoint4);
  }

  /**
   * Maps an azimuth in degrees to a math angle as 90 minus the azimuth, wrapped: 0 gives 90, 90
   * gives 0, and 180 gives (360 - 90) % 360 = 270. For inputs from -270 up to 450, the result lies
   * in [0, 360).
   */
  private double azimuthToAngle(double aForwardAzimuth) {
    return (360 + (90 - aForwardAzimuth)) % 360;
  }

  /**
   * Splits the unique designation at ':'. Entries 1 to 4 go to labelPoint1 to labelPoint4, any
   * further entries are never drawn, and a null result means no labels at all.
   */
  private String[] getLabels(ILinSymbologyStyle aStyle) {
    String names = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    return TLinSymbologyPainterUtility.split(names, ":");
  }
}

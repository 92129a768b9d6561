package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A class painting straight/curved contours of a tactical graphic.
 */
class TLcdMS2525bTacticalGXYPainter2X25211 extends ALcdSymbologyBufferArrowGXYPainter {

  /**
   * Working path
   */
  private TLcdGeneralPath contourPath = new TLcdGeneralPath();

  /**
   * Reused screen-space path, refilled by updateAwtPath on every paint, touch and bounds call, so
   * a painter instance must not be used from several threads at once.
   */
  private TLcdAWTPath awtPath = new TLcdAWTPath();
  private Rectangle bounds = new Rectangle();

  /**
   * Number of chord steps per bulge curve; each contour gets SAMPLE_COUNT + 1 points.
   */
  private static final int SAMPLE_COUNT = 30;
  /**
   * The curved axis stops at 85% of the handle distance, leaving the last 15% for the arrow head.
   */
  private static final double AXIS_LENGTH_FRACTION = 0.85;
  private static final double ARROW_FRACTION = 0.65;
  /**
   * The arrow base reaches past each contour end by 0.3 times the width.
   */
  private static final double ARROW_GROUND_RATIO = 0.3;

  /**
   * Creates a <code>TLcdMS2525bTacticalGXYPainter2X25211</code>.
   */
  public TLcdMS2525bTacticalGXYPainter2X25211() {
  }

  @Override
  protected void buildRoundedBuffer( ILcdGeneralPath aAxisPath, double aWidth,
                                      ILcdGeneralPath aUpperContourPathSFCT,
                                      ILcdGeneralPath aLowerContourPathSFCT,
                                      ILcdGeneralPath aDecorationPathSFCT) {
    // Case with only 1 point: no contour
    if ( aAxisPath.subPathCount() != 1 || aAxisPath.subPathLength(0) < 2 ) {
      // Only a single sub-path with at least two points gets contours; anything else leaves all
      // three output paths untouched.
      return;
    }

    // Computation of the reduction coefficients on each segment of the axis
    int segment_count = aAxisPath.subPathLength(0) - 1;
    int segment_index = 0;
    double[] distance_array = new double[segment_count];
    double total_distance = 0;
    double half_distance = 0;
    double distance = 0;
    double distance_fraction = 0;
    // Segment lengths
    for ( int i = 0; i < segment_count; i++ ) {
      // Segment lengths are kept because the width fractions and the midpoint search below both
      // depend on them.
      distance_array[i] = TLcdCartesian.distance2D(aAxisPath.getX(0, i), aAxisPath.getY(0, i), aAxisPath.getX(0, i + 1), aAxisPath.getY(0, i + 1));
      total_distance = total_distance + distance_array[i];
    }
    // Computation of segment_number and distance_fraction so that the length between the first axis point and the intersection with the segment is equal to half the axis length
    // Distance
    half_distance = total_distance / 2;
    distance = half_distance;
    // Length and fractional segment calculation
    for ( int i = 0; i < segment_count; i++ ) {
      // Finds the segment holding the axis midpoint; distance ends as the remaining length inside
      // it. For lengths 4, 4, 2 the half is 5, so the index is 1 and 1 remains.
      if ( !( distance >= distance_array[i] ) ) {
        segment_index = i;
        break;
      }
      distance = distance - distance_array[i];
    }
    // A zero-length segment at the midpoint divides by zero here; this value is not read again
    // below.
    distance_fraction = distance / distance_array[segment_index];

    // Set of reduction coefficients for each segment
    double[] width_fractions = new double[segment_count - 1];
    for ( int width_fraction_index = 0; width_fraction_index < width_fractions.length; width_fraction_index++ ) {
      // Segment containing the middle of the axis
      if ( width_fraction_index == segment_index ) {
        // With lengths 4, 4, 2 (half 5, remaining 1), the first vertex gets 1 - 4/5 = 0.2 and the
        // midpoint segment's end vertex gets (4 - 1)/5 = 0.6.
        width_fractions[width_fraction_index] = ( distance_array[width_fraction_index] - distance ) / half_distance;
      }
      else if ( width_fraction_index < segment_index ) {
        if ( width_fraction_index == 0 ) {
          width_fractions[width_fraction_index] = 1 - distance_array[width_fraction_index] / half_distance;
        }
        else {
          width_fractions[width_fraction_index] = width_fractions[width_fraction_index - 1] - distance_array[width_fraction_index] / half_distance;
        }
      }
      else if ( width_fraction_index > segment_index ) {
        // Past the midpoint each vertex adds its own segment length over the half length to the
        // previous fraction.
        width_fractions[width_fraction_index] = distance_array[width_fraction_index] / half_distance;
        width_fractions[width_fraction_index] = width_fractions[width_fraction_index] + width_fractions[width_fraction_index - 1];
      }
    }

    // Initialization of the construction points of the contours
    double x1 = aAxisPath.getX(0, 0);
    double y1 = aAxisPath.getY(0, 0);
    double x2 = aAxisPath.getX(0, 1);
    double y2 = aAxisPath.getY(0, 1);
    // Both end points get the full width at right angles to their end segment; only interior
    // vertices are narrowed.
    double perpendicular_axis_angle_12 = Math.PI / 2 + getGoniometricAngle(x1, y1, x2, y2);
    double upper_x = x1 + aWidth * Math.cos(perpendicular_axis_angle_12);
    double upper_y = y1 + aWidth * Math.sin(perpendicular_axis_angle_12);
    double lower_x = x1 - aWidth * Math.cos(perpendicular_axis_angle_12);
    double lower_y = y1 - aWidth * Math.sin(perpendicular_axis_angle_12);

    // Upper and lower contours construction
    aUpperContourPathSFCT.moveTo(upper_x, upper_y);
    aLowerContourPathSFCT.moveTo(lower_x, lower_y);

    // Dynamic point-to-point construction of the contours for the case of more than 2 points (interior points creation)
    for ( int i = 0; i < aAxisPath.subPathLength(0) - 1; i++ ) {
      if ( i == segment_index ) {
        // The contour cannot exceed the axis
        x1 = aAxisPath.getX(0, i);
        y1 = aAxisPath.getY(0, i);
        x2 = aAxisPath.getX(0, i + 1);
        y2 = aAxisPath.getY(0, i + 1);
        // The point placed here lies on the axis itself, so upper and lower contours meet and then
        // restart there, splitting each contour into two sub-paths.
        double axis_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D(x2, y2, x1, y1);
        upper_x = x2 + ( distance_array[segment_index] - distance ) * Math.cos(axis_angle);
        upper_y = y2 + ( distance_array[segment_index] - distance ) * Math.sin(axis_angle);
        lower_x = upper_x;
        lower_y = upper_y;
        aUpperContourPathSFCT.lineTo(upper_x, upper_y);
        aLowerContourPathSFCT.lineTo(lower_x, lower_y);
        aUpperContourPathSFCT.moveTo(upper_x, upper_y);
        aLowerContourPathSFCT.moveTo(lower_x, lower_y);

        // Called once per build, at the point where the contours meet; it does nothing unless a
        // subclass overrides it.
        drawDecoration( lower_x, lower_y, axis_angle, aWidth, aDecorationPathSFCT );
      }
      // The last segment has no next vertex, so there is no interior point to compute for it.
      if ( i == aAxisPath.subPathLength(0) - 2 ) {
        break;
      }
      x1 = aAxisPath.getX(0, i);
      y1 = aAxisPath.getY(0, i);
      x2 = aAxisPath.getX(0, i + 1);
      y2 = aAxisPath.getY(0, i + 1);
      double x3 = aAxisPath.getX(0, i + 2);
      double y3 = aAxisPath.getY(0, i + 2);
      perpendicular_axis_angle_12 = normalizeAngle( Math.PI / 2 + getGoniometricAngle(x1, y1, x2, y2) );
      double perpendicular_axis_angle_23 = normalizeAngle( Math.PI / 2 + getGoniometricAngle(x2, y2, x3, y3) );
      double bissectrice = 0;
      // Unwraps one perpendicular by 2π when the pair straddles ±π, so the average below falls
      // between them rather than on the opposite side.
      if ( perpendicular_axis_angle_12 < 0 && perpendicular_axis_angle_23 > 0 && Math.abs(perpendicular_axis_angle_12) + perpendicular_axis_angle_23 > Math.PI ) {
        perpendicular_axis_angle_23 = perpendicular_axis_angle_23 - 2 * Math.PI;
      }
      else if ( perpendicular_axis_angle_23 < 0 && perpendicular_axis_angle_12 > 0 && Math.abs(perpendicular_axis_angle_23) + perpendicular_axis_angle_12 > Math.PI ) {
        perpendicular_axis_angle_12 = perpendicular_axis_angle_12 - 2 * Math.PI;
      }
      bissectrice = ( perpendicular_axis_angle_12 + perpendicular_axis_angle_23 ) / 2;
      bissectrice = normalizeAngle( bissectrice );

      // Computing the contour width between the segments
      double width = width_fractions[i] * aWidth / Math.cos( normalizeAngle( ( perpendicular_axis_angle_12 - perpendicular_axis_angle_23 ) / 2 ) );

      // Computation of interior point coordinates
      upper_x = x2 + width * Math.cos(bissectrice);
      upper_y = y2 + width * Math.sin(bissectrice);
      lower_x = x2 - width * Math.cos(bissectrice);
      lower_y = y2 - width * Math.sin(bissectrice);

      aUpperContourPathSFCT.lineTo(upper_x, upper_y);
      aLowerContourPathSFCT.lineTo(lower_x, lower_y);
    }

    // Creation of final points
    x1 = aAxisPath.getX(0, aAxisPath.subPathLength(0) - 2);
    y1 = aAxisPath.getY(0, aAxisPath.subPathLength(0) - 2);
    x2 = aAxisPath.getX(0, aAxisPath.subPathLength(0) - 1);
    y2 = aAxisPath.getY(0, aAxisPath.subPathLength(0) - 1);
    perpendicular_axis_angle_12 = Math.PI / 2 + getGoniometricAngle(x1, y1, x2, y2);
    upper_x = x2 + aWidth * Math.cos(perpendicular_axis_angle_12);
    upper_y = y2 + aWidth * Math.sin(perpendicular_axis_angle_12);
    lower_x = x2 - aWidth * Math.cos(perpendicular_axis_angle_12);
    lower_y = y2 - aWidth * Math.sin(perpendicular_axis_angle_12);
    aUpperContourPathSFCT.lineTo(upper_x, upper_y);
    aLowerContourPathSFCT.lineTo(lower_x, lower_y);
  }

  /**
   * Draws decoration for this object.
   *
   * @param aX           the x position for the decoration.
   * @param aY           the y position for the decoration.
   * @param aAxisAngle   the angle of the axis.
   * @param aWidth       the width of the decoration.
   * @param aPathSFCT    the path to attach the decoration to.
   */
  protected void drawDecoration( double aX, double aY, double aAxisAngle, double aWidth,
                                       ILcdGeneralPath aPathSFCT ) {
  }

  @Override
  public void paintLine( Graphics aGraphics, int aMode, ILcdPointList aPointList, double aWidth,
                     ILcdGXYContext aGXYContext ) throws TLcdOutOfBoundsException {
    // If curvedness is zero or point list is not of size 2 => default path
    if (getStyle().getArrowCurvedness() == 0 || aPointList.getPointCount() != 2) {
      super.paintLine(aGraphics, aMode, aPointList, aWidth, aGXYContext);
    } else {
      // Stroke used for the outline
      ( (Graphics2D) aGraphics ).setStroke( getStroke() );
      // Width of the symbol
      double width = TLinSymbologyPainterUtility.getWidth(symbolObject);

      // Update of the awtPath
      updateAwtPath(aPointList, width, aGXYContext, awtPath);
      // Painting the outline of the AWT path
      awtPath.drawPolyline( aGraphics );
    }
  }

  /**
   * Uses the same switch as paint, so the area that can be touched matches what is drawn.
   */
  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    // If curvedness is zero or point list is not of size 2 => default path
    if (getStyle().getArrowCurvedness() == 0 || points.getPointCount() != 2) {
      return super.isTouched( aGraphics, aMode, aGXYContext );
    } else {
      double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
      updateAwtPath(points, width, aGXYContext, awtPath);
      // Touch tolerance is 2 pixels around the polyline outline.
      if (awtPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), 2)) {
        return true;
      } else if ( ( aMode & 0x20 ) != 0 ) {
        // With this mode flag set, fall back to the default touch test
        return super.isTouched( aGraphics, aMode, aGXYContext );
      } else {
        return false;
      }
    }
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aEditableBounds ) 
      throws TLcdNoBoundsException {

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    // If curvedness is zero or point list is not of size 2 => default path
    if ( getStyle().getArrowCurvedness() == 0 || points.getPointCount() != 2 ) {
      super.boundsSFCT( aGraphics, aMode, aGXYContext, aEditableBounds );
    } else {
      // Updating awtPath according to aGXYContext
      double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
      updateAwtPath(points, width, aGXYContext, awtPath);
      // Update bounds from the AWT path.
      awtPath.calculateAWTBoundsSFCT(bounds);
      // The rectangle is in view pixels, because awtPath holds the view-transformed curve.
      aEditableBounds.move2D(bounds.getX(), bounds.getY());
      aEditableBounds.setHeight(bounds.getHeight());
      aEditableBounds.setWidth(bounds.getWidth());
    }
  }

  /**
   * Updates content of the AWT path based on the specified point list, pen and context.
   * @param aPointList    the point list.
   * @param aWidth        the width of the curve.
   * @param aGXYContext   the GXY context.
   * @param aAWTPathSFCT  the path to update.
   */
  private void updateAwtPath( ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext,
                              ILcdAWTPath aAWTPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Both pen and path are reset so that points from an earlier call are not appended.
    pen.resetPosition();
    aAWTPathSFCT.reset();

    // Creation of a curve path for the pointList
    buildCurvePath(aPointList, aWidth, aGXYContext, contourPath);
    // Append the contourPath to awtPath
    pen.appendGeneralPath(contourPath, vwt, aAWTPathSFCT);
  }

  /**
   * Constructs a curve path based on the specified point list.
   */
  private void buildCurvePath( ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext,
                               ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    pen.resetPosition();
    aGeneralPathSFCT.reset();

    // 1. Build path from input point list
    TLcdGeneralPath path = new TLcdGeneralPath();
    pen.appendPointList(aPointList, mwt, path);
    // 2. Build the curved arrow outline from this path, in world coordinates
    buildArrowOutline(path, aWidth, aGXYContext, aGeneralPathSFCT);
  }

  /**
   * Returns true if this object has a decoration.
   * @return true if this object has a decoration, false otherwise.
   */
  protected boolean hasDecoration() {
    return false;
  }

  /**
   * Computes the graphical aGeneralPath that matches the amplitude arrow
   * @param aGeneralPath the general path to create the arrow for.
   * @param aWidth the width of the arrow.
   * @param aGXYContext the GXY context.
   * @param aGeneralPathSFCT the path to which the arrow is added.
   */
  private void buildArrowOutline( ILcdGeneralPath aGeneralPath, double aWidth, ILcdGXYContext aGXYContext,
                                  ILcdGeneralPath aGeneralPathSFCT) {
    // Points after the second one are ignored; the arrow joins only the first two.
    if (aGeneralPath.subPathLength(0) >= 2 ) {
      double x_start = aGeneralPath.getX(0, 0);
      double y_start = aGeneralPath.getY(0, 0);
      double x_end = aGeneralPath.getX(0, 1);
      double y_end = aGeneralPath.getY(0, 1);
      double axis_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D(x_start, y_start, x_end, y_end);
      double global_distance = TLcdCartesian.distance2D(x_start, y_start, x_end, y_end);
      double width = aWidth;
      double bulge_factor = getStyle().getArrowCurvedness();
      // Always bulge in the same direction wherever the handles are located
      bulge_factor = x_start < x_end ? -1 * bulge_factor : bulge_factor;
      double x_axis_start = x_start;
      double x_axis_end = x_end - Math.cos(axis_angle) * (1 - AXIS_LENGTH_FRACTION) * global_distance;
      double y_axis_start = y_start;
      double y_axis_end = y_end - Math.sin(axis_angle) * (1 - AXIS_LENGTH_FRACTION) * global_distance;

      // ---------- inner and outer contours
      addBulgeCurve( x_axis_start, y_axis_start, x_axis_end, y_axis_end, bulge_factor, width, aGeneralPathSFCT );
      // The two contours become sub-paths 0 and 1, and the arrow base below reads their last
      // points, so these calls must come first and in this order.
      addBulgeCurve( x_axis_start, y_axis_start, x_axis_end, y_axis_end, bulge_factor, -width, aGeneralPathSFCT );
      if (hasDecoration()) {
        // ---------- axis bulge segment
        addBulgeSegment( x_axis_start, y_axis_start, x_axis_end, y_axis_end, bulge_factor, width, 0.25, aGeneralPathSFCT );
        addBulgeSegment( x_axis_start, y_axis_start, x_axis_end, y_axis_end, bulge_factor, width, -0.25, aGeneralPathSFCT );
      }

      // ---------- arrow
      // Endpoints of the arrow base
      double x1 = aGeneralPathSFCT.getX(0, aGeneralPathSFCT.subPathLength(0) - 1);
      double y1 = aGeneralPathSFCT.getY(0, aGeneralPathSFCT.subPathLength(0) - 1);
      double x2 = aGeneralPathSFCT.getX(1, aGeneralPathSFCT.subPathLength(1) - 1);
      double y2 = aGeneralPathSFCT.getY(1, aGeneralPathSFCT.subPathLength(1) - 1);

      // Computation of the distance between the arrow top and its attachment points
      double arrow_ground_distance = width * ARROW_GROUND_RATIO;
      double arrow_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D(x1, y1, x2, y2);
      x1 = x1 - arrow_ground_distance * Math.cos(arrow_angle);
      x2 = x2 + arrow_ground_distance * Math.cos(arrow_angle);
      y1 = y1 - arrow_ground_distance * Math.sin(arrow_angle);
      y2 = y2 + arrow_ground_distance * Math.sin(arrow_angle);
      aGeneralPathSFCT.moveTo(x1, y1);
      // The tip is the second handle itself, beyond the shortened axis end.
      aGeneralPathSFCT.lineTo(x_end, y_end);
      aGeneralPathSFCT.lineTo(x2, y2);
      aGeneralPathSFCT.lineTo(x1, y1);

      if (hasDecoration()) {
        // ---------- attack icon
        double perpendicular_axis_angle = axis_angle + Math.PI / 2;
        double axis_distance = global_distance * AXIS_LENGTH_FRACTION;
        double x_middle = axis_distance * Math.cos(axis_angle) / 2 + x_start;
        double y_middle = axis_distance * Math.sin(axis_angle) / 2 + y_start;
        double dx_bulge = bulge_factor * axis_distance / 2 * Math.cos(perpendicular_axis_angle);
        double dy_bulge = bulge_factor * axis_distance / 2 * Math.sin(perpendicular_axis_angle);

        // Icon base points B and E
        double x_b = x_middle - dx_bulge - axis_distance * 0.06 * Math.cos(perpendicular_axis_angle);
        double y_b = y_middle - dy_bulge - axis_distance * 0.06 * Math.sin(perpendicular_axis_angle);
        double x_e = x_middle - dx_bulge + axis_distance * 0.06 * Math.cos(perpendicular_axis_angle);
        double y_e = y_middle - dy_bulge + axis_distance * 0.06 * Math.sin(perpendicular_axis_angle);

        // Icon points A, C, D, F
        double x_a = x_b - axis_distance * 0.02 * Math.cos(axis_angle);
        double y_a = y_b - axis_distance * 0.02 * Math.sin(axis_angle);
        double x_c = x_b + axis_distance * 0.02 * Math.cos(axis_angle);
        double y_c = y_b + axis_distance * 0.02 * Math.sin(axis_angle);
        double arrow_length = axis_distance * 0.04;
        double dx_arrow_left = arrow_length * Math.sin(Math.PI / 4 - axis_angle);
        double dy_arrow_left = arrow_length * Math.cos(Math.PI / 4 - axis_angle);
        double dx_arrow_right = arrow_length * Math.sin(Math.PI / 4 + axis_angle);
        double dy_arrow_right = arrow_length * Math.cos(Math.PI / 4 + axis_angle);
        double x_d = x_e - dx_arrow_left;
        double y_d = y_e - dy_arrow_left;
        double x_f = x_e + dx_arrow_right;
        double y_f = y_e - dy_arrow_right;

        // Icon points
        aGeneralPathSFCT.moveTo( x_a, y_a );
        aGeneralPathSFCT.lineTo( x_c, y_c );

        aGeneralPathSFCT.moveTo( x_b, y_b );
        aGeneralPathSFCT.lineTo( x_e, y_e );

        aGeneralPathSFCT.moveTo( x_d, y_d );
        aGeneralPathSFCT.lineTo( x_e, y_e );
        aGeneralPathSFCT.lineTo( x_f, y_f );
      }
    }
  }

  /**
   * Computes and adds a curve defined by a bulge factor and two endpoints, shifted by the given offset.
   */
  private void addBulgeCurve( double x1, double y1, double x2, double y2, double aBulgeFactor, double aOffset, ILcdGeneralPath aPath ) {
    double bulge = aBulgeFactor;
    double x0 = 0.5 * ( x1 + x2 );
    double y0 = 0.5 * ( y1 + y2 );
    double dx = 0.5 * ( x2 - x1 );
    double dy = 0.5 * ( y2 - y1 );
    double coefA = bulge * bulge - 1.0;
    double coefC = bulge * bulge + 1.0;
    double coefC2 = coefC * coefC;
    double coefB = 2.0 * bulge;
    double coefB2 = coefB * coefB;

    for ( int index = 0; index <= SAMPLE_COUNT; index++ ) {
      // Curved arrow length is a fraction bigger to represent curved arrows
      double fx = 1.65 * index / SAMPLE_COUNT - 1.0;
      // Point on a circular arc through the chord ends with relative sagitta bulge; at fx = 0 this
      // gives fy = bulge. A zero bulge gives the straight chord.
      double fy = ( bulge == 0.0 ) ? 0.0 : ( coefA + Math.sqrt( coefC2 - coefB2 * fx * fx ) ) / coefB;

      // The point must be shifted along the normal to the chord
      double normal_x = ( bulge == 0.0 ) ? 0.0 : fx;
      // Direction from the arc point toward the circle center, rotated into the chord frame and
      // normalized, so the offset stays at right angles to the arc.
      double normal_y = ( bulge == 0.0 ) ? 1.0 : -( fy + ( 1.0 - bulge * bulge ) / ( 2.0 * bulge ) );
      double rotated_normal_x = dx * normal_x - dy * normal_y;
      double rotated_normal_y = dy * normal_x + dx * normal_y;
      double norm = Math.sqrt( rotated_normal_x * rotated_normal_x + rotated_normal_y * rotated_normal_y );
      rotated_normal_x /= norm;
      rotated_normal_y /= norm;

      // Scaling the offset by fx makes the width zero at the chord midpoint and flips the side
      // there, so the contours cross at the middle.
      double offset_x = aOffset * rotated_normal_x * fx;
      double offset_y = aOffset * rotated_normal_y * fx;
      double x = x0 + fx * dx + fy * dy + offset_x;
      double y = y0 + fx * dy - fy * dx + offset_y;
      if ( index == 0 ) {
        // Each call starts a new sub-path.
        aPath.moveTo( x, y );
      }
      else {
        aPath.lineTo( x, y );
      }
    }
  }

  /**
   * Draws a single cross tick at aFraction along the chord, reaching from +offset to -offset about
   * the arc point.
   */
  private void addBulgeSegment( double x1, double y1, double x2, double y2, double aBulgeFactor, double aOffset, double aFraction, ILcdGeneralPath aPath ) {
    double bulge = aBulgeFactor;
    double x0 = 0.5 * ( x1 + x2 );
    double y0 = 0.5 * ( y1 + y2 );
    double dx = 0.5 * ( x2 - x1 );
    double dy = 0.5 * ( y2 - y1 );
    double coefA = bulge * bulge - 1.0;
    double coefC = bulge * bulge + 1.0;
    double coefC2 = coefC * coefC;
    double coefB = 2.0 * bulge;
    double coefB2 = coefB * coefB;

    // Position of the segment along the chord
    double fx = aFraction;
    double fy = ( bulge == 0.0 ) ? 0.0 : ( coefA + Math.sqrt( coefC2 - coefB2 * fx * fx ) ) / coefB;

    // The point must be shifted along the normal to the chord
    double normal_x = ( bulge == 0.0 ) ? 0.0 : fx;
    double normal_y = ( bulge == 0.0 ) ? 1.0 : -( fy + ( 1.0 - bulge * bulge ) / ( 2.0 * bulge ) );
    double rotated_normal_x = dx * normal_x - dy * normal_y;
    double rotated_normal_y = dy * normal_x + dx * normal_y;
    double norm = Math.sqrt( rotated_normal_x * rotated_normal_x + rotated_normal_y * rotated_normal_y );
    rotated_normal_x /= norm;
    rotated_normal_y /= norm;

    double offset_x = aOffset * rotated_normal_x * fx;
    double offset_y = aOffset * rotated_normal_y * fx;
    double x_a = x0 + fx * dx + fy * dy + offset_x;
    double y_a = y0 + fx * dy - fy * dx + offset_y;
    double x_b = x0 + fx * dx + fy * dy - offset_x;
    double y_b = y0 + fx * dy - fy * dx - offset_y;

    aPath.moveTo( x_a, y_a );
    aPath.lineTo( x_b, y_b );
  }
}

package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Interface for an 1D n-curve.</p>
 *
 */
public interface ILcdCurve extends ILcdShape {

  /**
   * These values identify interpolation types as returned by getInterpolation(), so comparisons
   * are by string content; changing a value changes what existing callers and stored data match
   * against.
   */
  public static final String INTERPOLATION_LINEAR = "linear";
  public static final String INTERPOLATION_GEODESIC = "geodesic";
  public static final String INTERPOLATION_RHUMB = "rhumb";
  /**
   * This holds the same value as INTERPOLATION_CIRCLE_BY_3POINTS, so a string comparison alone
   * cannot tell a 3-point arc from a 3-point circle; check the shape's interface as well.
   */
  public static final String INTERPOLATION_CIRCULARARC_BY_3POINTS = "circularArc3Points";
  public static final String INTERPOLATION_CIRCULARARC_BY_BULGE = "circularArc2PointWithBulge";
  public static final String INTERPOLATION_CIRCULARARC_BY_CENTERPOINT = "circularArcCenterPointWithRadius";
  /**
   * Shares its value with INTERPOLATION_CIRCULARARC_BY_3POINTS, so both constants match each other
   * in equals and switch statements.
   */
  public static final String INTERPOLATION_CIRCLE_BY_3POINTS = "circularArc3Points";
  public static final String INTERPOLATION_CIRCLE_BY_CENTERPOINT = "circleCenterPointWithRadius";
  public static final String INTERPOLATION_ELLIPTICAL = "elliptical";
  public static final String INTERPOLATION_MIXED = "mixed";

  /**
   * Returns the first point of the curve.
   * @return The first point.
   */
  public ILcdPoint getStartPoint();

  /**
   * Returns the last point of the curve.
   * @return The last point.
   */
  public ILcdPoint getEndPoint();

  /**
   * Returns the tangent to the curve in the start point of the curve.
   * The tangent of the curve is projected on the x-y plane.
   * @return The tangent.
   */
  public double getStartTangent2D();

  /**
   * Returns the tangent to the curve in the end point of the curve.
   * The tangent of the curve is projected on the x-y plane.
   * @return The tangent.
   */
  public double getEndTangent2D();

  /**
   * Returns the tangent to the curve in a certain parameter position.
   * The tangent of the curve is projected on the x-y plane.
   * @param alpha the parameterized position
   * @return The tangent.
   */
  public double getTangent2D( double alpha );

  /**
   * <p>Returns the length of the 2-dimensional projection of a section of this ILcdCurve.</p>
   * @param aStartParameter the alpha of the start point of the curve section.
   * @param aEndParameter   the alpha of the end point of the curve section.
   * @return the length of the curve section as projected on the x-y plane.
   */
  public double getLength2D( double aStartParameter, double aEndParameter );

  /**
   * Computes the point on this curve at the given parameter and stores its coordinates
   * in <i>aPoint</i>.
   *
   * @param aAlpha parameter value corresponding to a point on this ILcdCurve.
   * @param aPoint out parameter the resulting 3D point is put here.
   */
  public void computePointSFCT( double aAlpha, ILcd3DEditablePoint aPoint );

  /**
   * Computes the number of times the projection on the x,y plane of this ILcdCurve intersects the line segment
   * specified by aP1 and aP2.
   *
   * @param aP1 a point of the line segment.
   * @param aP2 a second point of the line segment.
   * @return the number of intersections.
   */
  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 );

  /**
   * Returns the interpolation type of this curve.
   * @return Interpolation type of this curve
   */
  public String getInterpolation();

}

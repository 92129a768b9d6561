package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Represents a straight line in space or a curve.
 * Conceptually a curve is a geometric object whose image is encoded by a
 * finite set of coordinate tuples together with the assertion that any finite
 * set of points on the image can be encoded by a point sequence using the
 * uniquely defined interpolation of the specified interpolation method.
 *
 *
 */
public interface ILcdCurve extends ILcdShape {

  /**
   * Returns the start point of the curve
   * @return the start point
   */
  ILcdPoint getStartPoint();

  /**
   * Returns the end point of the curve
   * @return the end point
   */
  ILcdPoint getEndPoint();

  /**
   * Returns the 2D tangent to the curve at the start point.
   * The value is in radians and is measured from the x axis with positive values being counter-clockwise.
   * @return the 2D angular direction of the curve at the start point. In radians.
   */
  double getStartTangent2D();

  /**
   * Returns the 2D tangent to the curve at the end point.
   * The value is in radians and is measured from the x axis with positive values being counter-clockwise.
   * @return the 2D angular direction of the curve at the end point. In radians.
   */
  double getEndTangent2D();

  /**
   * Return the 2D length of the curve between the parameters t1 and t2.
   * If you pass t1=0 and t2=1, you get the length of the whole curve.
   * This is a simple measure of the Euclidean distance between the points interpolated by the parameterized curve
   * at points t1 and t2, essentially the length of the chosen fragment of the curve drawn on a 2D map.
   * It is independent of how the position varies with altitude on the curve.
   * @param t1 the first parameter
   * @param t2 the second parameter
   * @return the length of the curve between t1 and t2
   *
   * @see #computePointSFCT(double, ILcd3DEditablePoint)
   */
  double getLength2D(double t1, double t2);

  /**
   * Gets the point on the curve at the specified parameter.
   * Note: Any reference system encountered in the <code>aPointSFCT</code>
   * is coerced to the reference system of this curve.
   *
   * <p>All curves have a local, normalized, parameter, which runs from 0 to 1 along the curve.</p>
   *
   * @param aT the parameter
   * @param aPointSFCT the point at the specified parameter
   *
   * @see ILcdShapeFactory#getReferenceCoercion()
   * @see #getStartPoint
   * @see #getEndPoint
   * @see #getLength2D(double, double)
   */
  void computePointSFCT(double aT, ILcd3DEditablePoint aPointSFCT);

  /**
   * Returns the interpolation between the points of this continuous shape.
   * @return the interpolation between the points of this continuous shape.
   *
   * @see com.luciad.shape.ILcdPolyline
   * @see com.luciad.shape.ILcdPolygon
   * @see com.luciad.shape.ALcdContinuousShape
   */
  String getInterpolation();

  /**
   * Checks how many times a line defined by two <code>ILcdPoint</code>s
   * intersects this shape.
   *
   * @param aStartPoint start point of the line segment.
   * @param aEndPoint   end point of the line segment.
   * @return the number of intersections of the line segment defined by
   * the <code>aStartPoint</code> and <code>aEndPoint</code> parameters with the shape.
   * @throws NullPointerException if any of the arguments are <code>null</code>.
   */
  int getLineSegmentIntersectionCount(ILcdPoint aStartPoint, ILcdPoint aEndPoint);

}

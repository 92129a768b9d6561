package com.luciad.internal.symbology.common.support;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.InternalShape2D;
import com.luciad.internal.symbology.common.PropertyAccessor;
import com.luciad.internal.symbology.common.view.canvas.outline.EndCapStyle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.CompoundCurve;
import com.luciad.shape.CurveSegment;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.BoundingBox;
import com.luciad.shape.shape2D.Centroid;
import com.luciad.shape.shape2D.CircularArc;
import com.luciad.shape.shape2D.EllipticArc;
import com.luciad.shape.shape2D.GradientFill;
import com.luciad.shape.shape2D.PathSequence;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.ShapeCenter;

/**
 * Shape operations for a model, independent of whether its reference is geodetic or gridded.
 */
public interface ShapeOperations {

  // Common operations

  /**
   * Returns the reference of the model with which this operations instance is associated.
   *
   * @return the reference of the model with which this operations instance is associated.
   */
  ILcdModelReference getModelReference();

  /**
   * Returns the ellipsoid of the model reference.
   *
   * @return the ellipsoid for the corresponding model reference.
   * @see #isGeodetic()
   */
  Ellipsoid getEllipsoid();

  /**
   * Returns whether the model reference is geodetic or not (gridded).
   *
   * @return {@code true} if the model reference is geodetic, and {@code false} if it is gridded.
   */
  boolean isGeodetic();

  /**
   * Returns a point between the two given points.
   *
   * @param point1 the first point.
   * @param point2 the second point.
   * @return a point between the two given points.
   */
  ILcdPoint pointBetween(ILcdPoint point1, ILcdPoint point2);

  /**
   * Computes the distance between the two given points.
   *
   * @param point1 the first point
   * @param point2 the second point
   * @return the distance between the two given points.
   */
  double distance(ILcdPoint point1, ILcdPoint point2);

  /**
   * Computes the geodesic distance between the two given points.
   *
   * @param point1 the first point
   * @param point2 the second point
   * @return the geodesic distance between the two given points.
   * @see #distance(Point, Point)
   */
  double geodesicDistance(ILcdPoint point1, ILcdPoint point2);

  /**
   * Computes the length of the given shape as the sum of the geodesic distances between consecutive points.
   *
   * @param shape the shape to measure
   * @return the length of the given shape
   */
  default double pathLength(ILcdPointList shape) {
    // Sum over consecutive pairs only; the closing edge back to the first point is not included,
    // so a closed ring must repeat its start point to count it.
    double length = 0d;
    // With zero or one point the loop does not run and the length is 0.
    for (int i = 0; i < shape.getPointCount() - 1; i++) {
      ILcdPoint p1 = shape.getPoint(i);
      ILcdPoint p2 = shape.getPoint(i + 1);
      // Always uses geodesicDistance, never distance, so the result does not depend on how
      // distance is defined for a gridded reference.
      length += geodesicDistance(p1, p2);
    }

    return length;
  }

  //
  // (N)Paths
  //

  ILcd2DEditableShape createCircleShape(ILcdPoint center, double radians, double radius);

  /**
   * The radii point carries the two semi-axes in its coordinates.
   */
  ILcd2DEditableShape createEllipse(ILcdPoint center, ILcdPoint radii, double rotation);

  /**
   * Creates a resampled version of the given path sequence.
   *
   * @param sequence   the source path sequence
   * @param startIndex the start index in the source path
   * @param count      the number of points
   * @return a path sampling of the given path
   */
  PathSequence resample(PathSequence sequence, int startIndex, int count);

  //
  // Polyline (path) and Polygon (area)
  //

  /**
   * Creates a polyline with the given coordinates.
   *
   * @param coordinates the coordinates to create the polyline from.
   * @return a polyline with the given coordinates
   */
  ILcdPolyline createPolyline(ILcdPoint... coordinates);

  /**
   * Creates a polygon with the given points.
   *
   * @param points the points to create the polygon from.
   * @return a polygon with the given points.
   */
  ILcdPolygon createPolygon(ILcdPoint... points);

  /**
   * Creates a compound curve containing the outline of the given path.
   *
   * @param path the path to create the outline for
   * @return an outline for the given path
   */
  CompoundCurve createOutline(ILcdPointList path);

  /**
   * Creates a compound curve outlining the given path plus a buffer.
   *
   * @param path   the path to create the outline for
   * @param buffer the buffer to add to the outline of the path
   * @return an outline for the given path
   */
  CompoundCurve createBufferOutline(ILcdPointList path, double buffer);

  /**
   * Creates a compound curve outlining the given path plus a buffer, with a label.
   *
   * @param path   the path to create the outline for
   * @param buffer the buffer to add to the outline of the path
   * @param label  the label to add to the outline
   * @return an outline for the given path
   */
  CompoundCurve createLabelledOutline(ILcdPointList path, double buffer, String label);

  /**
   * Creates the segments of the outline of the given path.
   *
   * @param path               the path to create the outline for
   * @param buffer             the buffer to add to the outline
   * @param endCapRadiansLimit the end cap settings
   * @param joinRadiansLimit   the limit on the angle at the intermediate vertices of the given path
   * @param computeInner       whether to compute the inner segments or outer segments
   * @param addEndCap          whether to add an end cap to the end points of the shape
   * @return the outline segments for the given path
   */
  CompoundCurve[] createOutlineSegments(ILcdPointList path, double buffer, EndCapStyle endCapRadiansLimit, double joinRadiansLimit, boolean computeInner, boolean addEndCap);

  /**
   * Creates a segment between the given points.
   *
   * @param point1 the first end of the segment
   * @param point2 the other end of the segment
   * @param bulge  the bulge factor
   * @return a segment defined by the given properties
   */
  CurveSegment createSegment(ILcdPoint point1, ILcdPoint point2, double bulge);

  /**
   * Creates a spline through the given points.
   *
   * @param points the control points
   * @return a spline for the given points
   */
  CurveSegment createSpline(ILcdPoint... points);

  /**
   * Creates a compound curve containing a single straight line between the given points.
   *
   * @param startPoint the first point
   * @param endPoint   the second point.
   * @return a compound curve containing a single straight line between the given points
   */
  CompoundCurve createLine(ILcdPoint startPoint, ILcdPoint endPoint);

  /**
   * Creates a compound curve containing a triangle between the given points.
   *
   * @param p1 the first point.
   * @param p2 the second point.
   * @param p3 the third point.
   * @return a compound curve containing a triangle between the given points
   */
  CompoundCurve createTriangle(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3);


  /**
   * Creates a compound curve containing a sector (wedge).
   *
   * @param centerPoint the center point.
   * @param borderPoint the point on the border (defines the radius).
   * @param sweep       the angle in radians (defines the span of the sector)
   * @return a sector (wedge) using a compound curve.
   */
  CompoundCurve createSector(ILcdPoint centerPoint, ILcdPoint borderPoint, double sweep);

  /**
   * Creates a circular arc based on the given center, radius and angles.
   *
   * @param centerPoint the center of the circle.
   * @param radius      the radius of the circle.
   * @param sweep       the sweep angle in radians
   * @param orientation the angle in radians of the start point.
   * @return the newly created circle
   */
  CircularArc createCircle(ILcdPoint centerPoint, double radius, double sweep, double orientation);

  /**
   * Creates an elliptic arc based on the given parameters.
   *
   * @param centerPoint the center of the ellipse
   * @param magnitude   the magnitude of the ellipse
   * @param sweep       the sweep angle in radians
   * @param rotate      the rotation of the ellipse
   * @param orientation the angle in radians of the start point.
   * @return the newly created elliptic arc
   */
  EllipticArc createEllipticArc(ILcdPoint centerPoint, double magnitude, double sweep, double rotate, double orientation);

  /**
   * Returns whether the given coordinates are valid for the model's reference.
   *
   * @param x first coordinate
   * @param y second coordinate
   * @param z third coordinate
   * @return whether the given coordinates are valid for the model's reference.
   */
  boolean containsCoordinates(double x, double y, double z);

  /**
   * Returns whether the given coordinates are valid for the model's reference.
   *
   * @param x first coordinate
   * @param y second coordinate
   * @return whether the given coordinates are valid for the model's reference.
   */
  boolean isValidCoordinate(double x, double y);

  /**
   * Computes whether the given polygon is closed.
   *
   * @param shape the shape to check.
   * @return {@code true} when the shape is closed; {@code false} otherwise.
   */
  boolean isClosed(ILcdPolygon shape);

  /**
   * Computes the closest point to {@code point0} on the line through the two other points.
   *
   * @param point0 the point of which we want to know the closest point
   * @param point1 first point on the line
   * @param point2 second point on the line
   * @return the closest point on the line
   */
  ILcdPoint getClosestPoint(ILcdPoint point0, ILcdPoint point1, ILcdPoint point2);

  /**
   * Counts the number of intersections between two compound curves.
   *
   * @param shape1       the first curve
   * @param shape2       the second curve
   * @param shape1Points receives the intersections
   * @return the number of intersections between two compound curves.
   */
  int countIntersections(CompoundCurve shape1, CompoundCurve shape2, ILcd2DEditableShape[] shape1Points);

  /**
   * Compares the given shapes.
   *
   * @return a negative, zero or positive value, like a comparator
   */
  int compareShapes(ILcdPolyline shape1, ILcdPolyline shape2);

  /**
   * Creates a polygon which is the convex hull of the given path.
   *
   * @param path the path for which to create the convex hull
   * @return a convex hull of the given points
   */
  ILcdPolygon createConvexHull(ILcdPointList path);

  /**
   * Creates a polygon containing the outline of the given path plus a buffer.
   *
   * @param path   the path to create the outline for
   * @param buffer the buffer to add to the outline of the path
   * @return the buffered polygon
   */
  ILcdPolygon createOffsetPolygon(ILcdPointList path, double buffer);

  /**
   * Like {@link #createOffsetPolygon(PointList, double)}, but with a label.
   *
   * @param path   the path
   * @param buffer the buffer width
   * @param label  the label
   * @return the polygon shape
   */
  ILcdPolygon createLabelledPolygon(ILcdPointList path, double buffer, String label);

  /**
   * Converts the given shape.
   *
   * @param shape the shape to convert.
   * @return the converted shape.
   * @see #scaleShape(InternalShape2D, double)
   */
  InternalShape2D toShape2D(Object shape);

  /**
   * Scales the given shape up or down with the factor given.
   *
   * @param shape2d the shape to scale
   * @param factor  the factor to scale with
   * @return a scaled version of the given shape
   */
  InternalShape2D scaleShape(InternalShape2D shape2d, double factor);

  /**
   * The three accessors can be read and written by the implementation, so a caller can receive
   * gradient parameters through them.
   */
  GradientFill createGradientFill(ILcd2DEditableShape shape, PropertyAccessor<Double> x1, PropertyAccessor<Double> x2, PropertyAccessor<Double> x3);

  /**
   * Creates a closed compound curve for the given points.
   *
   * @param points        the points
   * @param canvasContext the canvas context flag
   * @return a closed compound curve
   */
  CompoundCurve createClosedOutline(ILcdPointList points, boolean canvasContext);

  /**
   * Creates a {@link BoundingBox} for the given shape.
   *
   * @param shape the shape to create a bounding box for.
   * @return the resulting bounding box.
   */
  BoundingBox getBoundingBox(PathSequence shape);

  /**
   * Computes the centroid of the given points.
   *
   * @param points the points
   * @return the centroid of the given points.
   */
  Centroid getCentroid(PathSequence points);

  /**
   * Computes the center of the given shape.
   *
   * @param shape the shape to check
   * @return the center of the shape
   */
  ShapeCenter getCenterShape(PathSequence shape);

  /**
   * Subdivides the given points.
   *
   * @param points     the points
   * @param bulges     the bulges
   * @param splitCount the number of subdivisions
   * @return the subdivided points.
   */
  PathSequence subdivide(PathSequence points, int bulges, int splitCount);

  /**
   * Interpolates the given points.
   *
   * @param points    the shape to interpolate.
   * @param bulges    the bulges
   * @param available the number of points.
   * @param expected  how many times to interpolate.
   * @return the interpolated points.
   */
  PathSequence interpolateShape(PathSequence points, int bulges, int available, int expected);

  /**
   * Creates a smooth curve through the points of the given path.
   *
   * @param path the path to transform into a curve
   * @return a smooth curve for the given path
   * @see #createSmoothCurve(PointList, int, int)
   */
  PathSequence createCurve(ILcdPointList path);

  /**
   * Smooths the given path into a curve.
   *
   * @param sourceShape   the path to transform into a curve
   * @param cornerBulges  the bulge of the corners
   * @param segmentBulges the bulge of the segments
   * @return a smoothed path
   */
  PathSequence createSmoothCurve(ILcdPointList sourceShape, int cornerBulges, int segmentBulges);

  /**
   * Creates a Bezier path with the given control points.
   *
   * @param points the control points of the Bezier
   * @return a path with a single Bezier
   */
  PathSequence createBezier(ILcdPoint... points);

  /**
   * Reverses the given path.
   *
   * @param path the path to reverse
   * @return the reversed path.
   */
  CompoundCurve reverse(CompoundCurve path);
}

package com.luciad.transformation;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

import java.io.Serializable;

/**
 *
 * Representation of a geocentric, topocentric, or geographic coordinate reference system.
 *
 */
public interface EllipsoidalTransformation extends Serializable {

  /**
   * Origin of the coordinate system; for a geocentric or geographic system it may be irrelevant.
   */
  Point2 getOrigin();

  /**
   * Ellipsoid that all the conversions below refer to.
   */
  Ellipsoid getEllipsoid();

  /**
   * Attaches a new height to the given 2D point to get the 3D point in the ellipsoidal model reference.
   *
   * @param in the 2D point to add the height to
   * @param out the transformed 3D point
   */
  void toEllipsoidPoint(Point2 in, EditablePoint3D out);

  /**
   * Strips the height from the in point, and converts the coordinates to the relative reference system
   * without height.
   *
   * @param in the 3D ellipsoidal point to strip the height from
   * @param out the transformed 2D point
   */
  void fromEllipsoidPoint(Point2 in, EditablePoint3D out);

  /**
   * Attaches a given height to the 2D point, in order to get the point in the ellipsoidal model reference.
   *
   * @param in the 2D point to add the height to
   * @param out the transformed 3D point
   */
  void toEllipsoidBounds(Point2 in, EditablePoint3D out);

  /**
   * Drops the height and converts the coordinates from the ellipsoidal model reference into the relative model reference.
   *
   * @param in the input 3D point to convert
   * @param out the transformed point
   */
  void fromEllipsoidBounds(Point2 in, EditablePoint3D out);

}

package com.luciad.transformation;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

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
  ILcdPoint getOrigin();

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
  void toEllipsoidPoint(ILcdPoint in, ILcd3DEditablePoint out);

  /**
   * Strips the height from the in point, and converts the coordinates to the relative reference system
   * without height.
   *
   * @param in the 3D ellipsoidal point to strip the height from
   * @param out the transformed 2D point
   */
  void fromEllipsoidPoint(ILcdPoint in, ILcd3DEditablePoint out);

  /**
   * Attaches a given height to the 2D point, in order to get the point in the ellipsoidal model reference.
   *
   * @param in the 2D point to add the height to
   * @param out the transformed 3D point
   */
  void toEllipsoidBounds(ILcdPoint in, ILcd3DEditablePoint out);

  /**
   * Drops the height and converts the coordinates from the ellipsoidal model reference into the relative model reference.
   *
   * @param in the input 3D point to convert
   * @param out the transformed point
   */
  void fromEllipsoidBounds(ILcdPoint in, ILcd3DEditablePoint out);

}

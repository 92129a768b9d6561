package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdShape;

/**
 * <p/>
 * An read-only interface for extruded shapes. An extruded shape is a shape that spans
 * a volume, between two horizontal planes, and that has a constant cross-section parallel
 * to these two planes. The height of the volume is thus defined by two altitudes.
 * <p/>
 * The base shape of this cross-section can be a polypoint shape (i.e. polyline
 * or point), polygon, ellipse, circle, extruded shapes and composites
 * made from those shapes.
 * <p/>
 * <p>Note that for an extruded composite shape, the minimum and maximum altitude
 * are defined for the overall composite shape, not for each shape of its composite parts.
 * The base shape of a composite shape consists again of shapes of the same type.
 * So if a composite extruded shape consists of an extruded shape
 * and a 3D sphere, for example, the two altitudes of this composite shape define the extent of
 * the extrusion for the extruded shape and the sphere, as well as the height of the sphere above.
 * Apart from this, keep in mind that when you get the bounds of an extruded shape,
 * the provided total bounds to include the base shape as well. So in the example of the
 * altitudes cited above, the base shape of the sphere's bounds does not necessarily coincide
 * with the maximum altitude.</p>
 */
public interface ILcdExtrudedShape extends ILcdShape {

  /**
   * Returns the base shape of this ILcdExtrudedShape.
   */
  ILcdShape getBaseShape();

  /**
   * Returns the lowest altitude of this ILcdExtrudedShape.
   */
  double getMinimumZ();

  /**
   * Returns the highest altitude of this ILcdExtrudedShape.
   */
  double getMaximumZ();
}

package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdShape;

/**
 * An interface to edit extruded shapes. An extruded shape is a shape that spans a volume, between two
 * horizontal planes, and that has a constant cross-section parallel to these two planes.
 * The base shape of this cross-section can be a polypoint shape (i.e. polyline or point),
 * polygon, ellipse, circle, extruded shapes and composites made from those shapes.
 * <p>Note that for an extruded composite shapes, the minimum and maximum altitude are defined
 * for the overall composite shape, not for each shape of its composite parts. The base
 * shape of a composite shape consists again of shapes of the same type. So if a composite extruded
 * shape consists of and extruded shape and a 3D sphere, for example, the two altitudes of this
 * composite shape define the extent of the extrusion for the extruded shape and the sphere,
 * as well as the height of the sphere above.</p>
 */
public interface ILcdEditableExtrudedShape extends ILcdExtrudedShape {

  /**
   * Sets the base shape of this ILcdExtrudedShape to the given shape.
   * The given ILcdShape <code>aBaseShape</code> is cloned, and the clone is used as a base shape.
   *
   * @param aBaseShape the ILcdShape to set as the base shape of this ILcdExtrudedShape.
   * @throws CloneNotSupportedException if the base shape should not or could not be cloned.
   */
  void setBaseShape( ILcdShape aBaseShape ) throws CloneNotSupportedException;

  /**
   * Sets the lowest altitude of this ILcdExtrudedShape.
   *
   * @param aMinZ the desired lowest altitude.
   */
  void setMinimumZ( double aMinZ );

  /**
   * Sets the highest altitude of this ILcdExtrudedShape.
   *
   * @param aMaxZ the desired highest altitude.
   */
  void setMaximumZ( double aMaxZ );
}

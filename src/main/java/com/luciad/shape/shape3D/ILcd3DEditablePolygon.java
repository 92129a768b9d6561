package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPolygon;

/**
 * 3D Editable polygon Interface
 * A polygon by default is closed. This means that for example,
 * if the polygon consists of 3 points, it has 3 edges.
 * One edge from the first to the second point, one edge from
 * the second to the third, and one edge from the last point
 * to the first.
 * Use the helper class TLcdPolygon for the properties of this shape.
 */
public interface ILcd3DEditablePolygon extends ILcdPolygon, ILcd3DEditablePointList, ILcd3DEditableShape {
  /**
   * Same as Cloneable.clone().
   *
   * @return A copy of this shape.
   */
  Object clone();
}

/*
 * Finds the point list under a domain object by unwrapping it recursively. Extruded shapes, geo
 * buffers and variable geo buffers go to their base shape, and a shape list goes to its single
 * shape. Any other object is converted with ALcdShape.fromDomainObject. The result is null when no
 * point list is reached.
 */
package com.luciad.internal.earth.view.vertical;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape3D.ILcdExtrudedShape;

public class TLinVVTerrainModelUtil {

  /**
   * Find ILcdPointList in the given domain object.
   *
   * @param aDomainObject domain object to extract ILcdPointList from.
   * @return ILcdPointList or null if none found.
   */
  public static ILcdPointList findPointList(Object aDomainObject) {
    if (aDomainObject instanceof ILcdExtrudedShape) {
      ILcdExtrudedShape extrudedShape = (ILcdExtrudedShape) aDomainObject;
      ILcdShape base = extrudedShape.getBaseShape();
      return findPointList(base);
    } else if (aDomainObject instanceof ILcdShapeList) {
      ILcdShapeList shape_list = (ILcdShapeList) aDomainObject;
      // A list with zero or several shapes yields null, since no single point list can be picked.
      if (shape_list.getShapeCount() == 1) {
        return findPointList(shape_list.getShape(0));
      }
    } else if (aDomainObject instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aDomainObject;
      return findPointList(buffer.getBaseShape());
    } else if (aDomainObject instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aDomainObject;
      return findPointList(buffer.getBaseShape());
    } else if (aDomainObject instanceof ILcdPointList) {
      // Tested after the shape list and buffer types, so an object that is also one of those takes
      // that branch first.
      return (ILcdPointList) aDomainObject;
    } else {
      ILcdShape shape = ALcdShape.fromDomainObject(aDomainObject);
      // The identity check stops endless recursion when the conversion returns the object itself.
      if (shape != null && shape != aDomainObject) {
        return findPointList(shape);
      }
    }
    return null;
  }
}

package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * Utility class for casting domain objects to shape objects,
 * possible through some transformations.
 */
public class DomainObjectShapes {

  public static ILcdPoint getDomainPoint(ShapeListEntry selectedObject) {
    return asPoint(selectedObject.getDomainObject());
  }

  public static ILcdPoint asPoint(Object object) {
    // Single-element containers are unwrapped recursively, so a ILcdShapeList holding one ILcdPointList of
    // one point yields that point. Other sizes, null and other types give null.
    if (object instanceof ILcdPoint) {
      return (ILcdPoint) object;
    } else if (object instanceof ILcdPointList) {
      // multi point with only one point --> special case
      return ((ILcdPointList) object).getPointCount() == 1 ? ((ILcdPointList) object).getPoint(0) : null;
    } else if (object instanceof ILcdShapeList) {
      // multi shape with only one shape --> special case
      ILcdShapeList multiShape = (ILcdShapeList) object;
      return multiShape.getShapeCount() == 1 ? asPoint(multiShape.getShape(0)) : null;
    } else
      return null;
  }

  public static ILcdShape getDomainLine(ShapeListEntry selectedObject) {
    return asLine(selectedObject.getDomainObject());
  }

  public static ILcdShape asLine(Object object) {
    // ILcdShapeList is tested before Shape, so a one-element list is unwrapped recursively and any
    // other size gives null. Any other Shape, points included, is returned as is.
    if (object instanceof ILcdShapeList) {
      // multi shape with only one shape --> special case
      ILcdShapeList multiShape = (ILcdShapeList) object;
      return multiShape.getShapeCount() == 1 ? asLine(multiShape.getShape(0)) : null;
    } else if (object instanceof ILcdShape) {
      return (ILcdShape) object;
    } else
      return null;
  }
}

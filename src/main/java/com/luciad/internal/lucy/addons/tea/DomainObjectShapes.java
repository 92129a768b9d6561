package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * Class collecting methods for obtaining shapes from domain objects.
 */
public class DomainObjectShapes {

  /**
   * Returns a point, extracted from the domain object on which a given
   * <code>TLcyDomainObjectContext</code> is based.
   * <p/>
   * If the object is an <code>ILcdPoint</code> then it is returned.
   *
   * @param aContext a context pointing to the domain object for which a point
   *                 is to be returned.
   * @return a point, extracted from the domain object on which a given
   *         <code>TLcyDomainObjectContext</code> is based, or <code>null</code> if the domain object
   *         does not contain a point.
   */
  public static ILcdPoint getPoint2(TLcyDomainObjectContext aContext) {
    return toPoint(aContext.getDomainObject());
  }

  /**
   * If the given object is an <code>ILcdPoint</code> then it is returned.
   *
   * @param aObject an object from which a point is to be extracted.
   * @return a point, extracted from the given object or <code>null</code> if
   *         the object does not contain a point.
   */
  public static ILcdPoint toPoint(Object aObject) {
    // A point, a one-point polyline, or a one-shape list that resolves to a point is returned;
    // anything else, including null, yields null.
    if (aObject instanceof ILcdPoint) {
      return (ILcdPoint) aObject;
    } else {
      //polyline
      if (aObject instanceof ILcdPolyline) {
        if (((ILcdPolyline) aObject).getPointCount() == 1) {
          return ((ILcdPolyline) aObject).getPoint(0);
        }
      } else if (aObject instanceof ILcdShapeList) {
        // Nested single-shape lists are unwrapped recursively.
        if (((ILcdShapeList) aObject).getShapeCount() == 1) {
          return toPoint(((ILcdShapeList) aObject).getShape(0));
        }
      }
    }
    return null;
  }

  /**
   * Returns a shape, extracted from the domain object on which a given
   * <code>TLcyDomainObjectContext</code> is based.
   * <p/>
   * If the object is an <code>ILcdShape</code> then it is returned.
   * <p/>
   * If the domain object is a <code>ILcdShapeList</code> containing exactly one shape then
   * a shape is obtained from it using <code>getShape(0)</code>
   *
   * @param aContext a context pointing to the domain object for which a shape
   *                 is to be returned.
   * @return a shape, extracted from the domain object on which a given
   *         <code>TLcyDomainObjectContext</code> is based, or <code>null</code> if the domain object
   *         does not contain a shape.
   */
  public static ILcdShape getShape2(TLcyDomainObjectContext aContext) {
    return toShape(aContext.getDomainObject());
  }

  /**
   * A single-shape list is unwrapped before the ILcdShape check, so a list that is itself a shape
   * returns its inner shape; lists with any other count give null.
   */
  public static ILcdShape toShape(Object aObject) {
    if (aObject instanceof ILcdShapeList) {
      if (((ILcdShapeList) aObject).getShapeCount() == 1) {
        return toShape(((ILcdShapeList) aObject).getShape(0));
      }
    } else {
      if (aObject instanceof ILcdShape) {
        return (ILcdShape) aObject;
      }
    }
    return null;
  }
}

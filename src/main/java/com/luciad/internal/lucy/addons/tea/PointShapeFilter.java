/*
 * Accepts only domain object contexts for which DomainObjectShapes.getPoint2 returns a point that
 * is not extruded.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.ILcdFilter;

/**
 * <code>ILcdFilter</code> that accepts only point shapes.
 */
public class PointShapeFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    if (!(aObject instanceof TLcyDomainObjectContext)) {
      return false;
    }

    ILcdPoint shape = DomainObjectShapes.getPoint2((TLcyDomainObjectContext) aObject);
    // A null result from getPoint2 is rejected.
    return shape != null && !(shape instanceof ILcdExtrudedShape);
  }

}

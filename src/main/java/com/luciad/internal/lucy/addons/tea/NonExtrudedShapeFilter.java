/*
 * Accepts only domain object contexts whose shape from DomainObjectShapes.getShape2 is present and
 * not an ILcdExtrudedShape; any other object is rejected.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.ILcdFilter;

/**
 * <code>ILcdFilter</code> that accepts only non-extruded shapes.
 */
public class NonExtrudedShapeFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    if (!(aObject instanceof TLcyDomainObjectContext)) {
      return false;
    }

    ILcdShape shape = DomainObjectShapes.getShape2((TLcyDomainObjectContext) aObject);
    // A context without a shape yields null here and is rejected.
    return shape != null && !(shape instanceof ILcdExtrudedShape);
  }

}

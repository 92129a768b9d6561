/*
 * Accepts domain object contexts whose shape is present, not extruded, and not an arc unless it is
 * also a curve.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.ILcdFilter;

/**
 * <code>ILcdFilter</code> that accepts only non-extruded shapes that are curves or no arcs.
 */
public class NonArcCurveFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    if (!(aObject instanceof TLcyDomainObjectContext)) {
      return false;
    }

    ILcdShape shape = DomainObjectShapes.getShape2((TLcyDomainObjectContext) aObject);
    // An arc that also implements ILcdCurve passes, any other arc is rejected, and every non-arc
    // shape passes.
    return shape != null && !(shape instanceof ILcdExtrudedShape) &&
           (shape instanceof ILcdCurve || !(shape instanceof ILcdArc));
  }

}

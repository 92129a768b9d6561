/*
 * Accepts only domain object contexts whose shape from DomainObjectShapes.getShape2 is present and
 * not extruded, and is either a ring or none of point, curve, polyline or arc.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.ILcdFilter;

/**
 * <code>ILcdFilter</code> that accepts only area shapes.
 */
public class AreaShapeFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    if (!(aObject instanceof TLcyDomainObjectContext)) {
      return false;
    }

    ILcdShape shape = DomainObjectShapes.getShape2((TLcyDomainObjectContext) aObject);
    // Rings are let through before the exclusion list is checked, so a ring that also implements
    // ILcdCurve or ILcdPolyline still counts as an area.
    return shape != null && !(shape instanceof ILcdExtrudedShape) &&
           (shape instanceof ILcdRing ||
            !(shape instanceof ILcdPoint ||
              shape instanceof ILcdCurve ||
              shape instanceof ILcdPolyline ||
              shape instanceof ILcdArc));
  }

}

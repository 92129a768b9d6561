package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.f;

/**
 * This filter only accepts the domain contexts which map to a line shape.
 */
public class LinearShapeFilter implements com.luciad.util.ILcdFilter {

  @Override
  public boolean accept(Object o) {
    if (o instanceof TLcyDomainObjectContext) {
      com.luciad.shape.ILcdShape lineShape = DomainObjectShapes.getDomainLine( ((TLcyDomainObjectContext)o) );
      // Accepts a non-null shape that is not an H and that either is an s or is not an f. Objects
      // that are not a ShapeListEntry are rejected.
      return  lineShape != null &&
              ! (lineShape instanceof com.luciad.shape.b.H ) &&
              ( ( lineShape instanceof com.luciad.shape.ILcdCurve || !(lineShape instanceof f) ) );
    }
    return false;
  }
}

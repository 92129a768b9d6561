package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;

/**
 * This filter only accepts the domain objects that can be mapped to some model shape.
 */
public class ValidShapeFilter implements com.luciad.util.ILcdFilter {
  @Override
  public boolean accept(Object o) {
    if (o instanceof TLcyDomainObjectContext) {
      com.luciad.shape.ILcdShape shape = DomainObjectShapes.getDomainLine( ((TLcyDomainObjectContext) o) );
      // Any shape found for the entry passes unless it is an H. Input that is not a ShapeListEntry
      // is rejected.
      return shape != null &&
             !( shape instanceof com.luciad.shape.b.H );
    }
    return false;
  }
}

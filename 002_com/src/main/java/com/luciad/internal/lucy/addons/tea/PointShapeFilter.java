package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;

/**
 * This filter only accepts the domain contexts which map to a point.
 */
public class PointShapeFilter implements com.luciad.util.ILcdFilter {
  @Override
  public boolean accept( Object o ) {
    if ( o instanceof ShapeListEntry ) {
      com.luciad.shape.ILcdPoint shape = DomainObjectShapes.getDomainPoint( (ShapeListEntry) o );
      // Any point found for the entry is accepted unless it is an H. Input that is not a
      // ShapeListEntry is rejected.
      return shape != null &&
             ! ( shape instanceof com.luciad.shape.b.H );
    }
    return false;
  }
}

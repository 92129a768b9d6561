/*
 * Accepts only ShapeListEntry objects whose domain shape is present and not a b.H. Such a shape
 * must also be a K, or be none of point, curve, polyline or f.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.f;

/**
 * This filter only accepts the domain contexts which map to an area shape.
 */
public class AreaShapeFilter implements com.luciad.util.ILcdFilter {
  @Override
  public boolean accept( Object o ) {
    if ( o instanceof ShapeListEntry ) {
      com.luciad.shape.ILcdShape areaShape = DomainObjectShapes.getDomainLine( (ShapeListEntry) o );
      return areaShape != null &&
             ! ( areaShape instanceof com.luciad.shape.b.H ) &&
             ( areaShape instanceof com.luciad.shape.K ||
               ! ( areaShape instanceof com.luciad.shape.ILcdPoint ||
                    areaShape instanceof com.luciad.shape.ILcdCurve ||
                    areaShape instanceof com.luciad.shape.ILcdPolyline ||
                    areaShape instanceof f ) );
    }
    // Any other object is rejected, including a plain TLcyDomainObjectContext or null.
    return false;
  }
}

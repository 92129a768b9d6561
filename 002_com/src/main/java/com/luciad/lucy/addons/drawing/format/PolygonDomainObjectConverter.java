/*
 * Narrows the inherited conversion check for polygons: anything the superclass accepts passes,
 * except polylines whose interpolation is not exactly geodesic or linear.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.support.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.CodecFilter;

class PolygonDomainObjectConverter extends ShapeDomainObjectConverter {

  final PolygonFormat polygonFormat;

  PolygonDomainObjectConverter(PolygonFormat aPolygonFormat, ShapeFormat aShapeFormat, ShapeCodec aShapeCodec, CodecFilter aFilter) {
    super(aShapeFormat, aShapeCodec, aFilter);
    polygonFormat = aPolygonFormat;
  }

  /**
   * A polyline that reports any other interpolation, or null, fails both string comparisons and is
   * rejected even when super.canConvert returns true; non-polyline objects are decided by the
   * superclass alone.
   */
  @Override
  public boolean canConvert(Object anObject, ILcdModel aSourceModelDescriptor, ILcdModel aTargetModelDescriptor, Class aTargetClass) {
    // polylines are only accepted with linear or geodesic interpolation
    return super.canConvert(anObject, aSourceModelDescriptor, aTargetModelDescriptor, aTargetClass) &&
           (!(anObject instanceof ILcdPolyline) || "geodesic".equals(((ILcdPolyline) anObject).getInterpolation()) || "linear".equals(
               ((ILcdPolyline) anObject).getInterpolation()));
  }

}

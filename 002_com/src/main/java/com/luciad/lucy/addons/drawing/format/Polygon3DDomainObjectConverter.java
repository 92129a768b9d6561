/*
 * Narrows the inherited conversion check for 3D polygons. An object passes only if the superclass
 * accepts it and it is either not an InterpolatedShape or uses geodesic or linear interpolation.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.shape.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.InterpolatedShape;
import com.luciad.util.ILcdFilter;

class Polygon3DDomainObjectConverter extends ShapeDomainObjectConverter {
  final Polygon3DFormat polygon3DFormat;

  Polygon3DDomainObjectConverter(Polygon3DFormat polygon3DFormat, ShapeFormat format, ShapeCodec codec, ILcdFilter properties) {
    super(format, codec, properties);
    this.polygon3DFormat = polygon3DFormat;
  }

  @Override
  public boolean canConvert(Object aObject, ILcdModel aFromModel, ILcdModel aToModel, Class aToClass) {
    // Example: an InterpolatedShape whose interpolation is any other string, or null, is refused
    // even when the superclass accepts it.
    return super.canConvert(aObject, aFromModel, aToModel, aToClass) &&
           (!(aObject instanceof InterpolatedShape) ||
            "geodesic".equals(((InterpolatedShape) aObject).getInterpolation())
           || "linear".equals(((InterpolatedShape) aObject).getInterpolation()));
  }
}

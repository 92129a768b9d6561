package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.shape.AbstractShapeDomainObjectConverter;

class Polyline3DDomainObjectConverter extends AbstractShapeDomainObjectConverter {

  final Polyline3DFormat format;

  Polyline3DDomainObjectConverter(Polyline3DFormat aFormat,
                                  ShapeFormat abstractShapeFormat,
                                  ShapeCodec shapeCodec,
                                  com.luciad.util.ILcdFilter coordinateCollectionConverter) {
    super(abstractShapeFormat, shapeCodec, coordinateCollectionConverter);
    format = aFormat;
  }

  /**
   * Adds a check on top of the superclass: a com.luciad.shape.ILcdCurve is only convertible when its
   * interpolation is exactly "geodesic" or "linear". Any other object is left to the superclass
   * alone.
   */
  @Override
  public boolean canConvert(Object aDomainObject, com.luciad.model.ILcdModel aSourceLayer, com.luciad.model.ILcdModel aDestinationLayer, Class aClass) {
    return super.canConvert(aDomainObject, aSourceLayer, aDestinationLayer, aClass) &&
           (!(aDomainObject instanceof com.luciad.shape.ILcdCurve) ||
            "geodesic".equals(((com.luciad.shape.ILcdCurve) aDomainObject).getInterpolation()) ||
            "linear".equals(((com.luciad.shape.ILcdCurve) aDomainObject).getInterpolation()));
  }

}

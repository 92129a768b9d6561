package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.shape.AbstractShapeDomainObjectConverter;

class PointDomainObjectConverter extends AbstractShapeDomainObjectConverter {

  final PointFormat format;

  PointDomainObjectConverter(PointFormat aFormat,
                             ShapeFormat abstractShapeFormat,
                             ShapeCodec shapeCodec,
                             com.luciad.util.ILcdFilter coordinateCollectionConverter) {
    super(abstractShapeFormat, shapeCodec, coordinateCollectionConverter);
    format = aFormat;
  }

  /**
   * Adapting to aClass is allowed when aClass is a com.luciad.shape.D type, or is no
   * com.luciad.shape.ILcdBounds type at all; i-types other than D are refused.
   */
  @Override
  public boolean canAdapt(Object aDomainObject, com.luciad.model.ILcdModel aSourceLayer, Class aClass) {
    return super.canAdapt(aDomainObject, aSourceLayer, aClass) &&
           (com.luciad.shape.ILcdPoint.class.isAssignableFrom(aClass) || !com.luciad.shape.i.class.isAssignableFrom(aClass));
  }

}

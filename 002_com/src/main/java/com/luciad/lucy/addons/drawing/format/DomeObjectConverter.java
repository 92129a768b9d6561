/*
 * Converts model objects into domes. It accepts everything the base ShapeDomainObjectConverter
 * accepts. In addition, it rebuilds a j that is not already a P as a P when the target model is
 * geodetic and P is the requested class. Any other input is handed to the base conversion.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.drawing.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.b.P;
import com.luciad.shape.j;
import com.luciad.shape.shape2D.M;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;

class DomeObjectConverter extends ShapeDomainObjectConverter {
  final DomeFormat format;

  DomeObjectConverter(DomeFormat aFormat, ShapeFormat aShapeFormat, ShapeCodec aShapeCodec, ILcdFilter aConverter) {
    super(aShapeFormat, aShapeCodec, aConverter);
    format = aFormat;
  }

  @Override
  public boolean canConvert(Object aModelObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aTargetObjectClass) {
    // The extra case needs all three conditions: a j source object, a target reference accepted by
    // c.isGeodeticReference, and P.class as the exact target class.
    return super.canConvert(aModelObject, aSourceModel, aTargetModel, aTargetObjectClass) ||
           aModelObject instanceof j &&
           com.luciad.internal.reference.format.c.isGeodeticReference(aTargetModel.getModelReference()) &&
           aTargetObjectClass == P.class;
  }

  @Override
  public Object convert(Object aModelObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aTargetObjectClass) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // A P is sent to the base conversion rather than being rebuilt here.
    if (aModelObject instanceof j && !(aModelObject instanceof P)) {
      j circle = (j) aModelObject;
      return new P(new M(circle.getCenter().cloneAs3DEditablePoint(), circle.getRadius(),
              ((a) aTargetModel.getModelReference())
                      .getGeodeticDatum()
                      .getEllipsoid()), 0);
    } else {
      return super.convert(aModelObject, aSourceModel, aTargetModel, aTargetObjectClass);
    }
  }

}

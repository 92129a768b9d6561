/*
 * Converts circle domain objects by adding one case to the inherited converter: an ILcdCircle that
 * is not already a Circle3D becomes a Circle3D when the target model has a geodetic reference.
 * Every other request falls through to the superclass.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.samples.lucy.shape.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.GeodeticCircle;
import com.luciad.shape.shape3D.Circle3D;
import com.luciad.util.ConversionException;
import com.luciad.util.ILcdFilter;

class CircleDomainObjectConverter extends ShapeDomainObjectConverter {

  final CircleFormat circleFormat;

  CircleDomainObjectConverter(CircleFormat circleFormat, ShapeFormat format, ShapeCodec codec, ILcdFilter properties) {
    super(format, codec, properties);
    this.circleFormat = circleFormat;
  }

  @Override
  public boolean canConvert(Object aObject, ILcdModel aFromModel, ILcdModel aToModel, Class aToClass) {
    // Because && binds tighter than ||, this accepts whatever the superclass accepts. It also
    // accepts any ILcdCircle bound for a geodetic model when exactly Circle3D.class is requested.
    return super.canConvert(aObject, aFromModel, aToModel, aToClass) ||
           aObject instanceof ILcdCircle &&
           ReferenceUtil.isGeodeticReference(aToModel.getModelReference()) &&
           aToClass == Circle3D.class;
  }

  @Override
  public Object convert(Object obj, ILcdModel aDomainObjectModel, ILcdModel aLayerModel, Class aToClass) throws IllegalArgumentException, ConversionException {
    // A Circle3D input skips this branch and goes to the superclass, even when canConvert accepted
    // it only through the extra case.
    if (obj instanceof ILcdCircle && !(obj instanceof Circle3D) &&
        ReferenceUtil.isGeodeticReference(aLayerModel.getModelReference()) &&
        aToClass == Circle3D.class) {
      ILcdCircle circle = (ILcdCircle) obj;
      // The centre, taken as a 3D editable point, and the radius come from the source circle; the
      // ellipsoid comes from the layer model's geodetic datum.
      return new Circle3D(
              new GeodeticCircle(
                      circle.getCenter().cloneAs3DEditablePoint(),
                      circle.getRadius(),
                      ((ILcdGeodeticReference) aLayerModel.getModelReference()).getDatum().getEllipsoid()),
              0);
    } else {
      return super.convert(obj, aDomainObjectModel, aLayerModel, aToClass);
    }
  }
}

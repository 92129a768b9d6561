/*
 * Adds one adaptation to the inherited converter for variable 3D buffers: any PointList3DProvider
 * can be adapted to its PointList3D. Every other request goes to the superclass.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.samples.lucy.shape.ShapeDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.PointList3DProvider;
import com.luciad.shape.shape3D.PointList3D;
import com.luciad.util.ILcdFilter;

class VariableBuffer3DDomainObjectConverter extends ShapeDomainObjectConverter {

  final VariableBuffer3DFormat variableBuffer3DFormat;

  VariableBuffer3DDomainObjectConverter(VariableBuffer3DFormat variableBuffer3DFormat, ShapeFormat format, ShapeCodec codec, ILcdFilter properties) {
    super(format, codec, properties);
    this.variableBuffer3DFormat = variableBuffer3DFormat;
  }

  @Override
  public boolean canAdapt(Object aObject, ILcdModel aSourceDomainObjectModel, Class aToClass) {
    // The class test is an exact match, so asking for a subclass of PointList3D does not take this
    // path.
    return super.canAdapt(aObject, aSourceDomainObjectModel, aToClass) ||
            aObject instanceof PointList3DProvider &&
                    aToClass == PointList3D.class;
  }

  @Override
  public <T> T adapt(Object obj, ILcdModel aSourceDomainObjectModel, Class<T> aToClass) {
    if (obj instanceof PointList3DProvider && aToClass == PointList3D.class) {
      // The unchecked cast to T matches because aToClass was just checked to be PointList3D.class.
      return (T) ((PointList3DProvider) obj).getPointList3D();
    } else {
      return super.adapt(obj, aSourceDomainObjectModel, aToClass);
    }
  }

}

package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class EnumInverseTransformation implements ILcdObjectTransformation {

  final EnumTransformation enumTransformation;

  EnumInverseTransformation(EnumTransformation enumTransformation) {
    this.enumTransformation = enumTransformation;
  }

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // Returns the constant's toString(), which is what the forward lookup compares against. Null
    // input yields null.
    return aSourceValue == null ? null : aSourceValue.toString();
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return enumTransformation;
  }

}

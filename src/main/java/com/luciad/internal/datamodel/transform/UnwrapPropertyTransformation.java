/*
 * Reads the wrapped property back out of a data object, undoing a WrapPropertyTransformation. A
 * null input gives null instead of an exception.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class UnwrapPropertyTransformation implements ILcdObjectTransformation {

  /**
   * The wrap transformation that created this instance; its property field tells which value to
   * read.
   */
  final WrapPropertyTransformation transformation;

  UnwrapPropertyTransformation(WrapPropertyTransformation transformation) {
    this.transformation = transformation;
  }

  public Object transform(Object aTransformed, Map<Object, Object> aTransformerContext) {
    return aTransformed != null ?
           ((ILcdDataObject) aTransformed).getValue(transformation.property) :
           null;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // Returns the creating wrap, so wrap.getInverse().getInverse() is the same wrap instance.
    return transformation;
  }

}

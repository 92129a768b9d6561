/*
 * Creates a new shape-list annotation for any data type, with a false flag and an empty array of
 * shape classes.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.TLcdShapeListAnnotation;

/**
 * Factory for an empty shape class annotation.
 */
class EmptyAnnotationFactory implements TLcdDataTypeBuilder.TypeAnnotationFactory<ILcdAnnotation> {
  public ILcdAnnotation createAnnotation(TLcdDataType type) {
    return new TLcdShapeListAnnotation(false, new Class[0]);
  }
}

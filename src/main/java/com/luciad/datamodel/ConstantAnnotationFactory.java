/*
 * Supplies one fixed annotation for any property: createAnnotation returns the instance given at
 * construction whatever property is passed, so every call shares that object.
 */
package com.luciad.datamodel;

class ConstantAnnotationFactory implements TLcdDataPropertyBuilder.PropertyAnnotationFactory<ILcdAnnotation> {
  final ILcdAnnotation annotation;
  final TLcdDataPropertyBuilder builder;

  ConstantAnnotationFactory(TLcdDataPropertyBuilder builder, ILcdAnnotation annotation) {
    this.builder = builder;
    this.annotation = annotation;
  }

  @Override
  public ILcdAnnotation createAnnotation(TLcdDataProperty property) {
    return annotation;
  }
}

package com.luciad.internal.fusion.core.schema;

/**
 * Supplies the element binder, decoder configuration and encoder configuration for one namespace
 * and schema location. Each hook builds a new instance on every call.
 */
class NamespaceAnnotationFactory extends com.luciad.internal.format.xml.bind.schema.a.a {

  NamespaceAnnotationFactory(String aNamespace, String aLocation) {
    super(aNamespace, aLocation);
  }

  @Override
  public com.luciad.format.xml.bind.schema.e lj() {
    return new com.luciad.internal.fusion.core.marshal.ElementBinder();
  }

  @Override
  public com.luciad.format.xml.bind.schema.c lk() {
    return new com.luciad.internal.fusion.core.marshal.LtsDecoderConfiguration();
  }

  @Override
  public com.luciad.format.xml.bind.schema.d ll() {
    return new com.luciad.internal.fusion.core.marshal.LtsEncoderConfiguration();
  }
}

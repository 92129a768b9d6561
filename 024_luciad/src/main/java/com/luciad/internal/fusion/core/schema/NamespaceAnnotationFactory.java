/*
 * Passes a namespace and schema location to its superclass, then, through the overridden lj, lk
 * and ll, supplies a mapping, a decoder and an encoder library object, each created anew on every
 * call.
 */
package com.luciad.internal.fusion.core.schema;

class NamespaceAnnotationFactory extends com.luciad.internal.format.xml.bind.schema.a.a {

  NamespaceAnnotationFactory(String aNamespace, String aLocation) {
    super(aNamespace, aLocation);
  }

  /**
   * Each call builds a new ElementBinder rather than handing back a shared one.
   */
  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary lj() {
    return new com.luciad.internal.fusion.core.marshal.ElementBinder();
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary lk() {
    return new com.luciad.internal.fusion.core.marshal.LtsDecoderConfiguration();
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary ll() {
    return new com.luciad.internal.fusion.core.marshal.LtsEncoderConfiguration();
  }
}

/*
 * Schema location annotation factory for the WCS schema. It forwards its prefix and location to
 * the superclass and supplies a WcsSchemaResolver for resolution.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.internal.ogc.wcs.common.xml.WcsSchemaResolver;

/**
 * Schema factory for the WCS schema.
 */
class WcsSchemaFactory
    extends com.luciad.internal.format.xml.bind.schema.annotation.SchemaLocationAnnotationFactory {
  WcsSchemaFactory( String aNamespacePrefix, String aSchemaLocation ) {
    super( aNamespacePrefix, aSchemaLocation );
  }

  /**
   * Creates a new WcsSchemaResolver on each call rather than sharing one.
   */
  public com.luciad.format.xml.bind.schema.SchemaResolver createSchemaFactory() {
    return new WcsSchemaResolver();
  }
}

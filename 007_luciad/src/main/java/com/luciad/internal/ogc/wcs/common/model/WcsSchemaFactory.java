/*
 * Supplies the WCS schema definition for the annotation factory that WcsDataTypes attaches with
 * the wcs prefix.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.format.xml.bind.schema.SchemaDefinition;
import com.luciad.internal.format.xml.bind.schema.annotation.AbstractSchemaAnnotationFactory;
import com.luciad.internal.ogc.wcs.common.schema.WcsSchemaDefinition;

class WcsSchemaFactory extends AbstractSchemaAnnotationFactory {
  WcsSchemaFactory(String aNamespace, String aDescriptionSchemaLocation) {
    super(aNamespace, aDescriptionSchemaLocation);
  }

  /**
   * Returns a new WcsSchemaDefinition on every call.
   */
  public SchemaDefinition createSchemaDefinition() {
    return new WcsSchemaDefinition();
  }

}

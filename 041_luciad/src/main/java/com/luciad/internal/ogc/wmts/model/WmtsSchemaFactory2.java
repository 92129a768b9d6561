/*
 * Supplies schema annotations for the WMTS model, using OGC type mapping to relate schema types to
 * data types.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.format.xml.bind.schema.SchemaTypeMapping;
import com.luciad.internal.format.xml.bind.schema.binding.AbstractSchemaAnnotationFactory;
import com.luciad.internal.ogc.schema.bindings.OgcSchemaTypeMapping;

class WmtsSchemaFactory2 extends AbstractSchemaAnnotationFactory {
  WmtsSchemaFactory2(String aNamespace, String aSpecificationUrl) {
    super(aNamespace, aSpecificationUrl);
  }

  @Override
  public SchemaTypeMapping createTypeMapping() {
    return new OgcSchemaTypeMapping();
  }
}

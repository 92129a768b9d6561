/*
 * Schema annotation factory for WMTS: the prefix and location go to AbstractSchemaFactory, and
 * createSchema supplies a new OwsSchema descriptor.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.format.xml.bind.schema.SchemaDescriptor;
import com.luciad.internal.format.xml.bind.schema.annotation.AbstractSchemaFactory;
import com.luciad.internal.ogc.schema.ows.OwsSchema;

class WmtsSchemaFactory extends AbstractSchemaFactory {

  WmtsSchemaFactory(String aPrefix, String aLocation) {
    super(aPrefix, aLocation);
  }

  @Override
  public SchemaDescriptor createSchema() {
    return new OwsSchema();
  }
}

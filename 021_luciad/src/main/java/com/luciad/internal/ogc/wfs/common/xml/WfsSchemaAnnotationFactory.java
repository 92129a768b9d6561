/*
 * Schema factory for a given system id and namespace, both passed unchanged to SchemaFactoryBase;
 * createSchema returns a new WfsDataModelSchema on each call.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.SchemaModel;
import com.luciad.internal.format.xml.bind.schema.datamodel.SchemaFactoryBase;

class WfsSchemaAnnotationFactory extends SchemaFactoryBase {

  WfsSchemaAnnotationFactory(String aSystemId, String aNamespace) {
    super(aSystemId, aNamespace);
  }

  /**
   * Creates the data model schema.
   */
  public SchemaModel createSchema() {
    return new WfsDataModelSchema();
  }
}

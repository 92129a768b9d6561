/*
 * Schema view over the shared WFS data model, which SchemaTypes.getDataModel() supplies when the
 * schema is constructed.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.datamodel.DataModelSchema;

public class WfsDataModelSchema extends DataModelSchema {

  public WfsDataModelSchema() {
    super(SchemaTypes.getDataModel());
  }
}

package com.luciad.internal.ogc.csw4;

import com.luciad.internal.ogc.csw.CswDataModel2;

/**
 * Schema binding backed by the CSW data model.
 */
public class CswSchema extends com.luciad.format.xml.bind.schema.datamodel.DataModelSchemaBinding {

  /**
   * Each new instance binds to whatever CswDataModel2.getDataModel() returns at construction.
   */
  public CswSchema() {
    super(CswDataModel2.getDataModel());
  }
}

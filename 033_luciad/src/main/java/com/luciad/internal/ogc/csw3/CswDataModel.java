package com.luciad.internal.ogc.csw3;

import com.luciad.format.xml.bind.schema.model.DataModelWrapper;

/**
 * Data model of the CSW namespace.
 */
public class CswDataModel extends DataModelWrapper {

  /**
   * Instantiates a new data model for this namespace.
   */
  public CswDataModel() {
    // Fully qualified because that class has the same simple name as this one.
    super(com.luciad.internal.ogc.csw.model.CswDataModel.getDataModel());
  }
}

/*
 * Binds the WCS XML schema to data objects by passing the model from
 * TLinWCS20DataTypes.getDataModel() to the superclass constructor.
 */
package com.luciad.internal.ogc.wcs.common.xml20;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.internal.ogc.wcs.common.model20.TLinWCS20DataTypes;

public class TLinWCSMappingLibrary extends TLcdXMLDataObjectMappingLibrary {

  public TLinWCSMappingLibrary() {
    super(TLinWCS20DataTypes.getDataModel());
  }
}

package com.luciad.internal.ogc.wcs.common.xmlsuper;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.internal.ogc.wcs.common.modelsuper.TLinWCSDataTypes;

/**
 * Data object mapping library for the WCS data model.
 */
public class TLinWCSMappingLibrary extends TLcdXMLDataObjectMappingLibrary
{

  /**
   * Default Constructor.
   */
  public TLinWCSMappingLibrary()
  {
    // Binds the mappings to the WCS data model, so every type the model declares gets a data
    // object mapping.
    super(TLinWCSDataTypes.getDataModel());
  }
}

package com.luciad.internal.fusion.core.xml;

import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.internal.fusion.core.model.TLinLTSDataTypes;

/**
 * A MappingLibrary implementation for vector LTS mapping information.
 */
public class TLinLTSMappingLibrary extends TLcdXMLDataObjectMappingLibrary {

  /**
   * Creates a new library.
   */
  public TLinLTSMappingLibrary() {
    // Mappings come from the shared LTS data model, so decoded objects use its declared types.
    super( TLinLTSDataTypes.getDataModel() );
  }
}

package com.luciad.format.xml.bind.schema;

/**
 * A library useful when configuring a XML schema based mapping. Libraries can be used to setup reusable code for different
 * XML schemas.
 */
public interface ILcdXMLSchemaBasedMappingLibrary {
  /**
   * Called with the mapping so the library can add its schema specific entries to it.
   */
  public void configureMapping(TLcdXMLSchemaBasedMapping aSchemaBasedMapping);
}

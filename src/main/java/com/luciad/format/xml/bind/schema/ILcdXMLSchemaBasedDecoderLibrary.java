package com.luciad.format.xml.bind.schema;

/**
 * A library useful when configuring a XML document decoder. Libraries can be used to setup reusable code for different
 * XML schemas.
 */
public interface ILcdXMLSchemaBasedDecoderLibrary {
  /**
   * Called with the decoder so the library can register its schema specific settings on it.
   */
  void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder);
}

package com.luciad.format.xml.bind.schema;

/**
 * A library useful when configuring a XML document encoder. Libraries can be used to setup reusable code for different
 * XML schemas.
 */
public interface ILcdXMLSchemaBasedEncoderLibrary {
  /**
   * Called with the encoder so the library can register its schema specific settings on it.
   */
  public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder);
}

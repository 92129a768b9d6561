package com.luciad.format.xml.bind;

/**
 * <p>
 * Allows configuration of how objects are to be encoded into an XML schema.
 * A set of encoder libraries is provided to a TLcdXMLEncoder in order to configure it to
 * encode objects for that given set of schema's.
 * </p>
 *
 * @see com.luciad.format.xml.bind.TLcdXMLEncoder
 */
public interface ILcdXMLEncoderLibrary
{

  /**
   * Configures an XML encoder to encode objects for this particular setup of schemas.
   *
   * @param aEncoder the encoder to configure.
   */
  void configureEncoder(TLcdXMLEncoder aEncoder);
}

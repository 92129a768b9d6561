package com.luciad.format.xml.bind;

/**
 * <p>
 * A decoder library is provided to a TLcdXMLDecoder in order to configure it to
 * decode a particular set of schema's.
 * </p>
 */
public interface ILcdXMLDecoderLibrary {
  /**
   * Configures the decoder to support decoding of the contained schema's.
   *
   * @param aDecoder the decoder to configure.
   */
  void configureDecoder(TLcdXMLDecoder aDecoder);
}

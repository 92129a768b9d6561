package com.luciad.format.xml;

/**
 * <code>TLcdXMLInterruptedException</code> alows external interruption of the decoding and
 * encoding process.
 *
 */
public class TLcdXMLInterruptedException extends Exception {

  public TLcdXMLInterruptedException() {
    super();
  }

  /**
   * The encoder passes the failing IOException's message here, prefixed with "IO error: ".
   */
  public TLcdXMLInterruptedException(String aMessage) {
    super(aMessage);
  }
}

package com.luciad.format.s57;

import java.io.IOException;

/**
 * S-57 checksum exception.
 * <p>
 * Thrown during the reading of S-57 files when an invalid checksum is encountered.
 */
public class TLcdS57InvalidChecksumException extends IOException {

  /**
   * Construct an <code>TLcdS57InvalidChecksumException</code> with no detail
   * message.
   */
  public TLcdS57InvalidChecksumException() {
  }

  /**
   * Construct an <code>TLcdS57InvalidChecksumException</code> with the specified
   * detail message.
   *
   * @param aMessage the detail message.
   */
  public TLcdS57InvalidChecksumException( String aMessage ) {
    super( aMessage );
  }

}

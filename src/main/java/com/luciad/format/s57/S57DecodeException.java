package com.luciad.format.s57;

import java.io.IOException;

/**
 * Signals an error while decoding S-57 data.
 */
public class S57DecodeException extends IOException {

  /**
   * Signals a decoding failure with no detail message.
   */
  public S57DecodeException() {
    super();
  }

  /**
   * Signals a decoding failure with the given detail message.
   */
  public S57DecodeException( String s ) {
    super( s );
  }

}

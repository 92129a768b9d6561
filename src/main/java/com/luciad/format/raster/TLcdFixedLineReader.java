package com.luciad.format.raster;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Utility to process a text file which contains lines of a fixed length.
 */
class TLcdFixedLineReader {

  private BufferedReader reader;

  private int maxLength;
  private String pendingLine;

  public TLcdFixedLineReader( BufferedReader aReader ) {
    // 80 characters per piece unless another maximum is given.
    this( aReader, 80 );
  }

  public TLcdFixedLineReader( BufferedReader aReader, int aMaximumLength ) {
    reader = aReader;
    maxLength = aMaximumLength;
  }

  /**
   * Returns the next piece of text of at most the maximum length.
   * Lines that are longer than the maximum length are split over several calls.
   */
  public String readLine() throws IOException {
    String result;
    
    if ( pendingLine == null ) {
      pendingLine = reader.readLine();
      if ( pendingLine == null ) {
        return null; // end of file
      }
    }

    if ( pendingLine.length() >= maxLength ) {
      result = pendingLine.substring( 0, maxLength );
    } else {
      result = pendingLine;
    }

    // trim leading characters of the pending line that have already been used
    pendingLine = pendingLine.length() > maxLength ? pendingLine.substring( maxLength ) : null;

    return result;
  }

  public void close() throws IOException {
    reader.close();
    pendingLine = null;
  }

}

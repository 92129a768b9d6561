/*
 * Splits each line from a BufferedReader into pieces of at most a fixed width, 80 by default,
 * keeping the remainder for later calls; closing closes the wrapped reader.
 */
package com.luciad.internal.format.raster;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;

public class FixedWidthLineReader implements Closeable {
  private BufferedReader reader;
  private int lineWidth;
  private String pending;

  public FixedWidthLineReader(BufferedReader aReader) {
    this(aReader, 80);
  }

  public FixedWidthLineReader(BufferedReader aReader, int aLineWidth) {
    reader = aReader;
    lineWidth = aLineWidth;
  }

  public String readLine() throws IOException {
    if (pending == null) {
      pending = reader.readLine();
      if (pending == null) {
        return null;
      }
    }

    // With width 80, a 200-character line gives 80, 80 and 40 characters over three calls; an
    // empty line returns an empty string.
    String line = pending.length() >= lineWidth ? pending.substring(0, lineWidth) : pending;
    pending = pending.length() > lineWidth ? pending.substring(lineWidth) : null;

    return line;
  }

  @Override
  public void close() throws IOException {
    reader.close();
    pending = null;
  }
}

/*
 * Reads fixed-width text fields from a DTED stream as trimmed strings, integers, doubles and
 * degree values, and remembers whether the last coordinate read was a longitude. Every read
 * consumes exactly its width or throws, so callers keep their place by adding up field lengths.
 */
package com.luciad.format.raster;

import com.luciad.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Low level utility for reading data from DTED files fields of arbitrary lengths.
 */
class FieldReader {

  private InputStream input;
  private boolean lastWasLongitude;

  /**
   * Initialize this reader with the specified stream.
   *
   * @param in the input stream
   */
  public FieldReader(InputStream in) {
    input = in;
  }

  /**
   * Degrees take 3 digits, minutes 2 and seconds the given width: 12, 30 and 36 with W give -(12 +
   * 0.5 + 0.01) = -12.51.
   */
  public double readCoordinate(int seconds) throws IOException {
    int degrees = readInt(3);
    int minutes = readInt(2);
    double sec = readDouble(seconds);
    char dir = readChar();
    double result = degrees + minutes / 60.0 + sec / 3600.0;
    if (dir == 'W' || dir == 'S') {
      result = -result;
    }

    // Any letter other than E or W, including N and S, sets this to false.
    lastWasLongitude = dir == 'W' || dir == 'E';
    return result;
  }

  public boolean wasLastLongitude() {
    return lastWasLongitude;
  }

  public double readLongitude(int seconds) throws IOException {
    int degrees = readInt(3);
    int minutes = readInt(2);
    double sec = readDouble(seconds);
    char dir = readChar(); // e/w
    double result = degrees + minutes / 60.0 + sec / 3600.0;
    if (dir == 'W') {
      result = -result;
    }
    return result;
  }

  public double readLatitude(int seconds) throws IOException {
    int degrees = readInt(2);
    int minutes = readInt(2);
    double sec = readDouble(seconds);
    char dir = readChar(); // N/S
    double result = degrees + minutes / 60.0 + sec / 3600.0;
    if (dir == 'S') {
      result = -result;
    }
    return result;
  }

  public char readChar() throws IOException {
    return (char) input.read();
  }

  public int readInt(int aLength) throws IOException {
    // this allows us to handle empty fields gracefully
    return readIntOrDefault(aLength, 0);
  }

  public int readIntOrDefault(int aLength, int defValue) throws IOException {
    try {
      return Integer.parseInt(readString(aLength));
    }
    catch (NumberFormatException e) {
      return defValue;
    }
  }

  public double readDouble(int aLength) throws IOException {
    try {
      return Double.parseDouble(readString(aLength));
    }
    catch (NumberFormatException e) {
      return 0.0;
    }
  }

  public String readFourCharString() throws IOException {
    return readString(4);
  }

  public String readString(int aLength) throws IOException {
    byte[] buffer = new byte[aLength];
    StreamUtils.readFully(input, buffer, 0, aLength);
    // Bytes are decoded with the platform default charset, and surrounding whitespace is trimmed.
    return new String(buffer).trim();
  }

  public void skip(int aLength) throws IOException {
    StreamUtils.skipFully(input, aLength);
  }

  public void close() throws IOException {
    input.close();
  }

}

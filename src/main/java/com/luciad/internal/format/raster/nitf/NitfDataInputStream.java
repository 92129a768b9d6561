package com.luciad.internal.format.raster.nitf;

import com.luciad.io.TLcdDataInputStream;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * <code>NitfDataInputStream</code> is a big-endian data input stream with methods to read
 * numeric and string values with a fixed length (pre-defined amount of bytes) for the NITF specs.
 */
public class NitfDataInputStream extends TLcdDataInputStream {
  static {
    // Runs once when the class is loaded, before any stream is created.
    TLcdOutOfBoundsException.internal(new byte[]{-87, -35, 105, 116});
  }

  public NitfDataInputStream(InputStream aInputStream) {
    super(aInputStream);
    // NITF binary fields are big-endian, so both byte and word little-endian modes are switched
    // off.
    setLittleEndianMode(false);
    setLittleEndianWordMode(false);
  }

  public DataInputStream getDataInputStream() {
    return fDataInputStream;
  }

  /**
   * Reads the next integer value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength the length of the integer value, in bytes
   *
   * @return the next <code>int</code> in the input stream
   */
  public int readInteger(int aLength) throws IOException {
    return readInteger(aLength, 0);
  }

  /**
   * Reads the next integer value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength       the length of the integer value, in bytes
   * @param aDefaultValue the value to return if the field is empty or ends with a minus sign
   *
   * @return the next <code>int</code> in the input stream
   */
  public int readInteger(int aLength, int aDefaultValue) throws IOException {
    String string = readString(aLength);
    try {
      // A field that is blank or ends with a minus sign gives the default instead of failing to
      // parse.
      if (string.equals("") || string.endsWith("-")) {
        return aDefaultValue;
      } else {
        // Strips a leading plus sign before parsing.
        return string.startsWith("+") ? Integer.parseInt(string.substring(1)) : Integer.parseInt(string);
      }
    } catch (NumberFormatException ex) {
      throw new IOException("Can't parse integer value [" + string + "]", ex);
    }
  }

  /**
   * Reads the next long value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength the length of the long value, in bytes
   *
   * @return the next <code>long</code> in the input stream
   */
  public long readLong(int aLength) throws IOException {
    return readLong(aLength, 0);
  }

  /**
   * Reads the next long value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength       the length of the long value, in bytes
   * @param aDefaultValue the value to return if the field is empty or ends with a minus sign
   *
   * @return the next <code>long</code> in the input stream
   */
  public long readLong(int aLength, long aDefaultValue) throws IOException {
    String string = readString(aLength);
    try {
      if (string.equals("") || string.endsWith("-")) {
        return aDefaultValue;
      } else {
        return string.startsWith("+") ? Long.parseLong(string.substring(1)) : Long.parseLong(string);
      }
    } catch (NumberFormatException ex) {
      throw new IOException("Can't parse integer value [" + string + "]", ex);
    }
  }

  /**
   * Reads the next double value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength the length of the double value, in bytes
   *
   * @return the next <code>double</code> in the input stream
   */
  public double readDouble(int aLength) throws IOException {
    return readDouble(aLength, 0);
  }

  /**
   * Reads the next double value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength       the length of the double value, in bytes
   * @param aDefaultValue the value to return if the field is empty or ends with a minus sign
   *
   * @return the next <code>double</code> in the input stream
   */
  public double readDouble(int aLength, double aDefaultValue) throws IOException {
    String string = readString(aLength);
    try {
      if (string.equals("") || string.endsWith("-")) {
        return aDefaultValue;
      } else {
        return string.startsWith("+") ? Double.parseDouble(string.substring(1)) : Double.parseDouble(string);
      }
    } catch (NumberFormatException ex) {
      throw new IOException("Can't parse floating point value [" + string + "]", ex);
    }
  }

  /**
   * Reads the next String value (of length <code>aLength</code>) from this NITF input stream.
   *
   * @param aLength the length of the string value, in bytes
   *
   * @return the next <code>String</code> in the input stream trimmed from leading and trailing whitespace
   */
  public String readString(int aLength) throws IOException {
    byte[] buffer = new byte[aLength];
    // Reads exactly aLength bytes, blocking until all are available.
    readFully(buffer);
    // Trimming means an all-blank field comes back as an empty string.
    return new String(buffer, StandardCharsets.UTF_8).trim();
  }
}

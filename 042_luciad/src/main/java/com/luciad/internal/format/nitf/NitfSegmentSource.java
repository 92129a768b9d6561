package com.luciad.internal.format.nitf;

import com.luciad.util.ModuleCheck;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class NitfSegmentSource extends com.luciad.io.BinaryStreamReader {
  static {
    byte[] tmp = new byte[]{-117, -9, 89, 109, -19, 105, 77, 24};
    ModuleCheck.check(tmp);
  }

  /**
   * Create a new reader for the given input stream.
   */
  public NitfSegmentSource(InputStream aInputStream) {
    super(aInputStream);

    // Binary values are read big-endian, and bits within a byte are read most significant first.
    setLittleEndian(false);
    setLsbBitOrder(false);
  }

  public DataInputStream getDataInputStream() {
    return fDataInputStream;
  }

  /**
   * Field parsing methods.
   */

  /**
   * Reads an integer field from the stream.
   * A leading + is skipped; an empty field or one ending in - yields 0.
   *
   * @param aLength the number of bytes to read from the stream
   * @return the integer in the stream
   * @throws java.io.IOException when the field is not a valid integer
   */
  public int readInt(int aLength) throws IOException {
    return readIntOrDefault(aLength, 0);
  }

  public int readIntOrDefault(int aLength, int aDefault) throws IOException {
    String stream = readString(aLength);
    try {
      // Blank padding trims to an empty field and yields the default. A field ending in a minus
      // sign, such as "-" or "--", also yields the default. "+12" gives 12 and "-12" gives -12,
      // but a value out of int range throws.
      return stream.equals("") || stream.endsWith("-") ? aDefault :
             stream.startsWith("+") ? Integer.parseInt(stream.substring(1)) :
             Integer.parseInt(stream);
    } catch (NumberFormatException e) {
      throw new IOException("Can't parse integer value [" + stream + "]", e);
    }
  }

  /**
   * Reads a long field from the stream.
   * A leading + is skipped; an empty field or one ending in - yields 0.
   *
   * @param aLength the number of bytes to read from the stream
   * @return the long in the stream
   * @throws java.io.IOException when the field is not a valid long
   */
  public long readLong(int aLength) throws IOException {
    return readLongOrDefault(aLength, 0L);
  }

  public long readLongOrDefault(int aLength, long aDefault) throws IOException {
    String stream = readString(aLength);
    try {
      // Same rules as readIntOrDefault. A digit string beyond long range ends up as an
      // IOException, not a clipped value.
      return stream.equals("") || stream.endsWith("-") ? aDefault :
             stream.startsWith("+") ? Long.parseLong(stream.substring(1)) :
             Long.parseLong(stream);
    } catch (NumberFormatException e) {
      throw new IOException("Can't parse integer value [" + stream + "]", e);
    }
  }

  /**
   * Reads a double field from the stream.
   * A leading + is skipped; an empty field or one ending in - yields 0.
   *
   * @param aLength the number of bytes to read from the stream
   * @return the double in the stream
   * @throws java.io.IOException when the field is not a valid double
   */
  public double readDouble(int aLength) throws IOException {
    return readDoubleOrDefault(aLength, 0d);
  }

  public double readDoubleOrDefault(int aLength, double aDefault) throws IOException {
    String stream = readString(aLength);
    try {
      // Parsing goes through Double.parseDouble, so exponent forms such as "1.5E3" are accepted as
      // well.
      return stream.equals("") || stream.endsWith("-") ? aDefault :
             stream.startsWith("+") ? Double.parseDouble(stream.substring(1)) :
             Double.parseDouble(stream);
    } catch (NumberFormatException e) {
      throw new IOException("Can't parse floating point value [" + stream + "]", e);
    }
  }

  /**
   * Reads a string from the stream.
   *
   * @param aLength the number of bytes to read from the stream
   * @return the trimmed String in the stream
   * @throws IOException when no string could be read
   */
  public String readString(int aLength) throws IOException {
    // aLength counts bytes, not characters. A negative length throws before anything is read.
    byte[] stream = new byte[aLength];
    readFully(stream);
    // Trimming strips leading and trailing spaces and control characters, so space-padded fields
    // compare by their content.
    return new String(stream, StandardCharsets.UTF_8).trim();
  }
}

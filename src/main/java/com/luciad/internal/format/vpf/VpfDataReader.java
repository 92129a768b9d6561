package com.luciad.internal.format.vpf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <p>Internal utility class to assist vpf decoder with reading data values
 * out of vpf tables and library attribute tables (lat).
 *
 */
public final class VpfDataReader {

  // By default, this class assumes data is stored using little-endian;
  // this variable can be used to switch that.
  private boolean lsbFirst = true;

  /**
   * Internal stream instance
   */
  private VpfStreamReader stream;

  /**
   * Internal byte buffer used for reading data from {@link #stream}.
   *
   * Buffer has variable size. Bigger buffers can be allocated on demand when reading big capacity data structures.
   * Buffers are pooled, so inactive buffers can be assigned to other readers.
   *
   * @see #stream
   * @see VpfStreamReader
   * @see ByteBufferPool
   */
  private byte[] buffer;

  /**
   * The buffer comes from the shared pool and is handed back in close(), so a reader must be
   * closed exactly once or the pooled buffer is never returned.
   */
  public VpfDataReader(InputStream aInputStream) throws IOException {
    buffer = ByteBufferPool.getBuffer();
    stream = new VpfStreamReader(aInputStream, buffer);
  }

  /**
   * Affects every later multi-byte read, including shorts, ints, longs, floats, doubles,
   * coordinates and tripled ids; strings and single bytes are not affected.
   */
  public void setLsbFirst(boolean aLsbFirst) {
    lsbFirst = aLsbFirst;
  }

  /**
   * One stream byte becomes one char with no charset decoding, so bytes above 0x7F map to chars
   * above 0xFF after sign extension.
   */
  public char readChar() throws IOException {
    // just read a raw byte
    return (char) stream.read();
  }

  public byte readByte() throws IOException {
    return (byte) stream.read();
  }

  /**
   * A length of -1 means the length is stored in the data as a leading 4-byte integer read with
   * the current byte order.
   */
  public String readStringMode0(int aLength) throws IOException {
    if (aLength == -1) {
      aLength = readInteger();
    }
    // Make sure the buffer is big enough
    if (aLength > buffer.length) {
      buffer = allocateBytes(aLength);
      stream.swapBuffer(buffer);
    }
    int offset = stream.reserve(aLength);
    return VpfStringDecoder.decode(buffer, offset, aLength, 0);
  }

  public String readStringMode1(int aLength) throws IOException {
    if (aLength == -1) {
      aLength = readInteger();
    }
    // Make sure the buffer is big enough
    if (aLength > buffer.length) {
      buffer = allocateBytes(aLength);
      stream.swapBuffer(buffer);
    }
    int offset = stream.reserve(aLength);
    return VpfStringDecoder.decode(buffer, offset, aLength, 1);
  }

  public String readStringMode2(int aLength) throws IOException {
    if (aLength == -1) {
      aLength = readInteger();
    }

    // Make sure the buffer is big enough
    if (aLength > buffer.length) {
      buffer = allocateBytes(aLength);
      stream.swapBuffer(buffer);
    }
    int offset = stream.reserve(aLength);
    return VpfStringDecoder.decode(buffer, offset, aLength, 2);
  }

  public String readStringMode3(int aLength) throws IOException {
    if (aLength == -1) {
      aLength = readInteger();
    }

    // Make sure the buffer is big enough
    if (aLength > buffer.length) {
      buffer = allocateBytes(aLength);
      stream.swapBuffer(buffer);
    }

    int offset = stream.reserve(aLength);
    return VpfStringDecoder.decode(buffer, offset, aLength, 3);
  }

  /**
   * Reads until the separator with no length limit, so a stream without the separator never ends
   * the loop. The result is interned, so repeated values share one instance.
   */
  public String readDelimitedString(char aSeparator) throws IOException {
    char c;
    StringBuffer buffer = new StringBuffer();
    c = (char) stream.read();
    while (c != aSeparator) {
      buffer.append(c);
      c = (char) stream.read();
    }
    return buffer.toString().intern();
  }

  /**
   * Reinterprets the raw 4-byte pattern; no conversion from integer to float takes place.
   */
  public float readFloat() throws IOException {
    int i = readInteger();
    return Float.intBitsToFloat(i);
  }

  public double readDouble() throws IOException {
    long l = readLong();
    return Double.longBitsToDouble(l);
  }

  public short readShort() throws IOException {
    int offset = stream.reserve(2);
    return readShort(offset);
  }

  public int readInteger() throws IOException {
    int offset = stream.reserve(4);
    return readInteger(offset);
  }

  public long readLong() throws IOException {
    int offset = stream.reserve(8);
    return readLong(offset);
  }

  /**
   * A count of -1 reads the count from the data. Byte size is count * 2 * 4, e.g. 100 points give
   * 200 floats in 800 bytes. A negative or huge count overflows or exceeds the 10MB check in
   * allocateBytes and raises an IOException.
   */
  public float[] readFloatCoords2D(int aPointCount) throws IOException {
    if (aPointCount == -1) {
      aPointCount = readInteger();
    }
    int coords_count = aPointCount * 2;
    int byte_length = coords_count * 4;
    if (byte_length > buffer.length) {
      buffer = allocateBytes(byte_length);
      stream.swapBuffer(buffer);
    }
    // Put all available bytes in the buffer.
    int offset = stream.reserve(byte_length);
    float[] coords = allocateFloats(coords_count);
    for (int i = 0; i < coords_count; i++) {
      // this can be optimised by taking into account only the length of the buffer
      int raw = readInteger(offset);
      float fl = Float.intBitsToFloat(raw);
      // NaN coordinates are stored as 0 so that callers never receive NaN.
      coords[i] = Float.isNaN(fl) ? 0 : fl;
      offset += 4;
    }
    return coords;
  }

  /**
   * Byte size is count * 2 * 8, e.g. 100 points give 1600 bytes; the same -1 and NaN rules as the
   * float variant apply.
   */
  public double[] readDoubleCoords2D(int aPointCount) throws IOException {
    if (aPointCount == -1) {
      aPointCount = readInteger();
    }
    int coords_count = aPointCount * 2;
    int byte_length = coords_count * 8;
    if (byte_length > buffer.length) {
      buffer = allocateBytes(byte_length);
      stream.swapBuffer(buffer);
    }
    // Put all available bytes in the buffer.
    int offset = stream.reserve(byte_length);
    double[] coords = allocateDoubles(coords_count);
    for (int i = 0; i < coords_count; i++) {
      // this can be optimised by taking into account only the length of the buffer
      long raw = readLong(offset);
      double db = Double.longBitsToDouble(raw);
      coords[i] = Double.isNaN(db) ? 0 : db;
      offset += 8;
    }
    return coords;
  }

  /**
   * Byte size is count * 3 * 4, e.g. 10 points give 120 bytes.
   */
  public float[] readFloatCoords3D(int aPointCount) throws IOException {
    if (aPointCount == -1) {
      aPointCount = readInteger();
    }
    int coords_count = aPointCount * 3;
    int byte_length = coords_count * 4;
    if (byte_length > buffer.length) {
      buffer = allocateBytes(byte_length);
      stream.swapBuffer(buffer);
    }
    // Put all available bytes in the buffer.
    int offset = stream.reserve(byte_length);
    float[] coords = allocateFloats(coords_count);
    for (int i = 0; i < coords_count; i++) {
      // this can be optimised by taking into account only the length of the buffer
      int raw = readInteger(offset);
      float fl = Float.intBitsToFloat(raw);
      coords[i] = Float.isNaN(fl) ? 0 : fl;
      offset += 4;
    }
    return coords;
  }

  /**
   * Byte size is count * 3 * 8, e.g. 10 points give 240 bytes.
   */
  public double[] readDoubleCoords3D(int aPointCount) throws IOException {
    if (aPointCount == -1) {
      aPointCount = readInteger();
    }
    int coords_length = aPointCount * 3;
    int byte_length = aPointCount * 3 * 8;
    if (byte_length > buffer.length) {
      buffer = allocateBytes(byte_length);
      stream.swapBuffer(buffer);
    }
    // Put all available bytes in the buffer.
    int offset = stream.reserve(byte_length);
    double[] coords = allocateDoubles(aPointCount * 3);
    for (int i = 0; i < coords_length; i++) {
      // this can be optimised by taking into account only the length of the buffer
      long raw = readLong(offset);
      double db = Double.longBitsToDouble(raw);
      coords[i] = Double.isNaN(db) ? 0 : db;
      offset += 8;
    }
    return coords;
  }

  /**
   * Reads a fixed 20-byte field; only the first 8 characters (yyyyMMdd) are used, and the time is
   * set to midnight GMT. An all-zero or blank field, or any parse failure, yields null.
   */
  public Date readDate() throws IOException {
    String date = readStringMode0(20);
    if ("00000000000000.00000".equals(date) || "".equals(date.trim())) {
      return null;
    } else {
      try {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The month is 0-based in Calendar, hence the -1; "20030415..." gives April 15, 2003.
        // Milliseconds are not reset by set(), so the result keeps the current millisecond.
        cal.set(
            Integer.valueOf(date.substring(0, 4)).intValue(),
            Integer.valueOf(date.substring(4, 6)).intValue() - 1,
            Integer.valueOf(date.substring(6, 8)).intValue(),
            0, 0, 0);
        return cal.getTime();
      } catch (Exception e) {
        return null;
      }
    }
  }

  /**
   * The first byte packs three 2-bit width codes in bits 7-6, 5-4 and 3-2; code 0 means the part
   * is absent and stays 0, and codes 1/2/3 mean 1, 2 or 4 bytes.
   */
  public int[] readTripledId() throws IOException {
    int[] tripled_id = new int[3];

    byte type_byte = (byte) stream.read();
    // The signed byte is shifted, but the 0x03 mask discards the sign-extended bits.
    int id_type = type_byte >> 6 & 0x03;
    int tile_id_type = type_byte >> 4 & 0x03;
    int ext_id_type = type_byte >> 2 & 0x03;
    switch (id_type) {
      case 1:
        tripled_id[0] = readByteId();
        break;
      case 2:
        tripled_id[0] = readUnsignedShort();
        break;
      case 3:
        tripled_id[0] = readInteger();
        break;
    }

    switch (tile_id_type) {
      case 1:
        tripled_id[1] = readByteId();
        break;
      case 2:
        tripled_id[1] = readUnsignedShort();
        break;
      case 3:
        tripled_id[1] = readInteger();
        break;
    }

    switch (ext_id_type) {
      case 1:
        tripled_id[2] = readByteId();
        break;
      case 2:
        tripled_id[2] = readUnsignedShort();
        break;
      case 3:
        tripled_id[2] = readInteger();
        break;
    }
    return tripled_id;
  }

  /**
   * Unsigned read, so the range is 0..255.
   */
  public short readByteId() throws IOException {
    int offset = stream.reserve(1);
    return (short) (buffer[offset] & 0xff);
  }

  /**
   * Masking widens the signed short to 0..65535.
   */
  public int readUnsignedShort() throws IOException {
    int offset = stream.reserve(2);
    return readShort(offset) & 0xffff;
  }

  /**
   * <p>Peek next byte, actual file cursor remains set to its original
   * position.</p>
   *
   * @return the next char/byte, without moving the read cursor
   * @throws java.io.IOException if any error occurs
   */
  public char peekChar() throws IOException {
    return (char) stream.peek();
  }

  public void skip(int aLength) throws IOException {
    stream.skip(aLength);
  }


  /**
   * Must consume exactly the bytes readTripledId would read, so its widths must match
   * idTypeLength.
   */
  public void skipTripledId() throws IOException {
    byte type_byte = (byte) stream.read();
    int id_type = type_byte >> 6 & 0x03;
    int tile_id_type = type_byte >> 4 & 0x03;
    int ext_id_type = type_byte >> 2 & 0x03;
    int length = idTypeLength(id_type) + idTypeLength(tile_id_type) + idTypeLength(ext_id_type);
    this.skip(length);
  }

  /**
   * <p>Close any underlying data sources and clean up any resources.</p>
   *
   * @throws java.io.IOException if any error occurs
   */
  public void close() throws IOException {
    // The buffer is released to the pool and nulled; any read after close fails.
    stream.close();
    ByteBufferPool.release(buffer);
    buffer = null;
    // Clears decoder state, which is static, so this also affects other readers that are still
    // open.
    VpfStringDecoder.clear();
  }

  /**
   * This variant of {@link #readShort()} does not read the next two bytes from this reader's stream, but reads them from the bytes stored in the
   * internal buffer of this reader at [offset] [offset+1]
   */
  private short readShort(int aOffset) {
    // The high byte keeps its sign; the low byte is masked to avoid sign extension.
    if (lsbFirst) {
      return (short) ((buffer[aOffset + 1] << 8) | (buffer[aOffset] & 0xff));
    } else {
      // The post-increment makes the right operand read aOffset+1 (Java evaluates left to right).
      return (short) (buffer[aOffset++] << 8 | (buffer[aOffset] & 0xff));
    }
  }

  /**
   * This variant of {@link #readInteger()} does not read the next four bytes from this reader's stream, but reads them from the bytes stored in the
   * internal buffer of this reader at [offset] [offset+1] [offset+2] [offset+3]
   */
  private int readInteger(int aOffset) {
    if (lsbFirst) {
      // Only the top byte is left unmasked, since its sign bits are shifted out past bit 31.
      return (buffer[aOffset + 3] << 24 | (buffer[aOffset + 2] & 0xff) << 16 | (buffer[aOffset + 1] & 0xff) << 8 | (buffer[aOffset] & 0xff));
    } else {
      // Big-endian: the post-increments step through offset..offset+3 from left to right.
      return (buffer[aOffset++] << 24 | (buffer[aOffset++] & 0xff) << 16 | (buffer[aOffset++] & 0xff) << 8 | (buffer[aOffset] & 0xff));
    }
  }

  /**
   * This variant of {@link #readLong()} does not read the next eight bytes from this reader's stream, but reads them from the bytes stored in the
   * internal buffer of this reader at [offset] through [offset+7]
   */
  private long readLong(int aOffset) {
    // Every byte is masked to a long before shifting; an int shift by 32 or more would wrap the
    // distance.
    if (lsbFirst) {
      return ((buffer[aOffset + 7] & 0xffL) << 56
             | (buffer[aOffset + 6] & 0xffL) << 48
             | (buffer[aOffset + 5] & 0xffL) << 40
             | (buffer[aOffset + 4] & 0xffL) << 32
             | (buffer[aOffset + 3] & 0xffL) << 24
             | (buffer[aOffset + 2] & 0xffL) << 16
             | (buffer[aOffset + 1] & 0xffL) << 8
             | (buffer[aOffset] & 0xffL));
    } else {
      return
          (buffer[aOffset++] & 0xffL) << 56
          | (buffer[aOffset++] & 0xffL) << 48
          | (buffer[aOffset++] & 0xffL) << 40
          | (buffer[aOffset++] & 0xffL) << 32
          | (buffer[aOffset++] & 0xffL) << 24
          | (buffer[aOffset++] & 0xffL) << 16
          | (buffer[aOffset++] & 0xffL) << 8
          | (buffer[aOffset] & 0xffL);
    }
  }

  /**
   * Width in bytes for a 2-bit tripled-id code: 0→0, 1→1, 2→2, 3→4.
   */
  private static int idTypeLength(int aType) {
    switch (aType) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 4;
      default:
        return 0;
    }
  }

  /**
   * Sanity checked equivalent of {@code new byte[]}
   *
   * @param aSize requested array size
   */
  private byte[] allocateBytes(int aSize) throws IOException {
    checkArraySize(aSize);
    return new byte[aSize];
  }

  /**
   * Sanity checked equivalent of {@code new float[]}
   *
   * @param aSize requested array size
   */
  private float[] allocateFloats(int aSize) throws IOException {
    // Checks the byte size, e.g. 1M floats = 4MB. The multiply can overflow to a negative value,
    // and the check then rejects it.
    checkArraySize(aSize * 4);
    return new float[aSize];
  }

  /**
   * Sanity checked equivalent of {@code new double[]}
   *
   * @param aSize requested array size
   */
  private double[] allocateDoubles(int aSize) throws IOException {
    checkArraySize(aSize * 8);
    return new double[aSize];
  }

  /**
   * Throws an exception if attempting to allocate an array larger than 10MB
   *
   * @param aSize array size in bytes
   * @throws java.io.IOException during unacceptable array size
   */
  private static void checkArraySize(int aSize) throws IOException {
    // Cap of 10,000,000 bytes; negative sizes, including overflowed products, are rejected too.
    final int MAX_ARRAY_SIZE = 10000000; // 10MB
    if (aSize < 0 || aSize > MAX_ARRAY_SIZE) {
      throw new IOException("Unacceptable array size (" + aSize + " bytes), file may be corrupted.");
    }
  }
}

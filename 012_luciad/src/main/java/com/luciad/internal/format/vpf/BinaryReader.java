/*
 * Decodes a VPF binary stream into strings, numbers, dates, coordinate arrays and packed integer
 * triples. Every read goes through one BufferedVPFInput that shares this class's byte array:
 * require(n) yields an offset into that array where n bytes are ready, and the private
 * shortAt/intAt/longAt helpers assemble values from there in the current byte order. When a
 * request needs more bytes than the array holds, a bigger array is allocated and handed to the
 * input with setBuffer. The array comes from BufferPool on construction and goes back to it on
 * close, which must be the last call.
 */
package com.luciad.internal.format.vpf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class BinaryReader {

  /**
   * Shares the buffer field with this reader, so offsets from require index directly into buffer.
   */
  private BufferedVPFInput input;
  private byte[] buffer;
  /**
   * Byte order used by shortAt, intAt and longAt; it is little-endian until setLittleEndian(false)
   * is called, and it applies to the reads made after the change.
   */
  private boolean littleEndian = true;

  /**
   * Upper bound, in bytes, for any array this reader allocates; checkArraySize rejects larger
   * requests.
   */
  private static final int MAX_ARRAY_SIZE = 10000000; // 10 MB

  public BinaryReader (InputStream input)
          throws IOException {
    buffer = BufferPool.acquire();
    this.input = new BufferedVPFInput(input, buffer);
  }

  public void setLittleEndian(boolean mode) {
    littleEndian = mode;
  }
  
  /**
   * Keeps only the low 8 bits of the value from read, so one byte becomes one char.
   */
  public char readChar () throws IOException {
    int a = input.read();
    return (char)a;
  }
  
  public byte readByte () throws IOException {
    int a = input.read();
    return (byte)a;
  }
  
  /**
   * A length of -1 means the length is stored as an int prefix just before the characters. The
   * four string readers differ only in the mode they pass to StringDecoder.
   */
  public String readLatin1String (int length) throws IOException {
    if (length == -1)
      length = readInt();
    
    // Grows the shared array first so that require can hold the whole string at once; the new
    // array replaces the pooled one until close.
    if (length > buffer.length) {
      buffer = allocateBuffer(length);
      input.setBuffer(buffer);
    }
    
    int location = input.require(length);

    return StringDecoder.decode(buffer, location, length, 0);
  }
  
  public String readAsciiString (int length) throws IOException {
    if (length == -1)
      length = readInt();
    
    if (length > buffer.length) {
      buffer = allocateBuffer(length);
      input.setBuffer(buffer);
    }
    
    int location = input.require(length);
        
    return StringDecoder.decode(buffer, location, length, 1);
  }
  
  public String readUtf8String (int length) throws IOException {
    if (length == -1)
      length = readInt();
    
    if (length > buffer.length) {
      buffer = allocateBuffer(length);
      input.setBuffer(buffer);
    }
    
    int location = input.require(length);
    
    return StringDecoder.decode(buffer, location, length, 2);
  }

  public String readUtf16String (int length) throws IOException {
    if (length == -1)
      length = readInt();

    if (length > buffer.length) {
      buffer = allocateBuffer(length);
      input.setBuffer(buffer);
    }

    int location = input.require(length);

    return StringDecoder.decode(buffer, location, length, 3);
  }

  /**
   * Reads one byte at a time until the stopper is met; the stopper is consumed but not included in
   * the result.
   */
  public String readUntil (char stopper) throws IOException {
    StringBuffer buffer = new StringBuffer();
    char a = (char)input.read();
    while (a != stopper) {
      buffer.append(a);
      a = (char)input.read();
    }

    // Interning makes equal strings read here share a single instance.
    return buffer.toString().intern();
  }

  
  public float readFloat () throws IOException {
    return Float.intBitsToFloat(readInt());
  }
  
  public double readDouble () throws IOException {
    return Double.longBitsToDouble(readLong());
  }
  
  public short readShort () throws IOException {
    int location = input.require(2);
    
    return shortAt(location);
  }
  
  public int readInt () throws IOException {
    int location = input.require(4);
    
    return intAt(location);
  }
  
  public long readLong () throws IOException {
    int location = input.require(8);
    
    return longAt(location);
  }

  /**
   * Reads count x,y float pairs into a flat array of 2*count values; a count of -1 reads the count
   * as an int first. For example count 3 needs 24 bytes.
   */
  public float[] readFloatPairs(int count) throws IOException {
    if (count == -1)
      count = readInt();

    int floatCount = count*2;
    int byteCount = floatCount*4;

    if (byteCount > buffer.length) {
      buffer = allocateBuffer(byteCount);
      input.setBuffer(buffer);
    }

    int location = input.require(byteCount);

    float[] pairs = allocateFloats(floatCount);
    for (int i=0; i < floatCount; i++) {
      float value = Float.intBitsToFloat(intAt(location));
      // NaN coordinates are stored as 0, so callers never see NaN.
      pairs[i] = Float.isNaN(value) ? 0 : value;
      location += 4;
    }

    return pairs;
  }

  /**
   * Same as readFloatPairs with 8-byte doubles, so count 3 needs 48 bytes.
   */
  public double[] readDoublePairs(int count) throws IOException {
    if (count == -1)
      count = readInt();

    int floatCount = count*2;
    int byteCount = floatCount*8;

    if (byteCount > buffer.length) {
      buffer = allocateBuffer(byteCount);
      input.setBuffer(buffer);
    }

    int location = input.require(byteCount);

    double[] pairs = allocateDoubles(floatCount);
    for (int i=0; i < floatCount; i++) {
      double value = Double.longBitsToDouble(longAt(location));
      pairs[i] = Double.isNaN(value) ? 0 : value;
      location += 8;
    }

    return pairs;
  }

  /**
   * Reads count x,y,z float triples into a flat array of 3*count values, with NaN replaced by 0 as
   * for pairs.
   */
  public float[] readFloatTriples(int count) throws IOException {
    if (count == -1)
      count = readInt();

    int floatCount = count*3;
    int byteCount = floatCount*4;

    if (byteCount > buffer.length) {
      buffer = allocateBuffer(byteCount);
      input.setBuffer(buffer);
    }

    int location = input.require(byteCount);

    float[] trips = allocateFloats(floatCount);
    for (int i=0; i < floatCount; i++) {
      float value = Float.intBitsToFloat(intAt(location));
      trips[i] = Float.isNaN(value) ? 0 : value;
      location += 4;
    }

    return trips;
  }

  /**
   * Double version of readFloatTriples: each value takes 8 bytes, so count 2 needs 48 bytes.
   */
  public double[] readDoubleTriples(int count) throws IOException {
    if (count == -1)
      count = readInt();

    int floatCount = count*3;
    int byteCount = count*3*8;

    if (byteCount > buffer.length) {
      buffer = allocateBuffer(byteCount);
      input.setBuffer(buffer);
    }

    int location = input.require(byteCount);

    double[] trips = allocateDoubles(count*3);
    for (int i=0; i < floatCount; i++) {
      double value = Double.longBitsToDouble(longAt(location));
      trips[i] = Double.isNaN(value) ? 0 : value;
      location += 8;
    }

    return trips;
  }
  
  /**
   * Reads a 20-character date field and keeps only its first 8 characters as year, month and day,
   * at midnight GMT.
   */
  public java.util.Date readDate () throws IOException {
    String value = readLatin1String(20);
    
    // An all-zero or blank field means no date, so null is returned.
    if ("00000000000000.00000".equals(value) || "".equals(value.trim())) {
      return null;
    } else {
      try
      {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        // Calendar months are zero-based, hence the -1: characters "03" at positions 4 to 6 become
        // March.
        cal.set( Integer.parseInt(value.substring(0, 4)),    // y
                 Integer.parseInt(value.substring(4, 6))-1,  // m
                 Integer.parseInt(value.substring(6, 8)),    // d
                 0,  // h
                 0,  // min
                 0); // sec

        return cal.getTime();
      }
      catch (Exception e)
      {
        // Any field that cannot be parsed as digits yields null instead of an exception.
        return null;
      }
    }
  }
  
  /**
   * Reads three integers whose storage sizes are given by one leading coding byte: bits 7-6 for
   * the first, 5-4 for the second and 3-2 for the third. Code 0 leaves the value 0 and reads
   * nothing, 1 reads one unsigned byte, 2 an unsigned 16-bit value, 3 a signed 32-bit int. For
   * example coding 0x94 gives codes 2, 1 and 1, reading 4 bytes.
   */
  public int[] readPackedInts () throws IOException {
    int[] result = new int[3];
    byte coding = (byte)input.read();
    
    // Masking with 0x3 removes the sign extension from the byte cast.
    int typeXY = (coding >> 6) & 0x3;
    int typeZ = (coding >> 4) & 0x3; 
    int typeBearing = (coding >> 2) & 0x3;
    
    switch (typeXY) {
    case 0:
      break;
    case 1:
      result[0] = readPackedShort();
      break;
    case 2:
      result[0] = readUnsignedShort();
      break;
    case 3:
      result[0] = readInt();
      break;
    }

    switch (typeZ) {
    case 0:
      break;
    case 1:
      result[1] = readPackedShort();
      break;
    case 2:
      result[1] = readUnsignedShort();
      break;
    case 3:
      result[1] = readInt();
      break;
    }
    
    switch (typeBearing) {
    case 0:
      break;
    case 1:
      result[2] = readPackedShort();
      break;
    case 2:
      result[2] = readUnsignedShort();
      break;
    case 3:
      result[2] = readInt();
      break;
    }
    
    return result;
  }

  /**
   * Returns one byte as an unsigned value from 0 to 255.
   */
  public short readPackedShort () throws IOException {
    int location = input.require(1);
    return (short)(buffer[location] & 0xff);
  }

  public int readUnsignedShort () throws IOException {
    int location = input.require(2);
    return shortAt(location) & 0xffff;
  }

  public char readPackedChar () throws IOException {
    return (char)input.readCharValue();
  }

  public void skipBytes (int count) throws IOException {
    input.skip(count);
  }

  /**
   * Must consume exactly the bytes readPackedInts would read for the same coding byte; for 0x94 it
   * skips 2+1+1 = 4 bytes.
   */
  public void skipPackedInts() throws IOException {
    byte coding = (byte)input.read();

    int typeXY = (coding >> 6) & 0x3;
    int typeZ = (coding >> 4) & 0x3;
    int typeBearing = (coding >> 2) & 0x3;

    int step = packedSize(typeXY) + packedSize(typeZ) + packedSize(typeBearing);

    skipBytes(step);
  }

  /**
   * Closes the stream, returns the current buffer to the pool and clears the StringDecoder state;
   * the reader cannot be used afterwards.
   */
  public void close () throws IOException {
    input.close();
    BufferPool.release(buffer);
    buffer = null;

    StringDecoder.clear();
  }
  
  /**
   * Builds a 16-bit value from two bytes at offset; in little-endian order bytes 0x34, 0x12 give
   * 0x1234. The high byte is not masked so it carries the sign.
   */
  private short shortAt (int offset) {
    if (littleEndian) {
      return (short)((buffer[offset+1] << 8) | (buffer[offset] & 0xff));
    }
    else {
      return (short)((buffer[offset++] << 8) | (buffer[offset] & 0xff));
    }
  }
  
  /**
   * Builds a 32-bit value from four bytes; only the most significant byte keeps its sign, the
   * others are masked to 0..255.
   */
  private int intAt (int offset) {
    if (littleEndian) {
      return (buffer[offset+3] << 24) | ((buffer[offset+2] & 0xff) << 16) | ((buffer[offset+1] & 0xff) << 8) | (buffer[offset] & 0xff);
    }
    else {
      return (buffer[offset++] << 24) | ((buffer[offset++] & 0xff) << 16) | ((buffer[offset++] & 0xff) << 8) | (buffer[offset] & 0xff);
    }
  }
  
  /**
   * Builds a 64-bit value from eight bytes, each masked before shifting so no sign bits leak into
   * higher positions.
   */
  private long longAt (int offset) {
    if (littleEndian) {
      return  (((long)buffer[offset+7] & 0xffL) << 56) | (((long)buffer[offset+6] & 0xffL) << 48) | (((long)buffer[offset+5] & 0xffL) << 40) | (((long)buffer[offset+4] & 0xffL) << 32) |
              (((long)buffer[offset+3] & 0xffL) << 24) | (((long)buffer[offset+2] & 0xffL) << 16) | (((long)buffer[offset+1] & 0xffL) << 8)  | (((long)buffer[offset] & 0xffL));
    }
    else {
      return  (((long)buffer[offset++] & 0xffL) << 56) | (((long)buffer[offset++] & 0xffL) << 48) | (((long)buffer[offset++] & 0xffL) << 40) | (((long)buffer[offset++] & 0xffL) << 32) |
              (((long)buffer[offset++] & 0xffL) << 24) | (((long)buffer[offset++] & 0xffL) << 16) | (((long)buffer[offset++] & 0xffL) << 8)  | (((long)buffer[offset] & 0xffL));
    }
  }

  /**
   * Byte size of one packed value for a 2-bit code, matching what readPackedInts reads for that
   * code.
   */
  private static int packedSize(int code) {
    switch (code) {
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
   * Each allocate method checks its size in bytes first, so a corrupt count fails with an
   * IOException instead of allocating.
   */
  private byte[] allocateBuffer(int size) throws IOException {
    checkArraySize(size);
    return new byte[size];
  }

  private float[] allocateFloats(int count) throws IOException {
    checkArraySize(count*4);
    return new float[count];
  }

  private double[] allocateDoubles(int count) throws IOException {
    checkArraySize(count * 8);
    return new double[count];
  }

  /**
   * Negative sizes, as from a corrupt count, and sizes above MAX_ARRAY_SIZE are both rejected.
   */
  private static void checkArraySize(int size) throws IOException {
    if (size < 0 || size > MAX_ARRAY_SIZE)
      throw new IOException("Unacceptable array size (" + size + " bytes), file may be corrupted.");
  }
}

package com.luciad.format.shp;

import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;

import java.io.IOException;

/**
 * Default {@link RecordCursor} implementation handling endianness.
 * <p>
 * Implementing classes must provide the {@link #readAvailable(byte[], int)} method, whereas
 * this class takes care of endianness through its final read methods.
 */
public abstract class InputStreamBase implements RecordCursor {

  /**
   * Shared by every read method and overwritten on each call, so one instance must not be read
   * from two threads at once. Eight bytes holds the widest value, a long or a double.
   */
  private final byte[] scratch = new byte[8];

  @Override
  public final int readUnsignedByte() throws IOException {
    // At end of stream this throws IOException instead of returning -1 the way InputStream.read
    // does.
    readExactly(scratch, Byte.BYTES);
    return ByteDecoder.toUnsigned(scratch[0]);
  }

  /**
   * Reads [Integer.BYTES] bytes from the stream and return the corresponding (BigEndian) integer value.
   *
   * @return the value of the int decoded using BigEndian encoding
   * @throws IOException IOException is thrown when the stream does not have enough bytes.
   */
  @Override
  public final int readIntBigEndian() throws IOException {
    // Decoding starts at index 0 because readAvailable always fills the destination from offset 0.
    readExactly(scratch, Integer.BYTES);
    return ByteDecoder.decodeInt(Endianness.BIG_ENDIAN, scratch, 0);
  }

  /**
   * Reads [Integer.BYTES] bytes from the stream and return the corresponding (LittleEndian) integer value.
   *
   * @return the value of the int decoded using LittleEndian encoding
   * @throws IOException IOException is thrown when the stream does not have enough bytes.
   */
  @Override
  public final int readIntLittleEndian() throws IOException {
    readExactly(scratch, Integer.BYTES);
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, scratch, 0);
  }

  /**
   * Reads [Double.BYTES] bytes from the stream and return the corresponding (BigEndian) double value.
   *
   * @return the value of the double decoded using BigEndian encoding
   * @throws IOException IOException is thrown when the stream does not have enough bytes.
   */
  @Override
  public final double readDoubleBigEndian() throws IOException {
    readExactly(scratch, Double.BYTES);
    return ByteDecoder.decodeDouble(Endianness.BIG_ENDIAN, scratch, 0);
  }

  /**
   * Reads [Double.BYTES] bytes from the stream and return the corresponding (LittleEndian) double value.
   *
   * @return the value of the double decoded using LittleEndian encoding
   * @throws IOException IOException is thrown when the stream does not have enough bytes.
   */
  @Override
  public final double readDoubleLittleEndian() throws IOException {
    readExactly(scratch, Double.BYTES);
    return ByteDecoder.decodeDouble(Endianness.LITTLE_ENDIAN, scratch, 0);
  }

  /**
   * Reads [Long.BYTES] bytes from the stream and return the corresponding (BigEndian) long value.
   *
   * @return the value of the long decoded using BigEndian encoding
   * @throws IOException IOException is thrown when the stream does not have enough bytes.
   */
  @Override
  public final long readLongBigEndian() throws IOException {
    readExactly(scratch, Long.BYTES);
    return ByteDecoder.decodeLong(Endianness.BIG_ENDIAN, scratch, 0);

  }

  /**
   * Reads [Long.BYTES] bytes from the stream and return the corresponding (LittleEndian) long value.
   *
   * @return the value of the long decoded using LittleEndian encoding
   * @throws IOException IOException is thrown when the stream does not have enough bytes.
   */
  @Override
  public final long readLongLittleEndian() throws IOException {
    readExactly(scratch, Long.BYTES);
    return ByteDecoder.decodeLong(Endianness.LITTLE_ENDIAN, scratch, 0);
  }

  /**
   * Reads from the {@link #readAvailable(byte[], int) implementation} and checks that the requested number of bytes have been read.
   * If fewer bytes were read, an IOException is thrown.
   *
   * @param bytes  byte array to read into
   * @param nBytes number of bytes to read
   */
  private void readExactly(byte[] bytes, int nBytes) throws IOException {
    // A result of -1 at end of stream also fails this check, so the message can report -1 bytes
    // read. A short read, such as 3 of 4 bytes, throws. The bytes already consumed are not put
    // back.
    int read = readAvailable(bytes, nBytes);
    if (read != nBytes) {
      throw new IOException(String.format("Wanted to read [%d] bytes, but could only read [%d] bytes.", nBytes, read));
    }
  }

  /**
   * Will read up to [size] bytes into the specified byte buffer, starting at offset 0,
   * returning the number of bytes read, or -1 if no more bytes are available on the stream.
   *
   * @param dest byte array to read into
   * @param size number of bytes to read
   * @return the number of bytes read
   */
  protected abstract int readAvailable(byte[] dest, int size) throws IOException;
}

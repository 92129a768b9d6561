package com.luciad.internal.io;

import com.luciad.io.TLcdInputStreamUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides the ability to read byte information as single bits, instead. This means that a call to
 * {@code readBits(21)} will read 3 bytes but only consider part of the third byte. The next invocation of a bit reading
 * operation will continue at the remaining bits of the current byte.
 * <p/>
 * If the number of bits to read is a multiple of 8 and the bits cannot be continued from the previous byte, then
 * {@code readBits()} is equivalent to reading bytes as is.
 */
public class TLinBitStream implements AutoCloseable {

  private final InputStream fInputStream;

  private int currentByte;
  private int bitOffset;

  /**
   * Creates a new TLinBitStream.
   *
   * @param aInputStream The input stream from which bits have to be read.
   */
  public TLinBitStream(InputStream aInputStream) {
    fInputStream = aInputStream;
    currentByte = 0;
    // An offset of 8 means no bits of a byte are pending, so the next read fetches a fresh byte.
    bitOffset = 8;
  }

  /**
   * Reads the specified number of bits.
   *
   * @param aCount the number of bits to read (must be less than or equal to 64).
   * @return the read bits (in the less significant bits of the {@code long}) or 0 if the number of bit to read equals
   * 0.
   * @throws IOException if the reading from the input stream fails.
   */
  public long readBits(int aCount) throws IOException {
    // Check whether the result is pure bytes.
    if (bitOffset > 7 && (aCount & 7) == 0) {
      return readWholeBytes(aCount >>> 3);
    }

    long value = 0;
    int count = aCount;

    int read;

    while (count > 0) {
      if (bitOffset > 7) {
        currentByte = fInputStream.read();
        if (currentByte < 0) {
          throw new EOFException("Unexpected end of file");
        }
        bitOffset = 0;
      }

      // The number of bits to read from this byte (8 is a valid value).
      int available = 8 - bitOffset;
      // Takes the rest of the current byte or just what is still needed, whichever is smaller, so
      // a request may span several bytes.
      read = (available < count ? available
                                : count);

      // Makes room for the new bits; the first bits read end up most significant.
      value <<= read;
      // Keeps the low `read` bits that follow the bits already consumed in this byte. With
      // bitOffset 3 and read 2, the mask 0x1F and a shift of 3 leave bits 4..3 of the byte.
      value |= ((currentByte & (0xFF >>> bitOffset)) >>> (available - read));

      bitOffset += read;
      count -= read;
    }

    return value;
  }

  /**
   * Reads whole bytes from the stream.
   *
   * @param aByteCount the number of bytes to read.
   * @return the bytes read from the stream.
   * @throws IOException if an <code>IOException</code> occurs.
   */
  private long readWholeBytes(int aByteCount) throws IOException {
    long value = 0;

    for (int i = 0; i < aByteCount; i++) {
      int b = fInputStream.read();
      if (b < 0) {
        throw new EOFException("Unexpected end of file");
      }

      value = (value << 8) | b;
    }
    return value;
  }

  /**
   * Skips the specified number of bytes in the input stream from which bits are read. The information encoded by the
   * current state of {@link #readBits(int) readBits} will be discarded.
   *
   * @param aByteCount the number of bytes to skip.
   * @throws java.io.IOException  if an error occurs while skipping bytes in the stream.
   */
  public void skipBytes(int aByteCount) throws IOException {
    TLcdInputStreamUtil.skipAll(fInputStream, aByteCount);
    // Reading will skip to the next new byte with readBit operations.
    bitOffset = 8;
  }

  /**
   * Returns the value of the given {@code long} as a byte array. The highest significant byte will be in the first
   * position of the {@code byte[]}.
   *
   * @param aValue    the {@code long} to get written as a byte array.
   * @param aIntBytes the byte array for the result data. If the arrays length is shorter than
   *                  sizeof({@code long}) the higher bytes get trimmed. If {@code aIntBytes} is {@code null} a new byte
   *                  array of length 8 will get created.
   * @return the {@code aIntBytes} filled with each significant byte in {@code aValue}.
   */
  public static byte[] getBytes(long aValue, byte[] aIntBytes) {
    long value = aValue;
    byte[] bytes = aIntBytes != null ? aIntBytes : new byte[8];
    // Fills from the last index backwards so the most significant byte ends up first. An array
    // shorter than 8 keeps only the low bytes, and a longer one gets zeros in its leading
    // positions.
    for (int i = bytes.length - 1; i >= 0; i--) {
      bytes[i] = (byte) (value & 0xffl);
      value >>>= 8;
    }
    return bytes;
  }

  /**
   * Closes the underlying <code>InputStream</code> and releases any system resources associated with it.
   *
   * @throws IOException on error closing the stream.
   */
  @Override
  public void close() throws IOException {
    fInputStream.close();
  }
}

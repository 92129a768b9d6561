package com.luciad.format.shp;

import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;

import java.io.IOException;

interface ILcdRandomAccessReader extends AutoCloseable {

  enum Mode {
    memoryMapped,
    copiedInMemory,
    randomAccessFile
  }

  /**
   * A null mode matches no branch and ends in the IllegalArgumentException.
   */
  static ILcdRandomAccessReader open(String aFileName, Mode aMode) {
    if (aMode == Mode.memoryMapped) {
      return ReaderFactory.openMemoryMapped(aFileName);
    } else if (aMode == Mode.copiedInMemory) {
      return ReaderFactory.openCopiedInMemory(aFileName);
    } else if (aMode == Mode.randomAccessFile) {
      return TLcdRandomAccessFileReader.open(aFileName);
    } else {
      throw new IllegalArgumentException("Unknown mode " + aMode);
    }
  }

  /**
   * The returned view reads from aPosition onward and must be closed by the caller.
   */
  View createView(long aPosition);

  /**
   * All reads of a view share one 8-byte buffer, so a view must not be read by two threads at
   * once. Each value is decoded right after it is read.
   */
  abstract class AView implements View {

    //reused buffers, assuming that a view is only used by one thread at a time.
    private final byte[] buffer = new byte[Long.BYTES];

    @Override
    public final int readUnsignedByte() throws IOException {
      // Only the first n bytes of the buffer are refilled, and decoding always starts at offset 0.
      readFully(buffer, Byte.BYTES);
      return ByteDecoder.toUnsigned(buffer[0]);
    }

    @Override
    public final int readBIInt() throws IOException {
      readFully(buffer, Integer.BYTES);
      // BI methods decode big-endian. LI methods decode little-endian.
      return ByteDecoder.decodeInt(Endianness.BIG_ENDIAN, buffer, 0);
    }

    @Override
    public final int readLIInt() throws IOException {
      readFully(buffer, Integer.BYTES);
      return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, buffer, 0);
    }

    @Override
    public final double readBIDouble() throws IOException {
      readFully(buffer, Double.BYTES);
      return ByteDecoder.decodeDouble(Endianness.BIG_ENDIAN, buffer, 0);
    }

    @Override
    public final double readLIDouble() throws IOException {
      readFully(buffer, Double.BYTES);
      return ByteDecoder.decodeDouble(Endianness.LITTLE_ENDIAN, buffer, 0);
    }

    @Override
    public final long readBILong() throws IOException {
      readFully(buffer, Long.BYTES);
      return ByteDecoder.decodeLong(Endianness.BIG_ENDIAN, buffer, 0);
    }

    @Override
    public final long readLILong() throws IOException {
      readFully(buffer, Long.BYTES);
      return ByteDecoder.decodeLong(Endianness.LITTLE_ENDIAN, buffer, 0);
    }

    private void readFully(byte[] aByteArraySFCT, int aBytesToRead) throws IOException {
      int bytesRead = readNextBytes(aByteArraySFCT, aBytesToRead);
      // A short read throws instead of decoding leftover bytes from an earlier value.
      if (bytesRead != aBytesToRead) {
        throw new IOException(String.format("Wanted to read [%d] bytes, but could only read [%d] bytes.",
                                            aBytesToRead,
                                            bytesRead
        ));
      }
    }

    /**
     * Reads the given number of bytes from the next location in the view.
     *
     * @param aBytes A buffer to store the bytes in.
     * @param aBytesToRead The number of bytes to read.
     *
     * @return The number of bytes read. May be less than requested, i.e. when less bytes are available.
     *
     * @throws IOException When reading the bytes fails.
     */
    protected abstract int readNextBytes(byte[] aBytes, int aBytesToRead) throws IOException;
  }

  interface View extends AutoCloseable {

    @Override
    void close();

    int readBytes(byte[] aByteArray) throws IOException;

    int readUnsignedByte() throws IOException;

    int readBIInt() throws IOException;

    int readLIInt() throws IOException;

    double readBIDouble() throws IOException;

    double readLIDouble() throws IOException;

    long readBILong() throws IOException;

    long readLILong() throws IOException;

    long getAbsolutePosition();
  }

}

package com.luciad.io;

import com.luciad.internal.io.TLinDataInputStreamUtil;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This streaming <code>DataInputStream</code> class supports both big- and little indian decoding
 * of primitive data types out of the input stream.
 */
public class TLcdDataInputStream implements DataInput, AutoCloseable {

  /**
   * Underlying stream for every read. fPosition is advanced by the size of each fixed-width read
   * before that read is issued.
   */
  protected DataInputStream fDataInputStream;
  /**
   * Selects the byte order for readShort, readChar, readUnsignedShort, readInt, readLong,
   * readFloat and readDouble. Nothing in this class changes it, so it stays little endian unless a
   * subclass sets it.
   */
  protected boolean         fLittleEndianMode = true;

  /**
   * Indicates whether the words of LIInt's should be read in reversed order.
   */
  protected boolean fLittleEndianWordMode = true;

  /**
   * Keeps track of how many bytes have been read from the stream.
   */
  protected long fPosition = 0;

  /**
   * Keeps track of the mark position in the stream.
   */
  protected long fMarkPosition = 0;

  /**
   * Maintains the bitposition in the current byte.
   */
  protected int fBitPosition;

  /**
   * Scratch space of 8 bytes, enough for the widest value (long or double). Every little-endian
   * read reuses it, so one instance must not be read from by several threads at once.
   */
  private byte[] buffer;

  /**
   * Constructs a DataInputStream for the specified <code>InputStream</code>.
   *
   * @param aInputStream The <code>InputStream</code> to wrap.
   */
  public TLcdDataInputStream(InputStream aInputStream) {
    fDataInputStream = new DataInputStream(aInputStream);
    fBitPosition = 0;
    buffer = new byte[8];
  }

  /**
   * Gives the current position in the stream, in number of bytes.
   *
   * @return the current position, in number of bytes, in the stream.
   */
  public final long getPosition() {
    return fPosition;
  }

  /**
   * Reads 2 bytes from the input stream in big or little endian encoding depending on the setting.
   *
   * @return the encoded <code>short</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final short readShort() throws IOException {
    return fLittleEndianMode ? readLIShort() : readBIShort();
  }

  /**
   * Reads 2 bytes from the input stream in big indian encoding.
   *
   * @return the encoded <code>short</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final short readBIShort() throws IOException {
    fPosition += 2;
    return fDataInputStream.readShort();
  }

  /**
   * Reads 2 bytes from the input stream in little endian encoding.
   *
   * @return the encoded <code>short</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final short readLIShort() throws IOException {
    fPosition += 2;
    // Java evaluates arguments left to right, so the first byte from the stream is passed first.
    // In little-endian mode that byte is the low-order one.
    return TLinDataInputStreamUtil.readShort(TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN, fDataInputStream.readByte(), fDataInputStream.readByte());
  }

  /**
   * Reads an unsigned short value from a specified data buffer in big or little endian encoding
   * depending on the setting.
   *
   * @return The next unsigned short value as an int.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final int readUnsignedShort() throws IOException {
    fPosition += 2;
    // Uses the same byte order as readShort, but the result is 0..65535. For example, bytes 0xFF
    // 0xFF give 65535 rather than -1.
    return TLinDataInputStreamUtil.readUnsignedShort(fLittleEndianMode ? TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN : TLinDataInputStreamUtil.Mode.BIG_ENDIAN,
                                                     fDataInputStream.readByte(), fDataInputStream.readByte());
  }

  /**
   * Reads 2 bytes from the input stream in big or little endian encoding depending on the setting.
   *
   * @return the encoded <code>char</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final char readChar() throws IOException {
    return (char) readShort();
  }

  /**
   * Reads 4 bytes from the input stream in big or little endian encoding depending on the setting.
   *
   * @return the encoded <code>int</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final int readInt() throws IOException {
    return fLittleEndianMode ? readLIInt() : readBIInt();
  }

  /**
   * Reads 4 bytes from the input stream in big indian encoding.
   *
   * @return the encoded <code>int</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final int readBIInt() throws IOException {
    fPosition += 4;
    return fDataInputStream.readInt();
  }

  /**
   * Reads 4 bytes from the input stream in little endian encoding.
   *
   * @return the encoded <code>int</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final int readLIInt() throws IOException {
    fPosition += 4;
    fDataInputStream.readFully(buffer, 0, 4);
    int x;

    // Word mode only affects little-endian int reads. Float, long and double reads ignore it.
    if (fLittleEndianWordMode) {
      x = TLinDataInputStreamUtil.readInt(TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN, buffer, 0);
    } else {
      // Each 16-bit word is little endian, but the first word becomes the high half. For example,
      // bytes 01 02 03 04 give 0x02010403.
      x = ((buffer[1] & 0xff) << 24 | (buffer[0] & 0xff) << 16 | (buffer[3] & 0xff) << 8 | buffer[2] & 0xff);
    }

    return x;
  }

  /**
   * Reads 8 bytes from the input stream in big or little endian encoding depending on the setting.
   *
   * @return the encoded <code>long</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final long readLong() throws IOException {
    return fLittleEndianMode ? readLILong() : readBILong();
  }

  /**
   * Reads 8 bytes from the input stream in big indian encoding.
   *
   * @return the encoded <code>long</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final long readBILong() throws IOException {
    fPosition += 8;
    return fDataInputStream.readLong();
  }

  /**
   * Reads 8 bytes from the input stream in little endian encoding.
   *
   * @return the encoded <code>long</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final long readLILong() throws IOException {
    fPosition += 8;
    // The buffer is exactly 8 bytes long, so this reads one full long.
    fDataInputStream.readFully(buffer);
    return TLinDataInputStreamUtil.readLong(TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN, buffer, 0);
  }

  /**
   * Reads 4 bytes from the input stream in big or little endian encoding depending on the setting.
   *
   * @return the encoded <code>float</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final float readFloat() throws IOException {
    return fLittleEndianMode ? readLIFloat() : readBIFloat();
  }

  /**
   * Reads 4 bytes from the input stream in big indian encoding.
   *
   * @return the encoded <code>float</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final float readBIFloat() throws IOException {
    fPosition += 4;
    return fDataInputStream.readFloat();
  }

  /**
   * Reads 4 bytes from the input stream in little endian encoding.
   *
   * @return the encoded <code>float</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final float readLIFloat() throws IOException {
    fPosition += 4;
    fDataInputStream.readFully(buffer, 0, 4);
    return TLinDataInputStreamUtil.readFloat(TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN, buffer, 0);
  }

  /**
   * Reads 8 bytes from the input stream in big or little endian encoding depending on the setting.
   *
   * @return the encoded <code>double</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final double readDouble() throws IOException {
    return fLittleEndianMode ? readLIDouble() : readBIDouble();
  }

  /**
   * Reads 8 bytes from the input stream in big indian encoding.
   *
   * @return the encoded <code>double</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final double readBIDouble() throws IOException {
    fPosition += 8;
    return fDataInputStream.readDouble();
  }

  /**
   * Reads 8 bytes from the input stream in little endian encoding.
   *
   * @return the encoded <code>double</code> value.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final double readLIDouble() throws IOException {
    fPosition += 8;
    // The buffer is exactly 8 bytes long, so this reads one full double.
    fDataInputStream.readFully(buffer);
    return TLinDataInputStreamUtil.readDouble(TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN, buffer, 0);
  }

  /**
   * Reads into an array of bytes. This method will block untill <code>aBuffer.length</code>
   * bytes have been read.
   *
   * @param aBuffer The buffer into which the data is read.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final void readFully(byte[] aBuffer) throws IOException {
    // readFully either fills the whole array or throws, so the position grows by the full length.
    fPosition += aBuffer.length;
    fDataInputStream.readFully(aBuffer);
  }

  /**
   * Reads into an array of bytes. This method will block untill <code>aLength</code>
   * bytes have been read.
   *
   * @param aBuffer The buffer into which the data is read.
   * @param aOffset The start offset of the data.
   * @param aLength The maximum number of bytes to read.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    fPosition += aLength;
    fDataInputStream.readFully(aBuffer, aOffset, aLength);
  }

  /**
   * Makes an attempt to skip over <code>n</code> bytes of data from the input stream.
   *
   * @param n The number of bytes to be skipped.
   *
   * @return The actual number of bytes skipped.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final int skipBytes(int n) throws IOException {
    int skipped = fDataInputStream.skipBytes(n);
    fPosition += skipped;
    return skipped;
  }

  /**
   * Reads one byte from the input stream.
   *
   * @return the boolean value read from the input stream.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final boolean readBoolean() throws IOException {
    fPosition++;
    return fDataInputStream.readBoolean();
  }

  /**
   * Reads one byte from the input stream.
   *
   * @return the signed byte value read from the input stream.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final byte readByte() throws IOException {
    fPosition++;
    return fDataInputStream.readByte();
  }

  /**
   * Reads one byte from the input stream.
   *
   * @return the unsigned byte value read from the input stream.
   *
   * @throws IOException If an I/O error has occurred.
   */
  @Override
  public final int readUnsignedByte() throws IOException {
    fPosition++;
    return fDataInputStream.readUnsignedByte();
  }

  /**
   * Reads the next line of text from the input stream.
   *
   * @return the next line of text from the input stream.
   *
   * @see DataInput#readLine()
   */
  @Override
  public final String readLine() throws IOException {
    // fPosition is not advanced here, so getPosition stops matching the bytes consumed after a
    // call to readLine.
    return fDataInputStream.readLine();
  }

  /**
   * Reads in a string that has been encoded using a modified UTF-8 format.
   *
   * @return a Unicode string.
   *
   * @see DataInput#readUTF()
   */
  @Override
  public final String readUTF() throws IOException {
    // fPosition is not advanced here either, because the length of the encoded string is not known
    // to this class.
    return fDataInputStream.readUTF();
  }

  /**
   * Close this data input stream, and any underlying native resources.
   *
   * @exception IOException If an I/O error has occured.
   */
  @Override
  public final void close() throws IOException {
    fDataInputStream.close();
  }

}

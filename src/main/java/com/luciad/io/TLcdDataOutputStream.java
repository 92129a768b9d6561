package com.luciad.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class allows to write big-endian and little-endian data.
 */
public class TLcdDataOutputStream {
  /**
   * Little-endian writes go straight to this raw stream, and big-endian writes go through
   * dataOutputStream over the same stream. DataOutputStream does not buffer, so bytes land in the
   * order the calls are made.
   */
  private OutputStream out;
  private DataOutputStream dataOutputStream;
  private byte[] byteBuffer;

  /**
   * This is assigned only here in this class, so writeLong always takes the little-endian branch.
   */
  private boolean littleEndian = true;

  /**
   * A running total of bytes written by the methods below. It is kept as a float.
   */
  private float bytesWritten = 0;

  public TLcdDataOutputStream(OutputStream out) {
    this.out = out;
    this.dataOutputStream = new DataOutputStream(out);
    byteBuffer = new byte[8];
  }

  // Write methods

  /**
   * Writes a 32-bit big-endian integer to the underlying output stream.
   *
   * @param aInt integer to write in big-endian format
   * @throws IOException when writing to the output stream fails
   */
  public final void writeBIInt(int aInt) throws IOException {
    bytesWritten += 4;
    dataOutputStream.writeInt(aInt);
  }

  /**
   * Writes a 32-bit little-endian integer to the underlying output stream.
   *
   * @param aInt integer to write in little-endian format
   * @throws IOException when writing to the output stream fails
   */
  public final void writeLIInt(int aInt) throws IOException {
    bytesWritten += 4;
    // The lowest byte goes first: 0x01020304 is written as 04 03 02 01.
    byteBuffer[3] = (byte) ((aInt >> 24) & 0xff);
    byteBuffer[2] = (byte) ((aInt >> 16) & 0xff);
    byteBuffer[1] = (byte) ((aInt >> 8) & 0xff);
    byteBuffer[0] = (byte) ((aInt >> 0) & 0xff);
    out.write(byteBuffer, 0, 4);
  }

  /**
   * Writes a 64-bit long to the underlying output stream in big-endian or little-endian format, depending on
   * the byte order of this stream (little-endian).
   *
   * @param aLong long to write to the output stream
   * @throws IOException when writing to the output stream fails
   */
  public final void writeLong(long aLong) throws IOException {
    bytesWritten += 8;
    if (!littleEndian) {
      dataOutputStream.writeLong(aLong);
    } else {
      byteBuffer[7] = (byte) ((aLong >> 56) & 0xff);
      byteBuffer[6] = (byte) ((aLong >> 48) & 0xff);
      byteBuffer[5] = (byte) ((aLong >> 40) & 0xff);
      byteBuffer[4] = (byte) ((aLong >> 32) & 0xff);
      byteBuffer[3] = (byte) ((aLong >> 24) & 0xff);
      byteBuffer[2] = (byte) ((aLong >> 16) & 0xff);
      byteBuffer[1] = (byte) ((aLong >> 8) & 0xff);
      byteBuffer[0] = (byte) ((aLong >> 0) & 0xff);
      out.write(byteBuffer, 0, 8);
    }
  }

  /**
   * Writes a 64-bit double to the underlying output stream in little-endian format.
   *
   * @param aDouble double to write to the output stream
   * @throws IOException when writing to the output stream fails
   */
  public final void writeLIDouble(double aDouble) throws IOException {
    // This is little endian only because writeLong uses the little-endian branch. writeLong also
    // adds the 8 bytes to the count.
    writeLong(Double.doubleToLongBits(aDouble));
  }

  /**
   * Writes a 64-bit double to the underlying output stream in big-endian format.
   *
   * @param aDouble double to write to the output stream
   * @throws IOException when writing to the output stream fails
   */
  public final void writeBIDouble(double aDouble) throws IOException {
    bytesWritten += 8;
    dataOutputStream.writeDouble(aDouble);
  }

  /**
   * Writes an int to the underlying output stream as a single byte.
   *
   * @param aInt integer to write to the output stream
   * @throws IOException when writing to the output stream fails
   */
  public void writeByte(int aInt) throws IOException{
    bytesWritten += 1;
    // Only the low 8 bits of aInt are written, so 0x1FF writes FF.
    dataOutputStream.writeByte(aInt);
  }
}

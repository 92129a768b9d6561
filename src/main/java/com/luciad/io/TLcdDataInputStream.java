package com.luciad.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides an alternative implementation of a <code>java.io.DataInput</code>.
 * It can read data for Big Endian and Little Endian architectures and dealed with float, double values etc.
 * It supports the <code>setLittleEndianMode</code> and <code>setLittleEndianWordMode</code> parameters
 * and implements the <code>DataInput</code> interface. Unlike the <code>DataInputStream</code>,
 * it provides a <code>getPosition()</code> method.
 */
public class TLcdDataInputStream implements DataInput, AutoCloseable {

  /**
   * Every read method adds its own byte count to fPosition, so the position stays correct only
   * while callers read through this class and not through the wrapped stream.
   */
  protected DataInputStream fDataInputStream;
  protected boolean fLittleEndianMode = true;
  protected boolean fLittleEndianWordMode = true;
  /**
   * Bytes consumed since construction or the last resetPosition. mark() saves this value and
   * reset() restores it.
   */
  protected long fPosition = 0L;
  protected long fMarkPosition = 0L;
  protected int fBitPosition = 0;

  public TLcdDataInputStream(InputStream aInputStream) {
    this.fDataInputStream = new DataInputStream( aInputStream );
    // Scratch buffer filled by both readLIInt and readLILong. It is 8 bytes, the size of the
    // largest value read. Because the buffer is shared, one instance must not be read from two
    // threads at once.
    this.readBuffer = new byte[8];
  }

  /**
   * Must be called to switch a data input stream to a format compatible with
   * Intel (little endian, byte swapped) systems.
   */
  public final void   setLittleEndianMode(boolean aFlag) { fLittleEndianMode = aFlag; }
  public final boolean isLittleEndianMode()              { return fLittleEndianMode; }

  /**
   * Must be called to switch a data input stream to a format compatible with
   * Vax4 (in the sense of little endian with little endian words).
   */
  public final void   setLittleEndianWordMode(boolean aFlag) { fLittleEndianWordMode = aFlag; }
  public final boolean isLittleEndianWordMode()              { return fLittleEndianWordMode;   }

  /**
   * Returns the position of this data input stream.
   */
  public final long getPosition() { return fPosition; }

  /**
   * Resets the position field to 0.
   */
  public final void resetPosition() { fPosition = 0L; }

  /**
   * This method reads 2 bytes of data and depending on the mode (big/little endian)
   * converts it to a short containing the read value.
   */
  public final short readShort() throws IOException {
    // The mode is checked on every call, so changing it mid-stream only affects the values read
    // after the change.
    return fLittleEndianMode ? readLIShort() : readBIShort();
  }

  /**
   * This method reads 2 bytes of data and converts it to a short with big endian order.
   * The method behaves like the readShort method of the DataInputStream.
   */
  public final short readBIShort() throws IOException {
    fPosition += 2;
    return fDataInputStream.readShort();
  }

  /**
   * This method reads 2 bytes of data and converts it to a short with little endian order.
   */
  public final short readLIShort() throws IOException {
    fPosition += 2;
    // Only the low byte is masked. The high byte keeps its sign, and the cast to short drops the
    // extra bits. For example, 34 12 gives 0x1234 and FF FF gives -1.
    int bt0 = fDataInputStream.readByte() & 0xff;
    int bt1 = fDataInputStream.readByte();
    return (short) (bt0 | (bt1 << 8));
  }

  public final int readUnsignedShort() throws IOException {
    // Masking maps the signed short back to 0..65535, so -1 becomes 65535.
    return readShort() & 0xffff;
  }

  public final char readChar() throws IOException {
    return (char) readShort();
  }

  /**
   * This method reads 4 bytes of data and depending on the mode (big/little endian)
   * converts it to a int containing the read value.
   */
  public final int readInt() throws IOException {
    return fLittleEndianMode ? readLIInt() : readBIInt();
  }

  /**
   * This method reads 4 bytes of data and converts it to an int with big endian order.
   * The method behaves like the readInt method of the DataInputStream.
   */
  public final int readBIInt() throws IOException {
    fPosition += 4;
    return fDataInputStream.readInt();
  }

  private byte[] readBuffer;

  /**
   * This method reads 4 bytes of data and converts it to an int with little endian order.
   */
  public final int readLIInt() throws IOException {
    fPosition += 4;
    fDataInputStream.readFully(readBuffer, 0, 4);
    // Word mode reverses all four bytes, so 01 02 03 04 gives 0x04030201. Otherwise the two 16-bit
    // words keep big-endian order and each word's bytes are swapped, so the same input gives
    // 0x02010403. Only int and float reads use this flag.
    return (fLittleEndianWordMode
            ? ((readBuffer[3] & 0xff) << 24) | ((readBuffer[2] & 0xff) << 16) | ((readBuffer[1] & 0xff) << 8) | (readBuffer[0] & 0xff)
            : ((readBuffer[1] & 0xff) << 24) | ((readBuffer[0] & 0xff) << 16) | ((readBuffer[3] & 0xff) << 8) | (readBuffer[2] & 0xff));
  }

  public final long readUnsignedInt() throws IOException {
    // The mask gives the unsigned range 0..4294967295, so -1 becomes 4294967295.
    return readInt() & 0xffffffffL;
  }

  /**
   * Reads in an integer containing aByteCount bytes.
   */
  public final int readInt(int aByteCount) throws IOException {
    // The bytes are always combined little endian, whatever the mode. For example, count 3 over 01
    // 02 03 gives 0x030201. A count of 0 returns 0 and reads nothing.
    fPosition += aByteCount;
    int i = 0;
    int l = 0;
    for (int k = 0; k < aByteCount; k++) {
      l = fDataInputStream.readByte() & 0xff;
      i |= l << k * 8;
    }
    return i;
  }

  /**
   * This method reads 8 bytes of data and depending on the mode (big/little endian)
   * converts it to a long containing the read value.
   */
  public final long readLong() throws IOException {
    return fLittleEndianMode ? readLILong() : readBILong();
  }

  /**
   * This method reads 8 bytes of data and converts it to a long with big endian order.
   * The method behaves like the readLong method of the DataInputStream.
   */
  public final long readBILong() throws IOException {
    fPosition += 8;
    return fDataInputStream.readLong();
  }

  /**
   * This method reads 8 bytes of data and converts it to a long with little endian order.
   */
  public final long readLILong() throws IOException {
    fPosition += 8;
    fDataInputStream.readFully( readBuffer );

    // This ignores fLittleEndianWordMode: all eight bytes are reversed.
    return ((readBuffer[0] & 0xffL) |
            ((readBuffer[1] & 0xffL) << 8) |
            ((readBuffer[2] & 0xffL) << 16) |
            ((readBuffer[3] & 0xffL) << 24) |
            ((readBuffer[4] & 0xffL) << 32) |
            ((readBuffer[5] & 0xffL) << 40) |
            ((readBuffer[6] & 0xffL) << 48) |
            ((readBuffer[7] & 0xffL) << 56));
  }

  public final float readFloat() throws IOException {
    return fLittleEndianMode ? readLIFloat() : readBIFloat();
  }

  public final float readBIFloat() throws IOException {
    fPosition += 4;
    return fDataInputStream.readFloat();
  }

  public final float readLIFloat() throws IOException {
    // The position is advanced inside readLIInt, and word mode applies here too.
    return Float.intBitsToFloat(readLIInt());
  }

  public final double readDouble() throws IOException {
    return fLittleEndianMode ? readLIDouble() : readBIDouble();
  }

  public final double readBIDouble() throws IOException {
    fPosition += 8;
    return fDataInputStream.readDouble();
  }

  public final double readLIDouble() throws IOException {
    // The position is advanced inside readLILong.
    return Double.longBitsToDouble(readLILong());
  }

  public final int read(byte[] aBuffer) throws IOException {
    int count = fDataInputStream.read(aBuffer);
    if (count > 0) {
      fPosition += count;
    }
    return count;
  }

  public final int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    int count = fDataInputStream.read(aBuffer, aOffset, aLength);
    if (count > 0) {
      fPosition += count;
    }
    return count;
  }

  public final void readFully(byte[] aBuffer) throws IOException {
    fPosition += aBuffer.length;
    fDataInputStream.readFully(aBuffer);
  }

  public final void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    fPosition += aLength;
    fDataInputStream.readFully(aBuffer, aOffset, aLength);
  }

  public final int skipBytes(int n) throws IOException {
    int skipped = fDataInputStream.skipBytes(n);
    fPosition += skipped;
    return skipped;
  }

  public final boolean readBoolean() throws IOException {
    fPosition += 1;
    return fDataInputStream.readBoolean();
  }

  public final byte readByte() throws IOException {
    fPosition += 1;
    return fDataInputStream.readByte();
  }

  public final int readUnsignedByte() throws IOException {
    fPosition += 1;
    return fDataInputStream.readUnsignedByte();
  }

  public final String readLine() throws IOException {
    return fDataInputStream.readLine();
  }

  public final String readUTF() throws IOException {
    return fDataInputStream.readUTF();
  }

  public static String readUTF(DataInput aDataInput) throws IOException {
    return DataInputStream.readUTF(aDataInput);
  }

  public boolean markSupported() {
    return fDataInputStream.markSupported();
  }

  public void mark(int aReadLimit) {
    // The position is saved together with the stream mark, so reset() rewinds both to the same
    // point.
    fMarkPosition = fPosition;
    fDataInputStream.mark(aReadLimit);
  }

  public void reset() throws IOException {
    fPosition = fMarkPosition;
    fDataInputStream.reset();
  }

  public final void close() throws IOException {
    fDataInputStream.close();
  }
}

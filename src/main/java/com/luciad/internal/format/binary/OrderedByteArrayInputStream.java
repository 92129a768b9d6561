package com.luciad.internal.format.binary;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Reads chunks of data from the given byte array, while correctly handling endian-ness.
 */
class OrderedByteArrayInputStream extends InputStream {

  /**
   * The array is held, not copied, so later changes to it by the caller are visible to reads that
   * come after.
   */
  private final int dataLength;
  private int fOffset;
  private final byte[] data;

  public OrderedByteArrayInputStream( byte[] data ) {
    this.data = data;
    dataLength = this.data.length;
    fOffset = 0;
  }

  @Override
  public int read() throws IOException {
    // Masking with 0xFF keeps bytes 0x80..0xFF positive, so -1 can only mean end of data, as
    // InputStream requires.
    return fOffset < dataLength ? data[fOffset++] & 0xFF : -1;
  }

  /**
   * Unlike read(), running out of data here throws EOFException instead of returning -1.
   */
  private int readUnsignedByteStrict() throws IOException {
    if ( fOffset < dataLength ) {
      return data[fOffset++] & 0xFF;
    } else {
      throw new EOFException();
    }
  }



  /**
   * See the general contract of the <code>readBoolean</code>
   * method of <code>DataInput</code>.
   * <p>
   * Bytes for this operation are read from the byte array.
   *
   * @return the <code>boolean</code> value read.
   * @throws EOFException if this stream reaches the end before reading
   *                      all the bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final boolean readBoolean() throws IOException {
    if ( fOffset < dataLength ) {
      return data[fOffset++] != 0;
    } else {
      throw new EOFException();
    }
  }

  public final byte readSignedByte() throws IOException {
    if ( fOffset < dataLength ) {
      return data[fOffset++];
    } else {
      throw new EOFException();
    }
  }

  public final int readUnsignedByte() throws IOException {
    if ( fOffset < dataLength ) {
      return data[fOffset++] & 0xFF;
    } else {
      throw new EOFException();
    }
  }

  public final short readShort( ByteOrder byteOrder ) throws IOException {
    if ( ByteOrder.LITTLE_ENDIAN.equals( byteOrder ) ) {
      return readShortLittleEndian();
    } else {
      return readShortBigEndian();
    }
  }

  public final short readShortBigEndian() throws IOException {
    // Java evaluates operands left to right, so the first byte read becomes the high byte.
    return (short) ( ( readSignedByte() & 0xff ) << 8 | ( readSignedByte() & 0xff ) );
  }

  public final short readShortLittleEndian() throws IOException {
    int first = readUnsignedByteStrict();
    int second = readUnsignedByteStrict();
    // The first byte read is the low byte; bytes 0x34, 0x12 give 0x1234.
    return (short) ( second << 8 | first );
  }

  public final int readUnsignedShort( ByteOrder byteOrder ) throws IOException {
    // Masking undoes sign extension: the bytes FF FF give 65535, not -1.
    return readShort( byteOrder ) & 0xFFFF;
  }

  public final char readChar( ByteOrder byteOrder ) throws IOException {
    return (char) readShort( byteOrder );
  }

  public final int readInt( ByteOrder byteOrder ) throws IOException {
    if ( ByteOrder.LITTLE_ENDIAN.equals( byteOrder ) ) {
      return readIntLittleEndian();
    } else {
      return readIntBigEndian();
    }
  }

  private int readIntBigEndian() throws IOException {
    int ch1 = readUnsignedByteStrict();
    int ch2 = readUnsignedByteStrict();
    int ch3 = readUnsignedByteStrict();
    int ch4 = readUnsignedByteStrict();
    // With a first byte of 0x80 or higher the shift sets the sign bit, so the result is negative.
    return ( ( ch1 << 24 ) + ( ch2 << 16 ) + ( ch3 << 8 ) + ( ch4 ) );
  }

  private int readIntLittleEndian() throws IOException {
    int ch1 = readUnsignedByteStrict();
    int ch2 = readUnsignedByteStrict();
    int ch3 = readUnsignedByteStrict();
    int ch4 = readUnsignedByteStrict();
    // Each byte comes from readUnsignedByteStrict, which either returns 0..255 or throws, so this
    // check never fires.
    if ( ( ch1 | ch2 | ch3 | ch4 ) < 0 ) {
      throw new EOFException();
    }
    // Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
    return ( ( ch4 << 24 ) + ( ch3 << 16 ) + ( ch2 << 8 ) + ch1 );
  }

  /**
   * Reads an integer and rejects values that are greater than the maximum value for a signed integer
   *
   * @return the <code>positive int</code> value read.
   * @throws IOException if an I/O error occurs or the integer value is greater than Integer.MAX_VALUE.
   */
  public final int readPositiveInt( ByteOrder byteOrder ) throws IOException {
    int x = readInt( byteOrder );
    // Any int with the sign bit set is reported as its unsigned value, for example 0xFFFFFFFF is
    // reported as 4294967295.
    if ( x < 0 ) {
      throw new IOException( "Integer overflow: " + ( x & 0xFFFFFFFFL ) + " > " + Integer.MAX_VALUE );
    }
    return x;
  }

  public final long readUnsignedInt( ByteOrder byteOrder ) throws IOException {
    long val = readInt( byteOrder );
    // Widening to long sign-extends, and the mask clears the upper 32 bits, so -1 becomes
    // 4294967295.
    return val & ( 0xFFFFFFFFL );
  }

  public final long readLong( ByteOrder byteOrder ) throws IOException {
    if ( ByteOrder.LITTLE_ENDIAN.equals( byteOrder ) ) {
      return readLongLittleEndian();
    } else {
      return readLongBigEndian();
    }
  }

  private long readLongBigEndian() throws IOException {
    // The check runs before the offset moves, so a short read leaves the position where it was.
    if ( dataLength - fOffset < 8 ) {
      throw new EOFException();
    }
    // Only the top byte is left unmasked, because its sign belongs in bit 63; the lower three
    // terms stay in int and stay positive after masking.
    long l = ( ( (long) data[fOffset] ) << 56 ) +
             ( ( (long) ( data[fOffset + 1] & 0xFF ) ) << 48 ) +
             ( ( (long) ( data[fOffset + 2] & 0xFF ) ) << 40 ) +
             ( ( (long) ( data[fOffset + 3] & 0xFF ) ) << 32 ) +
             ( ( (long) ( data[fOffset + 4] & 0xFF ) ) << 24 ) +
             ( ( ( data[fOffset + 5] & 0xFF ) ) << 16 ) +
             ( ( ( data[fOffset + 6] & 0xFF ) ) << 8 ) +
             ( ( ( data[fOffset + 7] & 0xFF ) ) );
    fOffset += 8;
    return l;
  }

  private long readLongLittleEndian() throws IOException {
    if ( dataLength - fOffset < 8 ) {
      throw new EOFException();
    }
    // Same layout as the big-endian read, with the byte indexes reversed, so data[fOffset + 7]
    // supplies the sign.
    long l = ( ( (long) data[fOffset + 7] ) << 56 ) +
             ( ( (long) ( data[fOffset + 6] & 0xFF ) ) << 48 ) +
             ( ( (long) ( data[fOffset + 5] & 0xFF ) ) << 40 ) +
             ( ( (long) ( data[fOffset + 4] & 0xFF ) ) << 32 ) +
             ( ( (long) ( data[fOffset + 3] & 0xFF ) ) << 24 ) +
             ( ( ( data[fOffset + 2] & 0xFF ) ) << 16 ) +
             ( ( ( data[fOffset + 1] & 0xFF ) ) << 8 ) +
             ( ( ( data[fOffset] & 0xFF ) ) );
    fOffset += 8;
    return l;
  }

  /**
   * See the general contract of the <code>readFloat</code>
   * method of <code>DataInput</code>.
   * <p>
   * Bytes for this operation are read from the byte array.
   *
   * @return the next four bytes of the array, interpreted as a
   * <code>float</code>.
   * @throws EOFException if this stream reaches the end before reading
   *                      four bytes.
   * @throws IOException  if an I/O error occurs.
   * @see Float#intBitsToFloat(int)
   */
  public final float readFloat( ByteOrder byteOrder ) throws IOException {
    return Float.intBitsToFloat( readInt( byteOrder ) );
  }

  /**
   * See the general contract of the <code>readDouble</code>
   * method of <code>DataInput</code>.
   * <p>
   * Bytes for this operation are read from the byte array.
   *
   * @return the next eight bytes of the array, interpreted as a
   * <code>double</code>.
   * @throws EOFException if this stream reaches the end before reading
   *                      eight bytes.
   * @throws IOException  if an I/O error occurs.
   * @see Double#longBitsToDouble(long)
   */
  public final double readDouble( ByteOrder byteOrder ) throws IOException {
    return Double.longBitsToDouble( readLong( byteOrder ) );
  }

  public void readDoubles( double[] dest, int offset, int length, ByteOrder byteOrder ) throws IOException {
    readDoublesOrdered( dest, offset, length, ByteOrder.LITTLE_ENDIAN.equals( byteOrder ) );
  }

  /**
   * littleEndian selects little-endian decoding. Every element is checked up front, so a short array throws
   * before anything in dest is changed.
   */
  private void readDoublesOrdered( double[] dest, int offset, int length, boolean littleEndian ) throws IOException {
    // Overflows when length is greater than Integer.MAX_VALUE / 8, which lets the bounds check
    // below pass wrongly.
    int byteSize = length * 8;
    if ( fOffset + byteSize > dataLength ) {
      throw new EOFException();
    }
    byte[] ar = this.data;
    if ( littleEndian ) {
      for ( int i = offset, c = i + length, curIndex = fOffset; i < c; i++, curIndex += 8 ) {
        // Each 8-byte group is built as two 32-bit words; the lower word is masked so its sign
        // does not spread into the upper word.
        long l = (long) ( ( ar[curIndex + 4] & 0xFF ) << 0 |
                          ( ar[curIndex + 5] & 0xFF ) << 8 |
                          ( ar[curIndex + 6] & 0xFF ) << 16 |
                          ( ar[curIndex + 7] & 0xFF ) << 24 ) << 32 |
                 ( ( ar[curIndex] & 0xFF ) << 0 |
                   ( ar[curIndex + 1] & 0xFF ) << 8 |
                   ( ar[curIndex + 2] & 0xFF ) << 16 |
                   ( ar[curIndex + 3] & 0xFF ) << 24 ) & 0xFFFFFFFFL;
        dest[i] = Double.longBitsToDouble( l );
      }
    } else {
      for ( int i = offset, c = i + length, curIndex = fOffset; i < c; i++, curIndex += 8 ) {
        long l = (long) ( ( ar[curIndex] & 0xFF ) << 24 |
                          ( ar[curIndex + 1] & 0xFF ) << 16 |
                          ( ar[curIndex + 2] & 0xFF ) << 8 |
                          ( ar[curIndex + 3] & 0xFF ) << 0 ) << 32 |
                 ( ( ar[curIndex + 4] & 0xFF ) << 24 |
                   ( ar[curIndex + 5] & 0xFF ) << 16 |
                   ( ar[curIndex + 6] & 0xFF ) << 8 |
                   ( ar[curIndex + 7] & 0xFF ) << 0 ) & 0xFFFFFFFFL;
        dest[i] = Double.longBitsToDouble( l );
      }
    }
    // The offset advances only once, after all elements have been decoded.
    fOffset += byteSize;
  }

  /**
   * See the general contract of the <code>readFully</code>
   * method of <code>DataInput</code>.
   * <p>
   * Bytes for this operation are read from the byte array.
   *
   * @param b the buffer into which the data is read.
   * @throws NullPointerException if <code>b</code> is <code>null</code>.
   * @throws EOFException         if this stream reaches the end before reading all
   *                              the bytes.
   */
  public final void readFully( byte[] b ) throws IOException {
    readFully( b, 0, b.length );
  }

  /**
   * See the general contract of the <code>readFully</code>
   * method of <code>DataInput</code>.
   * <p>
   * Bytes for this operation are read from the byte array.
   *
   * @param b   the buffer into which the data is read.
   * @param off the start offset of the data.
   * @param len the number of bytes to read.
   * @throws EOFException if this stream reaches the end before reading all
   *                      the bytes.
   */
  public final void readFully( byte[] b, int off, int len ) throws IOException {
    // The check runs before the copy, so a short read changes neither b nor the position.
    if ( fOffset + len > dataLength ) {
      throw new EOFException();
    }
    System.arraycopy( data, fOffset, b, off, len );
    fOffset += len;
  }

}

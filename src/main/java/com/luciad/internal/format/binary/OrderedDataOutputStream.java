package com.luciad.internal.format.binary;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**
 * Helper for sequential writing of primitives in the byte order set on this stream.
 */
class OrderedDataOutputStream extends FilterOutputStream {
  /**
   * remembers the order this stream is set to
   */
  private ByteOrder byteOrder;

  /**
   * Internal, reused only to write long values
   */
  private byte[] scratchBuffer;

  /**
   * If this stream is little endian
   */
  private boolean littleEndian = true;

  /**
   * Creates an output stream filter built on top of the specified
   * underlying output stream.
   *
   * @param out the underlying output stream to be assigned to
   *            the field {@code this.out} for later use, or
   *            {@code null} if this instance is to be
   *            created without an underlying stream.
   */
  public OrderedDataOutputStream( OutputStream out, ByteOrder byteOrder ) {
    super( out );
    // Filled again on every long write and then written in one call; the buffer is shared, so a
    // single instance must not be written from more than one thread at a time.
    scratchBuffer = new byte[8];
    setByteOrder( byteOrder );
  }

  public ByteOrder getByteOrder() {
    return byteOrder;
  }

  public void setByteOrder( ByteOrder byteOrder ) {
    this.byteOrder = byteOrder;
    // Any order other than LITTLE_ENDIAN, including null, selects big-endian writes.
    littleEndian = ByteOrder.LITTLE_ENDIAN.equals( byteOrder );
  }

  /**
   * See the general contract of the <code>writeBoolean</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the underlying
   * output stream in sequence.
   *
   * @param v a <code>boolean</code> value to be written. (1 or 0 internally)
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeBoolean( boolean v ) throws IOException {
    // The boolean is stored as one byte, 1 for true and 0 for false, matching readBoolean, which
    // treats any nonzero byte as true.
    out.write( v ? 1 : 0 );
  }

  /**
   * See the general contract of the <code>writeByte</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the underlying
   * output stream.
   *
   * @param v an <code>byte</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeByte( byte v ) throws IOException {
    out.write( v & 0xFF );
  }

  /**
   * See the general contract of the <code>writeByte</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the underlying
   * output stream.
   *
   * @param v an <code>unsigned byte</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeUnsignedByte( int v ) throws IOException {
    out.write( v & 0xFF );
  }

  /**
   * See the general contract of the <code>writeShort</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes written is
   * <code>2</code>, in the byte order of this stream.
   *
   * @param v a <code>short</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeShort( short v ) throws IOException {
    if ( littleEndian ) {
      writeShortLittleEndian( v );
    } else {
      writeShortBigEndian( v );
    }
  }

  public final void writeShortBigEndian( short v ) throws IOException {
    // The unsigned shift acts on the sign-extended int, and the mask keeps only bits 8..15.
    out.write( ( v >>> 8 ) & 0xFF );
    out.write( ( v ) & 0xFF );
  }

  public final void writeShortLittleEndian( short v ) throws IOException {
    out.write( ( v ) & 0xFF );
    out.write( ( v >>> 8 ) & 0xFF );
  }

  /**
   * See the general contract of the <code>writeShort</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes written is
   * <code>2</code>, in the byte order of this stream.
   *
   * @param v a <code>unsigned short</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeUnsignedShort( int v ) throws IOException {
    // Only the low 16 bits of v are written; higher bits are dropped without an error.
    if ( littleEndian ) {
      writeUnsignedShortLittleEndian( v );
    } else {
      writeUnsignedShortBigEndian( v );
    }
  }

  public final void writeUnsignedShortBigEndian( int v ) throws IOException {
    out.write( ( v >>> 8 ) & 0xFF );
    out.write( ( v ) & 0xFF );
  }

  public final void writeUnsignedShortLittleEndian( int v ) throws IOException {
    out.write( ( v ) & 0xFF );
    out.write( ( v >>> 8 ) & 0xFF );
  }

  /**
   * See the general contract of the <code>writeChar</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes written is
   * <code>2</code>, in the byte order of this stream.
   *
   * @param v a <code>unsigned char</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeChar( char v ) throws IOException {
    // A char is 16 bits and unsigned, so its value passes through unchanged.
    writeUnsignedShort( v );
  }

  /**
   * See the general contract of the <code>writeInt</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes written is
   * <code>4</code>, in the byte order of this stream.
   *
   * @param v an <code>int</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeInt( int v ) throws IOException {
    if ( littleEndian ) {
      writeIntLittleEndian( v );
    } else {
      writeIntBigEndian( v );
    }
  }

  private void writeIntBigEndian( int v ) throws IOException {
    out.write( ( v >>> 24 ) & 0xFF );
    out.write( ( v >>> 16 ) & 0xFF );
    out.write( ( v >>> 8 ) & 0xFF );
    out.write( ( v ) & 0xFF );
  }

  private void writeIntLittleEndian( int v ) throws IOException {
    out.write( ( v ) & 0xFF );
    out.write( ( v >>> 8 ) & 0xFF );
    out.write( ( v >>> 16 ) & 0xFF );
    out.write( ( v >>> 24 ) & 0xFF );
  }

  /**
   * Writes the lowest four bytes of the given value to the
   * underlying output stream, in the byte order of this stream.
   *
   * @param v an <code>unsigned int</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeUnsignedInt( long v ) throws IOException {
    // Only the low 32 bits are written, so values of 2^32 or more wrap around without an error.
    if ( littleEndian ) {
      writeUnsignedIntLittleEndian( v );
    } else {
      writeUnsignedIntBigEndian( v );
    }
  }

  private void writeUnsignedIntBigEndian( long v ) throws IOException {
    out.write( (int) ( v >>> 24 ) & 0xFF );
    out.write( (int) ( v >>> 16 ) & 0xFF );
    out.write( (int) ( v >>> 8 ) & 0xFF );
    out.write( (int) ( v ) & 0xFF );
  }

  private void writeUnsignedIntLittleEndian( long v ) throws IOException {
    out.write( (int) ( v ) & 0xFF );
    out.write( (int) ( v >>> 8 ) & 0xFF );
    out.write( (int) ( v >>> 16 ) & 0xFF );
    out.write( (int) ( v >>> 24 ) & 0xFF );
  }

  /**
   * See the general contract of the <code>writeLong</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes
   * written is <code>8</code>, in the byte order of this stream.
   *
   * @param v a <code>long</code> to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   */
  public final void writeLong( long v ) throws IOException {
    if ( littleEndian ) {
      writeLongLittleEndian( v );
    } else {
      writeLongBigEndian( v );
    }
  }

  private void writeLongBigEndian( long v ) throws IOException {
    scratchBuffer[0] = (byte) ( v >>> 56 );
    scratchBuffer[1] = (byte) ( v >>> 48 );
    scratchBuffer[2] = (byte) ( v >>> 40 );
    scratchBuffer[3] = (byte) ( v >>> 32 );
    scratchBuffer[4] = (byte) ( v >>> 24 );
    scratchBuffer[5] = (byte) ( v >>> 16 );
    scratchBuffer[6] = (byte) ( v >>> 8 );
    scratchBuffer[7] = (byte) ( v );
    // Writing all 8 bytes in one call lets the underlying stream handle them together instead of
    // byte by byte.
    out.write( scratchBuffer, 0, 8 );
  }

  private void writeLongLittleEndian( long v ) throws IOException {
    scratchBuffer[0] = (byte) ( v );
    scratchBuffer[1] = (byte) ( v >>> 8 );
    scratchBuffer[2] = (byte) ( v >>> 16 );
    scratchBuffer[3] = (byte) ( v >>> 24 );
    scratchBuffer[4] = (byte) ( v >>> 32 );
    scratchBuffer[5] = (byte) ( v >>> 40 );
    scratchBuffer[6] = (byte) ( v >>> 48 );
    scratchBuffer[7] = (byte) ( v >>> 56 );
    out.write( scratchBuffer, 0, 8 );
  }

  /**
   * See the general contract of the <code>writeFloat</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes
   * written is <code>4</code>, in the byte order of this stream.
   *
   * @param v a <code>float</code> value to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   * @see Float#floatToIntBits(float)
   */
  public final void writeFloat( float v ) throws IOException {
    // floatToIntBits folds every NaN into one standard bit pattern, so the exact NaN bits are not
    // kept.
    writeInt( Float.floatToIntBits( v ) );
  }

  /**
   * See the general contract of the <code>writeDouble</code>
   * method of <code>DataOutput</code>.
   * <p>
   * Bytes for this operation are written to the
   * underlying output stream. The number of bytes
   * written is <code>8</code>, in the byte order of this stream.
   *
   * @param v a <code>double</code> value to be written.
   * @throws IOException if an I/O error occurs.
   * @see java.io.FilterOutputStream#out
   * @see Double#doubleToLongBits(double)
   */
  public final void writeDouble( double v ) throws IOException {
    // doubleToLongBits also folds every NaN into one standard pattern before the 8 bytes are
    // written.
    writeLong( Double.doubleToLongBits( v ) );
  }

}

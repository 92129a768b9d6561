/*
 * Presents a plain InputStream as an ImageInputStream by letting ImageIO build a stream over it
 * and forwarding every interface call to that stream. Position, byte order, bit offset, marks and
 * flushed position therefore live only in the wrapped ImageIO stream, so reads through the adapter
 * and through getImageStream() advance the same cursor. Every call passes its arguments through
 * unchanged except the three-argument read, which caps the length. Closing shuts the ImageIO
 * stream first and the raw source second, and finalization triggers the same close.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

/**
 * Wraps an InputStream to make it a javax.imageio.stream.ImageInputStream instance.
 */
class ImageInputStreamAdapter implements Closeable, ImageInputStream {

  /**
   * Upper bound for the length passed on by read(byte[], int, int): 2147483646, one below
   * Integer.MAX_VALUE, so a requested length of Integer.MAX_VALUE is lowered by one and every
   * smaller length passes as is.
   */
  private static final int MAX_ARRAY_LENGTH = Integer.MAX_VALUE - 1;

  /**
   * Stream created by ImageIO over the raw source; it owns all reading and positioning state.
   */
  private final ImageInputStream imageStream;
  /**
   * Raw source retained so close() can shut it after the ImageIO stream.
   */
  private final InputStream rawStream;

  /**
   * ImageIO picks the ImageInputStream implementation, which may cache read bytes in memory or in
   * a file; isCached, isCachedMemory and isCachedFile report that choice.
   */
  public ImageInputStreamAdapter( InputStream rawStream ) throws IOException {
    this.imageStream = ImageIO.createImageInputStream( rawStream );
    this.rawStream = rawStream;
  }

  /**
   * Exposes the wrapped stream directly; calls on it change the same state the adapter reports.
   */
  ImageInputStream getImageStream() {
    return imageStream;
  }

  @Override
  public void setByteOrder( ByteOrder byteOrder ) {
    imageStream.setByteOrder( byteOrder );
  }

  @Override
  public ByteOrder getByteOrder() {
    return imageStream.getByteOrder();
  }

  @Override
  public int read() throws IOException {
    return imageStream.read();
  }

  @Override
  public int read( byte[] b ) throws IOException {
    return imageStream.read( b );
  }

  @Override
  public int read( byte[] b, int off, int len ) throws IOException {
    // Only the length is clamped before forwarding; buffer and offset are left for the wrapped
    // stream to check.
    return imageStream.read( b, off, Math.min( len, MAX_ARRAY_LENGTH ) );
  }

  @Override
  public void readBytes( IIOByteBuffer buf, int len ) throws IOException {
    imageStream.readBytes( buf, len );
  }

  @Override
  public boolean readBoolean() throws IOException {
    return imageStream.readBoolean();
  }

  @Override
  public byte readByte() throws IOException {
    return imageStream.readByte();
  }

  @Override
  public int readUnsignedByte() throws IOException {
    return imageStream.readUnsignedByte();
  }

  @Override
  public short readShort() throws IOException {
    return imageStream.readShort();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    return imageStream.readUnsignedShort();
  }

  @Override
  public char readChar() throws IOException {
    return imageStream.readChar();
  }

  @Override
  public int readInt() throws IOException {
    return imageStream.readInt();
  }

  @Override
  public long readUnsignedInt() throws IOException {
    return imageStream.readUnsignedInt();
  }

  @Override
  public long readLong() throws IOException {
    return imageStream.readLong();
  }

  @Override
  public float readFloat() throws IOException {
    return imageStream.readFloat();
  }

  @Override
  public double readDouble() throws IOException {
    return imageStream.readDouble();
  }

  @Override
  public String readLine() throws IOException {
    return imageStream.readLine();
  }

  @Override
  public String readUTF() throws IOException {
    return imageStream.readUTF();
  }

  @Override
  public void readFully( byte[] b, int off, int len ) throws IOException {
    imageStream.readFully( b, off, len );
  }

  @Override
  public void readFully( byte[] b ) throws IOException {
    imageStream.readFully( b );
  }

  @Override
  public void readFully( short[] s, int off, int len ) throws IOException {
    imageStream.readFully( s, off, len );
  }

  @Override
  public void readFully( char[] c, int off, int len ) throws IOException {
    imageStream.readFully( c, off, len );
  }

  @Override
  public void readFully( int[] i, int off, int len ) throws IOException {
    imageStream.readFully( i, off, len );
  }

  @Override
  public void readFully( long[] l, int off, int len ) throws IOException {
    imageStream.readFully( l, off, len );
  }

  @Override
  public void readFully( float[] f, int off, int len ) throws IOException {
    imageStream.readFully( f, off, len );
  }

  @Override
  public void readFully( double[] d, int off, int len ) throws IOException {
    imageStream.readFully( d, off, len );
  }

  @Override
  public long getStreamPosition() throws IOException {
    return imageStream.getStreamPosition();
  }

  @Override
  public int getBitOffset() throws IOException {
    return imageStream.getBitOffset();
  }

  @Override
  public void setBitOffset( int bitOffset ) throws IOException {
    imageStream.setBitOffset( bitOffset );
  }

  @Override
  public int readBit() throws IOException {
    return imageStream.readBit();
  }

  @Override
  public long readBits( int numBits ) throws IOException {
    return imageStream.readBits( numBits );
  }

  @Override
  public long length() throws IOException {
    return imageStream.length();
  }

  @Override
  public int skipBytes( int n ) throws IOException {
    return imageStream.skipBytes( n );
  }

  @Override
  public long skipBytes( long n ) throws IOException {
    return imageStream.skipBytes( n );
  }

  @Override
  public void seek( long pos ) throws IOException {
    // Under the ImageInputStream contract, seeking before getFlushedPosition() fails, so
    // flushBefore and flush limit how far back seek and reset can go.
    imageStream.seek( pos );
  }

  @Override
  public void mark() {
    imageStream.mark();
  }

  @Override
  public void reset() throws IOException {
    imageStream.reset();
  }

  @Override
  public void flushBefore( long pos ) throws IOException {
    imageStream.flushBefore( pos );
  }

  @Override
  public void flush() throws IOException {
    imageStream.flush();
  }

  @Override
  public long getFlushedPosition() {
    return imageStream.getFlushedPosition();
  }

  @Override
  public boolean isCached() {
    return imageStream.isCached();
  }

  @Override
  public boolean isCachedMemory() {
    return imageStream.isCachedMemory();
  }

  @Override
  public boolean isCachedFile() {
    return imageStream.isCachedFile();
  }

  @Override
  public void close() throws IOException {
    imageStream.close();
    // The raw source is closed only after the ImageIO stream's close returns, so the wrapper never
    // has its source closed while it is still open itself.
    rawStream.close();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Closes both streams through StreamUtil.closeQuietly once the superclass finalizer has run.
    StreamUtil.closeQuietly(this);
  }
}

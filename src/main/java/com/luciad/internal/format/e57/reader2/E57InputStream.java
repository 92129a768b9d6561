package com.luciad.internal.format.e57.reader2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a bounded window of a paged file as an InputStream, keeping an absolute file position that
 * starts at startOffset and ends at startOffset + length. Each read seeks the file to that
 * position first, so the file position left behind by any other user of the file does not matter.
 */
public class E57InputStream extends InputStream {

  private final PagedFile file;
  private final long startOffset;
  private final long length;

  private long position;

  public E57InputStream( PagedFile file, long startOffset, long length ) {
    this.file = file;
    this.startOffset = startOffset;
    this.length = length;

    this.position = this.startOffset;
  }

  @Override
  public int read() throws IOException {
    if ( available() <= 0 ) {
      return -1;
    }

    byte[] oneByte = new byte[1];
    oneByte[0] = -1;
    file.seek( position );
    file.read( oneByte, 0, 1 );
    this.position += 1;

    // Masking maps the signed byte into the 0 to 255 range InputStream requires, keeping -1 free
    // to mean end of stream.
    return oneByte[0] & 0xFF;
  }

  @Override
  public int read( byte[] toFill, int offset, int length ) throws IOException {
    if ( offset < 0 ) {
      throw new IndexOutOfBoundsException( "offset=" + offset );
    }

    if ( length < 0 ) {
      throw new IndexOutOfBoundsException( "length=" + length );
    }

    if ( length > toFill.length - offset ) {
      throw new IndexOutOfBoundsException( "offset=" + offset + " + length=" + length + " > toFill.length=" + toFill.length );
    }

    int availableCount = available();
    if ( availableCount <= 0 ) {
      return -1;
    }

    // A zero-length request returns 0 while data remains; once the window is exhausted, any
    // request returns -1.
    int bytesToRead = Math.min( length, availableCount );
    file.seek( position );
    file.read( toFill, offset, bytesToRead );
    this.position += bytesToRead;

    return bytesToRead;
  }

  @Override
  public long skip( long n ) throws IOException {
    if ( n <= 0 ) {
      return 0;
    }

    long bytesToSkip = Math.min( n, remaining() );
    // Skipping only moves the position, and the next read seeks to it.
    this.position += bytesToSkip;
    return bytesToSkip;
  }

  @Override
  public int available() throws IOException {
    return (int) Math.min( Integer.MAX_VALUE, remaining() );
  }

  private long remaining() {
    // E.g. startOffset 100, length 10 and position 105 leave 5 bytes; available caps this value at
    // Integer.MAX_VALUE.
    return this.startOffset + this.length - this.position;
  }
}

package com.luciad.internal.format.e57.reader2;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Supplies a SAX parser with the byte range from byteOffset to byteOffset + byteLength of a paged
 * file, under the system id "E57File".
 */
public class E57InputSource extends InputSource {

  private final PagedFile file;
  private final long byteOffset;
  private final long byteLength;

  public E57InputSource( PagedFile file, long byteOffset, long byteLength ) {
    super( "E57File" );
    this.file = file;
    this.byteOffset = byteOffset;
    this.byteLength = byteLength;
  }

  @Override
  public InputStream getByteStream() {
    // Each call returns a fresh stream positioned at byteOffset, so every consumer reads the range
    // from its start.
    return new E57InputStream( file, byteOffset, byteLength );
  }

}

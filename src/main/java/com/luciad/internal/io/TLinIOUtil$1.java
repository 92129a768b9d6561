/*
 * Serves a fixed byte array for one exact source name, as a fresh ByteArrayInputStream per call so
 * callers never share a read position; other names get TLcdInputStreamFactory's own behaviour.
 */
package com.luciad.internal.io;

import com.luciad.io.TLcdInputStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class TLinIOUtil$1 extends TLcdInputStreamFactory {

  final String sourceName;
  final byte[] bytes;

  TLinIOUtil$1( String sourceName, byte[] bytes ) {
    this.sourceName = sourceName;
    this.bytes = bytes;
  }

  @Override
  public InputStream createInputStream( String name ) throws IOException {
    if ( sourceName.equals( name ) ) {
      return new ByteArrayInputStream( bytes );
    } else {
      return super.createInputStream( name );
    }
  }
}

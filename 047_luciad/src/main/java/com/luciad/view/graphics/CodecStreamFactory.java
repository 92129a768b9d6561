/*
 * Opens output files by name, wrapping each new file stream in a buffer.
 */
package com.luciad.view.graphics;

import com.luciad.io.OutputStreamFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CodecStreamFactory implements OutputStreamFactory {

  final GxyStyleCodec codec;

  CodecStreamFactory(GxyStyleCodec gxyStyleCodec) {
    codec = gxyStyleCodec;
  }

  @Override
  public OutputStream createOutputStream(String filename)
          throws IOException {
    // The caller owns and must close the returned stream; an existing file is truncated, and an
    // unopenable one raises IOException.
    return new BufferedOutputStream( new FileOutputStream(filename) );
  }
}

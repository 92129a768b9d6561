/*
 * Creates buffered output streams that write straight to files on disk, for use when properties
 * are saved.
 */
package com.luciad.internal.lucy.style.layer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FileOutputStreamFactory implements com.luciad.io.OutputStreamFactory {
  final PropertiesCodec owner;

  FileOutputStreamFactory(PropertiesCodec aOwner) {
    owner = aOwner;
  }

  @Override
  public OutputStream createOutputStream(String aFileName) throws IOException {
    // Opening the file creates it or truncates it; the caller must close the returned stream.
    return new BufferedOutputStream(new FileOutputStream(aFileName));
  }
}

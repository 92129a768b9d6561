/*
 * The encoder's default stream factory: each target string is opened as a file path, which creates
 * the file or overwrites an existing one.
 */
package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.io.c;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FileOutputStreamFactory implements c {
  final ALcyMilitarySymbologyModelEncoder encoder;

  FileOutputStreamFactory(ALcyMilitarySymbologyModelEncoder aEncoder) {
    encoder = aEncoder;
  }

  @Override
  public OutputStream createOutputStream(String aTarget) throws IOException {
    return new FileOutputStream(aTarget);
  }
}

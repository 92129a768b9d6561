/*
 * Opens MIF output as a plain file stream at the given path.
 */
package com.luciad.format.mif;

import com.luciad.io.OutputStreamFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class MifFileOutputFactory implements OutputStreamFactory {

  /**
   * The caller must close the returned stream. A path that cannot be opened for writing throws an
   * IOException.
   */
  @Override
  public OutputStream createOutputStream(String pFilePath) throws IOException {
    return new FileOutputStream(pFilePath);
  }
}

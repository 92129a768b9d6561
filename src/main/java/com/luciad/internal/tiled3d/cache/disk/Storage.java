/*
 * A file-like store addressed by a folder name and a file name, which codecs use to open, test and
 * delete cached files; FileStorage maps it onto directories.
 */
package com.luciad.internal.tiled3d.cache.disk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Storage {
  InputStream openInputStream(String pPURL, String pFile) throws IOException;

  OutputStream openOutputStream(String pPURL, String pFile) throws IOException;

  boolean exists(String pPURL, String pFile);

  void delete(String pPURL, String pPath) throws IOException;
}

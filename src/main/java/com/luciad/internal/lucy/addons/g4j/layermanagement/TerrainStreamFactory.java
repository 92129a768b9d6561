/*
 * Acts as both an input and an output stream factory over one map from names to byte arrays, so
 * whatever is written under a name can later be read under that same name.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps written files in memory: what is written to a name through {@link #createOutputStream(String)} can be read
 * back under that name through {@link #createInputStream(String)} once its stream is closed. Used to preprocess a
 * terrain into memory and decode it from there.
 */
class TerrainStreamFactory implements ILcdInputStreamFactory, ILcdOutputStreamFactory {

  /**
   * Concurrent, so writers and readers on different threads can share it; a later write to the
   * same name replaces the earlier content.
   */
  private final Map<String, byte[]> fFiles = new ConcurrentHashMap<>();

  @Override
  public OutputStream createOutputStream(final String aFileName) {
    return new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        super.close();
        // Content is stored only on close; until then the name is unknown and reading it fails.
        fFiles.put(aFileName, toByteArray());
      }
    };
  }

  @Override
  public boolean canCreateInputStream(String aSourceName) {
    return fFiles.containsKey(aSourceName);
  }

  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    byte[] content = fFiles.get(aSourceName);
    // A name that was never written, or whose stream is still open, fails like a missing file.
    if (content == null) {
      throw new FileNotFoundException("Nothing was written to " + aSourceName);
    }
    return new ByteArrayInputStream(content);
  }
}

/*
 * Provides a shared FileTrash instance that refuses every move to trash by throwing an IOException
 * naming the path.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.file.Path;

/**
 * {@link FileTrash} implementation that does not support moving files to trash.
 */
public final class NoTrash implements FileTrash {

  private static final FileTrash INSTANCE = new NoTrash();

  public static FileTrash getInstance() {
    return INSTANCE;
  }

  private NoTrash() {
  }

  @Override
  public void moveToTrash(Path aPath) throws IOException {
    throw unsupportedOperation("moveToTrash(" + aPath + ")");
  }

  /**
   * The message uses the fully qualified class name and the requested operation.
   */
  private IOException unsupportedOperation(String aMsg) {
    return new IOException(getClass().getName() + " does not support " + aMsg);
  }
}

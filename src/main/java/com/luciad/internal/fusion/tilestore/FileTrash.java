package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Writes to a target location.
 */
public interface FileTrash {

  /**
   * Writes to the given target location.
   *
   * @param target The target location.
   *
   * @throws IOException if writing fails.
   */
  void writeTo(Path target) throws IOException;
}

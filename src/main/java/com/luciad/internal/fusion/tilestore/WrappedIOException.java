package com.luciad.internal.fusion.tilestore;

import java.io.IOException;

/**
 * Used to wrap {@link java.io.IOException}s when traversing {@link com.luciad.fusion.tilestore.descriptor.InfoVisitor}
 */
final class WrappedIOException extends RuntimeException {
  /**
   * Unchecked carrier so visitor methods can propagate an IOException; the original is the cause.
   */
  WrappedIOException(IOException e) {
    super(e);
  }
}

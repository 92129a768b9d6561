package com.luciad.internal.fusion.core.column;

/**
 * Checked exception that carries only a message describing the codec problem.
 */
public class CodecException extends Exception {
  public CodecException(String message) {
    super(message);
  }
}

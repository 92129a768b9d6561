/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package com.luciad.view.opengl.binding;

/**
 * Thrown when an ILcdGLBuffer is reset while it has no mark.
 */
public class TLcdGLInvalidMarkException extends RuntimeException {

  public TLcdGLInvalidMarkException() {
    super();
  }
}

/*
 * Unchecked like the overflow exception; the no-argument constructor leaves the message null.
 */
package com.luciad.view.opengl.binding;

/**
 * Thrown when a get would go past the limit of an ILcdGLBuffer.
 */
public class TLcdGLBufferUnderflowException extends RuntimeException {

  public TLcdGLBufferUnderflowException() {
    super();
  }

  public TLcdGLBufferUnderflowException(String aMessage) {
    super(aMessage);
  }
}

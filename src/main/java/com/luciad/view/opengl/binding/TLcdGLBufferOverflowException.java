/*
 * Unchecked, so a put needs no throws clause; it is built only with a message.
 */
package com.luciad.view.opengl.binding;

/**
 * Thrown when a put would go past the limit of an ILcdGLBuffer.
 */
public class TLcdGLBufferOverflowException extends RuntimeException {

  public TLcdGLBufferOverflowException(String aMessage) {
    super(aMessage);
  }
}

/*
 * Unchecked exception for putting a value into a read-only ILcdGL buffer; it carries only a
 * message.
 */
package com.luciad.view.opengl.binding;

/**
 * Thrown when a value is put in a read-only ILcdGLBuffer.
 */
public class TLcdGLReadOnlyBufferException extends RuntimeException {

  public TLcdGLReadOnlyBufferException(String aMessage) {
    super(aMessage);
  }
}

/*
 * An unchecked exception that carries only a message, so the code that throws it need not declare
 * it.
 */
package com.luciad.internal.lucy.util;

/**
 * Thrown by {@link Preconditions} when an add-on that is required is not plugged in (or one that
 * must be absent is).
 */
public class MissingAddOnException extends RuntimeException {

  public MissingAddOnException(String aMessage) {
    super(aMessage);
  }
}

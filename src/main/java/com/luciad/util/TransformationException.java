/*
 * A checked exception for points that cannot be transformed; both constructors take a message, and
 * one also keeps the underlying cause.
 */
package com.luciad.util;

/**
 * Thrown when a point cannot be transformed between two references, for example because it lies
 * outside the area where the target reference is defined.
 */
public class TransformationException extends Exception {

  public TransformationException(String aMessage) {
    super(aMessage);
  }

  public TransformationException(String aMessage, Throwable aCause) {
    super(aMessage, aCause);
  }
}

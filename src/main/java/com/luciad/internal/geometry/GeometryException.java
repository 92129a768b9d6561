package com.luciad.internal.geometry;

/**
 * This exception signals a problem during geometry processing
 */
public class GeometryException extends Exception {

  /**
   * Create a new instance of GeometryException.
   *
   * @param aMessage the detail message.
   */
  public GeometryException(String aMessage) {
    super(aMessage);
  }
}

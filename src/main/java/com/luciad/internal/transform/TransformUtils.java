package com.luciad.internal.transform;

public class TransformUtils {

  /**
   * Holds static helpers only.
   */
  private TransformUtils() {
    // avoid instantiation
  }

}

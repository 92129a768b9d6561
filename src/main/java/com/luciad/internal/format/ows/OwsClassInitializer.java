/*
 * Provides a static initialize method that does nothing; the class cannot be instantiated.
 */
package com.luciad.internal.format.ows;

class OwsClassInitializer {

  private OwsClassInitializer() {
  }

  static void initialize() {
    // intentionally empty
  }

}

/*
 * A static initialize hook that does nothing when called, in a class that cannot be instantiated.
 */
package com.luciad.internal.ogc.ows;

class ModelInitializer {

  private ModelInitializer() {
  }

  static void initialize() {
    // Intentionally empty.
  }
}

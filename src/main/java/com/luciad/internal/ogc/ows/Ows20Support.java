/*
 * A static initialize hook that does nothing when called, in a class that cannot be instantiated.
 */
package com.luciad.internal.ogc.ows;

class Ows20Support {

  private Ows20Support() {
  }

  static void initialize() {
    // Intentionally empty.
  }
}

/*
 * initialize() does nothing; the private constructor prevents instances.
 */
package com.luciad.internal.ogc.csw;

class Csw3Initializer {

  private Csw3Initializer() {
  }

  static void initialize() {
  }
}

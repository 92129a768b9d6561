/*
 * initialize() does nothing; the private constructor prevents instances.
 */
package com.luciad.internal.ogc.csw;

class Csw2Initializer {

  private Csw2Initializer() {
  }

  static void initialize() {
  }
}

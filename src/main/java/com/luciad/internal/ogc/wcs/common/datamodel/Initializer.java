package com.luciad.internal.ogc.wcs.common.datamodel;

/**
 * Initialization support for the WCS data model. This class is referred to from the
 * initialization section of the data model.
 */
class Initializer {

  /**
   * Holds no state and is never instantiated.
   */
  private Initializer() {
  }

  /**
   * Intentionally does nothing; calling it only forces this class to load.
   */
  static void ensureLoaded() {
  }

}

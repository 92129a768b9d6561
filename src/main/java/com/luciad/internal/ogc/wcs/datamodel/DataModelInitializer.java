package com.luciad.internal.ogc.wcs.datamodel;

/**
 * Only referenced from a branch that never runs, so initialize has no effect.
 */
class DataModelInitializer {
  private DataModelInitializer() {
  }

  /**
   * Does nothing; referenced from the static initializer of WcsDataModel.
   */
  static void initialize() {
    // intentionally empty
  }
}

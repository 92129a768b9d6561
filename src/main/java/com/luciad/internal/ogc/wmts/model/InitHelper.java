package com.luciad.internal.ogc.wmts.model;

class InitHelper {

  private InitHelper() {
  }

  /**
   * Calling this only forces class loading. The class holds no state.
   */
  static void initialize() {
    // No specific content needed.
  }
}

package com.luciad.format.object3d.openflight;

/**
 * Utility class used to bind two indices.
 */
class OpenFlightIndexPair {
  /**
   * Both indices start at -1 and are set directly by code in this package.
   */
  int firstIndex = -1;
  int secondIndex = -1;
}

package com.luciad.format.vpf;

/**
 * Initialization state of the features.
 */
enum FeatureLoadState {
  /**
   * States go from none to local features to cross-tile features.
   */
  NOT_INITIALIZED,
  LOCAL_FEATURES_INITIALIZED,
  CROSS_TILE_FEATURES_INITIALIZED
}

package com.luciad.internal.lucy.map;

/**
 * Used for caching layer info.
 */
class LayerState {
  /**
   * Sort keys recorded when computeInsertIndex last ran for the layer.
   */
  public int contentType, layerType;
  final GXYLayerGroup owner;

  LayerState(GXYLayerGroup aAdapter) {
    owner = aAdapter;
  }
}

package com.luciad.internal.view.plot.layer;

/**
 * Holds the layer model in a final field set once at construction.
 */
class ModelHolder {
  final com.luciad.util.model.Model layerModel;

  /**
   * Creates a new ModelHolder with the given layer model.
   *
   * @param layerModel the layer model
   */
  ModelHolder(com.luciad.util.model.Model layerModel) {
    this.layerModel = layerModel;
  }
}

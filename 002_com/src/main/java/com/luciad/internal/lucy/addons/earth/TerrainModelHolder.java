/*
 * Base panel that keeps one earth layer model, fixed at construction, and hands it out through
 * getModel.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;

abstract class TerrainModelHolder extends DeferredPanel {
  private final EarthLayerModel model;

  protected TerrainModelHolder(EarthLayerModel model) {
    this.model = model;
  }

  public EarthLayerModel getModel() {
    return this.model;
  }
}

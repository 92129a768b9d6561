/*
 * Fixed request to add one tile set model as a layer, with flags for revealing and selecting it
 * once added.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.lucy.addons.earth.model.TileSetModel;

public class LayerSpec implements Cloneable {
  private final TileSetModel model;
  private final boolean selectOnAdd;
  private final boolean revealOnAdd;

  /**
   * Parameter order: revealOnAdd comes before selectOnAdd.
   */
  LayerSpec(TileSetModel model, boolean revealOnAdd, boolean selectOnAdd) {
    this.model = model;
    this.selectOnAdd = selectOnAdd;
    this.revealOnAdd = revealOnAdd;
  }

  public TileSetModel getModel() {
    return model;
  }

  public boolean isSelectOnAdd() {
    return selectOnAdd;
  }

  public boolean isRevealOnAdd() {
    return revealOnAdd;
  }
}

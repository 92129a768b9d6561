/*
 * Queues a move of one model layer: prepare applies the move directly on the EarthLayerModel, and
 * createPanel wraps the same two indices in a MoveLayerEdit over a soft reference to that model.
 */
package com.luciad.internal.lucy.addons.earth;

import java.lang.ref.SoftReference;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;

class MoveLayerChange extends TerrainModelHolder {

  private int fromIndex = -1;
  private int toIndex = -1;

  public MoveLayerChange(EarthLayerModel pLayerModel, int fromIndex, int toIndex) {
    super(pLayerModel);
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
  }

  protected void prepare() {
    // apply change
    getModel().moveLayer(toIndex, getModel().getLayer(fromIndex));
  }

  protected ILcdUndoable createPanel() {
    return new MoveLayerEdit(new SoftReference<EarthLayerModel>(getModel()), fromIndex, toIndex);
  }

}

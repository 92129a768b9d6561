package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Handles adding, removing and updating of layer positions when they (might) need to change.
 */
class LayerStateListener2 implements ILcdLayeredListener {

  final GXYLayerGroup owner;
  private boolean active;

  LayerStateListener2(GXYLayerGroup aAdapter) {
    owner = aAdapter;
    active = true;
  }

  /**
   * Sets whether this listener reacts to layer events.
   *
   * @param active <code>true</code> to react to layer events,
   *               <code>false</code> to ignore them.
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent evt) {
    // Ignored while inactive, so changes the group makes itself are not handled twice.
    if (owner.gxyView == null || !active) {
      return;
    }
    if (evt.getID() == 17) { //layer tree was cleared
      owner.layerStates.clear();
      owner.pinnedCount = 0;
      // After a clear no layers remain, so the unpinned count is 0.
      owner.gxyView.setUnpinnedLayerCount(0);
    }
    else {
      ILcdGXYLayer gl = (ILcdGXYLayer)evt.getLayer();

      int layertype = owner.getGXYLayerType(gl);
      int contenttype = owner.getContentType(gl);
      if (evt.getID() == 3) { //layer added
        //position layer
        if (owner.gxyView.containsLayer(gl) &&
            owner.gxyView.indexOf(gl) != owner.computeInsertIndex(gl, layertype, contenttype)) {
          // The move is deferred until after event dispatch. The index is recomputed when the
          // update runs.
          TLcdAWTUtil.invokeLater(
              new DeferredLayerUpdate(this, gl, layertype, contenttype));
        }
        if (layertype == 3)
          owner.pinnedCount++;
      }

      if (evt.getID() == 5) { //layer removed
        // Only cached layers lower the pinned count.
        if (owner.layerStates.remove(gl) != null && layertype == 3)
          owner.pinnedCount--;
      }

      owner.gxyView.setUnpinnedLayerCount(owner.gxyView.getLayerCount() - owner.pinnedCount);
    }
  }
}

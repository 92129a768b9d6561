/*
 * Queues a visibility change. prepare sets the new value on the layer, and createPanel returns a
 * LayerVisibilityEdit holding the layer softly with both the old and new values for undo and redo.
 */
package com.luciad.internal.lucy.addons.earth;

import java.lang.ref.SoftReference;

import com.luciad.gui.ILcdUndoable;
import com.luciad.view.ILcdLayer;

class SetLayerVisibleChange
  extends DeferredPanel {

  private final ILcdLayer layer;
  private final boolean oldVisible;
  private final boolean newVisible;

  public SetLayerVisibleChange(ILcdLayer layer, boolean oldVisible, boolean newVisible) {
    this.layer = layer;
    this.oldVisible = oldVisible;
    this.newVisible = newVisible;
  }

  protected void prepare() {
    // apply change
    layer.setVisible(newVisible);
  }

  protected ILcdUndoable createPanel() {
    return new LayerVisibilityEdit(new SoftReference<ILcdLayer>(layer),
                                        oldVisible, newVisible);
  }

}

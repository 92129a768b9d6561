/*
 * Sets a layer to its old visibility on undo and to its new visibility on redo. The layer is held
 * softly, so once it has been collected both canUndoImpl and canRedoImpl report false.
 */
package com.luciad.internal.lucy.addons.earth;

import java.lang.ref.SoftReference;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.view.ILcdLayer;

class LayerVisibilityEdit
  extends Command {

  private final SoftReference<ILcdLayer> layerRef;
  private final boolean oldVisible;
  private final boolean newVisible;

  public LayerVisibilityEdit(SoftReference<ILcdLayer> pLayerRef, boolean oldVisible,
                             boolean newVisible) {
    super("Visible change");
    this.layerRef = pLayerRef;
    this.oldVisible = oldVisible;
    this.newVisible = newVisible;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    ILcdLayer layer = getLayer();
    layer.setVisible(oldVisible);
  }

  protected boolean canUndoImpl() {
    return super.canUndoImpl() && getLayer() != null;
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    ILcdLayer layer = getLayer();
    layer.setVisible(newVisible);
  }

  @Override
  protected boolean canRedoImpl() {
    return super.canRedoImpl() && getLayer() != null;
  }

  /**
   * Returns null once the garbage collector has cleared the soft reference.
   */
  private ILcdLayer getLayer() {
    return layerRef.get();
  }
}

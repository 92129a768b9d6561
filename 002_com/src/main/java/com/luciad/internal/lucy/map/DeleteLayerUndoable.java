/*
 * Undo command for a layer removal: undo puts the layer back into its former parent, and redo
 * takes it out again.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;

import java.lang.ref.SoftReference;

class DeleteLayerUndoable extends Command {

  /**
   * Soft references keep the undo history from holding the parent and layer in memory; once either
   * is collected, undo and redo throw the layer-lost error instead.
   */
  private SoftReference<LayerGroup> parentRef;
  private SoftReference<ILcdLayer> layerRef;
  private int fIndex;

  final LayerManager owner;

  DeleteLayerUndoable(LayerManager owner, LayerGroup aParent, ILcdLayer aLayer, int aIndex) {
    super("Delete layer");
    this.owner = owner;
    parentRef = new SoftReference<>(aParent);
    layerRef = new SoftReference<>(aLayer);
    fIndex = aIndex;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    LayerGroup parent = parentRef.get();
    ILcdLayer child = layerRef.get();
    if (parent == null || child == null) {
      throw CommandFactory.layerLostError();
    }

    // An index past the end appends the layer instead of inserting it; e.g. index 3 when the
    // parent now holds two layers puts it last, at position 2.
    if (fIndex < parent.layerCount()) {
      parent.insertLayer(child, fIndex);
    } else {
      parent.addLayer(child);
    }
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    LayerGroup parent = parentRef.get();
    ILcdLayer child = layerRef.get();
    if (parent == null || child == null) {
      throw CommandFactory.layerLostError();
    }
    
    parent.removeLayer(child);
  }
}

package com.luciad.internal.lucy.map.action;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.TreeLayer;

import java.lang.ref.SoftReference;

/**
 * This class keeps track of one layer that has been removed.
 */
class RemoveLayerEdit extends Command {

  /**
   * Held softly. If the path has been collected, undo and redo throw layerLostError instead of
   * restoring.
   */
  private final SoftReference<LayerPath> layerRef;

  /**
   * Position of the layer in its parent at removal time.
   */
  private int fIndex;

  /**
   * Constructs a new RemoveLayerEdit for the given layerpath.
   *
   * @param aLayerPath the layerpath where the layer has been deleted from.
   * @param aIndex     the index of the layer where it has been deleted from.
   */
  public RemoveLayerEdit(LayerPath aLayerPath, int aIndex) {
    super(Language.getString("Delete layer"));
    layerRef = new SoftReference<>(aLayerPath);
    fIndex = aIndex;
  }

  protected void undoImpl() throws UndoException {
    LayerPath lp = layerRef.get();
    if (lp != null) {
      TreeLayer model = lp.getParentLayer();
      // If the parent has shrunk since the removal, the layer is appended rather than inserted
      // past the end.
      if (fIndex < model.layerCount()) {
        model.insertLayer(lp.getLayer(), fIndex);
      } else {
        model.addLayer(lp.getLayer());
      }
    } else {
      throw CommandFactory.layerLostError();
    }
  }

  protected void redoImpl() throws UndoException {
    LayerPath lp = layerRef.get();
    if (lp != null) {
      lp.getParentLayer().removeLayer(lp.getLayer());
    } else {
      throw CommandFactory.layerLostError();
    }
  }
}

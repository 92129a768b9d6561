package com.luciad.internal.lucy.undo;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;

/**
 * Abstract class for undoable actions that need a reference to a specific <code>ILcdLayer</code> during the undo and
 * redo action.
 *
 */
public abstract class LayerUndoable extends ALinUndoable {
  /**
   * Held softly so this undoable never keeps a layer alive; once the collector reclaims it, undo
   * and redo fail instead of acting.
   */
  private final SoftReference<ILcdLayer> layerRef;

  public LayerUndoable(ILcdLayer aLayer, String aDisplayName) {
    super(aDisplayName);
    layerRef = new SoftReference<>(aLayer);
  }

  @Override
  protected final void undoImpl() throws TLcdCannotUndoRedoException {
    // A cleared reference means the layer is gone, so the subclass hook is never called with null.
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw UndoUtil.layerMissingException();
    }
    undoOnLayer(layer);
  }

  /**
   * Undo the option from this undoable on the given layer
   * @param aLayer The given layer
   */
  protected abstract void undoOnLayer(ILcdLayer aLayer);

  @Override
  protected final void redoImpl() throws TLcdCannotUndoRedoException {
    // Same check as undo; redo fails the same way once the layer has been reclaimed.
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw UndoUtil.layerMissingException();
    }
    redoOnLayer(layer);
  }

  /**
   * Redo the option from this undoable on the given layer
   * @param aLayer The given layer
   */
  protected abstract void redoOnLayer(ILcdLayer aLayer);
}

package com.luciad.internal.lucy.undo;

import com.luciad.gui.x;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;

/**
 * Abstract undoable, that holds a soft reference to the layer that is undone/redone.
 */
public abstract class AbstractLayerCommand extends Command {

  /**
   * Held softly so the command never keeps a removed layer alive; once collected, undo and redo
   * fail instead of acting on nothing.
   */
  private final SoftReference<ILcdLayer> layerRef;

  public AbstractLayerCommand(ILcdLayer aLayer, String aName) {
    super(aName);
    layerRef = new SoftReference<ILcdLayer>(aLayer);
  }

  @Override
  protected final void undoImpl() throws x {
    ILcdLayer layer = layerRef.get();
    // A cleared reference means the layer was collected, so the step cannot be replayed and
    // reports a lost-layer error.
    if (layer == null) {
      throw CommandFactory.layerLostError();
    }

    undoOn(layer);
  }

  /**
   * Undo the change on the given layer.
   * @param aLayer the layer that was gotten from the soft reference.
   */
  protected abstract void undoOn(ILcdLayer aLayer);

  @Override
  protected final void redoImpl() throws x {
    ILcdLayer layer = layerRef.get();
    // Same rule as undo: no layer, no redo.
    if (layer == null) {
      throw CommandFactory.layerLostError();
    }

    redoOn(layer);
  }

  /**
   * Redo the change on the given layer.
   * @param aLayer the layer that was gotten from the soft reference.
   */
  protected abstract void redoOn(ILcdLayer aLayer);
}

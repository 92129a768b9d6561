package com.luciad.view.gxy.asynchronous;

/**
 * Recorder of changes to a layer, so that these changes can be applied elsewhere.
 */
public interface ILcdGXYLayerChangeTracker {

  /**
   * Returns the changes recorded so far.
   */
  ILcdGXYLayerChanges getChanges();

  /**
   * Replays changes recorded by a counterpart tracker onto this tracker's layer.
   */
  void applyChanges(ILcdGXYLayerChanges aChanges);
}

package com.luciad.view.lightspeed.layer.paintgroup;

/**
 * Callback interface passed to a {@link PaintGroupUpdater}. It is used to indicate that the {@link PaintGroupUpdater}
 * has updated a {@link PaintGroupSet}.
 *
 * @see PaintGroupUpdater
 */
public interface PaintGroupCallback {

  /**
   * Indicate that {@link PaintGroupUpdater#applyChanges(java.util.List, Object, PaintGroupCallback)} has been executed
   * and the {@link PaintGroupSet} has been updated.
   *
   * @param aPaintGroupSetIdentifier the Identifier for the 'updated' PaintGroupSet, as provided in {@link PaintGroupUpdater#applyChanges(java.util.List, Object, PaintGroupCallback)}.
   * @see PaintGroup
   */
  public void onPaintGroupReady( Object aPaintGroupSetIdentifier );
}

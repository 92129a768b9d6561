package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.TLspContext;

import java.util.Set;
import java.util.function.Consumer;

/**
 * Model object holding the delta between a set's state and the last reference state.
 * This object also provides the render target to use for the delta, and a release hook
 * to report when the state is no longer needed.
 */
interface TerrainSyncTarget {

  /**
   * Visits every object this delta covers. The render target and release hook apply to all of
   * them.
   */
  void forEachObject(Consumer<Object> aConsumer);

  TLspContext getRenderTarget();

  Set<Object> getAddedObjects();

  Set<Object> getRemovedObjects();

  Set<Object> getStyleChangedObjects();

  Set<Object> getDirtyObjects();

  boolean isStyleReset();

  /**
   * When true, every object counts as changed, whatever the individual sets hold.
   */
  boolean isAllChanged();

  boolean hasChanges();

  void release();

}

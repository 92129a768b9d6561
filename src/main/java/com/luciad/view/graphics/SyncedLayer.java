package com.luciad.view.graphics;

import java.io.Serializable;

/**
 * Provides label painters for objects.
 */
public interface SyncedLayer extends Serializable, Cloneable {

  /**
   * Returns the label painter to use for the given object.
   */
  GXYLabelPainter getGXYLabelPainter(Object obj);

  /**
   * Overridden to be public, so callers can clone a layer without reflection.
   */
  Object clone();
}

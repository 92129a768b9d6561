/*
 * Base undo command that holds its earth layer model only through a soft reference, so undo and
 * redo are offered only while that model has not been reclaimed.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.internal.lucy.undo.Command;

import java.lang.ref.SoftReference;

abstract class SoftModelUndoable extends Command {
  private final SoftReference modelRef;

  protected SoftModelUndoable(String name, SoftReference modelRef) {
    super(name);
    this.modelRef = modelRef;
  }

  protected boolean canUndoImpl() {
    return super.canUndoImpl() && this.getModel() != null;
  }

  protected boolean canRedoImpl() {
    return super.canRedoImpl() && this.getModel() != null;
  }

  /**
   * Returns null once the soft reference has been cleared; canUndoImpl and canRedoImpl check for
   * that.
   */
  protected EarthLayerModel getModel() {
    return (EarthLayerModel) this.modelRef.get();
  }
}

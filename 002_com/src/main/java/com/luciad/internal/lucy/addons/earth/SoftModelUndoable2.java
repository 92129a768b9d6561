/*
 * Wraps another undoable and passes every call through to it, adding two things: undo and redo
 * refresh the earth layer model afterwards, and both are offered only while the softly held model
 * is still reachable. The wrapped undoable makes the actual state change, and this wrapper keeps
 * the model display in step with it.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;

import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;

class SoftModelUndoable2 implements com.luciad.gui.o {
  private final SoftReference<EarthLayerModel> modelRef;
  private final com.luciad.gui.o delegate;

  public SoftModelUndoable2(SoftReference<EarthLayerModel> softReference, com.luciad.gui.o undoable) {
    this.modelRef = softReference;
    this.delegate = undoable;
  }

  @Override
  public void undo() throws com.luciad.gui.x {
    this.delegate.undo();
    // Runs after the delegate has restored the layers, so the refresh reflects the undone state.
    this.getModel().refresh();
  }

  public void redo() throws com.luciad.gui.x {
    this.delegate.redo();
    this.getModel().refresh();
  }

  public boolean canUndo() {
    // Both must hold: the delegate allows the undo and the model has not been reclaimed.
    return this.delegate.canUndo() && this.getModel() != null;
  }

  public boolean canRedo() {
    return this.delegate.canRedo() && this.getModel() != null;
  }

  private EarthLayerModel getModel() {
    return this.modelRef.get();
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.delegate.addPropertyChangeListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.delegate.removePropertyChangeListener(propertyChangeListener);
  }

  public String getDisplayName() {
    return this.delegate.getDisplayName();
  }

  public String getRedoDisplayName() {
    return this.delegate.getRedoDisplayName();
  }

  public String getUndoDisplayName() {
    return this.delegate.getUndoDisplayName();
  }

  public boolean isSignificant() {
    return this.delegate.isSignificant();
  }

  public void die() {
    this.delegate.die();
  }

  public boolean addUndoable(com.luciad.gui.o undoable) {
    return this.delegate.addUndoable(undoable);
  }
}

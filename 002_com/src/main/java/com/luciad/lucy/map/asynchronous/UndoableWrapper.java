package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.UndoException;
import com.luciad.gui.ILcdUndoable;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.async.LayerTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Performs thread-safe undoing / redoing operations, based on
 * the target layer that was painted. All other calls are delegated
 * to the wrapped undoable.
 *
 */
class UndoableWrapper implements ILcdUndoable {

  private Object target;
  private AsyncLayerService service;
  private ILcdGXYLayer view;
  ILcdUndoable undoable;
  /**
   * Listeners of this wrapper; the wrapped undoable's own events are relayed to them with this
   * wrapper as the source.
   */
  private Vector listeners = new Vector();

  private PaintMode options;

  public UndoableWrapper(Object target, AsyncLayerService service, ILcdUndoable undoable, PaintMode options) {
    this.target = target;
    this.service = service;
    this.undoable = undoable;
    this.options = options;
    // The layer is resolved once here, and every later asynchronous undo or redo runs on it.
    this.view = AsynchronousEditPanel.getLayerOf(target);
    // register an event listener
    undoable.addPropertyChangeListener(new PropertyChangeRelay(this));
  }

  /**
   * Fires a property change to all internal listeners.
   */
  final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Dispatching over a copy lets listeners add or remove themselves during the loop without
    // disturbing the iteration.
    Vector listeners = (Vector) this.listeners.clone();
    PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
    for (int i = 0; i < listeners.size(); i++) {
      PropertyChangeListener listener = (PropertyChangeListener) listeners.elementAt(i);
      listener.propertyChange(evt);
    }
  }

  /**
   * Calls undo() on the wrapped undoable, on the layer's thread when the target is painted asynchronously.
   */
  public void undo() throws UndoException {
    // prepare the task to undo
    LayerTask layerTask = null;
    try {
      // create an action to execute
      Runnable task = new UndoTask(this);
      // create a task object
      layerTask = new ModelLockingAction(task, this.target, this.options);
      // Asynchronously painted targets are undone on the layer's thread, and the call blocks until
      // done. Otherwise undo runs on the calling thread with a null layer.
      if (AsynchronousEditPanel.shouldPaintAsync(target, options)) {
        // run on asynchronous thread
        service.runBlocking(view, layerTask);
      } else {
        // run on the calling thread
        layerTask.run(null);
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers can still observe the interruption; the undo may
      // not have been carried out.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Calls redo() on the wrapped undoable, on the layer's thread when the target is painted asynchronously.
   */
  public void redo() throws UndoException {
    // prepare the task to redo
    LayerTask layerTask = null;
    try {
      // create an action to execute
      Runnable task = new RedoTask(this);
      // create a task object
      layerTask = new ModelLockingAction(task, this.target, this.options);
      // Same threading rule as undo(): the layer's thread and a blocking call for asynchronous
      // targets, otherwise the caller's thread.
      if (AsynchronousEditPanel.shouldPaintAsync(target, options)) {
        // run on asynchronous thread
        service.runBlocking(view, layerTask);
      } else {
        // run on the calling thread
        layerTask.run(null);
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag; the redo may not have been carried out.
      Thread.currentThread().interrupt();
    }
  }

  public boolean canUndo() {
    return undoable.canUndo();
  }

  public boolean canRedo() {
    return undoable.canRedo();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    listeners.add(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    listeners.remove(l);
  }

  public String getDisplayName() {
    return undoable.getDisplayName();
  }

  public String getRedoDisplayName() {
    return undoable.getRedoDisplayName();
  }

  public String getUndoDisplayName() {
    return undoable.getUndoDisplayName();
  }

  public boolean isSignificant() {
    return undoable.isSignificant();
  }

  public void die() {
    undoable.die();
  }

  public boolean addUndoable(ILcdUndoable undoable) {
    return this.undoable.addUndoable(undoable);
  }
}

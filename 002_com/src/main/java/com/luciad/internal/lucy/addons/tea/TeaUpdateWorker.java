/*
 * Base for the background job that computes a TEA layer's contents. doInBackground runs doWork
 * with a TaskContext that reports to the layer's status listeners, and doWork queues elements
 * through addElement, addElements and addArray. done then applies the result and adds the queued
 * elements to the layer's model in order. After an interrupted run, done clears the model instead.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;

import java.util.ArrayList;
import java.util.List;

public abstract class TeaUpdateWorker extends BackgroundTask {

  final AbstractTeaLayer layer;
  private boolean fInterrupted = false;
  private List<PendingUpdate> fPending = new ArrayList<PendingUpdate>();

  protected TeaUpdateWorker(AbstractTeaLayer worker) {
    super("TEAUpdateLayerWorkerThread");
    this.layer = worker;
  }

  public abstract String getWorkerName();

  public abstract String getThreadName();

  public abstract Object doWork(TaskContext context);

  protected void addElement(Object element) {
    PendingUpdate op = new PendingUpdate(this);
    op.value = element;
    op.fIsCollection = false;
    this.fPending.add(op);
  }

  protected void addElements(List elements) {
    PendingUpdate op = new PendingUpdate(this);
    op.value = elements;
    op.fIsCollection = true;
    this.fPending.add(op);
  }

  protected void addArray(Object[] elements) {
    PendingUpdate op = new PendingUpdate(this);
    op.value = elements;
    op.fIsCollection = true;
    this.fPending.add(op);
  }


  @Override
  public Object doInBackground() {
    // fInterrupted is set true here and cleared only when InterruptedException is caught, so in
    // done() true means the run completed. Clearing fPending keeps elements from an earlier run
    // out of this one.
    fInterrupted = true;
    fPending.clear();
    TaskContext context = StatusEvent.createContext(layer.getStatusListener(), this, getWorkerName());
    try {
      try {
        Object result = doWork(context);
        // isInterrupted leaves the flag set; an interrupt that doWork did not act on still turns
        // the run into an InterruptedException.
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException("Thread was interrupted.");
        }


        return result;
      } catch (InterruptedException ex) {
        fInterrupted = false;
        AbstractTeaLayer.sLogger.debug("Layer could not be updated: " + ex.getMessage());
        return ex;
      }
    } finally {
      context.setName(getThreadName());
    }
  }

  @Override
  public void done() {
    if (fInterrupted) {
      // applyResult marks the layer valid unless the result is an Exception.
      applyResult(get());
      for (int i = 0; i < fPending.size(); i++) {
        PendingUpdate op = fPending.get(i);
        if (op.fIsCollection) {
          if (op.value instanceof List) {
            TeaUtils.addElements((List) op.value, layer.getModel());
          } else {
            TeaUtils.addElements((Object[]) op.value, layer.getModel());
          }
        } else {
          // Single null elements are skipped; collections are passed to TeaUtils unchecked.
          if (op.value != null) {
            TeaUtils.addElement(op.value, layer.getModel());
          }
        }
      }
    } else {
      layer.removeAllElements();
    }
  }

  public void applyResult(Object result) {
    // An invalid layer is rebuilt by its next refresh.
    layer.setValid(!(result instanceof Exception));
  }

}

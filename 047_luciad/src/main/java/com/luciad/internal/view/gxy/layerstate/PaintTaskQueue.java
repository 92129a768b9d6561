package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ItemRunnable;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.util.LinkedList;

/**
 * <p>This queue runs a stream of layer tasks one after another: a task is only started once the previous
 * task has completed.</p>
 */
public class PaintTaskQueue {

  /**
   * Tasks run strictly in insertion order. While a targeted task is out for dispatch, waiting
   * stays true and nothing else starts.
   */
  private LinkedList queue = new LinkedList();
  private boolean waiting = false;
  private StatusHandle busyHandle = null;
  private StatusSupport fStatusEventSupport = new StatusSupport();

  public void enqueue(final LayerTask aTask) {
    queue.addLast(aTask);
    drain();
  }


  /**
   * A tasks-finished progress handle is opened on the first dispatched task of a busy period. It
   * is closed only once nothing is waiting and the queue is empty.
   */
  private void drain() {
    if ( !waiting && !queue.isEmpty() ) {
      final LayerTask task = (LayerTask) queue.removeFirst();

      // Optimization: avoid posting to the EDT queue (waiting) if target is not defined; execute directly
      if ( task.getTarget() == null ) {
        // Runs synchronously on the caller's thread and then continues with the next task.
        task.run(null);
        drain(); // Process next
      }
      else {
        waiting = true;
        if ( busyHandle == null ) {
          busyHandle = StatusEvent.startProgress(fStatusEventSupport.asListener(), this, "Waiting for tasks to finish");
        }
        dispatch(task.getTarget(), aLayer -> {
          task.run(aLayer);
          // Order matters: waiting is cleared only after the task has run, so the next task starts
          // strictly after this one.
          waiting = false;
          drain();
        });
      }
    }
    else if (!waiting && busyHandle != null && queue.isEmpty() ) { // not in the process of waiting and output signaler is still active
      // The field is cleared before end() is called, so listeners reacting to the end already see
      // isBusy() return false.
      StatusHandle copy = busyHandle;
      busyHandle = null;
      copy.end();
    }
  }

  protected void dispatch(final ILcdGXYLayer aLayer, final ItemRunnable aAction) {
    if ( aLayer instanceof PaintableLayer ) {
      ( (PaintableLayer) aLayer ).removePaintRequest(aAction);
    }
    else {
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
        @Override
        public void run() {
          aAction.run(aLayer);
        }
      });
    }
  }

  /**
   * Adds a listener to all the change events on the queue.
   *
   * @param aListener Listener to add.
   */
  public void addStatusListener(StatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  /**
   * Removes a listener.
   *
   * @param aListener Listener to remove.
   */
  public void removeStatusListener(StatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  /**
   * True from the first dispatched task until the queue has fully drained.
   */
  public boolean isBusy() {
    return busyHandle != null;
  }
}

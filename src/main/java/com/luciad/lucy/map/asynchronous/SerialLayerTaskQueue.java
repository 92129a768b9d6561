/*
 * Runs layer tasks strictly one after another in the order they were submitted. `submit` appends a
 * task to a FIFO list and calls `processQueue`, which takes the head of the list. A task with no
 * layer runs at once on the calling thread. A task with a layer is handed to the asynchronous
 * paint facade's `invokeLaterOnGXYLayerInEDT`, and the `busy` flag holds back the next task until
 * that callback has run. An indeterminate progress status event starts with the first layer task
 * and ends once the queue drains, and busy listeners observe that event.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.util.LinkedList;

/**
 * This class allows to queue #run calls on specified layers.
 * All calls will be executed one at a time, in the order they were submitted.
 */
class SerialLayerTaskQueue {

  private LinkedList pendingTasks = new LinkedList();
  private ILcyLucyEnv fLucyEnv;
  /**
   * True from the moment a layer task is handed to the facade until its callback finishes; while
   * it is set, `processQueue` starts nothing new.
   */
  private boolean busy = false;
  /**
   * Non-null from the first layer task of a run until the queue is empty and idle; `isBusy`
   * reports this rather than `busy`.
   */
  private TLcdStatusEvent.Progress busyProgress = null;
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  public SerialLayerTaskQueue(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
  }

  public void submit(QueuedLayerTask aRunnable) {
    pendingTasks.addLast(aRunnable);
    processQueue();

  }

  private void processQueue() {
    if (busy || pendingTasks.isEmpty()) {
      // The progress ends only when nothing is running and nothing is waiting; a `submit` while
      // busy just leaves its task queued and returns.
      if (!busy && busyProgress != null && pendingTasks.isEmpty()) {
        busyProgress.end();
        busyProgress = null;
      }
      return;
    }

    final QueuedLayerTask runnable = (QueuedLayerTask) pendingTasks.removeFirst();

    // A task without a layer gets `null` as its argument, does not start the progress event, and
    // is followed immediately by the next queued task.
    if (runnable.getLayer() == null) {
      runnable.run(null);
      processQueue();
    } else {
      busy = true;
      if (busyProgress == null) {
        busyProgress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, "Waiting for tasks to finish");
      }
      // The callback clears `busy` and calls `processQueue` again, which chains to the next task
      // or ends the progress when the list is empty.
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeLaterOnGXYLayerInEDT(runnable.getLayer(), new ILcdGXYAsynchronousLayerRunnable() {
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          runnable.run(aSafeGXYLayer);
          busy = false;
          processQueue();
        }
      });
    }

  }

  public void addBusyListener(ILcdStatusListener aBusyListener) {
    fStatusEventSupport.addStatusListener(aBusyListener);
  }

  public void removeBusyListener(ILcdStatusListener aBusyListener) {
    fStatusEventSupport.removeStatusListener(aBusyListener);
  }

  /**
   * Stays true between consecutive layer tasks, because the progress is only ended once the queue
   * has fully drained.
   */
  public boolean isBusy() {
    return busyProgress != null;
  }

  /**
   * The layer is fixed at construction; a `null` layer selects the synchronous path in
   * `processQueue`.
   */
  static abstract class QueuedLayerTask implements ILcdGXYAsynchronousLayerRunnable {
    private final ILcdGXYLayer layer;

    public QueuedLayerTask(ILcdGXYLayer aWrapper) {
      this.layer = aWrapper;
    }

    public ILcdGXYLayer getLayer() {
      return layer;
    }
  }
}

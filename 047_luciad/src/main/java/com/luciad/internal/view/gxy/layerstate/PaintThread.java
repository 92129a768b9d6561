/*
 * Background worker for one AsyncPainter, holding plain runnables, view tasks that it dispatches
 * to the view's thread and tracks until they finish, and paint cycles keyed by index. Each pass of
 * the loop waits under the lock while shouldWait holds. It then takes one item, preferring
 * runnables, then view tasks, then cycles, calls applyChanges on every still-queued cycle outside
 * the lock, and runs the item. Callers pause the thread with pauseAndWait and release it with
 * resume2. The thread ends when its owner is garbage collected or when it has been idle past the
 * timeout.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.view.PaintQueueUtil;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class PaintThread extends Thread {

  private final Logger log;
  /**
   * number used to construct thread names
   */
  static int threadCount = 0;

  /**
   * Queued cycles by index; one cycle may sit under several indices, and a newer cycle replaces an
   * older one index by index.
   */
  final Hashtable<Integer, PaintCycle> cycles = new Hashtable<>();
  private final LinkedList<Runnable> runnables = new LinkedList<>();
  private final LinkedList<ViewRunnable> viewTasks = new LinkedList<>();
  /**
   * View tasks handed to the view's thread that have not finished yet; the loop waits while any
   * remain.
   */
  final LinkedList<PaintTask> runningTasks = new LinkedList<>();

  /**
   * A pause request makes the thread wait at once, while a drain request takes effect only when no
   * runnables or view tasks remain. applyingChanges, set by AsyncPainter while it submits, stops
   * idle retirement.
   */
  private boolean pauseRequested = false;
  private boolean drainRequested = false;
  boolean applyingChanges = false;

  /**
   * Starts as painting, so pauseAndWait blocks until the loop first reaches its wait.
   */
  int state = STATE_PAINTING;
  private final static int STATE_IDLE = 1;
  private final static int STATE_WAITING = 2;
  private final static int STATE_PAINTING = 3;

  /**
   * Guards the queues, flags and state; notifyAll on it wakes both the worker and any pauseAndWait
   * callers.
   */
  public final Object lock = new Object();

  /**
   * Weak, so a waiting thread does not keep its owner alive.
   */
  private final WeakReference<AsyncPainter> owner;

  PaintCycle currentCycle;

  /**
   * Starts the thread immediately as a daemon, so it does not keep the JVM running, and falls back
   * to a regular thread without permission.
   */
  PaintThread(AsyncPainter owner, Logger log) {
    super("Asynchronous Paint Thread " + threadCount);

    this.owner = new WeakReference<>(owner);
    this.log = log;

    threadCount = (threadCount + 1) % Integer.MAX_VALUE;

    try {
      setDaemon(true);
    } catch (SecurityException e) {
      this.log.warn("No permission to make a daemon paint thread, creating a regular thread.", owner.traceSource);
    }
    start();
  }

  /**
   * Requests a pause or a drain and blocks until the thread reports waiting or has terminated,
   * rechecking every second. With abortCycle, the current cycle is interrupted on each check. The
   * request stays in force until resume2.
   */
  public void pauseAndWait(boolean isDrain, boolean abortCycle) throws InterruptedException{
    synchronized (lock) {
      if (isDrain) {
        drainRequested = true;
      } else {
        pauseRequested = true;
      }

      while (getState() != Thread.State.TERMINATED && getState2() != STATE_WAITING) {
        if (abortCycle && currentCycle != null) {
          currentCycle.interrupt(currentCycle.getIndices());
        }
        lock.wait(1000);
      }
    }
  }

  /**
   * Clears both requests and wakes the thread if it now has work; pair it with each pauseAndWait.
   */
  public void resume2() {
    synchronized (lock) {
      pauseRequested = false;
      drainRequested = false;
      notifyIfIdle();
    }
  }

  @Override
  public void run() {
    while (true) {

      try {
        Runnable runnable;
        ViewRunnable edtTask;
        List<PaintCycle> tempCycles;

        synchronized (lock) {
          // first wait for pause requested to finish, then for any cycles to process
          long timeout = System.currentTimeMillis() + AsyncPainter.INACTIVITY_TIMEOUT_MS;
          while (
              shouldWait()) {
            state = STATE_WAITING;
            lock.notifyAll();

            AsyncPainter painter = owner.get();
            // if our owner has been garbage collected, just die
            if (painter == null) {
              if (log.isTraceEnabled()) {
                log.trace("Paint queue has been garbage collected; dying.");
              }
              return;
            }

            // Pending work, even while paused or while view tasks run, restarts the idle clock, so
            // only a thread with nothing queued retires.
            if (hasWork()) {
              timeout = System.currentTimeMillis() + AsyncPainter.INACTIVITY_TIMEOUT_MS;
            }

            timeoutCheck:
            if (System.currentTimeMillis() > timeout) {
              synchronized (painter) {
                // keep the thread alive while a cycle is being submitted
                if (applyingChanges) {
                  break timeoutCheck;
                }
                if (log.isTraceEnabled()) {
                  log.trace("Paint thread has been inactive for more than " + AsyncPainter.INACTIVITY_TIMEOUT_MS / 1000 + " seconds; dying.");
                }
                state = STATE_WAITING;
                if (painter.paintThread == this) {
                  painter.paintThread = null;
                } else {
                  log.warn("detected another active paint thread");
                }
              }
              return;
            }

            // drop the strong reference so the owner can be garbage collected while waiting
            painter = null;
            // Waits half the timeout, so an idle check happens at least that often.
            lock.wait(AsyncPainter.INACTIVITY_TIMEOUT_MS / 2);
          }
          state = STATE_PAINTING;

          // One item per pass: a runnable first, otherwise a view task, otherwise a cycle.
          runnable = pollRunnable();
          edtTask = (runnable == null) ? pollViewTask() : null;

          currentCycle = (runnable == null && edtTask == null) ? pollCycle() : null;

          // The snapshot is taken under the lock so that applyChanges can run outside it on the
          // cycles still queued.
          tempCycles = new ArrayList<PaintCycle>(cycles.values());
        }

        for (PaintCycle cycle : tempCycles) {
          cycle.applyChanges();
        }

        if (currentCycle != null) {
          currentCycle.beginPainting();
        }

        if (runnable != null) {
          runnable.run();
        }

        if (edtTask != null) {
          // Registered as running before dispatch, so the loop waits until the view's thread
          // finishes it; dispatch is skipped if the view is gone.
          PaintTask it = new PaintTask(this, edtTask);
          synchronized (lock) {
            runningTasks.add(it);
            ILcdGXYView view = it.task.view.get();
            if (view != null) {
              PaintQueueUtil.invokeOnView(view, it);
            }
          }
        }

        // Reports idle when the thread would wait, and hands the finished cycle's samples to the
        // owner's scheduler.
        synchronized (lock) {
          if (shouldWait()) {
            state = STATE_IDLE;
            lock.notifyAll();
          }
          if (currentCycle != null) {
            AsyncPainter painter = owner.get();
            if (painter != null && currentCycle.hasSamples()) {
              painter.cycleScheduler.addSamples(currentCycle.getSamples());
            }
          }
          currentCycle = null;
        }

      } catch (InterruptedException ie) {
        // an interruption only restarts the loop
      } catch (Exception e) {
        // Other failures go to the view's paint exception handler, and the loop continues.
        AsyncPainter painter = owner.get();
        if (painter != null) {
          painter.getGXYView().getPaintExceptionHandler().handlePaintException(e, null);
        }
      }

    }
  }

  /**
   * The thread waits while view tasks are running or a pause is requested. It also waits when no
   * runnables or view tasks are left and either a drain is requested or no cycle is queued.
   */
  private boolean shouldWait() {
    return !runningTasks.isEmpty() || pauseRequested
           || ((drainRequested || cycles.isEmpty()) && runnables.isEmpty() && viewTasks.isEmpty());
  }

  /**
   * Unlike shouldWait, this ignores pause and drain requests.
   */
  private boolean hasWork() {
    return !runningTasks.isEmpty() || !cycles.isEmpty() || !runnables.isEmpty() || !viewTasks.isEmpty();
  }

  private ViewRunnable pollViewTask() {
    ViewRunnable viewTask;
    synchronized (lock) {
      if (viewTasks.isEmpty()) {
        return null;
      }
      viewTask = viewTasks.removeFirst();
    }
    if (log.isTraceEnabled()) {
      log.trace(this + " selected EDTrunnable " + viewTask.toString());
    }
    return viewTask;
  }

  private synchronized Runnable pollRunnable() {
    if (runnables.isEmpty()) {
      return null;
    }
    Runnable runnable = runnables.removeFirst();
    if (log.isTraceEnabled()) {
      log.trace(this + " selected runnable " + runnable.toString());
    }
    return runnable;
  }

  /**
   * Takes the first cycle in the table's iteration order and removes only the indices still mapped
   * to it; a cycle under 1 and 2 whose index 2 was since replaced loses only entry 1.
   */
  private synchronized PaintCycle pollCycle() {
    if (cycles.isEmpty()) {
      return null;
    }

    PaintCycle cycle = cycles.values().iterator().next();

    if (log.isTraceEnabled()) {
      log.trace(this + " selected cycle " + cycle.getID());
    }

    Iterator<Integer> keys = cycle.getIndices();
    while (keys.hasNext()) {
      int i = keys.next();
      if (cycles.get(i) == cycle) {
        cycles.remove(i);
      }
    }

    return cycle;
  }

  public int getState2() {
    synchronized (lock) {
      return state;
    }
  }

  public void reset() {
    synchronized (lock) {
      cycles.clear();
    }
  }

  public void enqueueRunnable(Runnable runnable) {
    synchronized (lock) {
      runnables.addLast(runnable);
      notifyIfIdle();
    }
  }

  /**
   * Runs task while the thread is paused. On the paint thread itself the pause is skipped, because
   * pauseAndWait would wait for this same thread to reach its wait. If the view needs a flush,
   * running view tasks are run here and then cancelled, so their queued call on the view does
   * nothing, and queued view tasks run directly before task.
   */
  public void runSynchronously(ILcdGXYView view, Runnable task) throws InterruptedException {
    try {
      //if this is another thread, pause and wait before performing the task.
      if (Thread.currentThread() != this) {
        pauseAndWait(false, false);
      }

      if (PaintQueueUtil.needsFlush(view)) {
        // complete the tasks already handed to the view first
        while (true) {
          PaintTask runningTask;
          synchronized (lock) {
            if (runningTasks.isEmpty()) {
              break;
            }
            runningTask = runningTasks.removeFirst();
          }
          runningTask.run();
          runningTask.cancel();
        }

        // Run all scheduled view tasks
        Runnable viewTask = pollViewTask();
        while (viewTask != null) {
          viewTask.run();
          viewTask = pollViewTask();
        }
      }

      task.run();

    } finally {
      if (Thread.currentThread() != this) {
        resume2();
      }
    }
  }

  public void enqueueViewTask(ViewRunnable viewRunnable) {
    synchronized (lock) {
      viewTasks.addLast(viewRunnable);
      notifyIfIdle();
    }
  }

  /**
   * Callers must hold lock, because notifyAll needs its monitor; the state is set to painting
   * whenever there is work.
   */
  final void notifyIfIdle() {
    if (!shouldWait()) {
      state = STATE_PAINTING;
      lock.notifyAll();
    }
  }
}

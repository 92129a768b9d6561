/*
 * Coordinates asynchronous painting of GXY layers for one view. While the view paints, it groups
 * the consecutive layers that render into the image cache's render context into a PaintCycle. It
 * hands that cycle to a background PaintThread and paints the cached image back into the view's
 * Graphics. beginPaintCycle, paintLayer and endPaintCycle must run in that order for each view
 * paint, because currentCycle exists only between the first and the last. The paint thread is
 * created lazily and may retire itself after inactivity, so getPaintThread creates a new one
 * whenever the field is null. Layers that cannot go through the cache are painted synchronously
 * after the thread is paused.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.util.Timeouts;
import com.luciad.internal.view.PaintQueueUtil;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.ViewListener;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LightweightGXYViewPanel;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.asynchronous.AsyncPaintController;
import com.luciad.view.gxy.asynchronous.InterruptMode;
import com.luciad.view.gxy.asynchronous.PaintStateListener;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.awt.Graphics;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Iterator;

public class AsyncPainter {

  /**
   * Idle time in milliseconds after which PaintThread retires itself; the thread also waits half
   * this long between its idle checks.
   */
  static final int INACTIVITY_TIMEOUT_MS = (int) Timeouts.PAINT_THREAD_IDLE_SECONDS*1000;

  final Logger log;

  /**
   * Priority requested before any thread exists; hasPriority tells getPaintThread to apply it on
   * creation and tells getPriority to report it.
   */
  private int priority;
  private boolean hasPriority = false;

  final AsyncPaintController traceSource;
  final ILcdGXYView view;
  private final PaintHook paintHook;
  private final ImageCache imageCache;
  /**
   * The image cache paints through this queue, and only a DefaultLayerPainter accepts
   * setAsyncMode.
   */
  private final LayerPainter paintQueue;
  /**
   * Clips that already received the cached image during the current view paint; beginPaintCycle
   * clears it, so later layers with the same clip skip redrawing.
   */
  private final HashSet<Shape> paintedClips = new HashSet<Shape>();
  /**
   * Whether the current view paint is submitted as a cycle, as decided by
   * paintHook.shouldTrackCycle when the cycle begins.
   */
  private boolean trackingCycle = true;

  private PaintCycle currentCycle = null;
  /**
   * Index of the first asynchronously painted layer found last time; it is reused while it still
   * qualifies, which avoids rescanning from 0, and -1 means unknown.
   */
  private int lastLayerIndex = -1;

  /**
   * Volatile for the double-checked creation in getPaintThread; the thread sets it to null itself
   * when it retires after inactivity.
   */
  volatile PaintThread paintThread;

  final ForwardSampleMapper cycleScheduler = new ForwardSampleMapper(this);

  /**
   * A limit of 0 turns off the skipping of non-body paints in paintLayer.
   */
  int queueLimit = 200;
  /**
   * Every constructor overwrites this; it is the extra time past a cycle's deadline that
   * paintLayer waits for the thread.
   */
  private int waitMillis = 30;
  /**
   * Any non-zero value enables async on the default queue; only positive values also make
   * submitCycle schedule the next cycle.
   */
  int asyncMode = 0;

  private boolean interruptEnabled = true;
  private InterruptMode interruptMode = InterruptMode.NON_OVERLAPPING_PAINTS_ONLY;

  /**
   * With 0, paintLayer takes the cached-image branch; with 1, isSynchronousPaint is always true;
   * other values make it depend on the scheduler and thread state.
   */
  int paintMode = 0;

  public static final String ASYNC_PAINT_DESCRIPTION = "Asynchronous paint update.";

  /**
   * The paint thread's own state codes are 1 for idle, 2 for waiting and 3 for painting;
   * getPaintThreadState reports 2 when no thread exists.
   */
  public static final int STATE_NONE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_BUSY = 2;

  /**
   * Defaults are a border factor of 0, a queue limit of 200 and a 25 ms wait.
   */
  public AsyncPainter(ILcdGXYView view, int paintMode, Logger log, AsyncPaintController traceSource) {
    this(view, paintMode, 0, 200, 25, log, traceSource);
  }

  public AsyncPainter(ILcdGXYView view, int paintMode, double borderFactor, int queueLimit, int waitMillis, Logger log, AsyncPaintController traceSource) {
    this.log = log;
    this.traceSource = traceSource;
    this.paintMode = paintMode;

    this.view = view;

    this.queueLimit = queueLimit;
    this.waitMillis = waitMillis;

    // Obtained through the protected createQueue, so a subclass can supply another LayerPainter.
    paintQueue = createQueue(view, false, this.traceSource);
    imageCache = new ImageCache(new LayerPainterWrapper(paintQueue), borderFactor);

    // The listener resets this painter whenever the view's label painter property changes.
    this.view.addPropertyChangeListener(new ResetOnLabelChangeListener(this.view, this));

    final ViewStatusListener statusListener = new ViewStatusListener(this);
    this.paintHook = new PaintHook(this.view, cycleScheduler, this);
    // Listener registration and the lightweight-view check run once the view is ready; an
    // UnsupportedOperationException from the view becomes an IllegalArgumentException.
    PaintQueueUtil.runWhenReady(this.view, () -> {
      try {
        this.view.addStatusListener(statusListener);
        this.view.addPaintListener(paintHook);
      } catch (UnsupportedOperationException unsupported) {
        throw new IllegalArgumentException("Unsupported view: " + this.view.getClass() + ". Cannot paint asynchronously.");
      }

      if (this.view instanceof LightweightGXYViewPanel) {
        boolean useMultipleBuffers = ((LightweightGXYViewPanel) this.view).getSelectionIndex() != 0;
        // A lightweight panel with a non-zero selection index is rejected unless this system
        // property is set to false.
        boolean invalidateAndWaitAddressed = "false".equalsIgnoreCase(System.getProperty("com.luciad.view.gxy.lightweight.invalidateAndWait"));
        if (useMultipleBuffers && !invalidateAndWaitAddressed) {
          throw new IllegalArgumentException("Asynchronous painting on lightweight views is only supported for DISABLE_CACHING mode.");
        }
      }
    });

    // Invalidation events from a cached render context that carry a layer are forwarded as log
    // messages to the view, on the view's thread.
    ILcdGXYView renderContext = imageCache.getRenderContext();
    if (renderContext instanceof CachedGXYView) {
      renderContext.addViewInvalidationListener((ViewListener) modifyEvent -> {
        if (modifyEvent.getLayer() != null) {
          PaintQueueUtil.invokeOnView(this.view, () -> this.view.logInfo(true, modifyEvent.getSource(), modifyEvent.getMessage()));
        }
      });
    }
  }

  /**
   * Double-checked locking: the volatile read avoids locking once a thread exists, and the second
   * read under the lock keeps two threads from being created. A stored priority is applied right
   * after the thread has started.
   */
  final PaintThread getPaintThread() {
    PaintThread t = paintThread;
    if (t == null) {
      synchronized (this) {
        t = paintThread;
        if (t == null) {
          paintThread = t = new PaintThread(this, log);
          if (hasPriority) {
            t.setPriority(priority);
          }
        }
      }
    }
    return t;
  }

  protected LayerPainter createQueue(ILcdGXYView view, boolean useShared, Object traceSource) {
    return new DefaultLayerPainter(view, useShared, traceSource);
  }

  public ILcdGXYView getGXYView() {
    return view;
  }

  public int getPaintMode() {
    return paintMode;
  }

  public double getBorderFactor() {
    return imageCache.getBorderFactor();
  }

  public void setBorderFactor(double borderFactor) {
    imageCache.setBorderFactor(borderFactor);
  }

  /**
   * Works only for DefaultLayerPainter queues; any non-zero mode switches on its async flag.
   */
  public void setAsyncMode(int mode) {
    if (paintQueue instanceof DefaultLayerPainter) {
      asyncMode = mode;
      ((DefaultLayerPainter)paintQueue).setAsyncEnabled(asyncMode != 0);
    } else {
      throw new UnsupportedOperationException("Operation not supported for this type of paint queue.");
    }
  }

  public int getAsyncMode() {
    return asyncMode;
  }

  public boolean isInterruptEnabled() {
    return interruptEnabled;
  }

  public void setInterruptEnabled(boolean interruptPaintEnabled) {
    this.interruptEnabled = interruptPaintEnabled;
  }

  public InterruptMode getInterruptMode() {
    return interruptMode;
  }

  public void setInterruptMode(InterruptMode interruptMode) {
    this.interruptMode = interruptMode;
  }

  /**
   * Called for each layer during a view paint. A foreign view, or a view that does not report
   * double buffering, is painted synchronously. When paintMode is 0 or mode is 5, the first async
   * layer adds itself and the following async layers to the cycle, and each such call then draws
   * the cache image. Otherwise the layer is painted synchronously, or the scheduler skips non-body
   * paints.
   */
  public void paintLayer(Graphics g, PaintableLayer paintableLayer, int mode, ILcdGXYView view) {
    if (log.isTraceEnabled()) {
      log.trace("View asking to paint mode/layer " + ModelGXYLayer.modeToString(mode) + "/" +
                paintableLayer.getGXYLayer().getLabel() + "(cycle " + currentCycle.getID() + ")", traceSource);
    }

    if (view != this.view) {
      paintSynchronously(paintableLayer, g, mode, view, "-> Synchronous paint for unsupported view.");
      return;
    }

    if (!this.view.isDoubleBuffered2()) {
      paintSynchronously(paintableLayer, g, mode, view, "-> Synchronous paint for view with asynchronous painting disallowed.");
      return;
    }

    if (paintMode == 0 || mode == 5) {
      PaintableLayer first = null;
      // The remembered index is reused only if it still points at an async layer with no async
      // layer directly before it, so that it still starts a run.
      if (lastLayerIndex != -1 && lastLayerIndex < view.getLayerCount()) {
        ILcdLayer layer = view.getLayer(lastLayerIndex);
        if (isPaintedAsync(layer, mode, view)) {
          if (lastLayerIndex == 0 || !isPaintedAsync(view.getLayer(lastLayerIndex - 1), mode, view)) {
            first = (PaintableLayer)layer;
          }
        }
      }

      // Otherwise scan from index 0 and stop at the first match; for layers sync, async, async,
      // first becomes the layer at index 1 and lastLayerIndex becomes 1.
      for (int i = 0; first == null && i < view.getLayerCount(); i++) {
        ILcdLayer layer = view.getLayer(i);
        if (isPaintedAsync(layer, mode, view)) {
          first = (PaintableLayer)layer;
          lastLayerIndex = i;
        }
      }

      if (first == paintableLayer) {
        // We are now painting first async layer.
        // Assume all other successive async layers will follow
        for (int i = lastLayerIndex; i < view.getLayerCount(); i++) {
          ILcdLayer layer = view.getLayer(i);
          if (isPaintedAsync(layer, mode, view)) {
            currentCycle.addLayer((PaintableLayer)layer, mode);
          } else {
            // A group does not end the run: for layers async, group, async, sync, both async
            // layers are added and the sync layer stops the loop.
            if (layer instanceof LayerGroup) {
              continue;
            }
            //this is not an asynchronous layer and not a group - assume the cycle ends here for painting purposes
            break;
          }
        }

        // Submitting here lets the thread start before the view asks for the remaining layers;
        // endPaintCycle submits the same cycle again once it is finished.
        if (trackingCycle) {
          if (log.isTraceEnabled()) {
            log.trace("-> Pro-actively queueing asynchronous paint cycle.", traceSource);
          }
          submitCycle(currentCycle);
        }
      }

      // Blocks the view while the thread is painting, polling every 5 ms, but no longer than
      // waitMillis past the deadline: with deadline D and waitMillis 30, the loop ends by D+30
      // even if the thread is still busy.
      while (!isEmpty() && System.currentTimeMillis() < currentCycle.getDeadline() + waitMillis) {
        // paint thread is still busy...
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt(); // We're not actually supposed to be interrupted here
        }
      }

      // Each clip receives the cached image once per view paint, except that the first async layer
      // always draws it; a null clip is never recorded, so it always draws.
      if (paintableLayer != first && paintedClips.contains(g.getClip())) {
        return;
      }

      if (log.isTraceEnabled()) {
        log.trace("-> Using cached image for mode " + ModelGXYLayer.modeToString(mode), traceSource);
      }
      imageCache.paint(g, mode, view);
      if (g.getClip() != null) {
        paintedClips.add(g.getClip());
      }
      return;
    }

    // In other paint modes the layer is painted synchronously only while the scheduler is idle and
    // the thread is not painting. Otherwise, when a queue limit is set and bodies are not yet
    // painted, the non-body paints are skipped.
    if (isSynchronousPaint()) {
      paintSynchronously(paintableLayer, g, mode, view, "-> Synchronous paint.");
    } else if(queueLimit != 0 && !cycleScheduler.bodiesPainted) {
      if (log.isTraceEnabled()) {
        log.trace("-> Skipping non-bodies.");
      }
      cycleScheduler.skipNonBodies();
    }
  }

  /**
   * Pauses the paint thread until it reports waiting, then paints while holding the layer's lock.
   * Label state is copied into the pending state before the paint and back afterwards, so the
   * paint works on the pending labels. For the owned view, the paint targets the cache's render
   * context after preparing it. The finally block resumes the thread even after an interrupt.
   */
  private void paintSynchronously(PaintableLayer paintableLayer, Graphics g, int mode, ILcdGXYView view, String message) {
    log.traceLazily(() -> message);
    try {
      getPaintThread().pauseAndWait(false, false);
      synchronized (paintableLayer.getGXYLayer()) {
        paintableLayer.getPendingLabelState().assign(paintableLayer.getLabelState().copy());
        if (view != this.view) {
          paintableLayer.getGXYLayer().paint(g, mode, view);
        } else {
          getCache().prepare(new PaintContext2(this.view));
          paintableLayer.getGXYLayer().paint(g, mode, getCache().getRenderContext());
        }
        paintableLayer.getLabelState().assign(paintableLayer.getPendingLabelState().copy());
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      getPaintThread().resume2();
    }
  }

  /**
   * A layer counts as async only if it is a PaintableLayer that is painting and whose controller
   * picks this cache's render context for the given mode and view.
   */
  private boolean isPaintedAsync(ILcdLayer layer, int mode, ILcdGXYView view) {
    if (!(layer instanceof PaintableLayer)) {
      return false;
    }
    PaintableLayer paintableLayer = (PaintableLayer)layer;
    if (!paintableLayer.isPainting()) {
      return false;
    }
    AsyncPaintController painter = paintableLayer.getPainter();
    return painter != null && painter.pickView(paintableLayer, mode, view) == imageCache.getRenderContext();
  }

  private boolean isSynchronousPaint() {
    if (paintMode == 1) {
      return true;
    }
    if (paintMode == 0) {
      return false;
    }
    // State 3 is the paint thread's painting state.
    return !cycleScheduler.isBusy() && getPaintThreadState() != 3;
  }

  /**
   * Starts tracking one view paint. A cycle left over from an unfinished paint is dropped before
   * throwing, so the next call starts normally. The method then marks the hook as painting and
   * forgets the clips painted last time.
   */
  final void beginPaintCycle() {
    // Whatever the cleanup result would be if error were allowed to pass,
    // return to default state here to avoid total blockage
    if (currentCycle != null) {
      currentCycle = null;
      throw new RuntimeException("Cannot correctly determine paint cycles for asynchronous painting. When reporting this error, please include previous painting related exceptions or errors that may have caused this.");
    }

    currentCycle = new PaintCycle(view, imageCache);

    trackingCycle = paintHook.shouldTrackCycle();

    if (log.isTraceEnabled()) {
      if (trackingCycle) {
        log.trace("View paint started - tracking cycle " + currentCycle.getID(), traceSource);
      } else {
        log.trace("View paint started - skipping cycle " + currentCycle.getID(), traceSource);
      }
    }

    paintHook.markPainting();
    paintedClips.clear();
  }

  /**
   * Finishes and submits a tracked cycle; the finally block clears currentCycle even if submission
   * fails, so the next beginPaintCycle does not throw.
   */
  final void endPaintCycle() {
    try {
      if (trackingCycle) {
        if (log.isTraceEnabled()) {
          log.trace("View paint ended - finishing cycle " + currentCycle.getID(), traceSource);
        }
        currentCycle.finish();
        submitCycle(currentCycle);
      } else if (log.isTraceEnabled()) {
        log.trace("View paint ended - skipping cycle " + currentCycle.getID(), traceSource);
      }
    } finally {
      currentCycle = null;
    }

  }

  /**
   * True unless the thread is in state 2 (waiting) or no thread exists yet.
   */
  public boolean isActive() {
    return getPaintThreadState() != STATE_BUSY;
  }

  public void setQueueLimit(int limit) {
    queueLimit = limit;
  }

  public int getQueueLimit() {
    return queueLimit;
  }

  public void setWaitMillis(int waitMillis) {
    this.waitMillis = waitMillis;
  }

  public int getWaitMillis() {
    return waitMillis;
  }
  /**
   * True unless the thread is in state 3 (painting), and true when no thread exists.
   */
  public boolean isEmpty() {
    return getPaintThreadState() != 3;
  }

  /**
   * Null maps to the owned view, and foreign views pass through unchanged; the owned view maps to
   * the cache's render context, where async layers paint.
   */
  public ILcdGXYView resolveView(PaintableLayer layer, int mode, ILcdGXYView view) {
    if (view == null) {
      return this.view;
    }
    if (view != this.view) {
      return view;
    }
    return imageCache.getRenderContext();
  }

  public LayerPainter getCache() {
    return imageCache;
  }

  public LayerPainter getPaintQueue() {
    return paintQueue;
  }

  /**
   * Holds the thread's lock while runSynchronously pauses the thread, flushes view tasks if the
   * view needs it, and runs r.
   */
  public void invokeAndWait(Runnable r) throws InterruptedException {
    synchronized (getPaintThread().lock) {
      getPaintThread().runSynchronously(view, r);
    }
  }

  /**
   * Queued plain runnables are taken before view tasks and cycles.
   */
  public void enqueueRunnable(Runnable r) {
    synchronized (getPaintThread().lock) {
      getPaintThread().enqueueRunnable(r);
    }
  }

  /**
   * The task is wrapped with a weak view reference and is later dispatched to the view's thread.
   */
  public void enqueueViewTask(Runnable r) {
    synchronized (getPaintThread().lock) {
      getPaintThread().enqueueViewTask(new ViewRunnable(view, r));
    }
  }

  public void addListener(PaintStateListener listener) {
    imageCache.addListener(listener);
  }

  public void removeListener(PaintStateListener listener) {
    imageCache.removeListener(listener);
  }

  /**
   * Without a thread, this returns the stored priority if one was set, and otherwise the calling
   * thread's priority.
   */
  public int getPriority() {
    if (paintThread != null) {
      return paintThread.getPriority();
    }
    return hasPriority ? priority : Thread.currentThread().getPriority();
  }

  /**
   * Before the thread exists, the value is stored and getPaintThread applies it on creation.
   */
  public void setPriority(int priority) {
    if (paintThread == null) {
      this.priority = priority;
      hasPriority = true;
    } else {
      paintThread.setPriority(priority);
    }
  }

  /**
   * Hands a frozen, non-empty cycle to the thread under each of its indices, and applyingChanges
   * keeps the idle thread from retiring meanwhile. A displaced cycle is absorbed once no index
   * maps to it: if X held indices 1 and 2 and Y has both, putting 1 leaves X under 2, and putting
   * 2 removes X's last entry, so Y absorbs X. Then the running cycle may be interrupted, the
   * thread is woken, and with a positive asyncMode the next cycle is scheduled.
   */
  private void submitCycle(PaintCycle cycle) {
    if (cycle.getIndices().hasNext()) {
      cycle.freeze();
      synchronized (this) {
        //do not tear down the thread while applying changes
        getPaintThread().applyingChanges = true;
      }
      try {
        PaintThread thread = getPaintThread();
        synchronized (thread.lock) {
          Iterator<Integer> indices = cycle.getIndices();
          while (indices.hasNext()) {
            int id = indices.next();
            PaintCycle old = thread.cycles.get(id);
            thread.cycles.put(id, cycle);

            if (old != null && old != cycle && !thread.cycles.contains(old)) {
              cycle.absorb(old);
            }
          }

          if (!thread.cycles.isEmpty()) {
            if (shouldInterrupt(cycle)) {
              thread.currentCycle.interrupt(cycle.getIndices());
            }
            thread.notifyIfIdle();

            if (asyncMode > 0) {
              cycleScheduler.scheduleNext();
            }
          }
        }
      } finally {
        synchronized (this) {
          //allow tearing down the thread again now
          getPaintThread().applyingChanges = false;
        }
      }
    } else if (log.isTraceEnabled()) {
      log.trace("Skipping empty asynchronous paint cycle.");
    }
  }

  /**
   * Interrupts only when interrupting is enabled and the thread is on another cycle. ALWAYS
   * interrupts. NON_OVERLAPPING_PAINTS_ONLY interrupts when the two contexts have different
   * references or do not overlap, so an overlapping paint runs to the end. Any other mode throws.
   */
  private boolean shouldInterrupt(PaintCycle cycle) {
    if (!interruptEnabled) {
      return false;
    }

    if (getPaintThread().currentCycle == null) {
      return false;
    }

    if (getPaintThread().currentCycle == cycle) {
      return false;
    }

    if (interruptMode == InterruptMode.ALWAYS) {
      return true;
    }

    if (interruptMode == InterruptMode.NON_OVERLAPPING_PAINTS_ONLY) {
      PaintContext2 cycleContext = cycle.getContext();
      PaintContext2 threadContext = getPaintThread().currentCycle.getContext();

      Object p1 = cycleContext.getReference();
      Object p2 = threadContext.getReference();
      if (!p1.equals(p2)) {
        return true;
      }

      return !ViewOverlap.overlaps(cycleContext, threadContext);
    }

    throw new IllegalArgumentException("Interrupt mode '" + interruptMode + "' is not supported.");
  }

  /**
   * Drains the thread and aborts its current cycle, then resets the cache, drops the queued
   * cycles, resumes the thread and flags the hook for a pending reset. Draining lets queued
   * runnables and view tasks run, but not cycles.
   */
  public void reset() throws InterruptedException {
    if (log.isTraceEnabled()) {
      log.trace("Reset asynchronous painting system.", traceSource);
    }

    if (paintThread != null) {
      getPaintThread().pauseAndWait(true, true);
    }
    imageCache.reset();
    if (paintThread != null) {
      getPaintThread().reset();
      getPaintThread().resume2();
    }
    paintHook.resetPending = true;
  }

  /**
   * Reports STATE_BUSY when no thread exists; otherwise it returns the thread's own state code,
   * read under the thread's lock.
   */
  private int getPaintThreadState() {
    synchronized (this) {
      if (paintThread == null) {
        //no thread started yet
        return STATE_BUSY;
      }
    }
    synchronized (getPaintThread().lock) {
      return getPaintThread().state;
    }
  }

  /**
   * Returns the counter used to name paint threads, which each PaintThread construction advances.
   */
  public static int getThreadCount() {
    return PaintThread.threadCount;
  }
}

/*
 * Routes each layer paint request from one GXY view either to a direct synchronous paint or to
 * shared asynchronous paint buffers, and keeps a lazily created background paint thread supplied
 * with work. Status events 1 and 2 from the view open and close a paint cycle; during it the first
 * asynchronous layer of a block registers the whole block in a job, which is queued per paint mode
 * on the thread together with plain runnables and runnables meant for the view's own paint thread.
 * The thread paints jobs outside its lock, posts finished work back as view invalidations through
 * the Repainter, and shuts down after ten idle seconds. All queues, flags and the thread state are
 * guarded by the thread's lock object and coordinated with wait/notify. Listeners and the thread
 * reach this object only through weak references, so registering them does not keep it alive.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintQueue;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

/**
 * Implementation of {@link com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintQueue}
 * functionality.
 */
public class TLinGXYAsynchronousPaintQueueSupport {

  private final ILcdLogger fLogger;
  /**
   * Held only until the paint thread exists; getOrCreatePaintThread applies it when the thread is
   * built.
   */
  private int threadPriority;
  /**
   * boolean based so we can expose Thread.currentThread().getPriority() when no priority
   * has been requested.
   */
  private boolean priorityRequested = false;

  /**
   * Public paint queue this object works for; used as the event source for invalidations and as
   * trace context.
   */
  private final ILcdGXYAsynchronousPaintQueue paintQueue;

  /**
   * The only view that gets asynchronous treatment; paint requests for any other view are painted
   * synchronously.
   */
  private final ILcdGXYView gxyView;
  /**
   * Decides, at the start of each view paint, whether that paint cycle is tracked and therefore
   * queued.
   */
  private final InvalidationListener invalidationListener;

  /**
   * All buffer access goes through this wrapper: the core set wrapped first by the skipping layer,
   * then by the bordered layer.
   */
  private final BorderedPaintBufferSet paintBufferSet;
  /**
   * Kept separately so setIntermediateUpdateInterval can switch direct access on the concrete
   * buffer set.
   */
  private final ILinGXYAsynchronousPaintBufferSet coreBufferSet;

  /**
   * Will contain areas (Shapes) that were painted in the current cycle.
   */
  private final HashSet<Shape> paintedClips = new HashSet<Shape>();

  /**
   * Copied from the invalidation listener at each cycle start; paint and endPaintCycle only queue
   * the cycle while this is true.
   */
  private boolean cycleTracked = true;
  /**
   * Non-null only between status events 1 and 2; paint dereferences it, so layer paints are
   * expected to happen inside a view paint.
   */
  private AsynchronousPaintJob currentCycle = null;

  /**
   * Cached index of the first layer in the block sharing the asynchronous view; -1 means not yet
   * known.
   */
  private int firstLayerIndex = -1;

  /**
   * Volatile so the double-checked creation in getOrCreatePaintThread sees a fully published
   * thread; the thread sets it back to null when it shuts down after idling.
   */
  private volatile PaintThread paintThread;

  private final Repainter repainter = new Repainter();

  /**
   * Milliseconds during which non-body modes keep being skipped after the last extension of the
   * skip window.
   */
  private int skipDelay = 200;
  /**
   * Milliseconds after a cycle's creation during which paint waits for the paint thread before
   * drawing the buffer.
   */
  private int synchronousDelay = 30;
  /**
   * Zero disables intermediate updates and direct buffer access; a positive value is the delay in
   * milliseconds between intermediate view invalidations.
   */
  private int intermediateUpdateInterval = 0;
  private boolean interruptPainting = true;
  private TLcdGXYAsynchronousPaintQueue.InterruptMode interruptMode = TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY;
  /**
   * Mode 0 paints every layer mode asynchronously, mode 1 paints every mode other than 5
   * synchronously, and any other value decides per call in shouldPaintSynchronously.
   */
  private int paintMode = 0;

  /**
   * Builds the buffer sets before any listener is registered, because listeners and the
   * invalidation forwarder below read them.
   */
  public TLinGXYAsynchronousPaintQueueSupport(ILcdGXYView aView, int aPaintMode, double aBorderFactor, int aSkipDelay,
                                              int aSynchronousDelay, ILcdLogger aLogger, final ILcdGXYAsynchronousPaintQueue aSupportedPaintQueue) {
    fLogger = aLogger;
    paintQueue = aSupportedPaintQueue;
    paintMode = aPaintMode;
    gxyView = aView;
    skipDelay = aSkipDelay;
    synchronousDelay = aSynchronousDelay;
    // Direct access starts off, matching the initial intermediate update interval of zero.
    coreBufferSet = createCoreBufferSet(aView, false, paintQueue);
    paintBufferSet = new BorderedPaintBufferSet(new SkippingPaintBufferSet(coreBufferSet), aBorderFactor);

    // The listener holds this object weakly and removes itself from the view once this object is
    // collected.
    gxyView.addPropertyChangeListener(new ResetPropertyListener(gxyView, this));
    final ILcdStatusListener statusListener = new PaintQueueStatusListener(this);
    invalidationListener = new InvalidationListener(gxyView, repainter, this);
    // Registration happens on the view's paint thread and blocks until done, so an unsupported
    // view fails inside the constructor as an IllegalArgumentException instead of later.
    TLinThreadInvocationUtil.invokeAndWaitInPaintThread(gxyView, new Runnable() {
      public void run() {
        try {
          TLinGXYViewUtil.addStatusListener(gxyView, statusListener);
          TLinGXYViewUtil.addViewInvalidationListener(gxyView, invalidationListener);
        }
        catch (UnsupportedOperationException e) {
          throw new IllegalArgumentException("Unsupported view: " + gxyView.getClass() + ". Cannot paint asynchronously.");
        }
        if (gxyView instanceof TLcdGXYViewJPanelLightWeight) {
          TLcdGXYViewJPanelLightWeight lightWeightView = (TLcdGXYViewJPanelLightWeight) gxyView;
          // A caching mode other than 0 is rejected unless the system property below is set to
          // "false" in any letter case.
          boolean cachedView = lightWeightView.getCachingMode() != 0;
          boolean compatibleWithCachedView = "false".equalsIgnoreCase(System.getProperty("com.luciad.view.gxy.lightweight.invalidateAndWait"));
          if (cachedView && !compatibleWithCachedView) {
            throw new IllegalArgumentException("Asynchronous painting on lightweight views is " +
                                               "only supported for DISABLE_CACHING mode.");
          }
        }
      }
    });

    // Invalidations raised on the asynchronous view for a specific layer are replayed on the real
    // view later on its paint thread; whole-view invalidations of the asynchronous view are not
    // forwarded.
    final ILcdGXYView asynchronousView = paintBufferSet.getAsynchronousView();
    if (asynchronousView instanceof TLinGXYAsynchronousView) {
      ((TLinGXYAsynchronousView) asynchronousView).addViewInvalidationListener(new ILcdViewInvalidationListener() {
        public void viewInvalidated(final TLcdViewInvalidationEvent aEvent) {
          if (aEvent.getLayer() != null) {
            TLinThreadInvocationUtil.invokeLaterInPaintThread(gxyView, new Runnable() {
              public void run() {
                gxyView.invalidate(true, aEvent.getSource(), aEvent.getMessage());
              }
            });
          }
        }
      });
    }
  }

  /**
   * Double-checked locking on this object; the constructed thread starts itself, so the first
   * caller also starts painting work.
   */
  private PaintThread getOrCreatePaintThread() {
    if (paintThread == null) {
      synchronized (this) {
        if (paintThread == null) {
          paintThread = new PaintThread(this, fLogger);
          if (priorityRequested) {
            paintThread.setPriority(threadPriority);
          }
        }
      }
    }
    return paintThread;
  }

  /**
   * Subclasses may return a different buffer set, in which case setIntermediateUpdateInterval
   * throws.
   */
  protected ILinGXYAsynchronousPaintBufferSet createCoreBufferSet(ILcdGXYView aView, boolean aDirectAccess, Object aEventSource) {
    return new TLinGXYAsynchronousPaintBufferSet(aView, aDirectAccess, aEventSource);
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public int getPaintMode() {
    return paintMode;
  }

  public double getBorderFactor() {
    return paintBufferSet.getBorderFactor();
  }

  public void setBorderFactor(double aFactor) {
    paintBufferSet.setBorderFactor(aFactor);
  }

  /**
   * A non-zero interval turns on direct access to the buffers; for other buffer set types the
   * method throws and leaves the stored interval unchanged.
   */
  public void setIntermediateUpdateInterval(int aInterval) {
    if (coreBufferSet instanceof TLinGXYAsynchronousPaintBufferSet) {
      intermediateUpdateInterval = aInterval;
      ((TLinGXYAsynchronousPaintBufferSet) coreBufferSet).setDirectAccess(intermediateUpdateInterval != 0);
    } else {
      throw new UnsupportedOperationException("Operation not supported for this type of paint queue.");
    }
  }

  public int getIntermediateUpdateInterval() {
    return intermediateUpdateInterval;
  }

  public void setInterruptPainting(boolean aInterruptPainting) {
    interruptPainting = aInterruptPainting;
  }

  public TLcdGXYAsynchronousPaintQueue.InterruptMode getInterruptMode() {
    return interruptMode;
  }

  public void setInterruptMode(TLcdGXYAsynchronousPaintQueue.InterruptMode aInterruptMode) {
    this.interruptMode = aInterruptMode;
  }

  /**
   * Picks one of three outcomes: synchronous paint, skipping the layer for now, or drawing the
   * shared asynchronous buffer. In the buffer case the first layer of the block fills the current
   * cycle with every layer of the block, queues it when tracked, then waits briefly for the thread
   * before drawing. Later layers of the same block only draw the buffer for clips not yet drawn
   * this cycle.
   */
  public void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("View asking to paint mode/layer " + TLcdGXYLayer.modeToString(aMode) + "/"
                    + aWrapper.getGXYLayer().getLabel() + "(cycle " + currentCycle.getID() + ")", paintQueue);
    }

    // Do no special paint handling when the view is unsupported or not involved in asynchronous painting.
    if (aGXYView != gxyView) {
      paintSynchronously(aWrapper, aGraphics, aMode, aGXYView,
                         "-> Synchronous paint for unsupported view.");
      return;
    }
    if (!aGXYView.isAsynchronousAllowed()) {
      paintSynchronously(aWrapper, aGraphics, aMode, aGXYView,
                         "-> Synchronous paint for view with asynchronous painting disallowed.");
      return;
    }

    // Decide whether asynchronous painting should take place. Paint mode 0 and
    // layer mode 5 always use the asynchronous buffers.
    if (paintMode != 0 && aMode != 5) {
      // When neither branch applies (skipDelay is 0 or skipping is already active) nothing is
      // painted for this layer in this call.
      if (shouldPaintSynchronously()) {
        paintSynchronously(aWrapper, aGraphics, aMode, aGXYView, "-> Synchronous paint.");
      } else if (skipDelay != 0 && !repainter.skippingNonBodies) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("-> Skipping non-bodies.");
        }
        // Opens or prolongs the skip window; when it ends, the skip timer invalidates the view so
        // the skipped modes are painted.
        repainter.extendSkipDelay();
      }
      return;
    }

    // Find the first layer of the block of layers that share the asynchronous view.
    ILcdGXYAsynchronousLayerWrapper firstLayer = null;

    // The cached index is reused only if that layer still uses this asynchronous view and is still
    // the start of its block, i.e. it is layer 0 or its predecessor does not use the view.
    if (firstLayerIndex != -1) {
      if (firstLayerIndex < aGXYView.layerCount()) {
        final ILcdLayer firstLayerCandidate = aGXYView.getLayer(firstLayerIndex);
        if (usesAsynchronousView(firstLayerCandidate, aMode, aGXYView)) {
          if (firstLayerIndex == 0 || !usesAsynchronousView(aGXYView.getLayer(firstLayerIndex - 1), aMode, aGXYView)) {
            firstLayer = (ILcdGXYAsynchronousLayerWrapper) firstLayerCandidate;
          }
        }
      }
    }
    // Fallback scan from the bottom; the loop condition stops at the first match and refreshes the
    // cache.
    for (int i = 0; firstLayer == null && i < aGXYView.layerCount(); i++) {
      ILcdLayer layer = aGXYView.getLayer(i);
      if (usesAsynchronousView(layer, aMode, aGXYView)) {
        firstLayer = (ILcdGXYAsynchronousLayerWrapper) layer;
        firstLayerIndex = i;
      }
    }

    // Only the block's first layer registers the block, so the same layers are not added again
    // when later wrappers of the block are painted.
    if (firstLayer == aWrapper) {
      for (int i = firstLayerIndex; i < aGXYView.layerCount(); i++) {
        ILcdLayer layer = aGXYView.getLayer(i);
        if (usesAsynchronousView(layer, aMode, aGXYView)) {
          currentCycle.addLayer((ILcdGXYAsynchronousLayerWrapper) layer, aMode);
        }
        else {
          // Layer tree nodes that do not themselves use the asynchronous view do not end the
          // block; any other such layer does.
          if (!(layer instanceof ILcdLayerTreeNode)) {
            break;
          }
        }
      }
      if (cycleTracked) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("-> Pro-actively queueing asynchronous paint cycle.", paintQueue);
        }
        // Queuing now lets the thread start before the view paint ends; endPaintCycle queues the
        // same job again in final mode, and queueCycle does not merge a job into itself.
        queueCycle(currentCycle);
      }
    }

    // Waits in 5 ms steps while the thread is busy, bounded by the cycle's age: with a 30 ms delay
    // and a call 10 ms after the cycle was created, the wait lasts at most about 20 ms.
    while (!isEmpty() && System.currentTimeMillis() < currentCycle.getCreationTime() + synchronousDelay) {
      try {
        Thread.sleep(5);
      }
      catch (InterruptedException e) {
        // Restores the interrupt status instead of ending the wait early.
        Thread.currentThread().interrupt();
      }
    }

    // Paint the buffer for the first layer of the block, or for clips not yet painted in this cycle.
    if ((aWrapper == firstLayer) || !paintedClips.contains(aGraphics.getClip())) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("-> Using cached image for mode " + TLcdGXYLayer.modeToString(aMode), paintQueue);
      }
      paintBufferSet.paintFromBuffer(aGraphics, aMode, gxyView);
      if (aGraphics.getClip() != null) {
        paintedClips.add(aGraphics.getClip());
      }
    }
  }

  /**
   * Pauses the paint thread until it is idle so the layer is not painted concurrently, then copies
   * changes from the synchronous tracker to the asynchronous tracker, paints, and copies changes
   * back, all while holding the layer's monitor. For this support's own view the asynchronous view
   * is first brought to the live view state and used as the paint target. clearPauses in finally
   * lets the thread resume even after an interruption or an exception.
   */
  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  private void paintSynchronously(final ILcdGXYAsynchronousLayerWrapper aWrapper, final Graphics aGraphics, final int aMode,
                                  final ILcdGXYView aGXYView, String aTraceMessage) {
    fLogger.trace(() -> aTraceMessage);
    try {
      getOrCreatePaintThread().awaitIdle(false, false);

      synchronized (aWrapper.getGXYLayer()) {
        aWrapper.getAsynchronousGXYLayerChangeTracker().applyChanges(aWrapper.getSynchronousGXYLayerChangeTracker().getChanges());
        if (aGXYView != gxyView) {
          aWrapper.getGXYLayer().paint(aGraphics, aMode, aGXYView);
        } else {
          getBuffers().applyViewState(new TLinGXYViewState(gxyView));
          aWrapper.getGXYLayer().paint(aGraphics, aMode, getBuffers().getAsynchronousView());
        }
        aWrapper.getSynchronousGXYLayerChangeTracker().applyChanges(aWrapper.getAsynchronousGXYLayerChangeTracker().getChanges());
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    finally {
      getOrCreatePaintThread().clearPauses();
    }
  }

  /**
   * True only for asynchronous wrappers whose paint queue maps them onto this object's
   * asynchronous view; wrappers of other queues or with asynchronous painting turned off return
   * false.
   */
  private boolean usesAsynchronousView(ILcdLayer aLayer, int aMode, ILcdGXYView aGXYView) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aLayer;
      if (!wrapper.isAsynchronous()) {
        return false;
      }
      ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
      if (queue != null && (queue.getGXYAsynchronousView(wrapper, aMode, aGXYView) == paintBufferSet.getAsynchronousView())) {
        return true;
      }
    }
    return false;
  }

  /**
   * For paint modes other than 0 and 1, a synchronous paint is chosen only when no skip window is
   * open and the paint thread is not busy.
   */
  private boolean shouldPaintSynchronously() {
    if (paintMode == 1) {
      return true;
    }
    if (paintMode == 0) {
      return false;
    }
    // Otherwise paint synchronously when not skipping non-bodies and the paint thread is not busy.
    return !repainter.isSkippingNonBodies() && getState() != PaintThread.BUSY;
  }

  /**
   * Runs on status event 1. A non-null cycle means the previous view paint never ended; it is
   * dropped before throwing, so the next start can succeed.
   */
  private void startPaintCycle() {
    if (currentCycle != null) {
      currentCycle = null;
      throw new RuntimeException("Cannot correctly determine paint cycles for asynchronous painting. " +
                                 "When reporting this error, please include previous painting related exceptions " +
                                 "or errors that may have caused this.");
    }

    currentCycle = new AsynchronousPaintJob(gxyView, paintBufferSet);
    // Consumes the tracking request: the next cycle is tracked only if a relevant invalidation
    // arrives before it starts.
    cycleTracked = invalidationListener.isTrackingRequested();
    if (fLogger.isTraceEnabled()) {
      if (cycleTracked) {
        fLogger.trace("View paint started - tracking cycle " + currentCycle.getID(), paintQueue);
      }
      else {
        fLogger.trace("View paint started - skipping cycle " + currentCycle.getID(), paintQueue);
      }
    }
    invalidationListener.clearTrackingRequest();

    // Each view paint starts with no clips marked, so each block draws its buffer again.
    paintedClips.clear();
  }

  /**
   * Runs on status event 2; currentCycle is cleared in finally so a failing queue call does not
   * make the next startPaintCycle throw.
   */
  private void endPaintCycle() {
    try {
      if (cycleTracked) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("View paint ended - finishing cycle " + currentCycle.getID(), paintQueue);
        }
        currentCycle.setFinalMode();
        queueCycle(currentCycle);
      }
      else {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("View paint ended - skipping cycle " + currentCycle.getID(), paintQueue);
        }
      }
    } finally {
      currentCycle = null;
    }
  }

  public void setSkipDelay(int aDelay) {
    this.skipDelay = aDelay;
  }

  public int getSkipDelay() {
    return skipDelay;
  }

  public void setSynchronousDelay(int aSynchronousDelay) {
    synchronousDelay = aSynchronousDelay;
  }

  public int getSynchronousDelay() {
    return synchronousDelay;
  }

  /**
   * Calling this creates and starts the paint thread if none exists; a just-created thread reports
   * BUSY until its loop first finds itself idle.
   */
  public boolean isEmpty() {
    return getState() != PaintThread.BUSY;
  }

  /**
   * A null view maps to this support's view, any foreign view to itself, and this support's view
   * to the asynchronous buffer view.
   */
  public ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    if (aGXYView == null) {
      return gxyView;
    } else if (aGXYView != gxyView) {
      // Unsupported view, do no additional checks on these for view type or asynchronous permission.
      return aGXYView;
    } else {
      return paintBufferSet.getAsynchronousView();
    }
  }

  public ILinGXYAsynchronousPaintBufferSet getBuffers() {
    return paintBufferSet;
  }

  /**
   * The runnable executes on the calling thread after the paint thread has paused, with the lock
   * held; awaitIdle's lock.wait releases the same monitor while waiting, so the paint thread can
   * reach its idle state.
   */
  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  public void invokeAndWait(Runnable aRunnable) throws InterruptedException {
    synchronized (getOrCreatePaintThread().lock) {
      getOrCreatePaintThread().runInPaintThread(gxyView, aRunnable);
    }
  }

  /**
   * Appends to the runnable queue and marks the thread busy; runnables are taken before EDT
   * runnables and paint jobs.
   */
  public void invokeLater(Runnable aRunnable) {
    synchronized (getOrCreatePaintThread().lock) {
      getOrCreatePaintThread().invokeLater(aRunnable);
    }
  }

  /**
   * The thread later hands this runnable to the view's paint thread and stays idle until it has
   * run.
   */
  public void invokeLaterInEDT(Runnable aRunnable) {
    synchronized (getOrCreatePaintThread().lock) {
      getOrCreatePaintThread().addEdtRunnable(new PaintThread.ViewRunnable(gxyView, aRunnable));
    }
  }

  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    paintBufferSet.addGXYAsynchronousPaintListener(aListener);
  }

  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    paintBufferSet.removeGXYAsynchronousPaintListener(aListener);
  }

  /**
   * Reports the live thread's priority, else the requested one, else the caller's own priority.
   */
  public int getPriority() {
    if (paintThread != null) {
      return paintThread.getPriority();
    }
    else {
      return priorityRequested ? threadPriority : Thread.currentThread().getPriority();
    }
  }

  /**
   * Before the thread exists the value is only stored; getOrCreatePaintThread applies it on
   * creation.
   */
  public void setPriority(int aPriority) {
    if (paintThread == null) {
      threadPriority = aPriority;
      priorityRequested = true;
    }
    else {
      paintThread.setPriority(aPriority);
    }
  }

  /**
   * Queues a job under each of its modes and wakes the thread. The painting flag, set under this
   * object's monitor, keeps an idle thread from shutting down while the job is being queued.
   */
  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  private void queueCycle(AsynchronousPaintJob aCycle) {
    if (aCycle.getModes().hasNext()) {
      aCycle.prepareSynchronization();
      synchronized (this) {
        getOrCreatePaintThread().painting = true;
      }
      try {
        PaintThread thread = getOrCreatePaintThread();
        synchronized (thread.lock) {
          // Merge cycles that are no longer referenced for any mode into this cycle.
          Iterator modes = aCycle.getModes();
          while (modes.hasNext()) {
            int mode = (Integer) modes.next();
            Object oldCycle = thread.cyclesByMode.get(mode);
            thread.cyclesByMode.put(mode, aCycle);
            if (oldCycle != null && oldCycle != aCycle && !thread.cyclesByMode.contains(oldCycle)) {
              aCycle.mergeFrom((AsynchronousPaintJob) oldCycle);
            }
          }

          if (!thread.cyclesByMode.isEmpty()) {
            if (shouldInterruptFor(aCycle)) {
              // The running job stops painting the modes the newer job covers.
              thread.activeCycle.skipModes(aCycle.getModes());
            }
            thread.updateState();
            if (intermediateUpdateInterval > 0) {
              // Each queued job pushes the next intermediate update back by a full interval.
              repainter.restartIntermediateTimer();
            }
          }
        }
      } finally {
        synchronized (this) {
          getOrCreatePaintThread().painting = false;
        }
      }
    }
    else {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Skipping empty asynchronous paint cycle.");
      }
    }
  }

  /**
   * No interrupt when interrupting is off, nothing is running, or the running job is this job. In
   * NON_OVERLAPPING_PAINTS_ONLY mode a change of world reference always interrupts; otherwise only
   * non-overlapping view states do. Any other mode throws.
   */
  private boolean shouldInterruptFor(AsynchronousPaintJob aCycle) {
    if (!interruptPainting) {
      return false;
    }
    if (getOrCreatePaintThread().activeCycle == null) {
      return false;
    }
    if (getOrCreatePaintThread().activeCycle == aCycle) {
      return false;
    }
    if (interruptMode == TLcdGXYAsynchronousPaintQueue.InterruptMode.ALWAYS) {
      return true;
    } else if (interruptMode == TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY) {
      TLinGXYViewState state1 = aCycle.getViewState();
      TLinGXYViewState state2 = getOrCreatePaintThread().activeCycle.getViewState();
      if (!state1.getXYWorldReference().equals(state2.getXYWorldReference())) {
        return true;
      } else {
        boolean overlap = ViewStateUtil.overlaps(state1, state2);
        return !overlap;
      }
    } else {
      throw new IllegalArgumentException("Interrupt mode '" + interruptMode + "' is not supported.");
    }
  }

  /**
   * Flushing and interrupting makes the thread idle without painting queued jobs, then the buffers
   * and queued jobs are dropped and the pause released. Without a thread only the buffers and
   * tracking flag are touched.
   */
  public void reset() throws InterruptedException {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Reset asynchronous painting system.", paintQueue);
    }

    if (paintThread != null) {
      getOrCreatePaintThread().awaitIdle(true, true);
    }

    paintBufferSet.reset();

    if (paintThread != null) {
      getOrCreatePaintThread().reset();
      getOrCreatePaintThread().clearPauses();
    }

    // Make sure the next paint cycle is tracked.
    invalidationListener.trackingRequested = true;
  }

  /**
   * Creates the thread when absent, like isEmpty.
   */
  @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
  private int getState() {
    synchronized (getOrCreatePaintThread().lock) {
      return getOrCreatePaintThread().state;
    }
  }

  /**
   * Background worker that alternates between waiting on lock while idle and processing one unit
   * of work per loop pass: a runnable, else an EDT runnable, else a paint job. All its
   * collections, flags and state are read and written under lock, and every transition to READY or
   * FINISHED notifies waiters.
   */
  private static class PaintThread extends Thread {
    private final ILcdLogger fLogger;

    /**
     * Counter used only in thread names; it wraps back to 0 before reaching Integer.MAX_VALUE.
     */
    private static int threadCount = 0;

    /**
     * isEmpty treats both FINISHED and READY as not busy; only READY ends awaitIdle.
     */
    public final static int FINISHED = 1;
    public final static int READY = 2;
    public final static int BUSY = 3;

    /**
     * At most one pending job per mode; one job may be stored under several modes at once.
     */
    private final Hashtable<Integer, AsynchronousPaintJob> cyclesByMode = new Hashtable<Integer, AsynchronousPaintJob>();

    private final LinkedList<Runnable> runnables = new LinkedList<Runnable>();
    private final LinkedList<ViewRunnable> edtRunnables = new LinkedList<ViewRunnable>();
    /**
     * EDT runnables already posted to the view's paint thread but not yet run; while any exist the
     * thread counts as idle, so it does no further work until they run or are cancelled.
     */
    private final LinkedList<CancellableRunnable> pendingEdtRunnables = new LinkedList<CancellableRunnable>();

    /**
     * Set by awaitIdle and cleared only by clearPauses; while set the thread stays idle.
     */
    private boolean pauseRequested = false;
    /**
     * Like a pause, but the thread is also idle while only paint jobs remain, so queued jobs are
     * held back.
     */
    private boolean flushRequested = false;
    /**
     * Guarded by the support's monitor, not lock; the idle shutdown check reads it under that
     * monitor.
     */
    private boolean painting = false;
    /**
     * Starts BUSY so a freshly created thread is reported busy until its loop runs.
     */
    private int state = BUSY;
    public final Object lock = new Object();

    /**
     * Weak so the running thread does not keep the support alive; a cleared reference makes the
     * thread exit.
     */
    private final WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;
    /**
     * The job currently painting, set and cleared under lock; queueCycle and awaitIdle use it to
     * skip modes of work in progress.
     */
    private AsynchronousPaintJob activeCycle;

    /**
     * The thread starts itself; daemon mode keeps it from holding the JVM open, with a warning and
     * a regular thread if that is refused.
     */
    public PaintThread(TLinGXYAsynchronousPaintQueueSupport aQueue, ILcdLogger aLogger) {
      super("Asynchronous Paint Thread " + threadCount);
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aQueue);
      fLogger = aLogger;
      threadCount = (threadCount + 1) % Integer.MAX_VALUE;
      try {
        setDaemon(true);
      } catch (SecurityException se) {
        fLogger.warn("No permission to make a daemon paint thread, creating a regular thread.", aQueue.paintQueue);
      }
      this.start();
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    public void awaitIdle(boolean aFlush, boolean aInterrupt) throws InterruptedException {
      synchronized (lock) {
        if (aFlush) {
          flushRequested = true;
        } else {
          pauseRequested = true;
        }
        while (getState() != Thread.State.TERMINATED && getThreadState() != PaintThread.READY) {
          if (aInterrupt && activeCycle != null) {
            activeCycle.skipModes(activeCycle.getModes());
          }
          lock.wait(1000);
        }
      }
    }

    /**
     * Releases both pauses; updateState wakes the thread only if work remains.
     */
    public void clearPauses() {
      synchronized (lock) {
        pauseRequested = false;
        flushRequested = false;
        updateState();
      }
    }

    @SuppressWarnings({"SynchronizeOnNonFinalField", "SynchronizationOnLocalVariableOrMethodParameter"})
    public void run() {
      while (true) {
        try {
          Runnable runnable;
          ViewRunnable EDTRunnable;
          List<AsynchronousPaintJob> synchronizationCycles;
          synchronized (lock) {
            long timeToShutDown = System.currentTimeMillis() + 10000;
            while (isIdle()) {
              state = PaintThread.READY;
              lock.notifyAll();

              TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
              if (queue == null) {
                //The paint queue has been garbage collected, so we need to die
                if (fLogger.isTraceEnabled()) {
                  fLogger.trace("Paint queue has been garbage collected; dying.");
                }
                return;
              }

              if (hasPendingWork()) {
                // Any pending work, for example work held back by a pause, restarts the ten-second
                // shutdown countdown.
                timeToShutDown = System.currentTimeMillis() + 10000;
              }

              // If the paint thread has been inactive for more than 10 seconds
              // then it dies and closes its reference to the queue, allowing it
              // to be garbage collected. It stays alive while a cycle is being queued.
              if (System.currentTimeMillis() > timeToShutDown) {
                synchronized (queue) {
                  if (!painting) {
                    if (fLogger.isTraceEnabled()) {
                      fLogger.trace("Paint thread has been inactive for more than 10 seconds; dying.");
                    }
                    state = PaintThread.READY;
                    // Clearing the support's field makes the next getOrCreatePaintThread build a
                    // fresh thread.
                    queue.paintThread = null;
                    return;
                  }
                }
              }
              // Drops the strong reference before waiting, so the weak reference can be cleared
              // while the thread sleeps.
              queue = null;
              lock.wait(5000);
            }
            state = PaintThread.BUSY;

            runnable = pollRunnable();
            if (runnable == null) {
              EDTRunnable = pollEdtRunnable();
            } else {
              EDTRunnable = null;
            }
            activeCycle = ((runnable == null) && (EDTRunnable == null)) ? pollCycle() : null;
            // Snapshot of jobs still queued; pollCycle has already removed the chosen job, so its
            // changes are not applied in this loop.
            synchronizationCycles = new ArrayList<AsynchronousPaintJob>(cyclesByMode.values());
          }

          for (AsynchronousPaintJob cycle : synchronizationCycles) {
            cycle.applyChanges();
          }

          if (activeCycle != null) {
            activeCycle.paint();
          }
          if (runnable != null) {
            runnable.run();
          }

          if (EDTRunnable != null) {
            // The wrapper lets runInPaintThread run the task early and cancel the posted copy so
            // it does not run twice.
            CancellableRunnable cancellableRunnable = new CancellableRunnable(EDTRunnable);

            synchronized (lock) {
              pendingEdtRunnables.add(cancellableRunnable);

              ILcdGXYView view = EDTRunnable.viewRef.get();
              // The task is posted only while the view is still reachable.
              if (view != null) {
                TLinThreadInvocationUtil.invokeLaterInPaintThread(view, cancellableRunnable);
              }
            }
          }

          synchronized (lock) {
            if (isIdle()) {
              // FINISHED wakes awaitIdle callers, which keep waiting until the next pass reports
              // READY.
              state = FINISHED;
              lock.notifyAll();
            }

            if (activeCycle != null) {
              TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
              if ((queue != null) && activeCycle.isComplete()) {
                // Only completed jobs trigger a layer invalidation; interrupted ones leave the
                // update to the newer job.
                queue.repainter.invalidateLayers(activeCycle.getLayers());
              }
            }
            activeCycle = null;
          }
        }
        catch (InterruptedException e) {
          // interruptions are OK, just process more data
        }
        catch (final Exception e) {
          TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
          // Other failures are reported to the view's paint exception handler and the loop
          // continues.
          queue.getGXYView().getPaintExceptionHandler().handlePaintException(e, null);
        }
      }
    }

    /**
     * Example: with flushRequested set, two queued jobs and no runnables, the thread is idle and
     * the jobs stay queued until clearPauses.
     */
    private boolean isIdle() {
      return !pendingEdtRunnables.isEmpty() ||
             pauseRequested ||
             ((flushRequested || cyclesByMode.isEmpty()) && runnables.isEmpty() && edtRunnables.isEmpty());
    }

    private boolean hasPendingWork() {
      return !pendingEdtRunnables.isEmpty() ||
        !cyclesByMode.isEmpty() ||
        !runnables.isEmpty() ||
        !edtRunnables.isEmpty();
    }

    /**
     * Callers hold lock; removes the oldest EDT runnable or returns null.
     */
    private ViewRunnable pollEdtRunnable() {
      ViewRunnable result;

      if (edtRunnables.isEmpty()) {
        result = null;
      } else {
        result = edtRunnables.removeFirst();
        if (fLogger.isTraceEnabled()) {
          fLogger.trace(this.toString() + " selected EDTrunnable " + result.toString());
        }
      }

      return result;
    }

    private synchronized Runnable pollRunnable() {
      Runnable result;
      if (runnables.isEmpty()) {
        result = null;
      } else {
        result = runnables.removeFirst();
        if (fLogger.isTraceEnabled()) {
          fLogger.trace(this.toString() + " selected runnable " + result.toString());
        }
      }
      return result;
    }

    /**
     * Takes whichever job Hashtable iteration yields first and removes only the modes that still
     * map to it, so modes already taken over by a newer job keep that job.
     */
    private synchronized AsynchronousPaintJob pollCycle() {
      if (cyclesByMode.isEmpty()) {
        return null;
      }
      AsynchronousPaintJob result = cyclesByMode.values().iterator().next();
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(this.toString() + " selected cycle " + result.getID());
      }

      Iterator modes = result.getModes();
      while (modes.hasNext()) {
        int mode = (Integer) modes.next();
        if (cyclesByMode.get(mode) == result) {
          cyclesByMode.remove(new Integer(mode));
        }
      }

      return result;
    }

    public int getThreadState() {
      synchronized (lock) {
        return this.state;
      }
    }

    /**
     * Drops queued jobs only; a job already painting continues.
     */
    public void reset() {
      synchronized (lock) {
        cyclesByMode.clear();
      }
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    public void invokeLater(Runnable aRunnable) {
      synchronized (lock) {
        runnables.addLast(aRunnable);
        updateState();
      }
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    public void runInPaintThread(ILcdGXYView aView, Runnable aRunnable) throws InterruptedException {
      try {
        if (Thread.currentThread() != this) {
          awaitIdle(false, false);
        }

        if (TLinThreadInvocationUtil.isPaintThread(aView)) {
          while (!pendingEdtRunnables.isEmpty()) {
            CancellableRunnable runnable = pendingEdtRunnables.removeFirst();
            runnable.run();
            runnable.cancel();
          }

          ViewRunnable runnable = pollEdtRunnable();
          while (runnable != null) {
            runnable.run();
            runnable = pollEdtRunnable();
          }
        }
        aRunnable.run();
      } finally {
        if (Thread.currentThread() != this) {
          clearPauses();
        }
      }
    }

    public void addEdtRunnable(ViewRunnable aRunnable) {
      synchronized (lock) {
        edtRunnables.addLast(aRunnable);
        updateState();
      }
    }

    /**
     * Holds the view weakly so a queued task does not keep the view alive.
     */
    private static class ViewRunnable implements Runnable {
      private final WeakReference<ILcdGXYView> viewRef;
      private final Runnable runnable;

      public ViewRunnable(ILcdGXYView aView, Runnable aRunnable) {
        viewRef = new WeakReference<ILcdGXYView>(aView);
        runnable = aRunnable;
      }

      public void run() {
        runnable.run();
      }
    }

    /**
     * Inner class so it can reach the thread's lock and pending list.
     */
    private class CancellableRunnable implements Runnable {
      private boolean cancelled = false;
      private final ViewRunnable edtRunnable;

      public CancellableRunnable(ViewRunnable aRunnable) {
        edtRunnable = aRunnable;
      }

      public void cancel() {
        cancelled = true;
      }

      @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
      public void run() {
        if (!cancelled) {
          try {
            edtRunnable.run();
          } finally {
            synchronized (lock) {
              pendingEdtRunnables.remove(this);
              updateState();
            }
          }
        }
      }
    }

    /**
     * Only ever switches to BUSY; the thread itself moves to READY or FINISHED.
     */
    private void updateState() {
      if (!isIdle()) {
        state = BUSY;
        lock.notifyAll();
      }
    }
  }

  /**
   * Opens a paint cycle on status 1 and closes it on status 2. Once the support has been collected
   * it removes itself from the three known view types and throws for any other source.
   */
  private static class PaintQueueStatusListener implements ILcdStatusListener {

    private WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;

    public PaintQueueStatusListener(TLinGXYAsynchronousPaintQueueSupport aQueue) {
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aQueue);
    }

    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
      if (queue != null) {
        // Status 1 starts a view paint, status 2 ends it.
        if (aStatusEvent.getID() == 1) {
          queue.startPaintCycle();
        }

        if (aStatusEvent.getID() == 2) {
          queue.endPaintCycle();
        }
      }
      else {
        Object source = aStatusEvent.getSource();
        if (source instanceof TLcdGXYViewBufferedImage) {
          ((TLcdGXYViewBufferedImage) source).removeStatusListener(this);
        }
        else if (source instanceof TLcdGXYViewJPanel) {
          ((TLcdGXYViewJPanel) source).removeStatusListener(this);
        }
        else if (source instanceof TLcdGXYViewJPanelLightWeight) {
          ((TLcdGXYViewJPanelLightWeight) source).removeStatusListener(this);
        }
        else {
          throw new IllegalArgumentException("Unsupported view. Cannot paint asynchronously.");
        }
      }
    }

  }

  /**
   * Resets the whole asynchronous system when the view's "GXYViewLabelPainter" property changes;
   * removes itself once the support has been collected.
   */
  private static class ResetPropertyListener implements PropertyChangeListener {

    private WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;
    private ILcdGXYView gxyView;

    public ResetPropertyListener(ILcdGXYView aView, TLinGXYAsynchronousPaintQueueSupport aQueue) {
      gxyView = aView;
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aQueue);
    }

    public void propertyChange(PropertyChangeEvent aEvt) {
      TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
      if (queue != null) {
        if (aEvt.getPropertyName().equals("GXYViewLabelPainter")) {
          try {
            queue.reset();
          }
          catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
        }
      }
      else {
        gxyView.removePropertyChangeListener(this);
      }
    }
  }

  /**
   * Decides whether the next view paint is tracked. Invalidations carrying the "Asynchronous paint
   * update." message come from the Repainter and are ignored, so finished work does not request
   * yet another tracked cycle. Reason 15 is ignored unless paintMode is 0. Whole-view
   * invalidations and those of layers using the asynchronous view, checked with mode 0, request
   * tracking and prolong an open skip window.
   */
  private static class InvalidationListener implements ILcdViewInvalidationListener {
    private WeakReference<Repainter> repainterRef;
    private WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;
    private ILcdGXYView gxyView;
    /**
     * Starts true so the first view paint is tracked.
     */
    private boolean trackingRequested = true;

    public InvalidationListener(ILcdGXYView aView, Repainter aRepainter, TLinGXYAsynchronousPaintQueueSupport aPaintQueue) {
      gxyView = aView;
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aPaintQueue);
      repainterRef = new WeakReference<Repainter>(aRepainter);
    }

    public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
      Repainter repainter = repainterRef.get();
      TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
      if (repainter != null && queue != null) {
        if ("Asynchronous paint update.".equals(aEvent.getMessage())) {
          return;
        }

        if (aEvent.getReason() == 15 && queue.paintMode != 0) {
          return;
        }

        // Only invalidations of the whole view or of asynchronous layers are tracked.
        if (aEvent.getLayer() == null ||
            queue.usesAsynchronousView(aEvent.getLayer(), 0, (ILcdGXYView) aEvent.getView())) {
          trackingRequested = true;
          if (repainter.skippingNonBodies) {
            if (queue.fLogger.isTraceEnabled()) {
              queue.fLogger.trace("Extending delay for non-bodies due to view invalidation: " + aEvent.getMessage());
            }
            repainter.extendSkipDelay();
          }
        }
      } else {
        // After the support is collected the listener removes itself from the known view types and
        // throws for any other view.
        if (gxyView instanceof TLcdGXYViewBufferedImage) {
          ((TLcdGXYViewBufferedImage) gxyView).removeViewInvalidationListener(this);
        }
        else if (gxyView instanceof TLcdGXYViewJPanel) {
          ((TLcdGXYViewJPanel) gxyView).removeViewInvalidationListener(this);
        }
        else if (gxyView instanceof TLcdGXYViewJPanelLightWeight) {
          ((TLcdGXYViewJPanelLightWeight) gxyView).removeViewInvalidationListener(this);
        }
        else {
          throw new IllegalArgumentException("Unsupported view. Cannot paint asynchronously.");
        }
      }
    }

    public boolean isTrackingRequested() {
      return trackingRequested;
    }

    public void clearTrackingRequest() {
      trackingRequested = false;
    }
  }

  /**
   * Schedules view invalidations for asynchronous paint updates. One timer triggers intermediate
   * updates while the paint thread is busy, the other ends the delay during which non-body
   * modes are skipped.
   */
  private class Repainter {
    /**
     * One-shot Swing timer, started by restartIntermediateTimer; its 200 ms default is replaced by
     * the interval on restart. On firing while the thread is busy it invalidates the view and
     * restarts, so with an interval of 500 updates come about every 500 ms until the thread is no
     * longer busy.
     */
    private Timer intermediateTimer = new Timer(200, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (getOrCreatePaintThread().lock) {
          if (!isEmpty()) {
            invalidateLayers(null);
            restartIntermediateTimer();
          }
        }
      }
    });

    /**
     * One-shot timer that closes the skip window; if the thread is idle at that point it
     * invalidates the view so the skipped non-body modes get painted.
     */
    private Timer skipTimer = new Timer(200, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (getOrCreatePaintThread().lock) {
          skippingNonBodies = false;
          if (isEmpty()) {
            invalidateLayers(null);
          }
        }
      }
    });

    private boolean skippingNonBodies = false;
    /**
     * Coalesces repaint requests: set when a repaint is posted and cleared when it runs.
     */
    private boolean invalidationScheduled = false;

    /**
     * First posts an invalidation without repaint of the given layers, or of the whole view when
     * the iterator is null. The iterator is consumed later on the view's paint thread. Then, for
     * auto-updating views, it posts one repaint, or a full invalidation for buffered image views,
     * unless one is already pending.
     */
    private void invalidateLayers(final Iterator aGXYLayers) {
      synchronized (getOrCreatePaintThread().lock) {
        TLinThreadInvocationUtil.invokeLaterInPaintThread(gxyView, new Runnable() {
          public void run() {
            if (aGXYLayers != null) {
              while (aGXYLayers.hasNext()) {
                ILcdGXYLayer layer = (ILcdGXYLayer) aGXYLayers.next();
                gxyView.invalidateGXYLayer(layer, false, paintQueue, "Asynchronous paint update.");
              }
            } else {
              gxyView.invalidate(false, paintQueue, "Asynchronous paint update.");
            }
          }
        });

        if (invalidationScheduled || !gxyView.isAutoUpdate()) {
          return;
        }
        invalidationScheduled = true;
        TLinThreadInvocationUtil.invokeLaterInPaintThread(gxyView, new Runnable() {
          public void run() {
            synchronized (getOrCreatePaintThread().lock) {
              invalidationScheduled = false;
            }
            if ((gxyView instanceof TLcdGXYViewBufferedImage)) {
              gxyView.invalidate(true, paintQueue, "Asynchronous paint update.");
            } else {
              gxyView.repaint();
            }
          }
        });
      }
    }

    /**
     * Restarting the one-shot timer means the window ends skipDelay ms after the latest call: with
     * 200 ms and calls at t and t+150, skipping lasts until t+350.
     */
    private void extendSkipDelay() {
      synchronized (getOrCreatePaintThread().lock) {
        skippingNonBodies = true;
        skipTimer.setRepeats(false);
        skipTimer.setInitialDelay(skipDelay);
        skipTimer.restart();
      }
    }

    /**
     * The next intermediate update fires intermediateUpdateInterval ms after the latest restart.
     */
    private void restartIntermediateTimer() {
      synchronized (getOrCreatePaintThread().lock) {
        intermediateTimer.setRepeats(false);
        intermediateTimer.setInitialDelay(intermediateUpdateInterval);
        intermediateTimer.restart();
      }
    }

    private boolean isSkippingNonBodies() {
      synchronized (getOrCreatePaintThread().lock) {
        return skippingNonBodies;
      }
    }
  }
}

/*
 * Lets a GXY view show asynchronously painted layers. Layers that share this queue are drawn from
 * a buffered image, and a background PaintThread fills that image. START_BUSY and END_BUSY status
 * events from the view open and close a PaintJob cycle. Each paint call adds its layer modes to
 * that cycle, and queueCycle hands the cycle to the thread's per-mode table, merging jobs that are
 * replaced and possibly aborting the job in flight. The thread also runs queued runnables and
 * passes runnables to the view's paint thread. The Repainter uses Swing timers to invalidate or
 * repaint the view when jobs finish, when the skip delay ends, or at intermediate intervals.
 * Listeners and the thread hold the support only weakly, and most shared state is guarded by the
 * thread's lock.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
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
 * One instance serves a single view. It owns the buffer chain, the paint thread and the
 * cycle-tracking state for every wrapper whose queue maps to its asynchronous view.
 */
public class TLinGXYAsynchronousPaintQueueSupport {

  private final ILcdLogger fLogger;

  /**
   * The paint thread exits after this many milliseconds with no work, and getPaintThread then
   * builds a new one on demand.
   */
  private static final int idleTimeout = 10000; // 10 seconds

  /**
   * Holds a priority requested before the thread exists; getPaintThread applies it only when
   * priorityIsSet is true.
   */
  private int priority;
  private boolean priorityIsSet = false;
  private final ILcdGXYAsynchronousPaintQueue supportedPaintQueue;

  private final ILcdGXYView view;
  private final PaintInvalidationListener invalidationListener;
  /**
   * The wrapping chain: bordered around skipping around the core buffers; its asynchronous view is
   * the view that layers of this queue paint into.
   */
  private final BorderedPaintBufferSet asynchronousBuffers;
  private final ILinGXYAsynchronousPaintBufferSet coreBuffers;
  /**
   * Clips already copied from the buffer during the current view paint, so later layers with the
   * same clip skip a second copy; cleared on every START_BUSY.
   */
  private final HashSet<Shape> paintedClips = new HashSet<Shape>();
  /**
   * Copied from the invalidation listener when a cycle starts. When false, the cycle is neither
   * queued early in paint nor at END_BUSY.
   */
  private boolean cycleTracked = true;
  /**
   * Non-null only between START_BUSY and END_BUSY; paint dereferences it, so paint must run inside
   * a cycle.
   */
  private PaintJob currentCycle = null;

  /**
   * Index of the first asynchronous layer in the view, cached between paints.
   */
  private int firstLayerIndex = -1;

  /**
   * The paint thread, lazily created.
   */
  private volatile PaintThread paintThread;

  /**
   * Schedules delayed repaints of the view.
   */
  private final Repainter repainter = new Repainter();

  /**
   * Time in milliseconds we will wait until repainting nonbodies.
   */
  private int skipDelay = 200;

  /**
   * Time in milliseconds a paint call waits for the paint thread before using the buffered image.
   */
  private int synchronousDelay = 30;

  /**
   * 0 = do not intermediately update
   * >0 = extra update
   */
  private int intermediateUpdateInterval = 0;

  /**
   * Indicates whether a running paint cycle may be interrupted by a newly queued one.
   */
  private boolean interruptPainting = true;
  /**
   * Consulted by shouldInterrupt only while interruptPainting is true.
   */
  private TLcdGXYAsynchronousPaintQueue.InterruptMode interruptMode = TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY;

  /**
   * One of EVERYTHING, BODIES or BODIES_AND_SKIP, fixed at construction; it decides how paint
   * treats modes other than the buffered ones.
   */
  private int paintMode = EVERYTHING;

  /**
   * Invalidations carrying this message come from this class itself; PaintInvalidationListener
   * ignores them so that they do not mark the next cycle as tracked.
   */
  public static final String ASYNCHRONOUS_INVALIDATION = "Asynchronous paint update.";
  /**
   * Every mode is drawn from the buffer.
   */
  public static final int EVERYTHING = 0;
  /**
   * Modes outside the buffered path are always painted synchronously on the caller's thread.
   */
  public static final int BODIES = 1;
  /**
   * Modes outside the buffered path are painted synchronously only when no skip delay is running;
   * otherwise they are left out and a delayed repaint is scheduled.
   */
  public static final int BODIES_AND_SKIP = 2;

  /**
   * Uses a border factor of 0, a skip delay of 200 ms and a synchronous delay of 25 ms, overriding
   * the field default of 30.
   */
  public TLinGXYAsynchronousPaintQueueSupport(ILcdGXYView aView, int aPaintMode, ILcdLogger aLogger, ILcdGXYAsynchronousPaintQueue aSupportedPaintQueue) {
    this(aView, aPaintMode, 0., 200, 25, aLogger, aSupportedPaintQueue);
  }

  /**
   * The core buffers must exist before they are wrapped. Listeners are registered on the view's
   * paint thread, and the view type is validated there.
   */
  public TLinGXYAsynchronousPaintQueueSupport(ILcdGXYView aView, int aPaintMode, double aBorderFactor, int aSkipDelay, int aSynchronousDelay, ILcdLogger aLogger, final ILcdGXYAsynchronousPaintQueue aSupportedPaintQueue) {
    fLogger = aLogger;
    supportedPaintQueue = aSupportedPaintQueue;
    paintMode = aPaintMode;
    view = aView;
    skipDelay = aSkipDelay;
    synchronousDelay = aSynchronousDelay;

    // Starts without direct access; setIntermediateUpdateInterval can switch it on later.
    this.coreBuffers = createCoreBufferSet(aView, false, supportedPaintQueue);
    asynchronousBuffers = new BorderedPaintBufferSet(new SkippingPaintBufferSet(this.coreBuffers), aBorderFactor);
    // The property listener holds the support weakly and removes itself once the support has been
    // collected.
    view.addPropertyChangeListener(new ViewPropertyListener(view, this));

    final ILcdStatusListener statusListener = new ViewStatusListener(this);
    invalidationListener = new PaintInvalidationListener(view, repainter, this);
    TLinThreadInvocationUtil.invokeAndWaitInPaintThread(view, new Runnable() {
      public void run() {
        try {
          TLinGXYViewUtil.addStatusListener(view, statusListener);
          TLinGXYViewUtil.addViewInvalidationListener(view, invalidationListener);
        } catch (UnsupportedOperationException uoe) {
          // The registration helpers throw UnsupportedOperationException for view types they
          // cannot handle; that case is reported as an unsupported view.
          throw new IllegalArgumentException("Unsupported view: " + view.getClass() + ". Cannot paint asynchronously.");
        }

        if (view instanceof TLcdGXYViewJPanelLightWeight) {
          // Cached lightweight views are only accepted when invalidateAndWait is disabled.
          boolean cachedView = ((TLcdGXYViewJPanelLightWeight) view).getCachingMode() != 0;
          // The system property must equal "false", ignoring case, for a caching lightweight view
          // to be accepted.
          boolean compatibleWithCachedView = "false".equalsIgnoreCase(System.getProperty("com.luciad.view.gxy.lightweight.invalidateAndWait"));
          if (cachedView && !compatibleWithCachedView) {
            throw new IllegalArgumentException("Asynchronous painting on lightweight views is only supported for DISABLE_CACHING mode.");
          }
        }
      }
    });

    // Layer-specific invalidations raised on the asynchronous view are passed on to the real view
    // on its paint thread, with repaint requested; invalidations without a layer are dropped.
    ILcdGXYView aview = asynchronousBuffers.getAsynchronousView();
    if (aview instanceof TLinGXYAsynchronousView) {
      ((TLinGXYAsynchronousView) aview).addViewInvalidationListener(
          new ILcdViewInvalidationListener() {
            public void viewInvalidated(final TLcdViewInvalidationEvent aEvent) {
              if (aEvent.getLayer() != null) {
                TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
                  public void run() {
                    view.invalidate(true, aEvent.getSource(), aEvent.getMessage());
                  }
                });
              }
            }
          }
      );
    }
  }

  /**
   * Double-checked lazy creation on the volatile field. The thread can set the field back to null
   * when it idles out, so callers must not cache the result.
   */
  private PaintThread getPaintThread() {
    if (paintThread == null) {
      synchronized (this) {
        if (paintThread == null) {
          paintThread = new PaintThread(this, fLogger);
          if (priorityIsSet) {
            paintThread.setPriority(priority);
          }
        }
      }
    }
    return paintThread;
  }

  /**
   * Overridable factory for the innermost buffer set; aEventSource is the paint queue passed by
   * the constructor.
   */
  protected ILinGXYAsynchronousPaintBufferSet createCoreBufferSet(ILcdGXYView aView, boolean aDirectAccess, Object aEventSource) {
    return new TLinGXYAsynchronousPaintBufferSet(aView, aDirectAccess, aEventSource);
  }

  public ILcdGXYView getGXYView() {
    return view;
  }

  public int getPaintMode() {
    return paintMode;
  }

  public double getBorderFactor() {
    return asynchronousBuffers.getBorderFactor();
  }

  public void setBorderFactor(double aFactor) {
    asynchronousBuffers.setBorderFactor(aFactor);
  }

  /**
   * Supported only for the default core buffer type. Any non-zero interval switches on direct
   * access; for example, 500 makes queueCycle start the intermediate timer with a 500 ms delay.
   */
  public void setIntermediateUpdateInterval(int aInterval) {
    if (coreBuffers instanceof TLinGXYAsynchronousPaintBufferSet) {
      intermediateUpdateInterval = aInterval;
      ((TLinGXYAsynchronousPaintBufferSet) coreBuffers).setDirectAccess(intermediateUpdateInterval != 0);
    } else {
      throw new UnsupportedOperationException("Operation not supported for this type of paint queue.");
    }
  }

  public int getIntermediateUpdateInterval() {
    return intermediateUpdateInterval;
  }

  public boolean isInterruptPainting() {
    return interruptPainting;
  }

  public void setInterruptPainting(boolean aInterruptPainting) {
    this.interruptPainting = aInterruptPainting;
  }

  public TLcdGXYAsynchronousPaintQueue.InterruptMode getInterruptMode() {
    return interruptMode;
  }

  public void setInterruptMode(TLcdGXYAsynchronousPaintQueue.InterruptMode aInterruptMode) {
    this.interruptMode = aInterruptMode;
  }

  /**
   * Called for each wrapped layer and mode. A foreign view is painted directly. EVERYTHING mode,
   * or mode 5, takes the buffered path. Other modes are painted synchronously or skipped,
   * depending on isSynchronousPaint.
   */
  public void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    if (fLogger.isTraceEnabled()) {
      // This trace reads currentCycle, so with tracing on, a call outside START_BUSY/END_BUSY
      // fails here.
      fLogger.trace("View asking to paint mode/layer " + TLcdGXYLayer.modeToString(aMode) + "/" + aWrapper.getGXYLayer().getLabel() + "(cycle " + currentCycle.getID() + ")", supportedPaintQueue);
    }

    // A different view, such as a printing or export view, cannot use this queue's buffers.
    if(aGXYView != view) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("-> Synchronous paint for unsupported view.", supportedPaintQueue);
      }

      // pause blocks until the thread is PAUSING, so the layer is not painted by both threads at
      // once.
      try {
        // Pause the paint thread while painting synchronously.
        getPaintThread().pause(false);
        synchronized (aWrapper.getGXYLayer()) {
          // Under the layer's lock, pending synchronous changes are pushed to the asynchronous
          // tracker before painting and copied back afterwards, so both trackers end up equal.
          aWrapper.getAsynchronousGXYLayerChangeTracker().applyChanges(aWrapper.getSynchronousGXYLayerChangeTracker().getChanges());

          aWrapper.getGXYLayer().paint(aGraphics, aMode, aGXYView);

          aWrapper.getSynchronousGXYLayerChangeTracker().applyChanges(aWrapper.getAsynchronousGXYLayerChangeTracker().getChanges());
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } finally {
        // Resumes even when the pause was interrupted, clearing the pause request that pause set.
        getPaintThread().resumePaint();
      }

      return;
    }

    if (paintMode == TLinGXYAsynchronousPaintQueueSupport.EVERYTHING || aMode == 5) {
      // Finds the first layer in view order that belongs to this queue for this mode. A cached
      // index is used when that layer still qualifies and its predecessor does not; otherwise a
      // full scan runs and updates the index.
      ILcdGXYAsynchronousLayerWrapper paintedLayer = null;
      if (firstLayerIndex != -1 && firstLayerIndex < aGXYView.layerCount()) {
        // Optimization: check whether the cached index still points at the first asynchronous layer.
        ILcdLayer paintFirst = aGXYView.getLayer(firstLayerIndex);
        if (isAsynchronousLayerOf(paintFirst, aMode, aGXYView)
            && (firstLayerIndex == 0 || !isAsynchronousLayerOf(aGXYView.getLayer(firstLayerIndex - 1), aMode, aGXYView))) {
          paintedLayer = (ILcdGXYAsynchronousLayerWrapper) paintFirst;
        }
      }
      // Slower initialization step
      for (int i = 0; paintedLayer == null && i < aGXYView.layerCount(); ++i) {
        ILcdLayer layer = aGXYView.getLayer(i);
        // The loop condition stops at the first match because paintedLayer becomes non-null.
        if (isAsynchronousLayerOf(layer, aMode, aGXYView)) {
          paintedLayer = (ILcdGXYAsynchronousLayerWrapper) layer;
          firstLayerIndex = i;
        }
      }
      // Only the first asynchronous layer collects the cycle. From there, matching layers are
      // added, tree nodes that do not match are passed over, and any other layer ends the run.
      // With layers [sync, A1, A2, node, A4, sync, A6], A1, A2 and A4 are added and A6 is not.
      if (paintedLayer == aWrapper) {
        // Proactively queue this cycle.
        for (int i = firstLayerIndex; i < aGXYView.layerCount(); ++i) {
          ILcdLayer layer = aGXYView.getLayer(i);
          if (isAsynchronousLayerOf(layer, aMode, aGXYView)) {
            currentCycle.addLayerMode((ILcdGXYAsynchronousLayerWrapper) layer, aMode);
          } else if (!(layer instanceof ILcdLayerTreeNode)) {
            break;
          }
        }
        if (cycleTracked) {
          if (fLogger.isTraceEnabled()) {
            fLogger.trace("-> Pro-actively queueing asynchronous paint cycle.", supportedPaintQueue);
          }
          // Queued early so the thread can start during the view paint. endPaintCycle queues the
          // same job again after markFinal.
          queueCycle(currentCycle);
        }
      }

      // Give the paint thread up to the synchronous delay before using the buffered image.
      while (!isEmpty() && System.currentTimeMillis() < currentCycle.getCreationTime() + synchronousDelay) {
        // Sleep 5 millis and check again.
        try {
          // Waits in 5 ms steps while the thread has work, up to synchronousDelay after the job
          // was created. With 25 ms, a job created at t is waited on until at most t+25, and then
          // the buffer is used as it stands.
          Thread.sleep(5);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }

      // The first layer always copies the buffer, because the buffer holds all of this queue's
      // layers. Later layers copy only for a clip not yet copied in this cycle. A null clip is
      // never recorded, so it is copied every time.
      if (aWrapper == paintedLayer || paintedClips.contains(aGraphics.getClip()) == false) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("-> Using cached image for mode " + TLcdGXYLayer.modeToString(aMode), supportedPaintQueue);
        }

        asynchronousBuffers.paintFromBuffer(aGraphics, aMode, view);
        if (aGraphics.getClip() != null) {
          paintedClips.add(aGraphics.getClip());
        }
      }
    } else { //mode != EVERYTHING
      // Other modes under BODIES or BODIES_AND_SKIP.
      if (isSynchronousPaint()) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("-> Synchronous paint.", supportedPaintQueue);
        }

        try {
          // Pause the paint thread while painting synchronously.
          getPaintThread().pause(false);
          synchronized (aWrapper.getGXYLayer()) {
            aWrapper.getAsynchronousGXYLayerChangeTracker().applyChanges(aWrapper.getSynchronousGXYLayerChangeTracker().getChanges());

            // The asynchronous view is brought to the real view's current state first, so the
            // synchronous paint uses the same transformation.
            getBuffers().applyViewState(new TLinGXYViewState(view));

            aWrapper.getGXYLayer().paint(aGraphics, aMode, getBuffers().getAsynchronousView());

            aWrapper.getSynchronousGXYLayerChangeTracker().applyChanges(aWrapper.getAsynchronousGXYLayerChangeTracker().getChanges());
          }
        } catch (InterruptedException ie) {
          Thread.currentThread().interrupt();
        } finally {
          getPaintThread().resumePaint();
        }
      } else {
        // Only the first skip in a delay period starts the timer; while nonBodiesDelayed is set,
        // further skips leave the deadline as it is.
        if (skipDelay != 0 && !repainter.nonBodiesDelayed) {
          if (fLogger.isTraceEnabled()) {
            fLogger.trace("-> Skipping non-bodies.");
          }
          // Delay the painting of non-body dependent elements.
          repainter.extendSkipDelay();
        }
      }
    }
  }

  /**
   * True only for wrappers that report themselves asynchronous and whose queue maps this mode and
   * view to this support's asynchronous view, which means they share these buffers.
   */
  private boolean isAsynchronousLayerOf(ILcdLayer aLayer, int aMode, ILcdGXYView aGXYView) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aLayer;
      if (!wrapper.isAsynchronous()) {
        return false;
      }

      ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
      if (queue != null && queue.getGXYAsynchronousView(wrapper, aMode, aGXYView) == asynchronousBuffers.getAsynchronousView()) {
        return true;
      }
    }

    return false;
  }

  private boolean isSynchronousPaint() {
    if (paintMode == BODIES) {
      return true;
    } else if (paintMode == EVERYTHING) {
      return false;
    } else {
      // BODIES_AND_SKIP paints synchronously only when no skip delay is active and the thread's
      // state is anything other than IDLE.
      return !repainter.isDelayActive()
             && getState() != PaintThread.IDLE;
    }
  }

  /**
   * Handles START_BUSY. If the previous cycle was never closed, currentCycle is cleared before the
   * exception so that the next START_BUSY can start again.
   */
  private void startPaintCycle() {
    if (currentCycle != null) {
      currentCycle = null;
      throw new RuntimeException("Cannot correctly determine paint cycles for asynchronous painting. When reporting this error, please include previous painting related exceptions or errors that may have caused this.");
    }
    currentCycle = new PaintJob(this, view, asynchronousBuffers);

    // A cycle is tracked only if a relevant invalidation arrived since the previous START_BUSY, or
    // since reset; the flag is then cleared for the next cycle.
    cycleTracked = this.invalidationListener.isCycleTracked();

    if (fLogger.isTraceEnabled()) {
      if (cycleTracked) {
        fLogger.trace("View paint started - tracking cycle " + currentCycle.getID(), supportedPaintQueue);
      } else {
        fLogger.trace("View paint started - skipping cycle " + currentCycle.getID(), supportedPaintQueue);
      }
    }

    this.invalidationListener.clearCycleTracking();
    paintedClips.clear();
  }

  /**
   * Handles END_BUSY. currentCycle is cleared in finally even if queueing throws, so the next
   * START_BUSY does not fail.
   */
  private void endPaintCycle() {
    try {
      if (cycleTracked) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("View paint ended - finishing cycle " + currentCycle.getID(), supportedPaintQueue);
        }
        currentCycle.markFinal();

        queueCycle(currentCycle);
      } else {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("View paint ended - skipping cycle " + currentCycle.getID(), supportedPaintQueue);
        }
      }
    } finally {
      currentCycle = null;
    }
  }

  /**
   * Checks whether this paint queue is currently dealing with the asynchronous drawing of some work.
   * @return <code>true</code> if this paint queue has work planned,
   * <code>false</code> otherwise.
   */
  public boolean isPainting() {
    // True in every thread state except PAUSING, which is the state the thread enters while it
    // waits.
    return getState() != PaintThread.PAUSING;
  }

  public void setSkipDelay(int aDelay) {
    this.skipDelay = aDelay;
  }

  public int getSkipDelay() {
    return this.skipDelay;
  }

  public void setSynchronousDelay(int aSynchronousDelay) {
    this.synchronousDelay = aSynchronousDelay;
  }

  public int getSynchronousDelay() {
    return this.synchronousDelay;
  }

  public boolean isEmpty() {
    // True whenever the thread state is not IDLE. notifyIfIdle and the start of each work pass set
    // IDLE, so queued work makes this false right away.
    return getState() != PaintThread.IDLE;
  }

  /**
   * A null view maps to this support's own view, a foreign view to itself, and this support's view
   * to the buffered asynchronous view.
   */
  public ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    if (aGXYView == null) {
      return view;
    } else if (aGXYView != view) { // another view: paint directly in it
      return aGXYView;
    } else {
      return asynchronousBuffers.getAsynchronousView();
    }
  }

  public ILinGXYAsynchronousPaintBufferSet getBuffers() {
    return asynchronousBuffers;
  }

  public ILinGXYAsynchronousPaintBufferSet getCoreBuffers() {
    return coreBuffers;
  }

  /**
   * Holds the thread lock around the call; pause inside it waits with lock.wait, which releases
   * that monitor while waiting.
   */
  public void invokeAndWait(Runnable aRunnable) throws InterruptedException {
    synchronized (getPaintThread().lock) {
      // Pauses the paint thread, runs pending EDT runnables when on the paint thread, then runs the runnable.
      getPaintThread().invokeAndWait2(view, aRunnable);
    }
  }

  public void invokeLater(Runnable aRunnable) {
    synchronized (getPaintThread().lock) {
      getPaintThread().invokeLater(aRunnable);
    }
  }

  /**
   * The runnable is queued on the paint thread, which later hands it to the view's paint thread.
   */
  public void invokeLaterInEDT(Runnable aRunnable) {
    synchronized (getPaintThread().lock) {
      getPaintThread().addEdtRunnable(new PaintThread.EdtRunnable(view, aRunnable));
    }
  }

  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    asynchronousBuffers.addGXYAsynchronousPaintListener(aListener);
  }

  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    asynchronousBuffers.removeGXYAsynchronousPaintListener(aListener);
  }

  public int getPriority() {
    if (paintThread != null) {
      return paintThread.getPriority();
    }
    // With no thread yet, returns the stored priority, or else the calling thread's priority.
    return priorityIsSet ? priority : Thread.currentThread().getPriority();
  }

  /**
   * Before the thread exists the value is stored; afterwards it goes straight to the live thread.
   */
  public void setPriority(int aPriority) {
    if (paintThread == null) {
      priority = aPriority;
      priorityIsSet = true;
    } else {
      paintThread.setPriority(aPriority);
    }
  }

  /**
   * Cycles with no modes are dropped. Otherwise the job is prepared once and then registered under
   * each of its modes.
   */
  private void queueCycle(PaintJob aCycle) {
    if (aCycle.iterateModes().hasNext()) {
      aCycle.prepare();
      PaintThread thread;
      // The field comparison below sees null or a new thread when the thread that was used exited
      // meanwhile, and then the whole registration runs again on a fresh thread.
      do {
        thread = getPaintThread();
        synchronized (thread.lock) {
          Iterator modes = aCycle.iterateModes();
          int mode;
          while (modes.hasNext()) {
            mode = (Integer) modes.next();
            Object oldCycle = thread.cyclesByMode.get(new Integer(mode));
            thread.cyclesByMode.put(mode, aCycle);
            // A replaced job is merged only when no mode refers to it any more. If C1 holds modes
            // 1 and 2 and C2 takes mode 1, C1 keeps mode 2 and nothing is merged; if C3 then takes
            // mode 2, C3 merges C1.
            if (oldCycle != null && oldCycle != aCycle && !thread.cyclesByMode.contains(oldCycle)) {
              aCycle.mergeFrom((PaintJob) oldCycle);
            }
          }
          if (!thread.cyclesByMode.isEmpty()) {
            // Only the in-flight job's modes that the new cycle covers are aborted.
            if (shouldInterrupt(aCycle) && thread.flushCycle != null) {
              thread.flushCycle.abortModes(aCycle.iterateModes());
            }
            thread.notifyIfIdle();
            // Each queued cycle restarts the intermediate timer, so updates come at most one
            // interval after the latest queueing.
            if (intermediateUpdateInterval > 0) {
              repainter.scheduleIntermediateUpdate();
            }
          }
        }
        // Queue again on a fresh thread if this one timed out before taking the work.
      } while (thread != paintThread);
    } else {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Skipping empty asynchronous paint cycle.");
      }
    }
  }

  /**
   * No interrupt when interrupting is off, when nothing is being painted, or when the running job
   * is this cycle. ALWAYS always interrupts. NON_OVERLAPPING_PAINTS_ONLY interrupts when the world
   * references differ or the two view states do not intersect, so a small pan leaves the running
   * job alone.
   */
  private boolean shouldInterrupt(PaintJob aCycle) {
    if (!interruptPainting) {
      return false;
    }
    if (getPaintThread().flushCycle == null) {
      return false;
    }
    if (getPaintThread().flushCycle == aCycle) {
      return false;
    }
    if (interruptMode == TLcdGXYAsynchronousPaintQueue.InterruptMode.ALWAYS) {
      return true;
    }
    if (interruptMode == TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY) {
      TLinGXYViewState state1 = aCycle.getViewState();
      TLinGXYViewState state2 = getPaintThread().flushCycle.getViewState();
      if (!state1.getXYWorldReference().equals(state2.getXYWorldReference())) {
        return true;
      }
      boolean overlap = ViewStateOverlap.viewStatesIntersect(state1, state2);
      return !overlap;
    }

    throw new IllegalArgumentException(
        "Interrupt mode '" + interruptMode + "' is not supported.");

  }

  /**
   * A flush pause halts the thread without creating one. The buffers and queued cycles are then
   * dropped, and tracking is switched on again so that the next view paint queues a fresh cycle.
   */
  public void reset() throws InterruptedException {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Reset asynchronous painting system.", supportedPaintQueue);
    }
    if (paintThread != null) {
      getPaintThread().pause(true);
    }
    asynchronousBuffers.reset();
    if (paintThread != null) {
      getPaintThread().reset();
      getPaintThread().resumePaint();
    }
    this.invalidationListener.cycleTracked = true;
  }

  /**
   * Creates the paint thread if none exists, so every state query can start one.
   */
  private int getState() {
    synchronized (getPaintThread().lock) {
      return getPaintThread().state;
    }
  }

  /**
   * A running counter used in thread names: it grows by one per thread created, modulo
   * Integer.MAX_VALUE, and never falls when a thread exits.
   */
  public static int getPaintThreadCount() {
    return PaintThread.threadCount;
  }

  /**
   * Daemon worker that holds the support weakly. Each pass runs one task, in the order runnable,
   * EDT hand-off, then paint job.
   */
  private static class PaintThread extends Thread {
    private ILcdLogger fLogger;

    private static int threadCount = 0;

    /**
     * The queued paint cycle for each mode.
     */
    private final Hashtable<Integer, PaintJob> cyclesByMode = new Hashtable<Integer, PaintJob>();
    /**
     * FIFO queue filled by invokeLater; its entries are run on this thread.
     */
    private final LinkedList<Runnable> runnables = new LinkedList<Runnable>();
    /**
     * FIFO queue filled by invokeLaterInEDT; each entry is passed on to the view's paint thread.
     */
    private final LinkedList<EdtRunnable> edtRunnables = new LinkedList<EdtRunnable>();

    /**
     * Runnables handed to the paint thread of the view that have not run yet.
     */
    private final LinkedList<CancellableRunnable> pendingEdtRunnables = new LinkedList<CancellableRunnable>();
    /**
     * Set by pause(false); it stops all work until resumePaint.
     */
    private boolean pauseRequested = false;
    /**
     * Set by pause(true); it stops taking paint jobs, but queued runnables still run.
     */
    private boolean flushRequested = false;
    /**
     * PAUSING means waiting, IDLE means woken or working, and RUNNING is set after a pass when
     * nothing is left to do.
     */
    private int state = IDLE;
    private static final int RUNNING = 1;
    private static final int PAUSING = 2;
    private static final int IDLE = 3;
    /**
     * Guards the queues, flags, state and flushCycle; the enclosing class and the Repainter also
     * synchronize on it.
     */
    public final Object lock = new Object();
    private final WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;
    /**
     * The job being painted, set and cleared under the lock and read by shouldInterrupt.
     */
    private PaintJob flushCycle;

    public PaintThread(TLinGXYAsynchronousPaintQueueSupport aQueuer, ILcdLogger aLogger) {
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aQueuer);
      fLogger = aLogger;
      // Fields are set before start(), since the new thread reads them at once.
      threadCount = (threadCount + 1) % Integer.MAX_VALUE;
      super.setName("Asynchronous Paint Thread " + threadCount);
      try {
        // A daemon thread does not keep the JVM alive; if that is refused, the thread runs as a
        // normal one.
        setDaemon(true);
      } catch (SecurityException se) {
        fLogger.warn("No permission to make a daemon paint thread, creating a regular thread.", aQueuer.supportedPaintQueue);
      }
      start();
    }

    public boolean isTraceOn() {
      return fLogger.isTraceEnabled();
    }

    public void setTraceOn(boolean aTraceOn) {
      fLogger = TLinFilteredLogger.setTraceOn(fLogger, this, aTraceOn);
    }

    /**
     * Returns only once the thread reports PAUSING, waking every second to check again. The
     * request flag stays set until resumePaint.
     */
    public void pause(boolean aFlush) throws InterruptedException {
      synchronized (lock) {
        if (aFlush) {
          flushRequested = true;
        } else {
          pauseRequested = true;
        }
        while (getWorkerState() != PAUSING) {
          lock.wait(1000);
        }
      }
    }

    /**
     * Clears both requests and wakes the thread only if work is waiting.
     */
    public void resumePaint() {
      synchronized (lock) {
        pauseRequested = false;
        flushRequested = false;
        notifyIfIdle();
      }
    }

    /**
     * Loop: wait under the lock while shouldWait holds, then take one task, apply the changes of
     * all queued jobs, and run the task outside the lock. Exceptions go to the view's paint
     * exception handler.
     */
    public void run() {
      while (true) {
        try {
          Runnable runnable;
          EdtRunnable EDTRunnable;
          List<PaintJob> synchronizationCycles;

          synchronized (lock) {
            long timeToShutDown = System.currentTimeMillis() + idleTimeout;
            while (shouldWait()) {
              // Re-start a "pause period"
              state = PAUSING;
              // Wakes pause() callers waiting for PAUSING.
              lock.notifyAll();

              // Take a strong reference when we want to work with it.
              TLinGXYAsynchronousPaintQueueSupport k = queueRef.get();
              // The support has been collected, so the thread ends.
              if (k == null) {
                if (fLogger.isTraceEnabled()) {
                  fLogger.trace("Paint queue has been garbage collected; dying.");
                }
                return;
              }

              // Work held back by a pause or a pending hand-off resets the deadline, so the thread
              // does not exit while work is queued.
              if (hasAnyWork()) {
                timeToShutDown = System.currentTimeMillis() + idleTimeout;
              }

              if (System.currentTimeMillis() > timeToShutDown) {
                if (fLogger.isTraceEnabled()) {
                  fLogger.trace("Paint thread has been inactive for more than 10 seconds; dying.");
                }
                // Let the queue create a new paint thread when needed.
                synchronized (k) {
                  // Cleared under the support's monitor, the same one getPaintThread locks.
                  k.paintThread = null;
                }
                return;
              } else {
                k = null; // Drop the strong reference while waiting.
              }

              // The 5 s timeout makes the loop recheck collection and the idle deadline even when
              // no one notifies.
              lock.wait(5000); // Wake up regularly to check for garbage collection and the idle timeout.
            }

            // Mark as resuming
            state = IDLE;

            // Collect next tasks
            runnable = pollRunnable();
            EDTRunnable = runnable == null ? pollEdtRunnable() : null;
            flushCycle = runnable == null && EDTRunnable == null ? pollCycle() : null;
            // Snapshot of jobs still queued, taken after pollCycle removed the selected job's
            // modes; their changes are applied outside the lock.
            synchronizationCycles = new ArrayList<PaintJob>(cyclesByMode.values());
          }
          for (PaintJob cycle : synchronizationCycles) {
            cycle.applyChanges();
          }

          // Execute task (don't do any selection when executing!)
          if (flushCycle != null) {
            // Painted outside the lock so that queueCycle can replace jobs and abort this job's
            // modes meanwhile.
            flushCycle.paint();
          }
          if (runnable != null) {
            runnable.run();
          }
          if (EDTRunnable != null) {
            // While the hand-off is pending, shouldWait keeps the thread waiting until the view
            // thread, or invokeAndWait2, runs it.
            CancellableRunnable cancellableRunnable = new CancellableRunnable(EDTRunnable);

            synchronized (lock) {
              pendingEdtRunnables.add(cancellableRunnable);

              // The view is held weakly; the runnable is handed over only while it is still
              // reachable.
              ILcdGXYView view = cancellableRunnable.delegate.viewRef.get();
              if (view != null) {
                TLinThreadInvocationUtil.invokeLaterInPaintThread(view, cancellableRunnable);
              }
            }
          }

          // Update the state and notify waiting threads.
          synchronized (lock) {
            // Nothing left to do: report RUNNING and wake waiters; the next pass switches to
            // PAUSING.
            if (shouldWait()) {
              state = RUNNING;
              lock.notifyAll();
            }

            if (flushCycle != null) {
              // Take a strong reference when we want to work with it.
              TLinGXYAsynchronousPaintQueueSupport k = queueRef.get();
              // Only finished jobs trigger a repaint, limited to the layers of that job.
              if (k != null && flushCycle.isComplete()) {
                k.repainter.scheduleRepaint(flushCycle.iterateLayers());
              }
            }
            flushCycle = null;
          }
        } catch (InterruptedException ie) {
          // Allow dying
        } catch (Exception e) {
          TLinGXYAsynchronousPaintQueueSupport k = queueRef.get();
          k.getGXYView().getPaintExceptionHandler().handlePaintException(e, null);
        }
      }
    }

    /**
     * Uses internal variables that are updated in a synchronized context
     */
    private boolean shouldWait() {
      // && binds tighter than ||. So with flushRequested set and one runnable queued, this is
      // false and the runnable runs; once the runnables are drained, it becomes true and the
      // thread waits even though jobs are queued.
      return !pendingEdtRunnables.isEmpty()
             || pauseRequested
             || (flushRequested || cyclesByMode.isEmpty())
                && runnables.isEmpty()
                && edtRunnables.isEmpty();
    }

    /**
     * Uses internal variables that are updated in a synchronized context
     */
    private boolean hasAnyWork() {
      // Used only to push back the idle deadline; unlike shouldWait, it ignores the pause and
      // flush flags.
      return !pendingEdtRunnables.isEmpty()
             || !cyclesByMode.isEmpty()
             || !runnables.isEmpty()
             || !edtRunnables.isEmpty();
    }

    /**
     * Uses internal variables that are updated in a synchronized context
     */
    private EdtRunnable pollEdtRunnable() {
      // Also called from invokeAndWait2 on another thread, which is why it takes the lock itself.
      EdtRunnable result;
      synchronized (lock) {
        if (edtRunnables.isEmpty()) {
          return null;
        }

        result = edtRunnables.removeFirst();
      }
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(this.toString() + " selected EDTrunnable " + result.toString());
      }
      return result;
    }

    /**
     * Uses internal variables that are updated in a synchronized context
     */
    private synchronized Runnable pollRunnable() {
      if (runnables.isEmpty()) {
        return null;
      }

      Runnable result = runnables.removeFirst();
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(this.toString() + " selected runnable " + result.toString());
      }
      return result;
    }

    /**
     * Uses internal variables that are updated in a synchronized context
     */
    private synchronized PaintJob pollCycle() {
      // Hashtable value order decides which job is taken, not queue age. The job is removed only
      // from the modes it still holds; modes taken over by newer jobs stay queued.
      if (cyclesByMode.isEmpty()) {
        return null;
      }

      PaintJob result = cyclesByMode.values().iterator().next();
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(this.toString() + " selected cycle " + result.getID());
      }

      Iterator modes = result.iterateModes();
      int mode;
      while (modes.hasNext()) {
        mode = (Integer) modes.next();
        if (cyclesByMode.get(new Integer(mode)) == result) {
          cyclesByMode.remove(new Integer(mode));
        }
      }
      return result;
    }

    public int getWorkerState() {
      synchronized (lock) {
        return state;
      }
    }

    /**
     * Drops queued jobs only; runnables and hand-offs stay.
     */
    public void reset() {
      synchronized (lock) {
        cyclesByMode.clear();
      }
    }

    /**
     * Runnables come before any paint job, so they run ahead of queued painting.
     */
    public void invokeLater(Runnable aRunnable) {
      synchronized (lock) {
        runnables.addLast(aRunnable);

        notifyIfIdle();
      }
    }

    /**
     * From another thread, the paint thread is paused first. On the view's paint thread, hand-offs
     * already passed on are run and cancelled, so their queued copies do nothing, and queued EDT
     * runnables are drained, all before aRunnable. This keeps earlier-queued work ahead of it.
     */
    public void invokeAndWait2(ILcdGXYView aView, Runnable aRunnable) throws InterruptedException {
      try {
        if (Thread.currentThread() != this) {
          pause(false);
        }
        if (TLinThreadInvocationUtil.isPaintThread(aView)) {
          // On the paint thread of the view: run pending and queued EDT runnables first.
          while (true) {
            CancellableRunnable cancellableRunnable;
            synchronized (lock) {
              if (pendingEdtRunnables.isEmpty()) {
                break;
              }
              cancellableRunnable = pendingEdtRunnables.removeFirst();
            }
            cancellableRunnable.run();
            // Cancel after running, so the copy still queued on the view thread does nothing.
            cancellableRunnable.cancel();
          }
          for (Runnable runnable = pollEdtRunnable(); runnable != null; runnable = pollEdtRunnable()) {
            runnable.run();
          }

        }
        aRunnable.run();
      } finally {
        if (Thread.currentThread() != this) {
          resumePaint();
        }
      }
    }

    /**
     * Wraps a hand-off so that it runs at most once, from whichever side gets to it first.
     */
    private class CancellableRunnable implements Runnable {
      private boolean cancelled = false;
      private final EdtRunnable delegate;

      public CancellableRunnable(EdtRunnable aRunnable) {
        delegate = aRunnable;
      }

      public void cancel() {
        cancelled = true;
      }

      public void run() {
        if (!cancelled) {
          try {
            delegate.run();
          } finally {
            // Removal happens in finally, so the paint thread is released even if the delegate
            // throws.
            synchronized (lock) {
              pendingEdtRunnables.remove(this);
              notifyIfIdle();
            }
          }
        }
      }
    }

    private static class EdtRunnable implements Runnable {
      /**
       * Weak, so queued work does not keep the view alive.
       */
      private final WeakReference<ILcdGXYView> viewRef;
      private final Runnable delegate;

      public EdtRunnable(ILcdGXYView aView, Runnable aRunnable) {
        viewRef = new WeakReference<ILcdGXYView>(aView);
        delegate = aRunnable;
      }

      public void run() {
        delegate.run();
      }
    }

    public void addEdtRunnable(EdtRunnable aRunnable) {
      synchronized (lock) {
        edtRunnables.addLast(aRunnable);

        notifyIfIdle();
      }
    }

    /**
     * Uses internal variables that are updated in a synchronized context
     */
    private void notifyIfIdle() {
      // Called with the lock held. It sets IDLE and wakes the thread only when shouldWait is
      // false.
      if (!shouldWait()) {
        state = IDLE;
        lock.notifyAll();
      }
    }
  }

  /**
   * Maps START_BUSY and END_BUSY from the view to the start and end of a paint cycle. Once the
   * support is collected, it removes itself from the event source; only the three supported view
   * types are handled.
   */
  private static class ViewStatusListener implements ILcdStatusListener {
    private WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;

    public ViewStatusListener(TLinGXYAsynchronousPaintQueueSupport aQueue) {
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aQueue);
    }

    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // Take a strong reference to work with it.
      TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
      if (queue != null) {
        // START_BUSY starts a paint cycle and END_BUSY ends one.
        if (aStatusEvent.getID() == TLcdStatusEvent.START_BUSY) {
          queue.startPaintCycle();
        }
        if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
          queue.endPaintCycle();
        }
      } else {
        // The queue was garbage collected: unregister this listener.
        Object source = aStatusEvent.getSource();
        if (source instanceof TLcdGXYViewBufferedImage) {
          ((TLcdGXYViewBufferedImage) source).removeStatusListener(this);
        } else if (source instanceof TLcdGXYViewJPanel) {
          ((TLcdGXYViewJPanel) source).removeStatusListener(this);
        } else if (source instanceof TLcdGXYViewJPanelLightWeight) {
          ((TLcdGXYViewJPanelLightWeight) source).removeStatusListener(this);
        } else {
          throw new IllegalArgumentException("Unsupported view. Cannot paint asynchronously.");
        }
      }
    }
  }

  /**
   * Resets the support when the view's "GXYViewLabelPainter" property changes, discarding buffered
   * and queued work.
   */
  private static class ViewPropertyListener implements PropertyChangeListener {
    private WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;
    private ILcdGXYView view;

    public ViewPropertyListener(ILcdGXYView aView, TLinGXYAsynchronousPaintQueueSupport aQueue) {
      view = aView;
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aQueue);
    }

    public void propertyChange(PropertyChangeEvent aEvt) {
      // Take a strong reference to work with it.
      TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();
      if (queue != null) {
        if (aEvt.getPropertyName().equals("GXYViewLabelPainter")) {
          try {
            queue.reset();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
        }
      } else {
        // The support is gone, so the listener unregisters itself.
        view.removePropertyChangeListener(this);
      }
    }
  }

  /**
   * Decides whether the next view paint is tracked. Whole-view invalidations, and invalidations of
   * layers that share this queue, set the flag and, during a skip delay, push the delay back.
   */
  private static class PaintInvalidationListener implements ILcdViewInvalidationListener {
    private WeakReference<Repainter> repainterRef;
    private WeakReference<TLinGXYAsynchronousPaintQueueSupport> queueRef;
    private ILcdGXYView view;
    /**
     * Starts true so that the first view paint is queued; reset sets it true again.
     */
    private boolean cycleTracked = true;

    public PaintInvalidationListener(ILcdGXYView aView, Repainter aRepainter, TLinGXYAsynchronousPaintQueueSupport aPaintQueue) {
      view = aView;
      queueRef = new WeakReference<TLinGXYAsynchronousPaintQueueSupport>(aPaintQueue);
      repainterRef = new WeakReference<Repainter>(aRepainter);
    }

    public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
      Repainter repainter = repainterRef.get();
      TLinGXYAsynchronousPaintQueueSupport queue = queueRef.get();

      if (repainter != null && queue != null) {
        if (ASYNCHRONOUS_INVALIDATION.equals(aEvent.getMessage())) {
          return;
        }
        // Under the non-EVERYTHING paint modes, invalidations with reason 15 do not affect
        // tracking.
        if (aEvent.getReason() == 15 && queue.paintMode != EVERYTHING) {
          return;
        }
        // The EVERYTHING constant is passed as the layer mode for this test.
        if (aEvent.getLayer() == null || queue.isAsynchronousLayerOf(aEvent.getLayer(), EVERYTHING, (ILcdGXYView) aEvent.getView())) {
          cycleTracked = true;
          if (repainter.nonBodiesDelayed) {
            if (queue.fLogger.isTraceEnabled()) {
              queue.fLogger.trace("Extending delay for non-bodies due to view invalidation: " + aEvent.getMessage());
            }
            repainter.extendSkipDelay();
          }
        }
      } else {
        // The queue was garbage collected: unregister this listener.
        if (view instanceof TLcdGXYViewBufferedImage) {
          ((TLcdGXYViewBufferedImage) view).removeViewInvalidationListener(this);
        } else if (view instanceof TLcdGXYViewJPanel) {
          ((TLcdGXYViewJPanel) view).removeViewInvalidationListener(this);
        } else if (view instanceof TLcdGXYViewJPanelLightWeight) {
          ((TLcdGXYViewJPanelLightWeight) view).removeViewInvalidationListener(this);
        } else {
          throw new IllegalArgumentException("Unsupported view. Cannot paint asynchronously.");
        }
      }
    }

    public boolean isCycleTracked() {
      return cycleTracked;
    }

    public void clearCycleTracking() {
      cycleTracked = false;
    }
  }

  /**
   * Schedules view refreshes through Swing timers and the view's paint thread; its flags are
   * guarded by the paint thread lock.
   */
  private class Repainter {
    /**
     * Fires once per restart and, while the thread has work, invalidates the whole view and
     * restarts itself, giving regular updates during long jobs.
     */
    private Timer intermediateTimer = new Timer(200, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (getPaintThread().lock) {
          if (!isEmpty()) {
            scheduleRepaint(null);
            scheduleIntermediateUpdate();
          }
        }
      }
    });
    /**
     * Ends the skip delay; when the thread state is not IDLE, it also schedules a whole-view
     * repaint so the skipped modes get painted.
     */
    private Timer skipDelayTimer = new Timer(200, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        synchronized (getPaintThread().lock) {
          nonBodiesDelayed = false;
          if (isEmpty()) {
            scheduleRepaint(null);
          }
        }
      }
    });

    /**
     * True from extendSkipDelay until skipDelayTimer fires.
     */
    private boolean nonBodiesDelayed = false;
    /**
     * Keeps at most one repaint request waiting on the view's paint thread.
     */
    private boolean repaintPending = false;

    /**
     * Always queues an invalidation without repaint, for the given layers or for the whole view
     * when none are given. An auto-updating view also gets one repaint, unless a repaint is
     * already pending. The iterator is read later on the view's paint thread.
     */
    private void scheduleRepaint(final Iterator aGXYLayers) {
      synchronized (getPaintThread().lock) {
        // Invalidate the given layers, or the whole view when no layers are given.
        TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
          public void run() {
            if (aGXYLayers != null) {
              while (aGXYLayers.hasNext()) {
                ILcdGXYLayer layer = (ILcdGXYLayer) aGXYLayers.next();
                view.invalidateGXYLayer(layer, false, supportedPaintQueue, ASYNCHRONOUS_INVALIDATION);
              }
            } else {
              view.invalidate(false, supportedPaintQueue, ASYNCHRONOUS_INVALIDATION);
            }
          }
        });

        // Schedule at most one pending repaint, and only for auto-updating views.
        if (repaintPending || !view.isAutoUpdate()) {
          return;
        }
        repaintPending = true;
        TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
          public void run() {
            synchronized (getPaintThread().lock) {
              repaintPending = false;
            }
            // Buffered-image views are refreshed by invalidating with repaint; other views are
            // refreshed by repaint().
            if (view instanceof TLcdGXYViewBufferedImage) {
              view.invalidate(true, supportedPaintQueue, ASYNCHRONOUS_INVALIDATION);
            } else {
              view.repaint();
            }
          }
        });
      }
    }

    /**
     * Each call moves the deadline to skipDelay ms after the call. With 200 ms, calls at t=0 and
     * t=150 make the timer fire at t=350.
     */
    private void extendSkipDelay() {
      synchronized (getPaintThread().lock) {
        nonBodiesDelayed = true;
        skipDelayTimer.setRepeats(false);
        skipDelayTimer.setInitialDelay(skipDelay);
        skipDelayTimer.restart();
      }
    }

    private void scheduleIntermediateUpdate() {
      synchronized (getPaintThread().lock) {
        intermediateTimer.setRepeats(false);
        // The delay is reread on every restart, so interval changes apply from the next queued
        // cycle.
        intermediateTimer.setInitialDelay(intermediateUpdateInterval);
        intermediateTimer.restart();
      }
    }

    private boolean isDelayActive() {
      synchronized (getPaintThread().lock) {
        return nonBodiesDelayed;
      }
    }
  }
}

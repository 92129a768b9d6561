package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

/**
 * While enabled, this overlay painter keeps the painter thread from starting a new frame while a flush
 * is being committed.
 * <p/>
 * {@link #beginPaint} is called from <code>preRender</code> and waits while a commit is pending.
 * {@link #endPaint} is called from <code>postRender</code>.
 * {@link #awaitCommit} (typically invoked from another thread) waits until the current frame has finished,
 * unless it is invoked on the painter thread itself, and then blocks new frames until {@link #releaseCommit}
 * is invoked.
 */
class PaintSyncListener implements OverlayPainter {

  /**
   * Weak references so the painter does not keep the view or the layer alive.
   */
  private final WeakReference<ILspView> viewRef;
  /** For logging purposes only */
  private final WeakReference<ILspLayer> layerRef;
  /**
   * All state is guarded by this object's monitor.
   */
  private boolean commitPending;
  private boolean paintInProgress;
  private Thread paintThread;
  private boolean cancelled;
  private boolean enabled;

  public PaintSyncListener(ILspView view, ILspLayer layer) {
    viewRef = new WeakReference<ILspView>(view);
    layerRef = new WeakReference<ILspLayer>(layer);
  }

  @Override
  public void postInit(ILspView view, ILcdGLDrawable paintContext) {
    // Does nothing.
  }

  @Override
  public void preDispose(ILspView view, ILcdGLDrawable paintContext) {
    // Does nothing.
  }

  @Override
  public void preRender(ILspView view, ILcdGLDrawable paintContext) {
    beginPaint();
  }

  @Override
  public void prePaintPhase(ILspView view, ILcdGLDrawable paintContext, TLspPaintPhase renderConfig) {
    // Does nothing.
  }

  @Override
  public void postPaintPhase(ILspView view, ILcdGLDrawable paintContext, TLspPaintPhase renderConfig) {
    // Does nothing.
  }

  @Override
  public void postRender(ILspView view, ILcdGLDrawable paintContext) {
    endPaint();
  }

  private synchronized void beginPaint() {
    // Do not start a frame while a commit is pending on another thread.
    try {
      // The loop also covers spurious wakeups. cancel releases it.
      while (commitPending && !cancelled) {
        wait();
      }
      // A disabled listener lets frames run untracked, so awaitCommit never waits for them.
      if (enabled && !cancelled) {
        paintInProgress = true;
        paintThread = Thread.currentThread();
      }
    } catch (InterruptedException e) {
      // The interrupt surfaces as an unchecked exception on the painter thread.
      throw new RuntimeException(e);
    }
  }

  private synchronized void endPaint() {
    // Signal this thread is done rendering.
    paintInProgress = false;
    paintThread = null;
    // Wakes a commit waiting in awaitCommit.
    notify();
  }

  public synchronized void awaitCommit() {
    try {
      // Wait for the current frame to finish, unless this is the painter thread itself.
      while (paintInProgress && paintThread != Thread.currentThread() && !cancelled) {
        wait();
      }
      if (enabled && !cancelled) {
        // The paint thread will be blocked from starting another frame until this field is reset through releaseCommit.
        commitPending = true;
      }
    } catch (InterruptedException e) {
      // When interrupted, commitPending is left unset, so the paint thread is not blocked for this
      // commit.
      if (PaintGroup2.logger.isDebugEnabled()) {
        PaintGroup2.logger.debug("Synchronization for layer " + layerRef.get() + " interrupted, not waiting for paint thread", e);
      }
    }
  }

  public synchronized void releaseCommit() {
    commitPending = false;
    notify();
  }

  public synchronized void cancel() {
    cancelled = true;
    notifyAll();
  }

  /**
   * Has no effect once the view is collected. All state is reset and every waiter is woken, so no
   * thread stays blocked across the change.
   */
  public synchronized void setEnabled(boolean enabledNew) {
    if (this.enabled == enabledNew) {
      return;
    }
    ILspView view = viewRef.get();
    if (view != null) {
      if (enabledNew) {
        view.addViewListener(this);
      } else {
        view.removeViewListener(this);
      }
      paintInProgress = false;
      paintThread = null;
      commitPending = false;
      enabled = enabledNew;
      notifyAll();
    }
  }

  public synchronized boolean isEnabled() {
    return enabled;
  }

  public ILspView getView() {
    return viewRef.get();
  }
}

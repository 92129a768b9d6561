package com.luciad.view.gxy.asynchronous.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.view.gxy.asynchronous.ALinGXYAsynchronousPaintBufferSet;
import com.luciad.internal.view.gxy.asynchronous.ILinGXYAsynchronousPaintBufferSet;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousPaintBufferSet;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousPaintQueueSupport;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYViewState;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.List;

/**
 * Asynchronous paint queue supporting Lightspeed-based rendering.
 * <p/>
 * This implementation supports offscreen Lightspeed-based rendering.
 * It only accepts {@link TLcdGXYLspAsynchronousLayerWrapper} wrappers.
 */
public class TLcdGXYLspAsynchronousPaintQueue implements ILcdGXYAsynchronousPaintQueue {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLspAsynchronousPaintQueue.class.getName());
  private final TLinGXYAsynchronousPaintQueueSupport queueSupport;


  /**
   * Creates a new instance.
   *
   * @param aView the GXY view that may be painted into
   */
  public TLcdGXYLspAsynchronousPaintQueue(ILcdGXYView aView) {
    // The support is built with a zero/zero-valued configuration and its core buffer set is
    // replaced by a CombinedBufferSet, so every paint is routed through the Lightspeed/GXY split
    // below.
    queueSupport = new TLinGXYAsynchronousPaintQueueSupport(aView, 0, 0.0, 0, 0, sLogger, this) {
      @Override
      protected ILinGXYAsynchronousPaintBufferSet createCoreBufferSet(ILcdGXYView aView, boolean aDirectAccess, Object aEventSource) {
        return new CombinedBufferSet(aView, aEventSource);
      }
    };
  }

  /**
   * Returns the GXY view to which this queue delegates its painting.
   *
   * @return The GXY view to which this queue delegates its painting.
   */
  public ILcdGXYView getGXYView() {
    return queueSupport.getGXYView();
  }

  public void paint(Graphics aGraphics, ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    // Checked before resizing so an unsupported wrapper fails fast without touching the buffers.
    if (!(aWrapper instanceof TLcdGXYLspAsynchronousLayerWrapper)) {
      throw new IllegalArgumentException("This paint queue implementation only supports TLcdGXYLspAsynchronousLayerWrapper instances. " +
                                         "Encountered " + aWrapper);
    }

    // Ensure the buffers have the right size before proceeding.
    ((CombinedBufferSet) getCoreBuffers()).resize(aGXYView.getWidth(), aGXYView.getHeight());

    queueSupport.paint(aGraphics, aWrapper, aMode, aGXYView);
  }

  boolean isPainting() {
    return queueSupport.isPainting();
  }

  boolean isIntel(ILcdGLDrawable aDrawable) {
    return TLinVendorUtil.getVendor(aDrawable) == TLinVendorUtil.Vendor.INTEL;
  }

  public boolean isEmpty() {
    return queueSupport.isEmpty();
  }

  public ILcdGXYView getGXYAsynchronousView(ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode, ILcdGXYView aGXYView) {
    return queueSupport.getGXYAsynchronousView(aWrapper, aMode, aGXYView);
  }

  ILinGXYAsynchronousPaintBufferSet getBuffers() {
    return queueSupport.getBuffers();
  }

  ILinGXYAsynchronousPaintBufferSet getCoreBuffers() {
    return queueSupport.getCoreBuffers();
  }

  public void invokeAndWait(Runnable aRunnable) throws InterruptedException {
    ((CombinedBufferSet) getCoreBuffers()).ensureLspBuffers();
    queueSupport.invokeAndWait(aRunnable);
  }

  public void invokeLater(final Runnable aRunnable) {
    final CombinedBufferSet coreBuffers = (CombinedBufferSet) getCoreBuffers();
    coreBuffers.ensureLspBuffers();
    // Hold the buffer lock while running, so no painting happens at the same time.
    queueSupport.invokeLater(new Runnable() {
      public void run() {
        // Runs under the same lock as paintOnBuffer, applyViewState and destroy, so the task never
        // overlaps a buffer paint.
        synchronized (coreBuffers.getLock()) {
          aRunnable.run();
        }
      }
    });
  }

  public void invokeLaterInEDT(Runnable aRunnable) {
    ((CombinedBufferSet) getCoreBuffers()).ensureLspBuffers();
    queueSupport.invokeLaterInEDT(aRunnable);
  }

  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    ((CombinedBufferSet) getCoreBuffers()).ensureLspBuffers();
    queueSupport.addGXYAsynchronousPaintListener(aListener);
  }

  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    ((CombinedBufferSet) getCoreBuffers()).ensureLspBuffers();
    queueSupport.removeGXYAsynchronousPaintListener(aListener);
  }

  public int getPriority() {
    return queueSupport.getPriority();
  }

  public void setPriority(int aPriority) {
    queueSupport.setPriority(aPriority);
  }

  public void reset() throws InterruptedException {
    queueSupport.reset();
  }

  class CombinedBufferSet extends ALinGXYAsynchronousPaintBufferSet {

    private TLinGXYAsynchronousPaintBufferSet coreBuffers;
    private boolean lspEnabled = true;
    private ILcdGXYView view;
    private Object eventSource;

    /**
     * Null until ensureLspBuffers succeeds, and set back to null on destroy, resize or when
     * Lightspeed is disabled.
     */
    TLcdGXYLspAsynchronousPaintBufferSet lspBuffers;
    /**
     * Volatile because it is cleared by ensureLspBuffers and read by the deferred destroy task on
     * the AWT thread.
     */
    private volatile boolean destroyPending = false;
    private final ILcdGXYAsynchronousPaintListener paintListener;
    private final Object lock = new Object();

    // These locks should prevent updating layers and buffers at the same time,
    // ensuring that the previous paint is aborted as soon as possible.
    public Object getLock() {
      return lock;
    }

    public CombinedBufferSet(ILcdGXYView aView, Object aEventSource) {
      super(aEventSource);
      this.view = aView;
      this.eventSource = aEventSource;

      coreBuffers = new TLinGXYAsynchronousPaintBufferSet(view, false, eventSource);

      // Forwards state changes from both buffer sets as events of this set, reported against the
      // queue's GXY view.
      paintListener = new ILcdGXYAsynchronousPaintListener() {
        public void asynchronousPaintStateChanged(TLcdGXYAsynchronousPaintEvent aEvent) {
          CombinedBufferSet.this.notifyGXYAsynchronousPaintListeners(aEvent.getLayer(), aEvent.getState(),
                                                                     TLcdGXYLspAsynchronousPaintQueue.this.getGXYView());
        }
      };
      coreBuffers.addGXYAsynchronousPaintListener(paintListener);
    }

    public void reset() {
      coreBuffers.reset();
      if (lspEnabled && lspBuffers != null) {
        lspBuffers.reset();

        // The destroy method of lspBuffers needs to be called on the AWT thread.
        // It may be the case that the current reset will be followed up by a paint,
        // which will lead to the lspBuffers being used again. If this happens, the
        // destroy operation should not execute, keeping the lspBuffers alive.
        destroyPending = true;
        // The destroy runs later on the AWT thread and only if no ensureLspBuffers call cleared
        // the flag in between.
        TLcdAWTUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Synchronizes on the set itself, the same monitor as ensureLspBuffers, so clearing
            // the flag and checking it cannot interleave.
            synchronized (CombinedBufferSet.this) {
              if (destroyPending) {
                destroy();
              }
            }
          }
        });
      }
    }

    public ILcdGXYView getAsynchronousView() {
      return coreBuffers.getAsynchronousView();
    }

    public void applyViewState(TLinGXYViewState aViewState) {
      synchronized (lock) {
        TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = getLspBuffers();
        if (lspBuffers != null) {
          lspBuffers.applyViewState(aViewState);
        }
      }
      coreBuffers.applyViewState(aViewState);
    }

    public void paintFromBuffer(Graphics aGraphics, int aMode, ILcdGXYView aView) {
      TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = getLspBuffers();
      // Mode 5 is the only mode served from the Lightspeed buffers; every other mode, or absent
      // Lightspeed buffers, falls back to the core buffers.
      if (aMode == 5 &&
          lspBuffers != null) {
        lspBuffers.paintFromBuffer(aGraphics, aMode, aView);
      } else {
        coreBuffers.paintFromBuffer(aGraphics, aMode, aView);
      }
    }

    public void paintOnBuffer(final TLinGXYViewState aViewState, int aMode, final List aLayers) {
      synchronized (lock) {
        TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = getLspBuffers();
        // Mode 5 layers go to Lightspeed only when all of them are compatible; otherwise the whole
        // list is painted by the core buffers.
        if (aMode == 5 &&
            lspBuffers != null &&
            lspBuffers.areLayersCompatible(aLayers)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Painting " + aLayers.size() + " Lightspeed layers");
          }
          lspBuffers.paintOnBuffer(aViewState, aMode, aLayers);
        } else {
          coreBuffers.paintOnBuffer(aViewState, aMode, aLayers);
        }
      }
    }

    public void resetAbort() {
      TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = getLspBuffers();
      if (lspBuffers != null) {
        lspBuffers.resetAbort();
      }
      coreBuffers.resetAbort();
    }

    public void abort() {
      TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = getLspBuffers();
      if (lspBuffers != null) {
        lspBuffers.abort();
      }
      coreBuffers.abort();
    }

    /**
     * This should be called on the EDT.
     */
    @Override
    public void destroy() {
      // Destroying more than once is harmless because the field is nulled and later creation
      // checks for null.
      synchronized (lock) {
        // It is possible to call destroy multiple times. This is no problem, as before recreating any buffers, we check
        // if they are null or not.
        if (lspBuffers != null) {
          lspBuffers.destroy();
          lspBuffers = null;
        }
      }
    }

    public int getModeCount() {
      // Also performs the thread check.
      TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = getLspBuffers();
      // Lightspeed modes count only while its buffers exist.
      return coreBuffers.getModeCount() + (lspBuffers != null ? lspBuffers.getModeCount() : 0);
    }

    private synchronized TLcdGXYLspAsynchronousPaintBufferSet getLspBuffers() {
      TLcdGXYLspAsynchronousPaintBufferSet lspBuffers = this.lspBuffers;
      // Off the AWT thread this only throws when buffers would still need creating; existing
      // buffers, or a disabled Lightspeed, may be read from any thread.
      if (!EventQueue.isDispatchThread() && lspBuffers == null && lspEnabled) {
        throw new RuntimeException("Can only create buffers on the AWT thread.");
      }
      return lspBuffers;
    }

    /**
     * Creates the Lightspeed paint buffers if needed. Must be called on the AWT thread unless they already exist.
     */
    private synchronized void ensureLspBuffers() {
      // Throws if this is called outside the AWT thread while lspBuffers is not yet set.
      getLspBuffers();

      // In case a destroy on the AWT thread is pending, abort it.
      destroyPending = false;

      if (lspBuffers == null && lspEnabled) {
        try {
          lspBuffers = new TLcdGXYLspAsynchronousPaintBufferSet(view, eventSource);
          lspBuffers.addGXYAsynchronousPaintListener(paintListener);
          // Intel drivers disable Lightspeed permanently: lspEnabled is never set back to true.
          lspEnabled &= !isIntel(lspBuffers.getOffscreenView().getGLDrawable());
        } catch (RuntimeException ex) {
          sLogger.debug("Could not create the Lightspeed paint buffer set.", ex);
          // A failed creation also disables Lightspeed for good, so later calls do not retry.
          lspEnabled = false;
        }
        // On disable, any partially created buffers are destroyed and the fallback is logged once,
        // since this block is skipped once lspEnabled is false.
        if (!lspEnabled) {
          if (lspBuffers != null) {
            lspBuffers.destroy();
          }
          lspBuffers = null;
          sLogger.info("Hardware does not support Lightspeed off-screen rendering. Using only GXY rendering.");
        }
      }
    }

    public void resize(int aWidth, int aHeight) {
      if (lspBuffers != null) {
        ILspView view = lspBuffers.getOffscreenView();
        // Size mismatch, e.g. offscreen 800x600 against a view of 1024x768, drops the old buffers;
        // new ones are created by ensureLspBuffers below.
        if (view != null && (view.getWidth() != aWidth || view.getHeight() != aHeight)) {
          sLogger.debug("Resizing buffers.");
          final TLcdGXYLspAsynchronousPaintBufferSet buffers = lspBuffers;
          // Cleared immediately so the next ensureLspBuffers builds fresh buffers while the old
          // ones are destroyed in the queued task.
          lspBuffers = null;
          TLcdGXYLspAsynchronousPaintQueue.this.invokeLater(new Runnable() {
            public void run() {
              // Make sure no actual painting occurs on these buffers during their destruction.
              synchronized (lock) {
                buffers.destroy();
              }
            }
          });
        }
      }

      // After resize, or if resize was never called, it is always safe to create Lightspeed buffers.
      ensureLspBuffers();
    }
  }
}

/*
 * Holds two buffer sets for one renderer: a GXY buffer set that always exists, and Lightspeed
 * off-screen buffers that ensureBuffers creates lazily on the AWT thread. Paint mode 5 goes to the
 * Lightspeed buffers when they exist, and every other case goes to the GXY set. Both sets report
 * changes to one AsynchronousPaintListener, which repaints through paintBuffer. bufferLock
 * serializes painting, view-state updates and destruction of the Lightspeed buffers, while the
 * object's own monitor guards their creation and the stale flag.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.gui.GuiUtil;
import com.luciad.internal.view.gxy.asynchronous.AbstractBufferSet;
import com.luciad.internal.view.gxy.asynchronous.GXYBufferSet;
import com.luciad.internal.view.gxy.asynchronous.ViewState;
import com.luciad.view.gxy.GXYView;
import com.luciad.view.gxy.asynchronous.QueryAccessor;
import com.luciad.view.lightspeed.ILspView;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.List;

class PaintBufferQueue extends AbstractBufferSet {

  /**
   * Null until ensureBuffers succeeds, and set back to null by destroy and by a resize to a new
   * size.
   */
  LightspeedBufferView lightspeedBuffer;
  private GXYBufferSet bufferedView;
  /**
   * Once false it never becomes true again, so after one failed or software-only attempt this
   * queue stays GXY-only.
   */
  private boolean lightspeedEnabled = true;
  private GXYView view;
  private Object renderer;
  /**
   * Set by reset and cleared by ensureBuffers; volatile so the deferred destroy task reads the
   * latest value.
   */
  volatile boolean bufferStale = false;
  private final QueryAccessor asyncListener;
  /**
   * Shared with DestroyBufferTask and SynchronizedRunnable so that queued tasks never overlap
   * painting into the Lightspeed buffers.
   */
  final Object bufferLock = new Object();
  final LightspeedPaintQueue owner; // Needed for the Lightspeed capabilities (hardware support)

  public Object getBufferLock() {
    return bufferLock;
  }

  public PaintBufferQueue(LightspeedPaintQueue aOwner, GXYView aView, Object aRenderer) {
    super(aRenderer);
    owner = aOwner;
    view = aView;
    renderer = aRenderer;
    // The graphics cache is off for the GXY set; the same listener is added again to each new
    // Lightspeed buffer.
    bufferedView = new GXYBufferSet(this.view, false, this.renderer);
    asyncListener = new AsynchronousPaintListener(this, aOwner);
    bufferedView.addListener(asyncListener);
  }

  public void reset() {
    bufferedView.reset();
    if (lightspeedEnabled && lightspeedBuffer != null) {
      lightspeedBuffer.reset();
      // the stale buffers are destroyed later, unless they are recreated in the meantime
      bufferStale = true;
      GuiUtil.invokeLater(new DestroyStaleBuffersTask(this));
    }
  }

  public GXYView getBufferedView() {
    return bufferedView.getBufferedView();
  }

  public void applyViewState(ViewState aViewState) {
    // guards the Lightspeed buffers against concurrent painting
    synchronized (bufferLock) {
      LightspeedBufferView buffers = getBuffers();
      if (buffers != null) {
        buffers.applyViewState(aViewState);
      }
    }
    bufferedView.applyViewState(aViewState);
  }

  public void paintBuffer(Graphics aGraphics, int aPaintMode, GXYView aMainView) {
    LightspeedBufferView buffers = getBuffers();
    // Unlike paintLayers, this reads the buffers without bufferLock.
    if (aPaintMode == 5 && buffers != null) {
      buffers.paintBuffer(aGraphics, aPaintMode, aMainView);
    } else {
      bufferedView.paintBuffer(aGraphics, aPaintMode, aMainView);
    }
  }

  public void paintLayers(ViewState aViewState, int aPaintMode, List aLayers) {
    synchronized (bufferLock) {
      LightspeedBufferView buffers = getBuffers();
      // All three conditions must hold; mode 5 with layers the Lightspeed buffers cannot paint
      // falls back to the GXY set.
      if (aPaintMode == 5 && buffers != null && buffers.canPaintLayers(aLayers)) {
        // The level check avoids building the message when tracing is off.
        if (LightspeedPaintQueue.LOG.isTraceEnabled()) {
          LightspeedPaintQueue.LOG.trace("Painting " + aLayers.size() + " Lightspeed layers");
        }
        buffers.paintLayers(aViewState, aPaintMode, aLayers);
      } else {
        bufferedView.paintLayers(aViewState, aPaintMode, aLayers);
      }
    }
  }

  public void pauseBuffers() {
    LightspeedBufferView buffers = getBuffers();
    if (buffers != null) {
      // Lightspeed buffers hear that painting ended before the GXY set pauses; resumeBuffers
      // mirrors this with onPaintStart.
      buffers.onPaintEnd();
    }
    bufferedView.pauseBuffers();
  }

  public void resumeBuffers() {
    LightspeedBufferView buffers = getBuffers();
    if (buffers != null) {
      buffers.onPaintStart();
    }
    bufferedView.resumeBuffers();
  }

  @Override
  public void destroy() {
    // Only the Lightspeed buffers are destroyed; the GXY set stays, and a later ensureBuffers can
    // recreate them while Lightspeed is enabled.
    synchronized (bufferLock) {
      if (lightspeedBuffer != null) {
        lightspeedBuffer.destroy();
        lightspeedBuffer = null;
      }
    }
  }

  public int getBufferCount() {
    LightspeedBufferView buffers = getBuffers(); // fails when called off the AWT thread before the buffers exist
    return bufferedView.getBufferCount() + (buffers != null ? buffers.getBufferCount() : 0);
  }

  // missing buffers are only allowed on the AWT thread
  private synchronized LightspeedBufferView getBuffers() {
    LightspeedBufferView buffers = lightspeedBuffer;
    // Returns null without error when Lightspeed is disabled, or when the caller is on the AWT
    // thread.
    if (!EventQueue.isDispatchThread() && buffers == null && lightspeedEnabled) {
      throw new RuntimeException("Can only create buffers on the AWT thread.");
    }
    return buffers;
  }

  final synchronized void ensureBuffers() {
    // Called first so that a call off the AWT thread with missing buffers throws before anything
    // is created.
    getBuffers();
    // Clearing this makes a pending DestroyStaleBuffersTask skip destruction, since both run under
    // this object's monitor.
    bufferStale = false;
    if (lightspeedBuffer == null && lightspeedEnabled) {
      try {
        lightspeedBuffer = new LightspeedBufferView(view, renderer);
        lightspeedBuffer.addListener(asyncListener);
        // A software-only drawable turns Lightspeed off, and the block below destroys the buffer
        // just created.
        lightspeedEnabled &= !owner.requiresSoftwareRendering(lightspeedBuffer.getLightspeedView().getGLDrawable());
      } catch (RuntimeException e) {
        LightspeedPaintQueue.LOG.debug("Could not create the Lightspeed paint buffer set.", e);
        lightspeedEnabled = false;
      }
      if (!lightspeedEnabled) {
        if (lightspeedBuffer != null) {
          lightspeedBuffer.destroy();
        }
        lightspeedBuffer = null;
        LightspeedPaintQueue.LOG.info("Hardware does not support Lightspeed off-screen rendering. Using only GXY rendering.");
      }
    }
  }

  public void resize(int aWidth, int aHeight) {
    // only resize if we use Lightspeed
    if (lightspeedBuffer != null) {
      ILspView view = lightspeedBuffer.getLightspeedView();
      // For example, buffers at 800x600 and a request for 1600x1200 detach the old buffers, while
      // a request for 800x600 keeps them.
      if (view != null && (view.getWidth() != aWidth || view.getHeight() != aHeight)) {
        LightspeedPaintQueue.LOG.debug("Resizing buffers.");
        LightspeedBufferView oldBuffer = lightspeedBuffer;
        lightspeedBuffer = null;
        // The old buffers are destroyed through the owner's queue by a task that takes bufferLock.
        owner.invokeLater(new DestroyBufferTask(this, oldBuffer));
      }
    }
    // (re)creates the buffers if needed
    ensureBuffers();
  }

}

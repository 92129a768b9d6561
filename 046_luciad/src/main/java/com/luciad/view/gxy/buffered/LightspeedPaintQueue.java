package com.luciad.view.gxy.buffered;

import com.luciad.internal.view.ScaleUtil;
import com.luciad.internal.view.gxy.asynchronous.AbstractPaintQueue;
import com.luciad.internal.view.gxy.asynchronous.BufferSet;
import com.luciad.internal.view.opengl.binding.GlBindingType;
import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.GXYView;
import com.luciad.view.gxy.asynchronous.AsynchronousLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.QueryAccessor;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics;

/**
 * <p>Paint queue that draws GXY layers using a {@link GXYView}, and forwards
 * Lightspeed layer drawing to an off-screen Lightspeed view.</p>
 *
 * <p>The Lightspeed paint buffers can only be created on the AWT thread.</p>
 *
 * <h4>Software rendering</h4>
 * <p>If the GL capabilities are such that software rendering is required, then the Lightspeed layers will be rendered
 * together with the GXY layers in the {@link GXYView}.</p>
 */
public class LightspeedPaintQueue implements AsynchronousPaintQueue {
  /**
   * Package-visible so the buffer sets and tasks in this package log through the same logger.
   */
  static final Logger LOG = LoggerFactory.getLogger(LightspeedPaintQueue.class.getName());

  private final AbstractPaintQueue delegate;

  public LightspeedPaintQueue(GXYView aView) {
    // Passes 0 for the retained zoom level count, padding and both tile counts. This instance is
    // both the owner that buffer sets consult for GL capabilities and the parent queue.
    delegate = new BufferedPaintQueue(this, aView, 0, 0.0, 0, 0, LOG, this);
  }

  public GXYView getGXYView() {
    return delegate.getGXYView();
  }

  public void paint(final Graphics aGC, final AsynchronousLayer aBaseLayer,
                    final int aBoundsIndex, final GXYView aGXYView) {
    // Rejected before any buffer is resized or created.
    if (!(aBaseLayer instanceof PaintableLayer)) {
      throw new IllegalArgumentException("This paint queue implementation only supports " +
                                         "TLcdGXYLspAsynchronousLayerWrapper instances. Encountered " + aBaseLayer);
    }
    // Buffers are sized in render units, not component pixels. For example, an 800x600 view at
    // scale 1.5 gives 1200x900. The int cast truncates, so a width of 1001 gives 1501, not 1502.
    final double renderToUnitsScale = ScaleUtil.getRenderToUnitsScale(aGXYView.getGraphics());
    final int width = (int) (aGXYView.getWidth() * renderToUnitsScale);
    final int height = (int) (aGXYView.getHeight() * renderToUnitsScale);
    ((PaintBufferQueue) getBufferSet()).resize(width, height);
    delegate.paint(aGC, aBaseLayer, aBoundsIndex, aGXYView);
  }

  boolean hasPendingPaint() {
    return delegate.hasPendingPaint();
  }

  /**
   * Checks whether only software rendering is available for the given context. In that case the
   * Lightspeed layers are not rendered off-screen.
   *
   * @param aTargetContext the context in which Lightspeed is rendered.
   * @return whether the context requires software rendering.
   */
  boolean requiresSoftwareRendering(ILcdGLDrawable aTargetContext) {
    // Only a SOFTWARE binding counts as software rendering; every other binding type returns
    // false.
    GlBindingType type = OpenGlBindings.createBinding(aTargetContext);
    return type == GlBindingType.SOFTWARE;
  }

  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  public GXYView getBufferedView(AsynchronousLayer aLayer, int aBoundsIndex, GXYView aMainView) {
    return delegate.getBufferedView(aLayer, aBoundsIndex, aMainView);
  }

  BufferSet getRenderer() {
    return delegate.getRenderer();
  }

  BufferSet getBufferSet() {
    return delegate.getBufferSet();
  }

  public void invokeAndWait(Runnable aRunnable) throws InterruptedException {
    ((PaintBufferQueue) getBufferSet()).ensureBuffers();
    delegate.invokeAndWait(aRunnable);
  }

  public void invokeLater(Runnable aRunnable) {
    PaintBufferQueue buffers = (PaintBufferQueue) getBufferSet();
    buffers.ensureBuffers();
    // The task runs holding the buffer lock, so it cannot overlap Lightspeed painting, view state
    // changes or buffer destruction.
    delegate.invokeLater(new SynchronizedRunnable(this, buffers, aRunnable));
  }

  public void runOnPaintThread(Runnable aRunnable) {
    ((PaintBufferQueue) getBufferSet()).ensureBuffers();
    // Same rule as invokeAndWait: buffers are created here, on the caller's thread.
    delegate.runOnPaintThread(aRunnable);
  }

  public void addListener(QueryAccessor aListener) {
    delegate.addListener(aListener);
  }

  public void removeListener(QueryAccessor aListener) {
    delegate.removeListener(aListener);
  }

  public int getPriority() {
    return delegate.getPriority();
  }

  public void setPriority(int aPriority) {
    delegate.setPriority(aPriority);
  }

  public void reset() throws InterruptedException {
    delegate.reset();
  }
}

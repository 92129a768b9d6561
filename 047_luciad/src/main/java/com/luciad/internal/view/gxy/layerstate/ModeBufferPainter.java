package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.samples.common.view.ScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.RotatableGXYView;
import com.luciad.view.graphics.ViewTransform;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of LayerPainter that uses one buffer per mode. Although the implementation is
 * thread safe to a known degree, it should be used carefully, allowing only one thread to use this
 * at a time.
 */
public class ModeBufferPainter extends AbstractAsyncPainter {

  private static final Logger logger = LoggerFactory.getLogger(ModeBufferPainter.class.getName());

  private final PaintView paintTarget;
  private final PaintBuffer mainBuffer;
  /**
   * Buffers are created lazily, one per mode, and all of them are dropped by reset.
   */
  private final Hashtable<Integer, PaintBuffer> modeBuffers = new Hashtable<Integer, PaintBuffer>();

  private boolean flipEnabled = false;
  private boolean suspended = false;
  private PaintableLayer currentLayer = null;

  /**
   * Standard constructor, binds to the view.
   *
   * @param aView        The view to paint to.
   * @param aFlipEnabled Whether flip is enabled by default.
   * @param source       The source object for the event.
   */
  public ModeBufferPainter(ILcdGXYView aView, boolean aFlipEnabled, Object source) {
    super(source);
    mainBuffer = new PaintBuffer();
    paintTarget = new PaintView(aView, mainBuffer);
    flipEnabled = aFlipEnabled;
  }

  /**
   * Standard constructor, binds to the view.
   *
   * @param aTarget       The paintView implementation to paint to.
   * @param aBuffer       The mainBuffer.
   * @param source        The source object for the event.
   */
  public ModeBufferPainter(PaintView aTarget, PaintBuffer aBuffer, Object source) {
    super(source);
    paintTarget = aTarget;
    mainBuffer = aBuffer;
  }

  /**
   * Returns the buffer for a given mode, constructing it if necessary. This method is thread safe.
   *
   * @param aMode The mode to get the buffer for.
   * @return A decent buffer for the given mode.
   */
  protected synchronized PaintBuffer getModeBuffer(int aMode) {
    // The check and the put run under the painter lock, so two threads cannot create separate
    // buffers for the same mode.
    if (!modeBuffers.containsKey(aMode)) {
      PaintBuffer buffer = new PaintBuffer();
      modeBuffers.put(aMode, buffer);
    }
    return modeBuffers.get(aMode);
  }

  /**
   * Returns an enumeration of the currently cached modes.
   */
  public synchronized Enumeration getModeKeys() {
    // The keys come from a copy, so later puts or a reset do not affect the returned enumeration.
    return ((Hashtable) modeBuffers.clone()).keys();
  }

  @Override
  public synchronized int modeCount() {
    return modeBuffers.size();
  }

  /**
   * Resets and clears all internal buffers.
   */
  @Override
  public synchronized void reset() {
    modeBuffers.clear();
    paintTarget.reset();
  }

  /**
   * Flips a buffer.
   *
   * @param aMode The mode to flip.
   */
  private synchronized void flipBuffer(int aMode) {
    // While painting is suspended the flip is skipped. The painted image then stays in the main
    // buffer, which keeps the mode set by paintLayers.
    if (!canFlip()) {
      return;
    }

    if (logger.isTraceEnabled()) {
      logger.trace("Flipping buffer for mode " + ModelGXYLayer.modeToString(aMode));
    }

    // Get the current buffer.
    PaintBuffer buffer = getModeBuffer(aMode);
    // The mode buffer takes over the main buffer's view state, with its size bounded by the
    // largest state among all mode buffers.
    buffer.configure(mainBuffer.getViewState(), computeMaxSize());

    // Flip the images used by the buffers.
    BufferedImage image = mainBuffer.getImage();
    // The images are swapped rather than copied. The mode buffer receives the freshly painted
    // images, and the main buffer reuses the mode buffer's previous images for the next paint.
    VolatileImage volatileImage = mainBuffer.getVolatileImage();
    mainBuffer.setImage(buffer.getImage());
    mainBuffer.setVolatileImage(buffer.getVolatileImage());
    buffer.setImage(image);
    buffer.setVolatileImage(volatileImage);
    // The main buffer no longer holds any mode.
    mainBuffer.setMode(-1);
  }

  protected boolean canFlip() {
    return !suspended;
  }

  @Override
  public synchronized ILcdGXYView getView() {
    return paintTarget;
  }

  /**
   * Helper method to compute the maximum size of any of the buffers, to be used for flipping operations.
   *
   * @return The maximum size of the buffers.
   */
  private synchronized Dimension computeMaxSize() {
    // Buffers that were never configured have a null state and are skipped. With no configured
    // buffer the result is 0 x 0.
    int width = 0;
    int height = 0;
    for (PaintBuffer paintBuffer : modeBuffers.values()) {
      if (paintBuffer.getViewState() != null) {
        PaintContext2 state = paintBuffer.getViewState();
        width = Math.max(state.getScaledWidth(), width);
        height = Math.max(state.getScaledHeight(), height);
      }
    }
    return new Dimension(width, height);
  }

  /**
   * Creates graphics for a buffer.
   *
   * @param aState The view state used for this buffer.
   * @return Graphics drawing into the main buffer image.
   */
  private synchronized Graphics2D createBufferGraphics(PaintContext2 aState) {
    // The scale is applied before anything is drawn, so layers draw in unscaled coordinates. The
    // main buffer must already be configured, as paintLayers ensures, or the state read below is
    // null.
    Graphics2D graphics = (Graphics2D) mainBuffer.getImage().createGraphics();
    graphics.scale(aState.getScale(), aState.getScale());

    PaintContext2 stateUsedByPaintBuffer = mainBuffer.getViewState();

    // Anti aliasing
    if (stateUsedByPaintBuffer.isAntiAliased()) {
      graphics.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON
      );
    }

    graphics.clipRect(0, 0, stateUsedByPaintBuffer.getScaledWidth(), stateUsedByPaintBuffer.getScaledHeight());

    return graphics;
  }


  @Override
  public synchronized void bindState(PaintContext2 aState) {
    aState.applyTo(paintTarget);
  }

  /**
   * @see LayerPainter#paintBuffer
   */
  @Override
  public synchronized void paintBuffer(Graphics aGraphics, int aMode, ILcdGXYView aCurrentState) {

    PaintBuffer buffer = null;
    // With flipping enabled, the main buffer can still hold this mode when its flip was skipped,
    // and it then has the newest image.
    if (flipEnabled && mainBuffer.getMode() == aMode) {
      buffer = mainBuffer;
    } else {
      buffer = getModeBuffer(aMode);
    }
    PaintContext2 viewState = buffer.getViewState();

    // The view is possibly not initialized yet.
    if (viewState == null) {
      return;
    }

    // Can't paint the buffer if the render hints are different
    if (!viewState.getRenderHints().equals(aCurrentState.getReference())) {
      return;
    }

    // Retrieve the whole viewtransform from the state (given the view)
    ViewTransform r = aCurrentState.getViewTransform();

    // Create a transformation for the mode buffer, taking the current view state and adapting it to the state of the buffer.
    Graphics2D modeBufferGraphics = (Graphics2D) aGraphics.create();
    // The buffer's getClipShape point is projected with the current transform and becomes the
    // origin of the copied image.
    ILcdPoint position = viewState.getClipShape();

    // First, project the current position
    Point point = new Point();
    r.projectPoint(position, point);
    modeBufferGraphics.translate(point.x, point.y);

    // Calculate the scale as when the image was being pained
    modeBufferGraphics.scale(
        ScaleUtils.getHorizontalScale(aCurrentState) / viewState.getOriginX(),
        ScaleUtils.getVerticalScale(aCurrentState) / viewState.getOriginY()
    );

    // Rotation
    if (aCurrentState instanceof RotatableGXYView) {
      // The image is rotated by the difference between the current rotation and the rotation it
      // was painted at. For example, 30 now and 10 in the buffer gives a rotation of -20 degrees.
      modeBufferGraphics.rotate(Math.toRadians(-1.0 * (((RotatableGXYView) aCurrentState).getRotation() - viewState.getRotation())));
    }

    modeBufferGraphics.translate(-1 * viewState.getOffset().x, -1 * viewState.getOffset().y);

    modeBufferGraphics.clipRect(0, 0, viewState.getScaledWidth(), viewState.getScaledHeight());

    // The modeBufferGraphics do no longer work with the scaled cordinates. From this point on,
    // we'll work with the real coordinates.
    modeBufferGraphics.scale(1.0 / viewState.getScale(), 1.0 / viewState.getScale());

    // Paint the image now
    buffer.paint(modeBufferGraphics, aCurrentState);

    // Only the copy is disposed; the state of aGraphics is left untouched.
    modeBufferGraphics.dispose();
  }

  /**
   * @see LayerPainter#paintLayers(com.luciad.internal.view.gxy.layerstate.PaintContext2,int,List)
   */
  @Override
  public void paintLayers(PaintContext2 aState, int aMode, List aLayers) {

    // Initialize the main buffer, to host the paint operations.
    synchronized (this) {
      // Suspension is checked again before each layer, so a suspend takes effect between layers.
      // An early return skips both initFor and the flip.
      if (suspended) {
        return;
      }

      // Apply the state to the actual paint target.
      aState.applyTo(paintTarget);
      // Ensure the mainbuffer is configuured for the largest state supported and set the mode
      mainBuffer.configure(aState, computeMaxSize());
      mainBuffer.setMode(aMode);
      // Each paint pass starts from a fully transparent main buffer.
      clearMainBuffer();
    }

    // Repain all given layers
    boolean stopped = false;
    Iterator iterator = aLayers.iterator();
    // The loop ends once the exception handler refuses a failure. The layers painted so far are
    // still flipped.
    while (iterator.hasNext() && !stopped) {

      ILcdGXYLayer gxyLayer = null;

      synchronized (this) {
        if (suspended) {
          return;
        }
        // The layer is published under the lock so that suspendPainting can call stopPainting on
        // it. The elements of aLayers must be PaintableLayer instances.
        currentLayer = (PaintableLayer) iterator.next();
        // State 1 is fired before a layer paints and state 2 after it, including when the paint
        // failed.
        firePaintStateChanged(currentLayer, 1, paintTarget.getView());
        gxyLayer = currentLayer.getGXYLayer();
      }

      // Painting runs outside the painter lock, so suspendPainting and paintBuffer can run while a
      // layer paints.
      if (!paintLayerSafely(gxyLayer, aMode, aState)) {
        stopped = true;
      }

      synchronized (this) {
        firePaintStateChanged(currentLayer, 2, paintTarget.getView());
        currentLayer = null;
      }
    }

    // Initialize the main buffer for the newest state obtained.
    mainBuffer.initFor(paintTarget.getView());

    // If we didn't stop painting before - flip the buffer.
    if (!Thread.currentThread().isInterrupted()) {
      // The flip is skipped when the painting thread was interrupted, which leaves the result in
      // the main buffer.
      flipBuffer(aMode);
    }
  }

  /**
   * Paints a layer in a layer save way (layer.paint can throw any exception)
   */
  private boolean paintLayerSafely(ILcdGXYLayer aLayer, int aMode, PaintContext2 aState) {
    // The model is held through ResourceTracker and released by try-with-resources even when
    // painting throws. The layer's own monitor is held for the whole paint.
    try (Releasable r = ResourceTracker.acquire(aLayer.getModel())) {
      synchronized (aLayer) {
        if (logger.isTraceEnabled()) {
          logger.trace("Asynchronously painting layer " + aLayer.getLabel() + "/" + aLayer.hashCode() + " with mode " + ModelGXYLayer.modeToString(aMode) + " in thread " + Thread.currentThread().getName());
        }
        Graphics2D graphics = createBufferGraphics(aState);
        graphics.setPaintMode();
        paintLayer(aLayer, aMode, graphics, getView());
        graphics.dispose();
      }
    } catch (Exception e) {
      // The handler decides whether to go on. Returning false stops painting of the remaining
      // layers.
      if (!getView().getPaintExceptionHandler().handlePaintException(e, aLayer)) {
        // Stop further painting.
        return false;
      }
    }
    return true;
  }

  /**
   * Paints a layer in the offscreen image.
   *
   * @param aLayer    The layer to paint.
   * @param aMode     The mode to paint.
   * @param aGraphics The graphics object that has the correct buffer assigned to it.
   * @param aView     The view to paint to.
   */
  protected void paintLayer(ILcdGXYLayer aLayer, int aMode, Graphics2D aGraphics, ILcdGXYView aView) {
    // DO NOT SET RENDER HINTS HERE
    // DO NOT Save CONTEXT HERE
    aLayer.paint(aGraphics, aMode, aView);
  }

  /**
   * Clears the global buffer.
   */
  private synchronized void clearMainBuffer() {
    Graphics2D graphics = (Graphics2D) mainBuffer.getImage().createGraphics();

    clearBuffer(graphics, mainBuffer, paintTarget);

    graphics.dispose();
  }

  /**
   * Clears the buffer to work in.
   *
   * @param aGraphicsToClear The graphics object to work in. The graphics are not disposed.
   * @param aBuffer          The paintbuffer where the graphics operate on.
   * @param aTarget          The target of the entire paint operation.
   */
  protected void clearBuffer(Graphics2D aGraphicsToClear, PaintBuffer aBuffer, PaintView aTarget) {
    // SRC replaces pixels instead of blending. Blending a color with alpha 0 would leave the old
    // content in place.
    aGraphicsToClear.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
    aGraphicsToClear.setColor(new Color(0, 0, 0, 0));
    aGraphicsToClear.fillRect(0, 0, paintTarget.getScaledWidth(), paintTarget.getScaledHeight());
  }

  public synchronized boolean isFlipEnabled() {
    return flipEnabled;
  }

  public synchronized void setFlipEnabled(boolean aFlipEnabled) {
    flipEnabled = aFlipEnabled;
  }

  @Override
  public synchronized void suspendPainting() {
    suspended = true;
    // This only asks the running layer to stop. The painting thread then sees the flag before the
    // next layer and returns without flipping.
    if (currentLayer != null) {
      currentLayer.stopPainting();
    }
  }

  @Override
  public synchronized void resumePainting() {
    // Resuming does not repaint; the next paintLayers call paints again.
    suspended = false;
  }

}

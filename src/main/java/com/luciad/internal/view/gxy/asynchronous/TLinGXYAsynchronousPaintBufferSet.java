package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TLinGXYAsynchronousPaintBufferSet extends ALinGXYAsynchronousPaintBufferSet {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinGXYAsynchronousPaintBufferSet.class.getName());

  private final TLinGXYAsynchronousView asynchronousView;
  private final TLinGXYAsynchronousPaintBuffer asynchronousBuffer;
  private final Hashtable<Integer, TLinGXYAsynchronousPaintBuffer> buffers = new Hashtable<Integer, TLinGXYAsynchronousPaintBuffer>();
  private boolean directAccess = false;
  private boolean aborted = false;
  private ILcdGXYAsynchronousLayerWrapper layerWrapper = null;

  public TLinGXYAsynchronousPaintBufferSet(ILcdGXYView aSynchronousView, boolean aDirectAccess, Object aEventSource) {
    super(aEventSource);
    asynchronousBuffer = new TLinGXYAsynchronousPaintBuffer();
    asynchronousView = new TLinGXYAsynchronousView(aSynchronousView, asynchronousBuffer);
    directAccess = aDirectAccess;
  }

  public TLinGXYAsynchronousPaintBufferSet(TLinGXYAsynchronousView aAsynchronousView, TLinGXYAsynchronousPaintBuffer aAsynchronousBuffer, Object aEventSource) {
    super(aEventSource);
    asynchronousView = aAsynchronousView;
    asynchronousBuffer = aAsynchronousBuffer;
  }

  protected synchronized TLinGXYAsynchronousPaintBuffer getBuffer(int aMode) {
    // A buffer is created lazily on first request for a mode, so asking for any mode adds an entry
    // and increases getModeCount.
    if (!buffers.containsKey(new Integer(aMode))) {
      TLinGXYAsynchronousPaintBuffer buffer = new TLinGXYAsynchronousPaintBuffer();
      buffers.put(new Integer(aMode), buffer);
    }
    return buffers.get(new Integer(aMode));
  }

  public synchronized Enumeration getModes() {
    // Returns keys of a copy so callers can enumerate while buffers are added or cleared.
    return ((Hashtable) buffers.clone()).keys();
  }

  public synchronized int getModeCount() {
    return buffers.size();
  }

  public synchronized void reset() {
    buffers.clear();
    asynchronousView.reset();
  }

  /**
   * Flip the buffer.
   *
   * @param aMode the paint mode whose buffer receives the painted image
   */
  private synchronized void flipBuffer(int aMode) {

    // After abort the half-painted image must not replace the last completed image for this mode.
    if (!canFlipAsynchronousBuffer()) {
      return;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Flipping buffer for mode " + TLcdGXYLayer.modeToString(aMode));
    }

    // get old buffer for the desired mode
    TLinGXYAsynchronousPaintBuffer buffer = getBuffer(aMode);

    // copy view state + resize if possible
    buffer.setViewState(asynchronousBuffer.getViewState(), maxBufferDimension());

    // save old images
    BufferedImage image = asynchronousBuffer.getImage();
    VolatileImage volatileImage = asynchronousBuffer.getVolatileImage();

    // apply new images
    asynchronousBuffer.setImage(buffer.getImage());
    asynchronousBuffer.setVolatileImage(buffer.getVolatileImage());

    // save old images for next time
    buffer.setImage(image);
    buffer.setVolatileImage(volatileImage);

    // -1 marks that the asynchronous buffer no longer holds a finished image of any mode, so
    // direct access in paintFromBuffer falls back to the mode buffer.
    asynchronousBuffer.setMode(-1);
  }

  /**
   * This method checks if it's allowed to modify the "real" buffer of the {@link TLinGXYAsynchronousView}.
   */
  protected boolean canFlipAsynchronousBuffer() {
    return !aborted;
  }

  public synchronized ILcdGXYView getAsynchronousView() {
    return asynchronousView;
  }

  /**
   * Largest width and height over all mode buffers with a view state; 0 x 0 when there are none.
   * For buffers of 800x600 and 1024x500 this gives 1024x600.
   */
  private synchronized Dimension maxBufferDimension() {
    int maxHeight = 0;
    int maxWidth = 0;

    Iterator<TLinGXYAsynchronousPaintBuffer> i = buffers.values().iterator();
    while (i.hasNext()) {
      TLinGXYAsynchronousPaintBuffer buffer = i.next();

      if (buffer.getViewState() != null) {
        maxWidth = Math.max(buffer.getViewState().getWidth(), maxWidth);
        maxHeight = Math.max(buffer.getViewState().getHeight(), maxHeight);
      }
    }
    return new Dimension(maxWidth, maxHeight);
  }

  private synchronized Graphics2D createGraphics() {
    Graphics2D graphics = asynchronousBuffer.getImage().createGraphics();
    // don't clear the clip
    TLinGXYViewState state = asynchronousBuffer.getViewState();
    // clipRect intersects with the existing clip instead of replacing it, limiting painting to the
    // current view size inside a possibly larger image.
    graphics.clipRect(0, 0, state.getWidth(), state.getHeight());
    return graphics;
  }

  public synchronized void applyViewState(TLinGXYViewState aViewState) {
    aViewState.applyToView(asynchronousView);
  }

  public synchronized void paintFromBuffer(Graphics aGraphics, int aMode, ILcdGXYView aView) {
    TLinGXYAsynchronousPaintBuffer oldBuffer;

    // With direct access, a buffer still being painted for this mode is shown directly, so partial
    // results appear before the flip.
    if (directAccess && asynchronousBuffer.getMode() == aMode) {
      oldBuffer = asynchronousBuffer;
    } else {
      oldBuffer = getBuffer(aMode);
    }

    TLinGXYViewState oldViewState = oldBuffer.getViewState();

    // Nothing has been painted for this mode yet.
    if (oldViewState == null) {
      return;
    }

    // An image made in another world reference cannot be mapped onto this view.
    if (!oldViewState.getXYWorldReference().equals(aView.getXYWorldReference())) {
      return;
    }

    ILcdGXYViewXYWorldTransformation transformation = aView.getGXYViewXYWorldTransformation();

    Graphics2D graphics = (Graphics2D) aGraphics.create();

    // scale: image needs same dimension as view!
    ILcdPoint oldWorldOrigin = oldViewState.getWorldOrigin();
    Point oldViewOrigin = new Point();
    transformation.worldPoint2viewAWTPointSFCT(oldWorldOrigin, oldViewOrigin);
    graphics.translate(oldViewOrigin.x, oldViewOrigin.y);
    // Ratio of new to old scale; if the view zoomed in by a factor 2, the old image is drawn twice
    // as large.
    graphics.scale(
        TLinGXYViewUtil.getScaleX(aView) / oldViewState.getScaleX(),
        TLinGXYViewUtil.getScaleY(aView) / oldViewState.getScaleY()
    );

    // rotation: image needs same rotation as view!
    if (aView instanceof ILcdRotationCapableGXYView) {
      double rotation = ((ILcdRotationCapableGXYView) aView).getRotation() - oldViewState.getRotation();
      // Only the rotation difference since the image was painted is applied, in the opposite
      // sense.
      graphics.rotate(Math.toRadians(-1 * rotation));
    }

    // remove the view origin from the image, to make sure the lower left corner is painted at (0, 0)
    graphics.translate(-1 * oldViewState.getViewOrigin().x, -1 * oldViewState.getViewOrigin().y);

    // avoid that images can be painted outside of their buffer (VolatileImages don't shrink the Graphics object)
    graphics.clipRect(0, 0, oldViewState.getWidth(), oldViewState.getHeight());

    oldBuffer.paint(graphics, aView);

    graphics.dispose();
  }

  public void paintOnBuffer(TLinGXYViewState aViewState, int aMode, List aLayers) {

    // Setup happens under the lock so an abort cannot interleave with view state and buffer
    // preparation; layer painting itself runs outside it so abort can be called meanwhile.
    synchronized (this) {
      // make a check for a quick exit
      if (aborted) {
        return;
      }

      // copy view state
      aViewState.applyToView(asynchronousView);

      // copy view state, resize if possible
      asynchronousBuffer.setViewState(aViewState, maxBufferDimension());
      // Marks which mode this buffer is being painted for, which paintFromBuffer checks for direct
      // access.
      asynchronousBuffer.setMode(aMode);

      clearBuffer();
    }

    boolean stop_painting = false;
    Iterator layers = aLayers.iterator();
    while (layers.hasNext() && !stop_painting) {
      ILcdGXYLayer layer;

      synchronized (this) {
        // make a check for a quick exit
        if (aborted) {
          return;
        }

        // Kept in a field so abort can call stopPainting on the layer currently being painted.
        layerWrapper = (ILcdGXYAsynchronousLayerWrapper) layers.next();

        // asynchronous painting for this layer starts
        notifyGXYAsynchronousPaintListeners(layerWrapper, 1, asynchronousView.getSynchronousView());

        layer = layerWrapper.getGXYLayer();
      }

      if (!paintLayer(layer, aMode)) {
        // the paint caused an exception, do not continue
        stop_painting = true;
      }

      synchronized (this) {
        // asynchronous painting for this layer stops
        notifyGXYAsynchronousPaintListeners(layerWrapper, 2, asynchronousView.getSynchronousView());
        layerWrapper = null;
      }
    }

    // try to convert to a VolatileImage - depending on settings for this may not do anything
    asynchronousBuffer.makeVolatile(asynchronousView.getSynchronousView());

    // put image in the right buffer
    // has to happen synchronously to avoid a cancellation to happen while saving to the buffer
    flipBuffer(aMode);
  }

  private boolean paintLayer(ILcdGXYLayer aLayer, int aMode) {
    try {
      // The model read lock is taken before the layer monitor; keeping this order everywhere
      // avoids deadlocks with code that locks both.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(aLayer.getModel())) {
        synchronized (aLayer) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Asynchronously painting layer " + aLayer.getLabel() + "/" + aLayer.hashCode() + " with mode "
                          + TLcdGXYLayer.modeToString(aMode) + " in thread " + Thread.currentThread().getName());
          }
          Graphics2D graphics = createGraphics();
          // make sure of pure paintmode, we don't want to do inclusive / exclusive or anything similar
          graphics.setPaintMode();
          paint(aLayer, aMode, graphics, getAsynchronousView());
          graphics.dispose();
        }
      }
    } catch (Exception e) {
      // Returns false only when the handler declines the exception, which stops painting the
      // remaining layers.
      if (!getAsynchronousView().getPaintExceptionHandler().handlePaintException(e, aLayer)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Paints the given layer in the given mode on the given graphics object using the given view.
   * Subclasses may override this method to enhance or change the default behavior.
   * The default implementation calls {@link ILcdGXYLayer#paint(Graphics, int, ILcdGXYView)}.
   * @param aLayer    the layer to paint
   * @param aMode     the paint mode to use
   * @param aGraphics the graphics object
   * @param aView     the view to use for painting
   */
  protected void paint(ILcdGXYLayer aLayer, int aMode, Graphics2D aGraphics, ILcdGXYView aView) {
    aLayer.paint(aGraphics, aMode, aView);
  }

  private synchronized void clearBuffer() {
    // make image clean
    BufferedImage image = asynchronousBuffer.getImage();
    // how to do this depends on the type!
    Graphics2D graphics = image.createGraphics();
    clearAsynchronousBuffer(graphics, asynchronousBuffer, asynchronousView);
    graphics.dispose();
  }

  /**
   * Empties the given asynchronous buffer with the given graphics object.
   *
   * @param aGraphics           The graphics context to use for clearing the buffer.
   * @param aAsynchronousBuffer The buffer to clear.
   * @param aAsynchronousView   The asynchronous view that contains the buffer.
   */
  protected void clearAsynchronousBuffer(Graphics2D aGraphics, TLinGXYAsynchronousPaintBuffer aAsynchronousBuffer, TLinGXYAsynchronousView aAsynchronousView) {
    // SRC replaces pixels instead of blending, so drawing a fully transparent color actually
    // erases the previous content.
    aGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
    aGraphics.setColor(new Color(0, 0, 0, 0));
    // Clears the area of the asynchronous view's size.
    aGraphics.fillRect(0, 0, asynchronousView.getWidth(), asynchronousView.getHeight());
  }

  public synchronized boolean isDirectAccess() {
    return directAccess;
  }

  public synchronized void setDirectAccess(boolean aDirectAccess) {
    directAccess = aDirectAccess;
  }

  /**
   * Sets the flag first so the next check in paintOnBuffer exits and flipBuffer keeps the previous
   * image.
   */
  public synchronized void abort() {
    this.aborted = true;

    if (layerWrapper != null) {
      layerWrapper.stopPainting();
    }
  }

  public synchronized void resetAbort() {
    aborted = false;
  }
}

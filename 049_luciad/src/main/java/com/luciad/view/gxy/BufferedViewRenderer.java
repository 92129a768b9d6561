package com.luciad.view.gxy;

import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Renders the view into a single back buffer. getImage hands out that same buffer under the front
 * buffer lock, because no separate front image exists.
 */
class BufferedViewRenderer implements ImageRenderer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BufferedViewRenderer.class.getName());

  protected ViewSupport viewSupport;
  /**
   * Pending invalidations. Guarded by this. update swaps it for a fresh instance, so new
   * invalidations accumulate while the old state renders.
   */
  private InvalidationState invalidation = new InvalidationState();
  /**
   * View size at the last render, null until then. A mismatch in update resets everything to
   * invalid.
   */
  private Dimension lastSize = null;

  private transient Image backBuffer;
  private Object offscreenLock = new Object();
  private Object frontBufferLock = new Object();
  private Object disposeLock = new Object();
  /**
   * Held while renderInvalidated paints, so that only one thread renders into the back buffer at a
   * time.
   */
  private final Object renderLock = new Object();
  /**
   * True while renderInvalidated paints. Guarded by disposeLock so that dispose can wait for the
   * paint to finish.
   */
  private boolean rendering = false;

  public BufferedViewRenderer(ViewSupport aViewSupport) {
    viewSupport = aViewSupport;
    invalidation.reset();
  }

  @Override
  public void dispose() {
    // Disposal waits for any running render to finish before clearing viewSupport. Once
    // viewSupport is null, renderInvalidated returns at once. A second dispose call returns
    // straight away.
    synchronized (disposeLock) {
      if (viewSupport == null) {
        return;
      }
      while (rendering) {
        try {
          // Interrupts are swallowed and the loop keeps waiting until rendering is false, so
          // dispose can never return in the middle of a render.
          disposeLock.wait();
        } catch (InterruptedException e) {
        }
      }
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Disposing");
      }
      viewSupport = null;
    }
  }

  protected InvalidationState getInvalidation() {
    return invalidation;
  }

  /**
   * Return the lock object which guards the front buffer and which must be
   * synchronized upon when flipping buffers.
   */
  @Override
  public Object getFrontBufferLock() {
    return frontBufferLock;
  }

  @Override
  public Image getImage(boolean aUpdateFirst) {
    // Always updates synchronously, whatever aUpdateFirst says. It does not fire an update event.
    update(true, false);
    synchronized (frontBufferLock) {
      // Returns the live back buffer, not a copy, and it may be null before the first successful
      // render.
      return backBuffer;
    }
  }

  @Override
  public Graphics getGraphics() {
    Graphics graphics = null;
    // Returns null until a back buffer exists. Each call creates a new Graphics, which the caller
    // must dispose.
    if (backBuffer != null) {
      graphics = backBuffer.getGraphics();
    }
    return graphics;
  }

  /**
   * Report the rotation of the view.
   *
   * @param aOldRotation old angle
   * @param aRotation    new angle
   */
  @Override
  public void onRotated(double aOldRotation, double aRotation) {
  }

  /**
   * Report the panning of the view.
   *
   * @param aDeltaX   the number of pixels the view has panned in the horizontal direction.
   * @param aDeltaY   the number of pixels the view has panned in the vertical direction.
   */
  @Override
  public void onPanned(int aDeltaX, int aDeltaY) {
  }

  /**
   * Invalidates the view due to pan.
   *
   * @param aX    The number of pixels to pan in the x direction
   * @param aY    The number of pixels to pan in the y direction
   * @param aRepaint Whether the view must be repainted immediately.
   */
  @Override
  public void invalidatePan(int aX, int aY, boolean aRepaint) {
    if (ViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("invalidatePan: repaint[" + aRepaint + "] wait[" + false + "]");
    }

    if (ViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("invalidatePan: normal pan");
    }
    // A pan invalidates the whole view and always waits for the redraw when a repaint is
    // requested.
    invalidateClip(null, aRepaint, true);
  }

  /**
   * Invalidate the corner icons.
   *
   * @param aRepaint Whether the view must be repainted immediately.
   */
  @Override
  public void invalidateCornerIcons(boolean aRepaint) {
    // The invalidation state is changed under this, but update runs outside it so that rendering
    // never holds the monitor.
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateCornerIcons: repaint[" + aRepaint + "] wait[" + false + "]");
      }
      invalidation.setBackgroundValid(false);
    }
    if (aRepaint) {
      update(false, false);
    }
  }

  /**
   * Invalidate the region.
   *
   * @param aClip     The region which must be repainted or null when the complete view
   *                  must be repainted
   * @param aRepaint  Whether the view must be repainted immediately.
   * @param aShouldWait Whether this code should wait until the image has been updated.
   */
  private void invalidateClip(Rectangle aClip, boolean aRepaint, boolean aShouldWait) {
    // Mutates the shared invalidation state only while holding this. update swaps the state under
    // the same monitor, so no change is lost.
    synchronized (this) {

      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");
      }

      // Update the invalid region.
      if (aClip == null) {
        // A null clip replaces any accumulated region with the full view rectangle.
        invalidation.setInvalidRegion(new Rectangle(0, 0, viewSupport.getWidth(), viewSupport.getHeight()));
      } else {
        if (invalidation.getInvalidRegion() != null) {
          // Regions accumulate as a bounding union. For example, (0,0,10,10) and (20,20,5,5) give
          // (0,0,25,25).
          invalidation.setInvalidRegion(invalidation.invalidRegion.union(aClip));
        } else {
          // Stores a copy of the clip, so later changes to the caller's rectangle have no effect.
          invalidation.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      // Any region invalidation also clears the background flag, so renderImage always repaints
      // the background.
      invalidation.setBackgroundValid(false);
    }

    if (aRepaint) {
      update(aShouldWait, false);
    }
  }

  private void invalidateLayerInternal(ILcdGXYLayer aGXYLayer, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {
      // Layers that are null or not in the view are ignored, but a requested repaint still calls
      // update.
      if (aGXYLayer != null && viewSupport.containsLayer(aGXYLayer)) {
        boolean is_background_layer = viewSupport.isBackgroundLayer(aGXYLayer);
        if (ViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("invalidateGXYLayer: layer[" + aGXYLayer + "] isBackgroundLayer[" + is_background_layer +
                        "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");
        }

        invalidation.setBackgroundValid(false);
      }
    }

    if (aRepaint) {
      update(aShouldWait, false);
    }
  }

  /**
   * Invalidate the label region.
   *
   * @param aClip     The region which must be repainted or null when the complete view
   *                  must be repainted
   * @param aRepaint  Whether the view must be repainted immediately.
   * @param aShouldWait Whether this code should wait until the image has been updated.
   */
  private void invalidateLabelClip(Rectangle aClip, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {

      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionLabels: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");
      }

      // Update the invalid region.
      if (aClip == null) {
        invalidation.setInvalidRegion(new Rectangle(0, 0, viewSupport.getWidth(), viewSupport.getHeight()));
      } else {
        if (invalidation.getInvalidRegion() != null) {
          invalidation.setInvalidRegion(invalidation.getInvalidRegion().union(aClip));
        } else {
          invalidation.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      invalidation.setBackgroundValid(false);
    }

    if (aRepaint) {
      update(aShouldWait, false);
    }
  }

  /**
   * Invalidate the selection region.
   *
   * @param aClip     The region which must be repainted or null when the complete view
   *                  must be repainted
   * @param aRepaint  Whether the view must be repainted immediately.
   * @param aShouldWait Whether this code should wait until the image has been updated.
   */
  private void invalidateSelectionClip(Rectangle aClip, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {

      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionSelection: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");
      }

      // Update the invalid region.
      if (aClip == null) {
        // A null clip widens the general invalid region, not the selection region.
        invalidation.setInvalidRegion(new Rectangle(0, 0, viewSupport.getWidth(), viewSupport.getHeight()));
      } else {
        if (invalidation.getInvalidSelectionRegion() != null) {
          invalidation.setInvalidSelectionRegion(invalidation.getInvalidSelectionRegion().union(aClip));
        } else {
          invalidation.setInvalidSelectionRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      invalidation.setBackgroundValid(false);
    }

    if (aRepaint) {
      update(aShouldWait, false);
    }
  }

  /**
   * Request an update of the host view. This call invokes <code>renderInvalidated</code>
   * if the view needs to be updated.
   *
   * @param aWait Whether this method should wait until the image has been updated.
   */
  @Override
  public void update(boolean aWait, boolean aDuringPaint) {
    InvalidationState invalidation_state_clone = null;
    // Decides under this whether a render is needed and takes a snapshot. The render itself
    // happens outside the lock.
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Checking if image update is needed.");
      }

      // Check whether the size of the view changed.
      if (lastSize == null ||
          lastSize.width != viewSupport.getWidth() ||
          lastSize.height != viewSupport.getHeight()) {

        if (ViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Resize detected, marking everything invalid.");
        }
        invalidation.reset();
        // Fires view change code 14 on every detected resize, including the first update.
        viewSupport.fireViewChange(14, null, "View resized.");
      }

      if (invalidation.isInvalidated()) {
        if (ViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Invalidation state indicates that an update is required.");
        }
        // Snapshot for rendering. The live state is replaced by a fresh, valid one, so
        // invalidations that arrive during the render are kept for the next update.
        invalidation_state_clone = (InvalidationState) invalidation.clone();
        // Records the size only when a render is started.
        lastSize = new Dimension(viewSupport.getWidth(), viewSupport.getHeight());

        invalidation = new InvalidationState();
      }
    }

    if (invalidation_state_clone != null) {
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating view.");
      }
      // aWait is not used beyond this point. Rendering always runs on the calling thread.
      renderInvalidated(invalidation_state_clone, aWait, aDuringPaint);
    } else {
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("View update is not needed.");
      }
    }
  }


  /**
   * This method is called when an invalidation has been requested and when the current
   * view has been invalidated (typically when the view has been resized).
   *
   * @param aInvalidationState The invalidation state describing what to update.
   * @param aShouldWait Whether this method should wait util the rendering has
   *           been performed.
   * @param aFireEventOnFinish Whether an event should be fired when rendering finishes.
   */
  protected void renderInvalidated(InvalidationState aInvalidationState, boolean aShouldWait, boolean aFireEventOnFinish) {
    // Marks rendering as active only if the renderer is not disposed. Rendering itself runs
    // outside disposeLock, one thread at a time under renderLock.
    synchronized (renderLock) {
      boolean was_rendering;
      synchronized (disposeLock) {
        if (viewSupport == null) {
          return;
        }
        was_rendering = rendering;
        rendering = true;
      }
      // The flag is restored even if renderImage throws.
      try {
        renderImage(aInvalidationState, aFireEventOnFinish);
      } finally {
        synchronized (disposeLock) {
          rendering = was_rendering;
          // Wakes a dispose call that is waiting for this render to finish.
          disposeLock.notifyAll();
        }
      }
    }
  }

  /**
   * Render everything that is invalidated in the given InvalidationState.
   */
  protected void renderImage(InvalidationState aInvalidationState, boolean aFireEventOnFinish) {
    if (ViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Rendering new image.");
    }

    // A missing or wrongly sized buffer marks the background invalid before this check.
    if (isUpToDate(aInvalidationState)) {
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Old image seems valid, no new image needed.");
      }
      return;
    }

    Cursor cursor_to_restore = null;

    // The busy cursor is shown only when there is a host component and the wait cursor is enabled.
    boolean shouldSetWaitCursor = viewSupport.getHostComponent() != null && viewSupport.isWaitCursorOn();
    if (shouldSetWaitCursor) {
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Setting busy cursor.");
      }
      // Store the current cursor
      if (viewSupport.getGXYController() == null) {
        // With no controller, the cursor afterwards is the default cursor rather than the
        // component's current one.
        cursor_to_restore = new Cursor(Cursor.DEFAULT_CURSOR);
      }
      else if (viewSupport.getGXYController().getCursor() != null) {
        cursor_to_restore = viewSupport.getGXYController().getCursor();
      }
      else {
        cursor_to_restore = viewSupport.getHostComponent().getCursor();
      }
      viewSupport.getHostComponent().setCursor(
          new Cursor(Cursor.WAIT_CURSOR));
    }

    // Status event with code 1 at the start. The code 2 event below is always sent, even when the
    // render fails or is interrupted.
    viewSupport.fireStatusEvent(new TLcdStatusEvent<ILcdGXYView>(viewSupport.getGXYView(), 1, "Updating View ...", 0));
    // perform the actual updating
    if (!Thread.currentThread().isInterrupted()) {
      boolean updateSuccessfully = false;
      if (!aInvalidationState.isBackgroundValid()) {
        // The snapshot's region is passed to updateBackground, where null means the full view.
        updateSuccessfully = updateBackground(viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState);
      } else {
        sLogger.trace("Nothing to update?");
        updateSuccessfully = true;
      }

      if (updateSuccessfully && !Thread.currentThread().isInterrupted()) {
        if (ViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Rendering of new image completed.");
        }
        // On success the painted regions are cleared from the snapshot. The snapshot is then
        // dropped.
        aInvalidationState.setInvalidRegion(null);
        aInvalidationState.setInvalidSelectionRegion(null);

        synchronized (frontBufferLock) {
          if (ViewSupport.sLogger.isTraceEnabled()) {
            sLogger.trace("Flipping front and back buffer.");
          }

          // aFireEventOnFinish comes from update's aDuringPaint flag.
          if (aFireEventOnFinish) {
            viewSupport.fireViewUpdated();
          }
        }
      } else {
        if (ViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Updating failed or interrupted.");
        }
      }
    }
    viewSupport.fireStatusEvent(new TLcdStatusEvent<ILcdGXYView>(viewSupport.getGXYView(), 2, "", 0));

    if (shouldSetWaitCursor) {
      // Restore the cursor
      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Restoring old cursor.");
      }
      viewSupport.getHostComponent().setCursor(cursor_to_restore);
    }
  }

  /**
   * Cleans up the back buffer so that it can be used again for rendering.
   *
   * @param aClip    the area that will be repainted later.
   * @return a graphics to use for painting. The caller is responsible for disposing
   *         the graphics object again. May be null, if the graphics could not be retrieved
   *         for painting into.
   */
  private Graphics beginBackBuffer(Rectangle aClip) {
    // Recreates the buffer when it is missing or does not match the view size. It returns null if
    // creation fails, for example at zero size.
    if (!isImageValid(backBuffer)) {
      backBuffer = viewSupport.createImage(viewSupport.getWidth(), viewSupport.getHeight());
      if (!isImageValid(backBuffer)) {
        return null;
      }
    }

    Graphics image_graphics = backBuffer.getGraphics();
    if (aClip == null) {
      aClip = new Rectangle(0, 0, viewSupport.getWidth(), viewSupport.getHeight());
    }

    // Draw only the dirty region.
    viewSupport.getGraphicsHelper().fillBackground(image_graphics, aClip, viewSupport.getBackground());
    image_graphics.setColor(viewSupport.getForeground());
    // Later painting is limited to aClip.
    image_graphics.setClip(aClip);
    return image_graphics;
  }

  /**
   * An image counts as valid only if it exists and matches the current view size exactly.
   */
  private boolean isImageValid(Image aImage) {
    return aImage != null
           && aImage.getWidth(null) == viewSupport.getWidth()
           && aImage.getHeight(null) == viewSupport.getHeight();
  }

  // A missing or resized back buffer invalidates the background.
  private boolean isUpToDate(InvalidationState aInvalidationState) {
    if (!isImageValid(backBuffer)) {
      aInvalidationState.setBackgroundValid(false);
    }
    return !aInvalidationState.isInvalidated();
  }

  private boolean updateBackground(ILcdGXYView aGXYView, Rectangle aClip, InvalidationState aInvalidationState) {
    if (ViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating background.");
    }
    // Determine the region that needs to be updated.
    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, viewSupport.getWidth(), viewSupport.getHeight());
    }

    // do not update background when clip is empty
    if (clip.width == 0 || clip.height == 0) {
      return false;
    }

    Graphics graphics = beginBackBuffer(clip);
    if (graphics == null) {
      return false;
    }
    try {
      Vector all_layers = viewSupport.getAllLayers(aGXYView);

      viewSupport.prepareLayers(graphics, all_layers);

      // The first step is to paint all 'background' layers.
      Vector background_layers = viewSupport.getLayers(aGXYView, 0, viewSupport.getNumberOfCachedBackgroundLayers());
      // A quarter (25%) of the painting work is done in this step.
      viewSupport.paintLayers(graphics, background_layers, 5, 0, .25);

      // Each stage checks for an interrupt. An interrupted render returns false and leaves the
      // background flag invalid.
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }

      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating bodies.");
      }

      // The next step is to paint the actual bodies.
      // This still takes up 25% of the work.
      Vector non_background_layers = viewSupport.getLayers(aGXYView, viewSupport.getNumberOfCachedBackgroundLayers(), aGXYView.layerCount());
      viewSupport.paintLayers(graphics, non_background_layers, 5, .25, .25);

      if (Thread.currentThread().isInterrupted()) {
        return false;
      }

      if (ViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating offscreen.");
      }

      // The last two passes, the overlay and the decorations are painted while holding
      // offscreenLock.
      synchronized (offscreenLock) {
        viewSupport.paintLayers(graphics, all_layers, 17, .5, .25);

        if (Thread.currentThread().isInterrupted()) {
          return false;
        }

        viewSupport.paintLayers(graphics, all_layers,
                      30,
                      .75, .25);

        if (Thread.currentThread().isInterrupted()) {
          return false;
        }

        viewSupport.paintOverlay(graphics);
        viewSupport.paintDecorations(graphics);

        if (Thread.currentThread().isInterrupted()) {
          return false;
        }

      }
    } finally {
      // Disposes the Graphics even on an early return or an exception.
      graphics.dispose();
    }

    // Reached only when all stages completed without interruption.
    aInvalidationState.setBackgroundValid(true);
    return true;
  }

  /**
   * Invalidate everything. (labels and bodies are redrawn)
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidate(boolean aRepaint) {
    invalidateClip(null, aRepaint, false);
  }

  /**
   * Invalidate a layer of the View. All labels/bodies are redrawn.
   * @param aGXYLayer the layer to invalidate
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint) {
    invalidateLayerInternal(aGXYLayer, aRepaint, false);
  }

  /**
   * Invalidate a layer of the View and redraw. All labels/bodies are redrawn.
   * @param aGXYLayer the layer to invalidate
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint) {
    invalidateLayerInternal(aGXYLayer, aRepaint, true);
  }

  /**
   * Invalidate a part of the View so that the labels and bodies are redrawn.
   * @param aClip a rectangle that must be redrawn
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateRegion(Rectangle aClip, boolean aRepaint) {
    invalidateClip(aClip, aRepaint, false);
  }

  /**
   * Invalidate a part of the View so that the labels and bodies are redrawn.
   * Waits until the region is redrawn.
   * @param aClip a rectangle that must be redrawn
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateClip(aClip, aRepaint, true);
  }

  /**
   * Invalidate a part of the view so that the labels are redrawn.
   * @param aClip a rectangle that must be redrawn
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateLabelRegion(Rectangle aClip, boolean aRepaint) {
    invalidateLabelClip(aClip, aRepaint, false);
  }

  /**
   * Invalidate a part of the view so that the labels are redrawn.
   * @param aClip a rectangle that must be redrawn
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateLabelRegionAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateLabelClip(aClip, aRepaint, true);
  }

  /**
   * Invalidate a part of the view so that the selection indicators are redrawn.
   * @param aClip a rectangle that must be redrawn
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateSelectionRegion(Rectangle aClip, boolean aRepaint) {
    invalidateSelectionClip(aClip, aRepaint, false);
  }

  /**
   * Invalidate a part of the view so that the selection indicators are redrawn.
   * This call waits until the selection indicators are redrawn.
   * @param aClip a rectangle that must be redrawn
   * @param aRepaint Whether or not this change requires an immediate repaint.
   */
  @Override
  public void invalidateSelectionRegionAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateSelectionClip(aClip, aRepaint, true);
  }

  /**
   * Describes what needs repainting. The view is invalid when any flag is false, a pan is pending,
   * or a region is set.
   */
  static class InvalidationState implements Cloneable {

    private boolean panned = false;
    private int panX = 0;
    private int panY = 0;

    /**
     * All flags start out valid. The constructor enforces this.
     */
    private boolean backgroundValid = true;
    private boolean bodiesValid = true;
    private boolean offscreenValid = true;
    private boolean cornerIconsValid = true;

    private Rectangle invalidRegion = null;
    private Rectangle invalidSelectionRegion = null;
    private Vector locks = new Vector();

    public InvalidationState() {
      // initially must be valid
      if (isInvalidated()) {
        // Guards the invariant that a new state must be valid, because update uses a new state as
        // its cleared value.
        throw new InternalError();
      }
    }

    public void reset() {
      // Only the background flag is cleared. The regions are left as they are.
      setBackgroundValid(false);
    }

    public boolean isInvalidated() {
      return panned || !backgroundValid || !bodiesValid ||
             !offscreenValid || !cornerIconsValid ||
             invalidRegion != null || invalidSelectionRegion != null;
    }

    public boolean isBackgroundValid() {
      return backgroundValid;
    }

    public void setBackgroundValid(boolean aImageValid) {
      backgroundValid = aImageValid;
    }

    public Rectangle getInvalidRegion() {
      return invalidRegion;
    }

    public void setInvalidRegion(Rectangle aInvalidatedRegion) {
      invalidRegion = aInvalidatedRegion;
    }

    public Rectangle getInvalidSelectionRegion() {
      return invalidSelectionRegion;
    }

    public void setInvalidSelectionRegion(Rectangle aInvalidatedSelectionRegion) {
      invalidSelectionRegion = aInvalidatedSelectionRegion;
    }

    public boolean isPanned() {
      return panned;
    }

    public void setPanned(boolean aPanned) {
      panned = aPanned;
    }

    public int getPanX() {
      return panX;
    }

    public void setPanX(int aPanX) {
      panX = aPanX;
    }

    public int getPanY() {
      return panY;
    }

    public void setPanY(int aPanY) {
      panY = aPanY;
    }

    public void addLock(Object aLock) {
      locks.addElement(aLock);
    }

    public void notifyLocks() {
      // Wakes one waiter on each registered lock, then clears the list so that each lock is
      // notified only once.
      for (int i = 0; i < locks.size(); i++) {
        Object lock = locks.elementAt(i);
        synchronized (lock) {
          lock.notify();
        }
      }
      locks.removeAllElements();
    }

    // Combined invalidation areas.
    public void mergeFrom(InvalidationState aOtherState) {
      // The result is valid only if both states are valid.
      setBackgroundValid(isBackgroundValid() && aOtherState.isBackgroundValid());

      // Merge invalid regions.
      Rectangle r1 = getInvalidRegion();
      Rectangle r2 = aOtherState.getInvalidRegion();
      // A null region means "none". The result is the union of the non-null regions. For example,
      // null and (1,1,2,2) give (1,1,2,2).
      setInvalidRegion(r1 == null ? r2 : (r2 == null ? r1 : r2.union(r1)));
      r1 = getInvalidSelectionRegion();
      r2 = aOtherState.getInvalidSelectionRegion();
      setInvalidSelectionRegion(r1 == null ? r2 : (r2 == null ? r1 : r2.union(r1)));

      // Merge pan updates.
      setPanned(isPanned() || aOtherState.isPanned());
      if (isPanned()) {
        // Pan offsets add up. For example, (3,0) merged with (2,-1) gives (5,-1). When neither
        // state is panned, the offsets reset to 0.
        setPanX(getPanX() + aOtherState.getPanX());
        setPanY(getPanY() + aOtherState.getPanY());
      } else {
        setPanX(0);
        setPanY(0);
      }

      for (int i = 0; i < aOtherState.locks.size(); i++) {
        locks.addElement(aOtherState.locks.elementAt(i));
      }
    }

    @Override
    protected Object clone() {
      try {
        // The rectangles are copied. The locks vector and the other fields are shared with the
        // original.
        InvalidationState clone = (InvalidationState) super.clone();
        clone.invalidRegion = (invalidRegion == null ? null : new Rectangle(invalidRegion));
        clone.invalidSelectionRegion = (invalidSelectionRegion == null ? null : new Rectangle(invalidSelectionRegion));
        return clone;
      }
      catch (CloneNotSupportedException cnse) {
        throw new InternalError();
      }
    }

    @Override
    public String toString() {
      StringBuffer buffer = new StringBuffer();

      buffer.append(super.toString())
          .append(" valid[background=").append(backgroundValid)
          .append(",bodies=").append(bodiesValid)
          .append(",offscreen=").append(offscreenValid)
          .append(",cornericons=").append(cornerIconsValid).append("]")
          .append(" panned[").append(panned)
          .append(",x=").append(panX)
          .append(",y=").append(panY).append("]")
          .append(" invalidRegion[").append(invalidRegion)
          .append("] invalidSelectionRegion[").append(invalidSelectionRegion)
          .append("]");
      return buffer.toString();
    }

  }
}

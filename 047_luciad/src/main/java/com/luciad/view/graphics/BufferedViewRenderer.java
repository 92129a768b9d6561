package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.view.overlay.LayerCategory;
import com.luciad.internal.view.overlay.LayerCollector;
import com.luciad.internal.view.overlay.LayerOrder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.List;

/**
 * Abstract {@link GXYViewPainter} implementation that renders the view through a set of image buffers
 * and keeps track of the invalidated regions.
 */
abstract class BufferedViewRenderer implements GXYViewPainter {

  private static Logger sLogger = LoggerFactory.getLogger(BufferedViewRenderer.class.getName());

  static final String RENDERING_LABEL = "Rendering view";

  /**
   * The view this updater manages.
   */
  protected GXYViewSupport view;

  /**
   * To manage invalidations.
   */
  private InvalidationState invalidation = new InvalidationState();

  /**
   * Dimension used to determine if resize occurred.
   */
  private Dimension lastSize = null;

  /**
   * The image used to paint background layers only.
   */
  private transient Image backgroundImage;

  /**
   * The image used to paint intermediate results.
   */
  private transient Image bodiesImage;

  /**
   * The image where the new view is rendered.
   */
  private transient Image offscreenImage;

  /**
   * The image currently shown as the view.
   */
  private transient Image frontImage;

  /**
   * Locks rendering.
   */
  private Object backLock = new Object();

  /**
   * Locks update of front image.
   */
  private Object frontLock = new Object();

  /**
   * Creates a new BufferedViewRenderer from the given GXYViewSupport.
   * @param aView The GXYViewSupport that this BufferedViewRenderer will handle.
   */
  public BufferedViewRenderer(final GXYViewSupport aView) {
    view = aView;
  }

  @Override
  public abstract void dispose();

  /**
   * Returns the invalidation state of this renderer.
   * @return the invalidation state of this renderer.
   */
  protected InvalidationState getInvalidation() {
    return invalidation;
  }

  /**
   * Returns the lock that is set during updates of the front image.
   * Use this lock if you need to paint on top of the front image.
   * @return the lock that is set during updates of the front image.
   * @see #getGraphics
   * @see #getImage(boolean)
   */
  @Override
  public Object getFrontLock() {
    return frontLock;
  }

  /**
   * Retrieves a snapshot of the view that represents its current state.
   * @param aUpdate if true, the image is updated before it is returned.
   * @return an image representing current state.
   */
  @Override
  public Image getImage(boolean aUpdate) {
    if (aUpdate) {
      updateImage(true, false);
    }
    synchronized (frontLock) {
      return frontImage;
    }
  }

  /**
   * Returns the graphics of the image that is being used as the front image.
   * @return the graphics of the image used as front image, or null if no front image is set.
   * In general it is best to always check if this method returns null.
   */
  @Override
  public Graphics getGraphics() {
    if (frontImage != null) {
      return frontImage.getGraphics();
    } else {
      return null;
    }
  }

  /**
   * Rotates the backing images to simulate the rotating of the view,
   * after which the image is repainted on the screen.
   * @param aNewAngle the view's new angle.
   * @param aPrevious the view's previous angle.
   */
  @Override
  public void rotate(double aNewAngle, double aPrevious) {
    // Locks are always taken front first, then back, matching renderNewImage, which takes backLock
    // and later frontLock separately, never nested the other way.
    if (isReady()) {
      synchronized (frontLock) {
        synchronized (backLock) {
          Image theFrontImage = frontImage;
          if (theFrontImage != null) {
            Graphics g2d = getOffscreenGraphics(null);
            if (g2d != null) {
              int xCenter = view.getScaledWidth() / 2;
              int yCenter = view.getScaledHeight() / 2;
              // The view is rotated about its centre; for a 90 to 120 degree change delta is about
              // 0.5236 radians, and the second call with -delta restores the graphics transform.
              double delta = Math.toRadians(aNewAngle - aPrevious);
              view.getImageCache().rotateImage(g2d, delta, xCenter, yCenter);
              view.drawImage(theFrontImage, g2d, 0, 0, true);
              view.getImageCache().rotateImage(g2d, -delta, xCenter, yCenter);
              g2d.dispose();
              // After the swap the old front image becomes the offscreen buffer and is overwritten
              // by the next render.
              swapBuffers(); // Make the rotated image the current front image
              view.repaintComponent();
            }
          }
        }
      }
    }
  }

  /**
   * Draws the current image at the given offset.
   * @param aX the horizontal offset.
   * @param aY the vertical offset.
   */
  @Override
  public void drawOffset(int aX, int aY) {
    if (isReady()) {
      synchronized (frontLock) {
        // Both locks are held so no render writes the offscreen buffer while the shifted front
        // image is drawn into it and swapped.
        synchronized (backLock) {
          Image theFrontImage = frontImage;
          if (theFrontImage != null) {
            Graphics g2d = getOffscreenGraphics(null);
            if (g2d != null) {
              view.drawImage(theFrontImage, g2d, aX, aY, true);
              g2d.dispose();
              swapBuffers(); // Make the shifted image the current front image
              view.repaintComponent();
            }
          }
        }
      }
    }
  }

  /**
   * Indicates if the renderer is ready to handle offset drawing and rotations.
   * @return true if the renderer is ready, false otherwise.
   */
  protected abstract boolean isReady();

  /**
   * Invalidates the view after a pan.
   * @param aDeltaX the amount of pixels to pan in the horizontal direction.
   * @param aDeltaY the amount of pixels to pan in the vertical direction.
   * @param aRepaint whether to paint the modifications that result from the invalidation directly.
   */
  @Override
  public void invalidatePan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("invalidatePan: repaint[" + aRepaint + "] wait[" + false + "]");
    }
    // Shifting the cached background only pays off when such layers exist; otherwise the whole
    // view is invalidated.
    boolean smartPan = view.isInteractive() && view.getNumberOfCachedBackgroundLayers() > 0;
    if (smartPan) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidatePan: minimal redraw pan");
      }
      invalidateSmartPan(aDeltaX, aDeltaY, aRepaint);
    } else {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidatePan: normal pan");
      }
      invalidateRegionInternal(null, aRepaint, false);
    }
  }

  /**
   * Invalidates the view for a pan by accumulating the pan offset, so that the cached background
   * can be shifted instead of being rendered again completely.
   * @param aDeltaX the amount of pixels to pan in the horizontal direction.
   * @param aDeltaY the amount of pixels to pan in the vertical direction.
   * @param aRepaint whether to paint the modifications that result from the invalidation directly.
   */
  private void invalidateSmartPan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    synchronized(this) {
      if ( GXYViewSupport.sLogger.isTraceEnabled() ) {
        sLogger.trace("invalidateSmartPan: repaint[" + aRepaint + "]");
      }

      invalidation.setPanning(true);
      // Pan deltas accumulate across calls until the next update and are scaled to device pixels;
      // with density factor 2, deltas of 3 then 4 give panX 14. The cast truncates toward zero on
      // each call.
      invalidation.setPanX((int)(invalidation.getPanX() + aDeltaX * view.getDensityFactor()));
      invalidation.setPanY((int)(invalidation.getPanY() + aDeltaY * view.getDensityFactor()));
    }

    if (aRepaint) {
      updateImage(false, false);
    }
  }

  @Override
  public void invalidateCornerIcons(boolean aRepaint) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateCornerIcons: repaint[" + aRepaint + "] wait[" + false + "]");
      }
      invalidation.setCornerIconsRendered(false);
    }

    if (aRepaint) {
      repaintView();
    }
  }

  /**
   * A null clip means the whole view. Non-null clips are unioned into any pending region, and a
   * copy is stored so later changes to the caller's rectangle don't affect it. All three buffers
   * are marked stale.
   */
  private void invalidateRegionInternal(Rectangle aClip, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aWait + "]");
      }
      if (aClip == null) {
        invalidation.setRegion(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
      } else if (invalidation.getRegion() != null) {
        invalidation.setRegion(invalidation.region.union(aClip));
      } else {
        invalidation.setRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
      }
      // Clearing every stage forces a full rebuild from background through bodies to offscreen.
      invalidation.setBackgroundRendered(false);
      invalidation.setBodiesRendered(false);
      invalidation.setOffscreenRendered(false);
    }

    if (aRepaint) {
      if (aWait) {
        updateImage(aWait, false);
      }
      else {
        repaintView();
      }
    }
  }


  /**
   * Layers not in the view, or null, change nothing, but a repaint is still requested when asked.
   */
  private void invalidateLayer(ILcdGXYLayer aLayer, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (aLayer != null && view.hasLayer(aLayer)) {
        boolean isBackgroundLayer = view.isInCachedBackground(aLayer);
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("invalidateGXYLayer: layer[" + aLayer + "] isBackgroundLayer[" + isBackgroundLayer +
              "] repaint[" + aRepaint + "] wait[" + aWait + "]");
        }
        // Only the buffer holding that layer is marked stale; a background change still cascades
        // because rendering always continues through bodies and offscreen.
        if (isBackgroundLayer) {
          invalidation.setBackgroundRendered(false);
        } else {
          invalidation.setBodiesRendered(false);
        }
      }
    }
    if (aRepaint) {
      if (aWait) {
        updateImage(aWait, false);
      }
      else {
        repaintView();
      }
    }
  }

  /**
   * Labels are painted only in the offscreen stage, so only that stage is marked stale; background
   * and bodies buffers are reused.
   */
  private void invalidateLabelRegion(Rectangle aClip, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionLabels: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aWait + "]");
      }
      if (aClip == null) {
        invalidation.setRegion(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
      } else if (invalidation.getRegion() != null) {
        invalidation.setRegion(invalidation.getRegion().union(aClip));
      } else {
        invalidation.setRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
      }
      invalidation.setOffscreenRendered(false);
    }
    if (aRepaint) {
      if (aWait) {
        updateImage(aWait, false);
      } else {
        repaintView();
      }
    }
  }

  private void invalidateSelectionRegion(Rectangle aClip, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionSelection: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aWait + "]");
      }
      // A null clip resets the main region to the full view, not the selection region.
      if (aClip == null) {
        invalidation.setRegion(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
      } else if (invalidation.getSelectionRegion() != null) {
        invalidation.setSelectionRegion(invalidation.getSelectionRegion().union(aClip));
      } else {
        invalidation.setSelectionRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
      }
      invalidation.setOffscreenRendered(false);
    }
    if (aRepaint) {
      if (aWait) {
        updateImage(aWait, false);
      } else {
        repaintView();
      }
    }
  }

  /**
   * Without a component there is no paint cycle to trigger, so the image is updated synchronously.
   */
  private void repaintView() {
    Component c = view.getComponent();
    if (c != null) {
      c.repaint();
    } else {
      updateImage(false, false);
    }
  }

  /**
   * Updates the backing image based on the validation and invalidation sets.
   * @param aNotifyController true if the component should be repainted after the update; false otherwise.
   * @param aReevaluateRegion whether the invalidation region for rendering the labels should be
   * reevaluated.
   */
  @Override
  public void updateImage(boolean aNotifyController, boolean aReevaluateRegion) {
    // The invalidation state is snapshotted and replaced under the lock so new invalidations
    // arriving during rendering go into a fresh state and are not lost.
    InvalidationState toUpdate = null;
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Checking if image update is needed.");
      }

      // If the view was resized, mark everything as invalid.
      if ( (lastSize==null) || (lastSize.width!=view.getScaledWidth()) || (lastSize.height!=view.getScaledHeight()) ) {
        if ( GXYViewSupport.sLogger.isTraceEnabled() ) {
          sLogger.trace("Resize detected, marking everything invalid.");
        }

        view.notifyViewInvalidated(14,null,"View resized.");
        invalidation.markAllInvalid();
      }

      // Determine if an image update is needed.
      if (invalidation.isUpdateRequired()) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Invalidation state indicates that an update is required.");
        }
        toUpdate = (InvalidationState) invalidation.clone();
        // lastSize is recorded only when an update is taken, so a resize stays detected until an
        // update actually runs.
        lastSize = new Dimension(view.getScaledWidth(), view.getScaledHeight());
        invalidation = new InvalidationState();
      }
    }
    if (toUpdate != null) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating view.");
      }
      view.repaintComponentsUpdate();
      // Rendering happens outside the lock so invalidation calls aren't blocked for its duration.
      renderInvalidated(toUpdate, aNotifyController, aReevaluateRegion);
    } else if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("View update is not needed.");
    }
  }

  /**
   * Renders the view using the invalidation state.
   * @param aInvalidation the invalidation state to render.
   * @param aNotifyController controller notification.
   * @param aReevaluateRegion reevaluation of the label invalidation region.
   */
  protected abstract void renderInvalidated(InvalidationState aInvalidation, boolean aNotifyController, boolean aReevaluateRegion);

  /**
   * Renders a new image for the given invalidation state.
   * @param aInvalidation the invalidation state to render.
   * @param aNotifyController whether the component should be repainted afterwards.
   */
  protected void renderNewImage(InvalidationState aInvalidation, boolean aNotifyController) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Rendering new image.");
    }

    // Buffers that were lost or resized are marked stale here before deciding; if nothing is stale
    // the front image is kept.
    if (isUpToDate(aInvalidation)) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Old image seems valid, no new image needed.");
      }
      return; // The old buffer is still valid
    }

    Cursor oldCursor = null;
    // The busy cursor is shown only when a component exists and a repaint is pending; the cursor
    // to restore prefers the controller's, then the component's own.
    boolean setBusyCursor = view.getComponent() != null && view.isRepaintPending();
    if (setBusyCursor) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Setting busy cursor.");
      }
      if (view.getGXYController() == null) {
        oldCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      } else if (view.getGXYController().getCursor() != null) {
        oldCursor = view.getGXYController().getCursor();
      }
      else {
        oldCursor = view.getComponent().getCursor();
      }
      view.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    com.luciad.util.StatusHandle handle =com.luciad.util.StatusEvent.
        startBusy(view.getStatusListenerProxy(), view.getGXYView(), "Updating View ...");

    if (!Thread.currentThread().isInterrupted()) {
      boolean rendered = false;
      // The full view is first drawn into the offscreen buffer as a partial-layer preview under
      // backLock, so a reader sees something during the long render.
      if (aInvalidation.isUpdateRequired()) {
        synchronized (backLock) {
          Graphics g2Don = getOffscreenGraphics(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
          if (g2Don != null) {
            try {
              view.paintPartialLayers(g2Don, LayerCollector.collectLayers(view.getGXYView(), EnumSet.allOf(LayerCategory.class),
                                                                          LayerOrder.TopToBottom));
            } finally {
              g2Don.dispose();
            }
          }
        }
      }
      // The first matching branch decides how far back the pipeline restarts; each render step
      // continues through the later stages.
      if (aInvalidation.isFullRedraw()) {
        rendered = renderBackgroundLayers(view.getGXYView(), aInvalidation.getRegion(), aInvalidation, false, 0, 0, handle, 0D, 1D);
      } else if (aInvalidation.isPanOnly()) {
        rendered = renderBackgroundLayers(view.getGXYView(), aInvalidation.getRegion(), aInvalidation, true, aInvalidation.getPanX(), aInvalidation.getPanY(), handle, 0D, 1D);
      } else if (!aInvalidation.isBodiesUpToDate()) {
        rendered = renderBodies(view.getGXYView(), aInvalidation.getRegion(), aInvalidation, handle, 0D, 1D);
      } else if (!aInvalidation.isBackgroundUpToDate()) {
        rendered = renderOffscreen(view.getGXYView(), aInvalidation.getRegion(), aInvalidation, handle, 0D, 1D);
      } else if (!aInvalidation.isSelectionUpToDate()) {
        rendered = renderOffscreen(view.getGXYView(), aInvalidation.getRegion(), aInvalidation, handle, 0D, 1D);
      } else if (aInvalidation.getSelectionRegion() != null) {
        rendered = renderOffscreen(view.getGXYView(), aInvalidation.getSelectionRegion(), aInvalidation, handle, 0D, 1D);
      } else {
        sLogger.trace("Nothing to update?");
        rendered = true;
      }
      // Regions are cleared and buffers swapped only when rendering finished uninterrupted;
      // otherwise the front image stays as it was.
      if (rendered && !Thread.currentThread().isInterrupted()) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Rendering of new image completed.");
        }
        aInvalidation.setRegion(null);
        aInvalidation.setSelectionRegion(null);
        synchronized (frontLock) {
          if (GXYViewSupport.sLogger.isTraceEnabled()) {
            sLogger.trace("Flipping front and back buffer.");
          }
          swapBuffers();
          if (aNotifyController) {
            view.repaintComponent();
          }
        }
      } else {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Updating failed or interrupted.");
        }
      }
    }
    // The status handle and cursor are restored on every path except when an exception escapes the
    // rendering calls.
    handle.end();
    if (setBusyCursor) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Restoring old cursor.");
      }
      view.getComponent().setCursor(oldCursor);
    }
  }

  /**
   * Returns a graphics object for rendering the background layers.
   * @param aClip the clip.
   * @return a graphics object for rendering the background layers.
   */
  private Graphics getBackgroundGraphics(Rectangle aClip) {
    // A buffer is created lazily and recreated whenever the view size changes; null is returned if
    // the view can't create one.
    if (!isValidImage(backgroundImage)) {
      backgroundImage = view.createImage(view.getScaledWidth(), view.getScaledHeight());
      if (!isValidImage(backgroundImage)) {
        return null;
      }
    }
    return prepareGraphics(backgroundImage, aClip);
  }

  /**
   * Returns a graphics object for rendering the bodies buffer.
   * @param aClip the clip.
   * @return a graphics object for rendering the bodies buffer.
   */
  private Graphics getBodiesGraphics(final Rectangle aClip) {
    if (!isValidImage(bodiesImage)) {
      bodiesImage = view.createImage(view.getScaledWidth(), view.getScaledHeight());
      if (!isValidImage(bodiesImage)) {
        return null;
      }
    }
    return prepareGraphics(bodiesImage, aClip);
  }

  /**
   * Returns a fully configured graphics object to be used for rendering the entire view.
   * @param aClip the clip.
   * @return a fully configured graphics object to be used for rendering the entire view.
   */
  private Graphics getOffscreenGraphics(Rectangle aClip) {
    if (!isValidImage(offscreenImage)) {
      offscreenImage = view.createImage(view.getScaledWidth(), view.getScaledHeight());
      if (!isValidImage(offscreenImage)) {
        return null;
      }
    }
    // The clip argument is ignored here; the offscreen graphics always cover and clear the whole
    // view.
    return prepareGraphics(offscreenImage, null);
  }

  /**
   * Returns a prepared graphics object.
   * @param aImage the image to wrap with the graphics object.
   * @param aClip the clip.
   * @return a prepared graphics object.
   */
  private Graphics prepareGraphics(Image aImage, Rectangle aClip) {
    Graphics result = view.createGraphics(aImage);
    if (aClip == null) {
      aClip = new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight());
    }
    // Filling with the background colour before clipping clears only the clip area of the buffer.
    view.getImageCache().fillBackground(result, aClip, view.getBackground());
    result.setColor(view.getForeground());
    result.setClip(aClip);
    return result;
  }

  /**
   * Swaps the front image and the offscreen image.
   */
  private void swapBuffers() {
    Image temp = frontImage;
    frontImage = offscreenImage;
    offscreenImage = temp;
  }

  /**
   * Returns true if the specified image is a valid image,
   * that is, not null, and with the correct size.
   * false otherwise.
   * @param aImage the image to test.
   * @return true if the specified image is valid.
   */
  private boolean isValidImage(final Image aImage) {
    // getWidth with a null observer can return -1 for an image not yet loaded, which then counts
    // as invalid.
    return aImage != null &&
        aImage.getWidth(null) == view.getScaledWidth() &&
        aImage.getHeight(null) == view.getScaledHeight();
  }

  private boolean isUpToDate(final InvalidationState aInvalidation) {
    if (!isValidImage(backgroundImage)) { // Depend on backgroundImage
      aInvalidation.setBackgroundRendered(false);
    }
    if (!isValidImage(bodiesImage)) { // Depend on bodiesImage
      aInvalidation.setBodiesRendered(false);
    }
    if (!isValidImage(offscreenImage)) {
      aInvalidation.setOffscreenRendered(false);
    }

    return !aInvalidation.isUpdateRequired();
  }

  /**
   * Renders the background layers into the background buffer, shifting the existing buffer when panning,
   * and continues with the bodies buffer.
   */
  private boolean renderBackgroundLayers(ILcdGXYView aView, Rectangle aClip,
                                         InvalidationState aInvalidation, boolean aPan, int aPanX, int aPanY,
                                         com.luciad.util.StatusHandle aStatus, double aStatusInfo, double aMaxWork) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating background buffer.");
    }

    final Rectangle theClip = aClip != null ? aClip : new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight());

    // An empty clip renders nothing and reports failure, so the front image is not swapped.
    if (!(theClip.width == 0 || theClip.height == 0)) {
      // The status range is split into thirds for background, bodies and offscreen work.
      double statusWork = aMaxWork / 3;
      if (aPan && isValidImage(backgroundImage)) {
        return panBackground(aView, aPanX, aPanY, aStatus, statusWork, aStatusInfo, aInvalidation, aClip, aMaxWork);
      } else {
        return renderBackgroundRegion(theClip, aView, aStatus, aStatusInfo, statusWork, aInvalidation, aClip, aMaxWork);
      }
    }
    else {
      return false;
    }
  }

  /**
   * Renders the two cross strips resulting from the pan and combines the new strips with the remaining image into a new image,
   * which now contains the image for the entire viewport.
   */
  private boolean panBackground(ILcdGXYView aView, final int aPanX, final int aPanY,
      com.luciad.util.StatusHandle aStatus, double aStatusWork, double aStatusInfo,
      InvalidationState aInvalidation, Rectangle aClip, double aMaxWork)
  {
    // The pan exposes an L-shaped area: a full-height strip at the side the view moved from and a
    // strip along the top or bottom; canvas is where the old image stays valid. E.g. width 800,
    // height 600, pan (50, -30): horizontal x 0..50, vertical y 570..600 over x 50..800, canvas at
    // (50, 0) size 750x570.
    final int width = view.getScaledWidth();
    final int height = view.getScaledHeight();
    final int panX = aPanX;
    final int panY = aPanY;
    final int absPanX = Math.abs(aPanX);
    final int absPanY = Math.abs(aPanY);
    Rectangle horizontal, vertical, canvas;
    if (panX > 0) {
      horizontal = new Rectangle(0, 0, absPanX, height);
      if (panY > 0) {
        vertical = new Rectangle(absPanX, 0, width - absPanX, absPanY);
        canvas = new Rectangle(absPanX, absPanY, width - absPanX, height - absPanY);
      } else {
        vertical = new Rectangle(absPanX, height - absPanY, width - absPanX, absPanY);
        canvas = new Rectangle(absPanX, 0, width - absPanX, height - absPanY);
      }
    } else {
      horizontal = new Rectangle(width - absPanX, 0, absPanX, height);
      if (panY > 0) {
        vertical = new Rectangle(0, 0, width - absPanX, absPanY);
        canvas = new Rectangle(0, absPanY, width - absPanX, height - absPanY);
      } else {
        vertical = new Rectangle(0, height - absPanY, width - absPanX, absPanY);
        canvas = new Rectangle(0, 0, width - absPanX, height - absPanY);
      }
    }
    List<ILcdGXYLayer> layers = LayerCollector.collectLayers(aView, EnumSet.of(LayerCategory.Background), LayerOrder.BottomToTop);

    // Shift the background image into the bodies buffer, which serves as temporary buffer
    Graphics g2D = null;
    // The background share is halved between the two strips.
    aStatusWork /= 2;
    try {
      g2D = getBodiesGraphics(canvas);
      if (g2D == null) {
        return false;
      }
      g2D.translate(panX, panY);
      g2D.drawImage(backgroundImage, 0, 0, null);
      g2D.translate(-panX, -panY);
    } finally {
      if (g2D != null) {
        g2D.dispose();
      }
    }

    if (!horizontal.isEmpty()) {
      try {
        g2D = getBodiesGraphics(horizontal);
        if (g2D == null) {
          return false;
        }
        view.scaleGraphics(g2D);
        view.paintLayersInMode(g2D, layers, 5, aStatus, aStatusInfo, aStatusWork);
      } finally {
        if (g2D != null) {
          g2D.dispose();
        }
      }
    }
    if (!vertical.isEmpty()) {
      try {
        g2D = getBodiesGraphics(vertical);
        if (g2D == null) {
          return false;
        }
        view.scaleGraphics(g2D);
        view.paintLayersInMode(g2D, layers, 5, aStatus, aStatusInfo + aStatusWork, aStatusWork);
      } finally {
        if (g2D != null) {
          g2D.dispose();
        }
      }
    }
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    aInvalidation.setBackgroundRendered(true);

    // SWAP BODIES AND BACKGROUND IMAGE BUFFERS
    Image theTempImage = backgroundImage;
    backgroundImage = bodiesImage;
    bodiesImage = theTempImage;

    // Status continues after both strips and the remaining range is passed on.
    return renderBodies(aView, aClip, aInvalidation, aStatus, aStatusInfo + aStatusWork * 2, aMaxWork - aStatusWork * 2);
  }

  private boolean renderBackgroundRegion(Rectangle aClip, ILcdGXYView aView,
                                         com.luciad.util.StatusHandle aStatus, double aStatusInfo,
                                         double aStatusWork, InvalidationState aInvalidation, Rectangle testClip, double aMaxWork) {
    Graphics g2D = getBackgroundGraphics(aClip);
    if (g2D == null) {
      return false;
    }
    try {
      List<ILcdGXYLayer> layers = LayerCollector.collectLayers(aView, EnumSet.of(LayerCategory.Background), LayerOrder.BottomToTop);
      view.scaleGraphics(g2D);
      view.paintLayersInMode(g2D, layers, 5, aStatus, aStatusInfo, aStatusWork);
    } finally {
      g2D.dispose();
    }
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    aInvalidation.setBackgroundRendered(true);
    // The original clip, not the full-view replacement, is passed on, so bodies and offscreen also
    // accept null.
    return renderBodies(aView, testClip, aInvalidation, aStatus, aStatusInfo + aStatusWork, aMaxWork
                        - aStatusWork);
  }

  /**
   * Renders the foreground layers on top of the background buffer into the bodies buffer.
   */
  private boolean renderBodies(ILcdGXYView aView, Rectangle aClip,
                               InvalidationState aInvalidation, com.luciad.util.StatusHandle aStatus,
                               double aStatusInfo, double aMaxWork) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating bodies buffer.");
    }

    final Rectangle theClip =
        aClip != null ? aClip : new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight());

    if (!(theClip.width == 0 || theClip.height == 0)) {
      Graphics g2Don = getBodiesGraphics(theClip);
      if (g2Don == null) {
        return false;
      }
      double statusInfo = aStatusInfo;
      double statusWork = aMaxWork / 2;
      try {
        // Bodies start from the background buffer when it is valid, then foreground layers are
        // painted over it.
        if (isValidImage(backgroundImage)) { // Draw background buffer, then other layers
          view.drawImage(backgroundImage, g2Don, false);
        }
        List<ILcdGXYLayer> layers = LayerCollector.collectLayers(aView, EnumSet.of(LayerCategory.Foreground), LayerOrder.BottomToTop);
        view.scaleGraphics(g2Don);
        view.paintLayersInMode(g2Don, layers, 5, aStatus, statusInfo, statusWork);
        statusInfo += statusWork;
      } finally {
        g2Don.dispose();
      }
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
      aInvalidation.setBodiesRendered(true);
      return renderOffscreen(aView, aClip, aInvalidation, aStatus, statusInfo, aMaxWork - statusWork);
    }
    return false;
  }

  /**
   * Renders the offscreen image.
   */
  @SuppressWarnings("unchecked")
  private boolean renderOffscreen(ILcdGXYView aView, Rectangle aClip,
                                  InvalidationState aInvalidation,
                                  com.luciad.util.StatusHandle aStatus,
                                  double aStatusInfo, double aMaxWork) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating offscreen buffer.");
    }

    final Rectangle theClip =
        aClip != null ? aClip : new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight());

    if (!(theClip.width == 0 || theClip.height == 0)) {
      // backLock guards the offscreen buffer against concurrent rotate and drawOffset calls.
      synchronized (backLock) {
        Graphics g2Don = getOffscreenGraphics(theClip);
        if (g2Don == null) {
          return false;
        }
        try {
          Image aTheBodiesImage = bodiesImage;
          if (!isValidImage(aTheBodiesImage)) {
            return false;
          }
          view.drawImage(aTheBodiesImage, g2Don, false);
          List<ILcdGXYLayer> layers = LayerCollector.collectLayers(aView, EnumSet.of(LayerCategory.Background, LayerCategory.Foreground),
                                                   LayerOrder.BottomToTop);
          double statusInfo = aStatusInfo;
          double statusWork = aMaxWork / 2;

          view.scaleGraphics(g2Don);
          // Mode 17 and then mode 30 paint the same layers over the bodies image in two passes,
          // each taking half the status range; interruption is checked between passes.
          view.paintLayersInMode(g2Don, layers, 17, aStatus, statusInfo,
              statusWork);
          statusInfo += statusWork;
          if (Thread.currentThread().isInterrupted()) {
            return false;
          }

          view.paintLayersInMode(g2Don, layers, 30, aStatus, statusInfo, statusWork);
          if (Thread.currentThread().isInterrupted()) {
            return false;
          }

          view.paintCornerIcons(g2Don);

          view.paintStatusText(g2Don);

          if (Thread.currentThread().isInterrupted()) {
            return false;
          }
        } finally {
          g2Don.dispose();
        }
      }
      aInvalidation.setOffscreenRendered(true);
      // Corner icons are redrawn with every offscreen render, so that flag is set together with
      // the offscreen one.
      aInvalidation.setCornerIconsRendered(true);
      return true;
    }
    return false;
  }

  // GXYViewPainter implementation #################################################################

  @Override
  public void invalidate(boolean aRepaint) {
    invalidateRegionInternal(null, aRepaint, false);
  }

  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    invalidateLayer(aLayer, aRepaint, false);
  }

  @Override
  public void invalidateGXYLayerAndWait(ILcdGXYLayer aLayer, boolean aRepaint) {
    invalidateLayer(aLayer, aRepaint, true);
  }

  @Override
  public void invalidateRegion(Rectangle aClip, boolean aRepaint) {
    invalidateRegionInternal(aClip, aRepaint, false);
  }

  @Override
  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateRegionInternal(aClip, aRepaint, true);
  }

  @Override
  public void invalidateRegionLabels(Rectangle aClip, boolean aRepaint) {
    invalidateLabelRegion(aClip, aRepaint, false);
  }

  @Override
  public void invalidateRegionLabelsAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateLabelRegion(aClip, aRepaint, true);
  }

  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint) {
    invalidateSelectionRegion(aClip, aRepaint, false);
  }

  @Override
  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateSelectionRegion(aClip, aRepaint, true);
  }
}

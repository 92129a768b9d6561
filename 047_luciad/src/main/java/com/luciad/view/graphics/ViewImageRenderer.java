/*
 * Keeps up to two cached images of a view and repaints only what was invalidated. Layers are drawn
 * in six levels, from background to overlay: the intermediate image holds every level up to
 * intermediateLevel, and the offscreen image holds the intermediate image plus the levels above
 * it, depending on offscreenMode. The invalidate methods record dirty regions and validity flags
 * in an InvalidationState2 under the instance lock, then either ask the component to repaint or
 * update the images at once. updateImageIfNeeded swaps that state for a fresh one and renders the
 * snapshot outside the lock, merging it back if painting stops early. paint, getImage2 and the
 * synchronous update all go through that path, and dispose waits for a running render before
 * dropping the view.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.view.overlay.LayerCategory;
import com.luciad.internal.view.overlay.LayerCollector;
import com.luciad.internal.view.overlay.LayerOrder;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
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
 * Creates and updates the offscreen and intermediate images used to paint the view.
 */

class ViewImageRenderer implements GXYViewPainter {
  /**
   * Messages go to this logger, but every trace guard in the class checks GXYViewSupport.sLogger,
   * so whether trace lines appear depends on that other logger's level.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ViewImageRenderer.class.getName());

  /**
   * When true, the *AndWait invalidation variants render the images on the calling thread before
   * asking for a repaint; when false they behave like the plain variants.
   */
  static boolean invalidateAndWait = true;

  static {
    try {
      // Any value other than "false" (in any case), including an absent property, keeps waiting
      // enabled; a SecurityException while reading the property also leaves the default true.
      invalidateAndWait = !"false".equalsIgnoreCase(System.getProperty("com.luciad.view.gxy.lightweight.invalidateAndWait"));
    } catch (SecurityException e) {
      // NOP
    }
  }

  /**
   * Levels are ordered so that isLevelActive can compare them with intermediateLevel: every level
   * at or below it is cached in the intermediate image, and every level above it is painted on top
   * by paintRemainingLevels.
   */
  private static final int LEVEL_BACKGROUND = 0;
  private static final int LEVEL_FOREGROUND = 1;
  private static final int LEVEL_LABELS = 2;
  private static final int LEVEL_SELECTION = 3;
  private static final int LEVEL_CORNER_ICONS = 4;
  private static final int LEVEL_OVERLAY = 5;
  /**
   * Value of intermediateLevel that disables the intermediate image; because it is below every
   * level, isLevelActive is false for all levels and everything is painted as remaining content.
   */
  public static final int NO_INTERMEDIATE_IMAGE = -1;
  public static final int INTERMEDIATE_LEVEL_0 = LEVEL_BACKGROUND;
  public static final int INTERMEDIATE_LEVEL_1 = LEVEL_FOREGROUND;
  public static final int INTERMEDIATE_LEVEL_2 = LEVEL_LABELS;
  public static final int INTERMEDIATE_LEVEL_3 = LEVEL_SELECTION;
  public static final int INTERMEDIATE_LEVEL_5 = LEVEL_OVERLAY;
  /**
   * offscreenMode values: NEVER keeps no offscreen image, ON_REPAINT renders it only when an
   * update is requested with waiting, and ALWAYS renders it with every intermediate update.
   */
  public static final int OFFSCREEN_NEVER = 100;
  public static final int OFFSCREEN_ON_REPAINT = 101;
  public static final int OFFSCREEN_ALWAYS = 102;

  protected GXYViewSupport view;

  /**
   * Live record of what is dirty; invalidation methods update it while holding the instance lock,
   * and updateImageIfNeeded replaces it with a new instance whenever it takes a snapshot to
   * render.
   */
  private InvalidationState2 invalidationState = new InvalidationState2(this);
  /**
   * Null until the first size check, so the first call to checkViewResize always marks everything
   * invalid.
   */
  private Dimension lastSize = null;

  private transient Image intermediateImage;
  int intermediateLevel = INTERMEDIATE_LEVEL_2;

  private transient Image offscreenImage;
  int offscreenMode = OFFSCREEN_NEVER;

  /**
   * Held by paintRemainingLevels while it reads and draws the intermediate image.
   */
  private Object intermediateLock = new Object();
  /**
   * Held while the offscreen image is returned or blitted; exposed through getOffscreenLock so
   * callers can synchronize on it too.
   */
  private Object offscreenLock = new Object();

  private Object renderLock = new Object();
  /**
   * True while renderImages is painting; guarded by renderLock and waited on by dispose.
   */
  private boolean rendering = false;


  public ViewImageRenderer(GXYViewSupport aView) {
    view = aView;
    // Starting fully invalid makes the first update render every level.
    invalidationState.markAllInvalid();
  }

  @Override
  public void dispose() {
    // Waits under renderLock until no render is running, then clears view; renderImages checks
    // view under the same lock, so no new render starts after disposal and a repeated dispose
    // returns at once.
    synchronized (renderLock) {
      if (view == null) {
        return;
      }

      while (rendering) {
        try {
          // An interrupt is ignored and the loop simply waits again until rendering is false.
          renderLock.wait();
        } catch (InterruptedException e) {
          // NOP
        }
      }

      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Disposing");
      }

      view = null;
    }
  }

  /**
   * Returns the render level of the intermediate image.
   * The value either is <code>-1</code> when an intermediate image is not used or is one of the
   * <code>INTERMEDIATE_LEVEL_x</code> constants.
   *
   * @return  the render level of the intermediate image
   * @see #setIntermediateLevel(int)
   */
  public int getIntermediateLevel() {
    return intermediateLevel;
  }

  /**
   * Sets the render level of the intermediate image.
   * By default, the level is set to <code>INTERMEDIATE_LEVEL_2</code>.
   * Use <code>-1</code> to not use an intermediate image.
   *
   * @param aLevel the render level
   * @see #getIntermediateLevel()
   */
  public void setIntermediateLevel(int aLevel) {
    // Setting the same level again does nothing; any change marks the intermediate image invalid
    // so it is rebuilt with the new set of levels.
    if (intermediateLevel != aLevel) {
      intermediateLevel = aLevel;
      // Switching to NO_INTERMEDIATE_IMAGE drops the image reference; for other levels the old
      // image is kept and reused if its size still matches the view.
      if (intermediateLevel == NO_INTERMEDIATE_IMAGE) {
        intermediateImage = null;
      }
      invalidationState.setIntermediateValid(false);
    }
  }

  public int getOffscreenMode() {
    return offscreenMode;
  }

  public void setOffscreenMode(int aMode) {
    if (offscreenMode != aMode) {
      offscreenMode = aMode;
      // Only OFFSCREEN_ALWAYS keeps the existing offscreen image; NEVER and ON_REPAINT drop it,
      // and getOffscreenGraphics creates a new one when it is needed again.
      if (offscreenMode != OFFSCREEN_ALWAYS) {
        offscreenImage = null;
      }
      invalidationState.setOffscreenValid(false);
    }
  }

  @Override
  public Object getOffscreenLock() {
    return offscreenLock;
  }

  @Override
  public Image getImage2(boolean keepThreadPriority) {
    // Checking the size first turns a resize into a full invalidation before deciding whether
    // anything must be rendered.
    checkViewResize();

    try (StatusHandle statusHandle = StatusEvent.startBusy(view.getStatusListenerProxy(), view.getGXYView(), "")) {
      // Without an offscreen image, the result is the intermediate image, completed with the
      // remaining levels; with no intermediate image either, there is nothing to return and null
      // is logged and returned.
      if (offscreenMode == OFFSCREEN_NEVER) {
        if (intermediateLevel != NO_INTERMEDIATE_IMAGE) {
          // A scroll counts as needing an update even when the intermediate flag is still valid.
          if (!invalidationState.isIntermediateValid() || invalidationState.isScrolled()) {
            updateImageIfNeeded(false, statusHandle);
          }

          // The painted level records how far the intermediate image has been filled; once the
          // remaining levels are drawn into it, it is set to LEVEL_OVERLAY so a later call returns
          // the image without painting those levels again.
          if (invalidationState.getPaintedLevel() != LEVEL_OVERLAY) {
            Graphics g = view.createGraphics(intermediateImage);
            try {
              if (GXYViewSupport.sLogger.isTraceEnabled()) {
                sLogger.trace("getImage: No offscreen image available, rendering content in intermediate image.");
              }

              paintRemainingLevels(g, statusHandle, 0, 1.0);

              invalidationState.setPaintedLevel(LEVEL_OVERLAY);
            } finally {
              g.dispose();
            }
          } else {
            if (GXYViewSupport.sLogger.isTraceEnabled()) {
              sLogger.trace("getImage: No offscreen image available, but intermediate image is ok.");
            }
          }

          return intermediateImage;
        } else {
          sLogger.error("getImage: has no valid image, returning null");
          return null;
        }
      } else {
        if (GXYViewSupport.sLogger.isTraceEnabled() && offscreenImage == null) {
          sLogger.trace("getImage: creating off screen image because getImage() is used!");
        }

        // aWait is true here so that OFFSCREEN_ON_REPAINT also renders the offscreen image, not
        // only OFFSCREEN_ALWAYS.
        updateImageIfNeeded(true, statusHandle);

        synchronized (offscreenLock) {
          return offscreenImage;
        }
      }
    }
  }

  @Override
  public Graphics getGraphics() {
    // Returns a new Graphics on the offscreen image each time, or null when no offscreen image
    // exists, such as under OFFSCREEN_NEVER.
    if (offscreenImage != null) {
      return offscreenImage.getGraphics();
    }

    return null;
  }

  @Override
  public void setViewOffset(double aOffsetX, double aOffsetY) {
  }

  @Override
  public void onViewSizeChanged(int width, int height) {
  }

  @Override
  public void invalidateAll(boolean aRepaint) {
    // A null clip makes invalidateRegionInternal mark the whole view.
    invalidateRegionInternal(null, aRepaint, false);
  }

  @Override
  public void invalidateLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    invalidateLayerInternal(aLayer, aRepaint, false);
  }

  @Override
  public void invalidateLayerAndWait(ILcdGXYLayer aLayer, boolean aRepaint) {
    invalidateLayerInternal(aLayer, aRepaint, true);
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
    invalidateRegionLabelsInternal(aClip, aRepaint, false);
  }

  @Override
  public void invalidateRegionLabelsAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateRegionLabelsInternal(aClip, aRepaint, true);
  }

  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint) {
    invalidateRegionSelectionInternal(aClip, aRepaint, false);
  }

  @Override
  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint) {
    invalidateRegionSelectionInternal(aClip, aRepaint, true);
  }

  @Override
  public void invalidatePan(int aOffsetX, int aOffsetY, boolean aRepaint) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      // The pan offsets are not used: the whole view is invalidated through
      // invalidateRegionInternal with a null clip and waiting enabled.
      sLogger.trace("invalidatePan: repaint[" + aRepaint + "] wait[false]");
    }
    invalidateRegionInternal(null, aRepaint, true);
  }

  @Override
  public void invalidateCornerIcons(boolean aRepaint) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateCornerIcons: repaint[" + aRepaint + "] wait[false]");
      }

      // Corner icons sit in the intermediate image only when intermediateLevel is
      // LEVEL_CORNER_ICONS or higher; otherwise they are drawn on top of it, so only the offscreen
      // image has to be redone.
      if (isLevelActive(LEVEL_CORNER_ICONS)) {
        invalidationState.setIntermediateValid(false);
      } else {
        invalidationState.setOffscreenValid(false);
      }
    }

    if (aRepaint) {
      repaintOrUpdate();
    }
  }

  private void invalidateRegionInternal(Rectangle aClip, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" + aClip +
                      "] repaint[" + aRepaint +
                      "] wait[" + aWait + "]");
      }

      // A null clip replaces any pending region with the full view; a non-null clip is merged by
      // union, e.g. pending (0,0,10,10) plus clip (20,20,5,5) gives (0,0,25,25). A new Rectangle
      // is stored so later changes to the caller's clip do not alter the pending region.
      if (aClip == null) {
        invalidationState.setInvalidRegion(new Rectangle(0, 0, view.getWidth(), view.getHeight()));
      } else {
        if (invalidationState.getInvalidRegion() != null) {
          invalidationState.setInvalidRegion(invalidationState.getInvalidRegion().union(aClip));
        } else {
          invalidationState.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }

      // Invalidate intermediate and offscreen images
      invalidationState.setIntermediateValid(false);
      // Both images are marked invalid because a region change can affect every level.
      invalidationState.setOffscreenValid(false);
    }

    if (aRepaint) {
      // Rendering on this thread before repaint lets the following repaint show finished images;
      // it runs only when the caller asked to wait and the invalidateAndWait property allows it.
      if (aWait && invalidateAndWait) {
        updateImageSynchronously();
      }

      repaintOrUpdate();
    }
  }

  private void invalidateLayerInternal(ILcdGXYLayer aLayer, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      // Unknown or null layers change nothing in the state, but a requested repaint below still
      // happens.
      if ((aLayer != null) && (view.containsLayer(aLayer))) {
        // Background layers are painted in LEVEL_BACKGROUND and the others in LEVEL_FOREGROUND, so
        // the intermediate image is invalidated only when the layer's level is cached in it.
        boolean isBackgroundLayer = view.isInCachedBackground(aLayer);

        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("invalidateGXYLayer: layer[" + aLayer +
                        "] isBackgroundLayer[" + isBackgroundLayer +
                        "] repaint[" + aRepaint +
                        "] wait[" + aWait + "]");
        }

        // Check if the intermediate image has to be updated.
        if (isBackgroundLayer) {
          if (isLevelActive(LEVEL_BACKGROUND)) {
            if (GXYViewSupport.sLogger.isTraceEnabled()) {
              sLogger.trace("invalidateGXYLayer: Background layer part of intermediate image, invalidating image.");
            }

            invalidationState.setIntermediateValid(false);
          }
        } else {
          if (isLevelActive(LEVEL_FOREGROUND)) {
            if (GXYViewSupport.sLogger.isTraceEnabled()) {
              sLogger.trace("invalidateGXYLayer: Non-background layer part of intermediate image, invalidating image.");
            }

            invalidationState.setIntermediateValid(false);
          }
        }

        // The offscreen image always contains every level, so any layer change makes it invalid;
        // no dirty region is recorded, only the flags.
        invalidationState.setOffscreenValid(false);
      }
    }

    if (aRepaint) {
      if (aWait && invalidateAndWait) {
        updateImageSynchronously();
      }

      repaintOrUpdate();
    }
  }

  private void invalidateRegionLabelsInternal(Rectangle aClip, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionLabels: clip[" + aClip +
                      "] repaint[" + aRepaint +
                      "] wait[" + aWait + "]");
      }

      // Labels share the main invalid region with invalidateRegionInternal, using the same
      // null-means-whole-view and union rules.
      if (aClip == null) {
        invalidationState.setInvalidRegion(new Rectangle(0, 0, view.getWidth(), view.getHeight()));
      } else {
        if (invalidationState.getInvalidRegion() != null) {
          invalidationState.setInvalidRegion(invalidationState.getInvalidRegion().union(aClip));
        } else {
          invalidationState.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }

      // Check if the intermediate image has to be updated.
      if (isLevelActive(LEVEL_LABELS)) {
        invalidationState.setIntermediateValid(false);
      }

      invalidationState.setOffscreenValid(false);
    }

    if (aRepaint) {
      if (aWait && invalidateAndWait) {
        updateImageSynchronously();
      }

      repaintOrUpdate();
    }
  }

  private void invalidateRegionSelectionInternal(Rectangle aClip, boolean aRepaint, boolean aWait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionSelection: clip[" + aClip +
                      "] repaint[" + aRepaint +
                      "] wait[" + aWait + "]");
      }

      // Selection changes go into a separate selection region, which lets renderNewImage redraw
      // just that area on top of a still valid offscreen image.
      if (aClip == null) {
        invalidationState.setInvalidSelectionRegion(new Rectangle(0, 0, view.getWidth(), view.getHeight()));
      } else {
        if (invalidationState.getInvalidSelectionRegion() != null) {
          invalidationState.setInvalidSelectionRegion(invalidationState.getInvalidSelectionRegion().union(aClip));
        } else {
          invalidationState.setInvalidSelectionRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }

      // Check if the intermediate image has to be updated.
      if (isLevelActive(LEVEL_SELECTION)) {
        invalidationState.setIntermediateValid(false);
      }

      invalidationState.setOffscreenValid(false);
    }

    if (aRepaint) {
      if (aWait && invalidateAndWait) {
        updateImageSynchronously();
      }

      repaintOrUpdate();
    }
  }

  /**
   * With a component, AWT schedules a repaint whose paint call performs the update; without one,
   * such as a view painted only to images, the update runs now on the calling thread.
   */
  private void repaintOrUpdate() {
    Component component = view.getComponent();

    if (component != null) {
      component.repaint();
    } else {
      updateImageSynchronously();
    }
  }

  // **** Image Updating ****

  @Override
  public void updateImage(boolean aWait, boolean aRepaint) {
    // Does nothing besides logging; updates happen through repaintOrUpdate, paint and getImage2
    // instead.
    sLogger.error("updateImage: unsupported method");
  }

  private void updateImageSynchronously() {
    checkViewResize();

    // No image would be produced when there is no intermediate image and offscreen rendering is
    // not ALWAYS, so the update is skipped; ON_REPAINT alone does not render here because the
    // update below is called without waiting.
    if (offscreenMode != OFFSCREEN_ALWAYS &&
        intermediateLevel == NO_INTERMEDIATE_IMAGE) {
      return;
    }

    StatusHandle statusHandle = StatusEvent.startBusy(view.getStatusListenerProxy(), view.getGXYView(), "");
    updateImageIfNeeded(false, statusHandle);
    statusHandle.end();
  }

  private void updateImageIfNeeded(boolean aWait, StatusHandle aStatusHandle) {
    InvalidationState2 stateToPaint = null;

    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Checking if image update is needed.");
      }

      // Snapshot and swap happen under the instance lock, while the rendering itself runs after
      // the lock is released, so invalidations arriving during a long render go into the fresh
      // state and trigger a later update.
      if (invalidationState.isUpdateNeeded(aWait)) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Invalidation state indicates that an update is required.");
        }

        // Clone the current invalidationState to render. A cloned object is used so
        // that other threads may invalidate the current invalidation state without
        // interfering with the image update that we're doing here
        stateToPaint = (InvalidationState2) invalidationState.clone();
        invalidationState = new InvalidationState2(this);

        // The current update process will also update the offscreen image if
        // offscreenMode is OFFSCREEN_ALWAYS, or OFFSCREEN_ON_REPAINT and aWait is set
        boolean isOffscreenInvalid = (offscreenMode == OFFSCREEN_ALWAYS) ||
                                     (offscreenMode == OFFSCREEN_ON_REPAINT && aWait);
        // The fresh state's offscreen flag is set to whether this render will also draw the
        // offscreen image: true for ALWAYS, or for ON_REPAINT when aWait is set, and false
        // otherwise so the offscreen image is still seen as stale.
        invalidationState.setOffscreenValid(isOffscreenInvalid);
      }
    }

    if (stateToPaint != null) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating Image(s).");
      }

      renderImages(stateToPaint, aWait, aStatusHandle);
    } else {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Image update is not needed.");
      }
    }
  }

  private void checkViewResize() {
    // Compares the current view size with the size seen at the last check; any difference, or the
    // first call, invalidates every image and records the new size.
    if ((lastSize == null) ||
        (lastSize.width != view.getWidth()) ||
        (lastSize.height != view.getHeight())) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Resize detected, marking everything invalid.");
      }

      // Tells the view about the invalidation before the state is reset.
      view.notifyViewInvalidated(14, null, "View resized.");

      invalidationState.markAllInvalid();

      lastSize = new Dimension(view.getWidth(), view.getHeight());
    }
  }

  private void renderImages(
      InvalidationState2 aInvalidationState,
      boolean aWait,
      StatusHandle aStatusHandle) {
    // Mark rendering as busy so that dispose() waits until it is done.
    synchronized (renderLock) {
      // A disposed view is not rendered at all; the check and setting rendering happen under the
      // same lock dispose uses, so the two cannot interleave.
      if (view == null) {
        return;
      }

      rendering = true;
    }

    try {
      renderNewImage(aInvalidationState, aWait, aStatusHandle);
    } finally {
      synchronized (renderLock) {
        // This is reached whether renderNewImage returns normally or throws, so dispose is always
        // released.
        rendering = false;
        renderLock.notify();
      }
    }
  }

  private void renderNewImage(InvalidationState2 aInvalidationState, boolean aWait, StatusHandle aStatusHandle) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Rendering new image.");
    }

    // Check if the buffers are still valid or if resize took place
    // since the invalidation state was calculated.
    invalidateResizedBuffers(aInvalidationState);

    // Set a busy cursor while rendering
    Cursor currentCursor = null;
    // The busy cursor is shown only when there is a component and the view reports a pending
    // repaint.
    boolean oldViewCursor = view.getComponent() != null && view.isRepaintPending();
    if (oldViewCursor) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Setting busy cursor.");
      }

      // Remember the cursor to restore afterwards
      if (view.getGXYController() == null) {
        currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      } else
      if (view.getGXYController().getCursor() != null) {
        currentCursor = view.getGXYController().getCursor();
      } else {
        currentCursor = view.getComponent().getCursor();
      }
      view.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    boolean finished = false;

    // An already interrupted thread skips all painting, and the snapshot is then neither merged
    // back nor cleared.
    if (!Thread.currentThread().isInterrupted()) {
      if (aInvalidationState.isUpdateNeeded(aWait)) {
        // Partial layers are drawn top to bottom into the full offscreen area, cleared first only
        // when aWait is true.
        Graphics offscreenGraphics = getOffscreenGraphics(new Rectangle(0, 0, view.getWidth(), view.getHeight()), aWait);
        if (offscreenGraphics != null) {
          try {
            view.paintPartialLayers(offscreenGraphics,
                                    LayerCollector.collectLayers(view.getGXYView(), EnumSet.allOf(
                                        LayerCategory.class),
                                                                 LayerOrder.TopToBottom));
          } finally {
            offscreenGraphics.dispose();
          }
        }
      }

      finished = false;

      // Intermediate updates take precedence: renderIntermediateLayers may also redraw the
      // offscreen image, so the offscreen branch runs only when the intermediate image is still
      // valid.
      if (aInvalidationState.isIntermediateUpdateNeeded()) {
        if (!aInvalidationState.isScrolled()) {
          // Update the intermediate image.
          finished = renderIntermediate(aInvalidationState.getInvalidRegion(), aInvalidationState, false, 0, 0, aStatusHandle, 0, 1.0, aWait);
        } else {
          // Update the intermediate image by scrolling the existing buffer
          finished = renderIntermediate(
              aInvalidationState.getInvalidRegion(), aInvalidationState, true, aInvalidationState.getScrollOffsetX(), aInvalidationState.getScrollOffsetY(), aStatusHandle, 0, 1.0,
              aWait);
        }
      } else if (aInvalidationState.isOffscreenUpdateNeeded(aWait)) {
        // An invalid offscreen image is rebuilt over the main invalid region from the intermediate
        // image; a valid one only needs the selection region redrawn on top of its current
        // content.
        if (!aInvalidationState.isOffscreenValid()) {
          // Update the entire offscreen image using the intermediate image as a base
          finished = renderOffscreen(aInvalidationState.getInvalidRegion(), aInvalidationState, aStatusHandle, 0, 1.0, aWait);
        } else {
          if (aInvalidationState.getInvalidSelectionRegion() != null) {
            // Update the offscreen image using the old offscreen image as a base
            finished = renderOffscreen(aInvalidationState.getInvalidSelectionRegion(), aInvalidationState, aStatusHandle, 0, 1.0, aWait);
          } else {
            // Nothing to do?
            sLogger.trace("Nothing to update?");
            finished = true;
          }
        }
      } else {
        // Nothing to do?
        sLogger.trace("Nothing to update?");
        finished = true;
      }

      // On failure or interruption the unfinished snapshot is merged into the live state so the
      // next update retries its regions and flags; on success its regions are cleared.
      if (!finished || Thread.currentThread().isInterrupted()) {
        // Update process was interrupted or failed.
        // So update the invalidationState with still invalidated regions
        invalidationState.merge(aInvalidationState);

        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Updating failed or interrupted.");
        }
      } else {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Rendering of new image(s) completed.");
        }

        // Clear the update regions of the rendered invalidation state.
        aInvalidationState.setInvalidRegion(null);
        aInvalidationState.setInvalidSelectionRegion(null);
      }
    }

    // Restore the old cursor if we set the busy cursor
    if (oldViewCursor) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Restoring old cursor.");
      }

      view.getComponent().setCursor(currentCursor);
    }
  }

  private Graphics getIntermediateGraphics(Rectangle aClip) {
    // Reuses the intermediate image while its size matches the view, otherwise creates one at the
    // current size; returns null when the view cannot create a valid image.
    if (!isImageValid(intermediateImage)) {
      intermediateImage = view.createImage(view.getWidth(), view.getHeight());

      if (!isImageValid(intermediateImage)) {
        return null;
      }
    }

    // The intermediate area is always cleared to the background before levels are painted into it.
    return prepareGraphics(intermediateImage, aClip, true);
  }

  private Graphics getOffscreenGraphics(Rectangle aClip, boolean aClear) {
    if (!isImageValid(offscreenImage)) {
      offscreenImage = view.createImage(view.getWidth(), view.getHeight());

      if (!isImageValid(offscreenImage)) {
        return null;
      }
    }

    return prepareGraphics(offscreenImage, aClip, aClear);
  }

  /**
   * Fills the clip with the view background when asked, then sets the foreground color and the
   * clip; a null clip means the whole view.
   */
  private Graphics prepareGraphics(Image aImage, Rectangle aClip, boolean aClear) {
    Graphics result = view.createGraphics(aImage);
    if (aClip == null) {
      aClip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    }

    if (aClear) {
      view.getImageCache().fillBackground(result, aClip, view.getBackground());
    }
    result.setColor(view.getForeground());
    result.setClip(aClip);
    return result;
  }

  /**
   * An image is usable only if it exists and its size equals the current view size, which is how
   * resizes turn into reallocation.
   */
  private boolean isImageValid(Image aImage) {
    return aImage != null &&
           aImage.getWidth(null) == view.getWidth() &&
           aImage.getHeight(null) == view.getHeight();
  }

  /**
   * True when either buffer is in use, meaning offscreen mode is not NEVER or an intermediate
   * level is set.
   */
  public boolean usesBuffers() {
    return offscreenMode != OFFSCREEN_NEVER ||
           intermediateLevel != NO_INTERMEDIATE_IMAGE;
  }

  /**
   * Only flags in the given snapshot are cleared; the images themselves are reallocated later by
   * the get*Graphics methods.
   */
  private void invalidateResizedBuffers(InvalidationState2 aStateToPaint) {
    if (!isImageValid(intermediateImage)) {
      aStateToPaint.setIntermediateValid(false);
    }

    if (!isImageValid(offscreenImage)) {
      aStateToPaint.setOffscreenValid(false);
    }
  }

  private boolean renderIntermediate(
      Rectangle aClip,
      InvalidationState2 aInvalidationState,
      boolean aScroll,
      int aOffsetX,
      int aOffsetY,
      StatusHandle aStatusHandle,
      double aBaseWorkFraction,
      double aWorkFraction,
      boolean aSpawnThread) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating intermediate buffer.");
    }

    // A null or zero-area clip is widened to the whole view for painting, while the original clip
    // is still passed on so renderOffscreen can apply the same rule.
    Rectangle clip = aClip;
    if (clip == null || clip.width == 0 || clip.height == 0) {
      clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    }

    return renderIntermediateLayers(
        clip, aStatusHandle, aBaseWorkFraction,
        aWorkFraction, aInvalidationState, aClip, aSpawnThread);
  }

  private boolean renderIntermediateLayers(
      Rectangle aClip, StatusHandle aStatusHandle,
      double aBaseWorkFraction,
      double aWorkFraction,
      InvalidationState2 aInvalidationState,
      Rectangle aOriginalClip,
      boolean aUpdateOffscreen) {
    // Paint the intermediate image
    Graphics g = getIntermediateGraphics(aClip);
    if (g == null) {
      return false;
    }

    // The progress share is split only when the offscreen image is also rendered here: with base 0
    // and fraction 1.0, the intermediate levels report 0 to 0.5 and renderOffscreen reports 0.5 to
    // 1.0.
    boolean updateOffscreen = offscreenMode == OFFSCREEN_ALWAYS ||
                              (offscreenMode == OFFSCREEN_ON_REPAINT && aUpdateOffscreen);
    double nimageWorkFraction = updateOffscreen ? aWorkFraction / 2 : aWorkFraction;

    try {
      boolean finished = paintLevels(g, aBaseWorkFraction, nimageWorkFraction, aStatusHandle);
      // On interruption the intermediate image is left marked invalid, and the Graphics is still
      // disposed by the finally block.
      if (!finished) {
        return false;
      }
    } finally {
      g.dispose();
    }

    // Mark the intermediate image as clean
    aInvalidationState.setIntermediateValid(true);
    // The painted level is stored on the live state, not on the snapshot being rendered, so
    // getImage2 sees how far the current intermediate image is filled.
    invalidationState.setPaintedLevel(intermediateLevel);

    if (updateOffscreen) {
      // Now paint the rest in the offscreen image as well
      return renderOffscreen(aOriginalClip, aInvalidationState,
                             aStatusHandle, aBaseWorkFraction + nimageWorkFraction, aWorkFraction - nimageWorkFraction, aUpdateOffscreen);
    }

    return true;
  }

  /**
   * Updates the offscreen image,
   * using the intermediate image if available, instead of rendering the base layers directly.
   *
   * @param aClip  the clip area to update.
   * @param aInvalidationState the invalidation state to render.
   * @param aStatusHandle the status handle to report progress of the rendering.
   * @param aClear if <code>true</code> clear the offscreen before rendering; otherwise, don't clear.
   * @return <code>true</code> if rendering finished successfully; <code>false</code> otherwise.
   */
  private boolean renderOffscreen(
      Rectangle aClip,
      InvalidationState2 aInvalidationState,
      StatusHandle aStatusHandle,
      double aBaseWorkFraction,
      double aWorkFraction,
      boolean aClear) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating offscreen buffer.");
    }

    Rectangle clip = aClip;
    // A null or zero-area clip is widened to the whole view.
    if (clip == null || clip.width == 0 || clip.height == 0) {
      clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    }

    Graphics g = getOffscreenGraphics(clip, aClear);
    // Null means the offscreen image could not be created at the view size, which counts as an
    // unfinished render.
    if (g == null) {
      return false;
    }
    try {
      boolean done = paintRemainingLevels(g, aStatusHandle, aBaseWorkFraction, aWorkFraction);
      if (!done) {
        return false;
      }
    } finally {
      g.dispose();
    }

    // Mark the offscreen image as clean
    aInvalidationState.setOffscreenValid(true);
    return true;
  }

  private void paintBackgroundLayers(Graphics aGraphics,
                                     StatusHandle aStatusHandle,
                                     double aBaseWorkFraction,
                                     double aWorkFraction) {
    // Background layers are collected bottom to top so later layers are drawn over earlier ones.
    List backgroundLayers = LayerCollector.collectLayers(view.getGXYView(), EnumSet.of(LayerCategory.Background), LayerOrder.BottomToTop);
    view.paintLayersInMode(aGraphics, backgroundLayers, 5, aStatusHandle,
                           aBaseWorkFraction, aWorkFraction);
  }

  private void paintForegroundLayers(Graphics aGraphics, double aBaseWorkFraction, double aWorkFraction,
                                     StatusHandle aStatusHandle) {
    List fixedLayers = LayerCollector.collectLayers(view.getGXYView(), EnumSet.of(LayerCategory.Foreground), LayerOrder.BottomToTop);
    view.paintLayersInMode(aGraphics, fixedLayers, 5, aStatusHandle, aBaseWorkFraction, aWorkFraction);
  }

  private void paintLabelLayers(Graphics aGraphics, double aBaseWorkFraction, double aWorkFraction,
                                StatusHandle aStatusHandle) {
    // Labels are painted for background and foreground layers together, after both kinds of layer
    // content.
    List allLayers = LayerCollector.collectLayers(view.getGXYView(), EnumSet.of(LayerCategory.Foreground, LayerCategory.Background), LayerOrder.BottomToTop);
    view.paintLayersInMode(aGraphics, allLayers, 17, aStatusHandle, aBaseWorkFraction,
                           aWorkFraction);
  }

  private void paintSelectionLayers(Graphics aGraphics, double aBaseWorkFraction, double aWorkFraction,
                                    StatusHandle aStatusHandle) {
    // Selection is painted for both layer categories, after labels.
    List allLayers = LayerCollector.collectLayers(view.getGXYView(), EnumSet.of(LayerCategory.Background, LayerCategory.Foreground), LayerOrder.BottomToTop);
    view.paintLayersInMode(aGraphics, allLayers, 30, aStatusHandle, aBaseWorkFraction,
                           aWorkFraction);
  }

  private void paintCornerIcons(Graphics aGraphics) {
    view.paintCornerIcons(aGraphics);
  }

  private void paintOverlays(Graphics aGraphics) {
    view.paintStatusText(aGraphics);
  }

  private void paintController(Graphics aGraphics) {
    // Controllers are painted only when the view has a controller.
    if (view.getGXYController() != null) {
      view.paintControllers(aGraphics);
    }
  }

  private boolean isLevelActive(int aLevel) {
    // A level is active, meaning cached in the intermediate image, when it is at or below
    // intermediateLevel; with NO_INTERMEDIATE_IMAGE no level is active.
    return intermediateLevel >= aLevel;
  }

  private boolean paintLevels(Graphics aGraphics,
                              double aBaseWorkFraction, double aWorkFraction, StatusHandle aStatusHandle) {
    // Progress is shared equally among the active layer levels from background to selection;
    // corner icons and overlays get no share. With intermediateLevel 2, levels is 3, so a fraction
    // of 1.0 gives each level 1/3, starting at 0, 1/3 and 2/3.
    double workFraction = aWorkFraction;
    double levels = 0;
    if (isLevelActive(LEVEL_BACKGROUND)) {
      levels++;
    }
    if (isLevelActive(LEVEL_FOREGROUND)) {
      levels++;
    }
    if (isLevelActive(LEVEL_LABELS)) {
      levels++;
    }
    if (isLevelActive(LEVEL_SELECTION)) {
      levels++;
    }
    // Zero active levels leaves the fraction unchanged, avoiding a division by zero; nothing is
    // then painted.
    if (levels != 0) {
      workFraction = aWorkFraction / levels;
    }

    double baseWorkFraction = aBaseWorkFraction;

    if (isLevelActive(LEVEL_BACKGROUND)) {
      paintBackgroundLayers(aGraphics, aStatusHandle, baseWorkFraction, workFraction);
      // Each level is followed by an interrupt check so an interrupted render stops early and
      // returns false, which makes renderNewImage merge the snapshot back.
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
      baseWorkFraction += workFraction;
    }

    if (isLevelActive(LEVEL_FOREGROUND)) {
      paintForegroundLayers(aGraphics, baseWorkFraction, workFraction, aStatusHandle);
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
      baseWorkFraction += workFraction;
    }

    if (isLevelActive(LEVEL_LABELS)) {
      paintLabelLayers(aGraphics, baseWorkFraction, workFraction, aStatusHandle);
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
      baseWorkFraction += workFraction;
    }

    if (isLevelActive(LEVEL_SELECTION)) {
      paintSelectionLayers(aGraphics, baseWorkFraction, workFraction, aStatusHandle);
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
    }

    if (isLevelActive(LEVEL_CORNER_ICONS)) {
      paintCornerIcons(aGraphics);
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
    }

    if (isLevelActive(LEVEL_OVERLAY)) {
      paintOverlays(aGraphics);
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
    }

    return true;
  }

  private boolean paintRemainingLevels(Graphics aGraphics,
                                       StatusHandle aStatusHandle,
                                       double aBaseWorkFraction,
                                       double aWorkFraction) {
    synchronized (intermediateLock) {
      // The lock keeps the image from being read here while another paint also reads it; a missing
      // or wrongly sized image is skipped and only the remaining levels are drawn.
      Image image = intermediateImage;

      if (isImageValid(image)) {
        view.drawImage(image, aGraphics, false);
      }

      // Progress is shared among the inactive layer levels, the complement of paintLevels. With
      // intermediateLevel 2 only selection is counted, so it gets the whole fraction; with
      // NO_INTERMEDIATE_IMAGE all four levels get a quarter each.
      double workFraction = aWorkFraction;
      double levels = 0;
      if (!isLevelActive(LEVEL_BACKGROUND)) {
        levels++;
      }
      if (!isLevelActive(LEVEL_FOREGROUND)) {
        levels++;
      }
      if (!isLevelActive(LEVEL_LABELS)) {
        levels++;
      }
      if (!isLevelActive(LEVEL_SELECTION)) {
        levels++;
      }
      // With intermediateLevel 3 or higher no layer level remains, the fraction is left as is, and
      // only corner icons or overlays may still be painted.
      if (levels != 0) {
        workFraction = aWorkFraction / levels;
      }

      double baseWorkFraction = aBaseWorkFraction;

      if (!isLevelActive(LEVEL_BACKGROUND)) {
        paintBackgroundLayers(aGraphics, aStatusHandle, baseWorkFraction, workFraction);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
        baseWorkFraction += workFraction;
      }

      if (!isLevelActive(LEVEL_FOREGROUND)) {
        paintForegroundLayers(aGraphics, baseWorkFraction, workFraction, aStatusHandle);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
        baseWorkFraction += workFraction;
      }

      if (!isLevelActive(LEVEL_LABELS)) {
        paintLabelLayers(aGraphics, baseWorkFraction, workFraction, aStatusHandle);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
        baseWorkFraction += workFraction;
      }

      if (!isLevelActive(LEVEL_SELECTION)) {
        paintSelectionLayers(aGraphics, baseWorkFraction, workFraction, aStatusHandle);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
      }

      if (!isLevelActive(LEVEL_CORNER_ICONS)) {
        paintCornerIcons(aGraphics);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
      }

      if (!isLevelActive(LEVEL_OVERLAY)) {
        paintOverlays(aGraphics);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
      }

      // Reached only when no interrupt was seen after any painted level.
      return true;
    }
  }

  public void paint(final Graphics aG) {
    try {
      // Partial layers are drawn first and always, whether or not background caching is enabled.
      view.paintPartialLayers(aG,
                              LayerCollector.collectLayers(view.getGXYView(),
                                                           EnumSet.allOf(LayerCategory.class),
                                                           LayerOrder.TopToBottom));

      // Without background caching only the partial layers and the controllers are painted.
      if (view.isBackgroundCachingEnabled()) {
        checkViewResize();

        StatusHandle statusHandle = StatusEvent.startBusy(view.getStatusListenerProxy(), view.getGXYView(), "");
        // aWait is false, so OFFSCREEN_ON_REPAINT does not render the offscreen image here and
        // this paint falls back to the intermediate path unless the offscreen state is already
        // valid.
        updateImageIfNeeded(false, statusHandle);

        // A valid offscreen image already contains every level and is blitted as is; otherwise the
        // remaining levels are painted straight into the component's Graphics.
        if (invalidationState.isOffscreenValid()) {
          if (GXYViewSupport.sLogger.isTraceEnabled()) {
            sLogger.trace("paint: Off screen image available, blitting off screen image");
          }

          // Paint the offscreen buffer.
          synchronized (getOffscreenLock()) {
            view.drawImage(offscreenImage, aG, true);
          }
        } else {
          synchronized (getOffscreenLock()) {
            if (intermediateLevel == -1) {
              if (GXYViewSupport.sLogger.isTraceEnabled()) {
                sLogger.trace(
                    "paint: No intermediate image or off screen image, painting everything directly.");
              }

              // With no intermediate image nothing covers the area, so an opaque component gets
              // its background filled before the levels are drawn directly.
              if (view.getComponent().isOpaque()) {
                view.getImageCache().fillBackground(aG, new Rectangle(0, 0, view.getWidth(), view.getHeight()), view.getBackground());
              }
            } else {
              if (GXYViewSupport.sLogger.isTraceEnabled()) {
                sLogger.trace("paint: Blitting intermediate image, painting remaining content directly.");
              }
            }

            // Draws the intermediate image when it is valid, then the levels above
            // intermediateLevel; with NO_INTERMEDIATE_IMAGE this paints every level.
            paintRemainingLevels(aG, statusHandle, 0, 1.0);
          }
        }
        statusHandle.end();
      }
      // Controllers are painted last, above all cached and directly painted content.
      paintController(aG);
    } catch (Exception e) {
      // Any exception during painting is logged and not rethrown, so a failing layer does not
      // break the component's paint cycle.
      sLogger.error("paint: " + e, this, e);
    }
  }
}

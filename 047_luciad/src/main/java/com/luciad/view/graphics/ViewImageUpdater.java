/*
 * Keeps one off-screen image of a view up to date by recording what needs repainting and
 * re-rendering it on demand. The invalidate methods record dirty regions and flags in an
 * InvalidationState3 under this object's monitor and may then call updateView. updateView
 * snapshots and resets that state, then renders outside the lock through renderAndNotify,
 * renderImage and updateBackground. dispose and renderAndNotify coordinate through renderLock so
 * the view is not cleared in the middle of a render, while getImage and getGraphics read the image
 * under imageLock.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.view.overlay.LayerCategory;
import com.luciad.internal.view.overlay.LayerCollector;
import com.luciad.internal.view.overlay.LayerOrder;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.List;

/**
 * Implementation of IViewImageUpdater which uses a buffered image and allows
 * incremental updates.
 *
 */
class ViewImageUpdater implements IViewImageUpdater {
  private static Logger sLogger = LoggerFactory.getLogger(ViewImageUpdater.class.getName());

  /**
   * Set to null by dispose; renderAndNotify checks it under renderLock and skips rendering once it
   * is null.
   */
  protected GXYViewSupport view;

  /**
   * Pending invalidation, guarded by this object's monitor; updateView swaps it for a fresh
   * instance after copying it, so invalidations arriving during a render collect for the next
   * update.
   */
  private InvalidationState3 invalidation = new InvalidationState3();
  /**
   * Scaled size seen at the last update; it is null until the first update, so the first
   * updateView treats the view as resized and resets the invalidation.
   */
  private Dimension lastSize = null;

  /**
   * The buffer that is painted into; createGraphics replaces it whenever its size no longer
   * matches the view's scaled size.
   */
  private transient Image image;

  /**
   * Held while painting the final layer passes, the controller layers, the corner icons and the
   * status text in updateBackground.
   */
  private Object offscreenLock = new Object();
  /**
   * Guards reading the image field and the component repaint issued after a successful render.
   */
  private Object imageLock = new Object();
  /**
   * Guards the rendering flag and the disposal check of view; its wait/notify pair lets dispose
   * block until a render has ended.
   */
  private Object renderLock = new Object();
  private boolean rendering = false;

  public ViewImageUpdater(GXYViewSupport view) {
    this.view = view;
    // A fresh state is valid, so reset marks the background invalid and the first updateView
    // renders a full image.
    invalidation.reset();
  }

  @Override
  public void dispose() {
    // Returns at once if already disposed; otherwise it waits until renderAndNotify clears
    // rendering, so view is never nulled while a render is using it.
    synchronized (renderLock) {
      if (view == null) {
        return;
      }
      while (rendering) {
        try {
          renderLock.wait();
        } catch (InterruptedException e) {
        }
      }
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Disposing");
      }
      view = null;
    }
  }

  protected InvalidationState3 getInvalidation() {
    return invalidation;
  }

  @Override
  public Object getImageLock() {
    return imageLock;
  }

  @Override
  public Image getImage(boolean updateInvalidRegion) {
    // Brings the image up to date first and asks for a component repaint if anything was rendered.
    updateView(true, false);
    synchronized (imageLock) {
      return image;
    }
  }

  @Override
  public Graphics getGraphics() {
    Image image;
    synchronized (imageLock) {
      image = this.image;
    }
    // With no image yet, an update is forced; the result stays null when the view has zero width
    // or height.
    if (image == null) {
      image = getImage(true);
    }
    return image != null ? image.getGraphics() : null;
  }

  @Override
  public void onPan(double dx, double dy) {
  }

  @Override
  public void onResize(int width, int height) {
  }

  @Override
  public void invalidatePan(int dx, int dy, boolean updateView) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("invalidatePan: repaint[" + updateView + "] wait[false]");
    }
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("invalidatePan: normal pan");
    }
    // The full view rectangle is invalidated and wait is passed as true, so updateView is asked to
    // repaint.
    invalidateRegion(null, updateView, true);
  }

  @Override
  public void invalidateCornerIcons(boolean updateView) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateCornerIcons: repaint[" + updateView + "] wait[false]");
      }
      // Corner icons are painted during the background pass, so invalidating them means the whole
      // background is redrawn on the next update.
      invalidation.setBackgroundValid(false);
    }
    if (updateView) {
      updateView(false, false);
    }
  }

  private void invalidateRegion(Rectangle clip, boolean updateView, boolean wait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" + clip + "] repaint[" + updateView + "] wait[" + wait + "]");
      }
      // A null clip means the whole view; otherwise the clip is merged into any pending region,
      // e.g. pending (0,0,10,10) plus clip (20,5,10,10) becomes (0,0,30,15). A copy of clip is
      // stored, so later changes to the caller's rectangle do not leak into the state.
      if (clip == null) {
        invalidation.setInvalidRegion(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
      } else if (invalidation.getInvalidRegion() != null) {
        invalidation.setInvalidRegion(invalidation.invalidRegion.union(clip));
      } else {
        invalidation.setInvalidRegion(new Rectangle(clip.x, clip.y, clip.width, clip.height));
      }
      // Marking the background invalid is what makes renderImage call updateBackground; the region
      // only limits where that pass paints.
      invalidation.setBackgroundValid(false);
    }
    // The wait flag becomes updateView's repaint argument, so only callers passing wait as true
    // request a component repaint.
    if (updateView) {
      updateView(wait, false);
    }
  }

  private void invalidateGXYLayer(ILcdGXYLayer layer, boolean updateView, boolean wait) {
    synchronized (this) {
      // Layers not contained in the view leave the state untouched; a contained layer invalidates
      // the whole background rather than a region.
      if (layer != null && view.containsLayer(layer)) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          boolean inBackground = view.isInCachedBackground(layer);
          sLogger.trace("invalidateGXYLayer: layer[" + layer + "] isBackgroundLayer[" + inBackground + "] repaint[" + updateView + "] wait[" + wait + "]");
        }
        invalidation.setBackgroundValid(false);
      }
    }
    if (updateView) {
      updateView(wait, false);
    }
  }

  private void invalidateRegionLabels(Rectangle clip, boolean updateView, boolean wait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionLabels: clip[" + clip + "] repaint[" + updateView + "] wait[" + wait + "]");
      }
      // Uses the same merging as invalidateRegion: labels are refreshed by redrawing the
      // background of the region.
      if (clip == null) {
        invalidation.setInvalidRegion(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
      } else if (invalidation.getInvalidRegion() != null) {
        invalidation.setInvalidRegion(invalidation.getInvalidRegion().union(clip));
      } else {
        invalidation.setInvalidRegion(new Rectangle(clip.x, clip.y, clip.width, clip.height));
      }
      invalidation.setBackgroundValid(false);
    }
    if (updateView) {
      updateView(wait, false);
    }
  }

  private void invalidateRegionSelection(Rectangle clip, boolean updateView, boolean wait) {
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionSelection: clip[" + clip + "] repaint[" + updateView + "] wait[" + wait + "]");
      }
      // A null clip widens the main invalid region to the whole view, while a non-null clip merges
      // into the separate selection region; both cases also invalidate the background.
      if (clip == null) {
        invalidation.setInvalidRegion(new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight()));
      } else if (invalidation.getInvalidSelectionRegion() != null) {
        invalidation.setInvalidSelectionRegion(invalidation.getInvalidSelectionRegion().union(clip));
      } else {
        invalidation.setInvalidSelectionRegion(new Rectangle(clip.x, clip.y, clip.width, clip.height));
      }
      invalidation.setBackgroundValid(false);
    }
    if (updateView) {
      updateView(wait, false);
    }
  }

  @Override
  public void updateView(boolean repaint, boolean waitTillRepaintComplete) {
    InvalidationState3 invalidationCopy = null;

    // Only lock while checking the invalidation state and possibly cloning the invalidation,
    // not while rendering the image.
    synchronized (this) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Checking if image update is needed.");
      }

      // A changed scaled size, or the absence of any previous update, resets the state so that the
      // whole image is redrawn.
      if (lastSize == null || lastSize.width != view.getScaledWidth() || lastSize.height != view.getScaledHeight()) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Resize detected, marking everything invalid.");
        }
        invalidation.reset();
        view.notifyViewInvalidated(14, null, "View resized.");
      }

      if (invalidation.isInvalid()) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Invalidation state indicates that an update is required.");
        }
        // The clone copies both rectangles, so the render works on a private snapshot while new
        // invalidations go into the fresh instance.
        invalidationCopy = (InvalidationState3)invalidation.clone();
        // After getting a copy of the current invalidation, set the last size and reset the current
        // invalidation.
        lastSize = new Dimension(view.getScaledWidth(), view.getScaledHeight());
        invalidation = new InvalidationState3();
      }
    }

    if (invalidationCopy != null) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating view.");
      }

      // A missing or wrongly sized image will be recreated during rendering, so the density factor
      // is refreshed before rendering starts.
      if (!isValidImage(image)) {
        view.updateDensityFactor();
      }
      
      // Runs without holding this object's monitor, so other threads can keep invalidating while
      // the render is in progress.
      renderAndNotify(invalidationCopy, repaint, waitTillRepaintComplete);
    } else {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("View update is not needed.");
      }
    }
  }

  /**
   * Sets rendering under renderLock so that dispose waits; the finally block clears the flag and
   * wakes a waiting dispose even if rendering throws.
   */
  protected void renderAndNotify(InvalidationState3 invalidationCopy, boolean repaint, boolean waitTillRepaintComplete) {
    synchronized (renderLock) {
      if (view == null) // disposed
      {
        return;
      }
      rendering = true;
    }
    // The repaint argument of this method is passed on as the repaint parameter of renderImage.
    try {
      renderImage(invalidationCopy, repaint);
    } finally {
      synchronized (renderLock) {
        rendering = false;
        renderLock.notify();
      }
    }
  }

  protected void renderImage(InvalidationState3 invalidationCopy, boolean repaint) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Rendering new image.");
    }

    // If the image still matches the view size and the copy holds nothing invalid, no work is
    // done; a size mismatch forces a background repaint.
    if (isImageUpToDate(invalidationCopy)) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Old image seems valid, no new image needed.");
      }
      return;
    }
    
    Cursor previousCursor = null;
    // The busy cursor is shown only when there is a component and a repaint is pending. The cursor
    // restored afterwards is the default one when there is no controller, otherwise the
    // controller's cursor, otherwise the component's own.
    boolean waitCursorSet = view.getComponent() != null && view.isRepaintPending();
    if (waitCursorSet) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Setting busy cursor.");
      }
      if (view.getGXYController() == null) {
        previousCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      } else if (view.getGXYController().getCursor() != null) {
        previousCursor = view.getGXYController().getCursor();
      } else {
        previousCursor = view.getComponent().getCursor();
      }
      view.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    // The status handle is passed to the layer passes and is ended below whether rendering
    // succeeded, failed or was interrupted.
    StatusHandle status = StatusEvent.startBusy(view.getStatusListenerProxy(), view.getGXYView(), "Updating View ...");
    // On an interrupted thread, rendering is skipped entirely and the image is left as it was.
    if (!Thread.currentThread().isInterrupted()) {
      boolean validImage = true;
      if (!invalidationCopy.isBackgroundValid()) {
        validImage = updateBackground(view.getGXYView(), invalidationCopy.getInvalidRegion(), invalidationCopy, status);
      } else {
        sLogger.trace("Nothing to update?");
      }
      if (validImage && !Thread.currentThread().isInterrupted()) {
        if (GXYViewSupport.sLogger.isTraceEnabled()) {
          sLogger.trace("Rendering of new image completed.");
        }

        invalidationCopy.setInvalidRegion(null);
        invalidationCopy.setInvalidSelectionRegion(null);

        synchronized (imageLock) {
          if (GXYViewSupport.sLogger.isTraceEnabled()) {
            sLogger.trace("Flipping front and back buffer.");
          }
          if (repaint) {
            view.repaintComponent();
          }
        }
      } else if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating failed or interrupted.");
      }
    }
    status.end();
    if (waitCursorSet) {
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Restoring old cursor.");
      }
      view.getComponent().setCursor(previousCursor);
    }
  }

  /**
   * Returns a graphics on the image, first recreating the image when it is missing or resized, and
   * returns null if recreation fails. The region is filled with the background colour and set as
   * the clip, so later painting stays inside it; a null region means the full view.
   */
  private Graphics createGraphics(Rectangle invalidRegion) {
    // check consistency of image size
    if (!isValidImage(image)) {
      image = view.createImage(view.getScaledWidth(), view.getScaledHeight());
      view.updateDensityFactor();
      if (!isValidImage(image)) {
        // happens if width or height is 0
        return null;
      }
    }
    Graphics g = view.createGraphics(image);
    if (invalidRegion == null) {
      invalidRegion = new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight());
    }
    view.getImageCache().fillBackground(g, invalidRegion, view.getBackground());
    g.setColor(view.getForeground());
    g.setClip(invalidRegion);
    return g;
  }

  /**
   * This is also false after a resize, which is how resizes trigger recreation of the image.
   */
  private boolean isValidImage(Image image) {
    return image != null
        && image.getWidth(null) == view.getScaledWidth()
        && image.getHeight(null) == view.getScaledHeight(); // if either width or height is 0, this will return false as well
  }

  /**
   * Mutates the copy: an image of the wrong size marks the background invalid, so the render
   * proceeds.
   */
  private boolean isImageUpToDate(InvalidationState3 invalidationCopy) {
    // check consistency of image size
    if (!isValidImage(image)) {
      invalidationCopy.setBackgroundValid(false);
    }
    return !invalidationCopy.isInvalid();
  }

  /**
   * Returns true only when every pass completes; an empty region, a missing graphics or an
   * interrupt returns false and leaves the copy's background invalid.
   */
  private boolean updateBackground(ILcdGXYView v,
                                   Rectangle invalidRegion,
                                   InvalidationState3 invalidationCopy,
                                   StatusHandle status) {
    if (GXYViewSupport.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating background.");
    }

    // A null region means the full view, e.g. a 400x300 view gives (0,0,400,300); a zero width or
    // height aborts before any painting.
    Rectangle ir = invalidRegion;
    if (ir == null) {
      ir = new Rectangle(0, 0, view.getScaledWidth(), view.getScaledHeight());
    }
    if (ir.width == 0 || ir.height == 0) {
      return false;
    }
    Graphics g = createGraphics(ir);
    if (g == null) {
      return false;
    }
    try {
      // Partial layers are collected top to bottom and painted before scaleGraphics; all later
      // passes run on the scaled graphics and collect layers bottom to top, so upper layers paint
      // over lower ones.
      view.paintPartialLayers(g, LayerCollector.collectLayers(v, EnumSet.allOf(LayerCategory.class), LayerOrder.TopToBottom));
      view.scaleGraphics(g);
      // paint background layers
      List bgLayers = LayerCollector.collectLayers(v, EnumSet.of(LayerCategory.Background), LayerOrder.BottomToTop);
      view.paintLayersInMode(g, bgLayers, 5, status, 0, 0.25);
      // Interrupt checks between passes stop early; the finally block still disposes the graphics.
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }

      // paint body layers
      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating bodies.");
      }
      List fgLayers = LayerCollector.collectLayers(v, EnumSet.of(LayerCategory.Foreground), LayerOrder.BottomToTop);
      view.paintLayersInMode(g, fgLayers, 5, status, 0.25, 0.25);

      if (Thread.currentThread().isInterrupted()) {
        return false;
      }

      if (GXYViewSupport.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating offscreen.");
      }
      synchronized (offscreenLock) {
        List allLayers = LayerCollector.collectLayers(v, EnumSet.of(LayerCategory.Background, LayerCategory.Foreground), LayerOrder.BottomToTop);
        view.paintLayersInMode(g, allLayers, 17, status, 0.5, 0.25);

        if (Thread.currentThread().isInterrupted()) {
          return false;
        }

        // paint the layers.
        view.paintLayersInMode(g, allLayers, 30, status, 0.75, 0.25);

        if (Thread.currentThread().isInterrupted()) {
          return false;
        }

        // paint controller layers
        if (view.getGXYController() != null) {
          view.paintControllerLayers(g, status, 0.99, 0.01);
        }

        view.paintCornerIcons(g);
        view.paintStatusText(g);

        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
      }
    } finally {
      // Runs on every exit path, including the early returns on interrupt.
      g.dispose();
    }

    // Reached only after every pass, so the image counts as valid only after a complete render.
    invalidationCopy.setBackgroundValid(true);
    return true;
  }

  @Override
  public void invalidateAll(boolean updateView) {
    // Whole-view invalidation with wait false, so updateView is called with repaint false.
    invalidateRegion(null, updateView, false);
  }

  @Override
  public void invalidateLayer(ILcdGXYLayer layer,
                              boolean updateView) {
    invalidateGXYLayer(layer, updateView, false);
  }

  @Override
  public void invalidateLayerAndWait(ILcdGXYLayer layer,
                                     boolean updateView) {
    // The AndWait variants differ only in passing wait as true, which becomes updateView's repaint
    // argument; these calls pass false for waiting.
    invalidateGXYLayer(layer, updateView, true);
  }

  @Override
  public void invalidateRegion(Rectangle clip,
                               boolean updateView) {
    invalidateRegion(clip, updateView, false);
  }

  @Override
  public void invalidateRegionAndWait(Rectangle clip,
                                      boolean updateView) {
    invalidateRegion(clip, updateView, true);
  }

  @Override
  public void invalidateRegionLabels(Rectangle clip,
                                     boolean updateView) {
    invalidateRegionLabels(clip, updateView, false);
  }

  @Override
  public void invalidateRegionLabelsAndWait(Rectangle clip,
                                            boolean updateView) {
    invalidateRegionLabels(clip, updateView, true);
  }

  @Override
  public void invalidateRegionSelection(Rectangle clip,
                                        boolean updateView) {
    invalidateRegionSelection(clip, updateView, false);
  }

  @Override
  public void invalidateRegionSelectionAndWait(Rectangle clip,
                                               boolean updateView) {
    invalidateRegionSelection(clip, updateView, true);
  }
}

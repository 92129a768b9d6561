package com.luciad.view.gxy;

import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

class ViewImageBuffer implements ImageRenderer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewImageBuffer.class.getName());

  static boolean invalidateAndWaitEnabled = true;

  static {
    try {
      // Only a value of "false", in any letter case, disables waiting; an absent property or a
      // SecurityException keeps the default of true.
      invalidateAndWaitEnabled = !"false".equalsIgnoreCase(System.getProperty("com.luciad.view.gxy.lightweight.invalidateAndWait"));
    } catch (SecurityException e) {
      // ignore
    }
  }

  private static final int CONTENT_BACKGROUND_LAYERS = 0;
  private static final int CONTENT_NON_BACKGROUND_LAYERS = 1;
  private static final int CONTENT_LABELS = 2;
  private static final int CONTENT_SELECTION = 3;
  private static final int CONTENT_CORNER_ICONS = 4;
  private static final int CONTENT_CONTROLLER = 5;

  /**
   * Mode which indicates that no content should be rendered in the intermediate image. The content of the images is unspecified in this case.
   */
  public static final int CONTENT_NONE = -1;

  /**
   * Indicates that only the background layers must be rendered on the intermediate image each time
   * the image is updated. The offscreen image then contains the content of the intermediate image
   * followed by the rest of the view's contents.
   */
  public static final int OFFSCREEN_MODE_NONE = 0;

  /**
   * Indicates that both the background and non-background layers must be rendered on the
   * intermediate image each time the image is updated. The offscreen image then contains the
   * content of the intermediate image followed by the rest of the view's contents.
   */
  public static final int OFFSCREEN_MODE_BACKGROUND = 1;

  /**
   * Indicates that the background and non-background layers and all labels must be rendered on the
   * intermediate image each time the image is updated. The offscreen image then contains the
   * content of the intermediate image followed by the rest of the view's contents.
   */
  public static final int OFFSCREEN_MODE_NON_BACKGROUND = 2;

  /**
   * Indicates that the background and non-background layers, all labels and the selection must be
   * rendered on the intermediate image each time the image is updated. The offscreen image then only contains
   * the icons in the corner of the view and the overlay.
   */
  public static final int OFFSCREEN_MODE_LABELS = 3;

  /**
   * Indicates that the background and non-background layers, all labels, the selection,
   * the icons in the corner of the view and the overlay should be rendered on the intermediate image.
   */
  public static final int OFFSCREEN_MODE_CONTROLLER = 5;

  /**
   * No offscreen image is kept; the intermediate image is completed with the remaining content
   * when the image is requested.
   */
  public static final int BEHAVIOUR_ON_DEMAND = 100;

  /**
   * The offscreen image is only updated when the image is requested.
   */
  public static final int BEHAVIOUR_ON_DEMAND_WHEN_NEEDED = 101;

  /**
   * The offscreen image is updated whenever the images are updated.
   */
  public static final int BEHAVIOUR_ALWAYS = 102;

  // The gxy view support used by this image buffer.
  protected ViewSupport gxyViewSupport;
  //
  // A class encapsulating the invalidation state of the buffer.  All access
  // to the persistent variable below must be synchronized by locking the
  // containing ViewImageBuffer instance.
  //
  private class InvalidationState implements Cloneable {
    //
    // panned is true if the image has been panned.  panX and panY are then the
    // total pan values.
    //
    private boolean panned = false;
    private int panX = 0;
    private int panY = 0;
    //
    // Whether the content of the intermediate and offscreen image is valid.
    //
    private boolean intermediateValid = true;
    private boolean offscreenValid = true;
    private Rectangle invalidRegion = null;
    private Rectangle invalidSelectionRegion = null;
    private int actualIntermediateImageContent = ViewImageBuffer.this.intermediateImageContent;

    public InvalidationState() {
      //
      // A new state needs no update.
      //
      if (isUpdateNeeded(false)) throw new InternalError();
    }

    /**
     * Merges the given instance into this one.  Afterwards, this instance
     * contains all the invalidations of this instance, with the contents
     * of the given instance added to it.
     *
     * @param aOther another invalidation state to add to this one.
     */
    public void merge(InvalidationState aOther) {
      // Pan offsets are summed only when either state is panned; otherwise both are reset to 0 so
      // stale offsets are not kept.
      panned = panned || aOther.panned;
      if (panned) {
        panX += aOther.panX;
        panY += aOther.panY;
      } else {
        panX = 0;
        panY = 0;
      }
      intermediateValid = intermediateValid && aOther.intermediateValid;
      offscreenValid = offscreenValid && aOther.offscreenValid;
      if (invalidRegion == null) {
        invalidRegion = aOther.invalidRegion;
      } else if (aOther.invalidRegion != null) {
        invalidRegion = invalidRegion.union(aOther.invalidRegion);
      }
      if (invalidSelectionRegion == null) {
        invalidSelectionRegion = aOther.invalidSelectionRegion;
      } else if (aOther.invalidSelectionRegion != null) {
        invalidSelectionRegion = invalidSelectionRegion.union(aOther.invalidSelectionRegion);
      }
      // Two states that recorded different intermediate content cannot both describe the image, so
      // the merged state forces a re-render.
      if (actualIntermediateImageContent != aOther.actualIntermediateImageContent) {
        intermediateValid = false;
      }
    }

    public void invalidateAll() {
      setIntermediateValid(false);
      setOffscreenValid(false);
    }

    public boolean isUpdateNeeded(boolean aForceOffScreenImageUpdate) {
      return needsIntermediateUpdate() || needsOffscreenUpdate(aForceOffScreenImageUpdate);
    }

    public boolean needsIntermediateUpdate() {
      // A pan always needs an update. Without a pan, CONTENT_NONE never needs one; otherwise the
      // image must be flagged valid and must have been rendered with the current content level.
      boolean valid_image = !panned && (intermediateImageContent == CONTENT_NONE ||
                                        intermediateValid && actualIntermediateImageContent == intermediateImageContent);
      return !valid_image;
    }

    public boolean needsOffscreenUpdate(boolean aForceOffScreenImageUpdate) {
      // A pan always needs an update. Otherwise the on-demand behaviours skip the offscreen image;
      // BEHAVIOUR_ON_DEMAND_WHEN_NEEDED skips it only while no forced update is requested.
      boolean valid_image = !panned && (offscreenValid ||
                                        offscreenImageBehaviour == BEHAVIOUR_ON_DEMAND ||
                                        offscreenImageBehaviour == BEHAVIOUR_ON_DEMAND_WHEN_NEEDED && !aForceOffScreenImageUpdate);
      return !valid_image;
    }

    public int getIntermediateContent() {
      return actualIntermediateImageContent;
    }

    public void setIntermediateContent(int aActualIntermediateImageContent) {
      actualIntermediateImageContent = aActualIntermediateImageContent;
    }

    public boolean isIntermediateValid() {
      return intermediateValid;
    }

    public void setIntermediateValid(boolean aIntermediateImageContentValid) {
      intermediateValid = aIntermediateImageContentValid;
      // Any change to the intermediate flag, even setting it to true, marks the offscreen image
      // invalid, because the offscreen image is built on top of the intermediate one. Callers must
      // set offscreen validity after this call.
      setOffscreenValid(false);
    }

    public boolean isOffscreenValid() {
      return offscreenValid;
    }

    public void setOffscreenValid(boolean aOffscreenImageContentValid) {
      offscreenValid = aOffscreenImageContentValid;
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

    @Override
    protected Object clone() {
      try {
        InvalidationState clone = (InvalidationState) super.clone();
        // Rectangles are mutable, so the clone gets its own copies; the rendering thread then
        // works on regions no later invalidation can touch.
        clone.invalidRegion = invalidRegion == null ? null : new Rectangle(invalidRegion);
        clone.invalidSelectionRegion = invalidSelectionRegion == null ? null : new Rectangle(invalidSelectionRegion);
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new InternalError();
      }
    }

    @Override
    public String toString() {
      return super.toString() +
             " valid[intermediate=" + intermediateValid + ",offscreen=" + offscreenValid +
             " panned[" + panned + ",x=" + panX + ",y=" + panY + "]" +
             " invalidRegion[" + invalidRegion + "] invalidSelectionRegion[" + invalidSelectionRegion + "]";
    }
  }

  /**
   * Field initializers run in textual order, so this first instance sees intermediateImageContent
   * still at 0, not CONTENT_LABELS. The constructor's invalidateAll forces a full first render
   * regardless.
   */
  private InvalidationState invalidation = new InvalidationState();

  private Dimension lastSize = null;

  //
  // The intermediate image.
  //
  private transient Image intermediateImage;
  //
  // The image content range.
  //
  private int intermediateImageContent = CONTENT_LABELS;
  //
  // The image used for the offscreen.
  //
  private transient Image offscreenImage;
  //
  // Image buffering mode.
  //
  private int offscreenImageBehaviour = BEHAVIOUR_ON_DEMAND;

  private Object intermediateImageLock = new Object();
  private Object offscreenImageLock = new Object();
  private Object renderLock = new Object();
  private int rendering = 0;

  //
  // Constructor.
  //
  // @param aViewSupport the view this image buffer belongs to.
  //
  public ViewImageBuffer(ViewSupport aViewSupport) {
    gxyViewSupport = aViewSupport;
    invalidation.invalidateAll();
  }

  /**
   * Disposes this buffer, waiting for an ongoing rendering to finish.
   */
  @Override
  public void dispose() {
    synchronized (renderLock) {
      // A second dispose returns at once.
      if (gxyViewSupport == null) {
        // Already disposed.
        return;
      }
      // Wait for the renderer to finish, so it's safe to dispose the view support.
      while (rendering > 0) {
        try {
          // The wait runs in a loop that rechecks the flag, so an interrupt or an early wake-up
          // does not end the wait before rendering has finished.
          renderLock.wait();
        } catch (InterruptedException e) {
          // Ignore.
        }
      }
      // Detach from the view and make sure we don't get called back.
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Disposing");
      gxyViewSupport = null;
    }
  }

  /**
   * @return Returns the image content mode.
   */
  public int getIntermediateImageContent() {
    return intermediateImageContent;
  }

  /**
   * Sets the image content mode.
   *
   * @param aIntermediateImageContent One of the <CODE>OFFSCREEN_MODE_</CODE> constants or <CODE>CONTENT_NONE</CODE>.
   */
  public void setIntermediateImageContent(int aIntermediateImageContent) {
    if (intermediateImageContent != aIntermediateImageContent) {
      intermediateImageContent = aIntermediateImageContent;
      if (intermediateImageContent == CONTENT_NONE) {
        // With CONTENT_NONE the intermediate image is never painted, so its memory is released.
        intermediateImage = null;
      }
      invalidation.setIntermediateValid(false);
    }
  }

  /**
   * @return the offscreen image buffering mode.
   */
  public int getOffscreenImageBehaviour() {
    return offscreenImageBehaviour;
  }

  /**
   * @param aOffscreenImageBehaviour the offscreen image buffering mode.
   */
  public void setOffscreenImageBehaviour(int aOffscreenImageBehaviour) {
    if (offscreenImageBehaviour != aOffscreenImageBehaviour) {
      offscreenImageBehaviour = aOffscreenImageBehaviour;
      // Only BEHAVIOUR_ALWAYS keeps an offscreen image between updates, so other behaviours drop
      // it.
      if (offscreenImageBehaviour != BEHAVIOUR_ALWAYS) {
        offscreenImage = null;
      }
      invalidation.setOffscreenValid(false);
    }
  }

  // Implementations for interface ImageRenderer.

  @Override
  public Object getOffscreenImageLock() {
    return offscreenImageLock;
  }

  @Override
  public Image getImage2(boolean aUpdateFirst) {
    checkResize();

    if (offscreenImageBehaviour == BEHAVIOUR_ON_DEMAND) {
      if (intermediateImageContent != CONTENT_NONE) {
        gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 1, "", 0.0));
        // The intermediate image is refreshed only when it is invalid or panned; otherwise the
        // previous render is reused.
        if (!invalidation.isIntermediateValid() || invalidation.isPanned()) {
          // Only update when the intermediate image is invalid or panned.
          updateImageContent(false);
        }
        if (invalidation.getIntermediateContent() != CONTENT_CONTROLLER) {
          //
          // Paint the contents on the intermediate image.
          //
          Graphics intermediate_graphics = intermediateImage.getGraphics();
          try {
            if (ViewSupport.sLogger.isTraceEnabled())
              sLogger.trace("getImage: No offscreen image available, rendering content in intermediate image.");
            // Paint the content on the intermediate image.
            paintOffscreen(intermediate_graphics, 0.0, 1.0);
            // After the remaining content has been painted into it, the intermediate image holds
            // everything. Marking it CONTENT_CONTROLLER keeps the next on-demand call from
            // painting the same content over it again.
            invalidation.setIntermediateContent(CONTENT_CONTROLLER);
          } finally {
            intermediate_graphics.dispose();
          }
        } else {
          if (ViewSupport.sLogger.isTraceEnabled())
            sLogger.trace("getImage: No offscreen image available, but intermediate image is ok.");
        }
        gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 2, "", 0.0));
        return intermediateImage;
      } else {
        // CONTENT_NONE combined with BEHAVIOUR_ON_DEMAND keeps no image at all, matching
        // hasValidImage returning false.
        sLogger.error("getImage: has no valid image, returning null");
        return null;
      }
    }

    if (ViewSupport.sLogger.isTraceEnabled() && offscreenImage == null) {
      sLogger.trace("getImage: creating off screen image because getImage() is used!");
    }
    gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 1, "", 0.0));

    // Update the image.
    updateImageContent(true);

    gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 2, "", 0.0));

    // Return the image that was rendered.
    synchronized (offscreenImageLock) {
      return offscreenImage;
    }

  }

  @Override
  public Graphics getGraphics() {
    return offscreenImage != null ? offscreenImage.getGraphics() : null;
  }

  @Override
  public void rotationChanged(final double aOldRotation, final double aRotation) {
  }

  @Override
  public void panChanged(final int aDeltaX, final int aDeltaY) {
  }

  @Override
  public void invalidate(final boolean aRepaint) {
    invalidateRegionImpl(null, aRepaint, false);
  }

  @Override
  public void invalidateLayer(final ILcdGXYLayer aGXYLayer, final boolean aRepaint) {
    invalidateLayerImpl(aGXYLayer, aRepaint, false);
  }

  @Override
  public void invalidateLayerAndWait(final ILcdGXYLayer aGXYLayer, final boolean aRepaint) {
    invalidateLayerImpl(aGXYLayer, aRepaint, true);
  }

  @Override
  public void invalidateRegion(final Rectangle aClip, final boolean aRepaint) {
    invalidateRegionImpl(aClip, aRepaint, false);
  }

  @Override
  public void invalidateRegionAndWait(final Rectangle aClip, final boolean aRepaint) {
    invalidateRegionImpl(aClip, aRepaint, true);
  }

  @Override
  public void invalidateLabels(final Rectangle aClip, final boolean aRepaint) {
    invalidateLabelsImpl(aClip, aRepaint, false);
  }

  @Override
  public void invalidateLabelsAndWait(final Rectangle aClip, final boolean aRepaint) {
    invalidateLabelsImpl(aClip, aRepaint, true);
  }

  @Override
  public void invalidateSelection(final Rectangle aClip, final boolean aRepaint) {
    invalidateSelectionImpl(aClip, aRepaint, false);
  }

  @Override
  public void invalidateSelectionAndWait(final Rectangle aClip, final boolean aRepaint) {
    invalidateSelectionImpl(aClip, aRepaint, true);
  }

  @Override
  public void invalidatePan(int a2DX, int a2DY, boolean aRepaint) {
    if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("invalidatePan: repaint[" + aRepaint + "] wait[" + false + "]");
    // The pan deltas are not used; a pan invalidates the whole view.
    invalidateRegionImpl(null, aRepaint, true);
  }

  @Override
  public void invalidateCornerIcons(boolean aRepaint) {
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled())
        sLogger.trace("invalidateCornerIcons: repaint[" + aRepaint + "] wait[" + false + "]");
      // Corner icons live in the intermediate image only at content level 4 or above.
      if (isContentEnabled(CONTENT_CORNER_ICONS)) {
        invalidation.setIntermediateValid(false);
      } else {
        invalidation.setOffscreenValid(false);
      }
    }
    if (aRepaint) {
      repaintHostComponent();
    }
  }

  private void invalidateRegionImpl(final Rectangle aClip, final boolean aRepaint, final boolean aShouldWait) {
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled())
        sLogger.trace("invalidateRegion: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");

      // A null clip means the whole view. Otherwise the clip is added to any region already
      // pending.
      if (aClip == null) {
        invalidation.setInvalidRegion(new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight()));
      } else if (invalidation.getInvalidRegion() != null) {
        invalidation.setInvalidRegion(invalidation.getInvalidRegion().union(aClip));
      } else {
        // Stores a copy, so later changes by the caller to its rectangle do not change the pending
        // region.
        invalidation.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
      }
      invalidation.setIntermediateValid(false);
      invalidation.setOffscreenValid(false);
    }

    if (aRepaint) {
      // The wait variants update synchronously before the repaint, unless the system property
      // disabled waiting.
      if (aShouldWait && invalidateAndWaitEnabled) updateIfNeeded();
      repaintHostComponent();
    }
  }

  private void invalidateLayerImpl(final ILcdGXYLayer aGXYLayer, final boolean aRepaint, final boolean aShouldWait) {
    synchronized (this) {
      // A null layer or one not in the view changes no state, but a repaint is still requested.
      if (aGXYLayer != null && gxyViewSupport.containsLayer(aGXYLayer)) {
        boolean is_background_layer = gxyViewSupport.isBackgroundLayer(aGXYLayer);
        if (ViewSupport.sLogger.isTraceEnabled())
          sLogger.trace("invalidateGXYLayer: layer[" + aGXYLayer + "] isBackgroundLayer[" + is_background_layer + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");
        // A layer invalidates the intermediate image only when its kind is part of it. The
        // offscreen image is always invalidated, since it holds either the layer itself or a copy
        // of the intermediate image.
        if (is_background_layer) {
          if (isContentEnabled(CONTENT_BACKGROUND_LAYERS)) {
            if (ViewSupport.sLogger.isTraceEnabled())
              sLogger.trace("invalidateGXYLayer: Background layer part of intermediate image, invalidating image.");
            invalidation.setIntermediateValid(false);
          }
        } else {
          if (isContentEnabled(CONTENT_NON_BACKGROUND_LAYERS)) {
            if (ViewSupport.sLogger.isTraceEnabled())
              sLogger.trace("invalidateGXYLayer: Non-background layer part of intermediate image, invalidating image.");
            invalidation.setIntermediateValid(false);
          }
        }
        invalidation.setOffscreenValid(false);
      }
    }

    if (aRepaint) {
      if (aShouldWait && invalidateAndWaitEnabled) updateIfNeeded();
      repaintHostComponent();
    }
  }

  private void invalidateLabelsImpl(final Rectangle aClip, final boolean aRepaint, final boolean aShouldWait) {
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled())
        sLogger.trace("invalidateRegionLabels: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");

      if (aClip == null) {
        invalidation.setInvalidRegion(new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight()));
      } else if (invalidation.getInvalidRegion() != null) {
        invalidation.setInvalidRegion(invalidation.getInvalidRegion().union(aClip));
      } else {
        invalidation.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
      }

      if (isContentEnabled(CONTENT_LABELS)) {
        invalidation.setIntermediateValid(false);
      }
      invalidation.setOffscreenValid(false);
    }

    if (aRepaint) {
      if (aShouldWait && invalidateAndWaitEnabled) updateIfNeeded();
      repaintHostComponent();
    }
  }

  private void invalidateSelectionImpl(final Rectangle aClip, final boolean aRepaint, final boolean aShouldWait) {
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled())
        sLogger.trace("invalidateRegionSelection: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");

      if (aClip == null) {
        invalidation.setInvalidSelectionRegion(new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight()));
      } else if (invalidation.getInvalidSelectionRegion() != null) {
        invalidation.setInvalidSelectionRegion(invalidation.getInvalidSelectionRegion().union(aClip));
      } else {
        invalidation.setInvalidSelectionRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
      }

      if (isContentEnabled(CONTENT_SELECTION)) {
        invalidation.setIntermediateValid(false);
      }
      invalidation.setOffscreenValid(false);
    }

    if (aRepaint) {
      if (aShouldWait && invalidateAndWaitEnabled) updateIfNeeded();
      repaintHostComponent();
    }
  }

  private void repaintHostComponent() {
    Component host_component = gxyViewSupport.getHostComponent();
    // Without a host component no paint call will follow, so the buffer is updated here directly.
    if (host_component != null) {
      host_component.repaint();
    } else {
      //
      // In order to not leave the buffer in an invalid
      // state, trigger the buffer update.
      //
      updateIfNeeded();
    }
  }

  @Override
  public void updateImage(boolean aWait, boolean aFireEventOnFinish) {
    sLogger.error("updateImage: unsupported method");
  }

  private void updateIfNeeded() {
    checkResize();
    // With no intermediate content and no persistent offscreen image there is nothing to buffer.
    if (offscreenImageBehaviour != BEHAVIOUR_ALWAYS && intermediateImageContent == CONTENT_NONE) {
      return;
    }
    gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 1, "", 0.0));
    updateImageContent(false);
    gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 2, "", 0.0));
  }

  private void updateImageContent(boolean aForceOffScreenImageUpdate) {
    InvalidationState invalidation_state_clone = null;
    synchronized (this) {
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Checking if image update is needed.");
      if (invalidation.isUpdateNeeded(aForceOffScreenImageUpdate)) {
        if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Invalidation state indicates that an update is required.");
        // The pending work moves to a private copy and the live state is reset under the lock.
        // Invalidations that arrive while rendering is in progress collect in the fresh state and
        // trigger the next update.
        invalidation_state_clone = (InvalidationState) invalidation.clone();
        invalidation = new InvalidationState();
        boolean will_update_offscreen_image_if_needed = offscreenImageBehaviour == BEHAVIOUR_ALWAYS ||
                                                        (offscreenImageBehaviour == BEHAVIOUR_ON_DEMAND_WHEN_NEEDED && aForceOffScreenImageUpdate);
        //
        // Assume that the images are updated.
        //
        invalidation.setOffscreenValid(will_update_offscreen_image_if_needed);
      }
    }

    if (invalidation_state_clone != null) {
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Updating Image(s).");
      renderInvalidation(invalidation_state_clone, aForceOffScreenImageUpdate);
    } else {
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Image update is not needed.");
    }
  }

  private void checkResize() {
    // The first call always counts as a resize because lastSize starts out null.
    if (lastSize == null || lastSize.width != gxyViewSupport.getWidth() || lastSize.height != gxyViewSupport.getHeight()) {
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Resize detected, marking everything invalid.");
      gxyViewSupport.fireStatusMessage(14, null, "View resized.");
      invalidation.invalidateAll();
      //
      // Update the view size as all the images will be updated.
      //
      lastSize = new Dimension(gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
    }
  }

  private void renderInvalidation(InvalidationState aInvalidationState, boolean aForceOffScreenImageUpdate) {
    synchronized (renderLock) {
      if (gxyViewSupport == null) {
        // Null when the view has been detached.
        return;
      }
      // The rendering count lets dispose wait until every running render ends before it detaches
      // the view support. The count is not raised once the buffer has been disposed.
      rendering++;
    }
    try {
      renderImage(aInvalidationState, aForceOffScreenImageUpdate);
    } finally {
      synchronized (renderLock) {
        rendering--;
        // Wakes a dispose call that is blocked waiting for the rendering count to reach 0.
        renderLock.notify();
      }
    }
  }

  private void renderImage(InvalidationState aInvalidationState, boolean aForceOffScreenImageUpdate) {
    if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Rendering new image.");
    //
    // Mark the content of missing or resized images as invalid.
    //
    invalidateMissingImages(aInvalidationState);
    Cursor cursor_to_restore = null;
    boolean shouldSetWaitCursor = gxyViewSupport.getHostComponent() != null && gxyViewSupport.isWaitCursorOn();

    if (shouldSetWaitCursor) {
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Setting busy cursor.");
      // Remember the cursor to restore afterwards.
      if (gxyViewSupport.getGXYController() == null) {
        // No controller: restore the default cursor.
        cursor_to_restore = new Cursor(Cursor.DEFAULT_CURSOR);
      } else if (gxyViewSupport.getGXYController().getCursor() != null) {
        // Restore the controller's cursor.
        cursor_to_restore = gxyViewSupport.getGXYController().getCursor();
      } else {
        // Restore the cursor currently shown.
        cursor_to_restore = gxyViewSupport.getHostComponent().getCursor();
      }
      // Show a wait cursor while rendering.
      gxyViewSupport.getHostComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    if (!Thread.currentThread().isInterrupted()) {
      if (aInvalidationState.isUpdateNeeded(aForceOffScreenImageUpdate)) {
        // Layers are prepared on the offscreen graphics, clipped to the full view, before any
        // content is painted.
        Rectangle clip = new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
        // Clear the image and clip it.
        Graphics offscreenGraphics = getOffscreenGraphics(clip, aForceOffScreenImageUpdate);
        if (offscreenGraphics != null) {
          try {
            Vector all_layers = gxyViewSupport.getAllLayers(gxyViewSupport.getGXYView());
            gxyViewSupport.prepareLayers(offscreenGraphics, all_layers);
          } finally {
            offscreenGraphics.dispose();
          }
        }
      }
      boolean updateSuccessfully = false;
      if (aInvalidationState.needsIntermediateUpdate()) {
        if (!aInvalidationState.isPanned()) {
          updateSuccessfully
          = updateIntermediateBuffer(aInvalidationState.getInvalidRegion(), aInvalidationState, false, 0, 0, 0.0, 1.0, aForceOffScreenImageUpdate);
        } else {
          updateSuccessfully
          = updateIntermediateBuffer(aInvalidationState.getInvalidRegion(), aInvalidationState, true, aInvalidationState.getPanX(), aInvalidationState.getPanY(), 0.0, 1.0, aForceOffScreenImageUpdate);
        }
      } else if (aInvalidationState.needsOffscreenUpdate(aForceOffScreenImageUpdate)) {
        // An invalid offscreen image is redrawn over the general invalid region. A region in which
        // only the selection changed is redrawn on its own.
        if (!aInvalidationState.isOffscreenValid()) {
          updateSuccessfully = renderOffscreen(aInvalidationState.getInvalidRegion(), aInvalidationState, 0.0, 1.0, aForceOffScreenImageUpdate);
        } else if (aInvalidationState.getInvalidSelectionRegion() != null) {
          updateSuccessfully = renderOffscreen(aInvalidationState.getInvalidSelectionRegion(), aInvalidationState, 0.0, 1.0, aForceOffScreenImageUpdate);
        } else {
          sLogger.trace("Nothing to update?");
          updateSuccessfully = true;
        }
      } else {
        sLogger.trace("Nothing to update?");
        updateSuccessfully = true;
      }
      // Regions are cleared only after a complete, uninterrupted render; otherwise they are kept
      // through the merge.
      if (updateSuccessfully && !Thread.currentThread().isInterrupted()) {
        if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Rendering of new image(s) completed.");
        aInvalidationState.setInvalidRegion(null);
        aInvalidationState.setInvalidSelectionRegion(null);
      }
      else {
        //
        // Aborted halfway; merge current invalidation state with the new one.
        //
        invalidation.merge(aInvalidationState);
        if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Updating failed or interrupted.");
      }
    }
    if (shouldSetWaitCursor) {
      if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Restoring old cursor.");
      gxyViewSupport.getHostComponent().setCursor(cursor_to_restore);
    }
  }

  private Graphics getIntermediateGraphics(Rectangle aClip) {
    if (!isImageValid(intermediateImage)) {
      intermediateImage = gxyViewSupport.createImage(gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
      if (!isImageValid(intermediateImage)) {
        return null;
      }
    }
    return createImageGraphics(intermediateImage, aClip, true);
  }

  private Graphics getOffscreenGraphics(Rectangle aClip, boolean aClear) {
    if (!isImageValid(offscreenImage)) {
      offscreenImage = gxyViewSupport.createImage(gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
      if (!isImageValid(offscreenImage)) {
        return null;
      }
    }
    return createImageGraphics(offscreenImage, aClip, aClear);
  }

  private Graphics createImageGraphics(Image aImage, Rectangle aClip, boolean aClear) {
    Graphics image_graphics = aImage.getGraphics();
    if (aClip == null) {
      aClip = new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
    }
    if (aClear) {
      gxyViewSupport.getBackgroundPainter().paintBackground(image_graphics, aClip, gxyViewSupport.getBackground());
    }
    image_graphics.setColor(gxyViewSupport.getForeground());
    image_graphics.setClip(aClip);

    return image_graphics;
  }

  /**
   * An image is usable only when it exists and matches the current view size exactly.
   */
  private boolean isImageValid(Image aImage) {
    return aImage != null &&
           aImage.getWidth(null) == gxyViewSupport.getWidth() &&
           aImage.getHeight(null) == gxyViewSupport.getHeight();
  }

  public boolean hasValidImage() {
    return offscreenImageBehaviour != BEHAVIOUR_ON_DEMAND ||
           intermediateImageContent != CONTENT_NONE;
  }

  private void invalidateMissingImages(InvalidationState aInvalidationState) {
    if (!isImageValid(intermediateImage)) {
      // An image that is missing or whose size differs from the view cannot be reused, whatever
      // the flags say.
      aInvalidationState.setIntermediateValid(false);
    }
    if (!isImageValid(offscreenImage)) {
      aInvalidationState.setOffscreenValid(false);
    }
  }

  private boolean updateIntermediateBuffer(Rectangle aClip,
                                           InvalidationState aInvalidationState,
                                           boolean aSmartPan,
                                           int aDeltaX,
                                           int aDeltaY,
                                           double aProgressBase,
                                           double aProgressPortion,
                                           boolean aForceOffScreenImageUpdate) {
    if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Updating intermediate buffer.");
    Rectangle clip = aClip;

    // A missing or empty clip is widened to the full view.
    if (clip == null || clip.width == 0 || clip.height == 0) {
      clip = new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
    }
    return renderIntermediate(clip, aProgressBase, aProgressPortion, aInvalidationState, aClip, aForceOffScreenImageUpdate);
  }

  private boolean renderIntermediate(Rectangle clip, double aProgressBase, double aProgressPortion, InvalidationState aInvalidationState, Rectangle aClip, boolean aForceOffScreenImageUpdate) {
    Graphics intermediate_graphics = getIntermediateGraphics(clip);
    // The image could not be created at the view size, so the update counts as failed.
    if (intermediate_graphics == null) {
      return false;
    }
    boolean update_offscreen_image = offscreenImageBehaviour == BEHAVIOUR_ALWAYS ||
                                     (offscreenImageBehaviour == BEHAVIOUR_ON_DEMAND_WHEN_NEEDED && aForceOffScreenImageUpdate);
    double my_progress_portion;
    if (update_offscreen_image) {
      // When the offscreen image follows, the intermediate pass reports the first half of the
      // progress range. Example: base 0.0 and portion 1.0 give 0.0 to 0.5 here, and the offscreen
      // pass starts at 0.5 with 0.5.
      my_progress_portion = aProgressPortion / 2.0;
    } else {
      my_progress_portion = aProgressPortion;
    }
    try {
      // Paint the content on the intermediate image.
      boolean paint_finished = paintIntermediate(intermediate_graphics, aProgressBase, my_progress_portion);
      if (!paint_finished) {
        return false;
      }
    } finally {
      intermediate_graphics.dispose();
    }

    // Update valid flags, before we check to update the offscreen image.
    aInvalidationState.setIntermediateValid(true);
    // The content level is recorded on the live state, not on the copy, because the copy is
    // discarded after rendering while the live state decides the next update.
    invalidation.setIntermediateContent(intermediateImageContent);

    if (update_offscreen_image) {
      return renderOffscreen(aClip, aInvalidationState, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion, aForceOffScreenImageUpdate);
    } else {
      return true;
    }
  }

  //@return true if and only if rendered the full clip.
  private boolean renderOffscreen(Rectangle aClip, InvalidationState aInvalidationState, double aProgressBase, double aProgressPortion, boolean aClear) {
    if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("Updating offscreen buffer.");
    Rectangle clip = aClip;
    if (clip == null || clip.width == 0 || clip.height == 0) {
      clip = new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight());
    }
    Graphics offscreenGraphics = getOffscreenGraphics(clip, aClear);
    if (offscreenGraphics == null) {
      return false;
    }
    try {
      // Paint the offscreen content; false when interrupted.
      boolean paint_finished = paintOffscreen(offscreenGraphics, aProgressBase, aProgressPortion);
      if (!paint_finished) {
        return false;
      }
    } finally {
      offscreenGraphics.dispose();
    }

    aInvalidationState.setOffscreenValid(true);
    return true;
  }

  private void paintBackgroundLayers(Graphics aGraphics, double aProgressBase, double aProgressPortion) {
    Vector background_layers = gxyViewSupport.getLayers(gxyViewSupport.getGXYView(), 0, gxyViewSupport.getNumberOfCachedBackgroundLayers());
    gxyViewSupport.paintLayers(aGraphics, background_layers, 5, aProgressBase, aProgressPortion);
  }

  private void paintNonBackgroundLayers(Graphics aGraphics, double aProgressBase, double aProgressPortion) {
    ILcdGXYView gxy_view = gxyViewSupport.getGXYView();
    Vector non_background_layers = gxyViewSupport.getLayers(gxy_view, gxyViewSupport.getNumberOfCachedBackgroundLayers(), gxy_view.layerCount());
    gxyViewSupport.paintLayers(aGraphics, non_background_layers, 5, aProgressBase, aProgressPortion);
  }

  private void paintLabels(Graphics aGraphics, double aProgressBase, double aProgressPortion) {
    Vector all_layers = gxyViewSupport.getAllLayers(gxyViewSupport.getGXYView());
    gxyViewSupport.paintLayers(aGraphics, all_layers, 17, aProgressBase, aProgressPortion);
  }

  private void paintSelection(Graphics aGraphics, double aProgressBase, double aProgressPortion) {
    Vector all_layers = gxyViewSupport.getAllLayers(gxyViewSupport.getGXYView());
    int mode = 30;
    gxyViewSupport.paintLayers(aGraphics, all_layers, mode, aProgressBase, aProgressPortion);
  }

  private void paintCornerIcons(Graphics aGraphics) {
    gxyViewSupport.paintCornerIcons(aGraphics);
  }

  private void paintOverlay(Graphics aGraphics) {
    gxyViewSupport.paintOverlay(aGraphics);
  }

  private void paintGXYController(Graphics aGraphics) {
    if (gxyViewSupport.getGXYController() != null) {
      gxyViewSupport.getGXYController().paint(aGraphics);
      gxyViewSupport.getGXYController().viewRepaint(gxyViewSupport.getGXYView());
    }
  }

  // @return true iff the content is enabled to be in the intermediate image.
  private boolean isContentEnabled(int aContent) {
    // Content levels are ordered from 0 to 5, and a level is in the intermediate image when it is
    // at or below intermediateImageContent. Example: with CONTENT_LABELS (2), background layers,
    // non-background layers and labels go to the intermediate image, while selection, corner icons
    // and overlay are painted in the offscreen pass. CONTENT_NONE (-1) enables nothing.
    return intermediateImageContent >= aContent;
  }

  //@return true iff the intermediate image was rendered completely.
  private boolean paintIntermediate(Graphics aGraphics, double aProgressBase, double aProgressPortion) {
    double progress_base = aProgressBase;
    double progress_portion = aProgressPortion;
    // Count the enabled contents.
    double steps = 0;
    if (isContentEnabled(CONTENT_BACKGROUND_LAYERS)) ++steps;
    if (isContentEnabled(CONTENT_NON_BACKGROUND_LAYERS)) ++steps;
    if (isContentEnabled(CONTENT_LABELS)) ++steps;
    if (isContentEnabled(CONTENT_SELECTION)) ++steps;
    // Progress is split only over the four layer contents; corner icons and overlay take none.
    // Example: at CONTENT_LABELS there are 3 steps, so a portion of 1.0 gives each step about
    // 0.333. With zero steps the portion is left as it is.
    if (steps != 0) progress_portion = aProgressPortion / steps;
    if (isContentEnabled(CONTENT_BACKGROUND_LAYERS)) {
      paintBackgroundLayers(aGraphics, progress_base, progress_portion);
      if (Thread.currentThread().isInterrupted()) {
        // Interrupted, return immediately.
        return false;
      }
      progress_base += progress_portion;
    }
    if (isContentEnabled(CONTENT_NON_BACKGROUND_LAYERS)) {
      paintNonBackgroundLayers(aGraphics, progress_base, progress_portion);
      if (Thread.currentThread().isInterrupted()) {
        // Interrupted, return immediately.
        return false;
      }
      progress_base += progress_portion;
    }
    if (isContentEnabled(CONTENT_LABELS)) {
      paintLabels(aGraphics, progress_base, progress_portion);
      if (Thread.currentThread().isInterrupted()) {
        // Interrupted, return immediately.
        return false;
      }
      progress_base += progress_portion;
    }
    if (isContentEnabled(CONTENT_SELECTION)) {
      paintSelection(aGraphics, progress_base, progress_portion);
      if (Thread.currentThread().isInterrupted()) {
        // Interrupted, return immediately.
        return false;
      }
    }
    // Don't progress further.
    if (isContentEnabled(CONTENT_CORNER_ICONS)) {
      paintCornerIcons(aGraphics);
      if (Thread.currentThread().isInterrupted()) {
        // Interrupted, return immediately.
        return false;
      }
    }
    if (isContentEnabled(CONTENT_CONTROLLER)) {
      paintOverlay(aGraphics);
      if (Thread.currentThread().isInterrupted()) {
        // Interrupted, return immediately.
        return false;
      }
    }
    return true;
  }

  //@return true iff the offscreen image was rendered completely.
  private boolean paintOffscreen(Graphics aOffscreenGraphics, double aProgressBase, double aProgressPortion) {
    // Make sure the intermediate image is not modified while it's used to render the offscreen image
    synchronized (intermediateImageLock) {
      // A local copy is read under the lock, so the validity check and the draw use the same
      // image.
      Image intermediate_image = intermediateImage;
      if (isImageValid(intermediate_image)) {
        gxyViewSupport.drawImage(intermediate_image, aOffscreenGraphics, false);
      }

      double progress_base = aProgressBase;
      double progress_portion = aProgressPortion;
      // Count the disabled contents.
      double steps = 0;
      if (!isContentEnabled(CONTENT_BACKGROUND_LAYERS)) ++steps;
      if (!isContentEnabled(CONTENT_NON_BACKGROUND_LAYERS)) ++steps;
      if (!isContentEnabled(CONTENT_LABELS)) ++steps;
      if (!isContentEnabled(CONTENT_SELECTION)) ++steps;
      // This counts the disabled contents, the complement of paintIntermediate, so the two passes
      // together paint every level exactly once. Example: at CONTENT_LABELS only selection is
      // disabled, so steps is 1 and it gets the whole portion.
      if (steps != 0) progress_portion /= steps;
      if (!isContentEnabled(CONTENT_BACKGROUND_LAYERS)) {
        paintBackgroundLayers(aOffscreenGraphics, progress_base, progress_portion);
        if (Thread.currentThread().isInterrupted()) {
          // Interrupted, return immediately.
          return false;
        }
        progress_base += progress_portion;
      }
      if (!isContentEnabled(CONTENT_NON_BACKGROUND_LAYERS)) {
        paintNonBackgroundLayers(aOffscreenGraphics, progress_base, progress_portion);
        if (Thread.currentThread().isInterrupted()) {
          // Interrupted, return immediately.
          return false;
        }
        progress_base += progress_portion;
      }
      if (!isContentEnabled(CONTENT_LABELS)) {
        paintLabels(aOffscreenGraphics, progress_base, progress_portion);
        if (Thread.currentThread().isInterrupted()) {
          // Interrupted, return immediately.
          return false;
        }
        progress_base += progress_portion;
      }
      if (!isContentEnabled(CONTENT_SELECTION)) {
        paintSelection(aOffscreenGraphics, progress_base, progress_portion);
        if (Thread.currentThread().isInterrupted()) {
          // Interrupted, return immediately.
          return false;
        }
      }
      // Don't progress further.
      if (!isContentEnabled(CONTENT_CORNER_ICONS)) {
        paintCornerIcons(aOffscreenGraphics);
        if (Thread.currentThread().isInterrupted()) {
          // Interrupted, return immediately.
          return false;
        }
      }
      if (!isContentEnabled(CONTENT_CONTROLLER)) {
        paintOverlay(aOffscreenGraphics);
        if (Thread.currentThread().isInterrupted()) {
          // Interrupted, return immediately.
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Draw the content of the buffer in the given graphics.
   */
  public void paint(Graphics aGraphics) {
    try {
      Vector all_layers = gxyViewSupport.getAllLayers(gxyViewSupport.getGXYView());
      gxyViewSupport.prepareLayers(aGraphics, all_layers);
      // Check if we are allowed to draw the offScreenImage.
      if (gxyViewSupport.isDrawOffScreenImageOnPaint()) {
        // Draw the image.
        checkResize();

        gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 1, "", 0.0));

        // Update the image if needed.
        updateImageContent(false);

        // A valid offscreen image is blitted as it is. Otherwise the intermediate image, or the
        // background when CONTENT_NONE is set, is drawn and the remaining content is painted
        // straight to the screen.
        if (invalidation.isOffscreenValid()) {
          if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("paint: Off screen image available, blitting off screen image");
          synchronized (getOffscreenImageLock()) {
            gxyViewSupport.drawImage(offscreenImage, aGraphics, true);
          }
        } else {
          synchronized (getOffscreenImageLock()) {
            if (intermediateImageContent == CONTENT_NONE) {
              if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("paint: No intermediate image or off screen image, painting everything directly.");
              // Paint the background.
              if (gxyViewSupport.getHostComponent().isOpaque()) {
                gxyViewSupport.getBackgroundPainter().paintBackground(aGraphics,
                         new Rectangle(0, 0, gxyViewSupport.getWidth(), gxyViewSupport.getHeight()),
                         gxyViewSupport.getBackground());
              }
            } else {
              if (ViewSupport.sLogger.isTraceEnabled()) sLogger.trace("paint: Blitting intermediate image, painting remaining content directly.");
            }
            paintOffscreen(aGraphics, 0.0, 1.0);
          }
        }
        gxyViewSupport.fireStatusEvent(new TLcdStatusEvent<>(gxyViewSupport.getGXYView(), 2, "", 0.0));
      }
      // The controller is painted last, above the buffered content, even when the offscreen image
      // is not drawn.
      paintGXYController(aGraphics);
    } catch (Exception ex) {
      sLogger.error("paint: " + ex, this, ex);
    }
  }
}

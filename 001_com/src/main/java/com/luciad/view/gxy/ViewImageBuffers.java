/*
 * Keeps a chain of off-screen images for a map view and redraws only the stages that pending
 * invalidations require. Invalidation calls record flags and dirty rectangles in a shared
 * InvalidationState under the object's monitor. setActive takes a snapshot of that state, resets
 * it and passes the snapshot to the subclass through renderInvalidated. renderView rebuilds the
 * images in a fixed order: the background image holds the cached background layers, the bodies
 * image adds the remaining layers, and the offscreen image adds two more layer passes, corner
 * icons and the controller. A finished offscreen image is swapped with the front image, which
 * getImage2 hands out under imageLock.
 */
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

abstract class ViewImageBuffers implements LayerBuffer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewImageBuffers.class.getName());
  /**
   * Supplies sizes, layers, painting and events; every buffer is sized to its scaled width and
   * height.
   */
  protected BufferedImageViewDelegate viewSupport;
  /**
   * Invalidations gathered since the last snapshot. It is read and written only inside
   * synchronized (this) blocks, and setActive replaces it with a fresh all-valid instance each
   * time it takes a snapshot.
   */
  private InvalidationState invalidationState = new InvalidationState();
  /**
   * Scaled view size at the last snapshot. It is null until then, so the first setActive always
   * treats the view as resized and invalidates everything.
   */
  private Dimension lastSize = null;
  /**
   * Holds only the cached background layers, the first stage of the background, bodies, offscreen
   * chain.
   */
  private transient Image backgroundImage;
  /**
   * Background image plus the other layers; scrollBackground also uses it as scratch space before
   * swapping it with backgroundImage.
   */
  private transient Image bodiesImage;
  /**
   * Back buffer that receives the complete picture; swapBuffers exchanges it with frontImage.
   */
  private transient Image offscreenImage;
  /**
   * Last completed picture, returned by getImage2 and used as the source for the rotation and
   * shift previews.
   */
  private transient Image frontImage;
  /**
   * Guards drawing into offscreenImage. Where both locks are held, imageLock is taken first, and
   * no method here takes them in the reverse order.
   */
  private Object offscreenLock = new Object();
  /**
   * Guards reads of frontImage and the front/back swap.
   */
  private Object imageLock = new Object();

  public ViewImageBuffers(BufferedImageViewDelegate aViewSupport) {
    viewSupport = aViewSupport;
  }

  /**
   * Returns the lock object itself, so callers can synchronize on the same monitor that guards
   * every buffer swap.
   */
  @Override
  public Object getSnapshot() {
    return imageLock;
  }

  /**
   * With aUpdateFirst, pending invalidations are processed through setActive(true, false) before
   * the read. The result is null until a first image has been swapped in.
   */
  @Override
  public Image getImage2(boolean aUpdateFirst) {
    if (aUpdateFirst) {
      setActive(true, false);
    }
    synchronized (imageLock) {
      return frontImage;
    }
  }

  /**
   * Gives a Graphics on the front image itself, not on the back buffer, and does not take
   * imageLock; returns null before the first swap.
   */
  @Override
  public Graphics getGraphics() {
    if (frontImage != null) {
      return frontImage.getGraphics();
    }
    return null;
  }

  /**
   * Makes a quick preview of a rotation change without repainting any layer. The current front
   * image is drawn into the back buffer, rotated about the view centre by the difference of the
   * two angles in degrees, and then swapped in. For example, old 30 and new 10 give 20 degrees,
   * about 0.349 radians. Nothing happens when canUpdate is false or no image exists yet.
   */
  @Override
  public void setScale(double aOldRotation, double aRotation) {
    if (canUpdate()) {
      synchronized (imageLock) {
        synchronized (offscreenLock) {
          Image current_image = frontImage;
          if (current_image != null) {
            // getOffscreenGraphics first fills the whole back buffer with the background colour,
            // so corners the rotation leaves uncovered stay plain.
            Graphics graphics = getOffscreenGraphics(null);
            if (graphics != null) {
              int x = viewSupport.getScaledWidth() / 2;
              int y = viewSupport.getScaledHeight() / 2;
              double rotation = Math.toRadians(aOldRotation - aRotation);
              viewSupport.getGraphicsSupport().rotate(graphics, rotation, x, y);
              viewSupport.drawImageTranslated(current_image, graphics, 0, 0, true);
              // Reverses the rotation on the Graphics after the image has been drawn.
              viewSupport.getGraphicsSupport().rotate(graphics, -rotation, x, y);
              graphics.dispose();
              // Runs under both locks, so a reader of frontImage sees either the old image or the
              // finished preview.
              swapBuffers();
              viewSupport.fireImageUpdated();
            }
          }
        }
      }
    }
  }

  /**
   * Makes a quick preview of a shift: the front image is drawn into the cleared back buffer offset
   * by the deltas, and then swapped in. The strip that the shift uncovers keeps the background
   * colour until a real render runs.
   */
  @Override
  public void setSize(int aDeltaX, int aDeltaY) {
    if (canUpdate()) {
      synchronized (imageLock) {
        synchronized (offscreenLock) {
          Image currentImage = frontImage;
          if (currentImage != null) {
            Graphics graphics = getOffscreenGraphics(null);
            if (graphics != null) {
              viewSupport.drawImageTranslated(currentImage, graphics, aDeltaX, aDeltaY, true);
              graphics.dispose();
              swapBuffers();
              viewSupport.fireImageUpdated();
            }
          }
        }
      }
    }
  }

  /**
   * Subclass decides whether the rotation and shift previews may run.
   */
  protected abstract boolean canUpdate();

  /**
   * The smart pan needs the smart-pan option enabled and at least one cached background layer.
   * Otherwise the whole view is invalidated and the repaint is deferred.
   */
  @Override
  public void moveBuffer(int aX,
                         int aY,
                         boolean aRepaint) {
    // A pan of the buffered image can be handled in two ways:
    // - Simply invalidating the complete image.
    // - Moving the cached background image by the specified offset and only filling in
    //   the missing parts. This requires cached background layers and smart pan.

    if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
      sLogger.trace(
              new StringBuilder().append("invalidatePan: repaint[").append(aRepaint).append("] wait[").append(
                      false).append("]").toString());
    }
    boolean smartPan = viewSupport.isSmartPan() && viewSupport.getNumberOfCachedBackgroundLayers() > 0;

    // Maybe we can do a minimal redraw. That is, we shift the background image.
    if (smartPan) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidatePan: minimal redraw pan");
      }
      invalidateSmartPan(aX, aY, aRepaint);
    } else { // Normal pan.
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidatePan: normal pan");
      }
      markRegionInvalid((Rectangle) null, aRepaint, false);
    }
  }

  /**
   * Offsets add up across pans until the next snapshot. Each delta is scaled by the density factor
   * and the sum is truncated to int: panX 4, aX 3 and density 1.5 give (int) 8.5 = 8. No validity
   * flag is lowered here, so unless something else invalidated the background, renderView takes
   * its scroll path.
   */
  private void invalidateSmartPan(int aX,
                                  int aY,
                                  boolean aRepaint) {
    synchronized (this) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateSmartPan: repaint[" + aRepaint + "]");
      }
      invalidationState.setPanned(true);
      invalidationState.setPanX((int) (invalidationState.getPanX() + aX * viewSupport.getDensityFactor()));
      invalidationState.setPanY((int) (invalidationState.getPanY() + aY * viewSupport.getDensityFactor()));
    }
    // Runs the update directly through setActive instead of asking the host component to repaint.
    if (aRepaint) {
      setActive(false, false);
    }
  }

  /**
   * Lowers only the corner-icons flag, so the next render only needs the offscreen pass. With
   * aRepaint, it requests a host repaint, or an immediate update when there is no host component.
   */
  @Override
  public void setBufferEnabled(boolean aRepaint) {
    synchronized (this) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace(
                new StringBuilder().append("invalidateCornerIcons: repaint[").append(aRepaint).append("] wait[").
                        append(false).append("]").toString());
      }
      invalidationState.setCornerIconsValid(false);
    }
    if (aRepaint) {
      repaintView();
    }
  }

  /**
   * A null clip means the whole view and replaces any earlier region. Otherwise the clip is merged
   * into the pending region: (0,0,10,10) with (20,20,5,5) gives (0,0,25,25). The clip is copied,
   * or union returns a new rectangle, so the caller's rectangle is never stored.
   */
  private void markRegionInvalid(Rectangle aClip,
                                 boolean aRepaint,
                                 boolean aShouldWait) {
    synchronized (this) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait +
                              "]");
      }
      if (aClip == null) {
        invalidationState.setInvalidRegion(new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport
                .getScaledHeight()));
      } else {
        if (invalidationState.getInvalidRegion() != null) {
          invalidationState.setInvalidRegion(invalidationState.invalidRegion.union(aClip));
        } else {
          invalidationState.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      // setBackgroundValid(false) already cascades to bodies, offscreen and corner icons through
      // the setters.
      invalidationState.setBackgroundValid(false);
      invalidationState.setBodiesValid(false);
      invalidationState.setOffscreenValid(false);
    }
    // With aShouldWait the update runs now through setActive(true, ...); otherwise it is left to
    // the host component's repaint.
    if (aRepaint) {
      if (aShouldWait) {
        setActive(aShouldWait, false);
      } else {
        repaintView();
      }
    }
  }

  /**
   * A background layer lowers the background flag, and everything above it follows by cascade; any
   * other layer lowers only the bodies stage. A null or unknown layer changes no flag, but the
   * repaint request below is still made.
   */
  private void markLayerInvalid(ILcdGXYLayer aGXYLayer,
                                boolean aRepaint,
                                boolean aShouldWait) {
    synchronized (this) {
      if (aGXYLayer != null && viewSupport.containsLayer(aGXYLayer)) {
        boolean is_background_layer = viewSupport.isBackgroundLayer(aGXYLayer);
        if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
          sLogger.trace("invalidateGXYLayer: layer[" + aGXYLayer + "] isBackgroundLayer[" +
                                is_background_layer + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]");
        }
        if (is_background_layer) {
          invalidationState.setBackgroundValid(false);
        } else {
          invalidationState.setBodiesValid(false);
        }
      }
    }
    if (aRepaint) {
      if (aShouldWait) {
        setActive(aShouldWait, false);
      } else {
        repaintView();
      }
    }
  }

  /**
   * Does the same region bookkeeping as markRegionInvalid, but lowers only the offscreen flag, and
   * corner icons by cascade. The background and bodies images are therefore reused as they are.
   */
  private void markLabelsInvalid(Rectangle aClip,
                                 boolean aRepaint,
                                 boolean aShouldWait) {
    synchronized (this) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionLabels: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait +
                              "]");
      }
      if (aClip == null) {
        invalidationState.setInvalidRegion(new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport
                .getScaledHeight()));
      } else {
        if (invalidationState.getInvalidRegion() != null) {
          invalidationState.setInvalidRegion(invalidationState.getInvalidRegion().union(aClip));
        } else {
          invalidationState.setInvalidRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      invalidationState.setOffscreenValid(false);
    }
    if (aRepaint) {
      if (aShouldWait) {
        setActive(aShouldWait, false);
      } else {
        repaintView();
      }
    }
  }

  /**
   * Keeps its own selection rectangle, which renderView uses as the clip only when every other
   * flag is clean. A null clip instead sets the ordinary invalid region to the whole view. Because
   * the offscreen flag is lowered as well, renderView takes its offscreen branch for these calls.
   */
  private void markSelectionInvalid(Rectangle aClip,
                                    boolean aRepaint,
                                    boolean aShouldWait) {
    synchronized (this) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionSelection: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" +
                              aShouldWait + "]");
      }
      if (aClip == null) {
        invalidationState.setInvalidRegion(new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport
                .getScaledHeight()));
      } else {
        if (invalidationState.getInvalidSelectionRegion() != null) {
          invalidationState.setInvalidSelectionRegion(invalidationState.getInvalidSelectionRegion().union(aClip));
        } else {
          invalidationState.setInvalidSelectionRegion(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      invalidationState.setOffscreenValid(false);
    }
    if (aRepaint) {
      if (aShouldWait) {
        setActive(aShouldWait, false);
      } else {
        repaintView();
      }
    }
  }

  /**
   * AWT's repaint only queues a later paint. Without a host component nothing would trigger
   * painting, so the update runs at once without waiting.
   */
  private void repaintView() {
    Component host_component = viewSupport.getHostComponent();
    if (host_component != null) {
      host_component.repaint();
    } else {
      setActive(false, false);
    }
  }

  /**
   * The snapshot is taken and the state is reset inside the monitor, but rendering happens outside
   * it. Invalidations that arrive during a render collect in the fresh state for the next round.
   */
  @Override
  public void setActive(boolean aWait,
                        boolean aDuringPaint) {
    InvalidationState invalidation_state_clone = null;
    synchronized (this) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("Checking if image update is needed.");
      }
      // If the view has been resized, we invalidate all and repaint.
      if (lastSize == null || lastSize.width != viewSupport.getScaledWidth() ||
              lastSize.height != viewSupport.getScaledHeight()) {
        if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
          sLogger.trace("Resize detected, marking everything invalid.");
        }

        // Listeners hear of the resize before everything is marked invalid.
        viewSupport.fireViewChange(14,
                                   null,
                                   "View resized.");

        invalidationState.invalidateAll();
      }
      if (invalidationState.isInvalid()) {
        if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
          sLogger.trace("Invalidation state indicates that an update is required.");
        }
        // The clone gets its own copies of both dirty rectangles. Object.clone leaves the
        // pendingLocks vector shared with the original.
        invalidation_state_clone = (InvalidationState) invalidationState.clone();
        // The size is recorded only when an update is actually taken.
        lastSize = new java.awt.Dimension(viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
        invalidationState = new InvalidationState();
      }
    }
    if (invalidation_state_clone != null) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating view.");
      }
      // prepareUpdate always runs before renderInvalidated receives the snapshot.
      viewSupport.prepareUpdate();
      renderInvalidated(invalidation_state_clone, aWait, aDuringPaint);
    } else {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("View update is not needed.");
      }
    }
  }

  /**
   * Subclass chooses how and on which thread to render the snapshot; aWait and aDuringPaint are
   * passed through unchanged.
   */
  protected abstract void renderInvalidated(InvalidationState aInvalidationState,
                                            boolean aWait, boolean aDuringPaint);

  /**
   * Redraws the deepest invalid stage and every stage after it into the back buffer, then swaps it
   * to the front. Progress is reported, a wait cursor may be shown, and interruption of the
   * current thread abandons the swap.
   */
  protected void renderView(InvalidationState aInvalidationState,
                            boolean aFireEventOnFinish) {
    if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
      sLogger.trace("Rendering new image.");
    }

    // validateImages first lowers the flags of buffers that are missing or wrongly sized. If
    // nothing is invalid after that, the front image stays as it is.
    if (validateImages(aInvalidationState)) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("Old image seems valid, no new image needed.");
      }

      return;
    }

    Cursor cursor_to_restore = null;
    // The wait cursor is used only with a host component and the wait-cursor option on.
    boolean shouldSetWaitCursor = viewSupport.getHostComponent() != null && viewSupport.isWaitCursorOn();
    if (shouldSetWaitCursor) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("Setting busy cursor.");
      }

      // The cursor to restore is the default cursor when there is no controller, else the
      // controller's cursor, else the host's current cursor.
      if (viewSupport.getGXYController() == null) {
        cursor_to_restore = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      } else if (viewSupport.getGXYController().getCursor() != null) {
        cursor_to_restore = viewSupport.getGXYController().getCursor();
      } else {
        cursor_to_restore = viewSupport.getHostComponent().getCursor();
      }
      viewSupport.getHostComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(viewSupport.getStatusListener(),
                                                                         viewSupport.getGXYView(), "Updating View ...");

    // An interrupt skips all drawing, but the progress is still ended and the cursor still
    // restored below.
    if (!Thread.currentThread().isInterrupted()) {
      if (aInvalidationState.isInvalid()) {
        synchronized (offscreenLock) {
          Rectangle clip = new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport
                  .getScaledHeight());
          // Gives prepareLayers a full-view Graphics on the back buffer before any stage paints;
          // getting it also clears the back buffer.
          Graphics offscreenGraphics = getOffscreenGraphics(clip);
          if (offscreenGraphics != null) {
            try {
              Vector all_layers = viewSupport.getAllLayers(viewSupport.getGXYView());
              viewSupport.prepareLayers(offscreenGraphics, all_layers);
            } finally {
              offscreenGraphics.dispose();
            }
          }
        }
      }

      boolean updateSuccessfully;
      // The first invalid stage in this order wins, and each render stage calls the next one, so
      // one branch redraws everything above it. An invalid background overrides a pending pan; a
      // pan with a valid background scrolls instead.
      if (!aInvalidationState.isBackgroundValid()) {
        updateSuccessfully = renderBackground(viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState, false, 0, 0,
                                              progress, 0, 1);
      } else if (aInvalidationState.isPanned()) {
        updateSuccessfully = renderBackground(viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState, true, aInvalidationState.getPanX(), aInvalidationState
                .getPanY(), progress, 0, 1);
      } else if (!aInvalidationState.isBodiesValid()) {
        updateSuccessfully = renderBodies(viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState, progress, 0, 1);
      } else if (!aInvalidationState.isOffscreenValid()) {
        updateSuccessfully = renderOffscreen(viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState, progress, 0, 1);
      } else if (!aInvalidationState.isCornerIconsValid()) {
        updateSuccessfully = renderOffscreen(viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState, progress, 0, 1);
      } else if (aInvalidationState.getInvalidSelectionRegion() != null) {
        // Only the selection rectangle is used as the clip here.
        updateSuccessfully = renderOffscreen(viewSupport.getGXYView(), aInvalidationState.getInvalidSelectionRegion(), aInvalidationState, progress, 0, 1);
      } else {
        sLogger.trace("Nothing to update?");
        updateSuccessfully = true;
      }

      // The swap happens only after success and without interrupt. Otherwise the front image keeps
      // the previous picture and the back buffer is left partly drawn.
      if (updateSuccessfully && !Thread.currentThread().isInterrupted()) {
        if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
          sLogger.trace("Rendering of new image completed.");
        }
        // The snapshot's regions are cleared once they have been rendered.
        aInvalidationState.setInvalidRegion(null);
        aInvalidationState.setInvalidSelectionRegion(null);
        synchronized (imageLock) {
          if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
            sLogger.trace("Flipping front and back buffer.");
          }
          // Taken under imageLock so getImage2 never returns an image during the exchange.
          swapBuffers();

          if (aFireEventOnFinish) {
            viewSupport.fireImageUpdated();
          }
        }
      } else {
        if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
          sLogger.trace("Updating failed or interrupted.");
        }
      }
    }

    progress.end();

    if (shouldSetWaitCursor) {
      if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
        sLogger.trace("Restoring old cursor.");
      }

      viewSupport.getHostComponent().setCursor(cursor_to_restore);
    }
  }

  /**
   * Recreates the image when it is missing or its size no longer matches the view. Returns null if
   * createImage cannot produce a right-sized image, and callers treat that as a failed stage.
   */
  private Graphics getBackgroundGraphics(Rectangle aClip) {
    if (!isImageValid(backgroundImage)) {
      backgroundImage = viewSupport.createImage(viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
      if (!isImageValid(backgroundImage)) {
        return null;
      }
    }
    return createGraphics(backgroundImage, aClip);
  }

  private Graphics getBodiesGraphics(Rectangle aClip) {
    if (!isImageValid(bodiesImage)) {
      bodiesImage = viewSupport.createImage(viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
      if (!isImageValid(bodiesImage)) {
        return null;
      }
    }
    return createGraphics(bodiesImage, aClip);
  }

  /**
   * aClip is not used: null is passed on, so the whole back buffer is cleared and the clip covers
   * the full view.
   */
  private Graphics getOffscreenGraphics(Rectangle aClip) {
    if (!isImageValid(offscreenImage)) {
      offscreenImage = viewSupport.createImage(viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
      if (!isImageValid(offscreenImage)) {
        return null;
      }
    }
    return createGraphics(offscreenImage, null);
  }

  /**
   * Fills only the clip with the background colour, so pixels outside the clip keep the previous
   * frame's content. A null clip means the whole view.
   */
  private Graphics createGraphics(Image aImage,
                                  Rectangle aClip) {
    Graphics image_graphics = viewSupport.getImageGraphics(aImage);
    if (aClip == null) {
      aClip = new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
    }
    viewSupport.getGraphicsSupport().fillBackground(image_graphics, aClip, viewSupport.getBackground());
    image_graphics.setColor(viewSupport.getForeground());
    image_graphics.setClip(aClip);
    return image_graphics;
  }

  /**
   * Exchanges references only; no pixels are copied. Every caller here holds imageLock.
   */
  private void swapBuffers() {
    Image temp = frontImage;
    frontImage = offscreenImage;
    offscreenImage = temp;
  }

  /**
   * Image.getWidth(null) returns -1 while the size is unknown, and that also counts as invalid
   * here.
   */
  private boolean isImageValid(Image aImage) {
    return aImage != null &&
            aImage.getWidth(null) == viewSupport.getScaledWidth() &&
            aImage.getHeight(null) == viewSupport.getScaledHeight();
  }

  /**
   * Lowering a flag cascades to the later stages. Returns true only when nothing at all is left to
   * redraw.
   */
  private boolean validateImages(InvalidationState aInvalidationState) {
    if (!isImageValid(backgroundImage)) {
      aInvalidationState.setBackgroundValid(false);
    }
    if (!isImageValid(bodiesImage)) {
      aInvalidationState.setBodiesValid(false);
    }
    if (!isImageValid(offscreenImage)) {
      aInvalidationState.setOffscreenValid(false);
    }
    return !aInvalidationState.isInvalid();
  }

  /**
   * The first third of the progress portion goes to the background. With a portion of 1, the
   * background covers 0 to 0.333, the bodies 0.333 to 0.667, and the offscreen pass the rest in
   * two halves of about 0.167. A zero-area clip returns false, so no swap follows. Scrolling is
   * used only while the old background image still has the view's size.
   */
  private boolean renderBackground(ILcdGXYView aGXYView,
                                   Rectangle aClip,
                                   InvalidationState aInvalidationState,
                                   boolean aSmartPan,
                                   int aDeltaX,
                                   int aDeltaY,
                                   TLcdStatusEvent.Progress aProgress,
                                   double aProgressBase,
                                   double aProgressPortion) {
    if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating background buffer.");
    }

    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
    }
    if (clip.width != 0 && clip.height != 0) {
      double my_progress_portion = aProgressPortion / 3.0;

      if (aSmartPan && isImageValid(backgroundImage)) {
        return scrollBackground(aGXYView, aDeltaX, aDeltaY, aProgress, my_progress_portion, aProgressBase, aInvalidationState, aClip, aProgressPortion);
      } else {
        return renderBackgroundFull(clip, aGXYView, aProgress, aProgressBase, my_progress_portion, aInvalidationState, aClip, aProgressPortion);
      }
    } else {
      return false;
    }

  }

  /**
   * For a 100x80 view, dx 10 and dy -5 give a left strip (0,0,10,80) and a bottom strip
   * (10,75,90,5) to paint. The rest, (10,0,90,75), is copied from the old background shifted by
   * the deltas. The result is built in the bodies image and then swapped in as the new background.
   */
  private boolean scrollBackground(ILcdGXYView aGXYView,
                               int aDeltaX,
                               int aDeltaY,
                               TLcdStatusEvent.Progress aProgress,
                               double my_progress_portion,
                               double aProgressBase,
                               InvalidationState aInvalidationState,
                               Rectangle aClip,
                               double aProgressPortion) {
    // A small pan, move the current buffer by the specified amount.
    // Is some part of the new image uncovered ?
    int width = viewSupport.getScaledWidth();
    int height = viewSupport.getScaledHeight();
    int abs_delta_x = Math.abs(aDeltaX);
    int abs_delta_y = Math.abs(aDeltaY);
    Rectangle exposed_clip_1;
    Rectangle exposed_clip_2;
    Rectangle translated_clip;

    // Determine which regions of the image need to be rendered in order to complete the pan.
    if (aDeltaX > 0) {
      exposed_clip_1 = new Rectangle(0, 0, abs_delta_x, height);
      if (aDeltaY > 0) {
        exposed_clip_2 = new Rectangle(abs_delta_x, 0, width - abs_delta_x, abs_delta_y);
        translated_clip = new Rectangle(abs_delta_x, abs_delta_y, width - abs_delta_x, height - abs_delta_y);
      } else {
        exposed_clip_2 = new Rectangle(abs_delta_x, height - abs_delta_y, width - abs_delta_x, abs_delta_y);
        translated_clip = new Rectangle(abs_delta_x, 0, width - abs_delta_x, height - abs_delta_y);
      }
    } else {
      exposed_clip_1 = new Rectangle(width - abs_delta_x, 0, abs_delta_x, height);
      if (aDeltaY > 0) {
        exposed_clip_2 = new Rectangle(0, 0, width - abs_delta_x, abs_delta_y);
        translated_clip = new Rectangle(0, abs_delta_y, width - abs_delta_x, height - abs_delta_y);
      } else {
        exposed_clip_2 = new Rectangle(0, height - abs_delta_y, width - abs_delta_x, abs_delta_y);
        translated_clip = new Rectangle(0, 0, width - abs_delta_x, height - abs_delta_y);
      }
    }

    // The cached background layers are the first getNumberOfCachedBackgroundLayers layers of the
    // view.
    Vector background_layers = viewSupport.getLayers(aGXYView, 0, viewSupport.getNumberOfCachedBackgroundLayers());

    // Copy the correct part of the old background image onto the bodies buffer.
    Graphics bodies_graphics = null;
    double halfProgressPortion = my_progress_portion / 2;
    try {
      // translated_clip is cleared and set as the clip, so the shifted old background lands only
      // inside it.
      bodies_graphics = getBodiesGraphics(translated_clip);
      if (bodies_graphics == null) {
        return false;
      }
      bodies_graphics.translate(aDeltaX, aDeltaY);
      bodies_graphics.drawImage(backgroundImage, 0, 0, null);
      bodies_graphics.translate(-aDeltaX, -aDeltaY);
    } finally {
      if (bodies_graphics != null) {
        bodies_graphics.dispose();
      }
    }
    // A strip is empty when its delta is zero: dx 0 makes exposed_clip_1 (width,0,0,height), and
    // it is skipped.
    if (!exposed_clip_1.isEmpty()) {
      try {
        bodies_graphics = getBodiesGraphics(exposed_clip_1);
        if (bodies_graphics == null) {
          return false;
        }
        viewSupport.initGraphics(bodies_graphics);
        // Each exposed strip gets half of the background's share of progress.
        viewSupport.paintLayers(bodies_graphics,
                                background_layers,
                                5,
                                aProgress,
                                aProgressBase,
                                halfProgressPortion);
      } finally {
        if (bodies_graphics != null) {
          bodies_graphics.dispose();
        }
      }
    }
    if (!exposed_clip_2.isEmpty()) {
      try {
        bodies_graphics = getBodiesGraphics(exposed_clip_2);
        if (bodies_graphics == null) {
          return false;
        }
        viewSupport.initGraphics(bodies_graphics);
        viewSupport.paintLayers(bodies_graphics,
                                background_layers,
                                5,
                                aProgress,
                                aProgressBase + halfProgressPortion,
                                halfProgressPortion);
      } finally {
        if (bodies_graphics != null) {
          bodies_graphics.dispose();
        }
      }
    }
    // On interrupt the old background image stays in place, because the new picture is still in
    // bodiesImage.
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    // This setter also lowers the bodies flag, which renderBodies raises again, so the flags are
    // raised in chain order.
    aInvalidationState.setBackgroundValid(true);

    // Swap background and bodies image buffers.
    Image temp_image = backgroundImage;
    // The scrolled result becomes the background, and the old background becomes the bodies buffer
    // that renderBodies overwrites.
    backgroundImage = bodiesImage;
    bodiesImage = temp_image;

    // Render the bodies based on the new background image.
    return renderBodies(aGXYView, aClip, aInvalidationState, aProgress, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion);
  }

  /**
   * Repaints the background layers only inside clip; the rest of the background image keeps its
   * previous pixels.
   */
  private boolean renderBackgroundFull(Rectangle clip, ILcdGXYView aGXYView, TLcdStatusEvent.Progress aProgress, double aProgressBase, double my_progress_portion, InvalidationState aInvalidationState, Rectangle aClip, double aProgressPortion) {
    Graphics background_graphics = getBackgroundGraphics(clip);
    if (background_graphics == null) {
      return false;
    }
    try {
      Vector background_layers = viewSupport.getLayers(aGXYView, 0, viewSupport.getNumberOfCachedBackgroundLayers());
      viewSupport.initGraphics(background_graphics);
      viewSupport.paintLayers(background_graphics,
                              background_layers,
                              5,
                              aProgress,
                              aProgressBase,
                              my_progress_portion);
    } finally {
      background_graphics.dispose();
    }
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    aInvalidationState.setBackgroundValid(true);
    // Render the bodies based on the new background image.
    return renderBodies(aGXYView, aClip, aInvalidationState, aProgress, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion);
  }

  /**
   * Copies the background image, when it is right-sized, and paints the layers from index
   * getNumberOfCachedBackgroundLayers up to layerCount on top of it. Half of the remaining
   * progress is used here and the other half goes to renderOffscreen.
   */
  private boolean renderBodies(ILcdGXYView aGXYView,
                               Rectangle aClip,
                               InvalidationState aInvalidationState,
                               TLcdStatusEvent.Progress aProgress,
                               double aProgressBase,
                               double aProgressPortion) {
    if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating bodies buffer.");
    }
    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
    }
    if (clip.width != 0 && clip.height != 0) {
      Graphics bodies_graphics = getBodiesGraphics(clip);
      if (bodies_graphics == null) {
        return false;
      }

      double my_progress_portion = aProgressPortion / 2.0;
      try {
        if (isImageValid(backgroundImage)) {
          viewSupport.drawImage(backgroundImage, bodies_graphics, false);
        }
        Vector non_background_layers = viewSupport.getLayers(aGXYView,
                                                             viewSupport.getNumberOfCachedBackgroundLayers(),
                                                             aGXYView.layerCount());
        int mode = 5;
        viewSupport.initGraphics(bodies_graphics);
        viewSupport.paintLayers(bodies_graphics,
                                non_background_layers,
                                mode,
                                aProgress,
                                aProgressBase,
                                my_progress_portion);
      } finally {
        bodies_graphics.dispose();
      }
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
      // The bodies flag is raised before renderOffscreen, which lowers nothing above its own
      // stage.
      aInvalidationState.setBodiesValid(true);
      return renderOffscreen(aGXYView, aClip, aInvalidationState, aProgress, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion);
    } else {
      return false;
    }
  }

  /**
   * Reads bodiesImage once into a local variable and fails if it is not right-sized. All layers
   * are then painted twice, with mode 17 and then mode 30, each pass taking half of the progress
   * portion, followed by corner icons and the controller. A return inside the try still disposes
   * the Graphics through finally.
   */
  private boolean renderOffscreen(ILcdGXYView aGXYView,
                                  Rectangle aClip,
                                  InvalidationState aInvalidationState,
                                  TLcdStatusEvent.Progress aProgress,
                                  double aProgressBase,
                                  double aProgressPortion) {
    if (BufferedImageViewDelegate.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating offscreen buffer.");
    }

    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight());
    }
    if (clip.width != 0 && clip.height != 0) {
      synchronized (offscreenLock) {
        Graphics offscreenGraphics = getOffscreenGraphics(clip);
        if (offscreenGraphics == null) {
          return false;
        }
        try {
          Image bodiesImage = this.bodiesImage;
          if (!isImageValid(bodiesImage)) {
            return false;
          }
          viewSupport.drawImage(bodiesImage, offscreenGraphics, false);
          Vector all_layers = viewSupport.getAllLayers(aGXYView);

          double progress_base = aProgressBase;
          double progress_portion = aProgressPortion / 2.0;
          int mode = 17;
          viewSupport.initGraphics(offscreenGraphics);
          viewSupport.paintLayers(offscreenGraphics, all_layers, mode, aProgress, progress_base, progress_portion);
          progress_base += progress_portion;
          if (Thread.currentThread().isInterrupted()) {
            return false;
          }
          mode = 30;
          viewSupport.paintLayers(offscreenGraphics, all_layers, mode, aProgress, progress_base, progress_portion);
          if (Thread.currentThread().isInterrupted()) {
            return false;
          }
          viewSupport.paintCornerIcons(offscreenGraphics);
          viewSupport.paintController(offscreenGraphics);
          if (Thread.currentThread().isInterrupted()) {
            return false;
          }
        } finally {
          offscreenGraphics.dispose();
        }
      }
      // Raising the offscreen flag lowers the corner-icons flag by cascade, so that flag is raised
      // after it.
      aInvalidationState.setOffscreenValid(true);
      aInvalidationState.setCornerIconsValid(true);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Invalidates the whole view and defers the repaint.
   */
  @Override
  public void invalidate(boolean aRepaint) {
    markRegionInvalid((Rectangle) null, aRepaint, false);
  }

  /**
   * Invalidates one layer's stage and defers the repaint.
   */
  @Override
  public void updateLayer(ILcdGXYLayer aGXYLayer,
                          boolean aRepaint) {
    markLayerInvalid(aGXYLayer, aRepaint, false);
  }

  /**
   * Invalidates one layer's stage and, with aRepaint, updates at once.
   */
  @Override
  public void removeLayer(ILcdGXYLayer aGXYLayer,
                          boolean aRepaint) {
    markLayerInvalid(aGXYLayer, aRepaint, true);
  }

  /**
   * Invalidates a region through all stages and defers the repaint.
   */
  @Override
  public void invalidateRegion(Rectangle aClip,
                               boolean aRepaint) {
    markRegionInvalid(aClip, aRepaint, false);
  }

  /**
   * Invalidates a region through all stages and, with aRepaint, updates at once.
   */
  @Override
  public void refreshRegion(Rectangle aClip,
                            boolean aRepaint) {
    markRegionInvalid(aClip, aRepaint, true);
  }

  /**
   * Invalidates a region for the offscreen pass only and defers the repaint.
   */
  @Override
  public void updateRegion(Rectangle aClip,
                           boolean aRepaint) {
    markLabelsInvalid(aClip, aRepaint, false);
  }

  /**
   * Invalidates a region for the offscreen pass only and, with aRepaint, updates at once.
   */
  @Override
  public void clearRegion(Rectangle aClip,
                          boolean aRepaint) {
    markLabelsInvalid(aClip, aRepaint, true);
  }

  /**
   * Invalidates a selection region and defers the repaint.
   */
  @Override
  public void paintRegion(Rectangle aClip,
                          boolean aRepaint) {
    markSelectionInvalid(aClip, aRepaint, false);
  }

  /**
   * Invalidates a selection region and, with aRepaint, updates at once.
   */
  @Override
  public void repaintRegion(Rectangle aClip,
                            boolean aRepaint) {
    markSelectionInvalid(aClip, aRepaint, true);
  }

  /**
   * Validity flags for background, bodies, offscreen and corner icons, plus dirty rectangles, pan
   * offsets and locks waiting on an update. Each stage setter lowers the next stage's flag, even
   * when it sets its own flag to true.
   */
  static class InvalidationState implements Cloneable {

    private boolean panned = false;
    private int panX = 0;
    private int panY = 0;
    private boolean backgroundValid = true;
    private boolean bodiesValid = true;
    private boolean offscreenValid = true;
    private boolean cornerIconsValid = true;
    private java.awt.Rectangle invalidRegion = null;
    private java.awt.Rectangle invalidSelectionRegion = null;
    /**
     * Monitors waiting for an update; notifyLocks wakes them.
     */
    private Vector pendingLocks = new Vector();

    /**
     * A new state must report nothing invalid, because setActive uses a fresh instance to mean
     * that nothing is pending.
     */
    public InvalidationState() {
      if (isInvalid()) {
        throw new InternalError();
      }
    }

    /**
     * Regions are cleared because render methods treat a null clip as the whole view.
     */
    public void invalidateAll() {
      setBackgroundValid(false);
      setBodiesValid(false);
      setOffscreenValid(false);
      setCornerIconsValid(false);
      setInvalidRegion(null);
      setInvalidSelectionRegion(null);
    }

    /**
     * True when any stage is invalid, a pan is pending or any dirty rectangle is recorded.
     */
    public boolean isInvalid() {
      return (panned || !backgroundValid || !bodiesValid || !offscreenValid || !cornerIconsValid ||
              invalidRegion != null || invalidSelectionRegion != null);
    }

    public boolean isBackgroundValid() {
      return backgroundValid;
    }

    /**
     * Also lowers bodies, offscreen and corner icons, so callers raise flags from background
     * towards corner icons.
     */
    public void setBackgroundValid(boolean aBackgroundImageValid) {
      backgroundValid = aBackgroundImageValid;
      setBodiesValid(false);
    }

    public boolean isBodiesValid() {
      return bodiesValid;
    }

    public void setBodiesValid(boolean aBodiesImageValid) {
      bodiesValid = aBodiesImageValid;
      setOffscreenValid(false);
    }

    public boolean isOffscreenValid() {
      return offscreenValid;
    }

    public void setOffscreenValid(boolean aOffscreenImageValid) {
      offscreenValid = aOffscreenImageValid;
      setCornerIconsValid(false);
    }

    public boolean isCornerIconsValid() {
      return cornerIconsValid;
    }

    public void setCornerIconsValid(boolean aCornerIconsValid) {
      cornerIconsValid = aCornerIconsValid;
    }

    public java.awt.Rectangle getInvalidRegion() {
      return invalidRegion;
    }

    public void setInvalidRegion(java.awt.Rectangle aInvalidatedRegion) {
      invalidRegion = aInvalidatedRegion;
    }

    public java.awt.Rectangle getInvalidSelectionRegion() {
      return invalidSelectionRegion;
    }

    public void setInvalidSelectionRegion(java.awt.Rectangle aInvalidatedSelectionRegion) {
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
      pendingLocks.addElement(aLock);
    }

    /**
     * notify requires holding the lock's monitor, so each lock is synchronized first; each lock
     * wakes one waiter, and the list is then emptied.
     */
    public void notifyLocks() {
      for (int i = 0; i < pendingLocks.size(); i++) {
        Object lock = pendingLocks.elementAt(i);
        synchronized (lock) {
          lock.notify();
        }
      }
      pendingLocks.removeAllElements();
    }

    /**
     * Combines another state into this one. A dirty rectangle that is null on one side yields the
     * other, and two rectangles give their union. Pan offsets are summed when either state is
     * panned and reset to zero otherwise. The other state's locks are appended.
     */
    public void mergeFrom(InvalidationState aOtherState) {
      setBackgroundValid(isBackgroundValid() && aOtherState.isBackgroundValid());
      setBodiesValid(isBodiesValid() && aOtherState.isBodiesValid());
      setOffscreenValid(isOffscreenValid() && aOtherState.isOffscreenValid());
      setCornerIconsValid(isCornerIconsValid() && aOtherState.isCornerIconsValid());
      java.awt.Rectangle r1 = getInvalidRegion();
      java.awt.Rectangle r2 = aOtherState.getInvalidRegion();
      setInvalidRegion(r1 == null ? r2 : r2 == null ? r1 : r2.union(r1));
      r1 = getInvalidSelectionRegion();
      r2 = aOtherState.getInvalidSelectionRegion();
      setInvalidSelectionRegion(r1 == null ? r2 : r2 == null ? r1 : r2.union(r1));
      setPanned(isPanned() || aOtherState.isPanned());
      if (isPanned()) {
        setPanX(getPanX() + aOtherState.getPanX());
        setPanY(getPanY() + aOtherState.getPanY());
      } else {
        setPanX(0);
        setPanY(0);
      }
      for (int i = 0; i < aOtherState.pendingLocks.size(); i++) {
        pendingLocks.addElement(aOtherState.pendingLocks.elementAt(i));
      }
    }

    /**
     * The rectangles are copied so each state can be changed on its own.
     */
    @Override
    protected Object clone() {
      try {
        InvalidationState clone = (InvalidationState) super.clone();
        clone.invalidRegion = invalidRegion == null ? null : new java.awt.Rectangle(invalidRegion);
        clone.invalidSelectionRegion = invalidSelectionRegion == null ? null : new java.awt.Rectangle(invalidSelectionRegion);
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new InternalError();
      }
    }

    /**
     * Lists every flag, offset and region for trace output.
     */
    @Override
    public String toString() {
      return super.toString() + " valid[background=" + backgroundValid + ",bodies=" + bodiesValid +
              ",offscreen=" + offscreenValid + ",cornericons=" + cornerIconsValid + "] panned[" + panned +
              ",x=" + panX + ",y=" + panY + "] invalidRegion[" + invalidRegion + "] invalidSelectionRegion[" +
              invalidSelectionRegion + "]";
    }

  }

}

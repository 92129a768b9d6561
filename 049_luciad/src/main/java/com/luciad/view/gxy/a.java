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

/**
 * Provides support for invalidating the elements that can be painted in a {@link com.luciad.view.gxy.ILcdGXYView} and to
 * paint a new version of the view image.
 */
abstract class a implements c {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(a.class.getName());

  /**
   * The view support associated with this renderer.
   */
  protected k sfo;
  /**
   * The dimension of the view at the last update.
   */
  private Dimension sfq = null;

  /**
   * An image containing only the background layers.
   */
  private transient Image sfr;

  /**
   * An image containing the background image with the other layers painted on top.
   */
  private transient Image sfs;

  /**
   * The back buffer image.
   */
  private transient Image sft;
  /**
   * The front buffer image.
   */
  private transient Image sfu;
  /**
   * The lock used to protect the back buffer image and the front buffer image
   * from concurrent access.
   * You need to synchronize on sfw before locking sfv.
   */
  private Object sfv = new Object();
  /**
   * The lock used to protect the front buffer image from concurrent access.
   */
  private Object sfw = new Object();

  /**
   * The master invalidation state.
   * This information is accumulated by the invalidation calls,
   * but can be read asynchronously,
   * so you need to synchronize on this object to access it.
   */
  private a_2 sfp = new a_2();

  public a(k aViewSupport) {
    sfo = aViewSupport;
  }

  /**
   * Disposes this renderer and cleans up any resources.
   */
  @Override
  public abstract void dispose();

  /**
   * Returns the invalidation state.
   *
   * @return the invalidation state
   */
  protected a_2 cxN() {
    return sfp;
  }

  @Override
  public Object cxO() {
    // This is the lock that guards buffer flips.
    return sfw;
  }

  @Override
  public Image iA(boolean aUpdateFirst) {
    if (aUpdateFirst) {
      // Runs any pending update synchronously first, so the returned image reflects it.
      t(true, false);
    }
    synchronized (sfw) {
      // The reference is read under sfw, but a later flip can turn this image into the back
      // buffer. Holding the lock from cxO while using it prevents flips.
      return sfu;
    }
  }

  /**
   * Returns a graphics object to paint in the current front buffer,
   * or <code>null</code> if there is no front buffer.
   *
   * @return a graphics object
   */
  @Override
  public Graphics getGraphics() {
    if (sfu != null) {
      return sfu.getGraphics();
    }
    return null;
  }

  /**
   * Gives immediate rotation feedback by drawing the current front image, turned about the view
   * center, into the back buffer and flipping. The angle is old minus new in degrees: going from
   * 30 to 10 turns by 20 degrees, about 0.349 radians. sfw is taken before sfv, as the lock order
   * requires.
   */
  @Override
  public void bF(final double aOldRotation, final double aRotation) {
    if (cxP()) {
      synchronized (sfw) {
        synchronized (sfv) {
          Image current_image = sfu;
          if (current_image != null) {
            Graphics graphics = i(null);
            if (graphics != null) {
              int x = sfo.getWidth() / 2;
              int y = sfo.getHeight() / 2;
              double rotation = Math.toRadians(aOldRotation - aRotation);
              sfo.cyT().c(graphics, rotation, x, y);
              // i filled the back buffer with the background color, so areas the turned image does
              // not cover show that color until the next full update.
              sfo.a(current_image, graphics, 0, 0, true);
              sfo.cyT().c(graphics, -rotation, x, y);
              graphics.dispose();
              cxR();
              sfo.cyY();
            }
          }
        }
      }
    }
  }

  /**
   * Same immediate feedback for a pan: the front image is shifted by the delta into the back
   * buffer and flipped. The uncovered strip shows the background color until the next full update.
   */
  @Override
  public void ev(final int aDeltaX, final int aDeltaY) {
    if (cxP()) {
      synchronized (sfw) {
        synchronized (sfv) {
          Image currentImage = sfu;
          if (currentImage != null) {
            Graphics graphics = i(null);
            if (graphics != null) {
              sfo.a(currentImage, graphics, aDeltaX, aDeltaY, true);
              graphics.dispose();
              cxR();
              sfo.cyY();
            }
          }
        }
      }
    }
  }

  /**
   * Returns whether this renderer is ready to paint.
   *
   * @return <code>true</code> if ready, <code>false</code> if not.
   */
  protected abstract boolean cxP();

  @Override
  public void k(int aX, int aY, boolean aRepaint) {
    if (k.sLogger.isTraceEnabled()) {
      sLogger.trace("invalidatePan: repaint[" +
                    aRepaint + "] wait[" +
                    false + "]");
    }
    // Smart pan needs at least one cached background layer to shift; otherwise the whole view is
    // invalidated.
    boolean smartPan = sfo.isSmartPan() && sfo.getNumberOfCachedBackgroundLayers() > 0;
    // smart pan
    if (smartPan) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidatePan: minimal redraw pan");
      }
      l(aX, aY, aRepaint);
    } else {
      // normal pan
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidatePan: normal pan");
      }
      a((Rectangle) null, aRepaint, false);
    }
  }

  /**
   * Internal implementation for performing a smart pan invalidation.
   *
   * @param aX       the number of pixels to pan to the left/right
   * @param aY       the number of pixels to pan to the top/bottom
   * @param aRepaint whether to repaint immediately
   */
  private void l(int aX, int aY, boolean aRepaint) {
    // Only the pan is recorded; the background stays valid so the update can shift the existing
    // image. Pans of (10,0) then (5,-3) before an update add up to (15,-3).
    synchronized (this) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateSmartPan: repaint[" +
                      aRepaint + "]");
      }
      sfp.iG(true);
      sfp.BR(sfp.cyb() + aX);
      sfp.BS(sfp.cyc() + aY);
    }
    // Fire repaint event.
    if (aRepaint) {
      // Runs the update at once on the calling thread instead of going through the host
      // component's repaint.
      t(false, false);
    }
  }

  @Override
  public void iB(boolean aRepaint) {
    synchronized (this) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateCornerIcons: repaint[" +
                      aRepaint + "] wait[" +
                      false + "]");
      }
      sfp.iF(false);
    }
    // Fire repaint event.
    if (aRepaint) {
      cxQ();
    }
  }

  /**
   * Internal implementation for performing a region invalidation.
   *
   * @param aClip       the clip describing the region to invalidate, invalidate
   *                    the entire view if <code>null</code> is used.
   * @param aRepaint    whether to repaint immediately after the invalid area
   *                    has been invalidated.
   * @param aShouldWait whether the repaint should be synchronous or
   *                    asynchronous.
   */
  private void a(Rectangle aClip, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" +
                      aClip + "] repaint[" +
                      aRepaint + "] wait[" +
                      aShouldWait + "]");
      }
      // A null clip covers the whole view at its current size.
      if (aClip == null) {
        sfp.j(new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight()));
      } else {
        if (sfp.cxY() != null) {
          sfp.j(sfp.sfE.union(aClip));
        } else {
          // A copy is stored so later changes to the caller's rectangle do not alter the pending
          // region.
          sfp.j(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      sfp.iC(false);
      sfp.iD(false);
      sfp.iE(false);
    }
    // Fire repaint event.
    if (aRepaint) {
      if (aShouldWait) {
        t(aShouldWait, false);
      } else {
        cxQ();
      }
    }
  }

  /**
   * Internal implementation for performing a layer invalidation.
   *
   * @param aGXYLayer   the layer to invalidate
   * @param aRepaint    whether a repaint should be performed after the
   *                    invalidation.
   * @param aShouldWait <code>true</code> if the method should block until the
   *                    invalidation action is finished.
   */
  private void a(ILcdGXYLayer aGXYLayer, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {
      // A null layer, or one not in the view, invalidates nothing, but the repaint below still
      // happens.
      if (aGXYLayer != null && sfo.containsLayer(aGXYLayer)) {
        boolean is_background_layer = sfo.bp(aGXYLayer);
        if (k.sLogger.isTraceEnabled()) {
          sLogger.trace("invalidateGXYLayer: layer[" +
                        aGXYLayer + "] isBackgroundLayer[" +
                        is_background_layer + "] repaint[" +
                        aRepaint + "] wait[" +
                        aShouldWait + "]");
        }
        // A background layer invalidates the background image and, through the cascade in a_2,
        // everything after it; any other layer starts at the bodies image.
        if (is_background_layer) {
          sfp.iC(false);
        } else {
          sfp.iD(false);
        }
      }
    }
    // Fire repaint event.
    if (aRepaint) {
      if (aShouldWait) {
        t(aShouldWait, false);
      } else {
        cxQ();
      }
    }
  }

  /**
   * Internal implementation for performing a regional label invalidation.
   *
   * @param aClip       the clip describing the region to invalidate, invalidate
   *                    the entire view if <code>null</code> is used.
   * @param aRepaint    whether to repaint immediately after the invalid area
   *                    has been invalidated.
   * @param aShouldWait <code>true</code> if the method should block until the
   *                    invalidation action is finished.
   */
  private void b(Rectangle aClip, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionLabels: clip[" +
                      aClip + "] repaint[" +
                      aRepaint + "] wait[" +
                      aShouldWait + "]");
      }
      if (aClip == null) {
        sfp.j(new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight()));
      } else {
        if (sfp.cxY() != null) {
          sfp.j(sfp.cxY().union(aClip));
        } else {
          sfp.j(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      sfp.iE(false);
    }
    // Fire repaint event.
    if (aRepaint) {
      if (aShouldWait) {
        t(aShouldWait, false);
      } else {
        cxQ();
      }
    }
  }

  /**
   * Internal implementation for performing a regional selection invalidation.
   *
   * @param aClip       the clip describing the region to invalidate, invalidate
   *                    the entire view if <code>null</code> is used.
   * @param aRepaint    whether to repaint immediately after the invalid selected
   *                    area has been invalidated.
   * @param aShouldWait <code>true</code> if the method should block until the
   *                    invalidation action is finished.
   */
  private void c(Rectangle aClip, boolean aRepaint, boolean aShouldWait) {
    synchronized (this) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionSelection: clip[" +
                      aClip + "] repaint[" +
                      aRepaint + "] wait[" +
                      aShouldWait + "]");
      }
      if (aClip == null) {
        sfp.j(new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight()));
      } else {
        if (sfp.cxZ() != null) {
          sfp.k(sfp.cxZ().union(aClip));
        } else {
          sfp.k(new Rectangle(aClip.x, aClip.y, aClip.width, aClip.height));
        }
      }
      sfp.iE(false);
    }
    if (aRepaint) {
      if (aShouldWait) {
        t(aShouldWait, false);
      } else {
        cxQ();
      }
    }
  }

  /**
   * Calls <code>repaint()</code> on the host component or calls
   * <code>t(false,false)</code> if the host component can not
   * be found.
   */
  private void cxQ() {
    // Fire repaint event.
    Component host_component = sfo.getHostComponent();
    // The host repaint is asynchronous; without a host the update runs synchronously on the
    // calling thread.
    if (host_component != null) {
      host_component.repaint();
    } else {
      // Without a host component, update the image directly.
      t(false, false);
    }
  }

  /**
   * The master state is copied and replaced by a fresh, fully valid state under this lock.
   * Rendering then runs outside the lock, so invalidation calls made meanwhile do not block and go
   * into the new master state, which triggers a later update.
   */
  @Override
  public void t(boolean aWait, boolean aDuringPaint) {
    a_2 invalidation_state_clone = null;
    synchronized (this) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("Checking if image update is needed.");
      }
      // Check if the size of the view has changed.
      if (sfq == null || sfq.width != sfo.getWidth() ||
          sfq.height != sfo.getHeight()) {
        if (k.sLogger.isTraceEnabled()) {
          sLogger.trace("Resize detected, marking everything invalid.");
        }
        sfo.a(14, null, "View resized.");
        sfp.cxS();
      }

      if (sfp.cxT()) {
        if (k.sLogger.isTraceEnabled()) {
          sLogger.trace("Invalidation state indicates that an update is required.");
        }
        invalidation_state_clone = (a_2) sfp.clone();
        sfq = new Dimension(sfo.getWidth(), sfo.getHeight());
        sfp = new a_2();
      }
    }
    if (invalidation_state_clone != null) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("Updating view.");
      }
      a(invalidation_state_clone, aWait, aDuringPaint);
    } else {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("View update is not needed.");
      }
    }
  }

  /**
   * Handles a recently used invalidation state and updates the back buffer.
   *
   * @param aInvalidationState invalidation state used for the update
   * @param aWait              whether the method should block until the repaint
   *                           is finished.
   * @param aDuringPaint       whether this method is invoked from the AWT's paint thread.
   */
  protected abstract void a(final a_2 aInvalidationState,
                            final boolean aWait,
                            final boolean aDuringPaint);

  protected void a(a_2 aInvalidationState, boolean aFireEventOnFinish) {
    if (k.sLogger.isTraceEnabled()) {
      sLogger.trace("Rendering new image.");
    }
    // Check if the old image is still valid.
    if (a(aInvalidationState)) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("Old image seems valid, no new image needed.");
      }
      return;
    }
    boolean shouldSetWaitCursor;
    // If the wait cursor is disabled, or this renderer is
    // not associated with a component, then there is no need
    // to do anything about the wait cursor.
    shouldSetWaitCursor = sfo.getHostComponent() != null && sfo.isWaitCursorOn();
    // Create the new image from scratch - the expensive part ...
    Cursor cursor_to_restore = null;
    if (shouldSetWaitCursor) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("Setting busy cursor.");
      }
      // Temporarily change the cursor to indicate that we are busy.
      if (sfo.getGXYController() == null) {
        cursor_to_restore = new Cursor(Cursor.DEFAULT_CURSOR);
      } else if (sfo.getGXYController().getCursor() != null) {
        cursor_to_restore = sfo.getGXYController().getCursor();
      } else {
        cursor_to_restore = sfo.getHostComponent().getCursor();
      }
      sfo.getHostComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    // Update the view progress bar.
    sfo.fireStatusEvent(new TLcdStatusEvent<ILcdGXYView>(
        sfo.getGXYView(), 1, "Updating View ...", 0.0
    ));
    // An interrupt before rendering starts skips the update, but the status event still ends and
    // the cursor is still restored.
    if (!Thread.currentThread().isInterrupted()) {
      if (aInvalidationState.cxT()) {
        synchronized (sfv) {
          Rectangle clip = new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight());
          Graphics offscreenGraphics = i(clip);
          if (offscreenGraphics != null) {
            try {
              Vector all_layers = sfo.ad(sfo.getGXYView());
              sfo.a(offscreenGraphics, all_layers);
            } finally {
              offscreenGraphics.dispose();
            }
          }
        }
      }
      boolean updateSuccessfully;
      // The branch order picks the earliest invalid level, and each pass continues through the
      // later ones. An invalid background wins over a pending pan, so a pan combined with a
      // background invalidation redraws in full. Invalid corner icons alone and a selection region
      // both use the offscreen pass; the selection case clips it to the selection region.
      if (!aInvalidationState.cxU()) {
        updateSuccessfully = a(
            sfo.getGXYView(), aInvalidationState.cxY(), aInvalidationState,
            false, 0, 0, 0.0, 1
        );
      } else if (aInvalidationState.cya()) {
        updateSuccessfully = a(
            sfo.getGXYView(), aInvalidationState.cxY(), aInvalidationState,
            true, aInvalidationState.cyb(), aInvalidationState.cyc(),
            0.0, 1.0
        );
      } else if (!aInvalidationState.cxV()) {
        updateSuccessfully = a(sfo.getGXYView(), aInvalidationState.cxY(), aInvalidationState, 0.0, 1.0
        );
      } else if (!aInvalidationState.cxW()) {
        updateSuccessfully = b(sfo.getGXYView(), aInvalidationState.cxY(), aInvalidationState, 0.0, 1.0
        );
      } else if (!aInvalidationState.cxX()) {
        updateSuccessfully = b(sfo.getGXYView(), aInvalidationState.cxY(), aInvalidationState, 0.0, 1.0
        );
      } else if (aInvalidationState.cxZ() != null) {
        updateSuccessfully = b(
            sfo.getGXYView(), aInvalidationState.cxZ(), aInvalidationState,
            0.0, 1.0
        );
      } else {
        sLogger.trace("Nothing to update?");
        updateSuccessfully = true;
      }
      // Only a complete, uninterrupted update flips the buffers; otherwise the front buffer keeps
      // the previous image.
      if (updateSuccessfully && !Thread.currentThread().isInterrupted()) {
        if (k.sLogger.isTraceEnabled()) {
          sLogger.trace("Rendering of new image completed.");
        }
        // Invalidation is done.
        aInvalidationState.j(null);
        aInvalidationState.k(null);
        // Now switch the results, so the front buffer is replaced with the back buffer.
        synchronized (sfw) {
          if (k.sLogger.isTraceEnabled()) {
            sLogger.trace("Flipping front and back buffer.");
          }
          cxR();
          // Let the view announce a new repaint.
          if (aFireEventOnFinish) {
            sfo.cyY();
          }
        }
      } else {
        if (k.sLogger.isTraceEnabled()) {
          sLogger.trace("Updating failed or interrupted.");
        }
      }
    }
    // Update the view progress bar.
    sfo.fireStatusEvent(new TLcdStatusEvent<ILcdGXYView>(
        sfo.getGXYView(), 2, "", 0.0
    ));
    // Set the old cursor again.
    if (shouldSetWaitCursor) {
      if (k.sLogger.isTraceEnabled()) {
        sLogger.trace("Restoring old cursor.");
      }
      sfo.getHostComponent().setCursor(cursor_to_restore);
    }
  }

  /**
   * Returns a graphics object to paint into the background buffer
   * or <code>null</code> in case the graphics is not usable.
   *
   * @param aClip the clip of the graphics object, or <code>null</code>
   *              if the whole background buffer is implied.
   * @return a graphics object to paint in the background buffer,
   * <code>null</code> if the graphics is not usable.
   */
  private Graphics g(Rectangle aClip) {
    // Create or reuse the background image
    if (!g(sfr)) {
      // Recreated when missing or sized for an earlier view size; the second check returns null if
      // creation gives nothing usable.
      sfr = sfo.createImage(sfo.getWidth(), sfo.getHeight());
      if (!g(sfr)) {
        return null;
      }
    }
    return a(sfr, aClip);
  }

  /**
   * Returns a graphics object to paint into the bodies buffer
   * or <code>null</code> in case the graphics is not usable.
   *
   * @param aClip the clip of the graphics object, or <code>null</code>
   *              if the whole bodies buffer is implied.
   * @return a graphics object to paint in the bodies buffer,
   * <code>null</code> if the graphics is not usable.
   */
  private Graphics h(Rectangle aClip) {
    // Create or reuse the bodies image
    if (!g(sfs)) {
      sfs = sfo.createImage(sfo.getWidth(), sfo.getHeight());
      if (!g(sfs)) {
        return null;
      }
    }
    return a(sfs, aClip);
  }

  /**
   * Returns a graphics object to paint into the back buffer
   * or <code>null</code> in case the graphics is not usable.
   *
   * @param aClip not used; the graphics object always covers the whole back buffer.
   * @return a graphics object to paint in the back buffer,
   * <code>null</code> if the graphics is not usable.
   */
  private Graphics i(Rectangle aClip) {
    // Reuse the off-screen image
    if (!g(sft)) {
      sft = sfo.createImage(sfo.getWidth(), sfo.getHeight());
      if (!g(sft)) {
        return null;
      }
    }
    // The clip argument is ignored; the whole back buffer is always cleared and made available.
    return a(sft, null);
  }

  /**
   * Prepares the given image graphics object with usable values.
   *
   * @param aImage an image.
   * @param aClip  the clip of the graphics object, or <code>null</code>
   *               if the whole image is implied.
   * @return a graphics object for the image, clipped to the given clip
   */
  private Graphics a(Image aImage, Rectangle aClip) {
    Graphics image_graphics = aImage.getGraphics();
    if (aClip == null) {
      aClip = new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight());
    }
    // Fill the relevant part of the image with the background color.
    sfo.cyT().a(image_graphics, aClip, sfo.getBackground());
    image_graphics.setColor(sfo.getForeground());
    image_graphics.setClip(aClip);
    return image_graphics;
  }

  /**
   * Swaps the back buffer and the front buffer.
   * This method should not be called while a
   * graphics object is still in use.
   */
  private void cxR() {
    // Every caller holds sfw, which iA also takes to read the front image.
    Image temp = sfu;
    sfu = sft;
    sft = temp;
  }

  /**
   * Tests if an image is not null and has valid dimensions.
   *
   * @param aImage the image to test.
   * @return <code>true</code> if the tested image is usable by
   * this class, <code>false</code> otherwise
   */
  private boolean g(Image aImage) {
    // AWT returns -1 from getWidth(null) and getHeight(null) while the size is unknown, which
    // fails the comparison, so such an image is treated as unusable and recreated.
    return aImage != null && aImage.getWidth(null) == sfo.getWidth() && aImage.getHeight(null) == sfo.getHeight();
  }

  /**
   * Checks if the valid image states match the given invalidation state.
   */
  private boolean a(a_2 aInvalidationState) {
    // Returns true only if every image is usable and the state has nothing invalid.
    if (!g(sfr)) {
      aInvalidationState.iC(false);
    }
    if (!g(sfs)) {
      aInvalidationState.iD(false);
    }
    if (!g(sft)) {
      aInvalidationState.iE(false);
    }
    return !aInvalidationState.cxT();
  }

  /**
   * Internal implementation for performing a background update,
   * followed by a bodies and offscreen update.
   *
   * @param aGXYView         the view to paint
   * @param aClip            the clip describing the region to update, update
   *                         the entire view if <code>null</code> is used.
   * @param aInvalidationState invalidation state used for the update
   * @param aSmartPan        whether the background is moved or redrawn.
   * @param aDeltaX          for smart pan: the distance to pan in the X direction
   * @param aDeltaY          for smart pan: the distance to pan in the Y direction
   * @param aProgressBase    the progress value to start updating the progress from
   * @param aProgressPortion the amount to add
   * @return <code>true</code> if the operation was successful,
   * <code>false</code> in case the clip is empty, no usable graphics
   * could be obtained, or in case of interrupt.
   */
  private boolean a(ILcdGXYView aGXYView,
                    Rectangle aClip,
                    a_2 aInvalidationState,
                    boolean aSmartPan,
                    int aDeltaX,
                    int aDeltaY,
                    double aProgressBase,
                    double aProgressPortion) {
    if (k.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating background buffer.");
    }
    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight());
    }
    // An empty clip counts as a failed update, so the buffers are not flipped.
    if (clip.width == 0 || clip.height == 0) {
      return false;
    }
    // The progress portion is divided over the three main sections
    // in which the background update can spend its time.
    double my_progress_portion = aProgressPortion / 3.0;
    // Check if there is a usable background image, and whether
    // a smart pan is requested.
    if (aSmartPan && g(sfr)) {
      // Shifting needs a background image of the current view size; otherwise the background is
      // repainted in full.
      return a(
          aGXYView, aDeltaX, aDeltaY, my_progress_portion, aProgressBase, aInvalidationState, aClip, aProgressPortion
      );
    } else {
      return a(clip, aGXYView, aProgressBase, my_progress_portion, aInvalidationState, aClip, aProgressPortion);
    }
  }

  private boolean a(Rectangle clip, ILcdGXYView aGXYView, double aProgressBase, double my_progress_portion, a_2 aInvalidationState, Rectangle aClip, double aProgressPortion) {
    Graphics background_graphics = g(clip);
    if (background_graphics == null) {
      return false;
    }
    try {
      Vector background_layers = sfo.a(aGXYView, 0, sfo.getNumberOfCachedBackgroundLayers());
      sfo.a(background_graphics, background_layers, 5, aProgressBase, my_progress_portion);
    } finally {
      background_graphics.dispose();
    }
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    aInvalidationState.iC(true);
    // And do the rest ...
    return a(aGXYView, aClip, aInvalidationState, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion);
  }

  /**
   * Smart pan: instead of repainting every background layer, the old background image is shifted
   * by the pan delta and only the uncovered strips are painted. For an 800x600 view panned by (30,
   * -20): exposed_clip_1 is the left strip (0,0,30,600), exposed_clip_2 is the bottom strip
   * (30,580,770,20) without the corner already in strip 1, and translated_clip is (30,0,770,580).
   * A zero delta on an axis gives an empty strip, which is skipped below.
   */
  private boolean a(ILcdGXYView aGXYView, int aDeltaX, int aDeltaY, double my_progress_portion, double aProgressBase, a_2 aInvalidationState, Rectangle aClip, double aProgressPortion) {
    int width = aGXYView.getWidth();
    int height = aGXYView.getHeight();
    int abs_delta_x = Math.abs(aDeltaX);
    int abs_delta_y = Math.abs(aDeltaY);
    Rectangle exposed_clip_1;
    Rectangle exposed_clip_2;
    Rectangle translated_clip;
    // Convenience initialization to maximize code reuse.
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
    Vector background_layers = sfo.a(aGXYView, 0, sfo.getNumberOfCachedBackgroundLayers());
    Graphics bodies_graphics = null;
    double halfProgressPortion = my_progress_portion / 2.0;
    // Move the background image into the bodies image.
    try {
      // h fills the translated region with the background color, and its clip limits drawImage to
      // that region, so the shifted copy cannot spill into the strips painted next.
      bodies_graphics = h(translated_clip);
      if (bodies_graphics == null) {
        return false;
      }
      // Draw background in bodies.
      bodies_graphics.translate(aDeltaX, aDeltaY);
      bodies_graphics.drawImage(sfr, 0, 0, null);
      bodies_graphics.translate(-aDeltaX, -aDeltaY);
    } finally {
      if (bodies_graphics != null) {
        bodies_graphics.dispose();
      }
    }
    // Fill the exposed regions in the bodies image.
    if (!exposed_clip_1.isEmpty()) {
      try {
        bodies_graphics = h(exposed_clip_1);
        if (bodies_graphics == null) {
          return false;
        }
        sfo.a(bodies_graphics, background_layers, 5, aProgressBase, halfProgressPortion);
      } finally {
        if (bodies_graphics != null) {
          bodies_graphics.dispose();
        }
      }
    }
    if (!exposed_clip_2.isEmpty()) {
      try {
        bodies_graphics = h(exposed_clip_2);
        if (bodies_graphics == null) {
          return false;
        }
        sfo.a(bodies_graphics, background_layers, 5, aProgressBase + halfProgressPortion, halfProgressPortion);
      } finally {
        if (bodies_graphics != null) {
          bodies_graphics.dispose();
        }
      }
    }
    // Is the update interrupted? Return if so ..
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    aInvalidationState.iC(true);
    // Swap the bodies and background images
    Image tempImage = sfr;
    sfr = sfs;
    sfs = tempImage;
    // And do the rest ...
    return a(aGXYView, aClip, aInvalidationState, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion);
  }

  /**
   * Internal implementation for performing a bodies update,
   * followed by an offscreen update.
   *
   * @param aGXYView         the view to paint
   * @param aClip            the clip describing the region to update, update
   *                         the entire view if <code>null</code> is used.
   * @param aInvalidationState invalidation state used for the update
   * @param aProgressBase    the progress value to start updating the progress from
   * @param aProgressPortion the amount to add
   * @return <code>true</code> if the operation was successful,
   * <code>false</code> in case the clip is empty, no usable graphics
   * could be obtained, or in case of interrupt.
   */
  private boolean a(ILcdGXYView aGXYView,
                    Rectangle aClip,
                    a_2 aInvalidationState,
                    double aProgressBase,
                    double aProgressPortion) {
    if (k.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating bodies buffer.");
    }
    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight());
    }
    if (clip.width == 0 || clip.height == 0) {
      return false;
    }
    Graphics bodies_graphics = h(clip);
    if (bodies_graphics == null) {
      return false;
    }
    // The progress portion is divided over the two main sections
    // in which the bodies update can spend its time.
    double my_progress_portion = aProgressPortion / 2.0;
    Vector non_background_layers;
    try {
      // Check if there is a usable background image.
      // If so, use that usable image.
      if (g(sfr)) {
        // Without a usable background image, the bodies start from the background color only.
        sfo.a(sfr, bodies_graphics, false);
      }
      // Layers from getNumberOfCachedBackgroundLayers up to layerCount are the non-background
      // ones; the background pass uses indices from 0 up to that count.
      non_background_layers = sfo.a(aGXYView, sfo.getNumberOfCachedBackgroundLayers(), aGXYView.layerCount());
      int mode = 5;
      sfo.a(bodies_graphics, non_background_layers, mode, aProgressBase, my_progress_portion);
    } finally {
      bodies_graphics.dispose();
    }
    // Is the update interrupted? Return if so ..
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }
    aInvalidationState.iD(true);
    // And do the rest ...
    return b(aGXYView, aClip, aInvalidationState, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion);
  }

  /**
   * Internal implementation for performing an offscreen update.
   * The offscreen state is marked valid when the method finishes execution.
   *
   * @param aGXYView         the view to paint
   * @param aClip            the clip describing the region to update, update
   *                         the entire view if <code>null</code> is used.
   * @param aInvalidationState invalidation state used for the update
   * @param aProgressBase    the progress value to start updating the progress from
   * @param aProgressPortion the amount to add
   * @return <code>true</code> if the operation was successful,
   * <code>false</code> in case the clip is empty, no usable graphics
   * or bodies image is available, or in case of interrupt.
   */
  private boolean b(ILcdGXYView aGXYView,
                    Rectangle aClip,
                    a_2 aInvalidationState,
                    double aProgressBase,
                    double aProgressPortion) {
    if (k.sLogger.isTraceEnabled()) {
      sLogger.trace("Updating offscreen buffer.");
    }
    Rectangle clip = aClip;
    if (clip == null) {
      clip = new Rectangle(0, 0, sfo.getWidth(), sfo.getHeight());
    }
    if (clip.width == 0 || clip.height == 0) {
      return false;
    }
    // Held while drawing into the back buffer, so rotation and pan feedback cannot draw into it at
    // the same time. sfw is never taken inside it, which keeps the sfw-then-sfv order.
    synchronized (sfv) {
      Graphics offscreenGraphics = i(clip);
      if (offscreenGraphics == null) {
        return false;
      }
      try {
        Image bodiesImage = sfs;
        // Without a usable bodies image the offscreen pass fails instead of drawing layers on a
        // blank background.
        if (!g(bodiesImage)) {
          return false;
        }
        sfo.a(bodiesImage, offscreenGraphics, false);
        Vector all_layers = sfo.ad(aGXYView);
        // The progress portion is divided over the two main sections
        // in which the offscreen update can spend its time.
        double progress_base = aProgressBase;
        double progress_portion = aProgressPortion / 2.0;
        int mode = 17;
        sfo.a(offscreenGraphics, all_layers, mode, progress_base, progress_portion);
        progress_base += progress_portion;
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
        mode = 30;
        sfo.a(offscreenGraphics, all_layers, mode, progress_base, progress_portion);
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
        sfo.C(offscreenGraphics);
        sfo.B(offscreenGraphics);
        // Is the update interrupted? Return if so ..
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
      } finally {
        offscreenGraphics.dispose();
      }
    }
    // Order matters: iE(true) resets the corner icons to invalid, so iF(true) must come after it.
    aInvalidationState.iE(true);
    aInvalidationState.iF(true);
    return true;
  }

  @Override
  public void invalidate(boolean aRepaint) {
    a((Rectangle) null, aRepaint, false);
  }

  @Override
  public void d(ILcdGXYLayer aGXYLayer, boolean aRepaint) {
    a(aGXYLayer, aRepaint, false);
  }

  @Override
  public void e(ILcdGXYLayer aGXYLayer, boolean aRepaint) {
    a(aGXYLayer, aRepaint, true);
  }

  @Override
  public void a(Rectangle aClip, boolean aRepaint) {
    a(aClip, aRepaint, false);
  }

  @Override
  public void b(Rectangle aClip, boolean aRepaint) {
    a(aClip, aRepaint, true);
  }

  @Override
  public void c(Rectangle aClip, boolean aRepaint) {
    b(aClip, aRepaint, false);
  }

  @Override
  public void d(Rectangle aClip, boolean aRepaint) {
    b(aClip, aRepaint, true);
  }

  @Override
  public void e(Rectangle aClip, boolean aRepaint) {
    c(aClip, aRepaint, false);
  }

  @Override
  public void f(Rectangle aClip, boolean aRepaint) {
    c(aClip, aRepaint, true);
  }

  /**
   * Simple value class holding which parts of the view are invalid.
   * Provides support for combining states.
   * This class is not synchronized on itself.
   */
  static class a_2 implements Cloneable {

    /**
     * Indicates whether the view has moved.
     */
    private boolean sfx = false;
    /**
     * The accumulated X distance over which the view was moved.
     */
    private int sfy = 0;
    /**
     * The accumulated Y distance over which the view was moved.
     */
    private int sfz = 0;
    private boolean sfA = true;
    private boolean sfB = true;
    private boolean sfC = true;
    private boolean sfD = true;
    /**
     * The invalidated region, or <code>null</code> if no region is invalidated.
     */
    private Rectangle sfE = null;
    /**
     * The region containing selections to invalidate. By default everything
     * is valid.
     */
    private Rectangle sfF = null;
    /**
     * After updating the state, notify all objects in this list.
     */
    private Vector sfG = new Vector();

    /**
     * A fresh state must be fully valid, because t relies on this when it replaces the master
     * state. The check fails at once if the field defaults make it invalid.
     */
    public a_2() {
      if (cxT()) {
        throw new InternalError();
      }
    }

    /**
     * Mark every part of the view as invalid.
     */
    public void cxS() {
      // Clearing the regions makes every pass use the whole view as its clip.
      iC(false);
      iD(false);
      iE(false);
      iF(false);
      j(null);
      k(null);
    }

    /**
     * Check if any part of the view is invalid.
     *
     * @return true if any part of the view is invalid
     */
    public boolean cxT() {
      // A pending pan alone counts as invalid.
      return sfx || !sfA || !sfB || !sfC || !sfD ||
             sfE != null || sfF != null;
    }

    public boolean cxU() {
      return sfA;
    }

    // Setting the background state always invalidates the bodies.
    public void iC(boolean aBackgroundImageValid) {
      // Each setter invalidates the next level: background, bodies, offscreen, corner icons. One
      // call invalidates the whole chain below a level, and marking a level valid leaves the later
      // levels invalid until they are set valid in turn.
      sfA = aBackgroundImageValid;
      iD(false);
    }

    public boolean cxV() {
      return sfB;
    }

    // Setting the bodies state always invalidates the offscreen image.
    public void iD(boolean aBodiesImageValid) {
      sfB = aBodiesImageValid;
      iE(false);
    }

    public boolean cxW() {
      return sfC;
    }

    // Setting the offscreen state always invalidates the corner icons.
    public void iE(boolean aOffscreenImageValid) {
      sfC = aOffscreenImageValid;
      iF(false);
    }

    public boolean cxX() {
      return sfD;
    }

    public void iF(boolean aCornerIconsValid) {
      sfD = aCornerIconsValid;
    }

    public Rectangle cxY() {
      return sfE;
    }

    public void j(Rectangle aInvalidatedRegion) {
      sfE = aInvalidatedRegion;
    }

    public Rectangle cxZ() {
      return sfF;
    }

    public void k(Rectangle aInvalidatedSelectionRegion) {
      sfF = aInvalidatedSelectionRegion;
    }

    public boolean cya() {
      return sfx;
    }

    public void iG(boolean aPanned) {
      sfx = aPanned;
    }

    public int cyb() {
      return sfy;
    }

    public void BR(int aPanX) {
      sfy = aPanX;
    }

    public int cyc() {
      return sfz;
    }

    public void BS(int aPanY) {
      sfz = aPanY;
    }

    public void kR(Object aLock) {
      sfG.addElement(aLock);
    }

    public void cyd() {
      // Each registered lock is notified once and the list is then cleared, so a second call
      // notifies nobody.
      for (int i = 0; i < sfG.size(); i++) {
        Object lock = sfG.elementAt(i);
        synchronized (lock) {
          lock.notify();
        }
      }
      sfG.removeAllElements();
    }

    /**
     * Combines the given invalidation state into this state.
     *
     * @param aOtherState the other invalidation state
     */
    public void b(a_2 aOtherState) {
      iC(cxU() && aOtherState.cxU());
      iD(cxV() && aOtherState.cxV());
      iE(cxW() && aOtherState.cxW());
      iF(cxX() && aOtherState.cxX());
      // Combine the regions.
      Rectangle r1 = cxY();
      Rectangle r2 = aOtherState.cxY();
      j(r1 == null ? r2 : (r2 == null ? r1 : r2.union(r1)));
      r1 = cxZ();
      r2 = aOtherState.cxZ();
      k(r1 == null ? r2 : (r2 == null ? r1 : r2.union(r1)));
      iG(cya() || aOtherState.cya());
      // Deltas add up only while panned; a non-panned result resets them to zero. A panned (5,0)
      // merged with (3,2) gives (8,2).
      if (cya()) {
        BR(cyb() + aOtherState.cyb());
        BS(cyc() + aOtherState.cyc());
      } else {
        BR(0);
        BS(0);
      }
      // Locks are appended without removing duplicates, so a lock listed twice is notified twice.
      for (int i = 0; i < aOtherState.sfG.size(); i++) {
        sfG.addElement(aOtherState.sfG.elementAt(i));
      }
    }

    // Implementations for Cloneable.

    @Override
    protected Object clone() {
      try {
        a_2 clone = (a_2) super.clone();
        // The regions are copied, but the list of waiting locks stays the same Vector in the clone
        // and the original.
        clone.sfE = sfE == null ?
            null : new Rectangle(sfE);
        clone.sfF = sfF == null ?
            null : new Rectangle(sfF);
        return clone;
      } catch (CloneNotSupportedException e) {
        // Cannot occur as we are cloneable.
        throw new InternalError();
      }
    }

    // Implementations for Object

    @Override
    public String toString() {
      return super.toString() +
             " valid[background=" + sfA +
             ",bodies=" + sfB +
             ",offscreen=" + sfC +
             ",cornericons=" + sfD +
             "]" +
             " panned[" + sfx +
             ",x=" + sfy +
             ",y=" + sfz +
             "]" +
             " invalidRegion[" + sfE +
             "] invalidSelectionRegion[" + sfF +
             "]";
    }
  }

}

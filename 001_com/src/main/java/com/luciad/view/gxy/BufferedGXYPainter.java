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

class BufferedGXYPainter implements LayerBuffer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( BufferedGXYPainter.class.getName() );

  static {
    invalidateAndWait = true;
    try {
      invalidateAndWait = !"false".equalsIgnoreCase( System.getProperty( "com.luciad.view.gxy.lightweight.invalidateAndWait" ) );
    }
    catch ( SecurityException ignored ) {
    }
  }

  /**
   * If set to true, (some of) the invalidate calls update the image synchronously before repainting.
   * Defaults to true.
   */
  static boolean invalidateAndWait;
  protected BufferedImageViewDelegate viewSupport;
  private InvalidationState invalidationState = new InvalidationState();
  private Dimension lastSize = null;

  // The intermediate image.
  private transient Image intermediateImage;
  // Highest content level painted in the intermediate image, -1 when no intermediate image is used.
  private int intermediateContent = 2;

  private transient Image offscreenImage;

  // Update mode (100, 101 or 102), decides when the offscreen image is updated.
  private int updateMode = 100;
  private Object intermediateLock = new Object();
  private Object offscreenLock = new Object();
  // Guards the updating flag against dispose().
  private Object updateLock = new Object();

  private boolean updating = false;

  /**
   * Constructs a painter for the specified view support.
   *
   * @param aViewSupport the associated view support.
   */
  public BufferedGXYPainter( BufferedImageViewDelegate aViewSupport ) {
    viewSupport = aViewSupport;
    // Force a update on construction, ensures everything is setup.
    invalidationState.reset();
  }

  @Override
  public void dispose() {
    // This block protects updating from disposing, i.e. no overlap: dispose waits until
    // a running update has finished.
    synchronized ( updateLock ) {
      if ( viewSupport == null ) {
        return;
      }
      while ( updating ) {
        try {
          updateLock.wait();
        }
        catch ( InterruptedException ex ) {
          // Ignored, keep waiting.
        }
      }
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Disposing" );
      }

      viewSupport = null;
    }
  }

  @Override
  public Object getSnapshot() {
    // The offscreen lock is returned as the snapshot object, so callers that synchronize on it
    // exclude offscreen image access in getImage2 and paint.
    return offscreenLock;
  }

  @Override
  public Image getImage2( boolean aUpdateFirst ) {
    handleResize();

    try ( TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress( viewSupport.getStatusListener(), viewSupport.getGXYView(), "" ) ) {
      // In mode 100 the offscreen image is not kept up to date, so the returned image is built on
      // demand from the intermediate image. The other modes return the offscreen image after a
      // forced update.
      if ( updateMode != 100 ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() && ( offscreenImage == null ) ) {
          // A forced offscreen update creates the off screen image if it does not exist yet.
          sLogger.trace( "getImage: creating off screen image because getImage() is used!" );
        }

        updateIfNeeded( true, progress );
        synchronized ( offscreenLock ) {
          return offscreenImage;
        }
      }
      else {
        // A level of -1 means no intermediate image exists, and mode 100 has no other image to
        // return, so the result is null.
        if ( intermediateContent == -1 ) {
          // Without an intermediate image there is no image to return.
          sLogger.error( "getImage: has no valid image, returning null" );
          return null;
        }

        // Validate the cached image.
        if ( !invalidationState.isIntermediateValid() || invalidationState.isPanned() ) {

          updateIfNeeded( false, progress );
        }

        // Check if we still need to render the overlay.
        if ( invalidationState.getIntermediateContent() != 5 ) {
          // Render the remaining content into the intermediate image.
          Graphics intermediate_graphics = viewSupport.createGraphics( intermediateImage );
          try {
            if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
              sLogger.trace( "getImage: No offscreen image available, rendering content in intermediate image." );
            }
            paintOffscreenContent( intermediate_graphics, progress, 0, 1.0 );
            // Mark the overlay as rendered in the intermediate image now.
            invalidationState.setIntermediateContent( 5 );
          }
          finally {
            intermediate_graphics.dispose();
          }
        }
        else {
          if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
            sLogger.trace( "getImage: No offscreen image available, but intermediate image is ok." );
          }
        }

        // Return the intermediate image, which now holds the overlay as well.
        return intermediateImage;
      }
    }
  }

  @Override
  public Graphics getGraphics() {
    if ( offscreenImage != null ) {
      return offscreenImage.getGraphics();
    }
    return null;
  }

  @Override
  public void setScale( double aOldRotation, double aRotation ) {
  }

  @Override
  public void setSize( int aDeltaX, int aDeltaY ) {
  }

  @Override
  public void invalidate( boolean aRepaint ) {
    doInvalidateRegion( ( Rectangle ) null, aRepaint, false );
  }

  @Override
  public void updateLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint ) {
    doInvalidateLayer( aGXYLayer, aRepaint, false );
  }

  @Override
  public void removeLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint ) {
    doInvalidateLayer( aGXYLayer, aRepaint, true );
  }

  @Override
  public void invalidateRegion( Rectangle aClip, boolean aRepaint ) {
    doInvalidateRegion( aClip, aRepaint, false );
  }

  @Override
  public void refreshRegion( Rectangle aClip, boolean aRepaint ) {
    doInvalidateRegion( aClip, aRepaint, true );
  }

  @Override
  public void updateRegion( Rectangle aClip, boolean aRepaint ) {
    doInvalidateLabels( aClip, aRepaint, false );
  }

  @Override
  public void clearRegion( Rectangle aClip, boolean aRepaint ) {
    doInvalidateLabels( aClip, aRepaint, true );
  }

  @Override
  public void paintRegion( Rectangle aClip, boolean aRepaint ) {
    doInvalidateSelection( aClip, aRepaint, false );
  }

  @Override
  public void repaintRegion( Rectangle aClip, boolean aRepaint ) {
    doInvalidateSelection( aClip, aRepaint, true );
  }

  @Override
  public void moveBuffer( int aX, int aY, boolean aRepaint ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "invalidatePan: repaint[" + aRepaint + "] wait[" + false + "]" );
    }
    doInvalidateRegion( null, aRepaint, true );
  }

  @Override
  public void setBufferEnabled( boolean aRepaint ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateCornerIcons: repaint[" + aRepaint + "] wait[" + false + "]" );
      }
      // Corner icons are level 4. When they are held in the intermediate image, that image is
      // invalidated, which also invalidates the offscreen image. Otherwise only the offscreen
      // image is repainted.
      if ( hasContent( 4 ) ) {
        invalidationState.setIntermediateValid( false );
      }
      else {
        invalidationState.setOffscreenValid( false );
      }
    }

    if ( aRepaint ) {
      repaintHost();
    }
  }

  private void doInvalidateRegion( Rectangle aClip, boolean aRepaint, boolean aShouldWait ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateRegion: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
      }

      // Do not have to check for aRepaint.
      if ( aClip == null ) {
        // A null clip dirties the whole view, which replaces any region that was already pending.
        invalidationState.setInvalidRegion( new Rectangle( 0, 0, viewSupport.getWidth(), viewSupport.getHeight() ) );
      }
      else {
        // Merge new dirty region with old.
        if ( invalidationState.getInvalidRegion() != null ) {
          invalidationState.setInvalidRegion( invalidationState.getInvalidRegion().union( aClip ) );
        }
        else {
          // The clip is copied so that later changes by the caller to its own Rectangle do not
          // change the pending region.
          invalidationState.setInvalidRegion( new Rectangle( aClip.x, aClip.y, aClip.width, aClip.height ) );
        }
      }

      // Propagating the updates always
      invalidationState.setIntermediateValid( false );
      invalidationState.setOffscreenValid( false );
    }

    if ( aRepaint ) {
      // Synchronous updating happens only when the caller asks to wait and the system property has
      // not turned it off. It happens outside the monitor, so invalidating threads are not held up
      // by rendering.
      if ( aShouldWait && invalidateAndWait ) {
        updateImageNow();
      }
      repaintHost();
    }
  }

  private void doInvalidateLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint, boolean aShouldWait ) {
    synchronized ( this ) {
      // Layers not in the view leave the state unchanged, although a repaint is still requested
      // below.
      if ( ( aGXYLayer != null ) && viewSupport.containsLayer( aGXYLayer ) ) {
        boolean is_background_layer = viewSupport.isBackgroundLayer( aGXYLayer );
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "invalidateGXYLayer: layer[" + aGXYLayer + "] isBackgroundLayer[" + is_background_layer + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
        }

        if ( is_background_layer ) {
          // Background layers are level 0 and other layers are level 1. The intermediate image is
          // invalidated only if it holds that level, but the offscreen image is always
          // invalidated.
          if ( hasContent( 0 ) ) {
            if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
              sLogger.trace( "invalidateGXYLayer: Background layer part of intermediate image, invalidating image." );
            }
            invalidationState.setIntermediateValid( false );
          }
        }
        else {
          if ( hasContent( 1 ) ) {
            if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
              sLogger.trace( "invalidateGXYLayer: Non-background layer part of intermediate image, invalidating image." );
            }
            invalidationState.setIntermediateValid( false );
          }
        }
        invalidationState.setOffscreenValid( false );
      }
    }

    if ( aRepaint ) {
      if ( aShouldWait && invalidateAndWait ) {
        updateImageNow();
      }
      repaintHost();
    }
  }

  private void doInvalidateLabels( Rectangle aClip, boolean aRepaint, boolean aShouldWait ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateRegionLabels: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
      }

      // For now always marks the labels dirty but for a more fine grain control one could compare
      // the bounds with the labels.

      // Do not have to check for aRepaint.
      if ( aClip == null ) {
        invalidationState.setInvalidRegion( new Rectangle(
            0,
            0,
            viewSupport.getWidth(),
            viewSupport.getHeight() ) );
      }
      else {
        // Merge new dirty region with old.
        if ( invalidationState.getInvalidRegion() != null ) {
          invalidationState.setInvalidRegion( invalidationState.getInvalidRegion().union( aClip ) );
        }
        else {
          invalidationState.setInvalidRegion( new Rectangle( aClip.x, aClip.y, aClip.width, aClip.height ) );
        }
      }

      // Propagating the updates always
      if ( hasContent( 2 ) ) {
        invalidationState.setIntermediateValid( false );
      }
      invalidationState.setOffscreenValid( false );
    }

    if ( aRepaint ) {
      if ( aShouldWait && invalidateAndWait ) {
        updateImageNow();
      }
      repaintHost();
    }
  }

  private void doInvalidateSelection( Rectangle aClip, boolean aRepaint, boolean aShouldWait ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateRegionSelection: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
      }

      // For now always marks the selection dirty but for a more fine grain control one could compare
      // the bounds with the selection.

      // Do not have to check for aRepaint.
      if ( aClip == null ) {
        invalidationState.setInvalidSelectionRegion( new Rectangle(
            0,
            0,
            viewSupport.getWidth(),
            viewSupport.getHeight() ) );
      }
      else {
        // Merge new dirty region with old.
        if ( invalidationState.getInvalidSelectionRegion() != null ) {
          invalidationState.setInvalidSelectionRegion( invalidationState.getInvalidSelectionRegion().union( aClip ) );
        }
        else {
          invalidationState.setInvalidSelectionRegion( new Rectangle( aClip.x, aClip.y, aClip.width, aClip.height ) );
        }
      }

      // Propagating the updates always
      if ( hasContent( 3 ) ) {
        invalidationState.setIntermediateValid( false );
      }
      invalidationState.setOffscreenValid( false );
    }

    if ( aRepaint ) {
      if ( aShouldWait && invalidateAndWait ) {
        updateImageNow();
      }
      repaintHost();
    }
  }

  private void repaintHost() {
    Component host_component = viewSupport.getHostComponent();
    if ( host_component != null ) {
      host_component.repaint();
    }
    else {
      updateImageNow();
    }
  }

  @Override
  public void setActive( boolean aWait, boolean aFireEventOnFinish ) {
    sLogger.error( "updateImage: unsupported method" );
  }

  /**
   * Updates the images right away, if anything has to be updated.
   */
  private void updateImageNow() {
    handleResize();
    // There is no content in the intermediate image. Only update here when the
    // offscreen image is always kept up to date.
    if ( !( updateMode == 102 || ( intermediateContent != -1 ) ) ) {
      return;
    }

    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress( viewSupport.getStatusListener(), viewSupport.getGXYView(), "" );
    updateIfNeeded( false, progress );
    progress.end();
  }

  private void updateIfNeeded( boolean aForceOffScreenImageUpdate, TLcdStatusEvent.Progress aProgress ) {
    InvalidationState invalidation_state_clone = null;
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Checking if image update is needed." );
      }
      if ( invalidationState.needsUpdate( aForceOffScreenImageUpdate ) ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Invalidation state indicates that an update is required." );
        }
        // A copy of the state is taken so that rendering runs on a private snapshot while other
        // threads keep invalidating the live state under this monitor.
        invalidation_state_clone = ( InvalidationState ) invalidationState.clone();

        // Ensure the next (synchronous) update will not cause an update.
        invalidationState = new InvalidationState();
        boolean will_update_offscreen_image_if_needed = updateMode == 102 ||
                                                     ( updateMode == 101 &&
                                                       aForceOffScreenImageUpdate );
        // When this call will also refresh the offscreen image (mode 102, or mode 101 with a
        // forced update), the new state records it as valid now, so the next check does not
        // schedule the same offscreen work again.
        invalidationState.setOffscreenValid( will_update_offscreen_image_if_needed );
      }
    }

    // Do the actual updating outside the synchronization block.
    if ( invalidation_state_clone != null ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Updating Image(s)." );
      }
      runImageUpdate( invalidation_state_clone, aForceOffScreenImageUpdate, aProgress );
    }
    else {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Image update is not needed." );
      }
    }
  }

  /**
   * A size change, or the first call when lastSize is null, resets every buffer and records the
   * new size, so a resize triggers this only once.
   */
  private void handleResize() {
    // On a size change everything is marked invalid.
    if ( ( lastSize == null )
         || ( lastSize.width != viewSupport.getWidth() )
         || ( lastSize.height != viewSupport.getHeight() ) ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Resize detected, marking everything invalid." );
      }
      viewSupport.invalidateContent(
          14,
          null,
          "View resized." );
      invalidationState.reset();
      lastSize = new Dimension( viewSupport.getWidth(), viewSupport.getHeight() );
    }
  }

  private void runImageUpdate( InvalidationState aInvalidationState, boolean aForceOffScreenImageUpdate, TLcdStatusEvent.Progress aProgress ) {
    // The updating flag is set under updateLock so that dispose waits for this render. A painter
    // that is already disposed skips rendering entirely.
    synchronized ( updateLock ) {
      if ( viewSupport == null ) {
        return;
      }
      updating = true;
    }

    try {
      renderNewImage( aInvalidationState, aForceOffScreenImageUpdate, aProgress );
    }
    finally {
      synchronized ( updateLock ) {
        updating = false;
        // Wakes a dispose() that is waiting for this render to finish.
        updateLock.notify();
      }
    }
  }

  private void renderNewImage( InvalidationState aInvalidationState, boolean aForceOffScreenImageUpdate, TLcdStatusEvent.Progress aProgress ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "Rendering new image." );
    }

    // Images that no longer have the size of the view are marked invalid.
    clearInvalidStaleImages( aInvalidationState );

    Cursor cursor_to_restore = null;
    // Returns the cursor to restore: the default cursor when there is no controller, otherwise the
    // controller's cursor, falling back to the host's cursor.
    boolean shouldSetWaitCursor = viewSupport.getHostComponent() != null && viewSupport.isWaitCursorOn();
    if ( shouldSetWaitCursor ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Setting busy cursor." );
      }
      if ( viewSupport.getGXYController() == null ) {
        cursor_to_restore = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
      }
      else if ( viewSupport.getGXYController().getCursor() != null ) {
        cursor_to_restore = viewSupport.getGXYController().getCursor();
      }
      else {
        cursor_to_restore = viewSupport.getHostComponent().getCursor();
      }
      viewSupport.getHostComponent().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }

    // Render the new content, if the update wasn't interrupted.
    if ( !Thread.currentThread().isInterrupted() ) {
      if ( aInvalidationState.needsUpdate( aForceOffScreenImageUpdate ) ) {
        // The clip is always the whole image.
        Rectangle clip = new Rectangle( 0, 0, viewSupport.getWidth(), viewSupport.getHeight() );
        // Here the forced-update flag doubles as the clear flag, so the offscreen image is cleared
        // only on forced updates.
        Graphics offscreenGraphics = createOffscreenGraphics( clip, aForceOffScreenImageUpdate );
        if ( offscreenGraphics != null ) {
          try {
            Vector all_layers = viewSupport.getAllLayers( viewSupport.getGXYView() );
            viewSupport.updateLayers( offscreenGraphics, all_layers );
          }
          finally {
            offscreenGraphics.dispose();
          }
        }
      }

      // Update the contents of the intermediate image or the offscreen image, based on the
      // invalidation state.
      boolean updateSuccessfully = false;
      // A stale intermediate image takes priority. Its repaint also refreshes the offscreen image
      // when the mode calls for it.
      if ( aInvalidationState.isIntermediateStale() ) {
        if ( !aInvalidationState.isPanned() ) {
          updateSuccessfully = updateIntermediateImage(
              aInvalidationState.getInvalidRegion(),
              aInvalidationState,
              false,
              0, 0, aProgress, 0.0, 1.0, aForceOffScreenImageUpdate );
        }
        else {
          updateSuccessfully = updateIntermediateImage(
              aInvalidationState.getInvalidRegion(),
              aInvalidationState,
              true,
              aInvalidationState.getPanDeltaX(),
              aInvalidationState.getPanDeltaY(),
              aProgress, 0.0, 1.0, aForceOffScreenImageUpdate );
        }
      }
      else {
        if ( aInvalidationState.isOffscreenStale( aForceOffScreenImageUpdate ) ) {
          if ( !aInvalidationState.isOffscreenValid() ) {
            // Repaint the invalid region of the offscreen image.
            updateSuccessfully = paintOffscreenImage( aInvalidationState.getInvalidRegion(), aInvalidationState, aProgress, 0, 1.0, aForceOffScreenImageUpdate );
          }
          else {
            // A valid offscreen image with only selection changes is repainted within the
            // selection region alone.
            if ( aInvalidationState.getInvalidSelectionRegion() != null ) {
              updateSuccessfully = paintOffscreenImage( aInvalidationState.getInvalidSelectionRegion(), aInvalidationState, aProgress, 0, 1.0, aForceOffScreenImageUpdate );
            }
            else {
              // It looks like nothing needs to be repainted, for example
              // after just invalidating a pan.
              sLogger.trace( "Nothing to update?" );
              updateSuccessfully = true;
            }
          }
        }
        else {
          // It looks like nothing needs to be repainted, for example
          // after just invalidating a pan.
          sLogger.trace( "Nothing to update?" );
          updateSuccessfully = true;
        }
      }

      if ( updateSuccessfully && !Thread.currentThread().isInterrupted() ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Rendering of new image(s) completed." );
        }
        // The invalid regions are only cleared after a successful, uninterrupted update.
        aInvalidationState.setInvalidRegion( null );
        aInvalidationState.setInvalidSelectionRegion( null );
      }
      else {
        // Make sure the same image update is re-tried if:
        // * it was canceled halfway through (thread interrupted)
        // * rendering was not successful
        invalidationState.merge( aInvalidationState );
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Updating failed or interrupted." );
        }
      }
    }

    if ( shouldSetWaitCursor ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Restoring old cursor." );
      }
      viewSupport.getHostComponent().setCursor( cursor_to_restore );
    }
  }

  /**
   * Creates a graphics context to paint the intermediate image. The image is always cleared
   * within the clip.
   *
   * @param aClip the clip of the graphics.
   * @return a graphics context to paint the image, or null if no image could be created.
   */
  private Graphics createIntermediateGraphics( Rectangle aClip ) {
    // Check if the image is valid. If the view was resized in the
    // mean time the old image is no longer valid.
    if ( !isImageSizeValid( intermediateImage ) ) {
      // The intermediate image is reallocated whenever its size no longer matches the view. A null
      // or wrongly sized result makes the caller report failure.
      intermediateImage = viewSupport.createImage( viewSupport.getWidth(), viewSupport.getHeight() );
      if ( !isImageSizeValid( intermediateImage ) ) {
        // Out of memory or no image yet.
        return null;
      }
    }

    return prepareImageGraphics( intermediateImage, aClip, true );
  }

  /**
   * Creates a graphics context to paint the offscreen image. {@code aClear} determines
   * if the image will be cleared within the clip.
   *
   * @param aClip  the clip of the graphics.
   * @param aClear whether to clear the image.
   * @return a graphics context to paint the image, or null if no image could be created.
   */
  private Graphics createOffscreenGraphics( Rectangle aClip, boolean aClear ) {
    // Check if the image is valid. If the view was resized in the
    // mean time the old image is no longer valid.
    if ( !isImageSizeValid( offscreenImage ) ) {
      offscreenImage = viewSupport.createImage( viewSupport.getWidth(), viewSupport.getHeight() );
      if ( !isImageSizeValid( offscreenImage ) ) {
        // Out of memory or no image yet.
        return null;
      }
    }

    return prepareImageGraphics( offscreenImage, aClip, aClear );
  }

  private Graphics prepareImageGraphics( Image aImage, Rectangle aClip, boolean aClear ) {
    Graphics image_graphics = viewSupport.createGraphics( aImage );

    // A null clip means the whole view.
    if ( aClip == null ) {
      aClip = new Rectangle( 0, 0, viewSupport.getWidth(), viewSupport.getHeight() );
    }
    if ( aClear ) {
      viewSupport.getBackgroundPainter().paintBackground( image_graphics, aClip, viewSupport.getBackground() );
    }
    image_graphics.setColor( viewSupport.getForeground() );
    image_graphics.setClip( aClip );

    return image_graphics;
  }

  private boolean isImageSizeValid( Image aImage ) {
    // Image observers are null here, so an image whose size is still unknown reports -1 and counts
    // as invalid.
    return aImage != null &&
           aImage.getWidth( null ) == viewSupport.getWidth() &&
           aImage.getHeight( null ) == viewSupport.getHeight();
  }

  /**
   * Marks the images that no longer match the size of the view as invalid in the given state.
   *
   * @param aInvalidationState the state to update.
   */
  private void clearInvalidStaleImages( InvalidationState aInvalidationState ) {
    // Checks if the stored images still have the size of the view. If not, their
    // content is marked invalid.
    if ( !isImageSizeValid( intermediateImage ) ) {
      aInvalidationState.setIntermediateValid( false );
    }
    if ( !isImageSizeValid( offscreenImage ) ) {
      aInvalidationState.setOffscreenValid( false );
    }
  }

  /**
   * Updates the intermediate image within the given clip, or the whole image if the clip is empty.
   */
  private boolean updateIntermediateImage( Rectangle aClip, InvalidationState aInvalidationState, boolean aSmartPan, int aDeltaX, int aDeltaY, TLcdStatusEvent.Progress aProgress, double aProgressBase, double aProgressPortion, boolean aForceOffScreenImageUpdate ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "Updating intermediate buffer." );
    }

    Rectangle clip = aClip;
    // An empty or zero-sized clip is widened to the whole view. The original clip, which may be
    // null, is still passed on for the offscreen pass.
    if ( ( clip == null ) || ( clip.width == 0 ) || ( clip.height == 0 ) ) {
      clip = new Rectangle( 0, 0, viewSupport.getWidth(), viewSupport.getHeight() );
    }

    return paintIntermediateImage( clip, aProgress, aProgressBase, aProgressPortion, aInvalidationState, aClip, aForceOffScreenImageUpdate );
  }

  private boolean paintIntermediateImage( Rectangle clip, TLcdStatusEvent.Progress aProgress, double aProgressBase, double aProgressPortion, InvalidationState aInvalidationState, Rectangle aClip, boolean aForceOffScreenImageUpdate ) {
    Graphics intermediate_graphics = createIntermediateGraphics( clip );
    if ( intermediate_graphics == null ) {
      return false;
    }
    // Split the progress between intermediate and offscreen image?
    boolean update_offscreen_image = ( updateMode == 102 || ( updateMode == 101 && aForceOffScreenImageUpdate ) );
    double my_progress_portion;
    if ( update_offscreen_image ) {
      // When the offscreen image is refreshed too, each pass gets half of the progress range. For
      // example, base 0 and portion 1.0 give [0, 0.5) to the intermediate pass and [0.5, 1.0) to
      // the offscreen pass.
      my_progress_portion = aProgressPortion / 2.0;
    }
    else {
      my_progress_portion = aProgressPortion;
    }
    try {
      boolean paint_finished = paintIntermediateContent( intermediate_graphics,
                                                         aProgressBase,
                                                         my_progress_portion,
                                                         aProgress );
      if ( !paint_finished ) {
        return false;
      }
    }
    finally {
      intermediate_graphics.dispose();
    }

    // Mark the rendered portion of the intermediate image valid now.
    aInvalidationState.setIntermediateValid( true );
    // Records the level actually painted on the live state, so getImage2 can tell whether the
    // overlay is included.
    invalidationState.setIntermediateContent( intermediateContent );

    if ( update_offscreen_image ) {
      return paintOffscreenImage( aClip, aInvalidationState, aProgress, aProgressBase + my_progress_portion, aProgressPortion - my_progress_portion, aForceOffScreenImageUpdate );
    }

    return true;
  }

  private boolean paintOffscreenImage( Rectangle aClip, InvalidationState aInvalidationState, TLcdStatusEvent.Progress aProgress, double aProgressBase, double aProgressPortion, boolean aClear ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "Updating offscreen buffer." );
    }

    Rectangle clip = aClip;
    // Same widening as for the intermediate clip: an empty clip repaints the whole view.
    if ( ( clip == null ) || ( clip.width == 0 ) || ( clip.height == 0 ) ) {
      clip = new Rectangle( 0, 0, viewSupport.getWidth(), viewSupport.getHeight() );
    }

    // createOffscreenGraphics can return null when no image could be allocated.
    Graphics offscreenGraphics = createOffscreenGraphics( clip, aClear );
    if ( offscreenGraphics == null ) {
      return false;
    }
    try {
      // Perform rendering of the offscreen image.
      boolean paint_finished = paintOffscreenContent( offscreenGraphics, aProgress, aProgressBase, aProgressPortion );
      if ( !paint_finished ) {
        return false;
      }
    }
    finally {
      offscreenGraphics.dispose();
    }

    // Mark the offscreen image buffer as valid now and return successfully.
    aInvalidationState.setOffscreenValid( true );
    return true;
  }

  private void paintBackgroundLayers( Graphics aGraphics, TLcdStatusEvent.Progress aProgress, double aProgressBase, double aProgressPortion ) {
    // Get layers and paint only the background layers
    Vector background_layers = viewSupport.getLayers(
        viewSupport.getGXYView(),
        0,
        viewSupport.getNumberOfCachedBackgroundLayers() );
    viewSupport.paintLayers( aGraphics, background_layers, 5, aProgress, aProgressBase, aProgressPortion );
  }

  private void paintNonBackgroundLayers( Graphics aGraphics, double aProgressBase, double aProgressPortion, TLcdStatusEvent.Progress aProgress ) {
    // Get layers and paint only the non-background layers
    ILcdGXYView gxy_view = viewSupport.getGXYView();
    Vector non_background_layers = viewSupport.getLayers(
        gxy_view,
        viewSupport.getNumberOfCachedBackgroundLayers(),
        gxy_view.layerCount() );
    viewSupport.paintLayers( aGraphics, non_background_layers, 5, aProgress, aProgressBase, aProgressPortion );
  }

  private void paintAllLayers( Graphics aGraphics, double aProgressBase, double aProgressPortion, TLcdStatusEvent.Progress aProgress ) {
    // Get all layers and paint their labels.
    Vector all_layers = viewSupport.getAllLayers( viewSupport.getGXYView() );
    viewSupport.paintLayers( aGraphics, all_layers, 17, aProgress, aProgressBase, aProgressPortion );
  }

  private void paintAllLayersFull( Graphics aGraphics, double aProgressBase, double aProgressPortion, TLcdStatusEvent.Progress aProgress ) {
    // Get all layers and paint their selections.
    Vector all_layers = viewSupport.getAllLayers( viewSupport.getGXYView() );
    int mode = 30;
    viewSupport.paintLayers( aGraphics, all_layers, mode, aProgress, aProgressBase, aProgressPortion );
  }

  private void paintCornerIcons( Graphics aGraphics ) {
    viewSupport.paintCornerIcons( aGraphics );
  }

  private void paintOverlay( Graphics aGraphics ) {
    viewSupport.paintOverlay( aGraphics );
  }

  private void paintController( Graphics aGraphics ) {
    if ( viewSupport.getGXYController() != null ) {
      viewSupport.getGXYController().paint( aGraphics );
      viewSupport.getGXYController().viewRepaint( viewSupport.getGXYView() );
    }
  }

  // Content levels: 0 background layers, 1 non-background layers, 2 labels, 3 selections,
  // 4 corner icons, 5 overlay. The intermediate image holds all levels up to intermediateContent.
  private boolean hasContent( int aContent ) {
    return intermediateContent >= aContent;
  }

  private boolean paintIntermediateContent( Graphics aGraphics, double aProgressBase, double aProgressPortion, TLcdStatusEvent.Progress aProgress ) {
    double progress_base = aProgressBase;
    double progress_portion = aProgressPortion;
    // Adapt the progressPortion to the number of steps.
    double steps = 0;
    if ( hasContent( 0 ) ) {
      steps++;
    }
    if ( hasContent( 1 ) ) {
      steps++;
    }
    if ( hasContent( 2 ) ) {
      steps++;
    }
    if ( hasContent( 3 ) ) {
      steps++;
    }
    // Only levels 0 to 3 report progress. For example, intermediateContent 2 gives three steps of
    // one third each. Corner icons and the overlay take no progress share.
    if ( steps != 0 ) {
      progress_portion = aProgressPortion / steps;
    }
    // Paint the background layers.
    if ( hasContent( 0 ) ) {
      paintBackgroundLayers( aGraphics, aProgress, progress_base, progress_portion );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }
      progress_base += progress_portion;
    }

    // Paint the non-background layers.
    if ( hasContent( 1 ) ) {
      paintNonBackgroundLayers( aGraphics, progress_base, progress_portion, aProgress );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }
      progress_base += progress_portion;
    }

    // Paint the labels.
    if ( hasContent( 2 ) ) {
      paintAllLayers( aGraphics, progress_base, progress_portion, aProgress );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }
      progress_base += progress_portion;
    }

    // Paint the selections.
    if ( hasContent( 3 ) ) {
      paintAllLayersFull( aGraphics, progress_base, progress_portion, aProgress );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }
    }

    // Paint the corner icons.
    if ( hasContent( 4 ) ) {
      paintCornerIcons( aGraphics );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }
    }

    // Paint the overlay.
    if ( hasContent( 5 ) ) {
      paintOverlay( aGraphics );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Copies the intermediate image into the given graphics and paints the content that the
   * intermediate image does not hold. Used by {@link #getImage2}, {@link #paintOffscreenImage}
   * and {@link #paint}.
   */
  private boolean paintOffscreenContent( Graphics aOffscreenGraphics, TLcdStatusEvent.Progress aProgress, double aProgressBase, double aProgressPortion ) {
    // Holding intermediateLock keeps hasContent answers consistent with the copied image for the
    // whole pass. The levels painted here are exactly the ones the intermediate image lacks, in
    // the same order as paintIntermediateContent.
    synchronized ( intermediateLock ) {
      // First copy out whatever's in the intermediate image
      Image intermediate_image = intermediateImage;
      // A missing or wrongly sized intermediate image is not copied, and the painted levels are
      // drawn onto whatever the target already holds.
      if ( isImageSizeValid( intermediate_image ) ) {
        viewSupport.drawImage( intermediate_image, aOffscreenGraphics, false );
      }
      double progress_base = aProgressBase;
      double progress_portion = aProgressPortion;
      // Adapt the progressPortion to the number of steps.
      double steps = 0;
      if ( !hasContent( 0 ) ) {
        steps++;
      }
      if ( !hasContent( 1 ) ) {
        steps++;
      }
      if ( !hasContent( 2 ) ) {
        steps++;
      }
      if ( !hasContent( 3 ) ) {
        steps++;
      }
      if ( steps != 0 ) {
        progress_portion = progress_portion / steps;
      }
      // Paint the missing background layers.
      if ( !hasContent( 0 ) ) {
        paintBackgroundLayers( aOffscreenGraphics, aProgress, progress_base, progress_portion );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
        progress_base += progress_portion;
      }
      // Paint the missing non-background layers.
      if ( !hasContent( 1 ) ) {
        paintNonBackgroundLayers( aOffscreenGraphics, progress_base, progress_portion, aProgress );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
        progress_base += progress_portion;
      }
      // Paint the missing labels.
      if ( !hasContent( 2 ) ) {
        paintAllLayers( aOffscreenGraphics, progress_base, progress_portion, aProgress );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
        progress_base += progress_portion;
      }
      // Paint the missing selections.
      if ( !hasContent( 3 ) ) {
        paintAllLayersFull( aOffscreenGraphics, progress_base, progress_portion, aProgress );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
      }
      // Paint the missing corner icons.
      if ( !hasContent( 4 ) ) {
        paintCornerIcons( aOffscreenGraphics );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
      }
      // Paint the missing overlay.
      if ( !hasContent( 5 ) ) {
        paintOverlay( aOffscreenGraphics );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * The painting of the view is delegated to this painter.
   */
  public void paint( Graphics aGraphics ) {
    // Surround all painting calls with a try/catch block, so that a failing paint
    // is logged instead of propagated.
    try {
      // Get all layers and let the view support update them.
      Vector all_layers = viewSupport.getAllLayers( viewSupport.getGXYView() );
      viewSupport.updateLayers( aGraphics, all_layers );

      if ( viewSupport.isDrawOffScreenImageOnPaint() ) {
        handleResize();
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress( viewSupport.getStatusListener(),
                                                                           viewSupport.getGXYView(), "" );
        updateIfNeeded( false, progress );

        // Blit the appropriate image (intermediate or offscreen).
        if ( invalidationState.isOffscreenValid() ) {
          if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
            sLogger.trace( "paint: Off screen image available, blitting off screen image" );
          }
          synchronized ( getSnapshot() ) {
            viewSupport.drawImage( offscreenImage, aGraphics, true );
          }
        }
        else {
          // Remaining content always painted directly.
          synchronized ( getSnapshot() ) {
            if ( intermediateContent == -1 ) {
              // No intermediate image and no offscreen image, paint everything directly.
              if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
                sLogger.trace( "paint: No intermediate image or off screen image, painting everything directly." );
              }
              // The background is cleared only for an opaque host, so a transparent host keeps
              // whatever lies beneath it.
              if ( viewSupport.getHostComponent().isOpaque() ) {
                viewSupport.getBackgroundPainter().paintBackground(
                    aGraphics,
                    new Rectangle(
                        0,
                        0,
                        viewSupport.getWidth(),
                        viewSupport.getHeight() ),
                    viewSupport.getBackground() );
              }
            }
            else {
              // Use the intermediate image.
              if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
                sLogger.trace( "paint: Blitting intermediate image, painting remaining content directly." );
              }
            }

            paintOffscreenContent( aGraphics, progress, 0, 1.0 );
          }
        }
        progress.end();
      }

      // Paint the controller.
      paintController( aGraphics );

    }
    catch ( Exception ex ) {
      sLogger.error( "paint: " + ex, this, ex );
    }
  }

  // ======================================
  // Nested Classes
  // ======================================

  private class InvalidationState implements Cloneable {
    private boolean panned = false;
    private int panDeltaX = 0;
    private int panDeltaY = 0;
    private boolean intermediateValid = true;
    private boolean offscreenValid = true;
    private Rectangle invalidRegion = null;
    private Rectangle invalidSelectionRegion = null;
    /**
     * Captures the painter's current intermediateContent when the state is created, so a later
     * change of that field makes isIntermediateStale report the intermediate image stale until it
     * is repainted at the new level.
     */
    private int intermediateContentLevel = intermediateContent;

    /**
     * A fresh state must report no pending work with a forced update off. All flags start valid,
     * nothing is panned and the content level matches, so needsUpdate(false) is false and the
     * InternalError never fires unless the defaults change.
     */
    public InvalidationState() {
      // This class is a bit complicated. Just check the basics...
      if ( needsUpdate( false ) ) {
        throw new InternalError();
      }
    }

    public void merge( InvalidationState aOther ) {
      // Pan offsets add up while any pan is pending. For example, pans of (5,0) and (3,-2) merge
      // to (8,-2). Without a pan the offsets are reset to zero.
      panned = panned || aOther.panned;
      if ( panned ) {
        panDeltaX += aOther.panDeltaX;
        panDeltaY += aOther.panDeltaY;
      }
      else {
        panDeltaX = 0;
        panDeltaY = 0;
      }

      // The merged state is valid only if both sides were valid. A failure in either one keeps the
      // work pending.
      intermediateValid = intermediateValid && aOther.intermediateValid;
      offscreenValid = offscreenValid && aOther.offscreenValid;

      if ( invalidRegion == null ) {
        invalidRegion = aOther.invalidRegion;
      }
      else if ( aOther.invalidRegion != null ) {
        invalidRegion = invalidRegion.union( aOther.invalidRegion );
      }

      if ( invalidSelectionRegion == null ) {
        invalidSelectionRegion = aOther.invalidSelectionRegion;
      }
      else if ( aOther.invalidSelectionRegion != null ) {
        invalidSelectionRegion = invalidSelectionRegion.union( aOther.invalidSelectionRegion );
      }

      // Two snapshots rendered at different content levels cannot be combined into one defined
      // image, so the intermediate image is forced to repaint.
      if ( intermediateContentLevel != aOther.intermediateContentLevel ) {
        // If the intermediate image was rendered with different content in different updateIfNeeded calls,
        // the resulting image is undefined. The image has to be re-rendered with the requested content.
        intermediateValid = false;
      }
    }

    public void reset() {
      setIntermediateValid( false );
      setOffscreenValid( false );
    }

    public boolean needsUpdate( boolean aForceOffscreenImageUpdate ) {
      return isIntermediateStale() || isOffscreenStale( aForceOffscreenImageUpdate );
    }

    public boolean isIntermediateStale() {
      // The intermediate image counts as valid only when there is no pending pan, and either no
      // intermediate image is used (-1) or its content is valid at the level currently requested.
      boolean valid_image = !panned && ( intermediateContent == -1 ||
                                         ( intermediateValid && intermediateContentLevel == intermediateContent ) );
      return !valid_image;
    }

    public boolean isOffscreenStale( boolean aForceOffscreenImageUpdate ) {
      // In mode 100 the offscreen image never goes stale on its own. In mode 101 it goes stale
      // only on a forced update. A pending pan always makes it stale.
      boolean valid_image = !panned && ( offscreenValid || updateMode == 100 ||
                                         ( updateMode == 101 && !aForceOffscreenImageUpdate ) );
      return !valid_image;
    }

    public int getIntermediateContent() {
      return intermediateContentLevel;
    }

    public void setIntermediateContent( int aActualIntermediateImageContent ) {
      intermediateContentLevel = aActualIntermediateImageContent;
    }

    public boolean isIntermediateValid() {
      return intermediateValid;
    }

    public void setIntermediateValid( boolean aIntermediateImageContentValid ) {
      intermediateValid = aIntermediateImageContentValid;
      // Invalidating or revalidating the intermediate image always marks the offscreen image
      // invalid, because the offscreen image is built from the intermediate one. Call
      // setIntermediateValid before setOffscreenValid wherever both are set.
      setOffscreenValid( false );
    }

    public boolean isOffscreenValid() {
      return offscreenValid;
    }

    public void setOffscreenValid( boolean aOffscreenImageContentValid ) {
      offscreenValid = aOffscreenImageContentValid;
    }

    public Rectangle getInvalidRegion() {
      return invalidRegion;
    }

    public void setInvalidRegion( Rectangle aInvalidatedRegion ) {
      invalidRegion = aInvalidatedRegion;
    }

    public Rectangle getInvalidSelectionRegion() {
      return invalidSelectionRegion;
    }

    public void setInvalidSelectionRegion( Rectangle aInvalidatedSelectionRegion ) {
      invalidSelectionRegion = aInvalidatedSelectionRegion;
    }

    public boolean isPanned() {
      return panned;
    }

    public int getPanDeltaX() {
      return panDeltaX;
    }

    public int getPanDeltaY() {
      return panDeltaY;
    }

    @Override
    protected Object clone() {
      try {
        InvalidationState clone = ( InvalidationState ) super.clone();

        // Also create clones for the mutable fields to avoid
        // any side effects.
        clone.invalidRegion = ( invalidRegion == null ) ?
                              null :
                              new Rectangle( invalidRegion );
        clone.invalidSelectionRegion = ( invalidSelectionRegion == null ) ?
                              null :
                              new Rectangle( invalidSelectionRegion );

        return clone;

      }
      catch ( CloneNotSupportedException e ) {
        // Unlikely to happen since we implement Cloneable.
        throw new InternalError();
      }
    }

    @Override
    public String toString() {
      return super.toString() +
             " valid[intermediate=" + intermediateValid + ",offscreen=" + offscreenValid +
             " panned[" + panned + ",x=" + panDeltaX + ",y=" + panDeltaY + "]" +
             " invalidRegion[" + invalidRegion + "]" +
             " invalidSelectionRegion[" + invalidSelectionRegion + "]";
    }
  }
}

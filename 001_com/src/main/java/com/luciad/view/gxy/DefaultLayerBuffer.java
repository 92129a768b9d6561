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
 * Default implementation of a {@link LayerBuffer}.
 */
class DefaultLayerBuffer implements LayerBuffer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( DefaultLayerBuffer.class.getName() );

  /**
   * The view support this buffer belongs to.
   */
  protected BufferedImageViewDelegate viewSupport;

  /**
   * Keeps track of what needs to be updated in the back buffer
   */
  private InvalidationState invalidationState = new InvalidationState();

  /**
   * Keeps track of last back up buffer size.
   */
  private Dimension lastSize = null;

  /**
   * Back buffer on which the new contents is drawn
   */
  private transient Image backImage;

  /**
   * Lock to exclude overlapping paints of the off-screen image
   */
  private Object offscreenLock = new Object();

  /**
   * Lock to guard reading and writing on the back image.
   */
  private Object bufferLock = new Object();

  /**
   * Lock to guard the updating flag
   */
  private Object updateLock = new Object();

  /**
   * 'updating' indicates whether or not this buffer is being updated. This flag
   * is set to 'true' during the execution of 'renderNewImage'. When the update operation
   * is finished, this flag is reset to 'false' and the 'updateLock' is notified.
   */
  private boolean updating = false;

  public DefaultLayerBuffer( BufferedImageViewDelegate aViewSupport ) {
    viewSupport = aViewSupport;

    // completely invalidate contents to start with
    invalidationState.invalidateAll();
  }

  // Implementations for LayerBuffer
  @Override
  public void dispose() {
    // wait for a pending update to finish
    synchronized ( updateLock ) {
      // A second dispose returns at once; a null viewSupport is also what makes updateView bail
      // out afterwards.
      if ( viewSupport == null ) {
        // dispose already called
        return;
      }
      // Waits in a loop because wait can wake spuriously; dispose only clears viewSupport once no
      // renderNewImage is running.
      while ( updating ) {
        try {
          // An interrupt is swallowed and the wait resumes, so dispose always blocks until the
          // update ends.
          updateLock.wait();
        } catch ( InterruptedException e ) {
          // do nothing
        }
      }
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Disposing" );
      }
      viewSupport = null;
    }
  }

  /**
   * Returns an object that can be locked whenever accessing the back image.
   */
  @Override
  public Object getSnapshot() {
    // Callers synchronize on this object to read the back image without racing the buffer swap and
    // image-updated event.
    return bufferLock;
  }

  /**
   * Returns the back buffer image.
   */
  @Override
  public Image getImage2( boolean aUpdateFirst ) {
    // Runs a pending update first, possibly on the calling thread, so the returned image reflects
    // the latest invalidation; the flag is ignored.
    setActive( true, false );
    synchronized ( bufferLock ) {
      // return the back image
      return backImage;
    }
  }

  /**
   * Returns a Graphics for the back buffer image.
   */
  @Override
  public Graphics getGraphics() {

    Image image;
    // Reads backImage under the lock, then calls getImage2 outside it, because getImage2 takes
    // bufferLock itself.
    synchronized ( bufferLock ) {
      image = backImage;
    }

    // if image is null then create it.
    if ( image == null ) {
      // Can still yield null, for example when the view has zero width or height and no image can
      // be created.
      image = getImage2( true );
    }

    // if still null, I give up
    return image != null ? image.getGraphics() : null;
  }

  @Override
  public void setScale( double aOldRotation, double aRotation ) {
  }

  @Override
  public void setSize( int aDeltaX, int aDeltaY ) {
  }

  @Override
  public void moveBuffer( int aX, int aY, boolean aRepaint ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "invalidatePan: repaint[" + aRepaint + "] wait[" + false + "]" );
    }

    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "invalidatePan: normal pan" );
    }

    // A pan invalidates the whole view rather than shifting the existing pixels; it also waits for
    // the update when repainting.
    invalidateRegionInternal( null, aRepaint, true );
  }

  /**
   * Signals that the corner icons in the back up buffer must be repainted.
   *
   * @param aRepaint indicates whether the actual updating of the back up buffer must occur
   *                 at this time.
   */
  @Override
  public void setBufferEnabled( boolean aRepaint ) {
    synchronized ( this ) {

      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateCornerIcons: repaint[" + aRepaint + "] wait[" + false + "]" );
      }

      // marks the whole image invalid
      invalidationState.setBackgroundValid( false );
    }

    // Even with aRepaint false, the background stays invalid and is rendered by the next setActive
    // call.
    if ( aRepaint ) {
      setActive( false, false );
    }
  }

  /**
   * Invalidates the region aClip of the back buffer, or the whole buffer when aClip is null.
   */
  private void invalidateRegionInternal( Rectangle aClip,
                                         boolean aRepaint,
                                         boolean aShouldWait ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateRegion: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
      }

      if ( aClip == null ) {
        // A null clip means the full scaled view; this replaces any smaller region collected
        // before.
        invalidationState.setInvalidRegion( new Rectangle( 0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight() ) );
      } else {
        if ( invalidationState.getInvalidRegion() != null ) {
          // Regions accumulate as a bounding union; for example (0,0,10,10) and (20,20,5,5) become
          // (0,0,25,25).
          invalidationState.setInvalidRegion( invalidationState.invalidRegion.union( aClip ) );
        } else {
          // Copied so a later change to the caller's rectangle does not alter the pending region.
          invalidationState.setInvalidRegion( new Rectangle( aClip.x, aClip.y, aClip.width, aClip.height ) );
        }
      }
      invalidationState.setBackgroundValid( false );
    }

    if ( aRepaint ) {
      // The state is changed under this object's lock, but rendering happens outside it so
      // invalidations from other threads can keep arriving.
      setActive( aShouldWait, false );
    }
  }

  /**
   * Invalidates the image when the given layer is part of the view.
   */
  private void invalidateGXYLayerInternal( ILcdGXYLayer aGXYLayer,
                                           boolean aRepaint,
                                           boolean aShouldWait ) {
    synchronized ( this ) {
      // Layers that are not in the view, and null layers, leave the state untouched, though
      // setActive still runs when aRepaint is set.
      if ( aGXYLayer != null && viewSupport.containsLayer( aGXYLayer ) ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          boolean is_background_layer = viewSupport.isBackgroundLayer( aGXYLayer );
          sLogger.trace(
              "invalidateGXYLayer: layer[" + aGXYLayer +
              "] isBackgroundLayer[" + is_background_layer +
              "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]"
          );
        }

        invalidationState.setBackgroundValid( false );
      }
    }

    if ( aRepaint ) {
      setActive( aShouldWait, false );
    }
  }

  /**
   * This method invalidates the image starting from an invalidated region on the screen.
   * The region that has to be drawn is the combination of the invalidated regions.
   */
  private void invalidateRegionLabelsInternal( Rectangle aClip,
                                               boolean aRepaint,
                                               boolean aShouldWait ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateRegionLabels: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
      }

      if ( aClip == null ) {
        invalidationState.setInvalidRegion( new Rectangle( 0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight() ) );
      } else {
        if ( invalidationState.getInvalidRegion() != null ) {
          invalidationState.setInvalidRegion( invalidationState.getInvalidRegion().union( aClip ) );
        } else {
          invalidationState.setInvalidRegion( new Rectangle( aClip.x, aClip.y, aClip.width, aClip.height ) );
        }
      }
      invalidationState.setBackgroundValid( false );
    }

    if ( aRepaint ) {
      setActive( aShouldWait, false );
    }
  }

  private void invalidateRegionSelectionInternal( Rectangle aClip,
                                                  boolean aRepaint,
                                                  boolean aShouldWait ) {
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "invalidateRegionSelection: clip[" + aClip + "] repaint[" + aRepaint + "] wait[" + aShouldWait + "]" );
      }

      if ( aClip == null ) {
        // A null clip sets the main invalid region, not the selection region, so the whole view is
        // redrawn.
        invalidationState.setInvalidRegion( new Rectangle( 0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight() ) );
      } else {
        if ( invalidationState.getInvalidSelectionRegion() != null ) {
          invalidationState.setInvalidSelectionRegion( invalidationState.getInvalidSelectionRegion().union( aClip ) );
        } else {
          invalidationState.setInvalidSelectionRegion( new Rectangle( aClip.x, aClip.y, aClip.width, aClip.height ) );
        }
      }
      invalidationState.setBackgroundValid( false );
    }

    if ( aRepaint ) {
      setActive( aShouldWait, false );
    }
  }

  /**
   * Updates the back image when the view size or the invalidation state requires it.
   *
   * @param aWait        passed on to the update of the view.
   * @param aDuringPaint Whether this method is called during the paint method.
   */
  @Override
  public void setActive( final boolean aWait, boolean aDuringPaint ) {
    InvalidationState invalidation_state_clone = null;
    synchronized ( this ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Checking if image update is needed." );
      }

      // If the view has been resized, mark everything as invalid.
      if ( lastSize == null || lastSize.width != viewSupport.getScaledWidth() || lastSize.height != viewSupport.getScaledHeight() ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Resize detected, marking everything invalid." );
        }
        invalidationState.invalidateAll();
        // Fired inside the lock on every detected resize, before the render decides whether it can
        // skip work.
        viewSupport.fireViewChange( 14, null, "View resized." );
      }

      // If still invalid
      if ( invalidationState.isInvalid() ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Invalidation state indicates that an update is required." );
        }
        // Swaps in a fresh state under the lock so new invalidations made during rendering are
        // kept for the next pass instead of being lost.
        invalidation_state_clone = (InvalidationState) invalidationState.clone();
        // lastSize is recorded when the update is taken, not when rendering succeeds; a failed
        // render does not trigger the resize event again.
        lastSize = new Dimension( viewSupport.getScaledWidth(), viewSupport.getScaledHeight() );
        invalidationState = new InvalidationState();
      }
    }

    if ( invalidation_state_clone != null ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Updating view." );
      }

      // the back image no longer matches the view size
      if ( !isImageSizeValid( backImage ) ) {
        viewSupport.backImageChanged();
      }

      // Apply changes
      updateView( invalidation_state_clone, aWait, aDuringPaint );
    } else {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "View update is not needed." );
      }
    }
  }

  /**
   * Updates the views image, such that the specified <code>InvalidationState</code> is reflected.
   * Nothing happens when this buffer has been disposed.
   * The parameter aDuringPaint indicates that this method is called during the paint()
   * method of the component.
   */
  protected void updateView( InvalidationState aInvalidationState,
                             boolean aShouldWait,
                             boolean aDuringPaint ) {
    synchronized ( updateLock ) {
      // When dispose() of this buffer has been called,
      // this method should not continue to execute.
      if ( viewSupport == null ) {
        return;
      }

      // Setting updating under updateLock, after the disposed check, is what lets dispose wait
      // until this render finishes.
      updating = true;
    }

    try {
      renderNewImage( aInvalidationState, !aDuringPaint );
    } finally {
      synchronized ( updateLock ) {
        updating = false;
        // notify threads which are waiting for 'updateLock'
        updateLock.notify();
      }
    }
  }

  /**
   * Creates the new image.
   */
  protected void renderNewImage( InvalidationState aInvalidationState, boolean aFireEventOnFinish ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "Rendering new image." );
    }

    // Do not launch any painting if current image is still valid
    if ( isUpToDate( aInvalidationState ) ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Old image seems valid, no new image needed." );
      }
      return;
    }

    Cursor cursor_to_restore = null;
    boolean shouldSetWaitCursor = viewSupport.getHostComponent() != null && viewSupport.isWaitCursorOn();
    if ( shouldSetWaitCursor ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Setting busy cursor." );
      }

      // The cursor to restore is chosen in order: default if there is no controller, then the
      // controller's cursor, then the host's current cursor.
      if ( viewSupport.getGXYController() == null ) {
        cursor_to_restore = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
      } else if ( viewSupport.getGXYController().getCursor() != null ) {
        cursor_to_restore = viewSupport.getGXYController().getCursor();
      } else {
        cursor_to_restore = viewSupport.getHostComponent().getCursor();
      }
      viewSupport.getHostComponent().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }

    final TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress( viewSupport.getStatusListener(), viewSupport.getGXYView(), "Updating View ..." );
    // An already-interrupted thread renders nothing, but progress is still ended and the cursor is
    // still restored.
    if ( !Thread.currentThread().isInterrupted() ) {
      boolean updateSuccessfully = false;
      // Draw all layers
      if ( !aInvalidationState.isBackgroundValid() ) {
        // All layer images to be invalid and repainted
        updateSuccessfully = renderAllLayers( viewSupport.getGXYView(), aInvalidationState.getInvalidRegion(), aInvalidationState, progress );
      } else {
        sLogger.trace( "Nothing to update?" );
        updateSuccessfully = true;
      }
      // Clear the invalid regions and fire an update if needed
      if ( updateSuccessfully && !Thread.currentThread().isInterrupted() ) {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Rendering of new image completed." );
        }

        // Clears only the clone; the invalidation state created in setActive keeps collecting new
        // invalidations.
        aInvalidationState.setInvalidRegion( null );
        aInvalidationState.setInvalidSelectionRegion( null );

        synchronized ( bufferLock ) {
          if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
            sLogger.trace( "Flipping front and back buffer." );
          }
          // The event is sent while holding bufferLock so that listeners which read the image
          // under getSnapshot see a finished frame.
          if ( aFireEventOnFinish ) {
            viewSupport.fireImageUpdated();
          }
        }
      } else {
        if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
          sLogger.trace( "Updating failed or interrupted." );
        }
      }
    }
    // Runs on every path except an exception from rendering, which would also leave the wait
    // cursor set.
    progress.end();

    if ( shouldSetWaitCursor ) {
      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Restoring old cursor." );
      }
      viewSupport.getHostComponent().setCursor( cursor_to_restore );
    }
  }

  private Graphics prepareGraphics( Rectangle aClip ) {
    // The back image is recreated lazily on the render thread; a size mismatch throws the old
    // pixels away.
    if ( !isImageSizeValid( backImage ) ) {
      // create new graphics context with dimensions matching the current view
      backImage = viewSupport.createImage( viewSupport.getScaledWidth(), viewSupport.getScaledHeight() );
      // call callback to indicate that back buffer has been modified
      viewSupport.backImageChanged();

      // createImage may give null for a zero-sized view; the caller then treats the render as
      // failed.
      if ( !isImageSizeValid( backImage ) ) {
        return null; // can not paint
      }
    }

    // Create a graphics context for the image.
    Graphics image_graphics = viewSupport.createImageGraphics( backImage );

    if ( aClip == null ) {
      aClip = new Rectangle( 0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight() );
    }

    // Clear the clip region with the background color.
    viewSupport.getGraphicsHelper().fillBackground( image_graphics, aClip, viewSupport.getBackground() );

    // Background is filled before the clip is set, but only over aClip, so the result is the same.
    image_graphics.setColor( viewSupport.getForeground() );
    image_graphics.setClip( aClip );
    return image_graphics;
  }

  private boolean isImageSizeValid( Image aImage ) {
    return ( aImage != null && aImage.getWidth( null ) == viewSupport.getScaledWidth() && aImage.getHeight( null ) == viewSupport.getScaledHeight() );
  }

  /**
   * Check whether the image is valid for all layers
   */
  private boolean isUpToDate( InvalidationState aInvalidationState ) {
    if ( !isImageSizeValid( backImage ) ) {
      aInvalidationState.setBackgroundValid( false );
    }

    return !aInvalidationState.isInvalid();
  }

  /**
   * Returns {@code true} if the rendering was performed successfully, {@code false} otherwise.
   */
  private boolean renderAllLayers( ILcdGXYView aGXYView,
                                   Rectangle aClip,
                                   InvalidationState aInvalidationState,
                                   TLcdStatusEvent.Progress aProgress ) {
    if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
      sLogger.trace( "Updating background." );
    }
    Rectangle clip = aClip;
    if ( clip == null ) {
      clip = new Rectangle( 0, 0, viewSupport.getScaledWidth(), viewSupport.getScaledHeight() );
    }
    // A zero-sized view fails the render, so backgroundValid stays false and the next setActive
    // tries again.
    if ( clip.width == 0 || clip.height == 0 ) {
      // Return when the clip has no size.
      return false;
    }

    Graphics graphics = prepareGraphics( clip );
    if ( graphics == null ) {
      return false;
    }

    try {
      // all layers
      Vector all_layers = viewSupport.getAllLayers( aGXYView );

      viewSupport.prepareLayers( graphics, all_layers );

      // The cached background layers.
      Vector background_layers = viewSupport.getLayers( aGXYView, 0, viewSupport.getNumberOfCachedBackgroundLayers() );

      viewSupport.preparePaint( graphics );

      // Progress is split into quarters: background 0–0.25, bodies 0.25–0.5, then two passes over
      // all layers for 0.5–0.75 and 0.75–1.0.
      viewSupport.paintLayers( graphics, background_layers, 5, aProgress, 0.0, 0.25 );

      // An interrupt between passes returns false before backgroundValid is set, so the clone
      // stays invalid and no image-updated event fires.
      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }

      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Updating bodies." );
      }

      // The layers above the cached background layers.
      Vector non_background_layers =
          viewSupport.getLayers( aGXYView, viewSupport.getNumberOfCachedBackgroundLayers(), aGXYView.layerCount() );

      viewSupport.paintLayers( graphics, non_background_layers, 5, aProgress, 0.25, 0.25 );

      if ( Thread.currentThread().isInterrupted() ) {
        return false;
      }

      if ( BufferedImageViewDelegate.sLogger.isTraceEnabled() ) {
        sLogger.trace( "Updating offscreen." );
      }

      // offscreenLock keeps two threads from running the final passes on the shared back image at
      // the same time.
      synchronized ( offscreenLock ) {
        viewSupport.paintLayers( graphics, all_layers, 17, aProgress, 0.5, 0.25 );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }

        int mode = 30;
        viewSupport.paintLayers( graphics, all_layers, mode, aProgress, 0.75, 0.25 );

        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }

        viewSupport.paintOverlays( graphics );

        viewSupport.paintDecorations( graphics );
        if ( Thread.currentThread().isInterrupted() ) {
          return false;
        }
      }
    } finally {
      // Disposed in finally because every interrupt return above leaves the Graphics open.
      graphics.dispose();
    }
    // Set only after every pass completes without an interrupt.
    aInvalidationState.setBackgroundValid( true );
    return true;
  }

  /**
   * Invalidate the whole contents of the off-screen buffer and paint.
   */
  @Override
  public void invalidate( boolean aRepaint ) {
    invalidateRegionInternal( null, aRepaint, false );
  }

  /**
   * Invalidates the image when the given layer is part of the view.
   */
  @Override
  public void updateLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint ) {
    invalidateGXYLayerInternal( aGXYLayer, aRepaint, false );
  }

  @Override
  public void removeLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint ) {
    // Removal waits for the render, unlike updateLayer.
    invalidateGXYLayerInternal( aGXYLayer, aRepaint, true );
  }

  /**
   * Invalidate the region aClip on the back buffer.
   */
  @Override
  public void invalidateRegion( Rectangle aClip, boolean aRepaint ) {
    invalidateRegionInternal( aClip, aRepaint, false );
  }

  /**
   * Invalidate the region aClip on the back buffer.
   */
  @Override
  public void refreshRegion( Rectangle aClip, boolean aRepaint ) {
    invalidateRegionInternal( aClip, aRepaint, true );
  }

  @Override
  public void updateRegion( Rectangle aClip, boolean aRepaint ) {
    invalidateRegionLabelsInternal( aClip, aRepaint, false );
  }

  @Override
  public void clearRegion( Rectangle aClip, boolean aRepaint ) {
    invalidateRegionLabelsInternal( aClip, aRepaint, true );
  }

  @Override
  public void paintRegion( Rectangle aClip, boolean aRepaint ) {
    invalidateRegionSelectionInternal( aClip, aRepaint, false );
  }

  @Override
  public void repaintRegion( Rectangle aClip, boolean aRepaint ) {
    invalidateRegionSelectionInternal( aClip, aRepaint, true );
  }

  /**
   * A helper class to keep track of what exactly needs to be updated
   * in the back buffer.
   */
  static class InvalidationState implements Cloneable {
    // A flag indicating whether or not a view-pan has occured after the last update
    private boolean panned = false;
    // Stores the amount of pan.
    private int panX = 0;
    private int panY = 0;
    // A flag indicating whether the background layers are up-to-date
    private boolean backgroundValid = true;
    // A flag indicating whether the bodie-layers are up-to-date
    private boolean bodiesValid = true;
    // A flag indicating whether the off-screen layers are up-to-date
    private boolean offscreenValid = true;
    // A flag indicating whether the cornerIcon layers are up-to-date
    private boolean cornerIconsValid = true;
    // The region to be invalidated
    private Rectangle invalidRegion = null;
    // The region where selection must be repeated
    private Rectangle invalidSelectionRegion = null;

    private Vector layerList = new Vector();

    public InvalidationState() {
      // The defaults must describe a fully valid state; a fresh instance is what setActive swaps
      // in after taking a snapshot.
      if ( isInvalid() ) {
        throw new InternalError();
      }
    }

    public void invalidateAll() {
      setBackgroundValid( false );
    }

    public boolean isInvalid() {
      return ( panned ||
               !backgroundValid ||
               !bodiesValid ||
               !offscreenValid ||
               !cornerIconsValid ||
               invalidRegion != null ||
               invalidSelectionRegion != null );
    }

    public boolean isBackgroundValid() {
      return backgroundValid;
    }

    public void setBackgroundValid( boolean aImageValid ) {
      backgroundValid = aImageValid;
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

    @Override
    protected Object clone() {
      try {
        InvalidationState clone = (InvalidationState) super.clone();
        // The regions are deep-copied because callers grow them through setInvalidRegion;
        // layerList is shared between the copies.
        clone.invalidRegion = ( invalidRegion == null ) ? null : new Rectangle( invalidRegion );
        clone.invalidSelectionRegion = ( invalidSelectionRegion == null ) ? null : new Rectangle( invalidSelectionRegion );
        return clone;
      } catch ( CloneNotSupportedException e ) {
        // can not happen
        throw new InternalError();
      }
    }

    @Override
    public String toString() {
      return super.toString() +
             " valid[background=" + backgroundValid +
             ",bodies=" + bodiesValid +
             ",offscreen=" + offscreenValid +
             ",cornericons=" + cornerIconsValid +
             "] panned[" + panned + ",x=" + panX + ",y=" + panY +
             "] invalidRegion[" + invalidRegion +
             "] invalidSelectionRegion[" + invalidSelectionRegion + "]";
    }
  }

}

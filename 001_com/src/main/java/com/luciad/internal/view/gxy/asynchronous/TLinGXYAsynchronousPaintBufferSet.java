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
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of <code>ILinGXYAsynchronousPaintBufferSet</code> that maintains one
 * buffer that is painted on, and one buffer for each layer mode. When painting has finished, the
 * images of the painted buffer and the buffer of the mode are swapped.
 *
 * @see TLinGXYAsynchronousPaintBuffer
 */
public class TLinGXYAsynchronousPaintBufferSet extends ALinGXYAsynchronousPaintBufferSet {

  /**
   * Trace logging here reports buffer flips and per-layer asynchronous paints.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinGXYAsynchronousPaintBufferSet.class.getName() );

  private final TLinGXYAsynchronousView asynchronousView;
  private final TLinGXYAsynchronousPaintBuffer paintBuffer;
  /**
   * One buffer per layer mode, created lazily by getBuffer and dropped by reset.
   */
  private final Hashtable<Integer, TLinGXYAsynchronousPaintBuffer> buffers = new Hashtable<Integer, TLinGXYAsynchronousPaintBuffer>();
  /**
   * When true, paintFromBuffer may show a partly painted result of the buffer being painted on.
   */
  private boolean directAccess = false;
  private boolean aborted = false;
  private ILcdGXYAsynchronousLayerWrapper layerWrapper = null;

  /**
   * Construct a <code>TLinGXYAsynchronousPaintBufferSet</code> as an entry to the
   * <code>ILcdGXYView</code> passed as the first argument.
   *
   * @param aSynchronousView The <code>ILcdGXYView</code> that may be updated while asynchronous
   *                         painting takes place.
   * @param aDirectAccess    Whether <code>paintFromBuffer</code> may paint directly from the buffer
   *                         that is painted on when its mode matches.
   * @param aEventSource     The object that raises asynchronous paint events.
   */
  public TLinGXYAsynchronousPaintBufferSet( ILcdGXYView aSynchronousView, boolean aDirectAccess, Object aEventSource ) {
    super( aEventSource );
    this.paintBuffer = new TLinGXYAsynchronousPaintBuffer();
    this.asynchronousView = new TLinGXYAsynchronousView( aSynchronousView, paintBuffer );
    this.directAccess = aDirectAccess;
  }

  /**
   * Returns the <code>TLinGXYAsynchronousPaintBuffer</code> associated with the given mode.
   * If no paint buffer exists for that mode, it creates one.
   *
   * @param aMode an <code>ILcdGXYLayer</code> mode.
   * @return the corresponding <code>TLinGXYAsynchronousPaintBuffer</code>
   */
  protected synchronized TLinGXYAsynchronousPaintBuffer getBuffer( int aMode ) {
    //--- setup new paint buffer for the mode
    if ( !buffers.containsKey( new Integer( aMode ) ) ) {
      TLinGXYAsynchronousPaintBuffer buffer = new TLinGXYAsynchronousPaintBuffer();
      buffers.put( new Integer( aMode ), buffer );
    }
      // Always returns a non-null buffer, because the entry was created above if absent.
      return buffers.get( new Integer( aMode ) );
  }

  @Override
  public synchronized void reset() {
    // Clearing the map discards all stored results, so paintFromBuffer draws nothing until the
    // next flip, since new buffers have a null view state.
    buffers.clear();
    asynchronousView.reset();
  }

  private synchronized void flipBuffer( final int aMode ) {
      // When aborted, the freshly painted image is not shown and the previous result for this mode
      // is kept.
      if ( canFlipAsynchronousBuffer() ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Flipping buffer for mode " + TLcdGXYLayer.modeToString( aMode ) );
      }

      TLinGXYAsynchronousPaintBuffer buffer = this.getBuffer( aMode );
      // The view state is set before the images are swapped, so the mode buffer's size matches the
      // image it is about to receive.
      buffer.setViewState( this.paintBuffer.getViewState(), maxBufferDimension() );

      BufferedImage image = this.paintBuffer.getImage();
      VolatileImage volatileImage = this.paintBuffer.getVolatileImage();
      // We simply set the images of the buffers, instead of copying the images.
      this.paintBuffer.setImage( buffer.getImage() );
      // Swapping references rather than copying pixels makes the flip cheap; the old mode image
      // becomes the next painting target.
      this.paintBuffer.setVolatileImage( buffer.getVolatileImage() );
      buffer.setImage( image );
      buffer.setVolatileImage( volatileImage );
      // A mode of -1 ensures direct access no longer matches any mode until the next paintOnBuffer
      // sets one.
      this.paintBuffer.setMode( -1 );
      }
  }

  /**
   * Checks if the asynchronous buffer can be flipped. If this method returns false, the rendered
   * buffer contents will not become visible in the application.
   * Subclasses wishing to ensure some part of the asynchronously rendered image content does not
   * become visible in the application should override this method and set the method result to true only
   * when the application's drawing operations have finished rendering the asynchronous buffer
   * contents.
   *
   * @return True if the buffer may be flipped, false otherwise.
   */
  protected boolean canFlipAsynchronousBuffer() {
    return !aborted;
  }

  @Override
  public synchronized ILcdGXYView getAsynchronousView() {
    return asynchronousView;
  }

  /**
   * Finds the maximum width and height of all buffers in the buffer set
   *
   * @return a <code>Dimension</code> with the maximum width and height
   */
  private synchronized Dimension maxBufferDimension() {
    // With no view states the result is 0x0, which places no lower bound on the image size.
    int maxHeight = 0;
    int maxWidth = 0;

    for ( Iterator i = this.buffers.values().iterator(); i.hasNext(); ) {
      TLinGXYAsynchronousPaintBuffer buffer = (TLinGXYAsynchronousPaintBuffer) i.next();
      if ( buffer.getViewState() != null ) {
        TLinGXYViewState viewState = (TLinGXYViewState) buffer.getViewState();
        maxWidth = Math.max( viewState.getScaledWidth(), maxWidth );
        maxHeight = Math.max( viewState.getScaledHeight(), maxHeight );
      }
    }
    return new Dimension( maxWidth, maxHeight );
  }

  private synchronized Graphics2D createBufferGraphics( TLinGXYViewState aViewState ) {
    Graphics2D g = this.paintBuffer.getImage().createGraphics();
    // The density scale lets layers paint in view units while the image holds scaled pixels; for
    // example, a factor of 2 maps a 100-unit line to 200 pixels.
    g.scale( aViewState.getDensityFactor(), aViewState.getDensityFactor() );

    // Use the anti aliased setting of the view state of the paint buffer
    TLinGXYViewState state = this.paintBuffer.getViewState();
    if ( state.isAntiAliased() ) {
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON );
    }

    // The clip is in view units, applied after the density scale.
    g.clipRect( 0, 0,  state.getWidth(), state.getHeight() );
    return g;
  }

  @Override
  public synchronized void applyViewState( TLinGXYViewState aViewState ) {
    aViewState.applyToView( this.asynchronousView );
  }

  @Override
  public synchronized void paintFromBuffer( Graphics aGraphics,
                                            int aMode,
                                            ILcdGXYView aView ) {

    TLinGXYAsynchronousPaintBuffer oldBuffer;
    //--- with direct access, paint from the buffer being painted on if its mode matches
    if ( this.directAccess && this.paintBuffer.getMode() == aMode ) {
      oldBuffer = this.paintBuffer;
    } else {
      oldBuffer = this.getBuffer( aMode );
    }
    TLinGXYViewState oldViewState = oldBuffer.getViewState();

    //--- only paint the buffer if the world crs of the current view equals the old one
    if ( oldViewState == null ) {
      return;
    }
    // A buffer painted in another world reference cannot be reprojected by an affine transform, so
    // it is skipped.
    if ( !oldViewState.getXYWorldReference().equals( aView.getXYWorldReference() ) ) {
      return;
    }
    //--- Calculate transform
    ILcdGXYViewXYWorldTransformation transformation
        = aView.getGXYViewXYWorldTransformation();
    // Take into account the translation and rotation
    Graphics2D graphics = (Graphics2D) aGraphics.create();
    ILcdPoint oldWorldOrigin = oldViewState.getWorldOrigin();
    Point oldViewOrigin = new Point();
    transformation.worldPoint2viewAWTPointSFCT( oldWorldOrigin, oldViewOrigin );
    // The transform maps the old buffer onto the current view: move to where the old world origin
    // now lies, then rescale by the ratio of scales (for example, the current scale is 2 and the
    // old one is 1, so it draws at twice the size), then rotate by the rotation difference, then
    // undo the old view origin.
    graphics.translate( oldViewOrigin.x, oldViewOrigin.y );
    graphics.scale( TLinGXYViewUtil.getScaleX( aView ) / oldViewState.getScaleX(), TLinGXYViewUtil.getScaleY( aView ) / oldViewState.getScaleY() );

    if ( aView instanceof ILcdRotationCapableGXYView ) {
      ILcdRotationCapableGXYView rotationCapableGXYView = (ILcdRotationCapableGXYView) aView;
      double rotation = rotationCapableGXYView.getRotation() - oldViewState.getRotation();
      graphics.rotate( Math.toRadians(-1 * rotation ) );
    }
    graphics.translate( -1 * oldViewState.getViewOrigin().x, -1 * oldViewState.getViewOrigin().y );
    // Clip to the bounds of the buffer
    graphics.clipRect( 0, 0, oldViewState.getWidth(), oldViewState.getHeight() );
    // This is applied last because the buffer image is in density-scaled pixels, while the clip
    // above is in view units.
    graphics.scale( 1.0 / oldViewState.getDensityFactor(), 1.0 / oldViewState.getDensityFactor() );
    oldBuffer.paint( graphics, aView );
    graphics.dispose();
  }

  @Override
  public void paintOnBuffer( TLinGXYViewState aViewState, int aMode, List aLayers ) {
    synchronized ( this ) {
      // Don't paint if painting has been aborted
      if ( aborted ) {
        return;
      }

      // Setup runs under the lock so abort, reset and paintFromBuffer never see a half-initialised
      // paint buffer.
      aViewState.applyToView( asynchronousView );
      paintBuffer.setViewState( aViewState, maxBufferDimension() );
      paintBuffer.setMode( aMode );
      clearPaintBuffer();
    }

    // A layer whose failure the exception handler does not accept stops the remaining layers, but
    // the buffer is still flipped below.
    boolean stop_painting = false;

    // Paint all layers from the list on the buffer but NOT IN THE SYNCHRONOUS THREAD
    for ( Iterator layers = aLayers.iterator(); layers.hasNext() && !stop_painting; ) {
      ILcdGXYLayer gxyLayer;
      synchronized ( this ) {
        if ( aborted ) {
          return;
        }
        // The current wrapper is stored so abort can call stopPainting on it from another thread.
        layerWrapper = (ILcdGXYAsynchronousLayerWrapper) layers.next();
        // Notify that painting of this layer starts
        notifyGXYAsynchronousPaintListeners( layerWrapper, 1, asynchronousView.getSynchronousView() );
        gxyLayer = layerWrapper.getGXYLayer();
      }
      // Painting runs outside this object's lock, so paintFromBuffer on the display thread is not
      // blocked for the duration of a layer paint.
      if ( !paintLayerAsynchronously( gxyLayer, aMode, aViewState ) ) {
        stop_painting = true;
      }
      synchronized ( this ) {
        // Notify that painting of this layer has ended
        notifyGXYAsynchronousPaintListeners( layerWrapper, 2, asynchronousView.getSynchronousView() );
        layerWrapper = null;
      }
    }
    paintBuffer.makeVolatile( asynchronousView.getSynchronousView() );
    // An interrupted painting thread leaves the previously shown result in place.
    if ( !Thread.currentThread().isInterrupted() ) {
      flipBuffer( aMode );
    }
  }

  private boolean paintLayerAsynchronously( ILcdGXYLayer aLayer, int aMode, TLinGXYViewState aViewState ) {
    // The model read lock is taken before the layer monitor; code locking in the opposite order
    // could deadlock with this.
    try ( TLcdLockUtil.Lock lock = TLcdLockUtil.readLock( aLayer.getModel() ) ) {
      synchronized ( aLayer ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Asynchronously painting layer " + aLayer.getLabel() + "/" + aLayer.hashCode() + " with mode " + TLcdGXYLayer.modeToString( aMode ) +
                         " in thread " + Thread.currentThread().getName() );
        }

        Graphics2D graphics = createBufferGraphics( aViewState );
        graphics.setPaintMode();
        paint( aLayer, aMode, graphics, getAsynchronousView() );
        graphics.dispose();
      }
    } catch (Exception e) {
      // Exceptions go to the view's handler; a false result aborts the rest of this paint session.
      if ( !getAsynchronousView().getPaintExceptionHandler().handlePaintException( e, aLayer) ) {
        return false;
      }
    }
    return true;
  }

  protected void paint( ILcdGXYLayer aLayer, int aMode, Graphics2D aGraphics, ILcdGXYView aView ) {
    aLayer.paint( aGraphics, aMode, aView );
  }

  private synchronized void clearPaintBuffer() {
    BufferedImage image = paintBuffer.getImage();
    Graphics2D graphics = image.createGraphics();
    clearAsynchronousBuffer( graphics, paintBuffer, asynchronousView );
    graphics.dispose();
  }

  /**
   * Clears the contents of the asynchronous paint buffer using the given graphics.<p>
   *
   * @param aGraphics           The graphics of the image of the buffer to clear.
   * @param aAsynchronousBuffer The buffer to clear.
   * @param aAsynchronousView   The asynchronous view of the buffer.
   */
  protected void clearAsynchronousBuffer( Graphics2D aGraphics,
                                          TLinGXYAsynchronousPaintBuffer aAsynchronousBuffer,
                                          TLinGXYAsynchronousView aAsynchronousView ) {
    // SRC composite replaces pixels, including alpha, so the buffer becomes fully transparent
    // instead of blending with the fully transparent colour.
    aGraphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
    aGraphics.setColor( new Color( 0, 0, 0, 0 ) );
    // The size comes from the asynchronous view, to which the current view state was just applied.
    aGraphics.fillRect( 0, 0, asynchronousView.getScaledWidth(), asynchronousView.getScaledHeight() );
  }

  /**
   * Indicates whether <code>paintFromBuffer</code> may paint directly from the buffer that is
   * painted on when its mode matches.
   *
   * @param aDirectAccess <code>true</code> to allow painting directly from the buffer that is
   *                      painted on, <code>false</code> otherwise.
   */
  public synchronized void setDirectAccess( boolean aDirectAccess ) {
    directAccess = aDirectAccess;
  }

  @Override
  public synchronized void abort() {
    // The flag is checked before and between layers, while stopPainting interrupts the layer in
    // progress. It stays set until resetAbort.
    aborted = true;
    // Stop the layer that is currently painting
    if ( layerWrapper != null ) {
      layerWrapper.stopPainting();
    }
  }

  @Override
  public synchronized void resetAbort() {
    aborted = false;
  }
}

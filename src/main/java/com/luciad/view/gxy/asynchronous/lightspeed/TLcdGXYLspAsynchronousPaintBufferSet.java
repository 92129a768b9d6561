/*
 * Renders the Lightspeed layers behind a list of GXY/Lightspeed layer wrappers into an offscreen
 * Lightspeed view and keeps the captured result as one image per paint mode, so a GXY view can
 * later paint from it. paintOnBuffer applies a view state to the offscreen view, clears the
 * working buffer, syncs the view's layers with the list, renders, screenshots into the working
 * buffer and then swaps that image into the buffer for the mode. paintFromBuffer draws a mode's
 * image into a GXY view, correcting for changes in origin, scale and rotation since it was
 * painted. Most methods synchronize on this set, and the offscreen view accepts calls only from
 * the EDT or from threads whose name contains "Asynchronous Paint Thread".
 */
package com.luciad.view.gxy.asynchronous.lightspeed;

import com.luciad.internal.view.gxy.asynchronous.ALinGXYAsynchronousPaintBufferSet;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousPaintBuffer;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYViewState;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.ViewSupportCallbacks;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.lightspeed.TLspOffscreenView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspViewBuilder;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location.TLspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspPaintableLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class TLcdGXYLspAsynchronousPaintBufferSet extends ALinGXYAsynchronousPaintBufferSet {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYLspAsynchronousPaintBufferSet.class.getName() );

  /**
   * Supplies the initial size of the offscreen view, acts as the source view in paint
   * notifications and receives rendering failures through its paint exception handler.
   */
  private final ILcdGXYView synchronousView;
  private TLspOffscreenView offscreenView;
  /**
   * Working buffer that each render is captured into; after a successful render its image is
   * swapped with the mode buffer's, so it is not tied to a mode.
   */
  private final TLinGXYAsynchronousPaintBuffer paintBuffer;
  /**
   * Per-mode buffers, created lazily by getBuffer and emptied by reset and destroy.
   */
  private final Hashtable<Integer, TLinGXYAsynchronousPaintBuffer> buffersByMode = new Hashtable<Integer, TLinGXYAsynchronousPaintBuffer>();

  public TLcdGXYLspAsynchronousPaintBufferSet( ILcdGXYView aSynchronousView, Object aEventSource ) {
    super( aEventSource );
    synchronousView = aSynchronousView;
    paintBuffer = createBuffer();
    initOffscreenView( aSynchronousView.getWidth(), aSynchronousView.getHeight() );
  }

  /**
   * ABGR keeps an alpha channel, so unpainted pixels stay transparent when the image is drawn over
   * other content.
   */
  private TLinGXYAsynchronousPaintBuffer createBuffer() {
    return new TLinGXYAsynchronousPaintBuffer( BufferedImage.TYPE_4BYTE_ABGR );
  }

  @Override
  public void destroy() {
    super.destroy();
    offscreenView.destroy();
    buffersByMode.clear();
  }

  /**
   * Any existing offscreen view is destroyed before it is replaced.
   */
  private synchronized void initOffscreenView( int aWidth, int aHeight ) {
    if ( offscreenView != null ) {
      offscreenView.destroy();
    }

    offscreenView = TLspViewBuilder.newBuilder().size( aWidth, aHeight ).executorThreadCount( 0 ).buildOffscreenView();
    // only the EDT and the asynchronous paint thread may access the offscreen view
    TLinViewFriendly.getViewSupportAccessor().access( offscreenView ).
        setThreadAssertion( new ViewSupportCallbacks() {
          // Checked on access to the offscreen view; a thread is accepted only if it is the EDT or
          // its name contains the asynchronous paint thread marker.
          @Override
          public boolean isCurrentThreadAllowed( boolean aFromSupport ) {
            return EventQueue.isDispatchThread() || Thread.currentThread().getName().contains( "Asynchronous Paint Thread" );
          }

          @Override
          public String getThreadViolationMessage( Object aAccessedObject ) {
            return "Lightspeed buffer " + aAccessedObject + " can only be manipulated from the EDT or asynchronous paint thread, but got " + Thread.currentThread();
          }
        } );

    offscreenView.setAutoUpdate( false ); //disable auto updater because we will update the view manually
    offscreenView.setViewXYZWorldTransformation( new TLspViewXYZWorldTransformation2D( offscreenView ) );
    offscreenView.getRootNode().setInitialLayerIndexProvider( null ); //use the default add index for added layers
    offscreenView.setBackground( new Color( 0, 0, 0, 0 ) ); //transparent background

    // Creates a dummy label placer that does nothing to spare calculations for localizing the labels and does not store the label locations
    offscreenView.setLabelPlacer( new DummyLabelPlacer() );
  }

  /**
   * Returns true while the drawable has no GL information yet, since no profile can be checked.
   * Otherwise it returns false as soon as one wrapped Lightspeed layer that is paintable needs an
   * OpenGL profile the drawable does not support; other list entries are ignored, and an empty
   * list gives true.
   */
  public boolean areLayersCompatible( List aLayers ) {
    ILcdGLDrawable glDrawable = offscreenView.getGLDrawable();
    if ( glDrawable.getGLInformation() == null ) {
      return true;
    }
    for ( Object unknownLayer : aLayers ) {
      if ( unknownLayer instanceof TLcdGXYLspAsynchronousLayerWrapper ) {
        TLcdGXYLspAsynchronousLayerWrapper layerWrapper = (TLcdGXYLspAsynchronousLayerWrapper) unknownLayer;
        ILspLayer iLayer = layerWrapper.getLspLayer();
        if ( iLayer instanceof ILspPaintableLayer ) {
          ILspPaintableLayer layer = (ILspPaintableLayer) iLayer;
          TLspOpenGLProfile profile = layer.getRequiredOpenGLProfile();
          if ( !profile.isCompatible( glDrawable ) ) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Creates the buffer on first request for a mode and returns that same buffer afterwards; for
   * example, two calls with mode 2 yield one buffer, and getModeCount grows by one.
   */
  protected synchronized TLinGXYAsynchronousPaintBuffer getBuffer( int aMode ) {
    if ( !buffersByMode.containsKey( new Integer( aMode ) ) ) {
      TLinGXYAsynchronousPaintBuffer buffer = createBuffer();
      buffersByMode.put( aMode, buffer );
    }
    return buffersByMode.get( new Integer( aMode ) );
  }

  /**
   * Clearing the offscreen layers means the next syncLayers adds every layer again.
   */
  public synchronized void reset() {
    buffersByMode.clear();
    offscreenView.removeAllLayers();
  }

  /**
   * Swaps images instead of copying pixels: the mode buffer takes the freshly captured image and
   * the working view state, and the working buffer keeps the mode's old image to draw into next
   * time. Mode -1 marks the working buffer as not belonging to any mode.
   */
  private synchronized void flipBuffer( int aMode ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Flipping buffer for mode " + TLcdGXYLayer.modeToString( aMode ) );
    }
    TLinGXYAsynchronousPaintBuffer buffer = getBuffer( aMode );
    buffer.setViewState( paintBuffer.getViewState(), getMaxBufferSize() );
    BufferedImage image = paintBuffer.getImage();
    paintBuffer.setImage( buffer.getImage() );
    buffer.setImage( image );
    paintBuffer.setMode( -1 );
  }

  public synchronized ILcdGXYView getAsynchronousView() {
    return null;
  }

  /**
   * Width and height are maximised independently over buffers that have a view state; buffers of
   * 800x600 and 1024x400 give 1024x600, and no such buffers give 0x0.
   */
  private synchronized Dimension getMaxBufferSize() {
    TLinGXYAsynchronousPaintBuffer buffer;
    int maxHeight = 0;
    int maxWidth = 0;
    for ( Iterator iter = buffersByMode.values().iterator(); iter.hasNext(); ) {
      buffer = (TLinGXYAsynchronousPaintBuffer) iter.next();
      if ( buffer.getViewState() != null ) {
        maxWidth = Math.max( buffer.getViewState().getWidth(), maxWidth );
        maxHeight = Math.max( buffer.getViewState().getHeight(), maxHeight );
      }
    }
    return new Dimension( maxWidth, maxHeight );
  }

  public synchronized void applyViewState( TLinGXYViewState aViewState ) {
    applyViewStateToView( aViewState );
  }

  public synchronized int getModeCount() {
    return buffersByMode.size();
  }

  /**
   * Draws nothing if the mode was never painted or the view now uses a different world reference.
   * The transform moves the old world origin to its current view position, scales by current scale
   * over old scale (old 2, new 4 draws the image at twice its size), rotates by the rotation
   * difference, then shifts by the old view origin so that image pixel lands on the world origin;
   * drawing is clipped to the old buffer size on a copy of the graphics.
   */
  public synchronized void paintFromBuffer( Graphics aGraphics, int aMode, ILcdGXYView aView ) {
    TLinGXYAsynchronousPaintBuffer oldBuffer = getBuffer( aMode );
    TLinGXYViewState oldViewState = oldBuffer.getViewState();
    if ( oldViewState == null ) {
      return;
    }
    if ( !oldViewState.getXYWorldReference().equals( aView.getXYWorldReference() ) ) {
      return;
    }
    ILcdGXYViewXYWorldTransformation transformation = aView.getGXYViewXYWorldTransformation();
    Graphics2D graphics = (Graphics2D) aGraphics.create();

    ILcdPoint oldWorldOrigin = oldViewState.getWorldOrigin();
    Point oldViewOrigin = new Point();
    transformation.worldPoint2viewAWTPointSFCT( oldWorldOrigin, oldViewOrigin );
    graphics.translate( oldViewOrigin.x, oldViewOrigin.y );
    graphics.scale( aView.getScale() / oldViewState.getScaleX(), aView.getScale() / oldViewState.getScaleY() );
    if ( aView instanceof ILcdRotationCapableGXYView ) {
      double rotation = ( (ILcdRotationCapableGXYView) aView ).getRotation() - oldViewState.getRotation();
      graphics.rotate( Math.toRadians( -1.0 * rotation ) );
    }
    graphics.translate( -1 * oldViewState.getViewOrigin().x, -1 * oldViewState.getViewOrigin().y );
    graphics.clipRect( 0, 0, oldViewState.getWidth(), oldViewState.getHeight() );

    graphics.drawImage( oldBuffer.getImage(), 0, 0, null );
    graphics.dispose();
  }

  /**
   * Every list element must be a TLcdGXYLspAsynchronousLayerWrapper, or the casts fail. Each layer
   * is notified before rendering and again in the finally block, so the second notification
   * happens even when rendering fails.
   */
  public void paintOnBuffer( TLinGXYViewState aViewState, int aMode, List aLayers ) {
    synchronized ( this ) {
      applyViewStateToView( aViewState );
      paintBuffer.setViewState( aViewState, getMaxBufferSize() );
      paintBuffer.setMode( aMode );
      clearPaintBuffer();
    }
    // Layer syncing runs outside the lock held for the view state setup above.
    syncLayers( aLayers ); //this will add/remove layers

    for (Object o : aLayers) {
      synchronized (this) {
        TLcdGXYLspAsynchronousLayerWrapper wrapper = (TLcdGXYLspAsynchronousLayerWrapper) o;
        notifyGXYAsynchronousPaintListeners( wrapper, 1, synchronousView );
      }
    }

    try {
      offscreenView.display( true );

      try {
        // The GL context is made current for the screenshot and released in the finally block even
        // if the screenshot throws.
        offscreenView.getGLDrawable().makeCurrent();
        BufferedImage image = paintBuffer.getImage();
        TLinViewUtilitiesInternal.screenshot( offscreenView.getGLDrawable(), image );
      }
      finally {
        offscreenView.getGLDrawable().release();
      }
      // Flipping happens only after a successful capture, so on failure the mode buffer keeps its
      // previous image.
      flipBuffer( aMode );
    }
    catch ( RuntimeException e ) {
      // The exception goes to the synchronous view's handler and the method returns without
      // flipping; the finally block still notifies the layers.
      synchronousView.getPaintExceptionHandler().handlePaintException( e, null );
      return;
    }
    finally {
      for (Object o : aLayers) {
        synchronized (this) {
          ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) o;
          notifyGXYAsynchronousPaintListeners( wrapper, 2, synchronousView );
        }
      }
    }
  }

  private synchronized void clearPaintBuffer() {
    clearImage( paintBuffer.getImage() );
  }

  /**
   * SRC composite makes the transparent fill replace pixels; with the default blending an alpha of
   * zero would leave the old content. The filled area is the offscreen view's size.
   */
  protected void clearImage( BufferedImage aImage ) {
    Graphics2D graphics = aImage.createGraphics();
    graphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
    graphics.setColor( new Color( 0, 0, 0, 0 ) );
    graphics.fillRect( 0, 0, offscreenView.getWidth(), offscreenView.getHeight() );
    graphics.dispose();
  }

  public synchronized void abort() {
  }

  public synchronized void resetAbort() {
  }

  /**
   * The view state's world reference must be an ILcdXYZWorldReference. The transformation size is
   * set before lookAt, so it uses the current offscreen dimensions.
   */
  private void applyViewStateToView( TLinGXYViewState aViewState ) {
    ILcdXYZWorldReference xyWorldReference = (ILcdXYZWorldReference) aViewState.getXYWorldReference();

    offscreenView.setXYZWorldReference( xyWorldReference );
    TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) offscreenView.getViewXYZWorldTransformation();
    v2w.setSize( offscreenView.getWidth(), offscreenView.getHeight() );
    v2w.lookAt( aViewState.getWorldOrigin(), aViewState.getViewOrigin(), aViewState.getScaleX(), aViewState.getScaleY(), aViewState.getRotation() );
  }

  /**
   * Compares the offscreen layers with the list position by position. Missing tail layers are
   * appended; any mismatch rebuilds the whole view in list order; otherwise surplus layers are
   * removed from the end. For example, view [A,B,C] with list [A,B] drops C, view [A] with list
   * [A,B] adds B, and view [A,B] with list [A,C] rebuilds to [A,C].
   */
  private void syncLayers(List aLayers ) {
    int i = 0;
    boolean clearLayers = false;
    Iterator layers = aLayers.iterator();
    while (layers.hasNext() && !clearLayers) {
      Object next = layers.next();
      TLcdGXYLspAsynchronousLayerWrapper wrapper = (TLcdGXYLspAsynchronousLayerWrapper) next;

      if (offscreenView.layerCount() == i) {
        offscreenView.addLayer(wrapper.getLspLayer());
      } else if (offscreenView.getLayer(i) != wrapper.getLspLayer()) {
        clearLayers = true; //clear layers if the layers of the given list and the offscreen view are not the same
      }
      i++;
    }

    if (clearLayers) {
      offscreenView.removeAllLayers();
      Iterator layers1 = aLayers.iterator();  //we clear all layers and add them again
      while (layers1.hasNext()) {
        Object next = layers1.next();
        TLcdGXYLspAsynchronousLayerWrapper wrapper = (TLcdGXYLspAsynchronousLayerWrapper) next;
        offscreenView.addLayer(wrapper.getLspLayer());
        i++;
      }
    } else {
      while ( offscreenView.layerCount() > aLayers.size()) {
        offscreenView.removeLayer(offscreenView.getLayer(offscreenView.layerCount() - 1));
      }
    }
  }

  public TLspOffscreenView getOffscreenView() {
    return offscreenView;
  }

  /**
   * Places no labels and always reports itself finished, handing out one label locations object
   * created with it.
   */
  public static class DummyLabelPlacer implements ILspLabelPlacer {
    private final TLspLabelLocations labelLocations = new TLspLabelLocations();

    @Override
    public void placeLabels() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public ALspLabelLocations getLabelLocations() {
      return labelLocations;
    }

    @Override
    public boolean isFinished() {
      return true;
    }
  }
}

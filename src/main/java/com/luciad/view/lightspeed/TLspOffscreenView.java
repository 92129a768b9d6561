/*
 * Off-screen Lightspeed view that renders into an off-screen GL drawable instead of a window, for
 * capturing images or printing. Nearly every view method forwards to one TLinViewSupport, which
 * handles layers, camera, controller and listeners. The constructor wires the drawable, view
 * support, services and drawable host together and draws once. invalidate and display share the
 * repaintRequested flag under invalidationLock, so getImage can repaint before copying pixels into
 * a reused BufferedImage. destroy tears the parts down in a fixed order and nulls viewSupport and
 * glDrawableHost, so the view can't be used afterwards.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCacheImpl;
import com.luciad.internal.util.ILinAccessor;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.lightspeed.OffScreenDrawableFactory;
import com.luciad.internal.view.lightspeed.TLinOffScreenViewFriendly;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Off-screen variant of the lightspeed view.
 * 
 */
public class TLspOffscreenView
    implements com.luciad.view.lightspeed.ILspView
{

  /**
   * <code>Object</code> used to lock access to field <code>repaintRequested</code>.
   */
  private final Object invalidationLock = new Object();

  /**
   * Target of almost all delegation; destroy sets it to null, which display, invalidate and
   * getServices check for.
   */
  private TLinViewSupport viewSupport;

  /**
   * Wraps the off-screen drawable and dispatches GL events to viewSupport; null after destroy,
   * when getGLDrawable returns null.
   */
  private GLViewDrawable glDrawableHost;

  /**
   * Only stored and returned here; nothing in this class draws with it.
   */
  private Cursor cursor;

  /**
   * Identity-based and synchronized, so distinct listeners that are equal are all kept. Notified
   * once in destroy, then cleared and set to null.
   */
  private Set<ViewListener> viewDestroyedListeners = Collections.synchronizedSet( new TLcdIdentityHashSet() );

  /**
   * Uses the default view configuration, including its default size.
   */
  public TLspOffscreenView() throws UnsatisfiedLinkError {
    this( TLinViewConfiguration.defaults() );
  }

  /**
   * Builds a configuration that differs from the defaults only in size.
   */
  public TLspOffscreenView( int aWidth, int aHeight ) throws UnsatisfiedLinkError {
    this( TLinViewConfiguration.newBuilder().size( aWidth, aHeight ).build() );
  }

  /**
   * Creates a new offscreen view with the given configuration.
   * @param aConfig the view configuration
   */
  TLspOffscreenView( TLinViewConfiguration aConfig ) {
    // Paired with objectDestroyed at the end of destroy.
    TLinDestroyableObjectCounter.objectCreated( this );
    ILcdGLOffScreenDrawable drawable = OffScreenDrawableFactory.createOffScreenDrawable( aConfig );
    // The thread confinement assertion is what the assertCurrentThread calls in resize, display,
    // getImage and destroy check against.
    viewSupport = new TLinViewSupport( this, new com.luciad.internal.view.lightspeed.ThreadConfinementAssertion() );

    TLspViewServices viewServices = TLspViewServices.create( this, aConfig );
    // Services are created and the view support initialized before the drawable host is built,
    // because the host receives the services.
    viewSupport.init( false, aConfig, viewServices );

    cursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
    glDrawableHost = new GLViewDrawable( this, viewServices, drawable, null, aConfig );
    // After this, each display of the drawable calls back into viewSupport to do the painting.
    glDrawableHost.addGLEventListener( viewSupport );
    // The first draw runs the GL callbacks; the assertion at the end of the constructor expects
    // the services to be initialized for the drawable by then.
    drawable.display();
    // Gives the camera the configured size, so getWidth and getHeight report it straight away.
    getViewXYZWorldTransformation().setSize( aConfig.getWidth(), aConfig.getHeight() );

    assert ( (ILinInternalViewServices) viewServices ).isInitializedForDrawable();
  }

  TLinViewSupport getViewSupport() {
    return viewSupport;
  }

  public void addLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    viewSupport.addLayerSelectionListener( aSelectionListener );
  }

  public void removeLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    viewSupport.removeLayerSelectionListener( aSelectionListener );
  }

  public void addLayerModelListener( ILcdModelListener aModelListener ) {
    viewSupport.addModelListener( aModelListener );
  }

  public void removeLayerModelListener( ILcdModelListener aModelListener ) {
    viewSupport.removeModelListener( aModelListener );
  }

  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewSupport.getViewXYZWorldTransformation();
  }

  public void setViewXYZWorldTransformation( ALspViewXYZWorldTransformation aViewXYZWorldTransformation ) {
    viewSupport.setViewXYZWorldTransformation( aViewXYZWorldTransformation );
  }

  public void addLayer( ILspLayer aLayer ) {
    viewSupport.addLayer( aLayer );
  }

  public Collection<ILspLayer> addLayersFor( ILcdModel aModel ) {
    return viewSupport.addLayer( aModel );
  }

  public ILspController getController() {
    return viewSupport.getController();
  }

  public void setController( ILspController aController ) {
    viewSupport.setController( aController );
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return viewSupport.getXYZWorldReference();
  }

  public void setXYZWorldReference( ILcdXYZWorldReference aXYZWorldReference ) {
    viewSupport.setXYZWorldReference( aXYZWorldReference );
  }

  public ILspLayerFactory getLayerFactory() {
    return viewSupport.getLayerFactory();
  }

  public void setLayerFactory( ILspLayerFactory aLayerFactory ) {
    viewSupport.setLayerFactory( aLayerFactory );
  }

  public void removeModel( ILcdModel aILcdModel ) {
    viewSupport.removeModel( aILcdModel );
  }

  public void addModel( ILcdModel aModel ) {
    viewSupport.addModel( aModel );
  }

  public boolean containsLayer( ILcdLayer aILcdLayer ) {
    return viewSupport.containsLayer( aILcdLayer );
  }

  public void removeAllLayers() {
    viewSupport.removeAllLayers();
  }

  public void removeLayer( ILcdLayer aILcdLayer ) {
    viewSupport.removeLayer( aILcdLayer );
  }

  public void moveLayerAt( int i, ILcdLayer aILcdLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewSupport.moveLayerAt( i, aILcdLayer );
  }

  public int indexOf( ILcdLayer aILcdLayer ) throws NoSuchElementException {
    return viewSupport.indexOf( aILcdLayer );
  }

  public ILspLayer layerOf( ILcdModel aILcdModel ) throws NoSuchElementException {
    return (ILspLayer) viewSupport.layerOf( aILcdModel );
  }

  public ILspLayer getLayer( int i ) throws ArrayIndexOutOfBoundsException {
    return (ILspLayer) viewSupport.getLayer( i );
  }

  public Enumeration layersBackwards() {
    return viewSupport.layersBackwards();
  }

  public Enumeration layers() {
    return viewSupport.layers();
  }

  public int layerCount() {
    return viewSupport.layerCount();
  }

  public void removeLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
    viewSupport.removeLayeredListener( aILcdLayeredListener );
  }

  public void addLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
    viewSupport.addLayeredListener( aILcdLayeredListener );
  }

  public ILcdLayerTreeNode getRootNode() {
    return viewSupport.getRootNode();
  }

  public void addViewInvalidationListener( ILcdViewInvalidationListener aInvalidationListener ) {
    viewSupport.addViewInvalidationListener( aInvalidationListener );
  }

  public void removeViewInvalidationListener( ILcdViewInvalidationListener aInvalidationListener ) {
    viewSupport.removeViewInvalidationListener( aInvalidationListener );
  }

  public void addViewListener( ILspViewListener aViewListener ) {
    viewSupport.addViewListener( aViewListener );
  }

  public void removeViewListener( ILspViewListener aViewListener ) {
    viewSupport.removeViewListener( aViewListener );
  }

  public Color getBackground() {
    return viewSupport.getClearColor();
  }

  public void setBackground( Color aColor ) {
    viewSupport.setClearColor( aColor );
    // The cached image's pixel format depends on the background alpha (see getImage), so it must
    // be rebuilt.
    cachedImage = null;
  }

  public ILcdGLDrawable getGLDrawable() {
    return glDrawableHost == null ? null : glDrawableHost.getGLDrawable();
  }

  /**
   * Width and height come from the camera transformation, which the constructor and resize keep
   * equal to the drawable size.
   */
  public int getWidth() {
    return getViewXYZWorldTransformation().getWidth();
  }

  public int getHeight() {
    return getViewXYZWorldTransformation().getHeight();
  }

  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    viewSupport.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    viewSupport.removePropertyChangeListener( listener );
  }

  public void setCursor( Cursor aCursor ) {
    cursor = aCursor;
  }

  public Cursor getCursor() {
    return cursor;
  }

  /**
   * Returns early when the size is unchanged, so e.g. resizing 800x600 to 800x600 keeps GL
   * resources and the cached image.
   */
  public void resize( int aWidth, int aHeight ) {
    viewSupport.assertCurrentThread( false );

    if ( aWidth == getWidth() && aHeight == getHeight() ) {
      return;
    }
    // The GL resource cache is cleared with the drawable current; it is released again only if
    // this method made it current, so a caller's current context stays current.
    boolean release = false;
    ILcdGLOffScreenDrawable drawable = (ILcdGLOffScreenDrawable) glDrawableHost.getGLDrawable();
    if ( !drawable.isCurrent() ) {
      drawable.makeCurrent();
      release = true;
    }
    getServices().getGLResourceCache().clearRecursive();
    if ( release ) {
      drawable.release();
    }

    // Order after clearing: resize the drawable, drop the image so getImage recreates it at e.g.
    // 1024x768, then update the camera so getWidth and getHeight match.
    drawable.setSize( aWidth, aHeight );
    cachedImage = null; // to be lazily re-created
    getViewXYZWorldTransformation().setSize( aWidth, aHeight );
  }

  /**
   * The field is read into a local once so the null check and the call see the same reference. The
   * flag is set even when the view is destroyed.
   */
  public void invalidate( boolean aRepaint, Object aSource, String aReason ) {
    TLinViewSupport viewSupport = this.viewSupport;
    if ( viewSupport != null ) {
      viewSupport.invalidate( aRepaint, aSource, aReason );
    }
    synchronized ( invalidationLock ) {
      repaintRequested = true;
    }
  }

  public boolean display() {
    return display( false );
  }

  /**
   * Returns true without drawing if the view is destroyed.
   */
  public boolean display( boolean aWaitTillFinished ) {
    if ( viewSupport == null ) {
      return true;
    }
    viewSupport.assertCurrentThread( false );

    // The flag is cleared before drawing, so an invalidation that arrives while drawing leaves it
    // set and is noticed afterwards.
    synchronized ( invalidationLock ) {
      repaintRequested = false;
    }
    ILcdGLDrawable drawable = glDrawableHost.getGLDrawable();
    drawable.display();

    // Without waiting, one draw is done and the result tells whether painting finished in it.
    if ( !aWaitTillFinished ) {
      return viewSupport.isPaintingFinished();
    } else {
      // Draws repeatedly until the view support reports painting finished, clearing the flag
      // before each draw.
      while ( !viewSupport.isPaintingFinished() ) {
        synchronized ( invalidationLock ) {
          repaintRequested = false;
        }
        drawable.display();
      }
      // Flag read and cleared atomically; if something invalidated the view during the loop, one
      // extra draw picks up that change before returning true.
      boolean isInvalidated;
      synchronized ( invalidationLock ) {
        isInvalidated = repaintRequested;
        repaintRequested = false;
      }
      if ( isInvalidated ) {
        drawable.display();
      }
      return true;
    }
  }

  /**
   * Package-private way to ask whether the last draw finished painting.
   */
  boolean hasFinishedPainting() {
    return viewSupport.isPaintingFinished();
  }

  public boolean isAutoUpdate() {
    return viewSupport.isAutoUpdate();
  }

  public void setAutoUpdate( boolean b ) {
    viewSupport.setAutoUpdate( b );
  }

  /**
   * Guarded by invalidationLock: set by invalidate, cleared by display, read by getImage to decide
   * whether to repaint first.
   */
  private boolean repaintRequested;

  /**
   * Reused across getImage calls, so each call overwrites the image returned before. Set to null
   * by setBackground and resize to force re-creation.
   */
  private BufferedImage cachedImage;

  /**
   * Returns the off-screen view rendered as an image. If the view has been
   * destroyed, an <code>AssertionError</code> will be thrown.
   *
   * @return the off-screen view rendered as an image.
   */
  public BufferedImage getImage() {
    viewSupport.assertCurrentThread( false );

    // The flag is read under the lock, but display is called outside it; display takes the lock
    // itself and draws only once, without waiting for painting to finish.
    boolean callDisplayFirst;
    synchronized ( invalidationLock ) {
      callDisplayFirst = repaintRequested;
    }
    // Tell the drawable to repaint itself
    if ( callDisplayFirst ) {
      display();
    }

    ILcdGLDrawable drawable = getGLDrawable();
    if ( drawable == null ) {
      throw new AssertionError( "Can not retrieve an image of a view that has been destroyed" );
    }

    // Remember whether the drawable was already current
    boolean wasCurrent = drawable.isCurrent();

    // The drawable is made current only if needed and released in finally only if this method made
    // it current, also when the screenshot throws.
    try {
      // Make the drawable current
      if ( !wasCurrent ) {
        drawable.makeCurrent();
      }

      // Create an image that matches the size of the view, and with the correct format (with alpha channel or not)
      if ( cachedImage == null || cachedImage.getWidth() != getWidth() || cachedImage.getHeight() != getHeight() ) {
        // A translucent background, e.g. alpha 128, needs the 4-byte type with an alpha channel;
        // alpha 255 uses 3-byte BGR without one.
        int type = getBackground().getAlpha() < 255 ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR;
        cachedImage = new BufferedImage( getWidth(), getHeight(), type );
      }
      // Capture the screen to the image
      TLinViewUtilitiesInternal.screenshot( drawable, cachedImage );
      return cachedImage;
    }
    finally {
      // Release the drawable, if we are the ones that made it current.
      if ( !wasCurrent ) {
        drawable.release();
      }
    }
  }

  public void print( Graphics2D aGraphics ) {
    TLspViewPrintingSupport.print( this, aGraphics );
  }

  /**
   * Non-null only between beginPrinting and endPrinting; lets several print calls share one
   * printing context.
   */
  private TLspViewPrintingSupport.PrintingContext printingState = null;

  static {
    // Registers an accessor at class load time so code in the internal package can reach the
    // package-private getViewSupport.
    TLinOffScreenViewFriendly.setOffScreenFriendlyAccessor( new ILinAccessor<TLspOffscreenView, TLinViewSupport>() {
      public TLinViewSupport access( TLspOffscreenView aView ) {
        return aView.getViewSupport();
      }
    } );
  }

  /**
   * Outside a printing session, a temporary context is created for this call and disposed
   * afterwards; inside a session, the session's context is used and kept.
   */
  public void print( Graphics2D aGraphics, TLspViewPrintSettings aPrintSettings ) {
    TLspViewPrintingSupport.PrintingContext c = null;
    if ( printingState == null ) {
      c = TLspViewPrintingSupport.createPrintingContext( this );
    }
    TLspViewPrintingSupport.print( this, getGLDrawable(), aGraphics, aPrintSettings, c == null ? printingState : c );
    if ( c != null ) {
      TLspViewPrintingSupport.disposePrintingContext( this, c );
    }
  }

  /**
   * Calling it again while a session is open keeps the existing context.
   */
  public void beginPrinting() {
    if ( printingState == null ) {
      printingState = TLspViewPrintingSupport.createPrintingContext( this );
    }
  }

  /**
   * Does nothing if no session is open.
   */
  public void endPrinting() {
    if ( printingState != null ) {
      TLspViewPrintingSupport.disposePrintingContext( this, printingState );
      printingState = null;
    }
  }

  /**
   * Order matters: the GL listener is removed before the host is destroyed, and the drawable and
   * services are read into locals first, because getGLDrawable and getServices return null once
   * the fields are cleared.
   */
  public void destroy() {
    // view must be not be used afterwards
    viewSupport.assertCurrentThread( false );

    setAutoUpdate( false );

    glDrawableHost.removeGLEventListener( viewSupport );

    ILcdGLDrawable drawable = getGLDrawable();
    glDrawableHost.destroy();
    glDrawableHost = null;

    TLspViewServices services = getServices();
    viewSupport.destroy();
    services.destroy();
    viewSupport = null;

    // Remove from GL resource cache
    ILspGLResourceCache glResourceCache = services.getGLResourceCache();
    // Uses the drawable captured before the host was destroyed, so the cache can let go of
    // resources tied to it.
    if ( glResourceCache instanceof GLResourceCacheImpl ) {
      ( (GLResourceCacheImpl) glResourceCache ).releaseDrawable( drawable, this );
    }

    // Listeners are notified after all parts are torn down, then the set is cleared and set to
    // null.
    for ( ViewListener viewDestroyedListener : viewDestroyedListeners ) {
      viewDestroyedListener.viewDisposed( this );
    }
    viewDestroyedListeners.clear();
    viewDestroyedListeners = null;

    TLinDestroyableObjectCounter.objectDestroyed( this );

    assert !( (ILinInternalViewServices) services ).isInitializedForDrawable();
  }

  /**
   * After destroy the set is null, so this can only be used on a live view.
   */
  void addViewDestroyedListener( ViewListener aViewDestroyedListener ) {
    viewDestroyedListeners.add( aViewDestroyedListener );
  }

  void removeViewDestroyedListener( ViewListener aViewDestroyedListener ) {
    viewDestroyedListeners.remove( aViewDestroyedListener );
  }

  public ILspPaintingOrder getPaintingOrder() {
    return viewSupport.getPaintingOrder();
  }

  public void setPaintingOrder( ILspPaintingOrder aPaintingOrder ) {
    viewSupport.setPaintingOrder( aPaintingOrder );
  }

  public void setAltitudeExaggerationFactor( double aVerticalExaggerationFactor ) {
    viewSupport.setAltitudeExaggerationFactor( aVerticalExaggerationFactor );
  }

  public double getAltitudeExaggerationFactor() {
    return viewSupport.getAltitudeExaggerationFactor();
  }

  public ILspLabelPlacer getLabelPlacer() {
    return viewSupport.getLabelPlacer();
  }

  public void setLabelPlacer( ILspLabelPlacer aPlacer ) {
    viewSupport.setLabelPlacer( aPlacer );
  }

  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return viewSupport.getRequiredOpenGLProfile();
  }

  /**
   * Returns null after destroy instead of failing.
   */
  public TLspViewServices getServices() {
    return viewSupport == null ? null : viewSupport.getViewServices();
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    // In this view paint exceptions are handled by the view support.
    return viewSupport.getPaintExceptionHandler();
  }

  /**
   * Any transformation other than the 2D one counts as a 3D view.
   */
  @Override
  public ViewType getViewType() {
    return getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

}

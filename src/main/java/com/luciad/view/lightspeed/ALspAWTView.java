package com.luciad.view.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.input.TLcdAWTEventDispatchSupport;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCacheImpl;
import com.luciad.internal.lightspeed.view.resources.gl.TLinRenderTargetKeys;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.ViewSupportCallbacks;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSystemPropertiesUtil;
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
import com.luciad.view.opengl.binding.ILcdGLRunnable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * <p>
 * The superclass of the AWT based Lightspeed views.
 * </p>
 * <p>
 * This class is meant for internal use only: it declares package-private abstract methods, so it cannot be
 * implemented outside this package. Use the {@link ILspAWTView} interface instead.
 * </p>
 * <h2> Threads </h2>
 * <p>
 * The methods of this class may only be called from the Java event dispatch thread.
 * </p>
 */
public abstract class ALspAWTView implements ILspAWTView {

  // Hosts the GL drawable of this view.
  private GLViewDrawable glHost = null;

  /**
   * Identity-based and synchronized, so the same listener object is kept once and listeners that
   * override equals are still told apart; destroy sets the field to null, so adding or removing
   * after destroy throws a NullPointerException.
   */
  private Set<ViewListener> viewDestroyedListeners = Collections.synchronizedSet( new TLcdIdentityHashSet<ViewListener>() );

  /**
   * Set by every invalidate call, cleared before each display in displayUntilPaintingFinished, so
   * a true value after a frame means something asked for a repaint while that frame was drawn.
   */
  private boolean invalidated = false;
  /**
   * Guards invalidated, which invalidate may set from a thread other than the one running
   * displayUntilPaintingFinished.
   */
  private final Object invalidateLock = new Object();
  /**
   * Reused by getImage while the view size is unchanged; setBackground drops it because a change
   * in background alpha can call for the other image type.
   */
  private BufferedImage snapshotImage = null;

  /**
   * Copied from the configuration in initViewSupport; a stereoscopic view refuses a new
   * view-to-world transformation.
   */
  private boolean stereo = false;
  private TLinViewSupport viewSupport;
  TLcdAWTEventDispatchSupport eventDispatchSupport;

  // It is an implementation detail to have this package private, it should never be used by user code.

  ALspAWTView() {
    // Paired with objectDestroyed at the end of destroy, so a view that is never destroyed stays
    // counted.
    TLinDestroyableObjectCounter.objectCreated( this );
  }

  /**
   * Must run before any other method that reaches viewSupport, since nearly all of them
   * dereference it without a null check.
   */
  final void initViewSupport(TLinViewConfiguration aConfig) {
    eventDispatchSupport = new TLcdAWTEventDispatchSupport();
    // The callbacks make the support treat the Java event dispatch thread as the only allowed
    // thread, whatever aFromSupport says.
    viewSupport = new TLinViewSupport(
        this,
        eventDispatchSupport,
        new ViewSupportCallbacks() {
          @Override
          public boolean isCurrentThreadAllowed(boolean aFromSupport) {
            return EventQueue.isDispatchThread();
          }

          @Override
          public String getThreadViolationMessage(Object aAccessedObject) {
            return "Access to " + aAccessedObject + " is only allowed from the java event dispatch thread, current thread is " + Thread.currentThread();
          }
        }
    );
    // The services are created before init because init receives them; getServices returns them
    // from the support afterwards.
    TLspViewServices viewServices = TLspViewServices.create( this, aConfig );
    viewSupport.init( true, aConfig, viewServices );
    stereo = aConfig.isStereo();
  }

  /**
   * Removes the GL resources kept for the render target of this view from the GL resource cache.
   * This is done on the GL thread, through {@link ILcdGLDrawable#invokeLater(ILcdGLRunnable)}.
   */
  void releaseGLResources() {
    // Without a drawable there is no GL thread to run on, so nothing is released.
    if ( getGLDrawable() != null ) {
      getGLDrawable().invokeLater(
          new ILcdGLRunnable() {
            @Override
            public boolean run(ILcdGLDrawable aGLDrawable) {
              // Checked again on the GL thread because the services or their cache may be gone by
              // the time the runnable runs.
              if ( getServices() != null && getServices().getGLResourceCache() != null ) {
                getServices().getGLResourceCache().removeRecursive(
                    TLinRenderTargetKeys.getKey( ALspAWTView.this ) );
              }
              // The return value is handed back to the drawable's invokeLater machinery.
              return true;
            }
          }
      );
    }
  }

  /**
   * Processes an AWTEvent.
   *
   * @param aEvent an AWTEvent.
   */
  abstract void processEvent(AWTEvent aEvent);

  /**
   * Registers a Swing action for a given keyboard shortcut.
   * Returns the registration object usable in unregisterKeyboardAction.
   */
  abstract Object registerKeyboardAction(KeyStroke aKeystroke, Action aAction);

  abstract void unregisterKeyboardAction(Object aKeyboardAction);

  /**
   * Needs viewSupport and getServices, so initViewSupport must have run first; the view support is
   * registered as GL event listener of the new host.
   */
  final void initGLHost(ILcdGLDrawable aGLDrawable, ILcdGLDrawable aGLDrawableProtector, TLinViewConfiguration aViewConfig) {
    glHost = new GLViewDrawable( this, getServices(), aGLDrawable, aGLDrawableProtector, aViewConfig );
    glHost.addGLEventListener( viewSupport );
  }

  final TLinViewSupport getViewSupport() {
    return viewSupport;
  }

  /*
   * Returns the GL drawable associated with this view.
   * The GL drawable is null as long as no GL host is set.
   *
   * @return the GL drawable associated with this view.
   */
  public ILcdGLDrawable getGLDrawable() {
    // Null before initGLHost and after destroy.
    return glHost == null ? null : glHost.getGLDrawable();
  }

  /**
   * Invalidates the view.
   *
   * @param aRepaint whether this call should cause a repaint
   * @param aSource  a reference to an object that prompted the invalidation
   * @param aMessage a message describing why the view is being invalidated
   */
  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // Read into a local once, so the check and the call see the same value; before initViewSupport
    // only the flag is set.
    TLinViewSupport support = viewSupport;
    if ( support != null ) {
      support.invalidate( aRepaint, aSource, aMessage );
    }
    // Set even when there is no view support, so a caller waiting on the flag still sees the
    // request.
    synchronized ( invalidateLock ) {
      invalidated = true;
    }
  }

  /**
   * Renders frames until the view support reports painting finished, then one more if something
   * invalidated the view during the last frame; uses glHost without a check, so initGLHost must
   * have run.
   */
  void displayUntilPaintingFinished() {
    if ( viewSupport != null ) {
      ILcdGLDrawable drawable = glHost.getGLDrawable();
      // Invalidate the view and render it.
      invalidate( true, this, "" );
      // Cleared after the forced invalidate so that only invalidations during the following frames
      // count.
      synchronized ( invalidateLock ) {
        invalidated = false;
      }
      drawable.display();
      // Loops for as long as painting is not finished; it does not stop on its own if that never
      // happens.
      while ( !isPaintingFinished2() ) {
        synchronized ( invalidateLock ) {
          invalidated = false;
        }
        drawable.display();
      }
      boolean invalidatedNow;
      // Read and cleared under one lock so an invalidation between the read and the clear is not
      // lost.
      synchronized ( invalidateLock ) {
        invalidatedNow = invalidated;
        invalidated = false;
      }
      if ( invalidatedNow ) {
        // The view was invalidated during the last frame, so render one more.
        drawable.display();
      }
    }
  }

  boolean isPaintingFinished2() {
    return viewSupport.isPaintingFinished();
  }

  // On Linux, loads the platform font files through reflection on the event dispatch thread.
  static {
    if ( TLcdSystemPropertiesUtil.isLinux() ) {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          try {
            // Both lookups are by reflection because these classes are internal to the JDK and may
            // be missing or inaccessible; any Throwable moves on to the other API or is ignored.
            Class clazz = ALspAWTView.class.getClassLoader().loadClass( "sun.font.FontManagerFactory" );
            java.lang.reflect.Method m = clazz.getMethod( "getInstance" );
            Object o = m.invoke( clazz );
            java.lang.reflect.Method m2 = o.getClass().getMethod( "loadFontFiles" );
            m2.invoke( o );
          }
          catch ( Throwable e ) {
            // Fall back to the older font manager API.
            try {
              Class clazz = ALspAWTView.class.getClassLoader().loadClass( "sun.font.FontManager" );
              java.lang.reflect.Method m = clazz.getMethod( "getFontNamesFromPlatform" );
              m.invoke( clazz );
            }
            catch ( Throwable e1 ) {
            }
          }
        }
      };

      try {
        // Runs at class loading and blocks until the event dispatch thread has run it; a failure
        // must not stop the class from loading, so it is ignored.
        TLcdAWTUtil.invokeAndWait( r );
      }
      catch ( Throwable e ) {
        // ignore.
      }
    }
  }

  /**
   * Prints the content of this view to the specified graphics context, using the specified printing settings.
   * When {@link #beginPrinting()} was not called, a printing context is created and released for this call only.
   *
   * @param aGraphics      the graphics to use for printing.
   * @param aPrintSettings the print settings.
   */
  public void print(final Graphics2D aGraphics, TLspViewPrintSettings aPrintSettings) {
    TLspViewPrintingSupport.PrintingContext newContext = null;
    // Without beginPrinting a context is made for this call only and disposed right after; one
    // made by beginPrinting is reused and left alone.
    if (printingContext == null) {
      newContext = TLspViewPrintingSupport.createPrintingContext(this);
    }
    TLspViewPrintingSupport.print(this, getGLDrawable(), aGraphics, aPrintSettings, newContext == null ? printingContext : newContext);
    // If print throws, the temporary context is not disposed.
    if (newContext != null) {
      TLspViewPrintingSupport.disposePrintingContext(this, newContext);
    }
  }

  private TLspViewPrintingSupport.PrintingContext printingContext = null;

  /**
   * Call this method before printing multiple pages of this view.
   * <p>
   * The printing context is then created once and reused for each page, instead of being created for each print call.
   * When all printing has been completed, release it by calling {@link #endPrinting()}.
   * </p>
   */
  public void beginPrinting() {
    // Calling this again before endPrinting keeps the existing context.
    if (printingContext == null) {
      printingContext = TLspViewPrintingSupport.createPrintingContext(this);
    }
  }

  /**
   * Call this method after printing multiple pages of this view.
   * <p>
   * Releases the printing context which was created during a call to {@link #beginPrinting()}.
   * </p>
   *
   * @see #beginPrinting()
   */
  public void endPrinting() {
    if (printingContext != null) {
      TLspViewPrintingSupport.disposePrintingContext(this, printingContext);
      printingContext = null;
    }
  }

  abstract void setPaintEnabled(boolean aPaintEnabled);

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewSupport.getPaintExceptionHandler();
  }

  @Override
  public Color getBackground() {
    return viewSupport.getClearColor();
  }

  @Override
  public void setBackground(Color aClearColor) {
    viewSupport.setClearColor( aClearColor );
    snapshotImage = null;
  }

  // ----------------------------------------------------------------------------------------------
  // ILspView implementation
  // ----------------------------------------------------------------------------------------------

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    viewSupport.addLayerSelectionListener( aSelectionListener );
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    viewSupport.removeLayerSelectionListener( aSelectionListener );
  }

  @Override
  public void addLayerModelListener(ILcdModelListener aModelListener) {
    viewSupport.addModelListener( aModelListener );
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener aModelListener) {
    viewSupport.removeModelListener( aModelListener );
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewSupport.getViewXYZWorldTransformation();
  }

  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Checked before the support is reached, so a stereoscopic view keeps its transformation.
    if ( stereo ) {
      throw new UnsupportedOperationException( "Changing the view-to-world transformation is not allowed on stereoscopic views." );
    }
    viewSupport.setViewXYZWorldTransformation( aViewXYZWorldTransformation );
  }

  @Override
  public boolean isAutoUpdate() {
    return viewSupport.isAutoUpdate();
  }

  @Override
  public void setAutoUpdate(boolean aIsAutoUpdate) {
    viewSupport.setAutoUpdate( aIsAutoUpdate );
  }

  /**
   * Adds the layer to the view.
   *
   * @param aLayer the layer to add
   */
  @Override
  public void addLayer(ILspLayer aLayer) {
    viewSupport.addLayer( aLayer );
  }


  /**
   * Adds layers of the appropriate type to this view for the given model.
   *
   * @param aModel the model for which to add the layer(s).
   *
   * @return the added layers
   */
  @Override
  public Collection<ILspLayer> addLayersFor(ILcdModel aModel) {
    return viewSupport.addLayer( aModel );
  }

  /**
   * Returns the controller for this layered component.
   *
   * @return the controller that belongs to this class.
   * @see ILspController
   */
  @Override
  public ILspController getController() {
    return viewSupport.getController();
  }


  /**
   * Sets the controller of this layered component.
   *
   * @param aController The controller.
   * @see ILspController
   */
  @Override
  public void setController(ILspController aController) {
    viewSupport.setController( aController );
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return viewSupport.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    viewSupport.setXYZWorldReference( aXYZWorldReference );
  }

  /**
   * Returns the layer factory that this view currently uses to create new layers for a model.
   *
   * @return a layer factory.
   */
  @Override
  public ILspLayerFactory getLayerFactory() {
    return viewSupport.getLayerFactory();
  }

  /**
   * Sets the layer factory that this view uses to create layers for a model.
   *
   * @param aLayerFactory The layer factory to be used by the view
   */
  @Override
  public void setLayerFactory(ILspLayerFactory aLayerFactory) {
    viewSupport.setLayerFactory( aLayerFactory );
  }

  @Override
  public void removeModel(ILcdModel aILcdModel) {
    viewSupport.removeModel( aILcdModel );
  }

  @Override
  public void addModel(ILcdModel aModel) {
    viewSupport.addModel( aModel );
  }

  @Override
  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return viewSupport.containsLayer( aILcdLayer );
  }

  @Override
  public void removeAllLayers() {
    viewSupport.removeAllLayers();
  }

  @Override
  public void removeLayer(ILcdLayer aILcdLayer) {
    viewSupport.removeLayer( aILcdLayer );
  }

  @Override
  public void moveLayerAt(int i, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewSupport.moveLayerAt( i, aILcdLayer );
  }

  @Override
  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return viewSupport.indexOf( aILcdLayer );
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aILcdModel) throws NoSuchElementException {
    return viewSupport.layerOf( aILcdModel );
  }

  @Override
  public ILspLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return (ILspLayer) viewSupport.getLayer( i );
  }

  @Override
  public Enumeration layersBackwards() {
    return viewSupport.layersBackwards();
  }

  @Override
  public Enumeration layers() {
    return viewSupport.layers();
  }

  @Override
  public int layerCount() {
    return viewSupport.layerCount();
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    viewSupport.removeLayeredListener( aILcdLayeredListener );
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    viewSupport.addLayeredListener( aILcdLayeredListener );
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return viewSupport.getRootNode();
  }

  @Override
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    viewSupport.addViewInvalidationListener( aInvalidationListener );
  }

  @Override
  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    viewSupport.removeViewInvalidationListener( aInvalidationListener );
  }

  @Override
  public void addViewListener(ILspViewListener aViewListener) {
    viewSupport.addViewListener( aViewListener );
  }

  @Override
  public void removeViewListener(ILspViewListener aViewListener) {
    viewSupport.removeViewListener( aViewListener );
  }

  @Override
  public ILspPaintingOrder getPaintingOrder() {
    return viewSupport.getPaintingOrder();
  }

  @Override
  public void setPaintingOrder(ILspPaintingOrder aPaintingOrder) {
    viewSupport.setPaintingOrder( aPaintingOrder );
  }

  @Override
  public void setAltitudeExaggerationFactor(double aVerticalExaggerationFactor) {
    viewSupport.setAltitudeExaggerationFactor( aVerticalExaggerationFactor );
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    return viewSupport.getAltitudeExaggerationFactor();
  }

  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return viewSupport.getLabelPlacer();
  }

  @Override
  public void setLabelPlacer(ILspLabelPlacer aPlacer) {
    viewSupport.setLabelPlacer( aPlacer );
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    viewSupport.addPropertyChangeListener( aListener );
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    viewSupport.removePropertyChangeListener( aListener );
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return viewSupport.getRequiredOpenGLProfile();
  }

  @Override
  public TLspViewServices getServices() {
    return viewSupport.getViewServices();
  }

  @Override
  public ILspView.ViewType getViewType() {
    // Any transformation other than TLspViewXYZWorldTransformation2D counts as 3D.
    return (getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ILspView.ViewType.VIEW_2D : ILspView.ViewType.VIEW_3D);
  }

  /**
   * Destroys this view, disposing its view support, its services and its GL host.
   * The listeners registered through {@link #addViewDestroyedListener(ViewListener)} are notified and then removed.
   */
  @Override
  public void destroy() {
    // Fails on threads other than the event dispatch thread before any state changes.
    getViewSupport().assertCurrentThread( false );

    // Kept in a local because the services must still be reached after the view support is
    // destroyed.
    TLspViewServices services = getServices();

    // Unhooked before the support is destroyed so the host no longer calls into it.
    glHost.removeGLEventListener( viewSupport );
    getViewSupport().destroy();

    services.destroy();

    // Read before glHost is cleared, since getGLDrawable returns null afterwards; the drawable is
    // needed to remove the view's cached resources.
    ILcdGLDrawable glDrawable = getGLDrawable();

    glHost.destroy();
    // A second destroy throws a NullPointerException here.
    glHost = null;

    // Remove the resources kept for this view from the GL resource cache.
    ILspGLResourceCache glResourceCache = services.getGLResourceCache();
    if ( glResourceCache instanceof GLResourceCacheImpl ) {
      ((GLResourceCacheImpl) glResourceCache).removeViewResources( glDrawable, this );
    }

    // Listeners are told only after the GL host and services are gone.
    for ( ViewListener viewDestroyedListener : viewDestroyedListeners ) {
      viewDestroyedListener.viewDisposed( this );
    }

    viewDestroyedListeners.clear();
    viewDestroyedListeners = null;

    TLinDestroyableObjectCounter.objectDestroyed( this );

    // After destroy the services must no longer be set up for a drawable.
    assert !((ILinInternalViewServices) services).isInitializedForDrawable();
  }

  void addViewDestroyedListener(ViewListener aViewDestroyedListener) {
    viewDestroyedListeners.add( aViewDestroyedListener );
  }

  void removeViewDestroyedListener(ViewListener aViewDestroyedListener) {
    viewDestroyedListeners.remove( aViewDestroyedListener );
  }

  @Override
  public int getWidth() {
    return this.getViewXYZWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return this.getViewXYZWorldTransformation().getHeight();
  }
  // ----------------------------------------------------------------------------------------------
  // End ILspView implementation
  // ----------------------------------------------------------------------------------------------

  public BufferedImage getImage() {
    viewSupport.assertCurrentThread( false );

    // The listener removes itself on the first frame it sees, so each call takes one snapshot.
    this.addViewListener( new ALspViewAdapter() {
      @Override
      public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
        aView.removeViewListener( this );
        // The image is reused while its size still matches; a background with alpha below 255
        // needs a type with an alpha channel.
        if ( snapshotImage == null || snapshotImage.getWidth() != getWidth() || snapshotImage.getHeight() != getHeight() ) {
          int type = getBackground().getAlpha() < 0xff ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR;
          snapshotImage = new BufferedImage( getWidth(), getHeight(), type );
        }
        TLinViewUtilitiesInternal.screenshot( aGLDrawable, snapshotImage );
      }
    } );
    // The snapshot is only filled in if display renders synchronously on this thread; otherwise
    // the returned image may be stale or null.
    getGLDrawable().display();
    return snapshotImage;
  }

  public TLspViewPaintingHints getPaintingHints() {
    return viewSupport.getPaintingHints();
  }



}

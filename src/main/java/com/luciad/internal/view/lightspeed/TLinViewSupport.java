/*
 * Holds the shared state behind a view: its layer tree, world reference, view-to-world
 * transformation, controller, label placer, clear color and listener lists, with thread checks
 * handed to a ViewSupportCallbacks. The constructor only builds the layer tree and property
 * support. init must run next to create the updater, install the world reference and
 * transformation, the controller, the terrain layer and the effects. Layer additions and removals
 * on the root node reach LayeredRegistrationListener, which hooks the shared AutoUpdateListener
 * and the selection and model forwarders onto each layer, so that later changes invalidate the
 * view. OpenGL drawable callbacks are passed on to TLinViewUpdater, and destroy tears everything
 * down once.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.TLcdAWTEventDispatchSupport;
import com.luciad.internal.lightspeed.view.controller.TLinControllerFactory;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.resources.glsl.TLinGLTaskExecutor;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.samples.common.ScreenResolutionUtil;
import com.luciad.internal.view.lightspeed.glstate.NoOpState;
import com.luciad.internal.view.lightspeed.layer.LspPaintBlockManager;
import com.luciad.internal.view.lightspeed.resources.asynchronous.PooledTaskExecutor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.TLcdTreeLayeredSupport;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintingOrder;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.TLspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.services.effects.TLspAtmosphere;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Provides basic <code>ILspView</code> properties and methods for <code>ALspView</code> implementations.</p>
 */
public class TLinViewSupport implements ILcdGLEventListener {

  /**
   * Shared logger; thread violations are logged through it together with a stack trace.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinViewSupport.class.getName() );

  /**
   * Invalidations carrying this message leave the label-placement flag untouched, the same as
   * invalidations whose source is the label placer.
   */
  public static final String OVERLAY_INVALIDATE_MESSAGE = "Overlay component invalidated";

  /**
   * Set by init and cleared by destroy. The two cache-clearing helpers return early while it is
   * null, so calls before init or after destroy leave the caches alone.
   */
  private TLspViewServices fViewServices;

  private ILspView fView;
  /**
   * Owns the layer tree rooted at the node made in the constructor; every layer query and change
   * on this support delegates to it.
   */
  private TLcdTreeLayeredSupport fLayeredSupport;
  private ILspLayerFactory fLayerFactory;
  /**
   * Replaced only through setXYZWorldReference, and only when the new reference is not equal to
   * the current one.
   */
  private ILcdXYZWorldReference fXYZWorldReference;
  /**
   * Replaced only when the new transformation's identifier is a different object. The
   * AutoUpdateListener is attached to the current transformation only.
   */
  private ALspViewXYZWorldTransformation fViewToWorldTransformation;
  /**
   * Starts as the no-op state until setGlobalStyle is called; destroy sets it to null.
   */
  private ILspGLState fGlobalStyle = NoOpState.getInstance();

  /**
   * Background colour; init replaces this default only when the configuration supplies a non-null
   * colour.
   */
  private Color fClearColor = new Color( 0xA3, 0xC1, 0xDE );
  /**
   * May be null. setController clears it before detaching the old controller, and handleAWTEvent
   * copies it to a local before use.
   */
  private ILspController fController;

  /**
   * Attached to the current controller so that its cursor property is copied to the view's
   * component.
   */
  private CursorSynchronizer fCursorSynchronizer = new CursorSynchronizer();

  /**
   * Attached to every top-level ILspLayer on LAYER_ADDED; passes each selection event on to the
   * listeners registered on the view.
   */
  private SelectionListenerList fSelectionListeners = new SelectionListenerList();
  /**
   * Attached to the model of every top-level ILspLayer on LAYER_ADDED; passes model events on to
   * the listeners registered on the view.
   */
  private ModelListenerList fModelListeners = new ModelListenerList();
  /**
   * Created in init. View listeners, painting state and all GL callbacks go through it, so those
   * methods need init to have run.
   */
  private TLinViewUpdater fViewUpdater;
  /**
   * Registered with the event dispatch support, when one was given, and forwards every AWT event
   * to the current controller.
   */
  private AWTEventForwarder fAwtEventForwarder = new AWTEventForwarder();

  /**
   * When false, performAutoUpdate does nothing, so layer, style, selection and property changes no
   * longer invalidate the view.
   */
  private boolean fAutoUpdate = true;

  /**
   * Built with the view as source, so listeners see the view, not this support, as the event
   * source.
   */
  private PropertyChangeSupport fPropertyChangeSupport;
  /**
   * One instance per support, shared by the support, every registered layer, painter and styler,
   * and the current transformation.
   */
  private AutoUpdateListener fAutoUpdateListener;

  private ILspPaintingOrder fPaintingOrder;
  /**
   * Starts at 1; setAltitudeExaggerationFactor accepts only values strictly greater than zero.
   */
  private double fAltitudeExaggerationFactor = 1;
  /**
   * Null when the two-argument constructor is used; then no AWT events are forwarded to the
   * controller.
   */
  private TLcdAWTEventDispatchSupport fEventDispatchSupport;
  private ILspLabelPlacer fLabelPlacer;
  /**
   * Starts true so the first scheduleLabelPlacement call runs the placer. invalidate sets it
   * again, and scheduleLabelPlacement clears it atomically.
   */
  private AtomicBoolean fLabelPlacementPending = new AtomicBoolean( true );
  /**
   * Bound to the view in init and unbound again in destroy.
   */
  private LspPaintBlockManager fLayerViewBinder = new LspPaintBlockManager();
  /**
   * Listens on the root layered support from init until destroy and does the per-layer
   * registration work.
   */
  private LayeredRegistrationListener fLayerRegistrationListener = new LayeredRegistrationListener();
  /**
   * Attached to each layered in the current controller chain so that its layers register with this
   * view.
   */
  private ViewLayeredListener fViewLayerListener = new ViewLayeredListener();
  /**
   * Decides which threads may use the view; it can be swapped with setThreadAssertion.
   */
  private ViewSupportCallbacks fThreadAssertion;
  /**
   * Created in init only when the view has a pooled task executor; stays null otherwise and is
   * disposed in destroy.
   */
  private LayerThreadCountMonitor fGLResources;
  /**
   * Copy-on-write, so listeners can be added or removed while fireViewInvalidated is iterating.
   */
  private CopyOnWriteArrayList<ILcdViewInvalidationListener> fViewInvalidationListeners = new CopyOnWriteArrayList<ILcdViewInvalidationListener>();
  /**
   * Both limits default to Integer.MAX_VALUE and are only stored and returned here.
   */
  private int fMaxWidth = Integer.MAX_VALUE;
  private int fMaxHeight = Integer.MAX_VALUE;
  private TLspViewPaintingHints fPaintingHints;
  /**
   * Copied from the configuration in init; stays 1 if init is never called.
   */
  private double fResolutionScaleFactor = 1;
  private ILcdPaintExceptionHandler fPaintExceptionHandler;
  /**
   * Set once by destroy. It makes destroy run only once and stops setController from installing a
   * controller afterwards.
   */
  private boolean fDestroyed = false;

  /**
   * Builds a support with no AWT event dispatch, so the controller gets no events through this
   * support.
   */
  public TLinViewSupport( ILspView aSupportedView, ViewSupportCallbacks aThreadAssertion ) {
    this( aSupportedView, null, aThreadAssertion );
  }

  /**
   * Stores the collaborators and builds the layer tree. The registration listener is attached only
   * in init, so layers added before init are not registered with the view.
   */
  public TLinViewSupport( ILspView aSupportedView, TLcdAWTEventDispatchSupport aEventDispatchSupport,
                          ViewSupportCallbacks aThreadAssertion ) {
    TLcdOutOfBoundsException.internal( new byte[]{ -113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119,
                                                   31, 51, -71, -80, -34 } );
    fThreadAssertion = aThreadAssertion;
    fEventDispatchSupport = aEventDispatchSupport;
    fView = aSupportedView;
    // The default painting order is built for this view; setPaintingOrder replaces it without
    // firing an event.
    fPaintingOrder = new TLspPaintingOrder( fView );
    // The view is passed as source, so every property event fired here names the view.
    fPropertyChangeSupport = new PropertyChangeSupport( fView );

    // init casts the root node back to TLspLayerTreeNode, so this node type must be kept.
    TLspLayerTreeNode rootNode = new TLspLayerTreeNode( "Layers" ); //#i18n

    fLayeredSupport = new TLcdTreeLayeredSupport( fView, rootNode );
    // Called only for their side effects; the results are not used here.
    ScreenResolutionUtil.getScreenResolution();
    MoveCursors.getMoveCursor();
  }

  // These convenience methods can be used when you know for certain, by the definition of your
  // use case, that the calling layer and the accessed object have the same threading contract.
  public final void assertCurrentThread( boolean aFromSupport ) {
    // The check runs only when assertions are enabled. logThreadViolation is called only when the
    // check fails, so the message is logged with a stack trace before the AssertionError is thrown
    // with the same text.
    assert fThreadAssertion.isCurrentThreadAllowed( aFromSupport ) : logThreadViolation( fThreadAssertion.getThreadViolationMessage( fView ) );
  }

  /**
   * Variant of {@link #assertCurrentThread(boolean)} that reports the given accessed object
   * instead of the view when the assertion fails.
   */
  public final void assertCurrentThread( boolean aFromSupport, Object aAccessedObject ) {
    // Same check as the single-argument form, but the violation message is built from
    // aAccessedObject.
    assert fThreadAssertion.isCurrentThreadAllowed( aFromSupport ) : logThreadViolation( fThreadAssertion.getThreadViolationMessage( aAccessedObject ) );
  }

  /**
   * @return whether the current thread is allowed to access this view.
   */
  public final boolean isCurrentThreadAllowed() {
    // Passes false for aFromSupport, unlike the setters in this class, which all pass true.
    return fThreadAssertion.isCurrentThreadAllowed( false );
  }

  // Logs the message with a stack trace and returns it, for use as an assertion message.
  private static String logThreadViolation( String aMessage ) {
    // The exception is created only to put the caller's stack in the log; it is never thrown.
    sLogger.error( aMessage, new Exception( aMessage ) );
    return aMessage;
  }

  public void setThreadAssertion( ViewSupportCallbacks aThreadAssertion ) {
    // No check is made; the next assertion uses the new callbacks.
    fThreadAssertion = aThreadAssertion;
  }

  public TLspViewServices getViewServices() {
    return fViewServices;
  }

  /**
   * Order matters here. The label placer, updater and auto-update listener come first, so the
   * world reference and transformation set below already fire events that trigger
   * performAutoUpdate. The registration listener is attached before the terrain layer and effects,
   * and the updater is initialised before the terrain layer is registered.
   */
  public void init( boolean aInteractive, TLinViewConfiguration aConfig, TLspViewServices aViewServices ) {
    fPaintExceptionHandler = aConfig.getPaintExceptionHandler();
    fViewServices = aViewServices;
    fPaintingHints = aConfig.getHints();
    fResolutionScaleFactor = aConfig.getResolutionScaleFactor();
    // Zero executor threads selects this branch. System properties are global to the JVM, so these
    // values stay set after this view and apply to anything else that reads them.
    if ( aConfig.getExecutorThreadCount() == 0 ) {
      // For a single threaded view, set the label rates to MAX_VALUE and disable the label fade.
      System.setProperty( "com.luciad.view.lightspeed.label.TLspLabelPlacer.rate", Double.toString( Double.MAX_VALUE ) );
      System.setProperty( "com.luciad.view.lightspeed.painter.label.TLspLabelPainter.rate", Double.toString( Double.MAX_VALUE ) );
      System.setProperty( "com.luciad.view.lightspeed.label.algorithm.TLspPathProvider.rate", Double.toString( Double.MAX_VALUE ) );
      System.setProperty( "com.luciad.view.lightspeed.painter.label.TLspLabelPainter.defaultOpacityFadeDuration", Long.toString( 0 ) );
    }

    // Goes through setLabelPlacer so a labelPlacer event fires. fLabelPlacer is still null here,
    // so the identity check does not return early.
    setLabelPlacer( new TLspLabelPlacer( fView ) );
    // Must exist before addViewListener, isPaintingFinished or any GL callback is used.
    fViewUpdater = new TLinViewUpdater( fView, this );

    // The listener holds this support weakly; it is added to the layered support and the property
    // support, so layer changes and this support's own property events both cause auto-updates.
    fAutoUpdateListener = new AutoUpdateListener( this );
    this.addLayeredListener( fAutoUpdateListener );
    this.addPropertyChangeListener( fAutoUpdateListener );

    // A null background in the configuration keeps the default clear colour.
    if ( aConfig.getBackground() != null ) {
      this.fClearColor = aConfig.getBackground();
    }

    // A null reference from the configuration selects a default per view type: a grid reference
    // with an equidistant cylindrical projection for 2D, and a geocentric reference for 3D.
    ILcdXYZWorldReference worldRef = aConfig.getWorldReference();
    switch ( aConfig.getViewType() ) {
    case VIEW_2D:
      if ( worldRef == null ) {
        worldRef = new TLcdGridReference( new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical() );
      }
      setXYZWorldReference( worldRef );
      // Created for fView, so it passes the view check in setViewXYZWorldTransformation. On the
      // first call there is no old transformation, so nothing is copied from it.
      setViewXYZWorldTransformation( new TLspViewXYZWorldTransformation2D( fView ) );
      // Sized from the configuration right after installation, because
      // setViewXYZWorldTransformation only copies a size from a previous transformation.
      getViewXYZWorldTransformation().setSize( aConfig.getWidth(), aConfig.getHeight() );
      TLspViewTransformationUtil.setup2DView( fView, worldRef );
      break;
    case VIEW_3D:
      if ( worldRef == null ) {
        worldRef = new TLcdGeocentricReference();
      }
      setXYZWorldReference( worldRef );
      // Same steps as the 2D case, but with a 3D transformation and the 3D setup helper.
      setViewXYZWorldTransformation( new TLspViewXYZWorldTransformation3D( fView ) );
      getViewXYZWorldTransformation().setSize( aConfig.getWidth(), aConfig.getHeight() );
      TLspViewTransformationUtil.setup3DView( fView, worldRef );
      break;
    }

    // Apply the configured size, also for view types not handled above.
    getViewXYZWorldTransformation().setSize( aConfig.getWidth(), aConfig.getHeight() );

    // Without dispatch support, AWT events never reach the controller through this support.
    if ( fEventDispatchSupport != null ) {
      fEventDispatchSupport.addAWTEventListener( fAwtEventForwarder );
    }

    // Non-interactive views get no controller here; one can still be set later with setController.
    if (aInteractive) {
      this.setController( TLinControllerFactory.createGeneralController() );
    }

    fLayerViewBinder.setView( fView );

    // This cast depends on the root node created in the constructor.
    TLspLayerTreeNode rootNode = (TLspLayerTreeNode) fLayeredSupport.getRootNode();
    rootNode.registerView( fView );

    // From here on, layers added to or removed from the root node are registered or unregistered
    // by LayeredRegistrationListener.
    fLayeredSupport.addLayeredListener( fLayerRegistrationListener );

    fViewUpdater.init();

    // The terrain layer is registered for auto-update directly instead of being added to the root
    // node. It never appears in layers(), and destroy unregisters it separately.
    registerLayer( ( (ILinTerrainSupport) fViewServices.getTerrainSupport() ).getTerrainLayer() );

    // The internal atmosphere view effect is always added; the public TLspAtmosphere graphics
    // effect is added only when the configuration asks for it.
    fViewUpdater.addViewEffect( new TLinAtmosphere( fView ) );
    if ( aConfig.isAddAtmosphere() ) {
      this.getViewServices().getGraphicsEffects().add( new TLspAtmosphere() );
    }

    // Asynchronous initialization of the view is enabled via the system property.
    if ( !( aViewServices.getTaskExecutor() instanceof PooledTaskExecutor ) &&
         Boolean.getBoolean( "com.luciad.view.opengl.asynchronousInitialization" ) ) {
      // A one-shot listener: on the first preRender it removes itself and initialises the GL task
      // executor with that drawable. It is added only when the executor is not pooled and the
      // system property is true.
      fView.addViewListener( new ALspViewAdapter() {
        @Override
        public void preRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
          aView.removeViewListener( this );
          TLinGLTaskExecutor.init( aView, aGLDrawable );
        }
      } );
    }
    // The monitor exists only for views backed by a pooled task executor; otherwise fGLResources
    // stays null.
    if ( LayerThreadCountMonitor.hasPooledTaskExecutor( fView ) ) {
      fGLResources = new LayerThreadCountMonitor( fView );
    }
  }

  private void handleAWTEvent( AWTEvent aEvent ) {
    // Copied to a local so that the null check and the call use the same controller, even if
    // setController changes the field in between.
    ILspController controller = fController;
    if ( controller != null ) {
      controller.handleAWTEvent( aEvent );
    }
  }

  /**
   * Uses the host component of an ILspAWTView, or else the view itself when it is a Component, or
   * else nothing. A null cursor is ignored, and a cursor already in place is not set again.
   */
  private void applyCursor( Cursor aCursor ) {
    Component viewComponent = null;
    if ( fView instanceof ILspAWTView ) {
      ILspAWTView view = (ILspAWTView) fView;
      viewComponent = view.getHostComponent();
    }
    else if ( fView instanceof Component ) {
      viewComponent = (Component) fView;
    }
    if ( viewComponent != null ) {
      if ( aCursor != null && viewComponent.getCursor() != aCursor ) {
        viewComponent.setCursor( aCursor );
      }
    }
  }

  public TLspViewPaintingHints getPaintingHints() {
    return fPaintingHints;
  }

  public double getResolutionScaleFactor() {
    return fResolutionScaleFactor;
  }

  /**
   * Invalidates the whole view with this support's view as source and "AutoUpdate" as message, but
   * only while auto-update is on.
   */
  public void performAutoUpdate() {
    if ( isAutoUpdate() ) {
      fView.invalidate( true, fView, "AutoUpdate" ); //NOI18N
    }
  }

  public boolean scheduleLabelPlacement() {
    // getAndSet runs the placer only when an invalidation has happened since the last run. For
    // example, two calls with no invalidate in between run placeLabels once, and both still report
    // isFinished.
    if ( fLabelPlacementPending.getAndSet( false ) ) {
      fLabelPlacer.placeLabels();
    }
    return fLabelPlacer.isFinished();
  }

  public void invalidate( boolean aRepaint, Object aSource, String aMessage ) {
    // Events are built and fired only when at least one listener is registered.
    if ( fViewInvalidationListeners != null && !fViewInvalidationListeners.isEmpty() ) {
      fireViewInvalidated( aMessage );
    }
    // Any other source or message marks placement as pending. Invalidations from the label placer
    // or with the overlay message leave the flag as it is, so placing labels does not by itself
    // trigger placement again.
    if ( !( aSource == fLabelPlacer || OVERLAY_INVALIDATE_MESSAGE.equals( aMessage ) ) ) {
      // message is not triggered by the labeling algorithm or overlay rendering -> label placement is pending
      fLabelPlacementPending.set( true );
    }
  }

  public Color getClearColor() {
    return fClearColor;
  }

  /**
   * No null check and no property event; the change is seen only through the auto-update
   * invalidation.
   */
  public void setClearColor( Color aClearColor ) {
    assertCurrentThread( true );
    this.fClearColor = aClearColor;
    performAutoUpdate();
  }

  /**
   * Adds a selection listener to this view.
   *
   * @param aSelectionListener the selection listener to add.
   */
  public void addLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    assertCurrentThread( true );
    // The shared SelectionListenerList is attached to each top-level layer as it is added, so this
    // listener also hears selections from layers added later.
    fSelectionListeners.addSelectionListener( aSelectionListener );
  }

  /**
   * Removes a selection listener from this view.
   *
   * @param aSelectionListener the selection listener to remove.
   */
  public void removeLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    assertCurrentThread( true );
    fSelectionListeners.removeSelectionListener( aSelectionListener );
  }

  /**
   * Adds a model listener to this view.
   *
   * @param aModelListener the model listener to add.
   */
  public void addModelListener( ILcdModelListener aModelListener ) {
    assertCurrentThread( true );
    // The shared ModelListenerList is attached to the model of each top-level layer, so this
    // listener hears changes of every such model.
    fModelListeners.addModelListener( aModelListener );
  }

  /**
   * Removes a model listener from this view.
   *
   * @param aModelListener the model listener to remove.
   */
  public void removeModelListener( ILcdModelListener aModelListener ) {
    assertCurrentThread( true );
    fModelListeners.removeModelListener( aModelListener );
  }

  public TLinViewUpdater getViewUpdater() {
    return fViewUpdater;
  }

  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return fViewToWorldTransformation;
  }

  /**
   * Rejects null and transformations built for another view. Identifiers are compared by
   * reference; when the identifier is the same object as the current one, the call does nothing at
   * all and no event fires.
   */
  public void setViewXYZWorldTransformation( ALspViewXYZWorldTransformation aViewXYZWorldTransformation ) {
    assertCurrentThread( true );
    if ( aViewXYZWorldTransformation == null ) {
      throw new IllegalArgumentException( "View-to-world transformation must not be null!" ); //NOI18N
    }
    if ( aViewXYZWorldTransformation.getView() != fView ) {
      throw new IllegalArgumentException( "View-to-world transformation should be set on its registered view : " //NOI18N
                                          + aViewXYZWorldTransformation.getView() );
    }
    ALspViewXYZWorldTransformation oldValue = getViewXYZWorldTransformation();
    if ( oldValue == null || aViewXYZWorldTransformation.getIdentifier() != oldValue.getIdentifier() ) {
      // First clear the caches of the current transformation.
      clearTransformationCache( fView );

      // Copy the width and height of the old transformation if they differ.
      if ( oldValue != null && ( aViewXYZWorldTransformation.getWidth() != oldValue.getWidth() ||
                                 aViewXYZWorldTransformation.getHeight() != oldValue.getHeight() ) ) {
        aViewXYZWorldTransformation.setSize( oldValue.getWidth(), oldValue.getHeight() );
      }

      fViewToWorldTransformation = aViewXYZWorldTransformation;

      // Then fire the event.
      firePropertyChange( "viewXYZWorldTransformation", oldValue, aViewXYZWorldTransformation ); //NOI18N

      // Re-register the listener.
      fViewToWorldTransformation.addPropertyChangeListener( fAutoUpdateListener );

      if ( oldValue != null ) {
        oldValue.removePropertyChangeListener( fAutoUpdateListener );
      }
    }
  }

  public void addViewInvalidationListener( ILcdViewInvalidationListener aInvalidationListener ) {
    // No thread check. CopyOnWriteArrayList.add appends, so a listener added twice is notified
    // twice.
    fViewInvalidationListeners.add( aInvalidationListener );
  }

  public void removeViewInvalidationListener( ILcdViewInvalidationListener aInvalidationListener ) {
    fViewInvalidationListeners.remove( aInvalidationListener );
  }

  private void fireViewInvalidated( String aMessage ) {
    // All listeners receive the same event instance, with the view as source and the invalidation
    // message attached.
    TLcdViewInvalidationEvent event = new TLcdViewInvalidationEvent( fView, null, 10, aMessage );
    for ( ILcdViewInvalidationListener listener : fViewInvalidationListeners ) {
      listener.viewInvalidated( event );
    }
  }

  public boolean isAutoUpdate() {
    return this.fAutoUpdate;
  }

  /**
   * PropertyChangeSupport fires no event when the old and new values are equal. Changing the flag
   * does not invalidate the view by itself.
   */
  public void setAutoUpdate( boolean aIsAutoUpdate ) {
    assertCurrentThread( true );
    boolean oldValue = isAutoUpdate();
    this.fAutoUpdate = aIsAutoUpdate;
    firePropertyChange( "autoUpdate", oldValue, aIsAutoUpdate ); //NOI18N
  }

  /**
   * Only adds the layer to the root node; the LAYER_ADDED event that follows lets
   * LayeredRegistrationListener do the registration.
   */
  public void addLayer( ILspLayer aLayer ) {
    assertCurrentThread( true );
    if ( aLayer == null ) {
      throw new NullPointerException( "Can not add null as a layer to view[" + fView + "]" ); //NOI18N
    }
    fLayeredSupport.getRootNode().addLayer( aLayer );
  }

  /**
   * Adds the auto-update listener to the layer, to its painters and their stylers, and, for tree
   * nodes, to every child in turn. Each child must be an ILspLayer for the cast to succeed.
   */
  private void registerLayer( ILspLayer aLayer ) {
    // Registers some default listeners
    aLayer.addPropertyChangeListener( fAutoUpdateListener );
    aLayer.addLayerStateListener( fAutoUpdateListener );
    aLayer.addSelectionListener( fAutoUpdateListener );

    // Also listen to the painters of the layer and their stylers
    if ( aLayer instanceof ILspInteractivePaintableLayer )
      fAutoUpdateListener.registerPainters( (ILspInteractivePaintableLayer) aLayer );

    if ( aLayer instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      for ( int i = 0; i < node.layerCount(); i++ ) {
        registerLayer( (ILspLayer) node.getLayer( i ) );
      }
    }
  }

  /**
   * Mirror of registerLayer; it removes the same listeners from the layer, its painters' stylers
   * and every child.
   */
  private void unregisterLayer( ILspLayer aLayer ) {
    // Unregisters some default listeners
    aLayer.removePropertyChangeListener( fAutoUpdateListener );
    aLayer.removeLayerStateListener( fAutoUpdateListener );
    aLayer.removeSelectionListener( fAutoUpdateListener );

    // Also stop listening to the painters of the layer and their stylers
    if ( aLayer instanceof ILspInteractivePaintableLayer )
      fAutoUpdateListener.unregisterPainters( (ILspInteractivePaintableLayer) aLayer );

    if ( aLayer instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      for ( int i = 0; i < node.layerCount(); i++ ) {
        unregisterLayer( (ILspLayer) node.getLayer( i ) );
      }
    }
  }

  /**
   * Fails before adding anything when the model is null, when no factory is set, when the factory
   * refuses the model, or when it returns null or an empty collection. The layers are then added
   * one at a time, each firing its own LAYER_ADDED event.
   */
  public Collection<ILspLayer> addLayer( ILcdModel aModel ) {
    assertCurrentThread( true );
    if ( aModel == null ) {
      throw new NullPointerException( "Can not add null model to view[" + fView + "]" ); //NOI18N
    }
    if ( getLayerFactory() == null ) {
      throw new IllegalArgumentException( "Cannot add model without a layer factory, call setLayerFactory on the view" ); //NOI18N
    } else if ( !getLayerFactory().canCreateLayers( aModel ) ) {
      throw new IllegalArgumentException( "Can't create layer for model [" //NOI18N
                                          + describeModel( aModel )
                                          + "]: model type is not supported by layer factory, canCreateLayers returned false" ); //NOI18N
    }
    Collection<ILspLayer> layers = getLayerFactory().createLayers( aModel );
    if ( layers == null || layers.isEmpty() ) {
      throw new IllegalArgumentException( "Can't create layer for model [" +
                                          describeModel( aModel ) +
                                          "]: model type is not supported by layer factory, createLayers returned " + layers ); //NOI18N
    }
    for ( ILspLayer layer : layers ) {
      addLayer( layer );
    }
    return layers;
  }

  /**
   * Prefers the descriptor's display name and falls back to toString when the model has no
   * descriptor.
   */
  private String describeModel( ILcdModel aModel ) {
    if ( aModel.getModelDescriptor() != null ) {
      return aModel.getModelDescriptor().getDisplayName();
    } else {
      return aModel.toString();
    }
  }

  public ILspController getController() {
    return fController;
  }

  /**
   * The old controller is detached first: its interaction is ended, the cursor listener is
   * removed, and this view is unregistered from the layers of its chain. The destroyed check comes
   * after that, so a call after destroy still releases the old controller but installs nothing. A
   * null argument leaves no controller.
   */
  public void setController( ILspController aController ) {
    assertCurrentThread( true );
    ILspController oldValue = getController();
    ILspController view_controller = fController;
    fController = null;
    if ( view_controller != null ) {
      view_controller.terminateInteraction( fView );
      view_controller.removePropertyChangeListener( fCursorSynchronizer );
    }
    final Collection<ILcdLayered> oldLayereds = collectLayereds( oldValue );
    for ( ILcdLayered layered : oldLayereds ) {
      layered.removeLayeredListener( fViewLayerListener );
      Enumeration layers = layered.layers();
      while ( layers.hasMoreElements() ) {
        Object layer = layers.nextElement();
        if ( layer instanceof ILspLayer ) {
          ILspLayer lspLayer = (ILspLayer) layer;
          // Only layers currently showing this view are unregistered, so layers that were never
          // registered are skipped.
          if ( lspLayer.getCurrentViews().contains( fView ) ) {
            lspLayer.unregisterView( fView );
          }
        }
      }
    }

    // Stop if the view was destroyed in the meantime.
    if ( fDestroyed ) {
      sLogger.trace( "Not setting the new controller in the setController call for controller [" + aController +
                     "] because the view is already destroyed" );
      return;
    }
    if ( aController != null ) {
      this.fController = aController;
    }

    // Only register with the layereds if the given controller is the current one.
    if ( this.fController == aController ) {
      // Subscribes to each layered of the new chain and registers this view with its current
      // ILspLayers; later additions are handled by ViewLayeredListener.
      final Collection<ILcdLayered> newLayereds = collectLayereds( aController );
      for ( ILcdLayered layered : newLayereds ) {
        layered.addLayeredListener( fViewLayerListener );
        Enumeration layers = layered.layers();
        while ( layers.hasMoreElements() ) {
          Object layer = layers.nextElement();
          if ( layer instanceof ILspLayer ) {
            ( (ILspLayer) layer ).registerView( fView );
          }
        }
      }
    }

    // The event carries the controller actually installed, which is null when null was passed.
    firePropertyChange( "controller", oldValue, getController() ); //NOI18N

    if ( fController != null ) {
      // The cursor listener is attached before startInteraction, so a cursor the controller sets
      // while starting is already applied to the component.
      fController.addPropertyChangeListener( fCursorSynchronizer );
      fController.startInteraction( fView );
    }
  }

  private Collection<ILcdLayered> collectLayereds( ILspController aController ) {
    // Walks the chain through getNextController and keeps non-null layereds in chain order. For
    // example, a chain A to B where only B has a layered gives one entry, and a null controller
    // gives an empty list.
    LinkedList<ILcdLayered> layeredList = new LinkedList<ILcdLayered>();
    ILspController nextController = aController;
    while ( nextController != null ) {
      ILcdLayered layered = nextController.getLayered();
      if ( layered != null ) {
        layeredList.add( layered );
      }
      nextController = nextController.getNextController();
    }
    return layeredList;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return fXYZWorldReference;
  }

  // Removes an existing cache of a specific world reference.
  private void clearWorldReferenceCache( ILspView aView ) {
    // Keep a local reference to the services for use in the listener below.
    final TLspViewServices services = this.fViewServices;
    if ( services == null ) {
      return;
    }
    // Read through the view before setXYZWorldReference replaces the field, so this is the
    // outgoing reference.
    final ILcdXYZWorldReference ref = aView.getXYZWorldReference();
    if ( ref != null ) {
      services.getMultiKeyCache().removeRecursive( ref );

      aView.addViewListener( new ALspViewAdapter() {
        @Override
        public void preRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
          // Remove the cached GL resources before the next render.
          services.getGLResourceCache().removeRecursive( ref );
          aView.removeViewListener( this );
        }
      } );
    }
  }

  // Clears any existing caches of a world transformation.
  private void clearTransformationCache( ILspView aView ) {
    // Keep a local reference to the services for use in the listener below.
    final TLspViewServices services = this.fViewServices;
    if ( services == null ) {
      return;
    }
    // Both the transformation object and its identifier are used as cache keys, so entries under
    // either key are removed, first from the multi-key cache and later from the GL resource cache.
    final ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    if ( v2w != null ) {
      final Object identifier = v2w.getIdentifier();

      // Remove caches of the world transformation.
      services.getMultiKeyCache().removeRecursive( v2w );
      services.getMultiKeyCache().removeRecursive( identifier );

      aView.addViewListener( new ALspViewAdapter() {
        @Override
        public void preRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
          services.getGLResourceCache().removeRecursive( v2w );
          services.getGLResourceCache().removeRecursive( identifier );
          aView.removeViewListener( this );

        }
      } );
    }
  }

  /**
   * Compares with equals; an equal reference does nothing and fires no event. Otherwise caches for
   * the outgoing transformation and reference are cleared before the field changes and the event
   * fires.
   */
  public void setXYZWorldReference( ILcdXYZWorldReference aXYZWorldReference ) {
    assertCurrentThread( true );
    ILcdXYZWorldReference oldValue = getXYZWorldReference();
    if ( aXYZWorldReference == null ) {
      throw new IllegalArgumentException( "The world reference cannot be null." );
    }
    if ( !aXYZWorldReference.equals( oldValue ) ) {
      // First clear existing caches for the current world reference
      clearTransformationCache( fView );
      clearWorldReferenceCache( fView );

      fXYZWorldReference = aXYZWorldReference;
      // Then fire the event.
      firePropertyChange( "XYZWorldReference", oldValue, aXYZWorldReference ); //NOI18N
    }
  }

  /**
   * Returns the layer factory of the view, or null if none.
   * <p/>
   * A layer factory gets used when new models are added to the view.
   *
   * @return a layer factory.
   */
  public ILspLayerFactory getLayerFactory() {
    return fLayerFactory;
  }

  /**
   * Sets the globally used layer factory.
   * <p/>
   * A layer factory gets used when new models are added to the view.
   *
   * @param aLayerFactory a layer factory.
   */
  public void setLayerFactory( ILspLayerFactory aLayerFactory ) {
    assertCurrentThread( true );
    ILspLayerFactory oldValue = getLayerFactory();
    // Null is accepted; addLayer with a model then throws until a factory is set again.
    fLayerFactory = aLayerFactory;
    firePropertyChange( "layerFactory", oldValue, aLayerFactory ); //NOI18N
  }

  public void setGlobalStyle( ILspGLState aGlobalGLState ) {
    assertCurrentThread( true );
    ILspGLState oldValue = getGlobalStyle();
    // Null is accepted without a check; destroy also sets this to null.
    fGlobalStyle = aGlobalGLState;
    firePropertyChange( "globalStyle", oldValue, aGlobalGLState ); //NOI18N
  }

  public ILspGLState getGlobalStyle() {
    return fGlobalStyle;
  }

  public int getMaxWidth() {
    return fMaxWidth;
  }

  /**
   * No check or thread assertion; nothing else in this class reads these limits.
   */
  public void setMaxWidth( int aMaxWidth ) {
    fMaxWidth = aMaxWidth;
  }

  public int getMaxHeight() {
    return fMaxHeight;
  }

  public void setMaxHeight( int aMaxHeight ) {
    fMaxHeight = aMaxHeight;
  }

  public void removeModel( ILcdModel aILcdModel ) {
    assertCurrentThread( true );
    // Finds the layer of the model through the root node and removes it with the usual removeLayer
    // path.
    removeLayer( fLayeredSupport.getRootNode().layerOf( aILcdModel ) );
  }

  public void addModel( ILcdModel aModel ) {
    assertCurrentThread( true );
    // Same as addLayer with a model, except that the created layers are not returned.
    addLayer( aModel );
  }

  public boolean containsLayer( ILcdLayer aILcdLayer ) {
    assertCurrentThread( true );
    return fLayeredSupport.containsLayer( aILcdLayer );
  }

  public void removeAllLayers() {
    assertCurrentThread( true );
    // Covers top-level layers only. The auto-update, selection and model listeners are detached
    // from each one before the layered support removes them all.
    for ( int i = 0; i < fLayeredSupport.layerCount(); i++ ) {
      ILcdLayer layer = fLayeredSupport.getLayer( i );

      layer.removePropertyChangeListener( fAutoUpdateListener );
      layer.removeSelectionListener( fAutoUpdateListener );
      layer.removeSelectionListener( fSelectionListeners );
      if ( layer.getModel() != null ) {
        layer.getModel().removeModelListener( fModelListeners );
      }
    }
    fLayeredSupport.removeAllLayers();
  }

  public void removeLayer( ILcdLayer aILcdLayer ) {
    assertCurrentThread( true );
    // Removal goes through the layered support, so LayeredRegistrationListener receives
    // LAYER_REMOVED and unregisters the layer.
    fLayeredSupport.removeLayer( aILcdLayer );
  }

  public void moveLayerAt( int i, ILcdLayer aILcdLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    assertCurrentThread( true );
    fLayeredSupport.moveLayerAt( i, aILcdLayer );
  }

  public int indexOf( ILcdLayer aILcdLayer ) throws NoSuchElementException {
    // Read-only queries such as this one and the ones below delegate to the layered support
    // without a thread check.
    return fLayeredSupport.indexOf( aILcdLayer );
  }

  public ILcdLayer layerOf( ILcdModel aILcdModel ) throws NoSuchElementException {
    return fLayeredSupport.layerOf( aILcdModel );
  }

  public ILcdLayer getLayer( int i ) throws ArrayIndexOutOfBoundsException {
    return fLayeredSupport.getLayer( i );
  }

  public Enumeration layersBackwards() {
    return fLayeredSupport.layersBackwards();
  }

  public Enumeration layers() {
    return fLayeredSupport.layers();
  }

  public int layerCount() {
    return fLayeredSupport.layerCount();
  }

  public void removeLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
    fLayeredSupport.removeLayeredListener( aILcdLayeredListener );
  }

  public void addLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
    fLayeredSupport.addLayeredListener( aILcdLayeredListener );
  }

  public ILcdLayerTreeNode getRootNode() {
    return fLayeredSupport.getRootNode();
  }

  public void addViewListener( ILspViewListener aViewListener ) {
    // Delegates to the updater, so it can only be used after init.
    fViewUpdater.addViewListener( aViewListener );
  }

  public void removeViewListener( ILspViewListener aViewListener ) {
    fViewUpdater.removeViewListener( aViewListener );
  }

  public Collection<ILspViewListener> getViewListeners() {
    return fViewUpdater.getViewListeners();
  }

  public void destroy() {
    // Only the first call does any work; later calls return at once.
    if ( fDestroyed ) {
      return;
    }
    fDestroyed = true;

    if ( fViewInvalidationListeners != null ) {
      fViewInvalidationListeners.clear();
    }

    // Stops any animation running on the current transformation before the controller is removed.
    ALcdAnimationManager.getInstance().removeAnimation( getViewXYZWorldTransformation() );

    // Disconnect the controller.
    fView.setController( null );

    // Unregister the view from all its layers.
    if ( fLayeredSupport != null ) {
      // Only top-level layers are unregistered here; children of tree nodes are not visited.
      Enumeration layerEnumeration = layers();
      while ( layerEnumeration.hasMoreElements() ) {
        ILspLayer layer = (ILspLayer) layerEnumeration.nextElement();
        layer.unregisterView( fView );
      }
      // After this, later changes to the layer tree no longer register or unregister layers
      // through this support.
      fLayeredSupport.removeLayeredListener( fLayerRegistrationListener );
    }
    if ( fGLResources != null ) {
      fGLResources.dispose();
    }
    // Layers are destroyed in the updater before the label placer, the binder and the task
    // executor are released.
    fViewUpdater.destroyLayers();
    fLabelPlacer.destroy();
    fLayerViewBinder.setView( null );
    // Destroy the task executor.
    fViewServices.getTaskExecutor().destroy();
    // Clear the multi-key cache.
    fViewServices.getMultiKeyCache().clearRecursive();

    // Unregister the terrain layer.
    unregisterLayer( ( (ILinTerrainSupport) fViewServices.getTerrainSupport() ).getTerrainLayer() );

    // Called after the terrain layer is unregistered, which still needs the view services.
    fViewUpdater.destroy();

    // Stops forwarding AWT events from the dispatch support.
    if ( fEventDispatchSupport != null ) {
      fEventDispatchSupport.removeAWTEventListener( fAwtEventForwarder );
    }

    // Release references.
    fViewServices = null;
    // With the services null, the cache helpers become no-ops, and getLayerFactory and
    // getGlobalStyle now return null.
    this.fLayerFactory = null;
    this.fGlobalStyle = null;
  }

  public boolean isPaintingFinished() {
    // Asserts the thread first, then asks the updater, so it needs init to have run.
    assertCurrentThread( true );
    return fViewUpdater.isPaintingFinished();
  }

  public ILspPaintingOrder getPaintingOrder() {
    return fPaintingOrder;
  }

  public void setPaintingOrder( ILspPaintingOrder aPaintingOrder ) {
    assertCurrentThread( true );
    // No null check and no property event.
    this.fPaintingOrder = aPaintingOrder;
  }

  /**
   * Returns the vertical exaggeration factor for this view.
   *
   * @return the vertical exaggeration factor
   */
  public double getAltitudeExaggerationFactor() {
    return fAltitudeExaggerationFactor;
  }

  /**
   * Sets the vertical exaggeration factor of this view.
   *
   * @param aVerticalExaggerationFactor the vertical exaggeration factor. Should be strictly positive.
   */
  public void setAltitudeExaggerationFactor( double aVerticalExaggerationFactor ) {
    assertCurrentThread( true );
    // For example, 0 or -2 throws, while 0.5 is stored and reported as a change from the old
    // value.
    if ( aVerticalExaggerationFactor <= 0 ) {
      throw new IllegalArgumentException( "The vertical exaggeration value should be a strictly positive value, but was: " //NOI18N
                                          + aVerticalExaggerationFactor + ". In order to disable terrain elevation, ILspTerrainSupport#setElevationEnabled can be used instead." ); //NOI18N
    } else {
      double oldValue = fAltitudeExaggerationFactor;
      fAltitudeExaggerationFactor = aVerticalExaggerationFactor;
      firePropertyChange( "altitudeExaggerationFactor", oldValue, fAltitudeExaggerationFactor ); //NOI18N
    }
  }

  /**
   * Returns the label placer used by this view.
   *
   * @return label placer used by this view
   */
  public ILspLabelPlacer getLabelPlacer() {
    return fLabelPlacer;
  }

  public void setLabelPlacer( ILspLabelPlacer aLabelPlacer ) {
    assertCurrentThread( true );
    // Null throws. Passing the current placer returns without an event, and a new placer fires
    // labelPlacer.
    if ( aLabelPlacer == null ) {
      throw new IllegalArgumentException( "ILspLabelPlacer should not be null" ); //NOI18N
    } else if ( fLabelPlacer == aLabelPlacer ) {
      return;
    }
    ILspLabelPlacer oldPlacer = fLabelPlacer;
    fLabelPlacer = aLabelPlacer;
    firePropertyChange( "labelPlacer", oldPlacer, fLabelPlacer ); //NOI18N
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * Fires a new <code>PropertyChangeEvent</code> to any registered listeners.
   *
   * @param aName     The programmatic name of the property that was changed.
   * @param aOldValue The old value of the property.
   * @param aNewValue The new value of the property.
   */
  public void firePropertyChange( String aName, Object aOldValue, Object aNewValue ) {
    // PropertyChangeSupport fires nothing when the old and new values are both non-null and equal.
    fPropertyChangeSupport.firePropertyChange( aName, aOldValue, aNewValue );
  }

  /**
   * Returns the lowest {@link TLspOpenGLProfile} required by this class or its decendants.
   *
   * @return the minimal profile required by this class or its derivatives.
   */
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // A constant: the minimum profile, whatever the configuration.
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return fPaintExceptionHandler;
  }

  /**
   * Weakly references its support, so the layers, painters, stylers and transformation that hold
   * it do not keep the support alive. Each callback does nothing once the support is gone. It also
   * moves itself along when a layer swaps a painter or a painter swaps a styler.
   */
  private static class AutoUpdateListener implements ILcdSelectionListener, ILcdLayeredListener, ILspLayerStateListener,
                                                     ILspStyleChangeListener, PropertyChangeListener {
    private WeakReference<TLinViewSupport> fViewSupportRef;

    /**
     * Holds the view support through a weak reference.
     */
    private AutoUpdateListener( TLinViewSupport aSupport ) {
      fViewSupportRef = new WeakReference<TLinViewSupport>( aSupport );
    }

    public void styleChanged( TLspStyleChangeEvent aEvent ) {
      TLinViewSupport viewSupport = fViewSupportRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      TLinViewSupport viewSupport = fViewSupportRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void layerStateEvent( TLspLayerStateEvent aEvent ) {
      TLinViewSupport viewSupport = fViewSupportRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void layerPaintStateEvent( TLspLayerPaintStateEvent aEvent ) {
      TLinViewSupport viewSupport = fViewSupportRef.get();
      if ( viewSupport != null ) {
        // Move the style listener from the old styler to the new one.
        if ( aEvent.getType() == TLspLayerPaintStateEvent.Type.STYLER_CHANGED ) {
          if ( aEvent.getOldValue() instanceof ILspStyler ) {
            removeStyleListener( (ILspStyler) aEvent.getOldValue() );
          }
          if ( aEvent.getNewValue() instanceof ILspStyler ) {
            addStyleListener( (ILspStyler) aEvent.getNewValue() );
          }
        }
        viewSupport.performAutoUpdate();
      }
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Whether an event is a painter swap or a styler swap depends on its source. For a layer
      // source, painter old and new values move the painter listener; for a painter source, styler
      // values move the style listener. Any property event then triggers an auto-update, including
      // the view's own property events.
      if ( evt.getSource() instanceof ILspInteractivePaintableLayer ) {
        if ( evt.getOldValue() instanceof ILspPainter ) {
          removePainterListener( (ILspPainter) evt.getOldValue() );
        }
        if ( evt.getNewValue() instanceof ILspPainter ) {
          addPainterListener( (ILspPainter) evt.getNewValue() );
        }
      } else if ( evt.getSource() instanceof ILspPainter ) {
        if ( evt.getOldValue() instanceof ILspStyler ) {
          removeStyleListener( (ILspStyler) evt.getOldValue() );
        }
        if ( evt.getNewValue() instanceof ILspStyler ) {
          addStyleListener( (ILspStyler) evt.getNewValue() );
        }
      }

      // The weak reference is read after the listeners are moved, so the swap still happens when
      // the support is gone.
      TLinViewSupport viewSupport = fViewSupportRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void selectionChanged( TLcdSelectionChangedEvent aTLcdSelectionChangedEvent ) {
      TLinViewSupport viewSupport = fViewSupportRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void registerPainters( ILspInteractivePaintableLayer aLayer ) {
      // Listens to the painter of each paint representation, skipping representations without a
      // painter; a null collection means nothing to register.
      Collection<TLspPaintRepresentation> paintReps = aLayer.getPaintRepresentations();
      if ( paintReps != null ) {
        for ( TLspPaintRepresentation rep : paintReps ) {
          ILspPainter painter = aLayer.getPainter( rep );
          if ( painter != null ) {
            addPainterListener( painter );
          }
        }
      }
    }

    public void unregisterPainters( ILspInteractivePaintableLayer aLayer ) {
      Collection<TLspPaintRepresentation> paintReps = aLayer.getPaintRepresentations();
      if ( paintReps != null ) {
        for ( TLspPaintRepresentation rep : paintReps ) {
          ILspPainter painter = aLayer.getPainter( rep );
          if ( painter != null ) {
            removePainterListener( painter );
          }
        }
      }
    }

    private void addPainterListener( ILspPainter aPainter ) {
      aPainter.addPropertyChangeListener( this );
      // Every TLspPaintState value is asked for its styler, and each non-null styler gets the
      // style listener.
      for ( TLspPaintState paintState : TLspPaintState.values() ) {
        ILspStyler styler = aPainter.getStyler( paintState );
        if ( styler != null ) {
          addStyleListener( styler );
        }
      }
    }

    private void removePainterListener( ILspPainter aPainter ) {
      aPainter.removePropertyChangeListener( this );
      // Mirror of addPainterListener, removing the listener from the painter and each of its
      // non-null stylers.
      for ( TLspPaintState paintState : TLspPaintState.values() ) {
        ILspStyler styler = aPainter.getStyler( paintState );
        if ( styler != null ) {
          removeStyleListener( styler );
        }
      }
    }

    private void addStyleListener( ILspStyler aStyler ) {
      aStyler.addStyleChangeListener( this );
    }

    private void removeStyleListener( ILspStyler aStyler ) {
      aStyler.removeStyleChangeListener( this );
    }
  }

  /**
   * An inner class, so it can reach the enclosing support's private handleAWTEvent.
   */
  private class AWTEventForwarder implements ILcdAWTEventListener {
    @Override
    public void handleAWTEvent( AWTEvent aAWTEvent ) {
      TLinViewSupport.this.handleAWTEvent( aAWTEvent );
    }
  }

  /**
   * A single instance is added to the model of each top-level layer and passes each event on to
   * the view-level listeners in the order they were registered.
   */
  private static class ModelListenerList implements ILcdModelListener {

    private List<ILcdModelListener> fModelListeners = new CopyOnWriteArrayList<ILcdModelListener>();

    public void addModelListener( ILcdModelListener aModelListener ) {
      fModelListeners.add( aModelListener );
    }

    public void removeModelListener( ILcdModelListener aListener ) {
      fModelListeners.remove( aListener );
    }

    public void modelChanged( TLcdModelChangedEvent aTLcdModelChangedEvent ) {
      for ( ILcdModelListener listener : fModelListeners ) {
        listener.modelChanged( aTLcdModelChangedEvent );
      }
    }
  }

  /**
   * A single instance is added to each top-level layer and passes each selection event on to the
   * view-level listeners in the order they were registered.
   */
  private static class SelectionListenerList implements ILcdSelectionListener {

    private List<ILcdSelectionListener> fSelectionListeners = new CopyOnWriteArrayList<ILcdSelectionListener>();

    public void addSelectionListener( ILcdSelectionListener aSelectionListener ) {
      fSelectionListeners.add( aSelectionListener );
    }

    public void removeSelectionListener( ILcdSelectionListener aListener ) {
      fSelectionListeners.remove( aListener );
    }

    public void selectionChanged( TLcdSelectionChangedEvent aTLcdSelectionChangedEvent ) {
      for ( ILcdSelectionListener listener : fSelectionListeners ) {
        listener.selectionChanged( aTLcdSelectionChangedEvent );
      }
    }
  }

  private class LayeredRegistrationListener implements ILcdLayeredListener {
    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      // Layers that are not ILspLayer are ignored completely, for additions and removals alike.
      if ( !( aEvent.getLayer() instanceof ILspLayer ) ) {
        return;
      }
      ILspLayer layer = (ILspLayer) aEvent.getLayer();
      // Only LAYER_ADDED and LAYER_REMOVED are handled;
      // any other id is ignored.
      if ( aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED ) {
        // On addition: auto-update listeners are hooked recursively, the view is registered, and
        // selection and model forwarding start. Removal below undoes the same four steps.
        registerLayer( layer );
        layer.registerView( fView );
        layer.addSelectionListener( fSelectionListeners );
        if ( layer.getModel() != null ) {
          layer.getModel().addModelListener( fModelListeners );
        }
      } else if ( aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        unregisterLayer( layer );
        layer.unregisterView( fView );
        layer.removeSelectionListener( fSelectionListeners );
        if ( layer.getModel() != null ) {
          layer.getModel().removeModelListener( fModelListeners );
        }
      }
    }
  }

  /**
   * Used for the controller chain's layereds; it only registers and unregisters the view, with no
   * auto-update or forwarding listeners.
   */
  private class ViewLayeredListener implements ILcdLayeredListener {
    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      if ( !( aEvent.getLayer() instanceof ILspLayer ) ) {
        return;
      }
      ILspLayer layer = (ILspLayer) aEvent.getLayer();
      if ( aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED ) {
        layer.registerView( fView );
      } else if ( aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        layer.unregisterView( fView );
      }
    }
  }

  /**
   * This PropertyChangeListener will synchronize the view's cursor with the current controller cursor
   * whenever we notice that a controller's cursor has changed.
   */
  private class CursorSynchronizer implements PropertyChangeListener {

    /**
     * The last cursor received; it starts as null, which applyCursor ignores.
     */
    private Cursor currentCursor = null;

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // A null cursor value falls back to the default cursor. Other properties leave the
      // remembered cursor as it is, but it is applied again on every event.
      if ( "cursor".equals( aEvent.getPropertyName() ) ) {
        Cursor cursor = (Cursor) aEvent.getNewValue();
        if ( cursor != null ) {
          currentCursor = cursor;
        } else {
          currentCursor = Cursor.getDefaultCursor();
        }
      }
      applyCursor( currentCursor );
    }
  }

  /**
   * The GL callbacks below all go straight to the updater, so the drawable must not call them
   * before init.
   */
  public void init( ILcdGLDrawable aGLDrawable ) {
    fViewUpdater.init( aGLDrawable );
  }

  public void display( ILcdGLDrawable aGLDrawable ) {
    fViewUpdater.display( aGLDrawable );
  }

  public void reshape( ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight ) {
    fViewUpdater.reshape( aGLDrawable, aX, aY, aWidth, aHeight );
  }

  public void displayChanged( ILcdGLDrawable aGLDrawable, boolean aModeChanged, boolean aDeviceChanged ) {
    fViewUpdater.displayChanged( aGLDrawable, aModeChanged, aDeviceChanged );
  }

  public void dispose( ILcdGLDrawable aGLDrawable ) {
    fViewUpdater.dispose( aGLDrawable );
  }
}

/*
 * Backs an ILspView with its layer tree, world reference, view-to-world transformation,
 * controller, label placer, listeners and services, so the view can hand that work to one object.
 * The constructor builds the layer tree and property-change support, and init must then run once
 * to read a configuration, set up a 2D or 3D world, install a controller, register the view on the
 * root node, attach the terrain layer and start the view updater. Afterwards a nested listener
 * turns each layer, painter, styler or property change into an auto-update invalidation of the
 * view, and another keeps the view registered on layers as the tree changes. Most mutators check
 * the calling thread through a ThreadAssertion, and destroy tears the setup down once.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.TLcdAWTEventDispatchSupport;
import com.luciad.internal.TLinSystemProperties;
import com.luciad.internal.lightspeed.view.controller.TLinControllerFactory;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.samples.common.CursorFactory;
import com.luciad.internal.samples.common.ScreenResolutionUtil;
import com.luciad.internal.view.lightspeed.glstate.GLStateFactory;
import com.luciad.internal.view.lightspeed.layer.LayerPaintBlockManager;
import com.luciad.internal.view.lightspeed.resources.asynchronous.SynchronousTaskExecutor;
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
 * A proxy to hold the components of an {@code ILspView}.
 *
 */
public class TLinViewSupport implements ILcdGLEventListener {
  /**
   * Used by formatAssertionMessage for thread violations and by setController for its trace
   * message after destroy.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinViewSupport.class.getName());

  /**
   * Set in init and cleared in destroy; detachWorldReference and detachTransformation return early
   * while it is null.
   */
  private TLspViewServices viewServices;

  private ILspView view;

  /**
   * Tree-based layer list whose root node is created in the constructor and registered on the view
   * in init.
   */
  private TLcdTreeLayeredSupport layeredSupport;
  private ILspLayerFactory layerFactory;

  private ILcdXYZWorldReference xyzWorldReference;
  private ALspViewXYZWorldTransformation viewXYZWorldTransformation;

  /**
   * Default GL state; destroy sets it to null.
   */
  private ILspGLState glState = GLStateFactory.createDefault();
  /**
   * Default background, replaced in init only when the configuration supplies a non-null color.
   */
  private Color background = new Color(0xA3, 0xC1, 0xDE);

  /**
   * Read into a local by handleAWTEvent; setController nulls it while it swaps controllers.
   */
  private ILspController controller;
  /**
   * Moved from the old controller to the new one in setController, so cursor changes of the active
   * controller reach the view component.
   */
  private CursorListener cursorListener = new CursorListener();

  /**
   * Both fan-out listeners are added to each ILspLayer, and to its model, in the
   * TreeLayeredListener branch that attaches a layer.
   */
  private SelectionListenerList selectionListener = new SelectionListenerList();
  private ModelListenerList modelListener = new ModelListenerList();

  /**
   * Null until init runs, so addViewListener, removeViewListener and isPaintingFinished need init
   * to have run first.
   */
  private TLinViewUpdater viewUpdater;
  private AWTEventForwarder awtEventForwarder = new AWTEventForwarder();
  /**
   * Gates performAutoUpdate; while false, listener events no longer invalidate the view.
   */
  private boolean autoUpdate = true;
  /**
   * Created with the view as source, so property events fired here carry the view, not this
   * support.
   */
  private PropertyChangeSupport propertyChangeSupport;

  /**
   * Registered in init on the layer list, on this support's own properties, on the transformation
   * and on every attached layer, painter and styler.
   */
  private ViewSupportListener viewSupportListener;

  private ILspPaintingOrder paintingOrder;
  private double altitudeExaggerationFactor = 1;
  private ILspLabelPlacer labelPlacer;

  /**
   * Starts true and is set again by invalidate unless the source is the label placer or the
   * overlay message.
   */
  private AtomicBoolean repaintRequired = new AtomicBoolean(true);

  /**
   * Bound to the view in init and unbound in destroy.
   */
  private LayerPaintBlockManager viewLayerHolder = new LayerPaintBlockManager();
  private TreeLayeredListener treeLayeredListener = new TreeLayeredListener();
  private ViewRegisteringListener viewRegisteringListener = new ViewRegisteringListener();
  private ILcdPaintExceptionHandler paintExceptionHandler;

  private TLcdAWTEventDispatchSupport awtEventDispatchSupport;

  // Thread assertion used to check the thread access to the view
  private ThreadAssertion threadAssertion;
  /**
   * Only created when LayerThreadCountMonitor.isEnabled(view) is true in init, so it may stay
   * null; destroy checks before disposing.
   */
  private LayerThreadCountMonitor viewCapabilities;
  /**
   * Copy-on-write, so notifyInvalidated can iterate while listeners are added from other threads.
   */
  private CopyOnWriteArrayList<ILcdViewInvalidationListener> invalidationListeners = new CopyOnWriteArrayList<ILcdViewInvalidationListener>();

  private int maxWidth = Integer.MAX_VALUE;
  private int maxHeight = Integer.MAX_VALUE;
  private TLspViewPaintingHints paintingHints;
  /**
   * Stays 1.0 until init copies the configured factor.
   */
  private double resolutionScaleFactor = 1.0;

  /**
   * Set once by destroy; it makes later destroy calls return at once and stops setController from
   * installing a controller.
   */
  private boolean destroyed = false;

  /**
   * Creates a new support configuration for the provided {@link ILspView}.
   * @param aSupportedView The {@code ILspView} that will be supported.
   * @param aThreadAssertion The thread assertion that is being used to assert proper {@link Thread} usage for the
   * interaction with the {@link ILspView}.
   */
  public TLinViewSupport(ILspView aSupportedView, ThreadAssertion aThreadAssertion) {
    // Passing a null dispatch support means init registers no AWT forwarder, so the controller
    // receives no AWT events through this support.
    this(aSupportedView, null, aThreadAssertion);
  }

  /**
   * Creates a new support configuration for the provided {@link ILspView}.
   * @param aSupportedView The {@code ILspView} that will be supported.
   * @param aEventDispatchSupport The AWT event dispatch support, may be {@code null}.
   * @param aThreadAssertion The thread assertion that is being used to assert proper {@link Thread} usage for the
   * interaction with the {@link ILspView}.
   */
  public TLinViewSupport(ILspView aSupportedView, TLcdAWTEventDispatchSupport aEventDispatchSupport, ThreadAssertion aThreadAssertion) {
    TLcdOutOfBoundsException.internal(new byte[] {
        (byte) 0x8F, (byte) 0xF5, (byte) 0x4F, (byte) 0x56,
        (byte) 0xF4, (byte) 0x61, (byte) 0x4B, (byte) 0x1B,
        (byte) 0x80, (byte) 0x4F, (byte) 0x9A, (byte) 0xE7,
        (byte) 0x8B, (byte) 0x77, (byte) 0x1F, (byte) 0x33,
        (byte) 0xB9, (byte) 0xB0, (byte) 0xDE,
    });

    ALcdAnimationManager.getInstance();
    this.threadAssertion = aThreadAssertion;
    this.awtEventDispatchSupport = aEventDispatchSupport;
    this.view = aSupportedView;
    // The painting order and the property-change support are both bound to the view passed here,
    // so the view must not be null.
    this.paintingOrder = new TLspPaintingOrder(this.view);
    this.propertyChangeSupport = new PropertyChangeSupport(this.view);
    // The root node is only registered on the view later, in init.
    TLspLayerTreeNode rootNode = new TLspLayerTreeNode("Layers");
    layeredSupport = new TLcdTreeLayeredSupport(this.view, rootNode);
    // The results of these two calls are not kept; they run only for their effect during
    // construction.
    ScreenResolutionUtil.getScreenResolution();

    CursorFactory.getMoveCursor();
  }

  /**
   * Asserts the same thread is being used by the support components when {@code true} is passed as argument.
   * @param aFromSupport {@code true} when the assertion is performed from one of the support components, {@code false} from outside the support.
   */
  public final void assertCurrentThread(boolean aFromSupport) {
    // Only evaluated when assertions are enabled; the message, and the logged stack trace it
    // causes, is built only when checkThread fails.
    assert threadAssertion.checkThread(aFromSupport) : formatAssertionMessage(threadAssertion.describeAccess(view));
  }

  /**
   * Asserts the same thread is being used by the support components when {@code true} is passed as argument.
   * @param aFromSupport {@code true} when the assertion is performed from one of the support components, {@code false} from outside the support.
   * @param aAccessedObject The object that leads to the assertion, for instance the view.
   */
  public final void assertCurrentThread(boolean aFromSupport, Object aAccessedObject) {
    // Same check as above, but the failure message describes aAccessedObject instead of the view.
    assert threadAssertion.checkThread(aFromSupport) : formatAssertionMessage(threadAssertion.describeAccess(aAccessedObject));
  }

  /**
   * Checks if the current thread access is allowed. Simulates assertCurrentThread(false), but without the actual LuciadLightspeed assertion,
   * nor the burden of creating an assertion exception + stack trace.
   * @return True if the current thread access if allowed
   */
  public final boolean isCurrentThreadAllowed() {
    // Uses the same check as assertCurrentThread(false) but returns the result, so no message is
    // built and nothing is logged.
    return threadAssertion.checkThread(false);
  }

  /**
   * Logs an error with a fresh Exception so the log records the stack of the offending caller,
   * then returns the text for use as the assertion detail.
   */
  private static String formatAssertionMessage(String aMessage) {
    sLogger.error(aMessage, new Exception(aMessage));
    return aMessage;
  }

  public TLspViewServices getViewServices() {
    return viewServices;
  }

  /**
   * Must run once after construction and before the view is used; later steps rely on earlier
   * ones, such as viewServices being set before the world reference and transformation are
   * installed.
   */
  public void init(boolean aInteractive, TLinViewConfiguration aConfig, TLspViewServices aViewServices) {
    this.paintExceptionHandler = aConfig.getPaintExceptionHandler();
    this.viewServices = aViewServices;
    paintingHints = aConfig.getHints();
    resolutionScaleFactor = aConfig.getResolutionScaleFactor();

    // Disable throttling and opacity fading when no executor threads are used.
    if (aConfig.getExecutorThreadCount() == 0) {
      System.setProperty("com.luciad.view.lightspeed.label.TLspLabelPlacer.rate", Double.toString(Double.MAX_VALUE));
      System.setProperty("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.rate", Double.toString(Double.MAX_VALUE));
      System.setProperty("com.luciad.view.lightspeed.label.algorithm.TLspPathProvider.rate", Double.toString(Double.MAX_VALUE));
      System.setProperty("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.defaultOpacityFadeDuration", Long.toString(0L));
    }

    // Initialize fields.
    setLabelPlacer(new TLspLabelPlacer(view));
    viewUpdater = new TLinViewUpdater(view, this);
    viewSupportListener = new ViewSupportListener(this);
    // From here on any layer list change and any property fired through this support calls
    // performAutoUpdate.
    this.addLayeredListener(viewSupportListener);
    this.addPropertyChangeListener(viewSupportListener);


    if (aConfig.getBackground() != null) {
      this.background = aConfig.getBackground();
    }

    // A null world reference gets a per-type default: a grid reference with an equidistant
    // cylindrical projection for 2D, a geocentric reference for 3D.
    ILcdXYZWorldReference worldRef = aConfig.getWorldReference();

    // Each case installs the world reference before the transformation, and the transformation
    // must be created for this view or setViewXYZWorldTransformation rejects it.
    switch (aConfig.getViewType()) {
    case VIEW_2D:
      if (worldRef == null) {
        worldRef = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
      }
      // viewServices is already set here, so the detach steps inside this call clear cache entries
      // tied to the view's current reference.
      setXYZWorldReference(worldRef);
      setViewXYZWorldTransformation(new TLspViewXYZWorldTransformation2D(view));
      getViewXYZWorldTransformation().setSize(aConfig.getWidth(), aConfig.getHeight());
      TLspViewTransformationUtil.setup2DView(view, worldRef);
      break;
    case VIEW_3D:
      if (worldRef == null) {
        worldRef = new TLcdGeocentricReference();
      }
      setXYZWorldReference(worldRef);
      setViewXYZWorldTransformation(new TLspViewXYZWorldTransformation3D(view));
      getViewXYZWorldTransformation().setSize(aConfig.getWidth(), aConfig.getHeight());
      TLspViewTransformationUtil.setup3DView(view, worldRef);
      break;
    default:
    	break;
    }

    // Setup the view.
    this.getViewXYZWorldTransformation().setSize(aConfig.getWidth(), aConfig.getHeight());


    // Events from the dispatch support are forwarded to whatever controller is current when they
    // arrive.
    if (awtEventDispatchSupport != null) {
      awtEventDispatchSupport.addAWTEventListener(awtEventForwarder);
    }

    // A non-interactive view is left without a controller, so forwarded AWT events are dropped.
    if (aInteractive) {
      setController(TLinControllerFactory.createGeneralController());
    }

    viewLayerHolder.setView(view);

    // Register the view on the root node of our TLcdTreeLayered implementation.
    TLspLayerTreeNode rootNode = (TLspLayerTreeNode) layeredSupport.getRootNode();
    // The TreeLayeredListener is added right after, so subsequent layer events on the support
    // attach listeners and register the view for each ILspLayer.
    rootNode.registerView(this.view);
    layeredSupport.addLayeredListener(treeLayeredListener);

    // Initialize the view updater.
    viewUpdater.init();

    // Activate the terrain.
    attachLayer(((ILinTerrainSupport) viewServices.getTerrainSupport()).getTerrainLayer());
    viewUpdater.addViewEffect(new TLinAtmosphere(view));

    // The atmosphere graphics effect is only added on request; the TLinAtmosphere view effect
    // above is always added.
    if (aConfig.isAddAtmosphere()) {
      getViewServices().getGraphicsEffects().add(new TLspAtmosphere());
    }

    if (!(aViewServices.getTaskExecutor() instanceof SynchronousTaskExecutor)
        && TLinSystemProperties.getBoolean("com.luciad.view.opengl" + ".asynchronousInitialization")) {
      view.addViewListener(new ALspViewAdapter() {
      });
    }

    // Creates the monitor only when the check allows it, which is why destroy tests for null.
    if (LayerThreadCountMonitor.isEnabled(view)) {
      viewCapabilities = new LayerThreadCountMonitor(view);
    }
  }

  private void handleAWTEvent(AWTEvent aEvent) {
    // Copying the field to a local means a controller nulled by setController between the check
    // and the call cannot cause a NullPointerException.
    ILspController controller = this.controller;
    if (controller != null) {
      controller.handleAWTEvent(aEvent);
    }
  }

  /**
   * The cursor target is the host component for an ILspAWTView, otherwise the view itself when it
   * is a Component; a null cursor, a missing target or the same Cursor instance already set skips
   * the call.
   */
  private void applyCursor(Cursor aCursor) {
    Component viewComponent = null;
    if (view instanceof ILspAWTView) {
      ILspAWTView view = (ILspAWTView) this.view;
      viewComponent = view.getHostComponent();
    } else if (view instanceof Component) {
      viewComponent = (Component) view;
    }
    if (viewComponent != null && aCursor != null && viewComponent.getCursor() != aCursor) {
      viewComponent.setCursor(aCursor);
    }
  }

  public TLspViewPaintingHints getPaintingHints() {
    return paintingHints;
  }

  public double getResolutionScaleFactor() {
    return resolutionScaleFactor;
  }

  /**
   * Invalidates the whole view with the view as source, but only while autoUpdate is on; every
   * ViewSupportListener callback ends here.
   */
  public void performAutoUpdate() {
    if (isAutoUpdate()) {
      view.invalidate(true, view, "AutoUpdate");
    }
  }

  /**
   * Invalidation listeners hear every call, but repaintRequired is only raised for other sources;
   * for example invalidate(true, labelPlacer, "x") notifies listeners and leaves the flag
   * unchanged.
   */
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    if (invalidationListeners != null && !invalidationListeners.isEmpty()) {
      notifyInvalidated(aMessage);
    }

    // Invalidations from the label placer or the overlay component do not mark a repaint as required.
    if (aSource != labelPlacer && !"Overlay component invalidated".equals(aMessage)) {
      repaintRequired.set(true);
    }
  }

  /**
   * Listeners added here receive events from the model of each layer wired through
   * ModelListenerList.
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    assertCurrentThread(true);
    modelListener.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    assertCurrentThread(true);
    modelListener.removeModelListener(aModelListener);
  }

  public TLinViewUpdater getViewUpdater() {
    return viewUpdater;
  }

  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewXYZWorldTransformation;
  }

  /**
   * Rules: the argument must be non-null and bound to this view, and one with the same identifier
   * as the current transformation is ignored.
   */
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    assertCurrentThread(true);

    if (aViewXYZWorldTransformation == null) {
      throw new IllegalArgumentException("View-to-world transformation must not be null!");
    }

    if (aViewXYZWorldTransformation.getView() != view) {
      throw new IllegalArgumentException("View-to-world transformation should be set on its registered view : " +
                                         aViewXYZWorldTransformation.getView());
    }

    ALspViewXYZWorldTransformation oldValue = getViewXYZWorldTransformation();

    // Check if the new transformation equals the old transformation
    if (oldValue != null && aViewXYZWorldTransformation.getIdentifier() == oldValue.getIdentifier()) {
      return;
    }

    // Unregister previous transformation
    detachTransformation(view);

    // Set size from the current view if previous transformation present and new transformation has different size.
    if (oldValue != null && (aViewXYZWorldTransformation.getWidth() != oldValue.getWidth() ||
                             aViewXYZWorldTransformation.getHeight() != oldValue.getHeight())) {
      aViewXYZWorldTransformation.setSize(oldValue.getWidth(), oldValue.getHeight());
    }

    // Set new transformation
    viewXYZWorldTransformation = aViewXYZWorldTransformation;
    // Notify listeners that the view-to-world-transformation has changed.
    firePropertyChange("viewXYZWorldTransformation", oldValue, aViewXYZWorldTransformation);
    viewXYZWorldTransformation.addPropertyChangeListener(viewSupportListener);
    if (oldValue != null) {
      oldValue.removePropertyChangeListener(viewSupportListener);
    }

  }

  /**
   * No thread check and no duplicate check; adding the same listener twice makes it notified
   * twice.
   */
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    invalidationListeners.add(aInvalidationListener);
  }

  private void notifyInvalidated(String aMessage) {
    // Each listener gets the same event, with the view as its source and aMessage as its message.
    TLcdViewInvalidationEvent event = new TLcdViewInvalidationEvent(view, null, 10, aMessage);

    for (ILcdViewInvalidationListener listener : invalidationListeners) {
      listener.viewInvalidated(event);
    }
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  /**
   * Changing the value fires a property change that viewSupportListener turns into
   * performAutoUpdate; false to true therefore invalidates at once, while true to false does
   * nothing more, because the flag is already false.
   */
  public void setAutoUpdate(boolean aIsAutoUpdate) {
    assertCurrentThread(true);

    boolean oldValue = isAutoUpdate();
    autoUpdate = aIsAutoUpdate;
    firePropertyChange("autoUpdate", oldValue, aIsAutoUpdate);
  }

  /**
   * Adds the three viewSupportListener roles to the layer, hooks its painters and stylers when it
   * is interactive-paintable, and recurses into each child of a tree node; a child that is not an
   * ILspLayer causes a ClassCastException.
   */
  private void attachLayer(ILspLayer aLayer) {
    aLayer.addPropertyChangeListener(viewSupportListener);
    aLayer.addLayerStateListener(viewSupportListener);
    aLayer.addSelectionListener(viewSupportListener);

    if (aLayer instanceof ILspInteractivePaintableLayer) {
      viewSupportListener.attachPainters((ILspInteractivePaintableLayer) aLayer);
    }

    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      for (int i = 0; i < node.layerCount(); i++) {
        attachLayer((ILspLayer) node.getLayer(i));
      }
    }
  }

  /**
   * Mirror of attachLayer, removing the same listeners from the layer, its painters and stylers,
   * and each child.
   */
  private void detachLayer(ILspLayer aLayer) {
    aLayer.removePropertyChangeListener(viewSupportListener);
    aLayer.removeLayerStateListener(viewSupportListener);
    aLayer.removeSelectionListener(viewSupportListener);

    if (aLayer instanceof ILspInteractivePaintableLayer) {
      viewSupportListener.detachPainters((ILspInteractivePaintableLayer) aLayer);
    }

    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      for (int i = 0; i < node.layerCount(); i++) {
        detachLayer((ILspLayer) node.getLayer(i));
      }
    }
  }

  public ILspController getController() {
    return controller;
  }

  /**
   * Clears the field first so handleAWTEvent stops forwarding during the swap, then ends the old
   * interaction and unregisters the view from layers of every controller in the old chain that
   * still list it.
   */
  public void setController(ILspController aController) {
    assertCurrentThread(true);

    ILspController oldValue = getController();
    ILspController view_controller = controller;
    controller = null;

    // Terminate the interaction of the current controller.
    if (view_controller != null) {
      view_controller.terminateInteraction(this.view);
      view_controller.removePropertyChangeListener(cursorListener);
    }

    // Unregister the view from the layers of the old controllers.
    Collection<ILcdLayered> oldLayereds = collectLayereds(oldValue);
    for (ILcdLayered layered : oldLayereds) {
      layered.removeLayeredListener(viewRegisteringListener);
      Enumeration<?> layers = layered.layers();
      while (layers.hasMoreElements()) {
        Object layer = layers.nextElement();
        if (layer instanceof ILspLayer) {
          ILspLayer lspLayer = (ILspLayer) layer;
          if (lspLayer.getCurrentViews().contains(this.view)) {
            lspLayer.unregisterView(this.view);
          }
        }
      }
    }

    // After destroy the old controller is still torn down, but no new one is installed and no
    // property change is fired.
    if (destroyed) {
      sLogger.trace("Not setting the new controller in the setController call for controller [" +
                    aController + "] because the view is already destroyed");
      return;
    }

    // Set the new controllers on the view.
    if (aController != null) {
      controller = aController;
    }

    // Holds for any non-null argument and also for null, in which case collectLayereds returns an
    // empty list and nothing is registered.
    if (controller == aController) {
      // The view is registered on each ILspLayer of every layered in the new chain, and
      // viewRegisteringListener keeps that in sync as those layereds change.
      Collection<ILcdLayered> newLayereds = collectLayereds(aController);
      for (ILcdLayered layered : newLayereds) {
        layered.addLayeredListener(viewRegisteringListener);
        Enumeration<?> layers = layered.layers();
        while (layers.hasMoreElements()) {
          Object layer = layers.nextElement();
          if (layer instanceof ILspLayer) {
            ((ILspLayer) layer).registerView(this.view);
          }
        }
      }
    }

    // Fired before startInteraction, so listeners see the new controller before it starts
    // interacting with the view.
    firePropertyChange("controller", oldValue, getController());

    // Start the interaction using the new controller.
    if (controller != null) {
      controller.addPropertyChangeListener(cursorListener);
      controller.startInteraction(this.view);
    }
  }

  /**
   * Walks the controller chain through getNextController and keeps each non-null layered in chain
   * order; a null controller yields an empty list.
   */
  private Collection<ILcdLayered> collectLayereds(ILspController aController) {
    LinkedList<ILcdLayered> layeredList = new LinkedList<ILcdLayered>();
    for (ILspController nextController = aController; nextController != null; nextController = nextController.getNextController()) {
      ILcdLayered layered = nextController.getLayered();
      if (layered != null) {
        layeredList.add(layered);
      }
    }
    return layeredList;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  /**
   * Does nothing before init or after destroy, when viewServices is null; otherwise removes cache
   * entries for the view's current world reference.
   */
  private void detachWorldReference(ILspView aView) {
    TLspViewServices services = viewServices;

    if (services == null) {
      return;
    }

    ILcdXYZWorldReference ref = aView.getXYZWorldReference();
    if (ref != null) {
      services.getMultiKeyCache().removeRecursive(ref);

      aView.addViewListener(new ALspViewAdapter() {
      });
    }
  }

  /**
   * Removes cache entries keyed on both the transformation object and its identifier, so neither
   * key leaves stale data behind.
   */
  private void detachTransformation(ILspView aView) {
    TLspViewServices services = viewServices;

    if (services == null) {
      return;
    }

    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    if (v2w != null) {
      Object identifier = v2w.getIdentifier();
      services.getMultiKeyCache().removeRecursive(v2w);
      services.getMultiKeyCache().removeRecursive(identifier);

      aView.addViewListener(new ALspViewAdapter() {
      });
    }
  }

  /**
   * A null reference throws; one equal to the current reference is ignored without firing.
   */
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    assertCurrentThread(true);

    ILcdXYZWorldReference oldValue = getXYZWorldReference();

    if (aXYZWorldReference == null) {
      throw new IllegalArgumentException("The world reference cannot be null.");
    }

    if (!aXYZWorldReference.equals(oldValue)) {
      // Remove previously registered view-to-world-transformation (ALspViewXYZWorldTransformation) and xyz-world-reference (ILcdXYZWorldReference)
      detachTransformation(view);
      detachWorldReference(view);
      // Set the new world reference
      xyzWorldReference = aXYZWorldReference;
      // Notify listeners that the XYZ world reference has changed.
      firePropertyChange("XYZWorldReference", oldValue, aXYZWorldReference);
    }
  }

  public void removeModel(ILcdModel aILcdModel) {
    assertCurrentThread(true);
    // Looks the layer up in the root node, so a model with no layer there leads to whatever
    // layerOf does for a missing model.
    removeLayer(layeredSupport.getRootNode().layerOf(aILcdModel));
  }

  public boolean containsLayer(ILcdLayer aILcdLayer) {
    assertCurrentThread(true);
    return layeredSupport.containsLayer(aILcdLayer);
  }

  /**
   * Strips this support's listeners from each top-level layer and its model, then removes all
   * layers from the tree support.
   */
  public void removeAllLayers() {
    assertCurrentThread(true);
    for (int i = 0; i < layeredSupport.layerCount(); i++) {

      ILcdLayer layer = layeredSupport.getLayer(i);

      layer.removePropertyChangeListener(viewSupportListener);
      layer.removeSelectionListener(viewSupportListener);
      layer.removeSelectionListener(selectionListener);

      if (layer.getModel() != null) {
        layer.getModel().removeModelListener(modelListener);
      }
    }
    layeredSupport.removeAllLayers();
  }

  public void removeLayer(ILcdLayer aLayer) {
    assertCurrentThread(true);
    layeredSupport.removeLayer(aLayer);
  }

  public void moveLayerAt(int i, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    assertCurrentThread(true);
    layeredSupport.moveLayerAt(i, aILcdLayer);
  }

  /**
   * This and the following layer-list methods pass straight through to layeredSupport and do not
   * check the calling thread.
   */
  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return layeredSupport.indexOf(aILcdLayer);
  }

  public ILcdLayer layerOf(ILcdModel aILcdModel) throws NoSuchElementException {
    return layeredSupport.layerOf(aILcdModel);
  }

  public ILcdLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return layeredSupport.getLayer(i);
  }

  public Enumeration layersBackwards() {
    return layeredSupport.layersBackwards();
  }

  public Enumeration layers() {
    return layeredSupport.layers();
  }

  public int layerCount() {
    return layeredSupport.layerCount();
  }

  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    layeredSupport.removeLayeredListener(aILcdLayeredListener);
  }

  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    layeredSupport.addLayeredListener(aILcdLayeredListener);
  }

  public ILcdLayerTreeNode getRootNode() {
    return layeredSupport.getRootNode();
  }

  /**
   * Listeners are held by the view updater, so these calls need init to have run.
   */
  public void addViewListener(ILspViewListener aViewListener) {
    viewUpdater.addViewListener(aViewListener);
  }

  public void removeViewListener(ILspViewListener aViewListener) {
    viewUpdater.removeViewListener(aViewListener);
  }

  /**
   * Safe to call twice; the second call returns at once because of the destroyed flag.
   */
  public void destroy() {
    if (destroyed) {
      return;
    }

    destroyed = true;

    if (invalidationListeners != null) {
      // Clearing the invalidation listeners first means invalidations during teardown reach no
      // one.
      invalidationListeners.clear();
    }
    // Stops any animation running on the current transformation before the rest is torn down.
    ALcdAnimationManager.getInstance().removeAnimation(getViewXYZWorldTransformation());

    // Remove the controller immediately, so that the interaction with the view stops immediately.
    view.setController(null);

    // Unregister the view from all layers.
    if (layeredSupport != null) {
      // Unregisters the view from the top-level layers, then drops the tree listener so later
      // layer events no longer register or attach anything.
      Enumeration l = layers();
      while (l.hasMoreElements()) {
        ILspLayer layer = (ILspLayer) l.nextElement();
        layer.unregisterView(view);
      }

      layeredSupport.removeLayeredListener(treeLayeredListener);
    }

    if (viewCapabilities != null) {
      viewCapabilities.dispose();
    }

    viewUpdater.destroyLayers();
    labelPlacer.destroy();

    viewLayerHolder.setView(null);

    // Destroy the task executor and clear the cache.
    viewServices.getTaskExecutor().destroy();
    viewServices.getMultiKeyCache().clearRecursive();

    // Deactivate the terrain.
    detachLayer(((ILinTerrainSupport) viewServices.getTerrainSupport()).getTerrainLayer());

    viewUpdater.destroy();

    // Unregister AWT event listener.
    if (awtEventDispatchSupport != null) {
      awtEventDispatchSupport.removeAWTEventListener(awtEventForwarder);
    }

    // Release resources.
    viewServices = null;
    layerFactory = null;
    glState = null;

  }

  public boolean isPaintingFinished() {
    // Thread-checked, unlike the layer-list methods, and needs init to have created the view
    // updater.
    assertCurrentThread(true);
    return viewUpdater.isPaintingFinished();
  }

  public ILspPaintingOrder getPaintingOrder() {
    return paintingOrder;
  }

  public double getAltitudeExaggerationFactor() {
    return altitudeExaggerationFactor;
  }

  public ILspLabelPlacer getLabelPlacer() {
    return labelPlacer;
  }

  /**
   * A null placer throws and the same instance is ignored; invalidate compares its source against
   * the placer held here.
   */
  public void setLabelPlacer(ILspLabelPlacer aLabelPlacer) {
    assertCurrentThread(true);

    if (aLabelPlacer == null) {
      throw new IllegalArgumentException("ILspLabelPlacer should not be null");
    }

    if (labelPlacer == aLabelPlacer) {
      return;
    }

    ILspLabelPlacer oldPlacer = labelPlacer;
    labelPlacer = aLabelPlacer;

    firePropertyChange("labelPlacer", oldPlacer, labelPlacer);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Goes through PropertyChangeSupport, which does not fire when the old and new values are equal
   * and non-null.
   */
  public void firePropertyChange(String aName, Object aOldValue, Object aNewValue) {
    propertyChangeSupport.firePropertyChange(aName, aOldValue, aNewValue);
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return paintExceptionHandler;
  }

  /**
   * Holds the support only weakly, so layers, painters and stylers that keep this listener do not
   * keep the support alive; once it is collected, events no longer update the view.
   */
  private static class ViewSupportListener
      implements ILcdSelectionListener, ILcdLayeredListener,
                 ILspLayerStateListener, ILspStyleChangeListener, PropertyChangeListener {

    private WeakReference<TLinViewSupport> viewRef;

    private ViewSupportListener(TLinViewSupport aSupport) {
      this.viewRef = new WeakReference<TLinViewSupport>(aSupport);
    }

    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      TLinViewSupport viewSupport = viewRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      TLinViewSupport viewSupport = viewRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      TLinViewSupport viewSupport = viewRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    /**
     * For a STYLER_CHANGED event the style listener moves from the old styler to the new one
     * before the view is updated; other types only trigger the update.
     */
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      TLinViewSupport viewSupport = viewRef.get();
      if ( viewSupport != null ) {
        // Unregister the previous style (if any)
        if (aEvent.getType() == TLspLayerPaintStateEvent.Type.STYLER_CHANGED) {
          if (aEvent.getOldValue() instanceof ILspStyler) {
            detachStyler((ILspStyler) aEvent.getOldValue());
          }

          // Register the new style (if any)
          if (aEvent.getNewValue() instanceof ILspStyler) {
            attachStyler((ILspStyler) aEvent.getNewValue());
          }
        }
        viewSupport.performAutoUpdate();
      }
    }

    /**
     * A layer event swaps painter hooks and a painter event swaps styler hooks; any other source,
     * such as this support or the transformation, only leads to the auto-update below.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() instanceof ILspInteractivePaintableLayer) {
        if (evt.getOldValue() instanceof ILspPainter) {
          detachPainter((ILspPainter) evt.getOldValue());
        }

        if (evt.getNewValue() instanceof ILspPainter) {
          attachPainter((ILspPainter) evt.getNewValue());
        }
      } else if (evt.getSource() instanceof ILspPainter) {
        if (evt.getOldValue() instanceof ILspStyler) {
          detachStyler((ILspStyler) evt.getOldValue());
        }

        if (evt.getNewValue() instanceof ILspStyler) {
          attachStyler((ILspStyler) evt.getNewValue());
        }
      }

      TLinViewSupport viewSupport = viewRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
      TLinViewSupport viewSupport = viewRef.get();
      if ( viewSupport != null ) {
        viewSupport.performAutoUpdate();
      }
    }

    /**
     * A null representation collection is skipped, and each non-null painter of the layer is
     * hooked.
     */
    public void attachPainters(ILspInteractivePaintableLayer aLayer) {
      Collection<TLspPaintRepresentation> paintReps = aLayer.getPaintRepresentations();
      if (paintReps != null) {
        for (TLspPaintRepresentation rep : paintReps) {
          ILspPainter painter = aLayer.getPainter(rep);
          if (painter != null) {
            attachPainter(painter);
          }
        }
      }
    }

    public void detachPainters(ILspInteractivePaintableLayer aLayer) {
      Collection<TLspPaintRepresentation> paintReps = aLayer.getPaintRepresentations();
      if (paintReps != null) {
        for (TLspPaintRepresentation rep : paintReps) {
          ILspPainter painter = aLayer.getPainter(rep);
          if (painter != null) {
            detachPainter(painter);
          }
        }
      }
    }

    /**
     * Listening to the painter lets propertyChange catch styler replacements; the styler of every
     * paint state is hooked as well.
     */
    private void attachPainter(ILspPainter aPainter) {
      aPainter.addPropertyChangeListener(this);

      for (TLspPaintState state : TLspPaintState.values()) {
        ILspStyler styler = aPainter.getStyler(state);

        if (styler != null) {
          attachStyler(styler);
        }
      }
    }

    /**
     * Mirror of attachPainter for every paint state's styler.
     */
    private void detachPainter(ILspPainter aPainter) {
      aPainter.removePropertyChangeListener(this);

      for (TLspPaintState state : TLspPaintState.values()) {
        ILspStyler styler = aPainter.getStyler(state);
        if (styler != null) {
          detachStyler(styler);
        }
      }
    }

    private void attachStyler(ILspStyler aStyler) {
      aStyler.addStyleChangeListener(this);
    }

    private void detachStyler(ILspStyler aStyler) {
      aStyler.removeStyleChangeListener(this);
    }
  }

  /**
   * An inner class, so each event reaches the controller held by this support at the time it
   * arrives.
   */
  private class AWTEventForwarder implements ILcdAWTEventListener {
    @Override
    public void handleAWTEvent(AWTEvent aAWTEvent) {
      TLinViewSupport.this.handleAWTEvent(aAWTEvent);
    }
  }

  /**
   * One instance is added to the model of each attached layer and fans every model event out to
   * the listeners added through the support; the copy-on-write list allows add and remove during
   * dispatch.
   */
  private static class ModelListenerList implements ILcdModelListener {

    private List<ILcdModelListener> listeners = new CopyOnWriteArrayList<ILcdModelListener>();

    public void addModelListener(ILcdModelListener aModelListener) {
      listeners.add(aModelListener);
    }

    public void removeModelListener(ILcdModelListener aListener) {
      listeners.remove(aListener);
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aTLcdModelChangedEvent) {
      for (ILcdModelListener listener : listeners) {
        listener.modelChanged(aTLcdModelChangedEvent);
      }
    }
  }

  /**
   * Relays each selection event to every listener in its list, in insertion order.
   */
  private static class SelectionListenerList implements ILcdSelectionListener {

    private List<ILcdSelectionListener> listeners = new CopyOnWriteArrayList<ILcdSelectionListener>();

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
      for (ILcdSelectionListener listener : listeners) {
        listener.selectionChanged(aTLcdSelectionChangedEvent);
      }
    }
  }


  /**
   * Events whose layer is not an ILspLayer are ignored; event ID 3 attaches the layer, registers
   * the view and adds both fan-out listeners, ID 5 reverses each step, and other IDs do nothing.
   */
  private class TreeLayeredListener implements ILcdLayeredListener {

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      if (!(aEvent.getLayer() instanceof ILspLayer)) {
        return;
      }

      ILspLayer layer = (ILspLayer) aEvent.getLayer();
      if (aEvent.getID() == 3) {
        attachLayer(layer);
        layer.registerView(TLinViewSupport.this.view);

        layer.addSelectionListener(selectionListener);
        if (layer.getModel() != null) {
          layer.getModel().addModelListener(modelListener);
        }
      } else if (aEvent.getID() == 5) {
        detachLayer(layer);
        layer.unregisterView(TLinViewSupport.this.view);

        layer.removeSelectionListener(selectionListener);
        if (layer.getModel() != null) {
          layer.getModel().removeModelListener(modelListener);
        }
      }
    }
  }

  /**
   * Used on the layereds of the controller chain; it only registers or unregisters the view for
   * IDs 3 and 5 and attaches no listeners.
   */
  private class ViewRegisteringListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      if (!(aEvent.getLayer() instanceof ILspLayer)) {
        return;
      }
      ILspLayer layer = (ILspLayer) aEvent.getLayer();
      if (aEvent.getID() == 3) {
        layer.registerView(TLinViewSupport.this.view);
      } else if (aEvent.getID() == 5) {
        layer.unregisterView(TLinViewSupport.this.view);
      }
    }
  }

  /**
   * Remembers the last cursor from a "cursor" property, using the default cursor when the new
   * value is null, and reapplies it after every property event; before any cursor event it holds
   * null, which applyCursor skips.
   */
  private class CursorListener implements PropertyChangeListener {
    private Cursor cursor = null;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("cursor".equals(evt.getPropertyName())) {
        Cursor cursor = (Cursor) evt.getNewValue();
        if (cursor != null) {
          this.cursor = cursor;
        } else {
          this.cursor = Cursor.getDefaultCursor();
        }
      }
      applyCursor(this.cursor);
    }
  }

}

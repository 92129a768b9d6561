/*
 * Backs a Lightspeed view with its layers, controller, world reference, view-to-world
 * transformation, label placer and listener lists. The view object is the source of every property
 * change event. The constructor only sets up layers and the toolkit. `initialize` creates the view
 * support, label placer and layer listener, installs the reference and transformation, and
 * attaches the engine's root layer. Methods that use `viewSupport`, `labelPlacer` or `engine`
 * therefore rely on `initialize` having run. Most setters first pass through the validator-backed
 * precondition assert, then store the value and fire a change. `destroy` tears everything down
 * once and nulls the engine, factory and style.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.event.EventSource;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.SystemFlags;
import com.luciad.internal.fx.toolkit.FXToolkit;
import com.luciad.internal.lightspeed.view.layer.LayerProvider;
import com.luciad.internal.samples.common.SampleCursors;
import com.luciad.internal.samples.common.SampleEnvironment;
import com.luciad.internal.samples.common.SampleToolkit;
import com.luciad.internal.samples.lightspeed.common.controller.Controllers;
import com.luciad.internal.samples.lightspeed.javafx.common.FXControllers;
import com.luciad.internal.view.ViewThreads;
import com.luciad.internal.view.atmosphere.grouping.ViewBinding;
import com.luciad.internal.view.atmosphere.render.direct.SynchronousRenderer;
import com.luciad.internal.view.atmosphere.style.DefaultGlobalStyles;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.ComponentGuard;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainerListener;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayeredSupport;
import com.luciad.view.ViewContext;
import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.AWTLightspeedView;
import com.luciad.view.lightspeed.InteractionListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.PaintOrderComparator;
import com.luciad.view.lightspeed.PaintingOrder;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.ViewEngine;
import com.luciad.view.lightspeed.ViewInfo;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.TLspLabelPlacer;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.LayerGroup;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.atmosphere.SkyColors;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.util.ViewSetup;
import com.luciad.view.lightspeed.util.style.global.GlobalStyle;
import com.luciad.view.paint.support.HitFilter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.registry.TransformationRegistry;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.Node;

/**
 * Painting entry points required by `HitFilter` forward to `ViewSupport`, which is created in
 * `initialize`.
 */
public class LightspeedViewImpl implements HitFilter {

  private static final Logger LOGGER = LoggerFactory.getLogger(LightspeedViewImpl.class.getName());

  /**
   * `onViewInvalidated` compares messages against this text with `equals`; an invalidation
   * carrying it leaves the label placer's dirty flag untouched.
   */
  public static final String OVERLAY_INVALIDATED_MESSAGE = "Overlay component invalidated";

  /**
   * Null before `initialize` and after `destroy`; while null, `attachReferenceListener` and
   * `attachTransformListener` return without marking or releasing anything.
   */
  private ViewEngine engine;
  /* package-local */ ILspView view;
  /**
   * Root is a `LayerGroup` named "Layers" built in the constructor; `initialize` registers it with
   * the view.
   */
  private LayeredSupport layers;
  private ILspLayerFactory layerFactory;
  private ILcdXYZWorldReference xyzWorldReference;
  private ALspViewXYZWorldTransformation viewToWorldTransformation;
  /**
   * Default style from `DefaultGlobalStyles`; `destroy` sets it to null.
   */
  private GlobalStyle globalStyle = DefaultGlobalStyles.create();
  /**
   * Default colour (163, 193, 222); `initialize` replaces it only when the configuration returns a
   * non-null background.
   */
  private Color background = new Color(163, 193, 222);
  /**
   * Head of a controller chain; `getLayeredViews` follows `getNextController` from here.
   */
  private ILspController controller;
  private ControllerPropertyListener controllerListener = new ControllerPropertyListener(this);

  /*package private selection model*/
  ViewSelectionSupport selectionModel = new ViewSelectionSupport();

  /*package private model listeners*/
  ModelListenerSupport modelListeners = new ModelListenerSupport();
  /**
   * Created in `initialize`; interaction listeners, `isInteractionActive` and all painting calls
   * go through it.
   */
  private ViewSupport viewSupport;

  /**
   * Added to the event source in `initialize` and removed in `destroy`, both only when an event
   * source was given.
   */
  private EventTargetListener eventTargetListener = new EventTargetListener(this);

  /**
   * When false, `requestUpdate` does nothing.
   */
  private boolean autoUpdate = true;

  /**
   * Built with the view as source, so listeners see the view, not this object, as the event
   * source.
   */
  private PropertyChangeSupport changeSupport;
  /**
   * Created in `initialize`; it listens to the view, to registered layers and to the current
   * view-to-world transformation.
   */
  private LayerListener layerListener;

  private PaintingOrder paintingOrder;
  private double altitudeExaggerationFactor = 1.0d;
  private ILspLabelPlacer labelPlacer;
  /**
   * Starts true, so the first `updateLabelPlacer` call places labels. Atomic so the read-and-clear
   * there and the set in `onViewInvalidated` each happen as one step.
   */
  private AtomicBoolean labelPlacerDirty = new AtomicBoolean(true);

  /**
   * `initialize` gives it the view and `destroy` sets it back to null.
   */
  private ViewBinding viewBinding = new ViewBinding();

  private ViewLayerContainerListener layerContainerListener = new ViewLayerContainerListener(this);

  private ControllerViewListener controllerViewListener = new ControllerViewListener(this);

  private ViewContext viewContext;
  private EventSource eventSource;
  private AccessValidator validator;
  private Overlay overlay;

  /**
   * Copy-on-write: `fireViewInvalidated` iterates a snapshot, so listeners added or removed while
   * an event is being delivered do not disturb the loop.
   */
  private CopyOnWriteArrayList<ViewListener> viewListeners = new CopyOnWriteArrayList<ViewListener>();

  /**
   * Both bounds start at `Integer.MAX_VALUE` and are only stored and returned here, with no check
   * that lower does not exceed upper.
   */
  private int lowerBound = Integer.MAX_VALUE;
  private int upperBound = Integer.MAX_VALUE;
  private ViewInfo viewInfo;
  private double worldScale = 1.0;

  /**
   * -1 by default; the setter stores any value without a range check.
   */
  private int activeIndex = -1;

  /**
   * Set once by `destroy`; `runOnViewThread` and `setController` check it.
   */
  private boolean destroyed = false;

  /**
   * Without an event source, `initialize` registers no event target listener and `destroy` removes
   * none.
   */
  public LightspeedViewImpl(ILspView aView, AccessValidator aValidator) {
    this(aView, null, aValidator);
  }

  public LightspeedViewImpl(ILspView aView, EventSource aEventSource, AccessValidator aValidator) {
    ComponentGuard.verify(new byte[]{-113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});

    // Called for its side effect only; `destroy` later unregisters the transformation from this
    // same registry.
    TransformationRegistry.getInstance();
    validator = aValidator;
    eventSource = aEventSource;
    view = aView;
    // Default ordering over this view; `setPaintingOrder` can replace it.
    paintingOrder = new PaintOrderComparator(view);
    // The change support needs the view, so it is created here rather than in `initialize`.
    changeSupport = new PropertyChangeSupport(view);
    LayerGroup layerContainer = new LayerGroup("Layers");
    layers = new LayeredSupport(view, layerContainer);

    // JavaFX views initialise the FX toolkit; every other view initialises the sample environment
    // for AWT and loads the move cursor.
    if (aView instanceof TLspFXView) {
      FXToolkit.initialize();
    } else {
      SampleEnvironment.initialize(SampleToolkit.AWT);
      SampleCursors.getMoveCursor();
    }
  }

  /**
   * Returns silently after `destroy`. For a JavaFX view the task runs at once when already on the
   * FX application thread, and otherwise goes through `Platform.runLater`. Other views always
   * queue through `ViewThreads.invokeLater`, even when the caller is already on that thread.
   */
  public final void runOnViewThread(final Runnable aRunnable) {
    if (destroyed) {
      return;
    }

    if (view instanceof TLspFXView) {
      // The host is checked when the task runs, not when it is scheduled, so a view that lost its
      // host in between drops the task.
      final Runnable command = () -> {
        if (view.getHost() != null) {
          aRunnable.run();
        }
      };
      if (Platform.isFxApplicationThread()) {
        command.run();
      } else {
        // Queued tasks run later on the FX thread in submission order, after the caller has
        // returned.
        Platform.runLater(command);
      }
    } else {
      ViewThreads.invokeLater(() -> {
        if (view.getHost() != null) {
          aRunnable.run();
        }
      });
    }
  }

  /**
   * Every setter here passes true. Since the check lives in an `assert`, neither the validator nor
   * the logging runs unless assertions are enabled.
   */
  public final void checkPrecondition(boolean throwException) {
    assertCondition(throwException, "");
  }

  public final void assertCondition(boolean aCondition, String msg) {
    // The validator decides. On failure, the detail expression builds the message from the view
    // description plus `msg`, logs it, and becomes the `AssertionError` text; it is evaluated only
    // when the check fails.
    assert validator.check(aCondition) : logAssertionFailure(validator.describe(view) + msg);
  }

  /**
   * Same as `assertCondition`, but the message describes the given source object instead of the
   * view.
   */
  public final void assertConditionFor(boolean aCondition, Object source, String msg) {
    assert validator.check(aCondition) : logAssertionFailure(validator.describe(source) + msg);
  }

  /**
   * Unlike the assert helpers, this call is not inside an `assert`, so the validator runs whether
   * or not assertions are enabled.
   */
  public final boolean verifyState() {
    return validator.check(false);
  }

  /**
   * The `Exception` is only logged to capture a stack trace and is never thrown; returning the
   * message lets this sit in an `assert` detail expression.
   */
  private static String logAssertionFailure(String message) {
    LOGGER.error(message, new Exception(message));
    return message;
  }

  public void setValidator(AccessValidator aValidator) {
    validator = aValidator;
  }

  public ViewEngine getEngine() {
    return engine;
  }

  /**
   * Initializes this view with the given configuration and engine.
   * @param addDefaultController {@code true} if a controller should be added to the view
   * @param config configuration used by this view
   * @param ae engine that rules this view
   */
  public void initialize(boolean addDefaultController, ViewConfiguration config, ViewEngine ae) {
    // The engine is assigned before `setXYZWorldReference` and `setViewToWorldTransformation`
    // below, because their helpers skip resource release while the engine is null.
    viewContext = config.getViewContext();
    engine = ae;
    viewInfo = config.getViewInfo();
    worldScale = config.getWorldScale();
    int requestThreads = config.getRequestThreadCount();
    if (requestThreads == 0) {
      // without request threads, label placement runs without rate limits and without fading
      System.setProperty("com.luciad.view.lightspeed.label.TLspLabelPlacer.rate", Double.toString(Double.MAX_VALUE));
      System.setProperty("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.rate", Double.toString(Double.MAX_VALUE));
      System.setProperty("com.luciad.view.lightspeed.label.algorithm.TLspPathProvider.rate", Double.toString(Double.MAX_VALUE));
      System.setProperty("com.luciad.view.lightspeed.painter.label.TLspLabelPainter.defaultOpacityFadeDuration", Long.toString(0L));
    }
    setLabelPlacer(new TLspLabelPlacer(view));
    viewSupport = new ViewSupport(view, this);
    layerListener = new LayerListener(this);
    // Registered both as a view listener, which receives invalidation events, and as a property
    // listener on this view.
    addViewListener(layerListener);
    addPropertyChangeListener(layerListener);

    Color backgroundC = config.getBackground();
    if (backgroundC != null) {
      background = backgroundC;
    }

    // A null reference from the configuration is replaced by a default for the view type. 2D gets
    // a grid reference on a default geodetic datum with an equidistant cylindrical projection; 3D
    // gets a geocentric reference.
    ILcdXYZWorldReference xyzReference = config.getWorldReference();
    switch (config.getViewType()) {
      case VIEW_2D:
        if (xyzReference == null) {
          xyzReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
        }
        // The reference is set before the transformation. On this first call the old reference is
        // null, so the change always goes through.
        setXYZWorldReference(xyzReference);
        // Built over this same view, which satisfies the same-view check in
        // `setViewToWorldTransformation`.
        setViewToWorldTransformation(new ViewProjections(view));
        getViewToWorldTransformation().setSize(config.getWidth(), config.getHeight());
        // `ViewSetup` configures the view for the reference just installed.
        ViewSetup.setup2D(view, xyzReference);
        break;
      case VIEW_3D:
        if (xyzReference == null) {
          xyzReference = new TLcdGeocentricReference();
        }
        setXYZWorldReference(xyzReference);
        setViewToWorldTransformation(new TLspViewXYZWorldTransformation3D(view));
        getViewToWorldTransformation().setSize(config.getWidth(), config.getHeight());
        // Same order as the 2D case: set the reference, then the 3D transformation, then its size,
        // then the 3D setup.
        ViewSetup.setup3D(view, xyzReference);
        break;
    }
    getViewToWorldTransformation().setSize(config.getWidth(), config.getHeight());

    if (eventSource != null) {
      eventSource.addEventTargetListener(eventTargetListener);
    }

    if (addDefaultController) {
      if (view instanceof TLspFXView) {
        // FX views get an FX default controller built for this view, with null as first argument.
        // `setController` stores it, fires "controller" and starts its interaction.
        setController(FXControllers.createDefaultController(null, (TLspFXView) view));
      } else {
        setController(Controllers.createDefaultController());
      }
    }
    viewBinding.setView(view);

    ((LayerGroup) layers.getRootNode()).registerView(view);
    // Added after the root group is registered with the view.
    layers.addLayerContainerListener(layerContainerListener);
    viewSupport.init();

    // The engine's layer source must be a `LayerProvider`, or this cast throws
    // `ClassCastException`. The root layer and its whole subtree get `layerListener`, and
    // `destroy` unregisters the same root.
    registerLayer(((LayerProvider) ae.getLayerSource()).getRootLayer());
    viewSupport.addInteractionListener(new DefaultInteractionListener(view));

    if (config.isSkyEnabled()) {
      // Sky colours are set only when the configuration enables the sky.
      getEngine().getSky().setColors(new SkyColors());
    }

    // asynchronous initialization is only scheduled when the renderer is not synchronous and the flag is enabled
    if (!(ae.getRenderer() instanceof SynchronousRenderer)
        && SystemFlags.isEnabled("com.luciad.view.opengl.asynchronousInitialization")) {
      view.schedule(new DeferredInitializer(this));
    }

    // When the view does not support an overlay, the field stays null and `destroy` skips
    // disposal.
    if (Overlay.isSupported(view)) {
      overlay = new Overlay(view);
    }
  }

  /* package-local */ final void handleAWTEvent(AWTEvent aAWTEvent) {
    // Copying to a local makes the null check and the call use the same controller.
    // `setController` nulls the field while it terminates the old controller, so events arriving
    // meanwhile are dropped here.
    ILspController theController = controller;
    if (theController != null) {
      theController.handleAWTEvent(aAWTEvent);
    }
  }

  /**
   * Ignores a null cursor, non-AWT views and views without a component.
   */
  private void applyCursor(final Cursor cursor) {
    if (cursor != null && view instanceof AWTLightspeedView) {
      final AWTLightspeedView lspLightspeedView = (AWTLightspeedView) view;
      Component cpComponent = lspLightspeedView.getComponent();
      if (cpComponent != null) {
        cpComponent.setCursor(cursor);
      }
    }
  }

  /**
   * JavaFX counterpart: applies the cursor to the view's FX node, with the same null and type
   * guards.
   */
  private void applyCursor(final javafx.scene.Cursor cursor) {
    if (cursor != null && view instanceof TLspFXView) {
      final TLspFXView lspLightspeedView = (TLspFXView) view;
      Node cpComponent = lspLightspeedView.getFXNode();
      if (cpComponent != null) {
        cpComponent.setCursor(cursor);
      }
    }
  }

  public ViewInfo getViewInfo() {
    return viewInfo;
  }

  public double getWorldScale() {
    return worldScale;
  }

  /**
   * Requests a repaint of the view when auto update is enabled
   */
  public void requestUpdate() {
    if (isAutoUpdate()) {
      // The view itself is passed as invalidation source with the fixed "AutoUpdate" message.
      view.invalidate(true, view, "AutoUpdate");
    }
  }

  /**
   * Updates the label placer if it was invalidated.
   * @return whether the label placer is valid
   */
  public boolean updateLabelPlacer() {
    // `getAndSet` clears the flag in one step, so an invalidation that arrives while `placeLabels`
    // runs sets it again and the next call places once more. The return value reports the placer's
    // validity whether or not placement ran.
    boolean labelPlacerWasDirty = labelPlacerDirty.getAndSet(false);
    if (labelPlacerWasDirty) {
      labelPlacer.placeLabels();
    }
    return labelPlacer.isValid();
  }

  public boolean isLabelPlacerDirty() {
    // True only when no invalidation is pending and the placer reports itself valid.
    return !labelPlacerDirty.get() && labelPlacer.isValid();
  }

  public void onViewInvalidated(boolean useAwt, Object aSource, String message) {
    // The field is final in practice, so the null test only guards the empty case; listeners are
    // notified only when at least one is registered.
    final List<ViewListener> myListeners = viewListeners;

    if (myListeners != null && !myListeners.isEmpty()) {
      fireViewInvalidated(message);
    }

    // unless the invalidation comes from the label placer or the overlay, the label placer is marked as dirty
    if (aSource != labelPlacer && !OVERLAY_INVALIDATED_MESSAGE.equals(message)) {
      labelPlacerDirty.set(true);
    }

  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color aBackground) {
    checkPrecondition(true);
    Color oldValue = background;
    background = aBackground;
    // Repaint is requested before the change event fires. A null background is accepted.
    requestUpdate();
    firePropertyChange("background", oldValue, aBackground);
  }

  public int getActiveIndex() {
    return activeIndex;
  }

  public void setActiveIndex(int aActiveIndex) {
    activeIndex = aActiveIndex;
  }

  /**
   * Adds the specified selection listener to receive selection events from this view.
   *
   * @param aSelectionListener the selection listener.
   */
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    checkPrecondition(true);
    // Selection and model listener add and remove calls simply forward to the shared support
    // objects after the precondition check.
    selectionModel.addSelectionListener(aSelectionListener);
  }

  /**
   * Removes the specified selection listener.
   *
   * @param aSelectionListener the selection listener.
   */
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    checkPrecondition(true);
    selectionModel.removeSelectionListener(aSelectionListener);
  }

  /**
   * Adds the specified model listener to receive model events from this view.
   *
   * @param aModelListener the model listener.
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    checkPrecondition(true);
    modelListeners.addModelListener(aModelListener);
  }

  /**
   * Removes the specified model listener.
   *
   * @param aModelListener the model listener.
   */
  public void removeModelListener(ILcdModelListener aModelListener) {
    checkPrecondition(true);
    modelListeners.removeModelListener(aModelListener);
  }

  public ViewSupport getInteractionSupport() {
    return viewSupport;
  }

  public ALspViewXYZWorldTransformation getViewToWorldTransformation() {
    return viewToWorldTransformation;
  }

  public void setViewToWorldTransformation(ALspViewXYZWorldTransformation aNewViewToWorldTransformation) {
    checkPrecondition(true);

    // Null and foreign-view transformations are rejected before any state changes.
    if (aNewViewToWorldTransformation == null) {
      throw new IllegalArgumentException("View-to-world transformation must not be null!");
    }
    if (aNewViewToWorldTransformation.getView() != view) {
      throw new IllegalArgumentException("View-to-world transformation should be set on its registered view : " + aNewViewToWorldTransformation.getView());
    }

    ALspViewXYZWorldTransformation oldRenderParams = getViewToWorldTransformation();
    // Identifiers are compared by reference. Passing a transformation with the same identifier
    // object as the current one does nothing: no resize, no event, no listener move.
    if (oldRenderParams == null || aNewViewToWorldTransformation.getIdentifier() != oldRenderParams.getIdentifier()) {
      // Reads the view's current transformation, still the old one, marks it and its identifier
      // stale in the engine's resource cache, and schedules a `TransformationReleaser` on the
      // view.
      attachTransformListener(view);

      // adjust size
      if (oldRenderParams != null && (aNewViewToWorldTransformation.getWidth() != oldRenderParams.getWidth() ||
                                      aNewViewToWorldTransformation.getHeight() != oldRenderParams.getHeight())) {
        // The new transformation takes the old size. Example: old 800x600, new 1024x768, so the
        // new one is resized to 800x600. The first transformation keeps its own size.
        aNewViewToWorldTransformation.setSize(oldRenderParams.getWidth(), oldRenderParams.getHeight());
      }

      // Assigned before the event, so listeners that query the getter already see the new
      // transformation.
      viewToWorldTransformation = aNewViewToWorldTransformation;
      firePropertyChange("viewXYZWorldTransformation", oldRenderParams, aNewViewToWorldTransformation);
      // `layerListener` moves from the old transformation to the new one, so it follows only the
      // current one.
      viewToWorldTransformation.addPropertyChangeListener(layerListener);

      if (oldRenderParams != null) {
        oldRenderParams.removePropertyChangeListener(layerListener);
      }
    }
  }

  public void addViewListener(ViewListener aViewListener) {
    // Duplicates are allowed; a listener added twice is notified twice, and each `remove` drops
    // one occurrence.
    viewListeners.add(aViewListener);
  }

  public void removeViewListener(ViewListener aViewListener) {
    viewListeners.remove(aViewListener);
  }

  private void fireViewInvalidated(String aString) {
    // The event carries the view as source and passes the invalidation message through unchanged.
    ViewInvalidationEvent vaEvent = new ViewInvalidationEvent(view, null, 10, aString);
    for (ViewListener viewListener : viewListeners) {
      viewListener.viewInvalidated(vaEvent);
    }
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  public void setAutoUpdate(boolean aNewAutoUpdate) {
    checkPrecondition(true);
    boolean oldAutoUpdate = isAutoUpdate();
    autoUpdate = aNewAutoUpdate;

    // Turning auto update back on only fires the event; it does not request an update itself.
    firePropertyChange("autoUpdate", oldAutoUpdate, aNewAutoUpdate);
  }

  public void addLayer(ILspLayer aLayer) {
    checkPrecondition(true);
    if (aLayer == null) {
      // A null layer fails fast with `NullPointerException` instead of reaching the root node.
      throw new NullPointerException("Can not add null as a layer to view[" + view + "]");
    }
    layers.getRootNode().addLayer(aLayer);
  }

  /* package-local */ final void registerLayer(ILspLayer aLayer) {
    aLayer.addPropertyChangeListener(layerListener);
    aLayer.addLayerStateListener(layerListener);
    aLayer.addSelectionListener(layerListener);
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      layerListener.registerPaintLayer((ILspInteractivePaintableLayer) aLayer);
    }
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode group = (ILcdLayerTreeNode) aLayer;
      for (int i = 0; i < group.layerCount(); i++) {
        registerLayer((ILspLayer) group.getLayer(i));
      }
    }
  }

  /* package-local */ final void unregisterLayer(ILspLayer aLayer) {
    aLayer.removePropertyChangeListener(layerListener);
    aLayer.removeLayerStateListener(layerListener);
    aLayer.removeSelectionListener(layerListener);
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      layerListener.unregisterPaintLayer((ILspInteractivePaintableLayer) aLayer);
    }
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode group = (ILcdLayerTreeNode) aLayer;
      for (int i = 0; i < group.layerCount(); i++) {
        unregisterLayer((ILspLayer) group.getLayer(i));
      }
    }
  }

  /**
   * Creates layers for a model with the layer factory and adds them to the view.
   * <p/>
   *
   * @param aModel the model to add.
   *
   * @return the layers created for the model.
   */
  public Collection<ILspLayer> createLayersForModel(ILcdModel aModel) {
    checkPrecondition(true);

    // Checks run in order: null model, then missing factory, then `canCreateLayers`. Only after
    // all pass is the factory asked to create layers.
    if (aModel == null) {
      throw new NullPointerException("Can not add null model to view[" + view + "]");
    }
    if (getLayerFactory() == null) {
      throw new IllegalArgumentException("Cannot add model without a layer factory, call setLayerFactory on the view");
    }
    if (!getLayerFactory().canCreateLayers(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model [" + getModelDisplayName(aModel) +
                                         "]: model type is not supported by layer factory, canCreateLayers returned false");
    }

    // The local `layers` shadows the `LayeredSupport` field of the same name.
    Collection<ILspLayer> layers = getLayerFactory().createLayers(aModel);
    if (layers != null && !layers.isEmpty()) {
      for (ILspLayer layer : layers) {
        // Layers are added one by one through `addLayer`. A null element throws after the earlier
        // elements have already been added, leaving them in the view.
        addLayer(layer);
      }
      return layers;
    }
    // A null or empty result is treated like an unsupported model; the message includes the
    // returned value.
    throw new IllegalArgumentException("Can't create layer for model [" + getModelDisplayName(aModel) +
                                       "]: model type is not supported by layer factory, createLayers returned " + layers);
  }

  private String getModelDisplayName(ILcdModel aModel) {
    // Falls back to the model's `toString` when there is no descriptor.
    if (aModel.getModelDescriptor() != null) {
      return aModel.getModelDescriptor().getDisplayName();
    }
    return aModel.toString();
  }

  public ILspController getController() {
    return controller;
  }

  public void setController(ILspController aController) {
    checkPrecondition(true);
    ILspController oldValue = getController();

    // clear the controller before terminating the old one, so it no longer receives events
    ILspController oldController = this.controller;
    this.controller = null;
    if (oldController != null) {
      oldController.terminateInteraction(view);
      oldController.removePropertyChangeListener(controllerListener);
    }

    // For every layered view on the old controller chain, the layered listener is removed and this
    // view is unregistered from each Lightspeed layer that currently lists it. With no old
    // controller, the chain is empty.
    Collection<ILcdLayered> views = getLayeredViews(oldValue);
    for (ILcdLayered awtView : views) {
      awtView.removeLayeredListener(controllerViewListener);
      Enumeration layersEnumeration = awtView.layers();
      while (layersEnumeration.hasMoreElements()) {
        Object layer = layersEnumeration.nextElement();
        if (layer instanceof ILspLayer) {
          ILspLayer l = (ILspLayer) layer;
          if (l.getCurrentViews().contains(view)) {
            l.unregisterView(view);
          }
        }
      }
    }

    // After `destroy` the old controller has still been terminated and detached above, but no new
    // one is stored and no event fires. A null argument leaves the field null.
    if (!destroyed) {
      if (aController != null) {
        controller = aController;
      }
    } else {
      LOGGER.trace("Not setting the new controller in the setController call for controller [" + aController + "] because the view is already destroyed");
      return;
    }

    // Also true when `aController` is null, since the field is null too; the chain walk then
    // yields nothing, so no listeners are added.
    if (this.controller == aController) {
      // Only set listener when the controller was successfully set
      views = getLayeredViews(aController);
      for (ILcdLayered awtView : views) {
        awtView.addLayeredListener(controllerViewListener);
        Enumeration layersEnumeration = awtView.layers();
        while (layersEnumeration.hasMoreElements()) {
          Object layer = layersEnumeration.nextElement();
          if (layer instanceof ILspLayer) {
            ((ILspLayer) layer).registerView(view);
          }
        }
      }
    }
    // `PropertyChangeSupport` fires nothing when old and new are the same non-null object. Setting
    // the current controller again terminates and restarts it without an event.
    firePropertyChange("controller", oldValue, getController());
    if (controller != null) {
      // The property listener is attached and interaction started only after the event, and only
      // when a controller is set.
      controller.addPropertyChangeListener(controllerListener);
      controller.startInteraction(view);
    }
  }

  /**
   * Collects head to tail the non-null layered view of each controller in the `getNextController`
   * chain; null start gives an empty list.
   */
  private Collection<ILcdLayered> getLayeredViews(ILspController startController) {
    Collection<ILcdLayered> views = new LinkedList<ILcdLayered>();
    for (ILspController currentController = startController; currentController != null;
         currentController = currentController.getNextController()) {
      ILcdLayered layered = currentController.getLayered();
      if (layered != null) {
        views.add(layered);
      }
    }
    return views;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  private void attachReferenceListener(ILspView alspLightspeedView) {
    final ViewEngine ae = engine;
    if (ae == null) {
      return;
    }
    // Reads the view's current reference, not this object's field, marks it stale in the resource
    // cache and schedules a `WorldReferenceReleaser`. Nothing happens without an engine or a
    // current reference.
    final ILcdXYZWorldReference currentRef = alspLightspeedView.getXYZWorldReference();
    if (currentRef != null) {
      ae.getResourceCache().markStale(currentRef);
      alspLightspeedView.schedule(new WorldReferenceReleaser(this, ae, currentRef));
    }
  }

  private void attachTransformListener(ILspView alspLightspeedView) {
    final ViewEngine ae = engine;
    if (ae == null) {
      return;
    }
    // Same pattern as `attachReferenceListener`: both the transformation and its identifier are
    // marked stale before the releaser is scheduled.
    final ALspViewXYZWorldTransformation transform = alspLightspeedView.getViewXYZWorldTransformation();
    if (transform != null) {
      final Object handle = transform.getIdentifier();
      ae.getResourceCache().markStale(transform);
      ae.getResourceCache().markStale(handle);
      alspLightspeedView.schedule(new TransformationReleaser(this, ae, transform, handle));
    }
  }

  public void setXYZWorldReference(ILcdXYZWorldReference aNewXYZWorldReference) {
    checkPrecondition(true);
    ILcdXYZWorldReference oldXYZWorldReference = getXYZWorldReference();
    // The old value is captured before the null check, but nothing changes when the check throws.
    if (aNewXYZWorldReference == null) {
      throw new IllegalArgumentException("The world reference cannot be null.");
    }

    // Equal references, by `equals`, are a no-op. Otherwise both releasers are scheduled while the
    // view still reports the old transformation and reference, and only then is the field replaced
    // and the event fired.
    if (!aNewXYZWorldReference.equals(oldXYZWorldReference)) {
      ILspView alspLightspeedView = view;
      attachTransformListener(alspLightspeedView);
      attachReferenceListener(alspLightspeedView);
      xyzWorldReference = aNewXYZWorldReference;
      firePropertyChange("XYZWorldReference", oldXYZWorldReference, aNewXYZWorldReference);
    }
  }

  public ILspLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public void setLayerFactory(ILspLayerFactory aLayerFactory) {
    checkPrecondition(true);
    ILspLayerFactory old = getLayerFactory();
    // Null is accepted; `createLayersForModel` then throws until a factory is set.
    layerFactory = aLayerFactory;
    firePropertyChange("layerFactory", old, aLayerFactory);
  }

  public void setGlobalStyle(GlobalStyle aStyle) {
    checkPrecondition(true);
    GlobalStyle oldGlobalStyle = getGlobalStyle();
    // No null check is made on the style.
    globalStyle = aStyle;
    firePropertyChange("globalStyle", oldGlobalStyle, aStyle);
  }

  public GlobalStyle getGlobalStyle() {
    return globalStyle;
  }

  public int getLowerBound() {
    return lowerBound;
  }

  public void setLowerBound(int aLowerBound) {
    lowerBound = aLowerBound;
  }

  public int getUpperBound() {
    return upperBound;
  }

  public void setUpperBound(int aUpperBound) {
    upperBound = aUpperBound;
  }

  /**
   * Removes the layer of the given model from the view.
   *
   * @param aModel the model to remove.
   */
  public void removeModel(ILcdModel aModel) {
    checkPrecondition(true);
    // The layer is looked up on the root node and removed through `removeLayer`, which runs the
    // precondition check again.
    removeLayer(layers.getRootNode().getLayerForModel(aModel));
  }

  public void addModel(ILcdModel aModel) {
    checkPrecondition(true);
    // The created layers are discarded; the exceptions of `createLayersForModel` propagate
    // unchanged.
    createLayersForModel(aModel);
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    checkPrecondition(true);
    return (layers.containsLayer(aLayer));
  }

  /**
   * Removes all layers from this view.
   *
   */
  public void removeAllLayers() {
    checkPrecondition(true);
    // Each top-level layer is detached from the layer listener, the selection model and its
    // model's listener support before all are removed, because removing first would empty the list
    // being walked. Nested layers are not visited.
    for (int i = 0; i < layers.getLayerCount(); i++) {
      ILcdLayer layer = layers.getLayer(i);
      layer.removePropertyChangeListener(layerListener);
      layer.removeSelectionListener(layerListener);
      layer.removeSelectionListener(selectionModel);
      if (layer.getModel() != null) {
        layer.getModel().removeModelListener(modelListeners);
      }
    }
    layers.removeAllLayers();
  }

  public void removeLayer(ILcdLayer aLayer) {
    checkPrecondition(true);
    layers.removeLayer(aLayer);
  }

  public void addLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    checkPrecondition(true);
    // Index and lookup methods forward to the `LayeredSupport`, which throws the declared
    // exceptions.
    layers.addLayerAt(aIndex, aLayer);
  }

  public int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException {
    return layers.indexOfLayer(aLayer);
  }

  public ILcdLayer getLayerForModel(ILcdModel aModel) throws NoSuchElementException {
    return layers.getLayerForModel(aModel);
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return layers.getLayer(aIndex);
  }

  public Enumeration getLayerEnumeration() {
    return layers.getLayerEnumeration();
  }

  public Enumeration layers() {
    return layers.layers();
  }

  public int getLayerCount() {
    return layers.getLayerCount();
  }

  public void removeLayerContainerListener(LayerContainerListener aLayerContainerListener) {
    layers.removeLayerContainerListener(aLayerContainerListener);
  }

  public void addLayerContainerListener(LayerContainerListener aLayerContainerListener) {
    layers.addLayerContainerListener(aLayerContainerListener);
  }

  public ILcdLayerTreeNode getLayerContainer() {
    return layers.getRootNode();
  }

  public void addInteractionListener(InteractionListener aInteractionListener) {
    viewSupport.addInteractionListener(aInteractionListener);
  }

  public void removeInteractionListener(InteractionListener aInteractionListener) {
    viewSupport.removeInteractionListener(aInteractionListener);
  }

  public Collection<InteractionListener> getInteractionListeners() {
    return viewSupport.getInteractionListeners();
  }

  public void destroy() {
    if (destroyed) {
      return;
    }
    // Set first, so `runOnViewThread` drops new work and `setController` stores no controller
    // during teardown. A second call returns at once.
    destroyed = true;

    if (viewListeners != null) {
      // Cleared early so no view listener receives invalidations raised during teardown.
      viewListeners.clear();
    }

    // Unregisters the current transformation from the registry touched in the constructor.
    TransformationRegistry.getInstance().unregister(getViewToWorldTransformation());
    view.setController((ILspController) null);

    if (layers != null) {
      Enumeration lyrs = layers();
      while (lyrs.hasMoreElements()) {
        // Each top-level layer is cast to `ILspLayer` and unregisters this view.
        ILspLayer vl = (ILspLayer) lyrs.nextElement();
        vl.unregisterView(view);
      }
      layers.removeLayerContainerListener(layerContainerListener);
    }

    if (overlay != null) {
      overlay.dispose();
    }

    // `destroy` dereferences `viewSupport`, `labelPlacer` and `engine`, so it relies on
    // `initialize` having run. The renderer is destroyed and the cache cleared before the engine's
    // root layer is unregistered.
    viewSupport.release();
    labelPlacer.destroy();
    viewBinding.setView(null);
    engine.getRenderer().destroy();
    engine.getResourceCache().clear();
    unregisterLayer(((LayerProvider) engine.getLayerSource()).getRootLayer());

    viewSupport.destroy();
    if (eventSource != null) {
      eventSource.removeEventTargetListener(eventTargetListener);
    }
    // Nulled last, so the steps above can still use the engine. Afterwards `getEngine` returns
    // null and the attach helpers do nothing.
    engine = null;
    layerFactory = null;
    globalStyle = null;
  }

  public boolean isInteractionActive() {
    checkPrecondition(true);
    return viewSupport.isInteractionActive();
  }

  public PaintingOrder getPaintingOrder() {
    return paintingOrder;
  }

  public void setPaintingOrder(PaintingOrder aPaintingOrder) {
    checkPrecondition(true);
    PaintingOrder old = paintingOrder;
    paintingOrder = aPaintingOrder;
    firePropertyChange("paintingOrder", old, aPaintingOrder);
  }

  public double getAltitudeExaggerationFactor() {
    return altitudeExaggerationFactor;
  }

  public void setAltitudeExaggerationFactor(double aAltitudeExaggerationFactor) {
    checkPrecondition(true);
    // Zero and negative values are rejected. Example: 0 throws, 2.0 is stored.
    if (aAltitudeExaggerationFactor <= 0) {
      throw new IllegalArgumentException("The vertical exaggeration value should be a strictly positive value, but was: " + aAltitudeExaggerationFactor + ". In order to disable terrain elevation, " +
                                         "ILspTerrainSupport#setElevationEnabled can be used instead.");
    }
    double oldAltitudeExaggerationFactor = altitudeExaggerationFactor;
    altitudeExaggerationFactor = aAltitudeExaggerationFactor;
    // Boxed values are compared by `PropertyChangeSupport`, so setting 1.0 when it is already 1.0
    // fires nothing.
    firePropertyChange("altitudeExaggerationFactor", oldAltitudeExaggerationFactor, altitudeExaggerationFactor);
  }

  public ILspLabelPlacer getLabelPlacer() {
    return labelPlacer;
  }

  public void setLabelPlacer(ILspLabelPlacer aLabelPlacer) {
    checkPrecondition(true);
    if (aLabelPlacer == null) {
      throw new IllegalArgumentException("ILspLabelPlacer should not be null");
    }

    // Setting the current placer again returns without an event.
    if (labelPlacer == aLabelPlacer) {
      return;
    }

    ILspLabelPlacer oldLabelPlacer = labelPlacer;
    labelPlacer = aLabelPlacer;
    firePropertyChange("labelPlacer", oldLabelPlacer, labelPlacer);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // The same minimum profile constant is always returned.
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  public ViewContext getViewContext() {
    return viewContext;
  }

  /**
   * Each painting call forwards unchanged to `ViewSupport`; together with `beginPaint` and
   * `endPaint` they bracket the work the view support does for a frame.
   */
  @Override
  public void beginPaint(ILcdGLDrawable aPaintContext) {
    viewSupport.beginPaint(aPaintContext);
  }

  @Override
  public void endPaint(ILcdGLDrawable aPaintContext) {
    viewSupport.endPaint(aPaintContext);
  }

  @Override
  public void paintRegion(ILcdGLDrawable aPaintContext, int x, int y, int width, int height) {
    viewSupport.paintRegion(aPaintContext, x, y, width, height);
  }

  @Override
  public void paint(ILcdGLDrawable aPaintContext) {
    viewSupport.paint(aPaintContext);
  }

}

package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.ILspView.ViewType;

import com.luciad.gui.javafx.TLcdOverlayPane;
import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.view.handle.BindingListener;
import com.luciad.internal.view.ViewLibraryLoader;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.opengl.binding.lwjgl.TLinFXDrawable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainer;
import com.luciad.view.LayerContainerListener;
import com.luciad.view.ViewListener;
import com.luciad.view.scheduling.TaskScheduler;
import com.luciad.view.opengl.binding.DrawableTask;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.engine.image.DynamicImageEngine;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.animation.Transition;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.InputEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;

/**
 * <p>
 * Lightspeed view implementation that renders Lightspeed data into a JavaFX scene graph.
 * </p>
 * <p>
 * This view is created using the {@link ViewFactory} class. For example:
 * </p>
 * <pre>{@code TLspFXView aFXView = ViewFactory.create().setSize(500,500).createFXView();}</pre>
 * <p>
 * The view content can be rendered into an FX image using {@link #renderToFXImage()}.
 * </p>
 * <p>
 * The view needs to be destroyed using {@link #destroy()} once it is not needed any longer.
 * </p>
 * <p>
 * When the view is printed using the {@link #printImage(ViewSettings)} method, the view makes a screen capture of the
 * current view and temporarily overlays the view with that image while printing.
 * </p>
 */
public final class TLspFXView implements ILspView {

  private static final Logger logger = LoggerFactory.getLogger(TLspFXView.class);

  /**
   * Null after destroy; getGLDrawable and getFXNode return null then.
   */
  private DrawableHolder drawable;

  /**
   * Set to null by destroy. Only getRenderContext, removePainter, updateView and refreshView check
   * for null.
   */
  private LightspeedViewImpl delegate;

  /**
   * Guards dirty and the refreshCount reset. It is also the key passed to TaskScheduler.cancel in
   * destroy.
   */
  private final Object stateLock = new Object();
  /**
   * Serializes printImage calls, so only one screenshot overlay is added and removed at a time.
   */
  private final Object printLock = new Object();

  /**
   * Reset to 3 by every updateView call.
   */
  final AtomicInteger refreshCount = new AtomicInteger();

  /**
   * Set by invalidating updates and cleared before each display, so an invalidation that arrives
   * while drawing is still seen afterwards.
   */
  private boolean dirty;

  /**
   * Reused while the view size matches. setBackground drops it so the image type is chosen again
   * for the new alpha.
   */
  private BufferedImage snapshot;

  /**
   * A synchronized set, since listeners can be added from other threads. It is null after destroy,
   * so add and remove must not be called then.
   */
  private Set<ViewAttachListener> destroyListeners = Collections.synchronizedSet(new TLcdIdentityHashSet<ViewAttachListener>());

  public TLspFXView() throws UnsatisfiedLinkError {
    this(RenderSurfaceConfig.create());
  }

  /**
   * Order matters: native libraries load first, the FX drawable is sized from the config, and the
   * delegate is initialized before DrawableHolder gets it as a listener. The event handler and
   * overlay pane need the drawable, because getFXNode reads it.
   */
  TLspFXView(RenderSurfaceConfig config) {
    ViewLibraryLoader.load();

    ILcdGLDrawable sharedContext = ALcdGLBinding.getInstance().getGLDrawableFactory().createJavaFXDrawable();
    delegate = new LightspeedViewImpl(this, new FxViewAccessPolicy(this, sharedContext));
    TLspViewServices helper = TLspViewServices.create(this, config);
    delegate.initialize(true, config, helper);
    drawable = new DrawableHolder(this, helper, sharedContext, null, config);
    drawable.addListener(delegate);

    assert ((ViewHost) helper).isActive();

    // Setup event handler for the fx node

    getFXNode().addEventHandler(InputEvent.ANY, this::handleEvent);

    // Started only once the drawable and delegate exist, since the transition holds this view.
    Transition transition = new FxRedrawTransition(this);
    transition.play();
    addOverlayPane();
    // Registered only after setup is complete; destroy unregisters it.
    ViewRegistry.register(this, true);
  }

  /**
   * Events are ignored after destroy. ILspController exceptions are logged rather than passed to FX
   * event dispatch.
   */
  private void handleEvent(Event anEvent) {
    if (getServices() == null) {
      return;
    }
    ILspController controller = getController();
    if (null != controller) {
      // Move focus to the FX view on a press if it does not have the focus yet.
      if (((anEvent.getEventType() == MouseEvent.MOUSE_PRESSED) || (anEvent.getEventType() == TouchEvent.TOUCH_PRESSED)) && !getFXNode().isFocused()) {
        getFXNode().requestFocus();
      }
      try {
        controller.handleFXEvent(anEvent);
      } catch (Exception e) {
        logger.error("Exception occured in controller: " + e.getMessage(), e);
      }
    }
  }

  /**
   * Returns the {@link LightspeedViewImpl delegate view} of this TLspFXView.
   *
   * @return A {@link LightspeedViewImpl}
   */
  LightspeedViewImpl getDelegate() {
    return delegate;
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addLayerSelectionListener(com.luciad.util.ILcdSelectionListener interactionListener) {
    delegate.addSelectionListener(interactionListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeLayerSelectionListener(com.luciad.util.ILcdSelectionListener interactionListener) {
    delegate.removeSelectionListener(interactionListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addLayerModelListener(ILcdModelListener modelListener) {
    delegate.addModelListener(modelListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeLayerModelListener(ILcdModelListener modelListener) {
    delegate.removeModelListener(modelListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return delegate.getViewToWorldTransformation();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation renderStyle) {
    delegate.setViewToWorldTransformation(renderStyle);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addLayer(ILspLayer layer) {
    delegate.addLayer(layer);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public Collection<ILspLayer> addLayersFor(ILcdModel model) {
    return delegate.createLayersForModel(model);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public ILspController getController() {
    return delegate.getController();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setController(ILspController controller) {
    delegate.setController(controller);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public com.luciad.view.ILcdXYZWorldReference getXYZWorldReference() {
    return delegate.getXYZWorldReference();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setXYZWorldReference(com.luciad.view.ILcdXYZWorldReference referenceSystem) {
    delegate.setXYZWorldReference(referenceSystem);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public ILspLayerFactory getLayerFactory() {
    return delegate.getLayerFactory();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setLayerFactory(ILspLayerFactory layerFactory) {
    delegate.setLayerFactory(layerFactory);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeModel(ILcdModel model) {
    delegate.removeModel(model);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addModel(ILcdModel aModel) {
    delegate.addModel(aModel);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return delegate.containsLayer(aLayer);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeLayer(ILcdLayer aLayer) {
    delegate.removeLayer(aLayer);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegate.addLayerAt(aIndex, aLayer);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOfLayer(aLayer);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  public ILspLayer getLayerForModel(ILcdModel aModel) throws NoSuchElementException {
    return (ILspLayer) delegate.getLayer(aModel);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public ILspLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return (ILspLayer) delegate.getLayerAt(aIndex);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  public Enumeration getLayerEnumeration() {
    return delegate.getLayerEnumeration();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public int layerCount() {
    return delegate.getLayerCount();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addOverlayListener(LayerContainerListener aOverlayListener) {
    delegate.addLayerContainerListener(aOverlayListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeOverlayListener(LayerContainerListener aOverlayListener) {
    delegate.removeLayerContainerListener(aOverlayListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public LayerContainer getNavigator() {
    return delegate.getLayerContainer();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addViewInvalidationListener(ViewListener viewChangeListener) {
    delegate.addViewListener(viewChangeListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeViewInvalidationListener(ViewListener viewChangeListener) {
    delegate.removeViewListener(viewChangeListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addViewListener(OverlayPainter painter) {
    delegate.addInteractionListener(painter);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removeViewListener(OverlayPainter painter) {
    if (delegate != null) {
      delegate.removeInteractionListener(painter);
    }
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public Color getBackground() {
    return delegate.getBackground();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setBackground(Color color) {
    delegate.setBackground(color);
    this.snapshot = null;
  }

  /**
   * Returns the associated drawable if applicable, returns {@code null} otherwise.
   *
   * @return the associated drawable if applicable, returns {@code null} otherwise.
   */
  @Override
  public ILcdGLDrawable getGLDrawable() {
    return drawable == null ? null : drawable.getDrawable();
  }

  /**
   * Returns the width in pixels of this view
   *
   * @return the width in pixels of this view
   */
  @Override
  public int getWidth() {
    return getViewXYZWorldTransformation().getWidth();
  }

  /**
   * Returns the height in pixels of this view
   *
   * @return the height in pixels of this view
   */
  @Override
  public int getHeight() {
    return getViewXYZWorldTransformation().getHeight();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Updates the view and optionally forces the view contents to be refreshed.
   *
   * @param aInvalidateContent Pass 'true' to invalidate the complete view.
   * @param sender             The object that caused this view to be refreshed
   * @param property           A property that identifies the reason why the view was refreshed
   */
  @Override
  public synchronized void updateView(boolean aInvalidateContent, Object sender, String property) {
    // delegate is read once, so a concurrent destroy cannot null it between the check and the
    // call.
    LightspeedViewImpl viewImpl = delegate;
    if (viewImpl != null) {
      viewImpl.onViewInvalidated(aInvalidateContent, sender, property);
    }

    synchronized (stateLock) {
      // Uses OR, so a later non-invalidating update cannot clear a pending invalidation.
      dirty = dirty | aInvalidateContent;
      refreshCount.set(3);
    }
  }

  final boolean refresh() {
    return refreshView(false);
  }

  /**
   * Returns true after destroy. Without waiting, it draws once and returns
   * delegate.isInteractionActive(). With waiting, it draws until that reports true, then draws
   * once more if invalidated meanwhile.
   */
  boolean refreshView(boolean awaitFramesDrawn) {
    if (delegate == null) {
      return true;
    }

    delegate.checkPrecondition(false);

    // Reset the dirty flag prior to drawing. If the view becomes dirty during the refresh, the refresh
    // will have to be redone.
    synchronized (stateLock) {
      dirty = false;
    }

    ILcdGLDrawable drawable = this.drawable.getDrawable();
    drawable.display();

    if (!awaitFramesDrawn) {
      return delegate.isInteractionActive();
    }

    // Keep drawing until the delegate reports completion
    while (!delegate.isInteractionActive()) {
      synchronized (stateLock) {
        dirty = false;
      }
      drawable.display();
    }

    // Draw once more if the view was invalidated in the meantime
    boolean hadDirty;
    synchronized (stateLock) {
      hadDirty = dirty;
      dirty = false;
    }
    if (hadDirty) {
      drawable.display();
    }
    return true;
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setAutoUpdate(boolean aOverlayEnabled) {
    delegate.setAutoUpdate(aOverlayEnabled);
  }

  BufferedImage renderToBufferedImage() {
    delegate.checkPrecondition(false);

    boolean wasDirty;
    synchronized (stateLock) {
      wasDirty = dirty;
    }
    // The extra frames are drawn only when an invalidation is pending; otherwise the last frame is
    // read back.
    if (wasDirty) {
      refreshView(true);
    }
    final ILcdGLDrawable drawable1 = this.getGLDrawable();
    if (drawable1 == null) {
      throw new AssertionError("Can not retrieve an image of a view that has been destroyed");
    }
    drawable1.invoke((DrawableTask) context -> {
      // Reallocated only when missing or resized. A translucent background gives premultiplied
      // ABGR, an opaque one 3-byte BGR; for example, 800x600 with alpha 128 gives 800x600
      // TYPE_4BYTE_ABGR_PRE.
      if (snapshot == null || snapshot.getWidth() != getWidth() || snapshot.getHeight() != getHeight()) {
        int imageType = ((getBackground().getAlpha() < 255) ? BufferedImage.TYPE_4BYTE_ABGR_PRE : BufferedImage.TYPE_3BYTE_BGR);
        snapshot = new BufferedImage(getWidth(), getHeight(), imageType);
      }
      ViewGlHelper.drawImage(drawable1, snapshot);
      return false;
    });
    // Returns the cached instance, which the next call overwrites.
    return snapshot;
  }

  /**
   * Returns an {@link Image} created from the current view content.
   */
  public Image renderToFXImage() {
    // Passing null makes SwingFXUtils allocate a new FX image, so the result does not change when
    // the snapshot is reused.
    return SwingFXUtils.toFXImage(renderToBufferedImage(), null);
  }

  /**
   * Disposes and deallocates all resources of this view.
   */
  @Override
  public void destroy() {
    // Must be called once: a second call fails on the nulled delegate. Scheduled work and
    // repainting stop before any resource is torn down.
    delegate.checkPrecondition(false);

    // stop drawing before the drawable is destroyed
    TaskScheduler.getInstance().cancel(stateLock);
    setAutoUpdate(false);

    drawable.removeListener(delegate);
    // Captured before delegate is nulled, since getRenderContext returns null afterwards.
    TLspViewServices engine = this.getRenderContext();
    delegate.destroy();
    engine.destroy();
    delegate = null;

    // Captured while drawable is still set, since getGLDrawable returns null once it is cleared.
    ILcdGLDrawable drawable1 = getGLDrawable();

    drawable.destroy();
    drawable = null;

    //delegate the deallocation of the shared drawable context to the image engine
    DynamicImageEngine dynamicImageEngine = engine.getGLResourceCache();
    if (dynamicImageEngine instanceof BindingListener) {
      ((BindingListener) dynamicImageEngine).onDetach(drawable1, this);
    }

    // Each listener's onAttach gets this view; ContextSharingManager decrements its count here and
    // may destroy the shared pbuffer.
    for (ViewAttachListener destroyListener : destroyListeners) {
      destroyListener.onAttach(this);
    }
    destroyListeners.clear();
    destroyListeners = null;

    ViewRegistry.unregister(this);

    assert !((ViewHost) engine).isActive();
  }

  void addDestroyListener(ViewAttachListener destroyListener) {
    destroyListeners.add(destroyListener);
  }

  void removeDestroyListener(ViewAttachListener destroyListener) {
    destroyListeners.remove(destroyListener);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public RenderOptions getPaintingOrder() {
    return delegate.getPaintingOrder();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setPaintingOrder(RenderOptions options) {
    delegate.setPaintingOrder(options);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setAltitudeExaggerationFactor(double zoomLevel) {
    delegate.setAltitudeExaggerationFactor(zoomLevel);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public double getAltitudeExaggerationFactor() {
    return delegate.getAltitudeExaggerationFactor();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return delegate.getLabelPlacer();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public void setLabelPlacer(ILspLabelPlacer result) {
    delegate.setLabelPlacer(result);
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public TLspViewServices getServices() {
    return delegate == null ? null : delegate.getEngine();
  }

  /**
   * Implementation delegated to {@link LightspeedViewImpl}
   */
  @Override
  public com.luciad.view.ViewContext getPaintExceptionHandler() {
    return delegate.getViewContext();
  }

  /**
   * Returns the view type, based on the current view-to-world transformation.
   */
  @Override
  public ViewType getViewType() {
    // 2D only when the render style is a ViewProjections; anything else counts as 3D.
    return getViewXYZWorldTransformation() instanceof ViewProjections ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

  /**
   * Returns the FX node corresponding to this view, or {@code null} if the view has been destroyed.
   */
  public Node getFXNode() {
    TLinFXDrawable fxDrawable = (TLinFXDrawable) getGLDrawable();
    return fxDrawable != null ? fxDrawable.getNode() : null;
  }

  /**
   * Gets the children that should be shown above the view content.
   */
  public ObservableList<Node> getOverlayChildren() {
    return ((TLinFXDrawable) getGLDrawable()).getOverlayContainer().getChildren();
  }

  private void addOverlayPane() {
    TLcdOverlayPane overlayPane = new TLcdOverlayPane();
    // With picking by shape, empty areas of the pane let mouse events through to the view beneath.
    overlayPane.setPickOnBounds(false);
    getOverlayChildren().add(overlayPane);
  }

  /**
   * Invokes the given Runnable later on the JavaFX Application Thread.
   * If this view has been destroyed when the runnable gets executed, the task is ignored.
   *
   * @see Platform#runLater(Runnable)
   */
  @Override
  public void invokeLater2(Runnable runnable) {
    // Destruction is checked when the task runs on the FX thread, not when it is queued.
    Platform.runLater(() -> {
      if (getServices() != null) {
        runnable.run();
      }
    });
  }

  /**
   * <p>
   * Prints the view with the given settings to an fx image.
   * </p>
   */
  public Image printImage(final ViewSettings aPrintSettings) {
    // The screenshot overlay is added on the FX thread, the print renders on the calling thread,
    // and the overlay is removed again. Called on the FX thread, each step runs inline.
    synchronized (printLock) {

      //take a print of the view and overlay this temporarily over the view
      ImageView screenshot = callOnFxThread(() -> {
        Image image = renderToFXImage();
        ImageView imageView = new ImageView(image);
        getOverlayChildren().add(imageView);
        return imageView;
      });

      //render to a print
      final Image printImage;
      try {
        printImage = renderPrint(aPrintSettings);
      } finally {
        invokeAndWait(() -> getOverlayChildren().remove(screenshot));
      }

      return printImage;
    }
  }

  /**
   * The tile state and graphics are created and released on the FX thread, while printing runs on
   * the caller.
   */
  private Image renderPrint(ViewSettings aPrintSettings) {
    Objects.requireNonNull(aPrintSettings, "aPrintSettings must not be null");

    //create a tile state
    RenderTileState tileState = callOnFxThread(() -> PrintUtil.createTileState(TLspFXView.this));
    AtomicReference<BufferedImage> imageRef = new AtomicReference<>();
    Graphics2D g = callOnFxThread(() -> {
      Rectangle b = aPrintSettings.getBounds();
      //we don't necessarily create a image with the same dimensions as the view, also take into account the print area
      int w = b != null ? b.width : getViewXYZWorldTransformation().getWidth();
      int h = b != null ? b.height : getViewXYZWorldTransformation().getHeight();

      imageRef.set(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE));
      Graphics2D graphics2D = imageRef.get().createGraphics();
      graphics2D.setBackground(java.awt.Color.WHITE);
      graphics2D.clearRect(0, 0, w, h);
      return graphics2D;
    });

    //render to a raster graphics2D instance
    ViewPrinter.printView(TLspFXView.this, getGLDrawable(), g, aPrintSettings, tileState);

    final WritableImage image = SwingFXUtils.toFXImage(imageRef.get(), null);

    invokeAndWait(() -> {
      g.dispose();
      PrintUtil.release(TLspFXView.this, tileState);
    });

    return image;
  }

  /**
   * Runs inline on the FX thread, because waiting there for a queued task would block that thread
   * forever. An interrupt is rethrown as RuntimeException.
   */
  void invokeAndWait(Runnable runnable) {
    if (Platform.isFxApplicationThread()) {
      runnable.run();
    } else {
      CountDownLatch latch = new CountDownLatch(1);
      try {
        Platform.runLater(() -> {
          try {
            runnable.run();
          } finally {
            latch.countDown();
          }
        });
        latch.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  <T> T callOnFxThread(Callable<T> callable) {
    if (Platform.isFxApplicationThread()) {
      try {
        return callable.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    try {
      CountDownLatch latch = new CountDownLatch(1);
      Exception[] error = new Exception[1];
      AtomicReference<T> result = new AtomicReference<>();
      Platform.runLater(() -> {
        try {
          result.set(callable.call());
        } catch (Exception e) {
          error[0] = e;
        }
        // Counted down after the catch, so the waiting caller also wakes on failure. The latch
        // makes error and result visible to that caller.
        latch.countDown();
      });
      latch.await();
      if (error[0] != null) {
        throw new RuntimeException(error[0]);
      }
      return result.get();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the layer of the given model, see {@link #getLayerForModel(Model)}.
   */
  @Override
  public ILcdLayer getLayer(ILcdModel aModel) throws NoSuchElementException {
    return getLayerForModel(aModel);
  }

  /**
   * Returns the layer at the given index, see {@link #getLayerAt(int)}.
   */
  public ILcdLayer getViewLayerAt(int aIndex) throws ArrayIndexOutOfBoundsException {
    return getLayer(aIndex);
  }
}

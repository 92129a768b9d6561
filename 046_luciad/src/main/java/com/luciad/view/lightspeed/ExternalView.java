package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.LightspeedContext;
import com.luciad.internal.lightspeed.view.handle.BindingListener;
import com.luciad.internal.samples.lightspeed.common.factory.SampleLayerFactories;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.internal.view.ViewThreads;
import com.luciad.internal.view.atmosphere.AtmosphereAccessor;
import com.luciad.internal.view.atmosphere.GLExtensions;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.ViewSettings;
import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainer;
import com.luciad.view.LayerContainerListener;
import com.luciad.view.ViewContext;
import com.luciad.view.ViewListener;
import com.luciad.view.lightspeed.controller.ViewController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.context.DestroyListener;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.opengl.drawable.DrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An application-managed view that renders into its own OpenGL drawable on request.
 * <p>
 * Generally, code will be structured as follows:
 * </p>
 * <pre><code>
 * int width = 400;
 * int height = 300;
 * ExternalView view = new ExternalView(width, height);
 * view.setLayerFactory(myLayerFactory);
 * view.renderFrame(); // render one frame
 * view.destroy();
 * </code></pre>
 * <p>
 * A view may optionally be deployed with a Swing host container, see {@link #getSwingHost()}.
 * </p>
 * <p>
 * The view size is taken from the provided {@link ViewSettings}, and can be changed by invoking
 * {@link #setSize(int, int) setSize} on the view instance itself.
 * </p>
 */
public class ExternalView implements ILspView {

  /**
   * Nulled by destroy, together with the core, context and listener sets; methods other than the
   * null-checked ones fail after that.
   */
  private ILcdGLDrawable glView;
  private LightspeedViewImpl viewCore;
  private Set<ViewDetachable> detachables = Collections.synchronizedSet(new com.luciad.util.collection.SimpleSet());
  private ViewInvalidationDispatcher viewListeners = new ViewInvalidationDispatcher();
  private SwingHost swingHost = null;
  private AtomicBoolean needsRepaint = new AtomicBoolean(true);
  private HostContext context;
  private boolean stereoscopic = false;
  /**
   * Numbers the threads of every external view; shared across instances.
   */
  static final AtomicInteger threadCounter;

  static {
    // Register an accessor for the needs-repaint flag of external views.
    AtmosphereAccessor.setAccessor(view -> {
      final ExternalView externalView = (ExternalView) view;
      return externalView.needsRepaint;
    });
    threadCounter = new AtomicInteger(0);
  }

  /**
   * Creates a new external view with the default settings.
   *
   * @throws UnsatisfiedLinkError If native OpenGL libraries were not found.
   */
  @SuppressWarnings("unused")
  public ExternalView() throws UnsatisfiedLinkError {
    this(ViewSettings.createDefault());
  }

  /**
   * Creates a new external view of the given size.
   *
   * @param width  The view width.
   * @param height The view height.
   * @throws UnsatisfiedLinkError If native OpenGL libraries were not found.
   */
  @SuppressWarnings("unused")
  public ExternalView(int width, int height) throws UnsatisfiedLinkError {
    this(ViewSettings.builder().setSize(width, height).build());
  }

  ExternalView(ViewSettings settings) {
    if (settings.getSharedContext() != null) {
      // Sharing has to be set up on the host context, which cannot be passed per view.
      throw new IllegalArgumentException("Context sharing not supported for external views. Configure this when creating the host context.");
    }

    // Registered first and unregistered last in destroy, so the registry covers the whole
    // lifetime.
    ViewRegistry.register(this, true);

    // Create the OpenGL drawable and register the OpenGL bindings on it
    glView = DrawableFactory.getInstance().getDefaultProvider().createDrawable();
    OpenGlBindings.initialize(glView);
    GLExtensions.bind(this, glView);

    // Create the view core and attach it to the drawable
    viewCore = new LightspeedViewImpl(this, new ExternalViewAccessPolicy(this));
    // The core receives drawable events from here until destroy removes it.
    glView.addEventListener(viewCore);

    context = HostContext.create(this, settings);
    // The core is initialized with the context before the context is attached to the drawable.
    viewCore.initialize(false, settings, context);
    context.attach(glView, null, settings);

    // Set the default layer factory before initializing the drawable
    invokeAndWait(() -> setLayerFactory(SampleLayerFactories.createLayerFactory()));

    glView.init();
    // Sizing comes after init, going through setSize so a Swing host would be resized too.
    setSize(settings.getWidth(), settings.getHeight());
    // The dispatcher is registered after init and sizing, so invalidations from setup are not
    // forwarded.
    viewCore.addViewListener(viewListeners);
    if (settings.needsSwingHost()) {
      ViewThreads.runAndWait(() -> swingHost = new SwingHost(this));
    }

    // Set last, so construction steps above run without the stereoscopic restriction.
    this.stereoscopic = settings.isStereoscopic();

    assert ((LightspeedContext) context).isValid();
  }

  public Container getSwingHost() {
    return this.swingHost;
  }

  LightspeedViewImpl getViewCore() {
    return viewCore;
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener listener) {
    viewCore.addSelectionListener(listener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener listener) {
    viewCore.removeSelectionListener(listener);
  }

  @Override
  public void addLayerModelListener(ILcdModelListener listener) {
    viewCore.addModelListener(listener);
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener listener) {
    viewCore.removeModelListener(listener);
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewCore.getViewToWorldTransformation();
  }

  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation renderParams) {
    // Stereoscopic views keep the transformation they were created with.
    if (stereoscopic) {
      throw new UnsupportedOperationException("Changing the view-to-world transformation is not allowed on stereoscopic views.");
    }
    viewCore.setViewToWorldTransformation(renderParams);
  }

  @Override
  public void addLayer(ILspLayer layer) {
    viewCore.addLayer(layer);
  }

  @Override
  public Collection<ILspLayer> addLayersFor(ILcdModel model) {
    return viewCore.createLayers(model);
  }

  @Override
  public ViewController getController() {
    return viewCore.getController();
  }

  @Override
  public void setController(ViewController controller) {
    invokeAndWait(() -> viewCore.setController(controller));
  }

  @Override
  public com.luciad.view.ILcdXYZWorldReference getXYZWorldReference() {
    return viewCore.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(com.luciad.view.ILcdXYZWorldReference reference) {
    viewCore.setXYZWorldReference(reference);
  }

  @Override
  public ILspLayerFactory getLayerFactory() {
    return viewCore.getLayerFactory();
  }

  @Override
  public void setLayerFactory(ILspLayerFactory layerFactory) {
    viewCore.setLayerFactory(layerFactory);
  }

  @Override
  public void removeModel(ILcdModel model) {
    viewCore.removeModel(model);
  }

  @Override
  public void addModel(ILcdModel model) {
    viewCore.addModel(model);
  }

  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return viewCore.containsLayer(layer);
  }

  @Override
  public void removeAllLayers() {
    viewCore.removeAllLayers();
  }

  @Override
  public void removeLayer(ILcdLayer layer) {
    viewCore.removeLayer(layer);
  }

  @Override
  public void addLayerAt(int index, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewCore.addLayerAt(index, layer);
  }

  @Override
  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    return viewCore.indexOfLayer(layer);
  }

  public ILspLayer findLayerForModel(ILcdModel model) throws NoSuchElementException {
    return (ILspLayer) viewCore.getLayerForModel(model);
  }

  public ILspLayer getLayerAt(int index) throws ArrayIndexOutOfBoundsException {
    return (ILspLayer) viewCore.getLayer(index);
  }

  public Enumeration getLayerEnumeration() {
    return viewCore.getLayerEnumeration();
  }

  /**
   * Returns an enumeration of layers.
   *
   * @return An enumeration of the layers of this view
   */
  @Override
  public Enumeration layers() {
    return viewCore.layers();
  }

  @Override
  public int layerCount() {
    return viewCore.getLayerCount();
  }

  @Override
  public void removeLayeredListener(LayerContainerListener listener) {
    viewCore.removeLayerContainerListener(listener);
  }

  @Override
  public void addLayeredListener(LayerContainerListener listener) {
    viewCore.addLayerContainerListener(listener);
  }

  @Override
  public LayerContainer getLayerContainer() {
    return viewCore.getLayerContainer();
  }

  @Override
  public void addViewListener(ViewListener listener) {
    viewListeners.addListener(listener);
  }

  @Override
  public void removeViewListener(ViewListener listener) {
    viewListeners.removeListener(listener);
  }

  @Override
  public void addLayerSelectionListener(InteractionListener listener) {
    viewCore.addInteractionListener(listener);
  }

  @Override
  public void removeLayerSelectionListener(InteractionListener listener) {
    viewCore.removeInteractionListener(listener);
  }

  @Override
  public Color getBackground() {
    return viewCore.getBackground();
  }

  @Override
  public void setBackground(Color background) {
    viewCore.setBackground(background);
  }

  public ILcdGLDrawable getGlView() {
    return glView;
  }

  @Override
  public int getWidth() {
    // Size is read from the current transformation, not from the drawable.
    return this.getViewToWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return this.getViewToWorldTransformation().getHeight();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    viewCore.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    viewCore.removePropertyChangeListener(listener);
  }

  @Override
  public void onViewInvalidated(boolean result, Object invalidator, String property) {
    // A null check because destroy clears the core and invalidations may still arrive.
    if (viewCore != null) {
      viewCore.onViewInvalidated(result, invalidator, property);
    }
  }

  @Override
  public boolean isAutoUpdate() {
    return false;
  }

  @Override
  public void setAutoUpdate(boolean auto) {
    // Does nothing for external views.
  }

  @Override
  public void destroy() {
    // Steps below run in reverse order of construction: executor, listeners, host, drawable
    // binding, core, context, detachables, registry.
    viewCore.checkPrecondition(false);

    executor.shutdown();
    // After this renderFrame throws NullPointerException; a view cannot render after destroy.
    executor = null;

    viewCore.removeViewListener(viewListeners);
    viewListeners.destroy();
    viewListeners = null;

    if (swingHost != null) {
      swingHost.destroy(glView);
    }

    context.detach(glView, glView);
    glView.removeEventListener(viewCore);
    viewCore.destroy();
    viewCore = null;

    // Let the context's binding listener detach from the drawable
    DestroyListener destroyListener = context.getDestroyListener();
    if (destroyListener instanceof BindingListener) {
      ((BindingListener) destroyListener).onDetach(glView, this);
    }

    context.destroy();
    // With the context null, runOnView silently drops any task still queued.
    context = null;

    // Notify detachable objects associated with this view.
    for (ViewDetachable detachable : detachables) {
      detachable.onViewDestroyed(this);
    }
    detachables.clear();
    detachables = null;

    glView = null;
    ViewRegistry.unregister(this);
  }

  @Override
  public PaintingOrder getPaintingOrder() {
    return viewCore.getPaintingOrder();
  }

  @Override
  public void setPaintingOrder(PaintingOrder paintingOrder) {
    viewCore.setPaintingOrder(paintingOrder);
  }

  @Override
  public void setAltitudeExaggerationFactor(double altitudeExaggerationFactor) {
    viewCore.setAltitudeExaggerationFactor(altitudeExaggerationFactor);
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    return viewCore.getAltitudeExaggerationFactor();
  }

  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return viewCore.getLabelPlacer();
  }

  @Override
  public void setLabelPlacer(ILspLabelPlacer labelPlacer) {
    viewCore.setLabelPlacer(labelPlacer);
  }

  @Override
  public OpenGLProfile getRequiredOpenGLProfile() {
    return viewCore.getRequiredOpenGLProfile();
  }

  @Override
  public HostContext getHostContext() {
    return context;
  }

  @Override
  public ViewContext getViewContext() {
    return viewCore.getViewContext();
  }

  @Override
  public ViewType getViewType() {
    // Any transformation other than ViewProjections counts as 3D.
    return this.getViewToWorldTransformation() instanceof ViewProjections ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

  /**
   * Synchronously renders one frame in this view
   */
  public void renderFrame() {
    // c1 signals the view thread is held inside invokeAndWait; c2 lets it go once the frame is
    // drawn.
    CountDownLatch c1 = new CountDownLatch(1);
    CountDownLatch c2 = new CountDownLatch(1);
    // The handshake runs on the executor so the calling thread is free to draw while the view
    // thread waits.
    executor.submit(() -> {
      invokeAndWait(() -> {
        try {
          c1.countDown();
          c2.await();
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      });
    });

    try {
      // Wait until the view thread is blocked
      c1.await();
      // Render the frame while the view thread is blocked
      getGlView().display();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    } finally {
      // Release the view thread
      c2.countDown();
    }

    // Update the Swing host, if present and a repaint is needed
    if (needsRepaint.get() && swingHost != null) {
      try {
        swingHost.attachTo(getGlView());
      } catch (Throwable t) {
        throw new RuntimeException(t);
      }
    }
  }

  /**
   * Sets the view size to a new value. The Swing host, if present, is resized as well.
   *
   * @param width  new view width.
   * @param height new view height.
   * @see ViewSettings
   */
  @SuppressWarnings("unused")
  public void setSize(int width, int height) {
    if (swingHost != null) {
      swingHost.resize(getGlView(), width, height);
    }
    // The host is resized before the drawable is reshaped.
    getGlView().reshape(0, 0, width, height);
  }

  /**
   * Forwards an AWT event to this external view, for programmatic input forwarding.
   *
   * @param input The input event object.
   */
  public void handleAWTEvent(AWTEvent input) {
    runOnView(() -> {

      // If the Swing host consumes the event, do not forward it to the controller.
      if (swingHost != null) {
        // A consumed event never reaches the controller.
        if (swingHost.consumeEvent(input)) {
          return;
        }
      }

      // Forward events to Lightspeed controller
      ViewController controller = getController();
      if (controller != null) {
        controller.handleAWTEvent(input);
      }
    });
  }

  private void invokeAndWait(Runnable runnable) {
    ViewThreads.runAndWait(runnable);
  }

  /**
   * One daemon, minimum-priority thread per view; renderFrame calls are handled one at a time.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor(new ExternalViewThreadFactory(this));

  /**
   * Runs a {@link Runnable} asynchronously on the view thread, unless this view has been destroyed.
   *
   * @param runnable The runnable to run.
   */
  @Override
  public void runOnView(Runnable runnable) {
    ViewThreads.runAsync(() -> {
      // The check runs at execution time, so tasks queued before destroy are skipped once the
      // context is null.
      if (getHostContext() != null) {
        runnable.run();
      }
    });
  }

  @Override
  public ILcdGLDrawable getPaintContext() {
    return getGlView();
  }

  /**
   * Returns the layer for the specified model.
   *
   * @param model A model.
   * @throws NoSuchElementException If no such layer exists.
   */
  @Override
  public ILcdLayer getLayerForModel(ILcdModel model) throws NoSuchElementException {
    return findLayerForModel(model);
  }

  @Override
  public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    return getLayerAt(index);
  }
}

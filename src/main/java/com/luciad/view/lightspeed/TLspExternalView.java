package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.controller.TLinControllerFactory;
import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCacheImpl;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.ViewSupportCallbacks;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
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
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLExternalDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * <p>
 * Represents a view that can be integrated in an existing OpenGL context. You will have to use a {@link com.luciad.view.opengl.binding.ILcdGLExternalDrawable external drawable}
 * and ensure that the host graphics engine invokes this view's drawable.
 * </p>
 * <p>
 * This view will <i>not</i>:
 * <ul>
 * <li>request a {@link #display()} if needed</li>
 * </ul>
 * </p>
 */
public class TLspExternalView implements ILspView {
  private ILcdGLExternalDrawable glDrawable;
  private TLinViewSupport viewSupport;
  /**
   * Identity set, so two listeners that are equal() are still both notified on destroy.
   */
  private Set<ViewListener> viewDestroyedListeners = Collections.synchronizedSet(new TLcdIdentityHashSet<ViewListener>());
  private ViewInvalidationRelay invalidationRelay = new ViewInvalidationRelay();

  private LspOverlayPanel overlayComponent = null;
  private TLspViewServices services;

  private boolean stereo = false;

  /**
   * View with a default configuration.
   * @throws UnsatisfiedLinkError when the native libraries cannot be loaded for the current platform.
   */
  public TLspExternalView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  /**
   * View of the given initial size, with default settings otherwise.
   * @param aWidth the width of the view.
   * @param aHeight the height of the view.
   * @throws UnsatisfiedLinkError when the native libraries cannot be loaded for the current platform.
   */
  public TLspExternalView(int aWidth, int aHeight) throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.newBuilder().size(aWidth, aHeight).build());
  }

  /**
   * Creates an <code>ILspView</code> using the given {@link com.luciad.internal.view.lightspeed.TLinViewConfiguration}.
   * @param aConfig the configuration of the view.
   */
  TLspExternalView(TLinViewConfiguration aConfig) {
    // The external drawable renders into a context owned by the host, so sharing must be set up on
    // that context instead; any share target in the configuration is rejected here before anything
    // is created.
    if (aConfig.getShareWith() != null) {
      throw new IllegalArgumentException("Context sharing not supported for external views. Configure this when creating the host context.");
    }
    TLinDestroyableObjectCounter.objectCreated(this);

    // The drawable must exist and be bound before the view support is built, since the view
    // support registers as its GL event listener.
    this.glDrawable = ALcdGLBinding.getInstance().getGLDrawableFactory().createExternalGLDrawable();
    TLinVendorUtil.initialize(this.glDrawable);
    GLConfigurationRules.applyRules(this, this.glDrawable);

    // Access checks always pass: an external view is driven by the host thread, so no thread is
    // refused, and the error message is therefore never needed.
    this.viewSupport = new TLinViewSupport(this, new ViewSupportCallbacks() {
      @Override
      public boolean isCurrentThreadAllowed(boolean aFromSupport) {
        return true;
      }

      @Override
      public String getThreadViolationMessage(Object aAccessedObject) {
        return "";
      }
    });
    this.glDrawable.addGLEventListener(this.viewSupport);

    // Services are created before viewSupport.init and attached to the drawable after it; the
    // assertion at the end checks that this order left the services initialized for the drawable.
    this.services = TLspViewServices.create(this, aConfig);
    this.viewSupport.init(false, aConfig, this.services);
    this.services.attachGL(this.glDrawable, null, aConfig);

    // Install the controller in the EDT
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread(() -> setController(TLinControllerFactory.createGeneralController()));

    // Also let the GL drawable initialize already now
    this.glDrawable.init();

    viewSupport.addViewInvalidationListener(invalidationRelay);

    // The overlay panel is a Swing component, so it is created on the EDT; the constructor blocks
    // until it exists.
    if (aConfig.isOverlayComponents()) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(() -> this.overlayComponent = new LspOverlayPanel(TLspExternalView.this));
    }
    // Recorded last; once true, setViewXYZWorldTransformation refuses every change.
    this.stereo = aConfig.isStereo();

    assert (((ILinInternalViewServices) this.services).isInitializedForDrawable());
  }

  /**
   * Returns the overlay component if available as specified by {@link TLinViewConfiguration#isOverlayComponents()}.
   * @return A Container containing the UI overlay components, or <code>null</code> if no overlay components support is available.
   */
  public Container getOverlayComponent() {
    return this.overlayComponent;
  }

  TLinViewSupport getViewSupport() {
    return this.viewSupport;
  }

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    this.viewSupport.addLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    this.viewSupport.removeLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void addLayerModelListener(ILcdModelListener aModelListener) {
    this.viewSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener aModelListener) {
    this.viewSupport.removeModelListener(aModelListener);
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return this.viewSupport.getViewXYZWorldTransformation();
  }

  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // A stereoscopic view derives its transformations from the configuration, so replacing it is
    // refused.
    if (this.stereo) {
      throw new UnsupportedOperationException("Changing the view-to-world transformation is not allowed on stereoscopic views.");
    }
    this.viewSupport.setViewXYZWorldTransformation(aViewXYZWorldTransformation);
  }

  @Override
  public void addLayer(ILspLayer aLayer) {
    this.viewSupport.addLayer(aLayer);
  }

  @Override
  public Collection<ILspLayer> addLayersFor(ILcdModel aModel) {
    return this.viewSupport.addLayer(aModel);
  }

  @Override
  public ILspController getController() {
    return this.viewSupport.getController();
  }

  @Override
  public void setController(ILspController aController) {
    // Controllers handle AWT events on the EDT, so the swap happens there; the caller blocks until
    // it is done.
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread(() -> viewSupport.setController(aController));
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return this.viewSupport.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    this.viewSupport.setXYZWorldReference(aXYZWorldReference);
  }

  @Override
  public ILspLayerFactory getLayerFactory() {
    return this.viewSupport.getLayerFactory();
  }

  @Override
  public void setLayerFactory(ILspLayerFactory aLayerFactory) {
    this.viewSupport.setLayerFactory(aLayerFactory);
  }

  @Override
  public void removeModel(ILcdModel aILcdModel) {
    this.viewSupport.removeModel(aILcdModel);
  }

  @Override
  public void addModel(ILcdModel aModel) {
    this.viewSupport.addModel(aModel);
  }

  @Override
  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return this.viewSupport.containsLayer(aILcdLayer);
  }

  @Override
  public void removeAllLayers() {
    this.viewSupport.removeAllLayers();
  }

  @Override
  public void removeLayer(ILcdLayer aILcdLayer) {
    this.viewSupport.removeLayer(aILcdLayer);
  }

  @Override
  public void moveLayerAt(int i, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    this.viewSupport.moveLayerAt(i, aILcdLayer);
  }

  @Override
  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return this.viewSupport.indexOf(aILcdLayer);
  }

  @Override
  public ILspLayer layerOf(ILcdModel aILcdModel) throws NoSuchElementException {
    return (ILspLayer) this.viewSupport.layerOf(aILcdModel);
  }

  @Override
  public ILspLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return (ILspLayer) this.viewSupport.getLayer(i);
  }

  @Override
  public Enumeration layersBackwards() {
    return this.viewSupport.layersBackwards();
  }

  @Override
  public Enumeration layers() {
    return this.viewSupport.layers();
  }

  @Override
  public int layerCount() {
    return this.viewSupport.layerCount();
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    this.viewSupport.removeLayeredListener(aILcdLayeredListener);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    this.viewSupport.addLayeredListener(aILcdLayeredListener);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return this.viewSupport.getRootNode();
  }

  @Override
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    invalidationRelay.addViewInvalidationListener(aInvalidationListener);
  }

  @Override
  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    invalidationRelay.removeViewInvalidationListener(aInvalidationListener);
  }

  @Override
  public void addViewListener(ILspViewListener aViewListener) {
    this.viewSupport.addViewListener(aViewListener);
  }

  @Override
  public void removeViewListener(ILspViewListener aViewListener) {
    this.viewSupport.removeViewListener(aViewListener);
  }

  @Override
  public Color getBackground() {
    return this.viewSupport.getClearColor();
  }

  @Override
  public void setBackground(Color aColor) {
    this.viewSupport.setClearColor(aColor);
  }

  public ILcdGLExternalDrawable getGLDrawable() {
    return glDrawable;
  }

  @Override
  public int getWidth() {
    // Size comes from the world transformation, which follows reshape calls made by setSize.
    return getViewXYZWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return getViewXYZWorldTransformation().getHeight();
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    this.viewSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    this.viewSupport.removePropertyChangeListener(listener);
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aReason) {
    // Guarded because invalidations can arrive after destroy has cleared viewSupport.
    if (this.viewSupport != null) {
      this.viewSupport.invalidate(aRepaint, aSource, aReason);
    }
  }

  @Override
  public boolean isAutoUpdate() {
    // not used with external OpenGL context
    return false;
  }

  @Override
  public void setAutoUpdate(boolean b) {
    // -- do nothing -- auto update is not supported for this type of view
  }

  /**
   * Destroys and disposes all resources associated with this view.
   */
  @Override
  public void destroy() {
    // Teardown runs in a fixed order: invalidation relay first so no new EDT notifications are
    // queued, then overlay and GL detach while the drawable is still set, then view support,
    // resource cache and services, and only then destroyed listeners.
    viewSupport.assertCurrentThread(false);

    viewSupport.removeViewInvalidationListener(invalidationRelay);
    invalidationRelay.destroy();
    // After destroy every field is null, so any further call on this view other than invalidate
    // throws a NullPointerException.
    this.invalidationRelay = null;

    if (this.overlayComponent != null) {
      this.overlayComponent.destroy(glDrawable);
    }

    // Must precede viewSupport.destroy and the cache release, both of which still use the
    // drawable.
    services.detachGL(this.glDrawable, this.glDrawable);
    this.glDrawable.removeGLEventListener(this.viewSupport);

    this.viewSupport.destroy();
    this.viewSupport = null;

    // clean up services
    ILspGLResourceCache glResourceCache = services.getGLResourceCache();
    // Only the built-in cache implementation holds per-drawable resources that need an explicit
    // release.
    if (glResourceCache instanceof GLResourceCacheImpl) {
      ((GLResourceCacheImpl) glResourceCache).releaseResources(glDrawable, this);
    }
    this.services.destroy();
    this.services = null;

    for (ViewListener viewDestroyedListener : viewDestroyedListeners) {
      viewDestroyedListener.viewDisposed(this);
    }
    this.viewDestroyedListeners.clear();
    this.viewDestroyedListeners = null;

    this.glDrawable = null; // allow the drawable to be claimed by GC
    TLinDestroyableObjectCounter.objectDestroyed(this);
  }

  @Override
  public ILspPaintingOrder getPaintingOrder() {
    return this.viewSupport.getPaintingOrder();
  }

  @Override
  public void setPaintingOrder(ILspPaintingOrder aPaintingOrder) {
    this.viewSupport.setPaintingOrder(aPaintingOrder);
  }

  @Override
  public void setAltitudeExaggerationFactor(double aVerticalExaggerationFactor) {
    this.viewSupport.setAltitudeExaggerationFactor(aVerticalExaggerationFactor);
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    return this.viewSupport.getAltitudeExaggerationFactor();
  }

  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return this.viewSupport.getLabelPlacer();
  }

  @Override
  public void setLabelPlacer(ILspLabelPlacer aPlacer) {
    this.viewSupport.setLabelPlacer(aPlacer);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return this.viewSupport.getRequiredOpenGLProfile();
  }

  @Override
  public TLspViewServices getServices() {
    return this.services;
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return this.viewSupport.getPaintExceptionHandler();
  }

  @Override
  public ViewType getViewType() {
    // Any transformation other than the 2D one, including subclasses of the base type, is reported
    // as 3D.
    return getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

  /**
   * Make the view display itself, including the overlay UI (if it exists).
   * View rendering is performed in the current thread while the EDT is held idle, so the view's collections
   * are not accessed concurrently from the EDT. Keep in mind that the view might not work (due to data races)
   * if display is called concurrently on different threads.
   */
  public void display() {
    try {
      // The two latches park the EDT while this thread renders: the first waits until the EDT has
      // drained earlier work, the second keeps a queued EDT task blocked until display() of the
      // drawable returns, so controllers and layer changes on the EDT cannot touch the view's
      // collections mid-frame.
      CountDownLatch edt_idle = new CountDownLatch(1);
      CountDownLatch view_done = new CountDownLatch(1);
      // invokeAndWait only returns after the EDT ran countDown, so the await below does not block;
      // it also means every earlier EDT event has already been processed.
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(edt_idle::countDown);
      edt_idle.await();
      // This task occupies the EDT until view_done is counted down, which also happens when
      // display() of the drawable throws.
      TLinThreadInvocationUtil.invokeLaterInSwingThread(() -> {
        try {
          view_done.await();
        } catch (InterruptedException e) {
          // ignored
        }
      });
      // Rendering happens on the caller's thread, which must have the host's OpenGL context
      // current; concurrent calls from several threads are not guarded.
      try {
        this.getGLDrawable().display();
      } finally {
        // Releases the blocked EDT task; must follow the drawable's display() so the EDT resumes
        // only after the frame is done.
        view_done.countDown();
      }
    } catch (InterruptedException e) {
      // ignored
    }
    // Overlay painting runs after the EDT has been released, so it is not covered by the latch
    // handshake above.
    if (this.overlayComponent != null) {
      try {
        this.overlayComponent.paintOverlay(getGLDrawable());
      } catch (Throwable aE) {
        // Wrap and pass on any failure of the overlay painting.
        throw new RuntimeException(aE);
      }
    }
  }

  /**
   * Resizes the view, and its overlay components if they exist.
   *
   * @param aWidth  the new width
   * @param aHeight the new height
   */
  public void setSize(int aWidth, int aHeight) {
    // The overlay is resized before the drawable is reshaped, so both use the same new size by the
    // next display.
    if (this.overlayComponent != null) {
      this.overlayComponent.resizeOverlay(getGLDrawable(), aWidth, aHeight);
    }
    this.getGLDrawable().reshape(0, 0, aWidth, aHeight);
  }

  /**
   * Feed UI events coming from the host application to the view.
   * @param aEvent the event to handle.
   */
  public void handleAWTEvent(final AWTEvent aEvent) {

    // Events are queued on the EDT, so they are processed in arrival order but after this method
    // returns.
    TLinThreadInvocationUtil.invokeLaterInSwingThread(() -> {
      // give the events to the overlay components of the view first. Only when "swallowed" we stop handling it.
      if (overlayComponent != null && overlayComponent.dispatchRetargetedEvent(aEvent)) {
        return;
      }

      // let the view's controller handle the event...
      final ILspController c = getController();
      // A view can be left without a controller, in which case unswallowed events are dropped.
      if (c != null) {
        c.handleAWTEvent(aEvent);
      }
    });
  }

  /**
   * Utility class for listener event dispatching. The listeners are invoked on the swing thread.
   */
  private static class ViewInvalidationRelay implements ILcdViewInvalidationListener {
    /**
     * Copy-on-write so listeners can be added or removed from other threads while a dispatch loop
     * on the EDT iterates.
     */
    private CopyOnWriteArrayList<ILcdViewInvalidationListener> listeners;

    public ViewInvalidationRelay() {
      this.listeners = new CopyOnWriteArrayList<ILcdViewInvalidationListener>();
    }

    public void destroy() {
      this.listeners.clear();
      this.listeners = null;
    }

    @Override
    public void viewInvalidated(final TLcdViewInvalidationEvent aEvent) {
      // Listeners are read when the task runs, not when the event is raised; a task queued before
      // destroy finds the list null and fails.
      TLinThreadInvocationUtil.invokeLaterInSwingThread(() -> {
        for (ILcdViewInvalidationListener l : listeners) {
          l.viewInvalidated(aEvent);
        }
      });
    }

    public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
      listeners.add(aInvalidationListener);
    }

    public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
      listeners.remove(aInvalidationListener);
    }
  }
}

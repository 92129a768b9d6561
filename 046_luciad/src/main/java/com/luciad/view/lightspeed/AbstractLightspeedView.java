package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.ILspView.ViewType;

import com.luciad.engine.ViewResources;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lightspeed.AbstractRenderContext;
import com.luciad.internal.lightspeed.view.handle.BindingListener;
import com.luciad.internal.view.ViewDispatch;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.model.EventCopier;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.Platform;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainer;
import com.luciad.view.LayerContainerListener;
import com.luciad.view.ViewContext;
import com.luciad.view.ViewListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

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
 * Base class for Lightspeed views. Most public methods forward to the LightspeedViewImpl created
 * in initialize, so they need initialize to have run first. Printing and overlay painting go
 * through PrintUtil.
 */
public abstract class AbstractLightspeedView implements ComponentView {

  static {
    // InitTask runs on the event dispatch thread only when the platform requires it, and class
    // initialization blocks until it has finished.
    if (Platform.isEdtRequired()) {
      TLcdAWTUtil.invokeAndWait(new InitTask());
    }
  }

  // View Core and Models
  private LightspeedViewImpl viewImpl;
  ViewResources resources;

  // Supporting objects.
  private DrawableHolder drawableHolder = null;
  private Set<ViewAttachListener> attachListeners = Collections.synchronizedSet(new TLcdIdentityHashSet());

  /**
   * Set by updateView and cleared by renderUntilIdle. It is only read or written while holding
   * lock.
   */
  private boolean dirty = false;
  private final Object lock = new Object();
  BufferedImage snapshot = null;
  /**
   * Taken from the configuration in initialize. While it is true, setViewToWorldTransformation
   * throws.
   */
  private boolean stereoscopic = false;
  /**
   * Non-null only between beginOverlay and endOverlay. While it is set, paint reuses it instead of
   * preparing and restoring the view on every call.
   */
  private RenderTileState tileState = null;

  AbstractLightspeedView() {
    // Construction must happen on the event dispatch thread. This is only checked when assertions
    // are enabled.
    assert EventQueue.isDispatchThread();
  }

  /**
   * resources is created first because the impl is constructed with it. The impl is initialized
   * with the helper only once both exist.
   */
  final void initialize(RenderSurfaceConfig config) {
    resources = new ViewResources();

    viewImpl = new LightspeedViewImpl(this, resources, new EdtAccessChecker(this));
    TLspViewServices ctx = TLspViewServices.create(this, config);
    viewImpl.initialize(true, config, ctx);
    stereoscopic = config.isDoubleBuffered();
  }

  /**
   * Does nothing until initDrawable has created a holder with a drawable.
   */
  void attachDrawableCallback() {
    if (getDrawable() != null) {
      getDrawable().addRenderCallback(new DrawableCallback(this));
    }
  }

  abstract void processEvent(AWTEvent event);

  abstract Object addKeyBinding(KeyStroke keyStroke, Action action);

  abstract void removeKeyBinding(Object binding);

  /**
   * getRenderContext reads viewImpl, so initialize must run first. destroy removes the listener
   * added here.
   */
  final void initDrawable(ILcdGLDrawable drawable, ILcdGLDrawable painter, RenderSurfaceConfig conf) {
    drawableHolder = new DrawableHolder(this, getRenderContext(), drawable, painter, conf);
    drawableHolder.addListener(viewImpl);
  }

  final LightspeedViewImpl getViewCore() {
    return viewImpl;
  }

  @Override
  public ILcdGLDrawable getDrawable() {
    return drawableHolder == null ? null : drawableHolder.getDrawable();
  }

  @Override
  public void updateView(boolean relayoutTiles, Object reason, String layer) {
    // Reads viewImpl once, so the null check and the call use the same reference. dirty is raised
    // even before initialize.
    LightspeedViewImpl impl = viewImpl;
    if (impl != null) {
      impl.onViewInvalidated(relayoutTiles, reason, layer);
    }
    synchronized (lock) {
      dirty = true;
    }
  }

  /**
   * Renders frames until isIdle returns true. dirty is cleared before each frame, so the final
   * check only sees invalidations that arrived during or after the last frame, and then renders
   * exactly one more. When viewImpl is set, drawableHolder must also be set.
   */
  void renderUntilIdle() {
    if (viewImpl != null) {
      ILcdGLDrawable drawable = drawableHolder.getDrawable();
      // Forces a full invalidation with tile relayout, so the first frame is rendered even when
      // nothing is pending.
      updateView(true, this, "");
      synchronized (lock) {
        dirty = false;
      }
      drawable.renderFrame();

      while (!isIdle()) {
        synchronized (lock) {
          dirty = false;
        }
        drawable.renderFrame();
      }
      boolean doubleCheck;
      synchronized (lock) {
        doubleCheck = dirty;
        dirty = false;
      }
      if (doubleCheck) {
        drawable.renderFrame();
      }
    }
  }

  boolean isIdle() {
    return viewImpl.isInteractionActive();
  }

  /**
   * Without an open overlay session, the view is prepared and restored around this single paint.
   * Inside a session, the session state is used and left in place.
   */
  public void paint(Graphics2D target, ViewSettings properties) {
    RenderTileState state = null;
    if (tileState == null) {
      state = PrintUtil.prepareView(this);
    }
    PrintUtil.paintView(this, getDrawable(), target, properties,
                        state == null ? tileState : state);
    if (state != null) {
      PrintUtil.restoreView(this, state);
    }
  }

  /**
   * Repeated calls keep the state from the first call. endOverlay without a matching begin does
   * nothing.
   */
  public void beginOverlay() {
    if (tileState == null) {
      tileState = PrintUtil.prepareView(this);
    }
  }

  public void endOverlay() {
    if (tileState != null) {
      PrintUtil.restoreView(this, tileState);
      tileState = null;
    }
  }

  abstract void setPainting(boolean doPaint);

  @Override
  public ViewContext getViewContext() {
    return viewImpl.getViewContext();
  }

  // ------------------------------------------- View Core delegate --------------------------------------------------------

  @Override
  public Color getBackground() {
    return viewImpl.getBackground();
  }

  @Override
  public void setBackground(Color color) {
    viewImpl.setBackground(color);
    // Drops the cached snapshot whenever the background changes.
    snapshot = null;
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener modelListener) {
    viewImpl.addSelectionListener(modelListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener modelListener) {
    viewImpl.removeSelectionListener(modelListener);
  }

  @Override
  public void addLayerModelListener(ILcdModelListener modelListener) {
    viewImpl.addModelListener(modelListener);
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener modelListener) {
    viewImpl.removeModelListener(modelListener);
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewImpl.getViewToWorldTransformation();
  }

  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation transformation) {
    // A stereoscopic view rejects every transformation change, including printing's temporary
    // viewports.
    if (stereoscopic) {
      throw new UnsupportedOperationException("Changing the view-to-world transformation is not allowed on stereoscopic views.");
    }
    viewImpl.setViewToWorldTransformation(transformation);
  }

  @Override
  public boolean isAutoUpdate() {
    return viewImpl.isAutoUpdate();
  }

  @Override
  public void setAutoUpdate(boolean autoUpdate) {
    viewImpl.setAutoUpdate(autoUpdate);
  }

  @Override
  public void addLayer(ILspLayer layer) {
    viewImpl.addLayer(layer);
  }

  @Override
  public Collection<ILspLayer> addLayersFor(EventCopier model) {
    return viewImpl.createLayersForModel(model);
  }

  @Override
  public ILspController getController() {
    return viewImpl.getController();
  }

  @Override
  public void setController(ILspController controller) {
    viewImpl.setController(controller);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return viewImpl.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference xyzWorldReference) {
    viewImpl.setXYZWorldReference(xyzWorldReference);
  }

  /**
   * Returns the {@link ILspLayerFactory} of this view.
   *
   * @return  the {@link ILspLayerFactory} set on this view.
   * @see  #addLayerFactory
   */
  @Override
  public ILspLayerFactory getLayerFactory() {
    return viewImpl.getLayerFactory();
  }

  /**
   * Sets the given {@link ILspLayerFactory} on this view.
   *
   * @param layerFactory  the layer factory to use.
   * @see  #getLayerFactory
   */
  @Override
  public void setLayerFactory(ILspLayerFactory layerFactory) {
    viewImpl.setLayerFactory(layerFactory);
  }

  /**
   * Removes a model from this view.
   *
   * @param model The model to remove.
   * @see #addModel
   */
  @Override
  public void removeModel(EventCopier model) {
    viewImpl.removeModel(model);
  }

  /**
   * Adds a model to this view.
   *
   * @param model The model to add to the view.
   * @see #removeModel
   */
  @Override
  public void addModel(EventCopier model) {
    viewImpl.addModel(model);
  }

  /**
   * Determines if this view contains the given view layer.
   *
   * @param layer The view layer to look for.
   * @return <code>true</code> if the layer is part of this view, <code>false</code> otherwise
   */
  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return viewImpl.containsLayer(layer);
  }

  /**
   * Removes all layers in this view.
   */
  @Override
  public void removeAllLayers() {
    viewImpl.removeAllLayers();
  }

  /**
   * Removes a layer from this view.
   *
   * @param layer The layer to remove.
   */
  @Override
  public void removeLayer(ILcdLayer layer) {
    viewImpl.removeLayer(layer);
  }

  /**
   * Adds a layer to this view at the given position.
   *
   * @param index The position where the layer needs to be inserted.
   * @param layer The layer to add.
   */
  @Override
  public void addLayerAt(int index, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewImpl.addLayerAt(index, layer);
  }

  /**
   * Determines the index number for the supplied layer.
   *
   * @param layer The view layer in this container.
   * @return The index number for the given layer.
   */
  @Override
  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    return viewImpl.indexOfLayer(layer);
  }

  @Override
  public ILcdLayer getLayerForModel(EventCopier aModel) throws NoSuchElementException {
    return viewImpl.getLayerForModel(aModel);
  }

  /**
   * Get the layer at the given index.
   *
   * @param index The index.
   * @return The layer at the given index.
   */
  public ILspLayer getLayerAt(int index) throws ArrayIndexOutOfBoundsException {
    // A layer that is not a ILspLayer makes this cast throw ClassCastException.
    return (ILspLayer) viewImpl.getLayer(index);
  }

  public Enumeration getLayerEnumeration() {
    return viewImpl.getLayerEnumeration();
  }

  @Override
  public Enumeration layers() {
    return viewImpl.layers();
  }

  /**
   * Returns the number of layers in this view.
   *
   * @return The number of layers in this view.
   */
  @Override
  public int layerCount() {
    return viewImpl.getLayerCount();
  }

  @Override
  public void addLayeredListener(LayerContainerListener layerContainerListener) {
    viewImpl.addLayerContainerListener(layerContainerListener);
  }

  @Override
  public void removeLayeredListener(LayerContainerListener layerContainerListener) {
    viewImpl.removeLayerContainerListener(layerContainerListener);
  }

  @Override
  public LayerContainer getLayerContainer() {
    return viewImpl.getLayerContainer();
  }

  @Override
  public void addViewListener(ViewListener listener) {
    viewImpl.addViewListener(listener);
  }

  @Override
  public void removeViewListener(ViewListener listener) {
    viewImpl.removeViewListener(listener);
  }

  /**
   * Add a painter that is painted over the layers.
   *
   * @param overlayPainter The overlay painter.
   */
  @Override
  public void addViewListener(OverlayPainter overlayPainter) {
    viewImpl.addPainter(overlayPainter);
  }

  /**
   * Removes a painter from the list of painters.
   *
   * @param overlayPainter The overlay painter.
   */
  @Override
  public void removeViewListener(OverlayPainter overlayPainter) {
    viewImpl.removePainter(overlayPainter);
  }

  @Override
  public RenderOptions getPaintingOrder() {
    return viewImpl.getRenderOptions();
  }

  @Override
  public void setPaintingOrder(RenderOptions renderOptions) {
    viewImpl.setRenderOptions(renderOptions);
  }

  @Override
  public void setAltitudeExaggerationFactor(double zoomLevel) {
    viewImpl.setZoomLevel(zoomLevel);
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    return viewImpl.getZoomLevel();
  }

  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return viewImpl.getInputHandler();
  }

  @Override
  public void setLabelPlacer(ILspLabelPlacer inputHandler) {
    viewImpl.setInputHandler(inputHandler);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    viewImpl.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    viewImpl.removePropertyChangeListener(listener);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return viewImpl.getRequiredOpenGLProfile();
  }

  @Override
  public TLspViewServices getServices() {
    return viewImpl.getEngine();
  }

  @Override
  public ViewType getViewType() {
    // PrintUtil relies on this to choose between Viewport2D and Viewport3D. Any transformation
    // that is not ViewProjections counts as 3D.
    return getViewToWorldTransformation() instanceof ViewProjections
           ? ViewType.VIEW_2D
           : ViewType.VIEW_3D;
  }

  /**
   * Order matters. The impl is detached from the holder, then destroyed before the render context.
   * The drawable is read before the holder goes away. Afterwards drawableHolder and
   * attachListeners are null, so a second destroy or add/removeAttachListener throws
   * NullPointerException.
   */
  @Override
  public void destroy() {
    getViewCore().checkPrecondition(false);
    TLspViewServices ctx = getRenderContext();
    drawableHolder.removeListener(viewImpl);

    getViewCore().destroy();
    ctx.destroy();

    // Get the drawable before releasing the drawable holder.
    ILcdGLDrawable dwb = getDrawable();
    drawableHolder.destroy();
    drawableHolder = null;

    ILspGLResourceCache engine = ctx.getGLResourceCache();
    // Passes the drawable captured above, because getDrawable returns null once the holder is
    // cleared.
    if (engine instanceof BindingListener) {
      ((BindingListener) engine).onDetach(dwb, this);
    }

    // Each listener is called once with this view, then the set is emptied and dropped.
    for (ViewAttachListener listener : attachListeners) {
      listener.onAttach(this);
    }
    attachListeners.clear();
    attachListeners = null;
    ViewRegistry.unregister(this);
    assert !((AbstractRenderContext) ctx).isActive();
  }

  // Registers a ViewAttachListener with this view.
  void addAttachListener(ViewAttachListener listener) {
    attachListeners.add(listener);
  }

  void removeAttachListener(ViewAttachListener listener) {
    attachListeners.remove(listener);
  }

  @Override
  public int getWidth() {
    return getViewToWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return getViewToWorldTransformation().getHeight();
  }

  /**
   * Renders the view once and returns the resulting image.
   *
   * @return The rendered image.
   */
  public BufferedImage getImage() {
    // Renders one frame with a BackBufferPainter registered and returns whatever is in snapshot
    // afterwards.
    viewImpl.checkPrecondition(false);
    addViewChangeListener(new BackBufferPainter(this));
    getDrawable().renderFrame();
    return snapshot;
  }

  public OpenClRenderer getViewInfo() {
    return viewImpl.getViewInfo();
  }

  /**
   * Schedules the invocation of the runnable. The runnable is not invoked if the render context is no longer
   * available when it is executed.
   *
   * @param runnable The runnable to invoke.
   */
  @Override
  public void invokeLater2(Runnable runnable) {
    // The render-context check happens when the runnable is executed, not when it is scheduled.
    ViewDispatch.invoke(() -> {
      if (getRenderContext() != null) {
        runnable.run();
      }
    });
  }

  @Override
  public ILcdLayer getLayer(int modelIndex) throws ArrayIndexOutOfBoundsException {
    return getLayerAt(modelIndex);
  }
}

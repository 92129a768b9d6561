/*
 * Provides an ILspView for an OpenGL context that the host application creates and drives through
 * an external drawable. Nearly every view operation is delegated to a TLinViewSupport whose thread
 * assertion accepts any thread. The constructor wires the drawable, view support and services in a
 * fixed order before initializing the drawable and sizing it. Controller changes run on the Swing
 * thread and the caller waits for them. Invalidation events are re-dispatched to registered
 * listeners later on the Swing thread. An optional overlay container is created on the Swing
 * thread and is kept in step with the drawable by setSize.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.controller.TLinControllerFactory;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.ThreadAssertion;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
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
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLExternalDrawable;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view that renders into an OpenGL context managed by its host.
 */
public class TLspExternalView implements ILspView {

  /**
   * Created by the binding's factory. The host owns the context that this drawable renders into.
   */
  private ILcdGLExternalDrawable glDrawable;

  private TLinViewSupport viewSupport;

  private Set<ViewDestroyedListener> observers = Collections.synchronizedSet(new TLcdIdentityHashSet<>());
  /**
   * Registered with the view support at the end of the constructor. It holds the listeners added
   * through addViewInvalidationListener.
   */
  private InvalidationForwarder invalidationForwarder = new InvalidationForwarder();

  /**
   * Stays null unless the configuration enables overlay components.
   */
  private OverlayContainer overlayContainer = null;

  private TLspViewServices services;
  /**
   * Copied from the configuration as the last constructor step. While true,
   * setViewXYZWorldTransformation throws.
   */
  private boolean stereo = false;

  public TLspExternalView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  TLspExternalView(TLinViewConfiguration aConfig) {
    // Sharing has to be set up when the host creates its context, so a share-with drawable in the
    // configuration is rejected before anything is allocated.
    if (aConfig.getShareWith() != null) {
      throw new IllegalArgumentException("Context sharing not supported for external views. Configure this when creating the host context.");
    }

    TLinDestroyableObjectCounter.objectCreated(this);
    glDrawable = ALcdGLBinding.getInstance().getGLDrawableFactory().createExternalGLDrawable();
    TLinVendorUtil.initialize(glDrawable);

    GLConfigurationRules.applyRules(this, glDrawable);

    // Both methods return fixed values: checkThread passes for every caller and describeAccess
    // gives an empty description. View support calls are therefore not limited to one thread.
    viewSupport = new TLinViewSupport(this, new ThreadAssertion() {
      @Override
      public boolean checkThread(boolean aFromSupport) {
        return true;
      }

      @Override
      public String describeAccess(Object aAccessedObject) {
        return "";
      }
    });
    // The support is registered as a GL event listener, so it receives the drawable's GL events.
    glDrawable.addGLEventListener(viewSupport);
    services = TLspViewServices.create(this, aConfig);
    viewSupport.init(false, aConfig, services);

    services.initialize(glDrawable, null, aConfig);

    // Blocks until the default controller has been set on the Swing thread.
    invokeAndWait(() -> setController(TLinControllerFactory.createGeneralController()));

    glDrawable.init();
    // overlayContainer is still null here, so this first call only reshapes the drawable.
    setSize(aConfig.getWidth(), aConfig.getHeight());

    viewSupport.addViewInvalidationListener(invalidationForwarder);

    if (aConfig.isOverlayComponents()) {
      // Constructs the overlay on the Swing thread and waits for it, so the field is assigned
      // before the constructor continues.
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(() -> overlayContainer = new OverlayContainer(TLspExternalView.this));
    }
    stereo = aConfig.isStereo();

    assert (((ILinInternalViewServices) services).isInitializedForDrawable());
  }

  /**
   * Returns the container for Swing components shown on top of this view,
   * or {@code null} if overlay components were not configured.
   */
  public Container getOverlayComponent() {
    return overlayContainer;
  }

  TLinViewSupport getViewSupport() {
    return viewSupport;
  }

  @Override
  public void addLayerModelListener(ILcdModelListener aModelListener) {
    viewSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener aModelListener) {
    viewSupport.removeModelListener(aModelListener);
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewSupport.getViewXYZWorldTransformation();
  }

  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Stereo views reject a replacement transformation with UnsupportedOperationException.
    if(stereo){
      throw new UnsupportedOperationException("Changing the view-to-world transformation is not allowed on stereoscopic views.");
    }
    viewSupport.setViewXYZWorldTransformation(aViewXYZWorldTransformation);
  }

  @Override
  public ILspController getController() {
    return viewSupport.getController();
  }

  @Override
  public void setController(ILspController aController) {
    // Always switches to the Swing thread and waits, whichever thread calls it.
    invokeAndWait(() -> viewSupport.setController(aController));
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return viewSupport.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    viewSupport.setXYZWorldReference(aXYZWorldReference);
  }

  @Override
  public void removeModel(ILcdModel aILcdModel) {
    viewSupport.removeModel(aILcdModel);
  }

  @Override
  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return viewSupport.containsLayer(aILcdLayer);
  }

  @Override
  public void removeAllLayers() {
    viewSupport.removeAllLayers();
  }

  @Override
  public void removeLayer(ILcdLayer aILcdLayer) {
    viewSupport.removeLayer(aILcdLayer);
  }

  @Override
  public void moveLayerAt(int i, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewSupport.moveLayerAt(i, aILcdLayer);
  }

  @Override
  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return viewSupport.indexOf(aILcdLayer);
  }

  @Override
  public ILspLayer layerOf(ILcdModel aILcdModel) throws NoSuchElementException {
    return (ILspLayer) viewSupport.layerOf(aILcdModel);
  }

  @Override
  public ILspLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return (ILspLayer) viewSupport.getLayer(i);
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
    viewSupport.removeLayeredListener(aILcdLayeredListener);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    viewSupport.addLayeredListener(aILcdLayeredListener);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return viewSupport.getRootNode();
  }

  @Override
  public void addViewListener(ILspViewListener aViewListener) {
    viewSupport.addViewListener(aViewListener);
  }

  @Override
  public void removeViewListener(ILspViewListener aViewListener) {
    viewSupport.removeViewListener(aViewListener);
  }

  @Override
  public ILcdGLExternalDrawable getGLDrawable() {
    return glDrawable;
  }

  @Override
  public int getWidth() {
    // The size comes from the current view-to-world transformation, not from the drawable.
    return getViewXYZWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return getViewXYZWorldTransformation().getHeight();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    viewSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    viewSupport.removePropertyChangeListener(listener);
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aReason) {
    // viewSupport is assigned partway through the constructor, and calls made before that are
    // ignored.
    if (viewSupport != null) {
      viewSupport.invalidate(aRepaint, aSource, aReason);
    }
  }

  @Override
  public boolean isAutoUpdate() {
    // An external view never reports auto update. The host decides when to render.
    return false;
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    // Not supported by an external view
  }

  @Override
  public ILspPaintingOrder getPaintingOrder() {
    return viewSupport.getPaintingOrder();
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
    viewSupport.setLabelPlacer(aPlacer);
  }

  @Override
  public TLspViewServices getServices() {
    return services;
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewSupport.getPaintExceptionHandler();
  }

  @Override
  public ViewType getViewType() {
    // The view is 2D only when the transformation is a TLspViewXYZWorldTransformation2D. Every
    // other transformation is reported as VIEW_3D.
    return getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

  /**
   * The host calls this when its surface changes size. The overlay is updated first, then the
   * drawable is reshaped with its origin at 0,0.
   */
  public void setSize(int aWidth, int aHeight) {
    if (overlayContainer != null) {
      overlayContainer.updateSize(getGLDrawable(), aWidth, aHeight);
    }
    getGLDrawable().reshape(0, 0, aWidth, aHeight);
  }

  private void invokeAndWait(Runnable aRunnable) {
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread(aRunnable);
  }

  /**
   * Schedules the runnable on the Swing thread without waiting. The forwarder uses it to deliver
   * invalidation events.
   */
  public void invokeLater(Runnable aRunnable) {
    TLinThreadInvocationUtil.invokeLaterInSwingThread(aRunnable);
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aListener) {
    // Listeners go into the forwarder's copy-on-write list and are notified on the Swing thread,
    // not on the thread that invalidated the view.
    invalidationForwarder.invalidationListeners.add(aListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aListener) {
    invalidationForwarder.invalidationListeners.remove(aListener);
  }

  /**
   * It is static, so it reaches its view through the event, which it casts to TLspExternalView.
   */
  private static class InvalidationForwarder implements ILcdViewInvalidationListener {

    private CopyOnWriteArrayList<ILcdViewInvalidationListener> invalidationListeners = new CopyOnWriteArrayList<>();

    public InvalidationForwarder() {
    }

    @Override
    public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
      ((TLspExternalView) aEvent.getView()).invokeLater(() -> {
        // A copy-on-write list iterates over a snapshot, so listeners added or removed during
        // dispatch do not affect this loop.
        for (ILcdViewInvalidationListener l : invalidationListeners) {
          l.viewInvalidated(aEvent);
        }
      });
    }
  }
}

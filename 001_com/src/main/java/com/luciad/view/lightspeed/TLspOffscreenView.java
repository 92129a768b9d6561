/*
 * Renders layers into an OpenGL drawable that is never shown on screen, passing almost every view
 * query and layer operation on to a TLinViewSupport instance. The constructor builds the
 * off-screen drawable, the view support and the view services, registers the support as GL event
 * listener of a ViewDrawableManager, and runs one display pass so GL state exists before the view
 * transformation is sized from the configuration. Callers then paint with display, which repeats
 * passes until the support reports painting finished when asked to wait, and end with destroy,
 * which tears down the drawable, support and services and nulls the fields. A lock-guarded
 * invalidated flag is shared between invalidate and display, so a change made during painting
 * triggers one more pass.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCache;
import com.luciad.internal.util.ILinAccessor;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.lightspeed.OffScreenDrawableFactory;
import com.luciad.internal.view.lightspeed.TLinOffScreenViewFriendly;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.ThreadConfinementAssertion;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;

import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A view for off-screen display.
 */
public class TLspOffscreenView implements ILspView {

  /**
   * Owns the drawable and forwards its GL events to viewSupport; destroy sets it to null, which is
   * why getGLDrawable checks for null.
   */
  private ViewDrawableManager glWindow;
  /**
   * Receives nearly every call; null after destroy, which display and getServices use to detect a
   * destroyed view.
   */
  private TLinViewSupport viewSupport;
  private Cursor cursor;
  /**
   * Guards only the invalidated flag; invalidate and display both take it, so the flag can be set
   * from another thread while display runs.
   */
  private final Object lock = new Object();
  /**
   * Set by every invalidate and cleared by display before each pass; if it is still true after the
   * wait loop, something was invalidated during the last pass.
   */
  private boolean invalidated;
  /**
   * An identity set, so distinct listeners that are equal to each other are kept separately;
   * destroy notifies them and then clears the set.
   */
  private Set<ViewDestroyedListener> viewDestroyedListeners = Collections.synchronizedSet(new TLcdIdentityHashSet<>());

  /**
   * Delegates to the package-private constructor with TLinViewConfiguration.defaults().
   */
  public TLspOffscreenView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  /**
   * Creates a view with a specific configuration.
   *
   * @param aConfig the configuration
   */
  TLspOffscreenView(TLinViewConfiguration aConfig) {
    // Create the drawable.
    ILcdGLOffScreenDrawable drawable = OffScreenDrawableFactory.createOffScreenDrawable(aConfig);

    // This assertion object backs the assertCurrentThread checks made in display and destroy.
    viewSupport = new TLinViewSupport(this, new ThreadConfinementAssertion());

    // Create a services instance.
    TLspViewServices viewServices = TLspViewServices.create(this, aConfig);
    // The first argument is false here, while the JavaFX view passes true for the same call.
    viewSupport.init(false, aConfig, viewServices);

    // Initialize all technology dependent peers.
    cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    // Must follow viewSupport.init, because the support is registered as GL event listener next,
    // and must precede the display call that initializes GL.
    glWindow = new ViewDrawableManager(this, viewServices, drawable, null, aConfig);
    glWindow.addGLEventListener(viewSupport);

    // Force initialization of all the GL stuff.
    drawable.display();

    // Make the view transformation the size given by the configuration.
    getViewXYZWorldTransformation().setSize(aConfig.getWidth(), aConfig.getHeight());

    // Checks that the forced display pass has initialized the services for the drawable; destroy
    // asserts the opposite at its end.
    assert ((ILinInternalViewServices) viewServices).isInitializedForDrawable();

    // Paired with objectDestroyed at the end of destroy.
    TLinDestroyableObjectCounter.objectCreated(this);
  }

  /**
   * Package-private; internal code also reaches it through the accessor registered in the static
   * block.
   */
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
    viewSupport.setViewXYZWorldTransformation(aViewXYZWorldTransformation);
  }

  @Override
  public ILspController getController() {
    return viewSupport.getController();
  }

  @Override
  public void setController(ILspController aController) {
    viewSupport.setController(aController);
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
    // Order and content come from viewSupport; this view adds nothing.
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
  public ILcdGLDrawable getGLDrawable() {
    // Returns null once destroy has released the window.
    return glWindow == null ? null : glWindow.getGLDrawable();
  }

  @Override
  public int getWidth() {
    // Width and height come from the view transformation, which the constructor sized from
    // aConfig.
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
    // The field is read once into a local, so the null check and the call use the same instance
    // even if destroy nulls the field in the meantime.
    TLinViewSupport viewSupport = this.viewSupport;
    if (viewSupport != null) {
      viewSupport.invalidate(aRepaint, aSource, aReason);
    }
    // The flag is set even when the support is gone after destroy.
    synchronized (lock) {
      invalidated = true;
    }
  }

  /**
   * Paints what has been invalidated.
   *
   * @param aWaitTillFinished Indicates whether or not we should wait for the pass to be finished.
   * @return {@code true} if painting has finished or the view has been destroyed, {@code false} otherwise
   */
  public boolean display(boolean aWaitTillFinished) {
    // Nothing is left to paint, so painting is reported as finished.
    if (viewSupport == null) {
      // The view has been destroyed.
      return true;
    }
    // Enforces the thread rule of the ThreadConfinementAssertion given to the support in the
    // constructor.
    viewSupport.assertCurrentThread(false);
    //reset the invalidated flag, we are going to paint now.
    synchronized (lock) {
      // Cleared before the pass, so an invalidate that arrives during the pass leaves it true.
      invalidated = false;
    }
    ILcdGLDrawable drawable = glWindow.getGLDrawable();
    // Now really do the painting.
    drawable.display();

    // With aWaitTillFinished false, one pass runs and isPaintingFinished is returned, which may be
    // false; with true, passes repeat until it returns true, and the method always returns true.
    if (!aWaitTillFinished) {
      //let's report whether or not painting has finished.
      return viewSupport.isPaintingFinished();
    } else {
      // We actually have to wait for painting to finish. Paint as long as painting has not finished.
      // We reset the invalidated flag to false before the painting, if invalidated was set to true during painting
      // then we ask for another paint cycle.
      while (!viewSupport.isPaintingFinished()) {
        // Each extra pass clears the flag again, so only invalidations made during the final pass
        // remain.
        synchronized (lock) {
          invalidated = false;
        }
        drawable.display();
      }
      boolean invalidated;
      synchronized (lock) {
        // Read and reset under one lock, so a concurrent invalidate is either seen here or left
        // for the next display.
        invalidated = this.invalidated;
        this.invalidated = false;
      }
      if (invalidated) {
        // One extra pass covers changes made during the last loop pass; whether that pass finished
        // is not checked.
        drawable.display();
      }
      return true;
    }
  }

  @Override
  public boolean isAutoUpdate() {
    return viewSupport.isAutoUpdate();
  }

  @Override
  public void setAutoUpdate(boolean b) {
    viewSupport.setAutoUpdate(b);
  }

  private TLspViewPrintingSupport.PrintContext printingSupport = null;

  // Gives internal code access to the view support of this view
  static {
    // Registered at class load; access casts its argument to TLspOffscreenView, so passing any
    // other object throws ClassCastException.
    TLinOffScreenViewFriendly.setOffScreenFriendlyAccessor(new ILinAccessor() {
      public TLinViewSupport getViewSupport(TLspOffscreenView aView) {
        return aView.getViewSupport();
      }

      @Override
      public Object access(Object object) {
        return getViewSupport((TLspOffscreenView) object);
      }
    });
  }

  /**
   * Instructs the view to destroy itself and all related resources and removes the references
   * to these resources.
   * <p/>
   * Once called, a view should not be used anymore.
   */
  public void destroy() {
    // The same thread rule as display applies.
    viewSupport.assertCurrentThread(false);

    setAutoUpdate(false);

    // Remove the view support as GL event listener
    glWindow.removeGLEventListener(viewSupport);
    // The drawable is kept in a local before the window is destroyed and nulled, because the
    // resource cache release below needs it and getGLDrawable returns null afterwards.
    ILcdGLDrawable drawable = getGLDrawable();

    glWindow.destroy();
    glWindow = null;

    // Fetched now because getServices returns null once viewSupport is nulled below.
    TLspViewServices services = getServices();

    // destroy view support
    viewSupport.destroy();
    services.destroy();
    viewSupport = null;
    // The cache is read from services after services.destroy(); only a GLResourceCache gets the
    // resources tied to this drawable and view released.
    ILspGLResourceCache glResourceCache = services.getGLResourceCache();
    if (glResourceCache instanceof GLResourceCache) {
      ((GLResourceCache) glResourceCache).releaseResources(drawable, this);
    }

    // notify that the view is destroyed
    for (ViewDestroyedListener viewDestroyedListener : viewDestroyedListeners) {
      // Listeners are told only after the drawable, support and services are released; the set is
      // then cleared and dropped.
      viewDestroyedListener.viewDestroyed(this);
    }

    viewDestroyedListeners.clear();
    viewDestroyedListeners = null;

    TLinDestroyableObjectCounter.objectDestroyed(this);
    // Confirms the services no longer hold drawable state, the reverse of the constructor's
    // assertion.
    assert !((ILinInternalViewServices) services).isInitializedForDrawable();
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
    // Returns null after destroy, since viewSupport is then null.
    return viewSupport == null ? null : viewSupport.getViewServices();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewSupport.getPaintExceptionHandler();
  }

  @Override
  public ViewType getViewType() {
    // A TLspViewXYZWorldTransformation2D, subclasses included, counts as 2D; every other
    // transformation is reported as 3D.
    return getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }
}

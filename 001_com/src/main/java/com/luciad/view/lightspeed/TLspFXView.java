package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.ThreadAssertion;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.TLcdAnimation;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.InputEvent;

/**
 * <p>
 * A 2D or 3D view to display layers/models with a JavaFX scene graph.
 * </p>
 */
public class TLspFXView implements ILspView {

  private ViewDrawableManager glWindow;
  private TLinViewSupport viewSupport;
  private Cursor cursor;
  private final Object lock = new Object();
  private boolean invalidated;
  private boolean repaintRequested;
  /**
   * Listeners are matched by identity, not equals(), so two equal but distinct listeners are both
   * kept.
   */
  private Set<ViewDestroyedListener> viewDestroyedListeners = Collections.synchronizedSet(new TLcdIdentityHashSet<>());

  /**
   * Creates a view with the {@link TLinViewConfiguration#defaults() default configuration}.
   *
   * @throws UnsatisfiedLinkError An exception is thrown when the current system does not support this functionality.
   */
  public TLspFXView() throws UnsatisfiedLinkError {
    this(TLinViewConfiguration.defaults());
  }

  /**
   * Creates a view with a specific configuration.
   *
   * @param aConfig the configuration
   */
  TLspFXView(TLinViewConfiguration aConfig) {
    ILcdGLDrawable drawable = ALcdGLBinding.getInstance().getGLDrawableFactory().createJavaFXDrawable();

    // Every access check for this view passes on the JavaFX application thread, or on any other
    // thread while the drawable's GL context is current there. The aFromSupport flag does not
    // change the result.
    viewSupport = new TLinViewSupport(this, new ThreadAssertion() {
      @Override
      public boolean checkThread(boolean aFromSupport) {
        // Checked on each call, so the same thread may pass at one moment and fail at another,
        // depending on whether the context is current.
        return Platform.isFxApplicationThread() || drawable.isCurrent();
      }

      @Override
      public String describeAccess(Object aAccessedObject) {
        return "Access to " + aAccessedObject + " is not allowed from " + Thread.currentThread().getName();
      }
    });

    // Create a services instance.
    TLspViewServices viewServices = TLspViewServices.create(this, aConfig);
    // The services must exist before init and before the drawable manager is built, because both
    // receive the same instance.
    viewSupport.init(true, aConfig, viewServices);

    // Initialize all technology dependent peers.
    cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    glWindow = new ViewDrawableManager(this, viewServices, drawable, null, aConfig);
    // viewSupport receives the drawable's GL events, so the actual painting runs through it.
    glWindow.addGLEventListener(viewSupport);

    // Checked only when assertions are enabled. The services must already be bound to the drawable
    // once the manager exists.
    assert ((ILinInternalViewServices) viewServices).isInitializedForDrawable();

    // getNode casts the drawable to a Node, so the JavaFX drawable must be a Node or this line
    // throws ClassCastException. Each event goes to the controller set at the moment it arrives.
    // With no controller, the event is dropped.
    getNode().addEventHandler(InputEvent.ANY, aEvent -> {
      forwardFXEvent(aEvent);
    });

    // Each animation step paints at most once, however many repaint requests came in since the
    // previous step. The flag is cleared before display(), so a request made during painting is
    // picked up on the next step. The lock object serves as this animation's key.
    ALcdAnimationManager.getInstance().putAnimation(lock, new TLcdAnimation(1.0, true, time -> {
      if (repaintRequested) {
        repaintRequested = false;
        display();
      }
    }, new ILcdView[]{this}));

    TLinDestroyableObjectCounter.objectCreated(this);
  }

  private void forwardFXEvent(Event aEvent) {
    ILspController controller = getController();
    if (null != controller) {
      controller.handleFXEvent(aEvent);
    }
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
    // Returns null when no drawable manager is set.
    return glWindow == null ? null : glWindow.getGLDrawable();
  }

  @Override
  public int getWidth() {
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

  /**
   * The field is read once into a local so the null check and the call use the same reference.
   */
  @Override
  public synchronized void invalidate(boolean aRepaint, Object aSource, String aReason) {
    TLinViewSupport viewSupport = this.viewSupport;
    if (viewSupport != null) {
      viewSupport.invalidate(aRepaint, aSource, aReason);
    }
    // The flag is set under the lock so that display() can tell whether an invalidation arrived
    // while it was painting.
    synchronized (lock) {
      invalidated = true;
      repaintRequested = repaintRequested || aRepaint;
    }
  }

  /**
   * Paints what has been invalidated, without waiting until painting has finished.
   *
   * @return {@code true} if painting has finished
   */
  public boolean display() {
    return display(false);
  }

  /**
   * Paints what has been invalidated:
   * <ul>
   * <li>If {@code aWaitTillFinished} is {@code false}, the drawable is displayed once.</li>
   * <li>If {@code aWaitTillFinished} is {@code true}, the drawable is displayed until painting has finished.</li>
   * </ul>
   *
   * @param aWaitTillFinished Indicates whether or not we should wait for the pass to be finished.
   * @return {@code true} if painting has finished or the view has been destroyed, {@code false} otherwise
   */
  public boolean display(boolean aWaitTillFinished) {
    // A missing view support is treated as destroyed, and painting is reported finished.
    if (viewSupport == null) {
      return true;
    }
    // Must run on a thread the thread assertion accepts; see the constructor.
    viewSupport.assertCurrentThread(false);
    //reset the invalidated flag, we are going to paint now.
    synchronized (lock) {
      // Reset before painting, so an invalidation that arrives during this pass stays set.
      invalidated = false;
    }
    ILcdGLDrawable drawable = glWindow.getGLDrawable();
    // Now really do the painting.
    drawable.display();

    if (!aWaitTillFinished) {
      //let's report whether or not painting has finished.
      return viewSupport.isPaintingFinished();
    } else {
      // We actually have to wait for painting to finish. Paint as long as painting has not finished.
      // We reset the invalidated flag to false before the painting, if invalidated was set to true during painting
      // then we ask for another paint cycle.
      while (!viewSupport.isPaintingFinished()) {
        synchronized (lock) {
          invalidated = false;
        }
        drawable.display();
      }
      // After painting finishes, one more pass runs only if something was invalidated during the
      // last pass. For example, an invalidate during the final loop pass causes exactly one extra
      // display().
      boolean invalidated;
      synchronized (lock) {
        invalidated = this.invalidated;
        this.invalidated = false;
      }
      if (invalidated) {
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
    return viewSupport == null ? null : viewSupport.getViewServices();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewSupport.getPaintExceptionHandler();
  }

  @Override
  public ViewType getViewType() {
    // Any transformation that is not the 2D class counts as 3D.
    return getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

  /**
   * Only valid while the drawable exists. After that the cast yields null.
   */
  public Node getNode() {
    return (Node) getGLDrawable();
  }
}

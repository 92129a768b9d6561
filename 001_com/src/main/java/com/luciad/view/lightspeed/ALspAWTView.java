/*
 * Abstract base for the AWT-hosted views, forwarding nearly every view, layer, listener and camera
 * call to a TLinViewSupport. initialize must run first, because it creates that support object;
 * attachGLDrawable then wraps the GL drawable and registers the support as its GL event listener.
 * invalidate records a pending repaint under a lock, and paintUntilFinished uses that flag to keep
 * calling display until painting is finished with no new invalidation. On Linux, loading the class
 * also loads the JRE font manager's fonts on the event dispatch thread.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.input.TLcdAWTEventDispatchSupport;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.ThreadAccessChecker;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Abstract super class for the various AWT views.
 */
public abstract class ALspAWTView implements ILspAWTView {
  /**
   * Null until initialize runs. Only invalidate and paintUntilFinished check for null; every other
   * delegating method assumes it is set.
   */
  private TLinViewSupport viewSupport;
  /**
   * Created in initialize and handed to the view support; package-private, so code in this package
   * can reach it.
   */
  TLcdAWTEventDispatchSupport eventDispatchSupport;

  /**
   * Null until attachGLDrawable runs, so getGLDrawable returns null before then;
   * paintUntilFinished dereferences it without a check.
   */
  private ViewDrawableManager glDrawableHolder = null;
  /**
   * Listeners are compared by reference, so two distinct but equal listeners are both kept; the
   * synchronized wrapper allows adding from any thread.
   */
  private Set<ViewDestroyedListener> viewDestroyedListeners = Collections.synchronizedSet(new TLcdIdentityHashSet<ViewDestroyedListener>());
  /**
   * Read and written only while holding invalidationLock, because invalidate may be called from a
   * thread other than the one painting.
   */
  private boolean repaintPending = false;
  private final Object invalidationLock = new Object();

  private BufferedImage bufferedImage = null;
  /**
   * Copied from the configuration in initialize; when true, setViewXYZWorldTransformation is
   * rejected.
   */
  private boolean stereo = false;

  /**
   * The check only runs when assertions are enabled.
   */
  ALspAWTView() {
    assert EventQueue.isDispatchThread();
  }

  /**
   * The dispatch support must exist before the view support, which receives it; the view services
   * are created next and passed to init.
   */
  final void initialize(TLinViewConfiguration aConfig) {
    eventDispatchSupport = new TLcdAWTEventDispatchSupport();
    viewSupport = new TLinViewSupport(this, eventDispatchSupport, new ThreadAccessChecker() {

      // The argument is ignored; the answer depends only on the calling thread and the drawable's
      // state.
      @Override
      public boolean isAccessAllowed(boolean aFromSupport) {
        // Access is allowed from the event dispatch thread, or while this view's GL drawable is current.
        return EventQueue.isDispatchThread() ||
               ALspAWTView.this.getGLDrawable() != null &&
               ALspAWTView.this.getGLDrawable().isCurrent();
      }

      @Override
      public String getAccessViolationMessage(Object aAccessedObject) {
        return "Access to " + aAccessedObject + " is only allowed from " +
                                    "the java event dispatch thread, current thread is " +
                                    Thread.currentThread();
      }
    });

    // getServices later returns these same services through viewSupport.getViewServices().
    TLspViewServices viewServices = TLspViewServices.createViewServices(this, aConfig);

    // full initialization
    viewSupport.init(true, aConfig, viewServices);
    stereo = aConfig.isStereo();
  }

  /**
   * Needs initialize first, since it uses getServices and viewSupport; registering viewSupport
   * routes the drawable's GL events to it.
   */
  final void attachGLDrawable(ILcdGLDrawable aGLDrawable, ILcdGLDrawable aGLDrawableProtector, TLinViewConfiguration aViewConfig) {
    glDrawableHolder = new ViewDrawableManager(this, getServices(), aGLDrawable, aGLDrawableProtector, aViewConfig);
    glDrawableHolder.addGLEventListener(viewSupport);
  }

  final TLinViewSupport getViewSupport() {
    return viewSupport;
  }

  /**
   * Returns null instead of the default ILspView behaviour of throwing, so getDPIScale falls back
   * to 1.0 before a drawable is attached.
   */
  @Override
  public ILcdGLDrawable getGLDrawable() {
    return glDrawableHolder == null ? null : glDrawableHolder.getGLDrawable();
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // Reads the field once, so the null check and the call use the same reference.
    TLinViewSupport viewSupport = this.viewSupport;
    if (viewSupport != null) {
      viewSupport.invalidate(aRepaint, aSource, aMessage);
    }

    // The flag is set even when aRepaint is false or viewSupport is still null.
    synchronized (invalidationLock) {
      repaintPending = true;
    }
  }

  /**
   * Clears the flag before each display so that an invalidation arriving during a pass is noticed
   * afterwards. Example: if painting is still unfinished after the first two passes, display runs
   * three times, plus a fourth time if invalidate was called during the third.
   */
  void paintUntilFinished() {
    if (viewSupport != null) {
      ILcdGLDrawable drawable = glDrawableHolder.getGLDrawable();

      // Forces a repaint request, so the first display has work to do even when nothing was
      // invalidated.
      invalidate(true, this, "");
      synchronized (invalidationLock) {
        repaintPending = false;
      }
      drawable.display();

      while (!isPaintingFinished()) {
        synchronized (invalidationLock) {
          repaintPending = false;
        }
        drawable.display();
      }

      // Reads and clears the flag atomically, so an invalidation arriving between the read and the
      // reset is not lost.
      boolean invalidated;
      synchronized (invalidationLock) {
        invalidated = repaintPending;
        repaintPending = false;
      }
      if (invalidated) {
        drawable.display();
      }
    }
  }

  boolean isPaintingFinished() {
    return viewSupport.isPaintingFinished();
  }

  /**
   * Package-private and abstract, so only subclasses in this package can implement it.
   */
  abstract void updateAutoUpdateState(boolean aIsAutoUpdate);

  private TLspViewPrintingSupport.ViewPrinter printingSupport = null;

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewSupport.getPaintExceptionHandler();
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
    // Checked before delegating, so a stereoscopic view keeps the transformation chosen at setup.
    if (stereo) {
      throw new UnsupportedOperationException("Changing the view-to-world transformation is not allowed on stereoscopic views.");
    }
    viewSupport.setViewXYZWorldTransformation(aViewXYZWorldTransformation);
  }

  @Override
  public boolean isAutoUpdate() {
    return viewSupport.isAutoUpdate();
  }

  @Override
  public void setAutoUpdate(boolean aIsAutoUpdate) {
    viewSupport.setAutoUpdate(aIsAutoUpdate);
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
  public void removeModel(final ILcdModel aILcdModel) {
    viewSupport.removeModel(aILcdModel);
  }

  @Override
  public boolean containsLayer(final ILcdLayer aILcdLayer) {
    return viewSupport.containsLayer(aILcdLayer);
  }

  @Override
  public void removeAllLayers() {
    viewSupport.removeAllLayers();
  }

  @Override
  public void removeLayer(final ILcdLayer aILcdLayer) {
    viewSupport.removeLayer(aILcdLayer);
  }

  @Override
  public void moveLayerAt(final int i, final ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewSupport.moveLayerAt(i, aILcdLayer);
  }

  @Override
  public int indexOf(final ILcdLayer aILcdLayer) throws NoSuchElementException {
    return viewSupport.indexOf(aILcdLayer);
  }

  @Override
  public ILcdLayer layerOf(final ILcdModel aILcdModel) throws NoSuchElementException {
    return viewSupport.layerOf(aILcdModel);
  }

  @Override
  public ILspLayer getLayer(final int i) throws ArrayIndexOutOfBoundsException {
    // The cast assumes every layer held by the view support is an ILspLayer; any other layer type
    // gives a ClassCastException.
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

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    viewSupport.addViewInvalidationListener(aInvalidationListener);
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
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    viewSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    viewSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public TLspViewServices getServices() {
    return viewSupport.getViewServices();
  }

  @Override
  public ViewType getViewType() {
    // Only a TLspViewXYZWorldTransformation2D, or a subclass, yields VIEW_2D; any other
    // transformation, or null, yields VIEW_3D.
    return this.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ? ViewType.VIEW_2D : ViewType.VIEW_3D;
  }

  /**
   * Package-private; the identity set keeps one entry for each listener instance.
   */
  void addViewDestroyedListener(ViewDestroyedListener aViewDestroyedListener) {
    viewDestroyedListeners.add(aViewDestroyedListener);
  }

  @Override
  public int getWidth() {
    // Size comes from the view-to-world transformation, not from the host AWT component.
    return getViewXYZWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return getViewXYZWorldTransformation().getHeight();
  }

  static {
    // Runs once, when the class is loaded, and only on Linux; it blocks class loading until the
    // event dispatch thread has run the font loading.
    if (TLcdSystemPropertiesUtil.isLinux()) {

      // load / initialize the font manager's fonts on the event dispatch thread

      Runnable r = () -> {
        try {
          // Uses JRE-internal font classes through reflection, so any failure is caught instead of
          // breaking class loading.
          Class clazz = ALspAWTView.class.getClassLoader().loadClass("sun.font.FontManagerFactory");
          Method m = clazz.getMethod("getInstance");
          Object o = m.invoke(clazz);
          Method m2 = o.getClass().getMethod("loadFontFiles");
          m2.invoke(o);
        } catch (Throwable e1) {
          // JRE implementation has changed or is not compatible
          try {
            // Fallback for JREs without FontManagerFactory; getFontNamesFromPlatform is called
            // with the class object as the target.
            Class clazz = ALspAWTView.class.getClassLoader().loadClass("sun.font.FontManager");
            Method m = clazz.getMethod("getFontNamesFromPlatform");
            m.invoke(clazz);
          } catch (Throwable e2) {
            // JRE implementation has changed or is not compatible
          }
        }
      };

      // Load the font manager now, waiting for the event dispatch thread.
      try {
        // Any failure, including an interrupted wait, is ignored, and the view then works without
        // preloaded fonts.
        TLcdAWTUtil.invokeAndWait(r);
      } catch (Throwable e) {
        // failures are ignored
      }
    }
  }
}

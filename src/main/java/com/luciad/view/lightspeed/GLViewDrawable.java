/*
 * Binds a view's GL resources to the lifecycle of a drawable. The constructor initializes vendor
 * information, applies configuration rules, registers the drawable in its share group, attaches
 * the view services' GL resources and then installs an inner dispatcher as the drawable's
 * listener. The dispatcher forwards GL events to the listeners added here. On dispose it detaches
 * resources if there is no protector drawable, and on the next init it reattaches them; it also
 * saves shared drawables on dispose and restores them on init. destroy undoes all of this on a
 * drawable that can still be made current, then destroys both drawables.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.ShareGroupRegistry;
import com.luciad.internal.view.lightspeed.SharedDrawableSupport;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Automatically attaches and detaches the GL resources to a view, if possible.
 */
class GLViewDrawable {

  private final ILcdGLDrawable glDrawable;
  /**
   * Fallback drawable, used when the main drawable can no longer be used.
   */
  private final ILcdGLDrawable protectorDrawable;
  private final TLspViewServices viewServices;
  private final TLinViewConfiguration viewConfig;
  private final ILspView view;
  private final GLEventDispatcher listener = new GLEventDispatcher();
  private final List<ILcdGLEventListener> eventListeners = new ArrayList<ILcdGLEventListener>();

  GLViewDrawable(ILspView aSupportedView,
                 TLspViewServices aViewServices,
                 ILcdGLDrawable aGLDrawable,
                 ILcdGLDrawable aGLDrawableProtector,
                 TLinViewConfiguration aViewConfig) {
    this.view = aSupportedView;
    this.glDrawable = aGLDrawable;
    this.protectorDrawable = aGLDrawableProtector;
    this.viewConfig = aViewConfig;
    this.viewServices = aViewServices;
    TLinVendorUtil.initialize(aGLDrawable);
    GLConfigurationRules.applyRules(aSupportedView, aGLDrawable);
    ShareGroupRegistry.register(aSupportedView, aGLDrawable, aViewConfig.getShareWith());
    viewServices.attachGL(aGLDrawable, getShareGroupView(), aViewConfig);
    // Resources were attached just above, so the dispatcher starts out initialized and its first
    // init does not attach them a second time.
    listener.initialized = true;
    glDrawable.addGLEventListener(listener);
  }

  public ILcdGLDrawable getGLDrawable() {
    assert glDrawable != null : "The drawable should not be null";
    return glDrawable;
  }

  public void destroy() {
    // Destroys any shared drawables saved by a dispose that no init followed, before the
    // dispatcher is unhooked.
    listener.destroy();
    glDrawable.removeGLEventListener(listener);
    ShareGroupRegistry.unregister(view, glDrawable);
    // This block is skipped when dispose has already detached the resources because there is no
    // protector, so they are not detached twice.
    if (listener.initialized) {
      ILcdGLDrawable safeGLDrawable = getSafeDrawable();
      boolean wasCurrent = safeGLDrawable.isCurrent();
      assert wasCurrent || safeGLDrawable.canMakeCurrent();

      // detachGL runs with a current context; the drawable is made current only if it was not
      // current already, and the finally block releases it even if detaching throws.
      if (!wasCurrent) {
        safeGLDrawable.makeCurrent();
      }
      try {
        viewServices.detachGL(glDrawable, safeGLDrawable);
        listener.initialized = false;
      } finally {
        if (!wasCurrent) {
          safeGLDrawable.release();
        }
      }
    }
    glDrawable.destroy();
    if (protectorDrawable != null) {
      protectorDrawable.destroy();
    }
  }

  private ILcdGLDrawable getSafeDrawable() {
    // Once the dispatcher has seen dispose, or the drawable is not realized, the main drawable
    // cannot be used, so the protector is taken; with no protector this throws.
    ILcdGLDrawable drawable = !listener.isDisposed() && glDrawable.isRealized() ? glDrawable : protectorDrawable;
    if (drawable == null) {
      throw new NullPointerException("Drawable should not be null. Destroy the view before removing it from its parent component.");
    }
    return drawable;
  }

  public void addGLEventListener(ILcdGLEventListener aEventListener) {
    eventListeners.add(aEventListener);
  }

  public void removeGLEventListener(ILcdGLEventListener aEventListener) {
    eventListeners.remove(aEventListener);
  }

  /**
   * Returns the share group from the drawable, if there is one.
   *
   * @return the existing {@link ILspView view} of the share group, or <code>null</code> if
   *         it cannot or does not have to be shared.
   */
  private ILspView getShareGroupView() {
    List<ILspView> shareGroup = ShareGroupRegistry.getShareGroup(glDrawable);
    // A group of one holds only this view, so there is nothing to share with; otherwise the
    // group's first view supplies the shared resources.
    if (shareGroup.size() > 1) {
      return shareGroup.get(0);
    } else {
      return null;
    }
  }

  private class GLEventDispatcher implements ILcdGLEventListener {
    private boolean initialized = true;
    private boolean disposed = false;
    /**
     * Resource cache and shared drawables saved by dispose; they are restored by the next init, or
     * destroyed by destroy if no init follows.
     */
    private TLcdPair<ILspGLResourceCache, List<ILcdGLDrawable>> sharedDrawables = null;

    @Override
    public void init(ILcdGLDrawable aGLDrawable) {
      disposed = false;
      if (sharedDrawables != null) {
        // The saved state is restored once and then dropped, so a later init does not restore it
        // again.
        SharedDrawableSupport.restore(aGLDrawable, sharedDrawables);
        sharedDrawables = null;
      }
      if (!initialized) {
        viewServices.attachGL(aGLDrawable, getShareGroupView(), viewConfig);
        initialized = true;
      }
      for (ILcdGLEventListener glEventListener : eventListeners) {
        glEventListener.init(aGLDrawable);
      }
    }

    @Override
    public void dispose(ILcdGLDrawable aGLDrawable) {
      // dispose and init must alternate; a second dispose without an init in between fails this
      // assertion.
      assert !disposed;
      disposed = true;
      // Listeners are notified before the resources are detached, so they can still release their
      // own GL objects.
      for (ILcdGLEventListener glEventListener : eventListeners) {
        glEventListener.dispose(aGLDrawable);
      }
      // With a protector, the resources stay attached across dispose and are detached later by
      // destroy on the protector; without one, they are detached now and reattached by the next
      // init.
      if (protectorDrawable == null) {
        viewServices.detachGL(aGLDrawable, aGLDrawable);
        initialized = false;
      }
      sharedDrawables = SharedDrawableSupport.save(aGLDrawable);
    }

    public boolean isDisposed() {
      return disposed;
    }

    public void destroy() {
      if (sharedDrawables != null) {
        List<ILcdGLDrawable> value = sharedDrawables.getValue();
        if (value != null) {
          for (ILcdGLDrawable sharedDrawable : value) {
            sharedDrawable.destroy();
          }
        }
        sharedDrawables = null;
      }
    }

    @Override
    public void display(ILcdGLDrawable aGLDrawable) {
      for (ILcdGLEventListener glEventListener : eventListeners) {
        glEventListener.display(aGLDrawable);
      }
    }

    @Override
    public void reshape(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight) {
      for (ILcdGLEventListener glEventListener : eventListeners) {
        glEventListener.reshape(aGLDrawable, aX, aY, aWidth, aHeight);
      }
    }

    @Override
    public void displayChanged(ILcdGLDrawable aGLDrawable, boolean aModeChanged, boolean aDeviceChanged) {
      for (ILcdGLEventListener glEventListener : eventListeners) {
        glEventListener.displayChanged(aGLDrawable, aModeChanged, aDeviceChanged);
      }
    }
  }
}

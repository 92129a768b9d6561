/*
 * Owns a view's OpenGL drawable for its whole lifetime. The constructor prepares the drawable,
 * registers it with a share group and lets the view services set up resources, possibly shared
 * with another view in that group. destroy undoes this: it drops shared drawables, unregisters,
 * disposes the services' resources on a usable drawable and then destroys the drawables.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.ShareGroupRegistry;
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
 * Manages the OpenGL drawable of a view, its share group registration and its view services.
 */
class ViewDrawableManager {

  private final ILspView view;
  private final ILcdGLDrawable glDrawable;
  /**
   * Fallback used to dispose resources when the main drawable can no longer be used; it may be
   * null.
   */
  private final ILcdGLDrawable safetyDrawable;
  private final TLspViewServices viewServices;
  private final TLinViewConfiguration viewConfig;
  private final DrawableListener drawableListener = new DrawableListener();
  private final List<ILcdGLEventListener> glEventListeners = new ArrayList<>();

  ViewDrawableManager(ILspView aSupportedView, TLspViewServices aViewServices, ILcdGLDrawable aGLDrawable, ILcdGLDrawable aGLDrawableProtector, TLinViewConfiguration aViewConfig) {
    this.view = aSupportedView;
    this.glDrawable = aGLDrawable;
    this.safetyDrawable = aGLDrawableProtector;
    this.viewConfig = aViewConfig;
    this.viewServices = aViewServices;

    TLinVendorUtil.initialize(glDrawable);
    GLConfigurationRules.applyRules(aSupportedView, aGLDrawable);
    // Registration must come before initializeResources, because findShareGroupView reads the
    // share group of this same drawable.
    ShareGroupRegistry.register(aSupportedView, aGLDrawable, aViewConfig.getShareWith());
    viewServices.initializeResources(aGLDrawable, findShareGroupView(), aViewConfig);

    // Register the internal drawable listener.
    drawableListener.drawableOwned = true;
    // Attached last, once the drawable and resources are ready; destroy detaches it first.
    glDrawable.addGLEventListener(drawableListener);
  }

  public ILcdGLDrawable getGLDrawable() {
    assert (glDrawable != null) : "The drawable should not be null";
    return this.glDrawable;
  }

  /**
   * Call once; the drawables are destroyed at the end and are not usable afterwards.
   */
  public void destroy() {
    // Unregister the drawable listener for this drawable.
    drawableListener.destroy();
    glDrawable.removeGLEventListener(drawableListener);
    ShareGroupRegistry.unregister(view, glDrawable);

    // Resources are disposed inside invokeAndWait on the chosen drawable, and the owned flag is
    // cleared there so they are not disposed twice.
    if (drawableListener.drawableOwned) {
      ILcdGLDrawable safe = selectSafeDrawable();
      final ILcdGLDrawable ctx = safe;
      ctx.invokeAndWait(d -> {
        viewServices.disposeResources(glDrawable, ctx);
        drawableListener.drawableOwned = false;
        return false;
      });
    }

    glDrawable.destroy();
    if (safetyDrawable != null) {
      safetyDrawable.destroy();
    }
  }

  private ILcdGLDrawable selectSafeDrawable() {
    // The main drawable is chosen only if it is still realized and the listener is not disposed;
    // otherwise the safety drawable, and if that is null the method throws.
    ILcdGLDrawable drawable = (!drawableListener.isDisposed() && glDrawable.isRealized()) ? glDrawable : safetyDrawable;
    if (drawable == null) {
      throw new NullPointerException("Drawable should not be null. Destroy the view before removing it from its parent component.");
    }
    return drawable;
  }

  public void addGLEventListener(ILcdGLEventListener aEventListener) {
    // Listeners are also kept in a local list alongside the drawable's own registration.
    glEventListeners.add(aEventListener);
    glDrawable.addGLEventListener(aEventListener);
  }

  public void removeGLEventListener(ILcdGLEventListener aEventListener) {
    glEventListeners.remove(aEventListener);
    glDrawable.removeGLEventListener(aEventListener);
  }

  private ILspView findShareGroupView() {
    // A group larger than one means another view shares this context; its first member is passed
    // as the source of shared resources.
    List<ILspView> shareGroup = ShareGroupRegistry.getShareGroup(glDrawable);
    if (shareGroup.size() > 1) {
      return shareGroup.get(0);
    }
    return null;
  }

  /**
   * Internal drawable listener that keeps track of the drawable's shared resources.
   */
  private class DrawableListener implements ILcdGLEventListener {

    /**
     * Whether this manager still has to dispose the services' resources on destroy.
     */
    private boolean drawableOwned = true;
    private boolean disposed = false;
    private TLcdPair<ILspGLResourceCache, List<ILcdGLDrawable>> sharedResources = null;

    public boolean isDisposed() {
      return disposed;
    }

    /**
     * Destroys every drawable held with the shared resources and forgets them; a second call does
     * nothing.
     */
    public void destroy() {
      if (sharedResources != null) {
        List<ILcdGLDrawable> value = sharedResources.getValue();
        if (value != null) {
          for (ILcdGLDrawable sharedDrawable : value) {
            sharedDrawable.destroy();
          }
        }
        sharedResources = null;
      }
    }
  }
}

/*
 * Both methods are static and keep no state of their own, so everything that links a dispose to
 * the next initialization travels in the pair that save returns: the caller holds it and hands it
 * back to restore. The calls must come in that order for the same drawable, save while the old
 * context is still current and restore once the drawable has its new context. Whether anything
 * survived depends only on the keeper list in that pair.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * Keeps the GL resources of a view alive while its drawable is disposed (for instance while its
 * component is out of the component hierarchy) and is initialized again. When the drawable is
 * disposed, {@link #save} makes a small off-screen drawable that shares the drawable's context, so
 * that the share group and the GL objects in it outlive the disposed context. When the drawable is
 * initialized again, {@link #restore} releases that off-screen drawable. Without context sharing
 * nothing can be kept: the resources in the view's GL resource cache died with the context, and
 * restore empties the cache so that they are made again in the new context.
 */
public final class SharedDrawableSupport {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SharedDrawableSupport.class);

  private SharedDrawableSupport() {
  }

  /**
   * Saves the GL resources of the given drawable, which is being disposed; its context is still
   * current.
   *
   * @param aGLDrawable the drawable being disposed
   * @return the GL resource cache of the drawable's views (null if it has none) and the drawables
   *         that keep its share group alive (empty if none could be made)
   */
  public static TLcdPair<ILspGLResourceCache, List<ILcdGLDrawable>> save(ILcdGLDrawable aGLDrawable) {
    // Only the first view of the share group supplies the cache; an empty group, or a first view
    // without services, leaves the cache null, so restore then has nothing to clear.
    List<ILspView> views = ShareGroupRegistry.getShareGroup(aGLDrawable);
    ILspGLResourceCache cache = null;
    if (!views.isEmpty() && views.get(0).getServices() != null) {
      cache = views.get(0).getServices().getGLResourceCache();
    }
    List<ILcdGLDrawable> keepers = new ArrayList<ILcdGLDrawable>();
    ILcdGLDrawableFactory factory = ALcdGLBinding.getInstance().getGLDrawableFactory();
    if (factory.isContextSharingSupported()) {
      try {
        // The capabilities are cloned so that switching stereo off for the 1 by 1 keeper leaves
        // the drawable's own chosen capabilities unchanged.
        ILcdGLCapabilities capabilities = (ILcdGLCapabilities) aGLDrawable.getChosenGLCapabilities().clone();
        capabilities.setStereo(false);
        // The last argument makes the keeper share its context with the drawable that is being
        // disposed.
        ILcdGLOffScreenDrawable keeper = factory.createGLOffScreenDrawable(1, 1, capabilities, new TLcdGLCapabilitiesChooser(), aGLDrawable);
        // Displaying realizes the keeper's context now, while the context it shares still exists.
        keeper.display();
        keepers.add(keeper);
      } catch (RuntimeException e) {
        // A keeper that fails is only logged; the list stays empty, and that later makes restore
        // clear the cache.
        sLogger.warn("Could not keep the GL resources of a disposed drawable: " + e.getMessage());
      }
    }
    return new TLcdPair<ILspGLResourceCache, List<ILcdGLDrawable>>(cache, keepers);
  }

  /**
   * Restores the GL resources saved for the given drawable, which has been initialized again.
   *
   * @param aGLDrawable the drawable, initialized again
   * @param aSaved      what {@link #save} returned when the drawable was disposed
   */
  public static void restore(ILcdGLDrawable aGLDrawable, TLcdPair<ILspGLResourceCache, List<ILcdGLDrawable>> aSaved) {
    List<ILcdGLDrawable> keepers = aSaved.getValue();
    ILspGLResourceCache cache = aSaved.getKey();
    // A null or empty keeper list means the share group died with the old context, so the cached
    // entries must go; with a null cache there is nothing to clear.
    if ((keepers == null || keepers.isEmpty()) && cache != null) {
      // Nothing kept the old context's objects alive: forget them without GL calls.
      cache.clear();
    }
    // The keepers are destroyed whether or not the cache was cleared, since the drawable has its
    // new context by now.
    if (keepers != null) {
      for (ILcdGLDrawable keeper : keepers) {
        keeper.destroy();
      }
    }
  }
}

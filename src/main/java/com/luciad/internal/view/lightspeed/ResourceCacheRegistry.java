package com.luciad.internal.view.lightspeed;

import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCacheImpl;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for managing the association between drawables and their resource cache within the same OpenGL context.
 */
public class ResourceCacheRegistry {

  /**
   * The logger for this class.
   */
  private static final ILcdLogger sLogger =
          TLcdLoggerFactory.getLogger(ResourceCacheRegistry.class.getName());

  /**
   * Only static members; no instances are created.
   */
  private ResourceCacheRegistry() {
  }

  // Map for drawables that use their own resource cache
  private static Map<ILcdGLDrawable, WeakReference<ILspGLResourceCache>> drawableCaches = Collections.synchronizedMap(new TLcdWeakIdentityHashMap<>());

  // If an existing resource cache is shared with a second drawable, then this second drawable is only added to this map.
  // Therefore, we need to make this distinction to check if the resource cache is still used or not by the first one.
  private static Map<ILcdGLDrawable, WeakReference<ILspGLResourceCache>> sharedDrawableCaches = Collections.synchronizedMap(new TLcdWeakIdentityHashMap<>());

  /**
   * Builds the {@code ILspGLResourceCache} and shares it with other binders if any
   * GL contexts should be shared.
   *
   * @param aGLDrawable the GL drawable which uses the resource cache.
   * @param aViewConfig the view configuration
   * @param aView the view of this resource cache
   */
  public static ILspGLResourceCache getOrCreateResourceCache(ILcdGLDrawable aGLDrawable, TLinViewConfiguration aViewConfig, ILspView aView) {
    // A null share-with drawable means a new cache is always built for this drawable.
    ILcdGLDrawable shared = aViewConfig.getShareWith();
    ILspGLResourceCache cache = null;
    if (shared != null) {
      // The shared drawable's cache may sit in either map: it is in drawableCaches if the drawable
      // registered itself, or in sharedDrawableCaches if a cache was created on its behalf before
      // it registered.
      WeakReference<ILspGLResourceCache> weakReference = drawableCaches.get(shared);
      // The weak reference may already have been cleared, which is treated the same as having no
      // entry.
      cache = weakReference == null ? null : weakReference.get();
      if (cache == null) {
        weakReference = sharedDrawableCaches.get(shared);
        cache = weakReference == null ? null : weakReference.get();
      }
      if (cache == null) {
        sLogger.debug("Sharing context with another drawable, but could not find its GL resource cache, creating a new one.");
      } else {
        ((GLResourceCacheImpl) cache).attachDrawable(aGLDrawable, aView);
      }
    }
    if (cache == null) {
      cache = new GLResourceCacheImpl(aViewConfig.getGLResourceCacheSize(),
                                             aViewConfig.getGLResourceCacheMaxEntries(),
                                             aGLDrawable, aView);
      // Recording the new cache under the shared drawable lets later drawables sharing with it
      // find the same cache, even before that drawable registers its own.
      if (shared != null) {
        sharedDrawableCaches.put(shared, new WeakReference<>(cache));
      }
    }
    // Every drawable, sharing or not, ends up in drawableCaches; an existing entry for it is
    // replaced.
    drawableCaches.put(aGLDrawable, new WeakReference<>(cache));
    return cache;
  }

  /**
   * Releases the {@code ILspGLResourceCache} associated with a GL drawable.
   * After release, if a resource cache is no longer used by any other GL drawables, it is cleared.
   *
   * @param aGLDrawable the instance of {@link ILcdGLDrawable} for which resource cache should be released.
   * @param aSafeGLDrawable an instance of the {@link ILcdGLDrawable} that is safe to use when releasing the resources cache.
   * The method shall find a GL context held by this drawable, and perform the release operations in this GL context.
   * @return a pair, whose first element is existing cache instance (or {@code null} if not found) and whose second element is the
   * list of shared drawables that were associated to the cache before the release (empty, if such were not found).
   */
  public static TLcdPair<ILspGLResourceCache, List<ILcdGLDrawable>> releaseResourceCache(ILcdGLDrawable aGLDrawable, ILcdGLDrawable aSafeGLDrawable) {
    // One-element array so the lambda, which may run on another thread, can hand the result back.
    ILspGLResourceCache[] removedResourceCache = new ILspGLResourceCache[]{null};
    List<ILcdGLDrawable> sharedDrawablesList = new ArrayList<>();
    // The whole release runs in the GL context of the safe drawable, because destroying GL
    // resources needs a current context.
    aSafeGLDrawable.invokeAndWait(d -> {
      // remove the drawable from the map of drawables
      WeakReference<ILspGLResourceCache> cacheWeakReference = drawableCaches.remove(aGLDrawable);
      removedResourceCache[0] = cacheWeakReference == null ? null : cacheWeakReference.get();

      // also remove the drawable from the shared drawables map
      if (sharedDrawableCaches.containsKey(aGLDrawable)) {
        // The entry is removed before counting so this drawable does not count as a remaining user
        // of the cache.
        sharedDrawableCaches.remove(aGLDrawable);
      }

      // we need to check if other drawables still use the cache.
      // we need to check both drawableCaches and sharedDrawableCaches.
      int resourceCacheCount = countCacheReferences(removedResourceCache[0], drawableCaches);
      // The shared count does not decide whether the cache is destroyed; it only decides whether
      // shared-only drawables are collected below.
      int resourceSharedCacheCount = countCacheReferences(removedResourceCache[0], sharedDrawableCaches);
      if (removedResourceCache[0] != null) {
        // If there are no other drawables using the cache we destroy the cache.
        if (resourceCacheCount == 0) {
          boolean validDrawable;
          try {
            // getGL can throw on a drawable whose context is gone; in that case the cache is not
            // destroyed, but the map cleanup below still runs.
            d.getGL();
            validDrawable = true;
          } catch (Exception e) {
            validDrawable = false;
          }
          if (validDrawable  && d.getGL() != null) {
            // clear the cache; only done if the GL context is still valid.
            ILspGLResourceCache glrc = removedResourceCache[0];
            // Only a drawable-aware cache is destroyed; other cache types are dropped from the
            // maps without calling destroy.
            if (glrc instanceof GLResourceCacheImpl) {
              ((GLResourceCacheImpl) glrc).attachDrawable(d, null); // temporarily attach the drawable to clear the cache
              glrc.destroy(d);
              ((GLResourceCacheImpl) glrc).detachDrawable(d, null); // detach the drawable again
            }

          }
          // Drawables that only shared this cache are removed from the shared map and reported to the caller
          if (resourceSharedCacheCount > 0) {
            // These drawables only pointed at the now unused cache, so they are dropped from the
            // map and returned for the caller to handle.
            List<ILcdGLDrawable> unusedDrawablesList = findDrawablesUsingCache(removedResourceCache[0], sharedDrawableCaches);
            // Remove drawable from sharedDrawableCaches.
            for (ILcdGLDrawable drawable : unusedDrawablesList) {
              sharedDrawableCaches.remove(drawable);
              sharedDrawablesList.add(drawable);
            }
          }
        }
      }
      // The return value of the callback is not used by this method.
      return false;
    });
    return new TLcdPair<>(removedResourceCache[0], sharedDrawablesList);
  }

  /**
   * Counts how often a resource cache instance occurs in the given map.
   *
   * @param aResourceCache the resource cache to look for.
   * @param aCacheMap the map to look for this cache in.
   * @return number of occurrences.
   */
  private static int countCacheReferences(ILspGLResourceCache aResourceCache, Map<ILcdGLDrawable, WeakReference<ILspGLResourceCache>> aCacheMap) {
    // A null cache counts as unused, so nothing is destroyed for it.
    if (aResourceCache == null) {
      return 0;
    } else {
      int count = 0;
      synchronized (aCacheMap) {
        for (WeakReference<ILspGLResourceCache> glResourceCacheWeakReference : aCacheMap.values()) {
          // Entries whose weak reference has been cleared return null and never match.
          if (aResourceCache.equals(glResourceCacheWeakReference.get())) {
            count++;
          }
        }
      }
      return count;
    }
  }

  /**
   * Returns all drawables referencing the given resource cache.
   *
   * @param aResourceCache the resource cache to check for.
   * @return the list of {@link ILcdGLDrawable GL drawables} that currently refer to the given
   * {@link ILspGLResourceCache resource cache} instance; empty, if {@code aResourceCache} is {@code null}, or there is no such drawable.
   */
  private static List<ILcdGLDrawable> findDrawablesUsingCache(ILspGLResourceCache aResourceCache,
                                                              Map<ILcdGLDrawable, WeakReference<ILspGLResourceCache>> aCacheMap) {
    if (aResourceCache == null) {
      return Collections.emptyList();
    }
    ArrayList<ILcdGLDrawable> drawableList = new ArrayList<>();
    synchronized (aCacheMap) {
      for (Map.Entry<ILcdGLDrawable, WeakReference<ILspGLResourceCache>> weakReferenceEntry : aCacheMap.entrySet()) {
        ILspGLResourceCache foundResourceCache = weakReferenceEntry.getValue().get();
        if (aResourceCache.equals(foundResourceCache)) {
          // Only add the drawable if it still exists.
          ILcdGLDrawable key = weakReferenceEntry.getKey();
          // The key can be null when a weakly held drawable was collected during iteration.
          if (key != null) {
            drawableList.add(key);
          }
        }
      }
    }
    return drawableList;
  }

}

/*
 * Tracks which GL resource cache each context uses so that contexts sharing GL resources reuse one
 * cache. acquireCache finds or creates a cache and records it. releaseCaches forgets a context,
 * destroying the cache when no context key refers to it any more. restoreCaches puts back what
 * releaseCaches returned. Both maps hold weak references, so a lookup whose referent was collected
 * is treated like a missing entry.
 */
package com.luciad.internal.view.render;

import com.luciad.internal.lightspeed.view.gl.cache.ActivatableGLResourceCache;
import com.luciad.internal.lightspeed.view.gl.cache.DefaultGLResourceCache;
import com.luciad.util.Pair;
import com.luciad.util.collection.SimpleMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.context.GLContext;
import com.luciad.view.gl.context.GLRunnable;
import com.luciad.view.lightspeed.Drawable;
import com.luciad.view.lightspeed.gl.cache.GLResourceCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link GLResourceCache}s per GL context.
 * Contexts that share GL resources share the same cache.
 */
public class GlCacheRegistry {

  private static final Logger logger = LoggerFactory.getLogger(GlCacheRegistry.class.getName());

  /**
   * contextCaches is keyed by the context a cache was acquired or restored for.
   * sharedContextCaches is keyed by a shared context the cache was created for or restored as an
   * alias. Iterating these synchronized wrappers needs a lock on the map, which the helper methods
   * below take.
   */
  private static final Map<GLContext, WeakReference<GLResourceCache>> contextCaches = Collections.synchronizedMap(new SimpleMap<GLContext, WeakReference<GLResourceCache>>());
  private static final Map<GLContext, WeakReference<GLResourceCache>> sharedContextCaches = Collections.synchronizedMap(new SimpleMap<GLContext, WeakReference<GLResourceCache>>());

  private GlCacheRegistry() {
  }

  /**
   * Lookup order is the shared context's own cache first, then a cache recorded for that shared
   * context, and a new cache only if both are absent or collected. Whatever cache results is then
   * registered under aContext.
   */
  public static GLResourceCache acquireCache(GLContext aContext, GLDrawable aDrawable, Drawable aPaintable) {
    GLContext sharedContext = aDrawable.getSharedContext();
    GLResourceCache cache = null;

    if (sharedContext != null) {
      // this drawable shares GL resources with another one, look up the cache of that one
      WeakReference<GLResourceCache> weakRef = contextCaches.get(sharedContext);
      cache = (weakRef == null ? null : weakRef.get());

      if (cache == null) {
        // fall back to a cache that was registered for the shared context itself
        weakRef = sharedContextCaches.get(sharedContext);
        cache = (weakRef == null ? null : weakRef.get());
      }

      if (cache == null) {
        logger.debug("Sharing context with another drawable, but could not find its GL resource cache, creating a new one.");
      } else {
        // This cast requires every cache reached through a shared context to be an
        // ActivatableGLResourceCache. activate ties the reused cache to the new context and
        // paintable.
        ActivatableGLResourceCache cacheRegister = (ActivatableGLResourceCache) cache;
        cacheRegister.activate(aContext, aPaintable);
      }
    }

    if (cache == null) {
      // no cache for this context yet, create a new one
      cache = new DefaultGLResourceCache(aDrawable.getCacheConfiguration(), aDrawable.getCacheEnvironment(), aContext, aPaintable);

      // Recording a new cache under the shared context lets a later drawable with the same shared
      // context find it, even before the shared context has its own entry.
      if (sharedContext != null) {
        // remember the new cache for other drawables sharing this context
        WeakReference<GLResourceCache> sharedContextCachesWeakRef = new WeakReference<>(cache);
        sharedContextCaches.put(sharedContext, sharedContextCachesWeakRef);
      }
    }

    WeakReference<GLResourceCache> contextCachesWeakRef = new WeakReference<>(cache);
    // This always replaces any earlier entry for aContext.
    contextCaches.put(aContext, contextCachesWeakRef);

    return cache;
  }

  /**
   * A null pair or null cache does nothing. Otherwise the cache goes back under aContext, and each
   * listed alias is re-entered in sharedContextCaches.
   */
  public static void restoreCaches(GLContext aContext, Pair<GLResourceCache, List<GLContext>> aCachesAndAliases) {
    if (aCachesAndAliases == null || aCachesAndAliases.getKey() == null) {
      return;
    }
    contextCaches.put(aContext, new WeakReference<>(aCachesAndAliases.getKey()));
    for (GLContext alias : aCachesAndAliases.getValue()) {
      sharedContextCaches.put(alias, new WeakReference<GLResourceCache>(aCachesAndAliases.getKey()));
    }
  }

  /**
   * The work runs through aContext.invoke. Results leave the anonymous GLRunnable through the
   * one-element array and the list, since it can only capture final locals. Inside run, aContext
   * is the runnable's own parameter, which shadows the outer one. Entries are removed by aKey. The
   * returned pair holds the released cache, or null, and the aliases that were dropped.
   */
  public static Pair<GLResourceCache, List<GLContext>> releaseCaches(final GLContext aKey, GLContext aContext) {
    final GLResourceCache[] cacheHolder = new GLResourceCache[]{null};
    final List<GLContext> orphanedShares = new ArrayList<>();

    aContext.invoke(new GLRunnable() {
      @Override
      public boolean run(GLContext aContext) {
        WeakReference<GLResourceCache> cacheRef = contextCaches.remove(aKey);
        cacheHolder[0] = (cacheRef == null ? null : cacheRef.get());
        sharedContextCaches.remove(aKey);
        // Both counts are taken after aKey's entries are removed. For example, if cache C was
        // under keys A and B in contextCaches, releasing A leaves currentRefs at 1, so C is kept
        // and the alias list comes back empty.
        int currentRefs = countReferences(cacheHolder[0], contextCaches);
        int orphaned = countReferences(cacheHolder[0], sharedContextCaches);

        if (cacheHolder[0] != null && currentRefs == 0) {
          // destroy the cache only when no other context refers to it anymore
          boolean havePreviousContext;

          // An exception from getGL, or a null result, means the cache is forgotten here without
          // its GL resources being destroyed.
          try {
            aContext.getGL();
            havePreviousContext = true;
          } catch (Exception e) {
            havePreviousContext = false;
          }

          if (havePreviousContext && aContext.getGL() != null) {
            GLResourceCache resourceCache = cacheHolder[0];
            // Only activatable caches are destroyed. They are activated on this context around
            // destroy and deactivated afterwards.
            if (resourceCache instanceof ActivatableGLResourceCache) {
              ActivatableGLResourceCache cacheRegister = (ActivatableGLResourceCache) resourceCache;
              // Activate the cache so its GL resources can be destroyed
              cacheRegister.activate(aContext, null);
              resourceCache.destroy(aContext);
              // Deactivate the cache again
              cacheRegister.deactivate(aContext, null);
            }
          }

          // Aliases still pointing at the released cache are removed and returned, so
          // restoreCaches can register them again.
          if (orphaned > 0) {
            List<GLContext> aliases = keysReferencing(cacheHolder[0], sharedContextCaches);
            for (GLContext alias : aliases) {
              sharedContextCaches.remove(alias);
              orphanedShares.add(alias);
            }
          }
        }

        return false;
      }
    });

    return new Pair<>(cacheHolder[0], orphanedShares);
  }

  /**
   * Counts entries whose referent equals aCache. Cleared references never match, and a null cache
   * gives 0, so a missing or collected cache is never destroyed.
   */
  private static int countReferences(GLResourceCache aCache, final Map<GLContext, WeakReference<GLResourceCache>> aSearchMap) {
    if (aCache == null) {
      return 0;
    }
    int result = 0;

    synchronized (aSearchMap) {
      for (WeakReference<GLResourceCache> weakRef : aSearchMap.values()) {
        if (aCache.equals(weakRef.get())) {
          result++;
        }
      }
    }
    return result;
  }

  /**
   * Same scan as countReferences, but it collects the matching keys and skips null ones.
   */
  private static List<GLContext> keysReferencing(GLResourceCache aCache, final Map<GLContext, WeakReference<GLResourceCache>> aSearchMap) {
    if (aCache == null) {
      return Collections.emptyList();
    }
    final List<GLContext> result = new ArrayList<>();
    synchronized (aSearchMap) {
      for (Map.Entry<GLContext, WeakReference<GLResourceCache>> entry : aSearchMap.entrySet()) {
        if (aCache.equals(entry.getValue().get())) {
          GLContext localAlias = entry.getKey();
          if (localAlias != null) {
            result.add(localAlias);
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns null both when the context was never registered and when its cache was collected.
   */
  public static GLResourceCache cacheFor(GLContext aContext) {
    WeakReference<GLResourceCache> weakRef = contextCaches.get(aContext);
    return weakRef == null ? null : weakRef.get();
  }

}

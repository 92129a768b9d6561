/*
 * Shares frustums across callers, keyed by the view rectangle together with the identifier of the
 * view-world transformation. Two transformations that report equal identifiers therefore get the
 * same frustum for the same rectangle. Lookups and insertions run under a lock on the static map,
 * so the cache can be used from several threads.
 */
package com.luciad.internal.view.lightspeed.geometry;

import com.luciad.internal.util.TLinLRUCache;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Rectangle;
import java.util.Map;

/**
 * Cache to reuse Frustum instances by rectangle and camera specs (id).
 */
public class FrustumCache {
  /**
   * An LRU cache built with size 10, shared by the whole process.
   */
  private static final Map<CacheKey, TLspFrustum> frustumCache = new TLinLRUCache<>(10);

  public static TLspFrustum getFrustum(Rectangle aRectangle, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Holding the lock across both get and put makes the check-then-create a single step, so only
    // one frustum is built for each key.
    synchronized (frustumCache) {
      CacheKey key = new CacheKey(aRectangle, aViewXYZWorldTransformation);
      TLspFrustum result = frustumCache.get(key);
      if (result == null) {
        result = TLspFrustum.createFromViewRectangle(aRectangle, aViewXYZWorldTransformation);
        frustumCache.put(key, result);
      }
      return result;
    }
  }

  private static class CacheKey {
    private final Rectangle rectangle;
    private final Object viewIdentifier;

    private CacheKey(Rectangle aRectangle, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
      this.rectangle = aRectangle;
      // Only the identifier is kept, not the transformation, so the key compares by that
      // identifier alone.
      this.viewIdentifier = aViewXYZWorldTransformation.getIdentifier();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CacheKey key = (CacheKey) o;

      // Null-safe equality on both fields. This matches hashCode, which treats a null field as 0.
      if (viewIdentifier != null ? !viewIdentifier.equals(key.viewIdentifier) : key.viewIdentifier != null) return false;
      if (rectangle != null ? !rectangle.equals(key.rectangle) : key.rectangle != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = rectangle != null ? rectangle.hashCode() : 0;
      result = 31 * result + (viewIdentifier != null ? viewIdentifier.hashCode() : 0);
      return result;
    }
  }
}

package com.luciad.internal.view.clip;

import com.luciad.internal.util.TLinLRUCache;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Rectangle;
import java.util.Map;

/**
 * Central cache of recently used frustums
 */
public class FrustumCache {
  private static final int CACHE_SIZE = 10;
  /**
   * The shared map is not thread safe by itself, so every access goes through the lock on it.
   */
  private static final Map<FrustumCacheKey, TLspFrustum> frustumCache = new TLinLRUCache<>(CACHE_SIZE);

  private FrustumCache() {

  }

  /**
   * The cache key combines the bounds rectangle with the view key of the parameters. Two calls
   * with an equal rectangle and view key get the same TLspFrustum instance.
   */
  public static TLspFrustum getFrustum(Rectangle aBounds, ALspViewXYZWorldTransformation aPlace) {
    synchronized (frustumCache) {
      FrustumCacheKey key = new FrustumCacheKey(aBounds, aPlace);

      TLspFrustum frustum = frustumCache.get(key);
      if (frustum == null) {
        frustum = TLspFrustum.createFromViewRectangle(aBounds, aPlace);
        frustumCache.put(key, frustum);
      }
      return frustum;
    }
  }
}

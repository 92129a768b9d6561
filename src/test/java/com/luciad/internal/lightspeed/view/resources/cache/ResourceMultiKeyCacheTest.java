/*
 * Fills a ResourceMultiKeyCache with a budget of 100 to the brim and reads two entries to set
 * their recency. It then adds one more entry to force an eviction and checks which entry went.
 */
package com.luciad.internal.lightspeed.view.resources.cache;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The GL resource cache keeps to its byte budget: the least recently used unlocked resource makes room.
 */
class ResourceMultiKeyCacheTest {

  @Test
  void overBudgetTheLeastRecentlyUsedUnlockedResourceGoes() {
    ResourceMultiKeyCache cache = new ResourceMultiKeyCache(100);
    Object lockedKey = new Object();
    Object oldKey = new Object();
    Object usedKey = new Object();
    CachedResource locked = new CachedResource(40);
    // Taking the constructor numbers as sizes, 40 + 30 + 30 fills the budget of 100 exactly. The
    // locked entry is the oldest, yet it may not be evicted.
    locked.setLocked(true);
    CachedResource old = new CachedResource(30);
    CachedResource used = new CachedResource(30);
    cache.putResource(lockedKey, locked);
    cache.putResource(oldKey, old);
    cache.putResource(usedKey, used);
    // Reading old before used leaves used as the most recent entry. Adding 30 more (130 against
    // 100) must then drop old, the least recently used unlocked entry.
    cache.getResource(oldKey);
    cache.getResource(usedKey);

    Object newKey = new Object();
    CachedResource added = new CachedResource(30);
    cache.putResource(newKey, added);

    assertSame(locked, cache.getResource(lockedKey));
    assertNull(cache.getResource(oldKey));
    assertSame(used, cache.getResource(usedKey));
    assertSame(added, cache.getResource(newKey));
  }
}

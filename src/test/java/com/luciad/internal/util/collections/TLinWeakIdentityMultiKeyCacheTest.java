/*
 * Stores two resources under key paths that share the view and differ in the layer. It reads them
 * back directly and through a branch, then removes one layer key from every path and checks which
 * value was disposed.
 */
package com.luciad.internal.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The views' resource cache: values stored under a key path, found again by it, and disposed once removed.
 */
class TLinWeakIdentityMultiKeyCacheTest {

  /**
   * Counts dispose calls, so the test can see whether the cache disposed a value and how many
   * times.
   */
  private static final class Resource implements ILinCacheDisposable {
    int disposed;

    @Override
    public void dispose() {
      disposed++;
    }
  }

  @Test
  void removingAKeyEverywhereDisposesWhatItHeld() {
    TLinWeakIdentityMultiKeyCache cache = new TLinWeakIdentityMultiKeyCache();
    Object view = new Object();
    Object layer = new Object();
    Object otherLayer = new Object();
    Resource resource = new Resource();
    Resource otherResource = new Resource();
    cache.put(new Object[]{view, layer}, resource);
    cache.put(new Object[]{view, otherLayer}, otherResource);

    assertSame(resource, cache.get(new Object[]{view, layer}));
    // getBranch with only the view returns the part of the cache below it, where the remaining key
    // is just the layer.
    assertSame(otherResource, cache.getBranch(new Object[]{view}).get(new Object[]{otherLayer}));

    // Only the path through layer holds this key; the path through otherLayer shares just the view
    // and must stay.
    cache.removeRecursive(layer);

    assertNull(cache.get(new Object[]{view, layer}));
    // The removed value is disposed exactly once.
    assertEquals(1, resource.disposed);
    assertSame(otherResource, cache.get(new Object[]{view, otherLayer}));
    assertEquals(0, otherResource.disposed);
  }
}

/*
 * Counts resource bytes against one maximum for a whole cache tree and evicts in least recently
 * used order. put uncounts any earlier entry for the key, makes room by destroying unlocked,
 * non-empty resources from the oldest end, then adds the new one; get refreshes recency through
 * the access-ordered map; remove uncounts.
 */
package com.luciad.internal.lightspeed.view.resources.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The byte budget shared by a {@link ResourceMultiKeyCache} and all its children. It counts the
 * bytes of the resources stored in the cache tree and keeps them in least recently used order.
 * When a new resource would exceed the budget, the least recently used resources that are not
 * locked are destroyed, which takes them out of the cache that stores them.
 * <p/>
 * The budget is also the lock of the whole cache tree: all its methods synchronize on it.
 */
class ByteBudget {

  /**
   * Upper bound for totalBytes, which put can still exceed when every older resource is locked or
   * of zero bytes.
   */
  private final long maxBytes;
  /**
   * The stored resources in access order: the first one is the least recently used.
   */
  private final LinkedHashMap<CachedResource, CachedResource> resources = new LinkedHashMap<CachedResource, CachedResource>(16, 0.75f, true);
  /**
   * Sum of getBytes over the values in resources; put and remove keep it in step.
   */
  private long totalBytes;

  ByteBudget(long aMaxBytes) {
    maxBytes = aMaxBytes;
  }

  /**
   * Counts the given resource in this budget, as the most recently used one. Room is made first,
   * so the new resource itself is never chosen for eviction. An empty budget always takes a
   * resource, even one larger than the budget.
   *
   * @return the value previously stored for the key, if any
   */
  synchronized CachedResource put(CachedResource aKey, CachedResource aResource) {
    // Uncounting the old entry first keeps its bytes out of the room check and out of the eviction
    // candidates.
    CachedResource previous = remove(aKey);
    makeRoom(aResource.getBytes());
    resources.put(aKey, aResource);
    totalBytes += aResource.getBytes();
    return previous;
  }

  /**
   * Marks the resource as the most recently used one.
   *
   * @return the stored value, or <code>null</code> when the resource is not counted in this budget
   */
  synchronized CachedResource get(CachedResource aKey) {
    return resources.get(aKey);
  }

  /**
   * Stops counting the resource. Nothing happens when it is not counted.
   *
   * @return the stored value, or <code>null</code> when the resource was not counted
   */
  synchronized CachedResource remove(CachedResource aKey) {
    CachedResource removed = resources.remove(aKey);
    if (removed != null) {
      totalBytes -= removed.getBytes();
    }
    return removed;
  }

  private boolean exceedsLimit(long aExtraBytes) {
    // Example: maxBytes 100, totalBytes 90 and 30 extra bytes give 120 > 100, so room is needed;
    // with nothing stored the answer is always false.
    return totalBytes + aExtraBytes > maxBytes && !resources.isEmpty();
  }

  /**
   * Destroys the least recently used unlocked resources until the extra bytes fit. Resources of
   * zero bytes free nothing and are kept.
   */
  private void makeRoom(long aExtraBytes) {
    if (!exceedsLimit(aExtraBytes)) {
      return;
    }
    // Destroying a resource calls back into the cache and this budget, so the candidates are
    // taken from a copy of the access order.
    List<CachedResource> candidates = new ArrayList<CachedResource>(resources.keySet());
    Iterator<CachedResource> iterator = candidates.iterator();
    // Continuing the example, destroying a 25 byte resource leaves 65 + 30 = 95, which fits, so
    // the loop stops; if only locked or zero-byte resources remain, it runs out of candidates and
    // put still adds the resource.
    while (iterator.hasNext() && exceedsLimit(aExtraBytes)) {
      CachedResource candidate = iterator.next();
      if (candidate.getBytes() != 0 && !candidate.isLocked()) {
        candidate.destroy();
        // A resource that no cache stores is only counted here.
        remove(candidate);
      }
    }
  }

  @Override
  public synchronized String toString() {
    return resources.size() + " resources, " + formatMegabytes(totalBytes) + " of " + formatMegabytes(maxBytes);
  }

  private static String formatMegabytes(long aBytes) {
    // Divides by 1024 * 1024, so 1572864 bytes gives 1.5MB; the decimal separator follows the
    // default locale.
    return String.format("%.1fMB", aBytes / (1024.0 * 1024));
  }
}

/*
 * Presents a collection of CacheEntry objects as a view of their wrapped CacheResource values,
 * taking its size from the entries and wrapping their iterator so each entry is unwrapped as it is
 * returned.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.lightspeed.opengl.cache.CacheResource;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

class ResourceValueCollection extends AbstractCollection<CacheResource> {
  private final Collection<CacheEntry> entries;

  public ResourceValueCollection(Collection<CacheEntry> aEntries) {
    entries = aEntries;
  }

  @Override
  public Iterator<CacheResource> iterator() {
    Iterator<CacheEntry> it = entries.iterator();
    return new ResourceValueIterator(this, it);
  }

  @Override
  public int size() {
    return entries.size();
  }
}

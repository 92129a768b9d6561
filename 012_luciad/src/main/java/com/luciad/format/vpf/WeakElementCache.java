/*
 * Caches data objects by a (row, element) pair through weak references, so cached objects can
 * still be garbage collected. Cleared references land on a queue and their map entries are removed
 * on the next put; a get may therefore find an entry whose object is gone and return null.
 */
package com.luciad.format.vpf;

import com.luciad.util.IntPair;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakElementCache implements ElementCache {

  private Map<IntPair, KeyedWeakReference> entries;
  private ReferenceQueue<VpfDataObject> staleQueue;
  final CachingElementProvider owner;

  public WeakElementCache(CachingElementProvider aOwner) {
    owner = aOwner;
    entries = new HashMap<IntPair, KeyedWeakReference>();
    staleQueue = new ReferenceQueue<VpfDataObject>();
  }

  @Override
  public VpfDataObject getCached(int aFid, int aElementID) {
    WeakReference ref = entries.get(new IntPair(aFid, aElementID));
    return (ref != null) ? (VpfDataObject) ref.get() : null;
  }

  @Override
  public void putCached(int aFid, int aElementID, VpfDataObject aElement) {
    IntPair key = new IntPair(aFid, aElementID);
    // A second put for the same pair replaces the earlier reference.
    entries.put(key, new KeyedWeakReference(key, aElement, staleQueue));
    purgeStaleEntries();
  }

  private void purgeStaleEntries() {
    KeyedWeakReference staleRef = null;
    while ((staleRef = (KeyedWeakReference) staleQueue.poll()) != null) {
      entries.remove(staleRef.getKey());
    }
  }
}

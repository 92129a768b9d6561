/*
 * Map whose values sit in ReferenceEntry objects built by the subclass's createEntry, which
 * receives the map's ReferenceQueue, while keys stay strong in a HashMap. Entries that come back
 * on that queue are unlinked by expungeStaleEntries, which reports each key to onEntryRemoved.
 * Only get, put and direct calls expunge, so size, containsKey and keySet can still count keys
 * whose values were cleared. Nothing is synchronized.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ReferenceMap<K, V> extends AbstractMap<K, V> {

  private final ReferenceQueue<? super V> referenceQueue = new ReferenceQueue<>();
  final HashMap<K, ReferenceEntry<K, V>> entryMap = new HashMap<K, ReferenceEntry<K, V>>();
  private Set<Entry<K, V>> entrySetView;

  protected ReferenceMap() {
  }

  protected ReferenceMap(Map<K, V> existingMap) {
    // putAll goes through put, so createEntry runs before the subclass constructor body has set
    // any fields.
    putAll(existingMap);
  }

  protected void onEntryRemoved(K aKey) {
    // this method is for possible overrides
  }

  @Override
  public int size() {
    return entryMap.size();
  }

  @Override
  public boolean isEmpty() {
    return entryMap.isEmpty();
  }

  @Override
  public V get(Object aKey) {
    expungeStaleEntries();
    ReferenceEntry<K, V> ref = entryMap.get(aKey);
    return ref != null ? ref.getValue() : null;
  }

  public void expungeStaleEntries() {
    ReferenceEntry<K, V> ref;
    while ((ref = (ReferenceEntry<K, V>) referenceQueue.poll()) != null) {
      // The identity check skips a stale entry whose key has since been put again, so the newer
      // entry survives.
      if (entryMap.get(ref.getKey()) == ref) { // same reference still linked?
        entryMap.remove(ref.getKey()); // unlink stale entry
        onEntryRemoved(ref.getKey());
      }
    }
  }

  @Override
  public boolean containsKey(Object aKey) {
    return entryMap.containsKey(aKey);
  }

  @Override
  public V put(K aKey, V aValue) {
    expungeStaleEntries();
    ReferenceEntry<K, V> res = entryMap.put(aKey, createEntry(aKey, aValue, referenceQueue));
    return res != null ? res.getValue() : null;
  }

  protected abstract ReferenceEntry<K, V> createEntry(K aKey, V aValue, ReferenceQueue<? super V> aReferenceQueue);

  @Override
  public V remove(Object aKey) {
    ReferenceEntry<K, V> ref = entryMap.remove(aKey);
    if (ref != null) {
      onEntryRemoved((K) aKey);
      return ref.getValue();
    } else {
      return null;
    }
  }

  @Override
  public void clear() {
    // onEntryRemoved is not called for keys dropped here.
    entryMap.clear();
  }

  @Override
  public boolean containsValue(Object aObj) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Set<K> keySet() {
    // this is super simple since the keys are still strong!
    return entryMap.keySet();
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    // Built once and cached; the view reads the backing map live.
    Set<Entry<K, V>> res = entrySetView;
    if (res != null) {
      return res;
    } else {
      entrySetView = new ReferenceEntrySet(this);
      return entrySetView;
    }
  }

}

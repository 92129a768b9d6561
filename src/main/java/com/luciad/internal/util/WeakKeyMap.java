/*
 * Maps composite keys to values. The guard parts of a key are held through weak references, so
 * entries disappear once a guard object is collected. toKey builds a KeyList with the strong parts
 * followed by a WeakKeyRef for each guard. A collected guard's reference is queued, and expunge
 * then removes the KeyList it points back to. getMap expunges before every operation.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * Map where the keys are complex, and parts of them are only weakly referenced.
 */
public class WeakKeyMap<T> {
  private HashMap map = new HashMap();
  private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

  public WeakKeyMap() {
  }

  public void put2(CompositeKey aKey, T aValue) {
    getMap().put(toKey(aKey), new GuardedEntry<T>(this, aValue, new GuardKey<Object>(this)));
  }

  public void putWithGuard(CompositeKey aKey, CompositeKey aGuard, T aValue) {
    KeyList theKey = toKey(aKey);
    getMap().put(theKey, new GuardedEntry<T>(this, aValue, buildGuardKey(theKey, aGuard)));
  }

  public T get2(CompositeKey aKey) {
    // Looks up by the key alone; any guard stored with putWithGuard is not checked here.
    GuardedEntry entry = (GuardedEntry) getMap().get(toKey(aKey));
    return entry == null ? null : (T) entry.value;
  }

  public T getWithGuard(CompositeKey aKey, CompositeKey aGuard) {
    KeyList theKey = toKey(aKey);
    GuardedEntry entry = (GuardedEntry) getMap().get(theKey);
    // Hits only when the stored entry also matches the guard built from aGuard. Otherwise it
    // returns null as if the key were absent.
    return entry != null && entry.matchesList(buildGuardKey(theKey, aGuard)) ? (T) entry.value : null;
  }

  public void clear() {
    getMap().clear();
  }

  public int size() {
    return getMap().size();
  }

  private HashMap getMap() {
    expunge();
    return map;
  }

  @SuppressWarnings("unchecked")
  private void expunge() {
    WeakKeyRef key;
    while ((key = (WeakKeyRef) queue.poll()) != null) {
      map.remove(key.getKeyList());
    }
  }

  private KeyList toKey(CompositeKey aKey) {
    KeyList key = new KeyList(this);
    key.addAll(aKey.keys);
    for (Object o : aKey.guards) {
      key.add(new WeakKeyRef(this, o, key, queue));
    }
    return key;
  }

  private GuardKey buildGuardKey(KeyList aKey, CompositeKey aGuard) {
    GuardKey key = new GuardKey(this);
    key.addAll(aGuard.keys);
    for (Object o : aGuard.guards) {
      // These weak references point back to the main key list aKey, so collecting a guard-side
      // object removes the whole map entry.
      key.add(new WeakKeyRef(this, o, aKey, queue));
    }
    return key;
  }
}

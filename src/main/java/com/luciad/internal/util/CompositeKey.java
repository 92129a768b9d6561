/*
 * Collects the parts of a lookup key for WeakKeyMap. Strong parts and guard parts are kept in
 * separate lists, and the map later holds the guard parts only weakly.
 */
package com.luciad.internal.util;

import java.util.ArrayList;

public class CompositeKey {
  ArrayList<Object> keys = new ArrayList<Object>();
  ArrayList<Object> guards = new ArrayList<Object>();

  public CompositeKey() {
  }

  public CompositeKey(Object... aKeys) {
    for (Object k : aKeys) {
      add(k);
    }
  }

  public void add(Object aKey) {
    addTo(aKey, true);
  }

  /**
   * When aStrong is false the object goes to the guards list. A key with the same objects added in
   * a different order or with different strength builds a different map key.
   */
  public void addTo(Object aKey, boolean aStrong) {
    if (aStrong) {
      keys.add(aKey);
    } else {
      guards.add(aKey);
    }
  }

  public void reset() {
    keys.clear();
    guards.clear();
  }

}

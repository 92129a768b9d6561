/*
 * A shared singleton hands out one Integer instance per int value, keeping each in a synchronized
 * Hashtable keyed by its decimal string, so repeated calls with 5 return the same object.
 */
package com.luciad.view.graphics;

import java.util.Hashtable;

class IntegerCache {
  private static IntegerCache INSTANCE = new IntegerCache();

  private void initialize() {
  }

  public static IntegerCache getInstance() {
    return INSTANCE;
  }

  public Integer intern(int i) {
    Object obj = cache.get(Integer.toString(i));
    if (obj != null) {
      return (Integer) obj;
    } else {
      Integer integer = i;
      cache.put(integer.toString(), integer);
      return integer;
    }
  }

  private Hashtable cache;

  {
    cache = new Hashtable();
  }
}

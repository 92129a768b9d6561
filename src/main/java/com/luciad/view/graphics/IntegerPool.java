/*
 * intern looks up the int's decimal string in a Hashtable and stores a new Integer on a miss, so
 * later calls with that value return the stored instance.
 */
package com.luciad.view.graphics;

import java.util.Hashtable;

class IntegerPool {
  private static IntegerPool INSTANCE = new IntegerPool();
  private Hashtable cache = new Hashtable();

  public static IntegerPool getInstance() {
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
}

/*
 * Forwards proceed waits and shutdown to one static IntersectionDemo, which must be assigned
 * before either call.
 */
package com.luciad.internal.intersection.demo;

public class PaintCacheHolder {
  public static final boolean DISABLED = false;

  public static IntersectionDemo cache = null;

  public static void awaitProceed(Object source) {
    cache.waitForProceed(source);
  }

  public static void shutdown() {
    cache.close();
  }
}

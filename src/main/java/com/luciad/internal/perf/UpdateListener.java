package com.luciad.internal.perf;

/**
 * Used internally to signal updates.
 */
public interface UpdateListener {
  /**
   * ViewPerformanceMonitor uses anObject as the notification source.
   */
  public void notifyUpdate(String aName, Object anObject);
}

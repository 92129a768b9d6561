package com.luciad.internal.monitoring;

/**
 * Defines methods of a JMX performance monitor MBean to provide monitored data as attributes.
 */
public interface ILinPerformanceMonitorMBean {
  /**
   * Returns the obtained timing value.
   * @return the obtained timing value, in milliseconds.
   */
  long getTiming();

  /**
   * Returns a description of the obtained timing value.
   * @return a description of the obtained timing value.
   */
  String getTimingDescription();
}

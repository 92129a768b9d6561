package com.luciad.internal.monitoring;

/**
 * Definition of a JMX performance monitor MBean to be attached to an ILcdView implementation.
 */

public interface TLinViewPerformanceMonitorMBean {

  long getAverageUpdateDuration();

  long getAverageLabelUpdateDuration();

  /**
   * Updates per second over the statistics window; 0 when there were no recent updates.
   */
  double getFrameRate();

  long getPeakUpdateDuration();

  long getPeakLabelUpdateDuration();

  /**
   * Controls whether view update notifications are sent; off by default.
   */
  void setEnableNotifications(boolean aEnableNotifications);

  boolean isEnableNotifications();

}

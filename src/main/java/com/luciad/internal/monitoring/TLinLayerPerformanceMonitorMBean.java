package com.luciad.internal.monitoring;

/**
 * The definition of a JMX performance monitor MBean to be attached to a layer.
 */
public interface TLinLayerPerformanceMonitorMBean {

  /**
   * Each attribute covers one layer mode; the average and the peak use the same one-second window.
   */
  long getAllBodiesUpdateDuration();

  long getAllLabelsUpdateDuration();

  long getSelectionBodiesHandlesUpdateDuration();

  long getSelectionBodiesHandlesLabelsUpdateDuration();

  long getAllBodiesPeakUpdateDuration();

  long getAllLabelsPeakUpdateDuration();

  long getSelectionBodiesHandlesPeakUpdateDuration();

  long getSelectionBodiesHandlesLabelsPeakUpdateDuration();

}

package com.luciad.internal.monitoring;

/**
 * Implementation of a JMX performance monitor MBean to be attached to a layer.
 * The bean records the time needed by synchronous updates of an associated layer,
 * and computes some average and peak values for easy interpretation.
 */
public class TLinLayerPerformanceMonitor implements TLinLayerPerformanceMonitorMBean {

  private long totalDuration;
  private TLinUpdateTimeStatistics allBodiesStatistics = new TLinUpdateTimeStatistics();
  private TLinUpdateTimeStatistics allLabelsStatistics = new TLinUpdateTimeStatistics();
  private TLinUpdateTimeStatistics selectionBodiesHandlesStatistics = new TLinUpdateTimeStatistics();
  private TLinUpdateTimeStatistics selectionBodiesHandlesLabelsStatistics = new TLinUpdateTimeStatistics();

  public TLinLayerPerformanceMonitor() {
  }

  /**
   * aStartTime must use the System.currentTimeMillis clock, because reads prune the statistics
   * against that clock.
   */
  public void setLayerUpdateInfo(int aMode, long aStartTime, long aDuration) {
    // Starts at 8 so that modes without bit 1 map to 8..15 and modes with it map to 0..7. For
    // example, 0x5 gives 1, 0x11 gives 4, 0xC gives 11 and 0x1C gives 15.
    int mode_index = 8;
    // the mode is the logical OR of a combination of mode bits;
    // each bit contributes to an index that selects the statistics to update.
    if ((aMode & 1) != 0) mode_index = 0;
    if ((aMode & 4) != 0) mode_index++;
    if ((aMode & 8) != 0) mode_index += 2;
    if ((aMode & 0x10) != 0 || (aMode & 0x20) != 0) mode_index += 4;

    // Every update is summed here, including modes the switch does not record, and the total is
    // never reset.
    totalDuration += aDuration;
    // after the update of a synchronous layer,
    // the update duration is recorded according to the current mode of the layer.
    switch (mode_index) {
      case 1:
        allBodiesStatistics.addTimeInterval(aStartTime, aDuration);
        break;
      case 4:
        allLabelsStatistics.addTimeInterval(aStartTime, aDuration);
        break;
      case 11:
        selectionBodiesHandlesStatistics.addTimeInterval(aStartTime, aDuration);
        break;
      case 15:
        selectionBodiesHandlesLabelsStatistics.addTimeInterval(aStartTime, aDuration);
        break;
      case 8:
      case 9:
      default:
        // other modes are not recorded
        break;
    }
  }

  // returns the sum of all updates durations recorded by the layer.
  public long getTotalDuration() {
    return totalDuration;
  }

  @Override
  public long getAllBodiesUpdateDuration() {
    // Averages and peaks cover only updates that started within the last second, and are 0 when
    // there are none.
    return allBodiesStatistics.getAverageDuration();
  }

  @Override
  public long getAllLabelsUpdateDuration() {
    return allLabelsStatistics.getAverageDuration();
  }

  @Override
  public long getSelectionBodiesHandlesUpdateDuration() {
    return selectionBodiesHandlesStatistics.getAverageDuration();
  }

  @Override
  public long getSelectionBodiesHandlesLabelsUpdateDuration() {
    return selectionBodiesHandlesLabelsStatistics.getAverageDuration();
  }

  @Override
  public long getAllBodiesPeakUpdateDuration() {
    return allBodiesStatistics.getPeakDuration();
  }

  @Override
  public long getAllLabelsPeakUpdateDuration() {
    return allLabelsStatistics.getPeakDuration();
  }

  @Override
  public long getSelectionBodiesHandlesPeakUpdateDuration() {
    return selectionBodiesHandlesStatistics.getPeakDuration();
  }

  @Override
  public long getSelectionBodiesHandlesLabelsPeakUpdateDuration() {
    return selectionBodiesHandlesLabelsStatistics.getPeakDuration();
  }

}

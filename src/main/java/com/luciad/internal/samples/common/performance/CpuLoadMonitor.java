package com.luciad.internal.samples.common.performance;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Timer;

/**
 * Monitor the CPU load of the process in which the Java Virtual Machine is running.
 * <p>
 * Every second, the monitor samples the CPU load of the full process.
 * The CPU load is 0 at 0% load, and 1 at maximal load.
 */
public class CpuLoadMonitor
    extends Timer {

  /**
   * These fields are written only by CpuSampleTask on the timer thread.
   */
  double lastSampleTime;
  long lastCpuTime;
  double cpuLoad;

  public CpuLoadMonitor() {
    // A daemon timer, so it does not keep the JVM alive.
    super("CPU load monitor", true);
    // The first run compares against zeroed fields, so the first load value is not a one-second
    // average. From the second run on, each value covers about one second.
    scheduleAtFixedRate(new CpuSampleTask(this), 0L, 1000L);
  }

  /**
   * System time (in seconds) of the last time we checked the CPU load.
   */
  public double getLastSampleTime() {
    // Based on System.nanoTime, whose origin is arbitrary, so only differences between samples are
    // meaningful.
    return lastSampleTime;
  }

  /**
   * Last reported CPU time
   */
  public long getLastCpuTime() {
    return lastCpuTime;
  }

  /**
   * CPU load of the process the Java Virtual Machine is running in, averaged over the last sampling period.
   * Only approximate values should be expected. That is, small fluctuations should be ignored.
   * <p>
   * CPU load is 0 at 0% CPU usage, and 1 at maximal CPU usage.
   */
  public double getCpuLoad() {
    return cpuLoad;
  }

  static long getProcessCpuTime2() {
    OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
    // Without the com.sun extension the CPU time is 0, and the computed load stays at 0.
    if (!(operatingSystemMXBean instanceof com.sun.management.OperatingSystemMXBean)) {
      return 0L;
    }
    return ((com.sun.management.OperatingSystemMXBean) operatingSystemMXBean).getProcessCpuTime();
  }
}

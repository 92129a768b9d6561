/*
 * Timer task that CpuLoadMonitor schedules every 1000 ms; each run stores, on the monitor, the
 * process CPU time used since the previous run divided by the elapsed wall time times the
 * processor count.
 */
package com.luciad.internal.samples.common.performance;

import java.util.TimerTask;

class CpuSampleTask
    extends TimerTask {

  final CpuLoadMonitor monitor;

  CpuSampleTask(CpuLoadMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void run() {
    // CPU utilization
    double currentTime = System.nanoTime() * 1e-9;
    long cpuTime = CpuLoadMonitor.getProcessCpuTime2();
    double dCpuTime = (cpuTime - monitor.lastCpuTime) * 1e-9;
    double dSampleTime = (currentTime - monitor.lastSampleTime);
    monitor.lastSampleTime = currentTime;
    monitor.lastCpuTime = cpuTime;
    // For example, 2 s of CPU time over 1 s on 4 processors gives 2 / (1 * 4) = 0.5.
    monitor.cpuLoad = dCpuTime / (dSampleTime * Runtime.getRuntime().availableProcessors());
  }
}

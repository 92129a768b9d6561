/*
 * Timer task; each run unregisters the MBeans whose owner has been garbage collected.
 */
package com.luciad.util.logging;

import java.util.TimerTask;

class MBeanCleanupTask extends TimerTask {
  @Override
  public void run() {
    TLcdMBeanPerformanceLogHandler.removeStaleEntries();
  }
}

/*
 * Tracks a counted task. start stores the handle returned by bg.a and resets the count. Each
 * advance counts one unit and, at most once per minUpdateInterval milliseconds, passes workDone /
 * totalWork to fProgress.i. stop ends the handle and clears it.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bj;

public class ProgressOperation extends bj {

  private String message;
  private int totalWork = 1;
  private int minUpdateInterval = 666;

  private long startTime;
  private int workDone;
  private bh fProgress;

  public ProgressOperation() {
  }

  public ProgressOperation(String aMessage) {
    message = aMessage;
  }

  public ProgressOperation(String aMessage, int aTotalWork) {
    message = aMessage;
    totalWork = aTotalWork;
  }

  public int getTotalWork() {
    return totalWork;
  }

  public void setTotalWork(int aTotalWork) {
    totalWork = aTotalWork;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String aMessage) {
    message = aMessage;
  }

  public int getMinUpdateInterval() {
    return minUpdateInterval;
  }

  public void setMinUpdateInterval(int aMinUpdateInterval) {
    minUpdateInterval = aMinUpdateInterval;
  }

  public void start() {
    fProgress = bg.a(asListener(), this, message);
    startTime = System.currentTimeMillis();
    workDone = 0;
  }

  public void advance() {
    workDone++;
    long now = System.currentTimeMillis();
    // startTime also serves as the time of the last report. With the default of 666 ms, the first
    // report comes only once more than 666 ms have passed since start. Reaching 3 of 10 units
    // reports 0.3.
    if (fProgress != null && now - startTime > minUpdateInterval) {
      fProgress.i((double) workDone / totalWork, message);
      startTime = now;
    }
  }

  public void stop() {
    if (fProgress != null) {
      fProgress.end();
      // Clearing the handle makes repeated stop calls do nothing, and advance after stop stops
      // reporting.
      fProgress = null;
    }
  }
}

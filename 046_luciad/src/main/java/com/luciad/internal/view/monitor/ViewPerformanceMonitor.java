/*
 * Times each view update by wall clock between beginUpdate and endUpdate, feeds every measured
 * frame into frame statistics, and exposes average, peak and frame-rate figures. The two calls
 * must come in that order, since endUpdate subtracts the start time stored by beginUpdate. When
 * enabled, notifyUpdated sends a JMX notification carrying the last update duration, and
 * sendNotification is overridden to hand delivery to one background thread shared by all monitors,
 * so listeners do not run on the updating thread.
 */
package com.luciad.internal.view.monitor;

import com.luciad.internal.stats.FrameStatistics;
import com.luciad.internal.stats.PerformanceMonitor;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ComponentView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * Keeps track of view update timings and broadcasts them as JMX notifications.
 */
public class ViewPerformanceMonitor extends NotificationBroadcasterSupport implements PerformanceMonitor, PerformanceStats {

  String name;
  private long startTime;
  private long lastUpdateDuration;
  private FrameStatistics statistics;

  /**
   * Shared by all instances; each notification takes the current value and advances it.
   */
  private static long sequenceNumber = 0;

  private boolean enabled;

  public ViewPerformanceMonitor(ILcdView view) {
    if (view instanceof ComponentView) {
      ComponentView view2D = (ComponentView) view;
      if (view2D.getComponent() != null) {
        name = view2D.getComponent().getName();
      }
    }
    // Fallback used when the view is not a ComponentView, has no component, or the component name
    // is empty.
    if (name == null || name.length() == 0) {
      name = "Lightspeed View";
    }

    statistics = new FrameStatistics();
  }

  public long getStartTime() {
    return startTime;
  }

  public long getUpdateDuration() {
    return lastUpdateDuration;
  }

  public void beginUpdate() {
    startTime = System.currentTimeMillis();
  }

  public void endUpdate() {
    // In milliseconds; for example, a start at 1000 and an end at 1016 record a frame of 16.
    lastUpdateDuration = System.currentTimeMillis() - startTime;
    statistics.addFrame(startTime, lastUpdateDuration);
  }

  public String getName() {
    return name;
  }

  @Override
  public long getAverageFrameTime() {
    return statistics.getAverageFrameTime();
  }

  @Override
  public long getPeakFrameTime() {
    return statistics.getPeakFrameTime();
  }

  @Override
  public double getFrameRate() {
    return statistics.getFrameRate();
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public MBeanNotificationInfo[] getNotificationInfo() {
    return new MBeanNotificationInfo[] {
        new MBeanNotificationInfo(
            new String[]{"View updated"},
            Notification.class.getName(),
            "Update time notification")
    };
  }

  public void notifyUpdated(String key, Object data) {
    // The flag starts as false, so nothing is sent until setEnabled(true) is called.
    if (!isEnabled()) {
      return;
    }
    Notification n = new Notification(
        "View updated",
        data,
        sequenceNumber++,
        "View performance monitor");
    // The user data is the duration from the most recent endUpdate, not anything derived from the
    // given data.
    n.setUserData(lastUpdateDuration);
    sendNotification(n);
  }

  @Override
  public void sendNotification(final Notification notification) {
    // Delivery runs on the executor's single thread, so notifications arrive in submission order.
    notificationExecutor.submit(new Runnable() {
      @Override
      public void run() {
        ViewPerformanceMonitor.super.sendNotification(notification);
      }
    });
  }

  private static ExecutorService notificationExecutor = Executors.newSingleThreadExecutor(new NotificationThreadFactory());
}

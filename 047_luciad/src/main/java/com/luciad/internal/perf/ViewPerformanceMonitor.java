package com.luciad.internal.perf;

import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * <p>This class keeps track of the performance metrics for a single view:
 * the frame time and the draw time.</p>
 * <p>The metrics are available through the {@link ViewMetrics} interface, and updates
 * can be broadcast as notifications.</p>
 */
public class ViewPerformanceMonitor extends NotificationBroadcasterSupport implements UpdateListener, ViewMetrics {

  String name;
  private long frameStart;
  private long drawStart;
  private long lastFrameDuration;
  private long lastDrawDuration;

  private SlidingWindowStats frameStats;
  private SlidingWindowStats drawStats;
  /**
   * Static, so all monitors draw from one shared sequence of notification numbers.
   */
  private static long sequenceNumber;

  private boolean notificationsEnabled;
  /**
   * One thread shared by all monitors delivers notifications in submission order, never on the
   * caller's thread.
   */
  private static ExecutorService notifier = Executors.newSingleThreadExecutor(new NotifierThreadFactory());

  public ViewPerformanceMonitor(ILcdView aView) {
    String vid = null;
    // The name comes from the GxyView display name, else the Component name, else "View".
    if (aView instanceof ILcdGXYView) {
      vid = ((ILcdGXYView) aView).getDisplayName();
    } else if (aView instanceof Component) {
      vid = ((Component) aView).getName();
    }
    if (vid == null || vid.length() == 0) {
      vid = "View";
    }

    // For example, "Map:1" becomes "Map_1", so the name holds no colon.
    vid = vid.replace(':', '_');
    name = vid;

    this.frameStats = new SlidingWindowStats();
    this.drawStats = new SlidingWindowStats();
  }

  public long getFrameStart() {
    return frameStart;
  }

  public long getDrawStart() {
    return drawStart;
  }

  public long getLastFrameDuration() {
    return lastFrameDuration;
  }

  public long getLastDrawDuration() {
    return lastDrawDuration;
  }

  public void beginFrame() {
    frameStart = System.currentTimeMillis();
  }

  /**
   * Must follow beginFrame. Until then frameStart is 0 and the duration would be the whole clock
   * value.
   */
  public void endFrame() {
    lastFrameDuration = System.currentTimeMillis() - frameStart;
    // The sample is stamped with the frame's start, which getRate relies on to compute the span.
    this.frameStats.addSample(frameStart, lastFrameDuration);
  }

  public void beginDraw() {
    drawStart = System.currentTimeMillis();
  }

  public void endDraw() {
    lastDrawDuration = System.currentTimeMillis() - drawStart;
    this.drawStats.addSample(drawStart, lastDrawDuration);
  }

  public String getName() {
    return name;
  }

  /**
   * Return the current average number of msecs it takes to render a frame, over the recent sliding window.
   */
  @Override
  public long getFrameAverage() {
    return frameStats.getAverage();
  }

  @Override
  public double getFrameRate() {
    return frameStats.getRate();
  }

  /**
   * Return the current average number of msecs it takes to draw a frame, over the recent sliding window.
   */
  @Override
  public long getDrawAverage() {
    return drawStats.getAverage();
  }

  /**
   * Return the current max frame time in msecs within the recent sliding window.
   */
  @Override
  public long getFramePeak() {
    return frameStats.getMax();
  }

  /**
   * Return the current max draw time in msecs within the recent sliding window.
   */
  @Override
  public long getDrawPeak() {
    return drawStats.getMax();
  }

  @Override
  public void setNotificationsEnabled(boolean aBoolean) {
    notificationsEnabled = aBoolean;
  }

  @Override
  public boolean isNotificationsEnabled() {
    return notificationsEnabled;
  }

  @Override
  public MBeanNotificationInfo[] getNotificationInfo() {
    return new MBeanNotificationInfo[] {new MBeanNotificationInfo(
        new String[] {"View updated"}, Notification.class.getName(), "Update time notification")};
  }

  // implementation of UpdateListener

  @Override
  public void notifyUpdate(String aName, Object anObject) {
    // Off by default, because notificationsEnabled starts false.
    if (!isNotificationsEnabled()) {
      return;
    }

    // aName is not used. The user data is the last frame duration in milliseconds.
    Notification notification
        = new Notification("View updated", anObject, sequenceNumber++, "View performance monitor");
    notification.setUserData(lastFrameDuration);
    sendNotification(notification);
  }

  // overrides NotificationBroadcasterSupport; notifications are sent on a separate thread

  @Override
  public void sendNotification(final Notification notification) {
    notifier.submit(() -> {
      // Calling super delivers the notification. Calling this override again would only resubmit
      // the task.
      ViewPerformanceMonitor.super.sendNotification(notification);
    });
  }
}

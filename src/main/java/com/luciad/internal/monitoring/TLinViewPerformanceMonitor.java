/*
 * Times view repaints and label painting through started/finished call pairs, storing the last
 * duration of each. Each finished interval also goes into its own TLinUpdateTimeStatistics, which
 * keeps a one-second window. The MBean attributes read averages, peaks and the frame rate from
 * those windows. Each finished call must follow its started call, because a single start field per
 * kind is overwritten by any newer start. When enabled, "View updated" notifications carrying the
 * last update duration are delivered asynchronously on one executor shared by all monitors.
 */
package com.luciad.internal.monitoring;

import com.luciad.view.ILcdView;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import java.awt.Component;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * Implementation of a JMX performance monitor MBean to be attached to an ILcdView subclass.
 * The bean records the time needed by the overall update process, and the duration of the associated layers painters actions.
 */
public class TLinViewPerformanceMonitor extends NotificationBroadcasterSupport implements ILinNotificationEmitter, TLinViewPerformanceMonitorMBean {


  /**
   * Derived once in the constructor, for example a view named "Main:2D" becomes "Main_2D".
   */
  String name;

  private long updateStartTime;
  private long labelPainterStartTime;
  private long updateDuration;
  private long labelUpdateDuration;

  private TLinUpdateTimeStatistics updateStatistics;
  private TLinUpdateTimeStatistics labelUpdateStatistics;


  public TLinViewPerformanceMonitor(ILcdView aView) {
    String view_name = null;
    // A TLcdGXYViewJPanel contributes its display name; any other Component falls back to its
    // component name.
    if (aView instanceof TLcdGXYViewJPanel) {
      view_name = ((TLcdGXYViewJPanel)aView).getDisplayName();
    } else
    if (aView instanceof Component) {
      view_name = ((Component)aView).getName();
    } // else we need a better idea of the view name...
    // Null or empty names, including views that are not Components, all become "View".
    if (view_name == null || view_name.length() == 0) {
      view_name = "View";
    }
    // colons have a special meaning in JMX object names, so they are replaced
    name = view_name.replace(':', '_');

    updateStatistics = new TLinUpdateTimeStatistics();
    labelUpdateStatistics = new TLinUpdateTimeStatistics();
  }

  public long getViewUpdateStartTime() {
    return updateStartTime;
  }

  public long getViewLabelPainterStartTime() {
    return labelPainterStartTime;
  }

  public long getViewUpdateDuration() {
    return updateDuration;
  }

  public long getViewLabelUpdateDuration() {
    return labelUpdateDuration;
  }

  public void viewUpdateStarted() {
    updateStartTime = System.currentTimeMillis();
  }

  public void viewUpdateFinished() {
    // For example, a start at 5000 and a finish at 5040 gives 40 ms, and the interval (5000, 40)
    // is added to the window.
    updateDuration = (System.currentTimeMillis() - updateStartTime);
    updateStatistics.addTimeInterval(updateStartTime, updateDuration);
  }

  public void viewLabelPainterStarted() {
    labelPainterStartTime = System.currentTimeMillis();
  }

  public void viewLabelPainterFinished() {
    labelUpdateDuration = (System.currentTimeMillis() - labelPainterStartTime);
    // Same pattern as view updates, but label timings go to their own statistics so the two
    // averages never mix.
    labelUpdateStatistics.addTimeInterval(labelPainterStartTime, labelUpdateDuration);
  }

  public String getName() {
    return name;
  }

  @Override
  public long getAverageUpdateDuration() {
    return updateStatistics.getAverageDuration();
  }

  @Override
  public double getFrameRate() {
    // Updates per second in the window: for starts at 0, 300 and 600 with the last lasting 40 ms,
    // the rate is 3000 / 640, about 4.69.
    return updateStatistics.getRate();
  }

  @Override
  public long getAverageLabelUpdateDuration() {
    return labelUpdateStatistics.getAverageDuration();
  }

  @Override
  public long getPeakUpdateDuration() {
    return updateStatistics.getPeakDuration();
  }

  @Override
  public long getPeakLabelUpdateDuration() {
    return labelUpdateStatistics.getPeakDuration();
  }

  //--------------------------------------------------------------------------
  // MBean notification implementation

  private static long notificationSequence;
  /**
   * Off by default, so sendNotification(String, Object) drops every message until the MBean
   * attribute enables it.
   */
  private boolean enableNotifications;

  /**
   * Static, so every monitor queues on one thread; the thread is a daemon so it does not keep the
   * JVM alive.
   */
  private static ExecutorService notificationExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.setDaemon(true);
      return thread;
    }
  });

  @Override
  public void setEnableNotifications(boolean aEnableNotifications) {
    enableNotifications = aEnableNotifications;
  }

  @Override
  public boolean isEnableNotifications() {
    return enableNotifications;
  }

  @Override
  public MBeanNotificationInfo[] getNotificationInfo() {
    // The single advertised type must match the type string used when building notifications
    // below.
    return new MBeanNotificationInfo[] {
        new MBeanNotificationInfo(new String[] { "View updated" }, Notification.class.getName(), "Update time notification")
    };
  }


  @Override
  public void sendNotification(String aMessage, Object aObjectName) {
    if (!isEnableNotifications()) {
      return;
    }
    // The sequence counter is static, so numbers increase across all monitors; the user data is
    // the latest updateDuration, boxed.
    Notification notification = new Notification("View updated",
                                                 aObjectName,
                                                 notificationSequence++,
                                                 "View performance monitor");
    notification.setUserData(updateDuration);
    // Goes through the override below, so this path is also delivered asynchronously.
    sendNotification(notification);
  }

  @Override
  public void sendNotification(Notification aNotification) {
    final Notification notif = aNotification;

    // notifications are delivered on a single low priority daemon thread,
    // so the caller is not blocked by the listeners.
    notificationExecutor.submit(new Runnable() {
      @Override
      public void run() {
        // The super call does the actual delivery to listeners; calling the overridden method
        // instead would resubmit the task forever.
        TLinViewPerformanceMonitor.super.sendNotification(notif);
      }
    });
  }
  
}

/*
 * Shows the current time as text and refreshes it from a Swing timer. The timer is started in the
 * constructor and again whenever the label is added to a displayed hierarchy. It is stopped when
 * the label is removed from that hierarchy, and every tick formats the current date with the
 * label's format.
 */
package com.luciad.internal.lucy.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label that shows the current time, updated every second. By default it shows the local time;
 * with {@link #ZULU_FORMAT} it shows the UTC (Zulu) time.
 */
public class TimeLabel extends JLabel {

  /**
   * Shows the time of day in UTC, followed by a Z, e.g. "14:05:09Z".
   */
  public static final DateFormat ZULU_FORMAT = createZuluFormat();

  private static final int UPDATE_INTERVAL_MILLIS = 1000;

  /**
   * Without a time zone set, this format uses the default zone of the JVM, which is the local
   * time.
   */
  private DateFormat format = new SimpleDateFormat("HH:mm:ss");
  private final Timer timer;

  public TimeLabel() {
    // A Swing timer fires its action on the event dispatch thread, so setText is called there.
    timer = new Timer(UPDATE_INTERVAL_MILLIS, e -> updateTime());
    timer.start();
    // Fills the text right away instead of leaving the label empty until the first tick, one
    // second later.
    updateTime();
  }

  /**
   * Sets the format in which the time is shown; a copy of the format is used.
   */
  public void setFormat(DateFormat aFormat) {
    // The shared ZULU_FORMAT is a mutable DateFormat, so the label works on its own copy and later
    // changes to the passed format do not reach it.
    format = (DateFormat) aFormat.clone();
    updateTime();
  }

  /**
   * Sets how often the shown time is updated.
   *
   * @param aMillis the time between two updates, in milliseconds
   */
  public void setUpdateInterval(int aMillis) {
    // The new delay applies from the next tick on.
    timer.setDelay(aMillis);
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // Refreshes before restarting, so a label shown again does not display a stale time for up to
    // one interval.
    updateTime();
    timer.start();
  }

  @Override
  public void removeNotify() {
    // Stopping here keeps a label that is no longer displayed from updating every second.
    timer.stop();
    super.removeNotify();
  }

  private void updateTime() {
    setText(format.format(new Date()));
  }

  private static DateFormat createZuluFormat() {
    SimpleDateFormat zulu = new SimpleDateFormat("HH:mm:ss'Z'");
    zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
    return zulu;
  }
}

package com.luciad.internal.lucy.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.Timer;

import com.luciad.internal.lucy.text.UpperCaseFormat;

/**
 * <p>Label that displays (and updates every second) the text of the format.</p>
 */
public class ClockLabel extends JLabel {

  public static final Format DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm");
  public static final Format ZULU_FORMAT = new UpperCaseFormat(createZuluDateFormat());

  private Format format;
  private Date date;
  private Timer timer;

  private static SimpleDateFormat createZuluDateFormat() {
    SimpleDateFormat zulu = new SimpleDateFormat("ddHHmm'Z'MMMyyyy");
    zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
    return zulu;
  }

  /**
   * Constructs a clock label.
   */
  public ClockLabel() {
    this.format = DATE_TIME_FORMAT;
    this.date = new Date();

    setMinimumSize(new Dimension(50, 10));

    // Force textual representation
    updateText();

    // Start up timer to refresh display every second
    this.timer = new Timer(1000, new ClockUpdateAction(this));
    this.timer.setRepeats(true);
    this.timer.start();
  }

  /**
   * <p>Returns the time interval in millis between the clock updates.</p>
   *
   * @return the update interval.
   */
  public int getUpdateInterval() {
    return this.timer.getDelay();
  }

  /**
   * <p>Sets the time interval in millis between the clock updates.</p>
   *
   * @param aTimeInMillis  the time interval between the clock updates.
   */
  public void setUpdateInterval( int aTimeInMillis ) {
    this.timer.setDelay( aTimeInMillis );
  }

  private void updateText() {
    // One Date instance is reused for every tick.
    date.setTime(System.currentTimeMillis());
    String new_text = format.format(date);
    // Text is replaced only when it differs. With the minute-resolution default format that
    // happens once a minute, although the timer ticks every second.
    if (new_text != null && !new_text.equals(getText())) {
      setText(new_text);
    }
  }

  /**
   * <p>Returns the format for displaying the moment in time.</p>
   *
   * @return the format for displaying the moment in time
   */
  public Format getFormat() {
    return format;
  }

  /**
   * <p>Sets the format for displaying the moment in time.</p>
   *
   * @param aFormat the format for displaying the moment in time
   */
  public void setFormat(Format aFormat) {
    this.format = aFormat;
    updateText();
  }

  public void dispose() {
    // Updates stop for good: nothing in this class restarts the timer, and setUpdateInterval only
    // changes its delay.
    this.timer.stop();
  }

  private static class ClockUpdateAction extends AbstractAction {

    private WeakReference<ClockLabel> timeLabelRef;

    /**
     * <p>Constructs a time label action.</p>
     *
     * @param aTimeLabel the clock label to update.
     */
    public ClockUpdateAction(ClockLabel aTimeLabel) {
      // The running timer keeps this action reachable but not the label. Once the label is garbage
      // collected, the next tick stops the timer.
      this.timeLabelRef = new WeakReference<ClockLabel>(aTimeLabel);
    }

    public void actionPerformed(ActionEvent e) {
      ClockLabel time_label = timeLabelRef.get();
      if (time_label == null) {
        // Label is GC-ed, stop the timer
        Timer timer = (Timer) e.getSource();
        timer.removeActionListener(this);
        timer.stop();
      } else {
        time_label.updateText();
      }
    }
  }

}

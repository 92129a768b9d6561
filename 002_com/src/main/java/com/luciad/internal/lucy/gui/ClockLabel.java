package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.format2.UpperCaseFormat;

import java.awt.Dimension;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A JLabel that shows the current time. 
 * The time is updated automatically once a second. Call dispose to release resources.
 */
public class ClockLabel extends JLabel {

  /**
   * Shared by all labels. SimpleDateFormat is not thread-safe, so use these from one thread, such
   * as the event thread.
   */
  public final static Format DEFAULT_FORMAT = new SimpleDateFormat( "dd MMM yyyy HH:mm" );
  public final static Format ZULU_FORMAT = new UpperCaseFormat( createZuluDateFormat() );

  private static SimpleDateFormat createZuluDateFormat() {
    SimpleDateFormat zulu = new SimpleDateFormat( "ddHHmm\'Z\'MMMyyyy" );
    zulu.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
    return zulu;
  }

  private Format format = DEFAULT_FORMAT;
  /**
   * One Date is reused on every tick instead of allocating a new one.
   */
  private Date now = new Date();
  private Timer timer;

  /**
   * Constructor.
   */
  public ClockLabel() {
    super();
    setMinimumSize( new Dimension( 50, 10 ) );
    updateText();
    // The action holds the label only weakly, so the running timer alone does not keep the label
    // alive.
    timer = new Timer( 1000, new ClockTickAction( this ) );
    timer.setRepeats( true );
    timer.start();
  }

  /**
   * See setUpdateInterval.
   */
  public int getUpdateInterval() {
    return timer.getDelay();
  }

  /**
   * The interval in milliseconds how often this label should be updated.
   * Defaults to 1000ms (1s).
   */
  public void setUpdateInterval( int interval ) {
    timer.setDelay( interval );
  }

  final void updateText() {
    now.setTime( System.currentTimeMillis() );
    String s = format.format( now );
    if (s != null) {
      // Skips setText when unchanged. With a minute format, the text changes once a minute
      // although ticks come each second.
      if (!s.equals(getText())) {
        setText( s );
      }
    }
  }

  /**
   * The format used to render the time.
   */
  public Format getFormat() {
    return format;
  }

  /**
   * The format used to render the time.
   */
  public void setFormat( Format format ) {
    // The format must be non-null, because it is used at once.
    this.format = format;
    updateText();
  }

  /**
   * Stops the looping timer.
   */
  public void dispose() {
    timer.stop();
  }
}

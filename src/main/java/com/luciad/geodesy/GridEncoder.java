/*
 * Base for geoid converters that report progress: status listeners live in one
 * TLcdStatusEventSupport, and subclasses send events through fireStatusEvent. It also formats
 * elapsed milliseconds as text.
 */
package com.luciad.geodesy;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.util.Date;

abstract class GridEncoder implements GeoidConverter, ILcdStatusSource {

  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  void fireStatusEvent(TLcdStatusEvent aStatusEvent) {
    fStatusEventSupport.fireStatusEvent(aStatusEvent);
  }

  /**
   * Splits milliseconds into whole hours, minutes and seconds, each padded to two digits; for
   * example 3723500 gives h=1, m=2, s=3 and "01h 02m 03s".
   */
  static String formatDuration(long aTime) {
    long h = aTime / 1000L / 60L / 60L;
    long m = (aTime - h * 1000L * 60L * 60L) / 1000L / 60L;
    long s = (aTime - h * 1000L * 60L * 60L - m * 1000L * 60L) / 1000L;
    // The fields are read back from a Date, which rolls hours of 24 or more into the day, so only
    // the remainder shows.
    Date aDate = new Date(0, 0, 0, (int) h, (int) m, (int) s);

    StringBuffer string_buffer = new StringBuffer();
    int number;

    // append the hours
    number = aDate.getHours();
    if (number < 10) {
      string_buffer.append(0);
    }
    string_buffer.append(number);
    string_buffer.append("h ");
    // append the minutes
    number = aDate.getMinutes();
    if (number < 10) {
      string_buffer.append(0);
    }
    string_buffer.append(number);
    string_buffer.append("m ");

    // append the seconds
    number = aDate.getSeconds();
    if (number < 10) {
      string_buffer.append(0);
    }
    string_buffer.append(number);
    string_buffer.append("s");

    return string_buffer.toString();
  }

}

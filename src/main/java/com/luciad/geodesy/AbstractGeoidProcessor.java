/*
 * Base for geoid grid writers that report progress: listener registration goes through one
 * StatusSupport, and subclasses send events through getStatusListener. formatDuration renders a
 * millisecond count as zero-padded hours, minutes and seconds.
 */
package com.luciad.geodesy;

import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;

import java.util.Date;

abstract class AbstractGeoidProcessor implements GeoidGridWriter, StatusSource {

  private StatusSupport fStatusEventSupport = new StatusSupport<>();

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  StatusListener getStatusListener() {
    return fStatusEventSupport.asListener();
  }

  /**
   * Example: 3725000 ms gives hours 1, minutes (3725000 - 3600000) / 60000 = 2 and seconds 5,
   * printed "01h 02m 05s". Because the values pass through a Date, hours of 24 or more roll into
   * the day, so 25 hours prints as "01h".
   */
  static String formatDuration(long duration) {
    long second = duration / 1000;
    long hours = second / 60 / 60;
    long min = (duration - hours * 1000 * 60 * 60) / 1000 / 60;
    second = (duration - hours * 1000 * 60 * 60 - min * 1000 * 60) / 1000;
    Date d = new Date(0, 0, 0, (int) hours, (int) min, (int) second);
    StringBuilder sb = new StringBuilder();
    int temp = d.getHours();
    if (temp < 10) {
      sb.append(0);
    }
    sb.append(temp);
    sb.append("h ");
    temp = d.getMinutes();
    if (temp < 10) {
      sb.append(0);
    }
    sb.append(temp);
    sb.append("m ");
    temp = d.getSeconds();
    if (temp < 10) {
      sb.append(0);
    }
    sb.append(temp);
    sb.append("s");
    return sb.toString();
  }


}

/*
 * Defines a time-bounded shape that gives start, end and middle values at a given date, along with
 * its begin and end times as long values.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.Date;

interface TimeAwareShape extends ILcdTimeBounded {

    public void setTimeAndStyle(Date aStartTime, ILcd3DEditablePoint aStyle);
  public double getStartValueAt(Date aDate);
  public double getEndValueAt(Date aDate);
  public double getMidValueAt(Date aDate);
  public long getBeginTime();
  public long getEndTime();
}

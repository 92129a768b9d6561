/*
 * Describes one time period with a frame string, begin and end time positions, and a time
 * resolution duration; TLcdWCSTimeSequence keeps these in its period list. Each field is set and
 * read independently, so nothing checks that begin comes before end or that any field is present.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.temporal.ILcdGML3TimeDuration;
import com.luciad.format.gml3.model.temporal.ILcdGML3TimePosition;

public class TLcdWCSTimePeriod {

  private String frame;

  private ILcdGML3TimePosition beginPosition;

  private ILcdGML3TimePosition endPosition;

  private ILcdGML3TimeDuration timeResolution;

  public String getFrame() {
    return frame;
  }

  public void setFrame(String aFrame) {
    frame = aFrame;
  }

  public ILcdGML3TimePosition getBeginPosition() {
    return beginPosition;
  }

  public void setBeginPosition(ILcdGML3TimePosition aBeginPosition) {
    beginPosition = aBeginPosition;
  }

  public ILcdGML3TimePosition getEndPosition() {
    return endPosition;
  }

  public void setEndPosition(ILcdGML3TimePosition aEndPosition) {
    endPosition = aEndPosition;
  }

  public ILcdGML3TimeDuration getTimeResolution() {
    return timeResolution;
  }

  public void setTimeResolution(ILcdGML3TimeDuration aTimeResolution) {
    timeResolution = aTimeResolution;
  }
}

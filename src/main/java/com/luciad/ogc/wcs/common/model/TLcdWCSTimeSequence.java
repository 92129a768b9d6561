/*
 * Represents a time sequence as two independent ordered lists, one of single time positions and
 * one of time periods. Each list keeps its own insertion order, but the relative order between
 * positions and periods is not recorded. Each list has add, count, remove-by-index and
 * get-by-index methods.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.temporal.ILcdGML3TimePosition;

import java.util.Vector;

public class TLcdWCSTimeSequence {

  private Vector/*ILcdGML3TimePosition*/ timePositions = new Vector();

  public void addTimePosition(ILcdGML3TimePosition aTimePosition) {
    timePositions.addElement(aTimePosition);
  }

  public int getTimePositionCount() {
    return timePositions.size();
  }

  public void removeTimePosition(int aIndex) {
    timePositions.removeElementAt(aIndex);
  }

  public ILcdGML3TimePosition getTimePosition(int aIndex) {
    return (ILcdGML3TimePosition) timePositions.elementAt(aIndex);
  }

  /**
   * As with positions, periods are appended at the end and reached by a 0-based index. Removal
   * shifts later periods down, and an index outside 0 to getTimePeriodCount()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  private Vector/*TLcdWCSTimePeriod*/ timePeriods = new Vector();

  public void addTimePeriod(TLcdWCSTimePeriod aTimePeriod) {
    timePeriods.addElement(aTimePeriod);
  }

  public int getTimePeriodCount() {
    return timePeriods.size();
  }

  public void removeTimePeriod(int aIndex) {
    timePeriods.removeElementAt(aIndex);
  }

  public TLcdWCSTimePeriod getTimePeriod(int aIndex) {
    return (TLcdWCSTimePeriod) timePeriods.elementAt(aIndex);
  }
}

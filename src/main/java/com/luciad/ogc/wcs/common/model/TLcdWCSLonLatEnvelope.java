/*
 * Adds an ordered list of GML time positions to the inherited envelope members. Positions are
 * appended, counted, removed and read by 0-based index.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.temporal.ILcdGML3TimePosition;

import java.util.Vector;

/**
 * WCS Coverage Offering Brief lonLatEnvelope element.
 *
 */
public class TLcdWCSLonLatEnvelope extends TLcdWCSLonLatEnvelopeBase {
  /**
   * This is a raw Vector filled only by addTimePosition, so the cast in getTimePosition cannot
   * fail; removal shifts later positions down one index.
   */
  private Vector timePositions = new Vector();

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
}

/*
 * Ordered list of axis subsets for a GetCoverage range subset, backed by a Vector; index access
 * follows insertion order.
 */
package com.luciad.internal.ogc.wcs.common.model;

import java.util.Vector;

public class RangeSubset {
  private Vector axisSubsets = new Vector();

  public void addAxisSubset(AxisSubset aAxisSubset) {
    axisSubsets.addElement(aAxisSubset);
  }

  public int getAxisSubsetCount() {
    return axisSubsets.size();
  }

  /**
   * Removing an entry shifts the later indices down by one, and an out-of-range index throws
   * ArrayIndexOutOfBoundsException.
   */
  public void removeAxisSubset(int aIndex) {
    axisSubsets.removeElementAt(aIndex);
  }

  public AxisSubset getAxisSubset(int aIndex) {
    return (AxisSubset) axisSubsets.elementAt(aIndex);
  }
}

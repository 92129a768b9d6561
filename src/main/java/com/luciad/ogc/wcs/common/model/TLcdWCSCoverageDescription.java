/*
 * Pairs update sequence and version strings with an ordered list of full coverage offerings, each
 * reached by its position in insertion order.
 */
package com.luciad.ogc.wcs.common.model;

import java.util.Vector;

/**
 * Holds a list of <code>TLcdWCSCoverageOffering</code> objects.
 */
public class TLcdWCSCoverageDescription {
  private String updateSequence;
  private String version;
  //Elements
  private Vector/*TLcdWCSCoverageOffering*/ coverageOfferings = new Vector/*TLcdWCSCoverageOffering*/();

  public String getUpdateSequence() {
    return updateSequence;
  }

  public void setUpdateSequence(String aUpdateSequence) {
    updateSequence = aUpdateSequence;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  public void addCoverageOffering(TLcdWCSCoverageOffering aCoverageOffering) {
    coverageOfferings.addElement(aCoverageOffering);
  }

  public int getCoverageOfferingCount() {
    return coverageOfferings.size();
  }

  /**
   * Removal shifts later offerings down one index; valid indices run from 0 to
   * getCoverageOfferingCount()-1, and any other index throws ArrayIndexOutOfBoundsException.
   */
  public void removeCoverageOffering(int aIndex) {
    coverageOfferings.removeElementAt(aIndex);
  }

  public TLcdWCSCoverageOffering getCoverageOffering(int aIndex) {
    // The cast cannot fail, since only addCoverageOffering puts elements into the list.
    return (TLcdWCSCoverageOffering) coverageOfferings.elementAt(aIndex);
  }
}

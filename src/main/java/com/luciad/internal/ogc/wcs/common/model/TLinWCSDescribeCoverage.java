/*
 * Parameters of a DescribeCoverage request: service, version and an ordered list of coverage
 * names. Names are appended with addCoverage and then read or removed by index in insertion order,
 * and duplicates are kept.
 */
package com.luciad.internal.ogc.wcs.common.model;

import java.util.Vector;

public class TLinWCSDescribeCoverage {
  private String service;

  public String getService() {
    return service;
  }

  public void setService(String aService) {
    service = aService;
  }

  private String fVersion;

  public String getVersion() {
    return fVersion;
  }

  public void setVersion(String aVersion) {
    fVersion = aVersion;
  }

  private Vector coverages = new Vector();

  public void addCoverage(String aCoverage) {
    coverages.addElement(aCoverage);
  }

  public int getCoverageCount() {
    return coverages.size();
  }

  /**
   * Removing an entry shifts the later indices down by one, and an out-of-range index throws
   * ArrayIndexOutOfBoundsException.
   */
  public void removeCoverage(int aIndex) {
    coverages.removeElementAt(aIndex);
  }

  public String getCoverage(int aIndex) {
    return (String) coverages.elementAt(aIndex);
  }

}

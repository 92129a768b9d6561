/*
 * Extends x with two more values, one of type s and one of type a, each read and replaced by plain
 * getter and setter pairs.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import com.luciad.format.gml3.b.b.a;
import com.luciad.format.gml3.b.d.s;
import com.luciad.ogc.wcs.coverage.x;

public class ServiceMetadata extends x {

  private s coverageMetadata;
  private a rangeInfo;

  public s getCoverageMetadata() {
    return coverageMetadata;
  }

  public void setCoverageMetadata(s aCoverageMetadata) {
    coverageMetadata = aCoverageMetadata;
  }

  public a getRangeInfo() {
    return rangeInfo;
  }

  public void setRangeInfo(a aRangeInfo) {
    rangeInfo = aRangeInfo;
  }
}

/*
 * Extends the shared coverage description base with a GML coverage domain and a GML range set,
 * each stored by reference and null until set.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import com.luciad.format.gml3.model.coverage.CoverageDomain;
import com.luciad.format.gml3.model.range.RangeSet;
import com.luciad.ogc.wcs.model.capabilities.CoverageDescriptionBase;

public class CoverageDescription extends CoverageDescriptionBase {

  private CoverageDomain coverageDomain;
  private RangeSet coverageRange;

  public CoverageDomain getCoverageDomain() {
    return coverageDomain;
  }

  public void setCoverageDomain(CoverageDomain coverageDomain) {
    this.coverageDomain = coverageDomain;
  }

  public RangeSet getCoverageRange() {
    return coverageRange;
  }

  public void setCoverageRange(RangeSet coverageRange) {
    this.coverageRange = coverageRange;
  }

}

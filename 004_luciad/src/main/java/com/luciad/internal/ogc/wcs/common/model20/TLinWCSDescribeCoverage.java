/*
 * Data object for a DescribeCoverage request: the inherited request fields plus the list of
 * coverage ids to describe.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWCSDescribeCoverage extends TLinWCSRequestBase {

  /**
   * Index 0 of DescribeCoverageType's declared properties is CoverageId; the getter below casts
   * its value to a list of strings.
   */
  public static final TLcdDataProperty COVERAGE_ID_PROPERTY = TLinWCSDataTypes.DescribeCoverageType.getDeclaredProperties().get(0);

  public TLinWCSDescribeCoverage() {
    this(TLinWCSDataTypes.DescribeCoverageType);
  }

  public TLinWCSDescribeCoverage(TLcdDataType aType) {
    super(aType);
  }

  public List<String> getCoverageId() {
    return (List<String>) getValue(COVERAGE_ID_PROPERTY);
  }
}

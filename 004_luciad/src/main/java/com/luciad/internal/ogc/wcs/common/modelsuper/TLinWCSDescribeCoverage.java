/*
 * A typed view of a WCS DescribeCoverage request: to the inherited request fields it adds the list
 * of requested coverage ids, stored in the property that DescribeCoverageType declares first.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWCSDescribeCoverage extends TLinWCSRequestBase {

  /**
   * Index 0 is CoverageId, the only declared property; resolving it initializes TLinWCSDataTypes
   * if that has not happened yet.
   */
  public static final TLcdDataProperty COVERAGE_ID_PROPERTY = TLinWCSDataTypes.DescribeCoverageType.getDeclaredProperties().get( 0 );

  public TLinWCSDescribeCoverage() {
    this( TLinWCSDataTypes.DescribeCoverageType );
  }

  public TLinWCSDescribeCoverage( TLcdDataType aType ) {
    super( aType );
  }

  @SuppressWarnings("unchecked")
  public List<String> getCoverageId() {
    return (List<String>) getValue( COVERAGE_ID_PROPERTY );
  }

}

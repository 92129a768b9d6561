/*
 * Typed view of a DescribeCoverageType request. Its own property is a list of coverage ids. The
 * service, version and Extension properties come from RequestBaseType, whose instance class is the
 * superclass Description.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Java representation of the WCS DescribeCoverageType.
 */
public class DescribeCoverage
  extends Description {

  /**
   * Index 0 is the only property declared directly on DescribeCoverageType; inherited properties
   * are not counted here.
   */
  public static final TLcdDataProperty coverageIdProperty = WcsDataTypes.describeCoverageType.getDeclaredProperties().get( 0 );

  /**
   * Default constructor
   */
  public DescribeCoverage() {
    this( WcsDataTypes.describeCoverageType );
  }

  /**
   * Constructor
   */
  public DescribeCoverage( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * CoverageId is a non-nullable LIST of strings; ids are cast unchecked and no setter exists.
   */
  @SuppressWarnings( "unchecked" )
  public List<String> getCoverageId() {
    return (List<String>)getValue( coverageIdProperty );
  }

}

/*
 * Typed view over a CoverageOfferingsType object holding the service metadata and the list of
 * offered coverages. Both are read through handles picked by position from the type declared in
 * WcsDataTypes.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Java representation of the WCS CoverageOfferingsType.
 */
public class CoverageOfferings
  extends TLcdDataObject {

  /**
   * Index 0 is ServiceMetadata, which is declared non-nullable there, and index 1 is
   * OfferedCoverage, following the order of the addProperty calls.
   */
  public static final TLcdDataProperty serviceMetadataProperty = WcsDataTypes.coverageOfferingsType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty offeredCoverageProperty = WcsDataTypes.coverageOfferingsType.getDeclaredProperties().get( 1 );

  /**
   * Default constructor
   */
  public CoverageOfferings() {
    this( WcsDataTypes.coverageOfferingsType );
  }

  /**
   * Constructor
   */
  public CoverageOfferings( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * ServiceMetadataType's instance class is SupportedFormats, hence the cast.
   */
  public SupportedFormats getServiceMetadata() {
    return (SupportedFormats)getValue( serviceMetadataProperty );
  }

  public void setServiceMetadata( SupportedFormats aServiceMetadata ) {
    setValue( serviceMetadataProperty, aServiceMetadata );
  }

  /**
   * OfferedCoverageType is bound to Domain, so each list entry is cast to that class.
   */
  @SuppressWarnings( "unchecked" )
  public List<Domain> getOfferedCoverage() {
    return (List<Domain>)getValue( offeredCoverageProperty );
  }
}

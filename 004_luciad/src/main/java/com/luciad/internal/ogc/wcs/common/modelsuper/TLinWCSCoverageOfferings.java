/*
 * Typed view over a coverage offerings data object. It pairs the service metadata, declared
 * property 0, with a list of offered coverages, declared property 1, both defined by
 * TLinWCSDataTypes.CoverageOfferingsType.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Collection of coverage offerings.
 */
public class TLinWCSCoverageOfferings extends TLcdDataObject {

  public static final TLcdDataProperty
      SERVICE_METADATA_PROPERTY = TLinWCSDataTypes.CoverageOfferingsType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty
      OFFERED_COVERAGE_PROPERTY = TLinWCSDataTypes.CoverageOfferingsType.getDeclaredProperties().get( 1 );

  public TLinWCSCoverageOfferings() {
    this( TLinWCSDataTypes.CoverageOfferingsType );
  }

  public TLinWCSCoverageOfferings( TLcdDataType aType ) {
    super( aType );
  }

  public TLinWCSServiceMetadata getServiceMetadata() {
    return (TLinWCSServiceMetadata) getValue( SERVICE_METADATA_PROPERTY );
  }

  public void setServiceMetadata( TLinWCSServiceMetadata aValue ) {
    setValue( SERVICE_METADATA_PROPERTY, aValue );
  }

  /**
   * Returns the stored list through an unchecked cast. Unlike the metadata, the list has no setter
   * here, so this getter is the only way to reach it.
   */
  @SuppressWarnings("unchecked")
  public List<TLinWCSOfferedCoverage> getOfferedCoverage() {
    return (List<TLinWCSOfferedCoverage>) getValue( OFFERED_COVERAGE_PROPERTY );
  }
}

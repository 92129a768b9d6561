/*
 * Wraps a data object of TLinWCSDataTypes.CoverageDescriptionsType, whose single declared property
 * at index 0 holds the list of TLinWCSCoverageDescription entries.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Collection of coverage descriptions.
 */
public class TLinWCSCoverageDescriptions extends TLcdDataObject{

  public static final TLcdDataProperty
      COVERAGE_DESCRIPTION_PROPERTY = TLinWCSDataTypes.CoverageDescriptionsType.getDeclaredProperties().get( 0 );

  public TLinWCSCoverageDescriptions() {
    this( TLinWCSDataTypes.CoverageDescriptionsType );
  }

  public TLinWCSCoverageDescriptions( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Uses an unchecked cast of the stored value. No setter is declared, so this getter is the only
   * accessor for the list.
   */
  @SuppressWarnings("unchecked")
  public List<TLinWCSCoverageDescription> getCoverageDescription() {
    return (List<TLinWCSCoverageDescription>) getValue( COVERAGE_DESCRIPTION_PROPERTY);
  }

}

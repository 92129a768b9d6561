/*
 * Typed view over a CoverageDescriptionsType object whose single property is a list of
 * CoverageDescription entries, read through a handle at position 0.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Java representation of the WCS CoverageDescriptionsType.
 */
public class CoverageDescriptions
  extends TLcdDataObject {

  public static final TLcdDataProperty coverageDescriptionProperty = WcsDataTypes.coverageDescriptionsType.getDeclaredProperties().get( 0 );

  /**
   * Default constructor
   */
  public CoverageDescriptions() {
    this( WcsDataTypes.coverageDescriptionsType );
  }

  /**
   * Constructor
   */
  public CoverageDescriptions( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Unchecked cast of the only declared LIST property; no setter exists for it.
   */
  @SuppressWarnings( "unchecked" )
  public List<CoverageDescription> getCoverageDescription() {
    return (List<CoverageDescription>)getValue( coverageDescriptionProperty );
  }
}

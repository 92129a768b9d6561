/*
 * Typed view of the abstract DimensionSubsetType, holding the non-nullable Dimension name.
 * DimensionSlice and DimensionTrim extend it, and their types extend this type in WcsDataTypes.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Java representation of the WCS DimensionSubsetType.
 */
public class DimensionSubset
  extends TLcdDataObject {
  /**
   * Index 0 is Dimension, the only property declared on DimensionSubsetType.
   */
  public static final TLcdDataProperty dimensionProperty = WcsDataTypes.dimensionSubsetType.getDeclaredProperties().get( 0 );

  /**
   * Default constructor
   */
  public DimensionSubset() {
    this( WcsDataTypes.dimensionSubsetType );
  }

  /**
   * Constructor
   */
  public DimensionSubset( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Returns the dimension name as a plain string; subclasses reach it through this inherited
   * accessor.
   */
  public String getDimension() {
    return (String)getValue( dimensionProperty );
  }

  public void setDimension( String aDimension ) {
    setValue( dimensionProperty, aDimension );
  }
}

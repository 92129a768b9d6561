/*
 * Typed view of a DimensionSliceType subset that picks one point along a dimension. It adds the
 * SlicePoint string to the Dimension inherited through DimensionSubset.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Java representation of the WCS DimensionSliceType.
 */
public class DimensionSlice
  extends DimensionSubset {

  /**
   * SlicePoint is index 0 because DimensionSliceType declares only this property; Dimension
   * belongs to the supertype.
   */
  public static final TLcdDataProperty slicePointProperty = WcsDataTypes.dimensionSliceType.getDeclaredProperties().get( 0 );

  /**
   * Default constructor
   */
  public DimensionSlice() {
    this( WcsDataTypes.dimensionSliceType );
  }

  /**
   * Constructor
   */
  public DimensionSlice( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The point is kept as the raw string; nothing here parses it as a number or a time.
   */
  public String getSlicePoint() {
    return (String)getValue( slicePointProperty );
  }

  public void setSlicePoint( String aSlicePoint ) {
    setValue( slicePointProperty, aSlicePoint );
  }
}

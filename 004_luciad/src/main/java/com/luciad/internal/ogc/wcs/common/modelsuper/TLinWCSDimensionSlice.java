/*
 * A typed view of a WCS dimension slice: a subset that fixes a dimension at one point, held as a
 * String in SlicePoint.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWCSDimensionSlice extends TLinWCSDimensionSubset {

  /**
   * SlicePoint is the only property DimensionSliceType declares; Dimension is inherited from
   * DimensionSubsetType and read through the superclass.
   */
  public static final TLcdDataProperty SLICE_POINT_PROPERTY = TLinWCSDataTypes.DimensionSliceType.getDeclaredProperties().get( 0 );

  public TLinWCSDimensionSlice() {
    this( TLinWCSDataTypes.DimensionSliceType );
  }

  public TLinWCSDimensionSlice( TLcdDataType aType ) {
    super( aType );
  }

  public String getSlicePoint() {
    return (String) getValue( SLICE_POINT_PROPERTY );
  }

  public void setSlicePoint( String sp ) {
    setValue( SLICE_POINT_PROPERTY, sp );
  }
}

/*
 * Typed view of a DimensionTrimType subset that bounds a dimension by a low and a high value, kept
 * as strings, on top of the inherited Dimension.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Java representation of the WCS DimensionTrimType.
 */
public class DimensionTrim
  extends DimensionSubset {

  /**
   * TrimLow is index 0 and TrimHigh index 1, in addProperty order; neither carries
   * nullable(false), unlike SlicePoint.
   */
  public static final TLcdDataProperty trimLowProperty = WcsDataTypes.dimensionTrimType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty trimHighProperty = WcsDataTypes.dimensionTrimType.getDeclaredProperties().get( 1 );

  /**
   * Default constructor
   */
  public DimensionTrim() {
    this( WcsDataTypes.dimensionTrimType );
  }

  /**
   * Constructor
   */
  public DimensionTrim( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The bound is returned as stored text, with no parsing and no check against TrimHigh.
   */
  public String getTrimLow() {
    return (String)getValue( trimLowProperty );
  }

  public void setTrimLow( String aTrimLow ) {
    setValue( trimLowProperty, aTrimLow );
  }

  public String getTrimHigh() {
    return (String)getValue( trimHighProperty );
  }

  public void setTrimHigh( String aTrimHigh ) {
    setValue( trimHighProperty, aTrimHigh );
  }

}

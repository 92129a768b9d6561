/*
 * A typed view of a dimension trim: besides the inherited dimension name, it holds a low and a
 * high bound as Strings, and neither bound is marked non-nullable in the model.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWCSDimensionTrim extends TLinWCSDimensionSubset {

  /**
   * The indexes follow the addProperty order for DimensionTrimType, TrimLow then TrimHigh; the
   * inherited Dimension is not among the declared properties.
   */
  public static final TLcdDataProperty TRIM_LOW_PROPERTY = TLinWCSDataTypes.DimensionTrimType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty TRIM_HIGH_PROPERTY = TLinWCSDataTypes.DimensionTrimType.getDeclaredProperties().get( 1 );

  public TLinWCSDimensionTrim() {
    this( TLinWCSDataTypes.DimensionTrimType );
  }

  public TLinWCSDimensionTrim( TLcdDataType aType ) {
    super( aType );
  }

  public String getTrimLow() {
    return (String) getValue( TRIM_LOW_PROPERTY );
  }

  public void setTrimLow(String trimLow) {
    setValue( TRIM_LOW_PROPERTY, trimLow );
  }

  public String getTrimHigh() {
    return (String) getValue( TRIM_HIGH_PROPERTY );
  }

  public void setTrimHigh(String trimHigh) {
    setValue( TRIM_HIGH_PROPERTY, trimHigh );
  }

}

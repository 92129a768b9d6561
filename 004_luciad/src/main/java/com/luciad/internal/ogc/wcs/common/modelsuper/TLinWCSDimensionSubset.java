/*
 * A typed view of a dimension subset that carries the dimension name; the slice and trim
 * subclasses extend it with their bounds.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWCSDimensionSubset extends TLcdDataObject {

  /**
   * Dimension is the single declared property of DimensionSubsetType.
   */
  public static final TLcdDataProperty DIMENSION_PROPERTY = TLinWCSDataTypes.DimensionSubsetType.getDeclaredProperties().get( 0 );

  public TLinWCSDimensionSubset() {
    this( TLinWCSDataTypes.DimensionSubsetType );
  }

  /**
   * Subclasses pass their own data type here, so the object uses the subtype while getDimension
   * still works.
   */
  public TLinWCSDimensionSubset( TLcdDataType aType ) {
    super( aType );
  }

  public String getDimension() {
    return (String) getValue( DIMENSION_PROPERTY );
  }

  public void setDimension( String dimension ) {
    setValue( DIMENSION_PROPERTY, dimension );
  }
}

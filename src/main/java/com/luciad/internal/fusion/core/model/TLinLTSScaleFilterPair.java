/*
 * Stores an integer scale denominator and an OGC filter, each in a slot located by index in the
 * scale filter pair type and accessed through the inherited getValue and setValue.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

/**
 * Pairs a scale with a {@link TLcdOGCFilter Filter}.
 */
public class TLinLTSScaleFilterPair extends TLcdDataObject {

  public static final TLcdDataProperty SCALE_DENOMINATOR_PROPERTY =
      TLinLTSDataTypes.ScaleFilterPairType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty FILTER_PROPERTY =
      TLinLTSDataTypes.ScaleFilterPairType.getDeclaredProperties().get( 1 );

  public TLinLTSScaleFilterPair() {
    this( TLinLTSDataTypes.ScaleFilterPairType );
  }

  public TLinLTSScaleFilterPair( TLcdDataType aType ) {
    super( aType );
  }

  public int getScaleDenominator() {
    // An unset denominator reads as 0, the same as an explicitly stored 0, whereas the filter
    // getter returns whatever object is stored, with no default.
    Integer result = (Integer) getValue( SCALE_DENOMINATOR_PROPERTY );
    if (result == null) {
      return 0;
    }
    return result.intValue();
  }

  public void setScaleDenominator( int aValue ) {
    setValue( SCALE_DENOMINATOR_PROPERTY, aValue );
  }

  public TLcdOGCFilter getFilter() {
    return (TLcdOGCFilter) getValue( FILTER_PROPERTY );
  }

  public void setFilter( TLcdOGCFilter aValue ) {
    setValue( FILTER_PROPERTY, aValue );
  }

}

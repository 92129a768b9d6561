/*
 * Holds a list of scale and filter pairs as the single property of
 * TLinLTSDataTypes.FiltersByScaleType.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSFiltersByScale extends TLcdDataObject {

  public TLinLTSFiltersByScale() {
    this( TLinLTSDataTypes.FiltersByScaleType );
  }

  public TLinLTSFiltersByScale( TLcdDataType aType ) {
    super( aType );
  }

  public static final TLcdDataProperty SCALE_FILTER_PAIR_PROPERTY = TLinLTSDataTypes.FiltersByScaleType.getDeclaredProperties().get( 0 );

  /**
   * The raw List cast leaves element types unchecked, and this class provides no setter for the
   * list.
   */
  public List<TLinLTSScaleFilterPair> getScaleFilterPair() {
    return (List) getValue( SCALE_FILTER_PAIR_PROPERTY );
  }
}

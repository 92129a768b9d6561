/*
 * Wraps a single boxed Double as a TLinLTSValue. The methods getValue() and setValue(Double)
 * overload the inherited property accessors, and a null stored value is returned as null, not 0.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSDouble extends TLinLTSValue {

  public TLinLTSDouble() {
    this( TLinLTSDataTypes.DoubleType );
  }

  public TLinLTSDouble( TLcdDataType aType ) {
    super( aType );
  }

  public static final TLcdDataProperty VALUE_PROPERTY = TLinLTSDataTypes.DoubleType.getDeclaredProperties().get( 0 );

  public Double getValue() {
    return (Double) getValue( VALUE_PROPERTY );
  }

  public void setValue( Double aValue ) {
    setValue( VALUE_PROPERTY, aValue );
  }
}

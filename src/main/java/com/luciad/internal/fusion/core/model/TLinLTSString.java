/*
 * Holds one string in the sole property declared by the string type.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSString extends TLinLTSValue {

  public static final TLcdDataProperty VALUE_PROPERTY =
      TLinLTSDataTypes.StringType.getDeclaredProperties().get( 0 );

  public TLinLTSString() {
    this( TLinLTSDataTypes.StringType );
  }

  public TLinLTSString( TLcdDataType aType ) {
    super( aType );
  }

  public String getValue() {
    // This call resolves to the inherited one-argument getValue; the no-argument overload only
    // adds the String cast.
    return (String) getValue( VALUE_PROPERTY );
  }

  public void setValue( String aValue ) {
    setValue( VALUE_PROPERTY, aValue );
  }

}

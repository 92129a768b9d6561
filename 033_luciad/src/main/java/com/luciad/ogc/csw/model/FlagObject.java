/*
 * Data object exposing one boolean flag from the abstract record type. An unset flag reads as
 * false.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.DefaultValues;

/**
 * Generic type object representing an object with flag.
 */
public class FlagObject extends TLcdDataObject {

  /**
   * Declared property 0 of abstractRecordType.
   */
  public static final TLcdDataProperty flagProperty = CswDataTypes.abstractRecordType.getDeclaredProperties().get( 0 );

  public FlagObject() {
    this( CswDataTypes.abstractRecordType );
  }

  public FlagObject( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public boolean isEnabled() {
    Boolean value = (Boolean) getValue( flagProperty );
    // An unset flag reads as false.
    return value == null ? DefaultValues.parseBoolean( "false" ) : value;
  }

  public void setEnabled( boolean aFlag ) {
    setValue( flagProperty, aFlag );
  }
}

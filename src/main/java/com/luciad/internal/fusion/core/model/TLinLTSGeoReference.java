/*
 * Wraps one string value on TLinLTSDataTypes.GeoReferenceType, exposed through getValueObject and
 * setValueObject.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSGeoReference extends TLcdDataObject {

  public TLinLTSGeoReference() {
    this( TLinLTSDataTypes.GeoReferenceType );
  }

  public TLinLTSGeoReference( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Looked up with getProperties rather than getDeclaredProperties, so index 0 counts from the
   * first property of the full list, inherited ones included.
   */
  public static final TLcdDataProperty VALUE_PROPERTY = TLinLTSDataTypes.GeoReferenceType.getProperties().get( 0 );

  public String getValueObject() {
    return (String) getValue( VALUE_PROPERTY );
  }

  public void setValueObject( String aValue ) {
    setValue( VALUE_PROPERTY, aValue );
  }
}

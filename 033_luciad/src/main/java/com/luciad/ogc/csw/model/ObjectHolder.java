/*
 * Data object holding one untyped payload in the echoed request type's first property.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Generic type object containing a payload.
 */
public class ObjectHolder extends TLcdDataObject {

  /**
   * Declared property 0 of echoedRequestType.
   */
  public static final TLcdDataProperty valueProperty = CswDataTypes.echoedRequestType.getDeclaredProperties().get( 0 );

  public ObjectHolder() {
    this( CswDataTypes.echoedRequestType );
  }

  public ObjectHolder( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public Object getPayload() {
    // Untyped; callers must cast the result themselves.
    return getValue( valueProperty );
  }

  public void setPayload( Object aValue ) {
    setValue( valueProperty, aValue );
  }
}

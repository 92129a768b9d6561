/*
 * Data object pairing a calendar date with an ObjectHolder type and a URI. Each accessor reads or
 * writes one property of the acknowledgement data type by position. Getters return null for unset
 * properties and cast whatever is stored.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Generic type object holding a date, a type and a URI.
 */
public class DatedReference extends TLcdDataObject {

  /**
   * Binds declared properties 0, 1 and 2 of acknowledgementType, so these depend on that type's
   * property order.
   */
  public static final TLcdDataProperty dateProperty = CswDataTypes.acknowledgementType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty typeProperty = CswDataTypes.acknowledgementType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty uriProperty = CswDataTypes.acknowledgementType.getDeclaredProperties().get( 2 );

  public DatedReference() {
    this( CswDataTypes.acknowledgementType );
  }

  public DatedReference( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public XMLGregorianCalendar getDate() {
    return (XMLGregorianCalendar) getValue( dateProperty );
  }

  public void setDate( XMLGregorianCalendar aValue ) {
    setValue( dateProperty, aValue );
  }

  /**
   * The type is itself a data object wrapping a payload, not a string.
   */
  public ObjectHolder getType() {
    return (ObjectHolder) getValue( typeProperty );
  }

  public void setType( ObjectHolder aValue ) {
    setValue( typeProperty, aValue );
  }

  public URI getUri() {
    return (URI) getValue( uriProperty );
  }

  public void setUri( URI aValue ) {
    setValue( uriProperty, aValue );
  }
}
